/*
 * Tracks peers on a multicast group and exchanges request/response JSON messages with them over
 * UDP. The receive handler, registered by both constructors, parses each datagram as a UTF-8 JSON
 * object and drops any that lack deviceId or command, or that carry this instance's own id. It
 * then acts on the command. CMD_DISCOVERY adds or refreshes an entry in devices. CMD_SEND_MESSAGE
 * goes to the handler and is answered with CMD_SEND_MESSAGE_RESPONSE. A response completes the
 * matching pending entry in the sender's messages map. DiscoveryDevice send methods add those
 * pending entries under random message ids; a loop started by a successful IOOpen fails entries
 * left unanswered, and getDevices expires stale devices.
 */
package com.rentalio.transport;

import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DiscoveryServer  extends DiscoverySocket {
    public enum    DiscoveryStatus
    {
        SUCCESS,
        ERROR
    }
    /**
     * onConnected and onReceive run on the socket's listen thread, with onConnected called while
     * devices is locked; onDisconnected runs on whichever thread calls getDevices, including the
     * sweep loop.
     */
    public  interface IDiscoveryHandler
    {
        void onConnected(DiscoveryDevice device);
        void onDisconnected(DiscoveryDevice device);
        void onReceive(DiscoveryDevice device, JSONObject message);
    }
    /**
     * success is true only when a response carries status "SUCCESS". Responses built by this class
     * carry no status, so they report false. Timeouts and expiry also report false, passing the
     * stored pending entry instead of a response.
     */
    public interface IDiscoveryCallback
    {
        void  onReceive( DiscoveryDevice device,  JSONObject responseMessage, boolean success);
    }
    private IDiscoveryHandler discoveryHandler;

    /**
     * Sets the handler notified when devices connect, disconnect or send a message
     */
    public void setDiscoveryHandler(IDiscoveryHandler discoveryHandler) {
        this.discoveryHandler = discoveryHandler;
    }

    public IDiscoveryHandler getDiscoveryHandler() {
        return discoveryHandler;
    }

    /**
     * Creates a new DiscoveryServer
     *
     * @param discoveryGroupIP     Discovery group IP address
     * @param discoveryGroupPort   Discovery group Port
     */
    public DiscoveryServer (String discoveryGroupIP, int discoveryGroupPort )
    {
        super(discoveryGroupIP,discoveryGroupPort);
        // Field initializers run after super() and before this body, so receiveHandler and devices
        // already exist when the listener is registered.
        addReceiveListener(receiveHandler);
    }

    /**
     * Creates a new DiscoveryServer
     *
     * @param discoveryGroupIP     Discovery group IP address
     * @param discoveryGroupPort   Discovery group Port
     * @param localPort   Source discovery port
     */
    public DiscoveryServer (String discoveryGroupIP, int discoveryGroupPort , int localPort )
    {
        super(discoveryGroupIP,discoveryGroupPort,localPort);
        addReceiveListener(receiveHandler);
    }

    /**
     * Called once per datagram on the listen thread. message is the socket's reused receive
     * buffer, so only its first messageLength bytes belong to this packet.
     */
    private DiscoverySocket.ReceiveHandler receiveHandler = new ReceiveHandler() {
        @Override
        public void onReceive(InetAddress sender, int senderPort, byte[] message, int messageLength) {
            JSONParser par = new JSONParser();
            try
            {
                // A non-object payload fails this cast and invalid JSON fails the parse; both end
                // in the catch below, which prints and drops the packet.
                JSONObject obj = (JSONObject) par.parse(new String(message,0,messageLength,"utf-8"));

                if (!obj.containsKey("deviceId") || !obj.containsKey("command"))
                    return ;
                // The socket keeps multicast loopback on, so this instance's own group sends come
                // back; matching our own id discards them.
                if (obj.get("deviceId").equals(getId().toString()))
                    return ;

                if (obj.get("command").equals("CMD_DISCOVERY"))//Surveying
                {
                    synchronized ( devices )
                    {
                        // A new device must carry serialNumber; without it toString throws, the
                        // catch drops the packet, and the device is not added.
                        DiscoveryDevice device =  devices.get(obj.get("deviceId").toString());
                        if ( device == null )
                        {
                            device = new DiscoveryDevice();
                            device.deviceId = obj.get("deviceId").toString();
                            device.serialNumber = obj.get("serialNumber").toString();
                            device.address = sender;
                            device.port = senderPort;

                            devices.put(obj.get("deviceId").toString(),device);
                            if ( discoveryHandler != null )
                                discoveryHandler.onConnected(device);
                        }


                        // Runs for both new and known devices, so a peer that changes address or
                        // port is followed, and the refreshed time keeps getDevices from expiring
                        // it.
                        device.address = sender;
                        device.port = senderPort;
                        device.lastDiscoveryTime = DateTimeHelper.getTickCount();
                    }
                }
                else if ( obj.get("command").equals("CMD_SEND_MESSAGE_RESPONSE") )
                {
                    // Responses from devices not in the map are ignored.
                    DiscoveryDevice device =  devices.get(obj.get("deviceId").toString());
                    if ( device == null )
                        return;

                    synchronized ( device.messages )
                    {
                        // Pending entries are keyed by the messageId string. A response without
                        // one, or for an entry already completed or timed out, finds nothing and
                        // is dropped.
                        JSONObject poolObj = device.messages.get(obj.get("messageId"));
                        if ( poolObj == null )
                            return;



                        // Removing the entry before the callback runs means a response completes
                        // it at most once, and the sweep loop can no longer fail it.
                        device.messages.remove(poolObj.get("messageId").toString());
                        device.lastDiscoveryTime = DateTimeHelper.getTickCount();

                        IDiscoveryCallback callback = (IDiscoveryCallback) poolObj.get("callback");
                        poolObj.remove("callback");
                        // The callback runs while device.messages is locked; a send to the same
                        // device from inside it re-enters the lock on this thread, but other
                        // threads sending to that device wait until it returns.
                        if ( callback != null )
                            callback.onReceive(device,obj , obj.containsKey("status") && obj.get("status").toString().equals("SUCCESS"));
                    }

                }
                else if ( obj.get("command").equals("CMD_SEND_MESSAGE") )
                {
                    // Messages from undiscovered devices get neither a handler call nor a
                    // response.
                    DiscoveryDevice device =  devices.get(obj.get("deviceId").toString());
                    if ( device == null )
                        return;

                        device.lastDiscoveryTime = DateTimeHelper.getTickCount();



                    // If the handler throws, the catch below skips the response and the sender's
                    // entry later times out.
                    if ( discoveryHandler != null  )
                    {
                        discoveryHandler.onReceive(device,obj);
                    }

                    JSONObject responseObject = new JSONObject();
                    responseObject.put("command" , "CMD_SEND_MESSAGE_RESPONSE");
                    // Echoing messageId lets the sender match its pending entry; our own deviceId
                    // lets it find our entry in its devices map.
                    responseObject.put("messageId" , obj.get("messageId"));
                    responseObject.put("deviceId" , getId().toString());

                    byte[] sendBuffer = responseObject.toJSONString().getBytes("utf-8");
                    // The reply is unicast to the datagram's source address and port, not sent to
                    // the group.
                    getSocket().send(new DatagramPacket(sendBuffer, 0, sendBuffer.length,sender, senderPort));




                }


            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Also expires devices, so every call can fire callbacks and onDisconnected. Keys are copied
     * first because removing from the map while iterating its keySet would throw. The live map is
     * returned, not a copy.
     */
    public HashMap<String,DiscoveryDevice> getDevices() {
        synchronized ( devices )
        {
            HashSet<String> deviceKeys = new HashSet<String>();
            deviceKeys.addAll(devices.keySet());

            for (String key : deviceKeys)
            {
                DiscoveryDevice device = devices.get(key);
                // Activity means a discovery, a response or an incoming message. Example: last
                // seen at tick 1000, now 12001: 11001 > 10000, so the device is removed.
                if ( Math.abs(DateTimeHelper.getTickCount() - device.lastDiscoveryTime) > 10000 )
                {
                    synchronized (device.messages)
                    {
                        // Removes entries one at a time, always taking the current first key. Each
                        // pending callback gets false and its own stored entry.
                        while ( device.messages.size() > 0 )
                        {
                            String mesId = device.messages.keySet().iterator().next();
                            JSONObject callbackObj = device.messages.remove(mesId);

                            if ( callbackObj.containsKey("callback") )
                            {
                                IDiscoveryCallback callback = (IDiscoveryCallback) callbackObj.get("callback");
                                callbackObj.remove("callback");
                                if ( callback != null )
                                {
                                    callback.onReceive(device,callbackObj,false);
                                }
                            }
                        }


                    }

                    // onDisconnected runs after the device's pending entries are drained and while
                    // devices is still locked.
                    devices.remove(key);
                    if ( discoveryHandler != null )
                        discoveryHandler.onDisconnected(device);
                }
            }

        }
        return devices;
    }

    /**
     * Keyed by deviceId. Also the lock for discovery updates and expiry.
     */
    private HashMap<String,DiscoveryDevice> devices = new HashMap<String, DiscoveryDevice>();
    @Override
    protected boolean IOOpen() throws IOException {
        boolean result = super.IOOpen();


        if ( result )
        {
            ThreadUtils.asyncInvoke(new ParameterRunnable() {
                @Override
                public void run() {
                    while ( opened )
                    {
                        HashMap<String, DiscoveryDevice> devices;
                        synchronized ( DiscoveryServer.this.devices )
                        {
                            // getDevices takes the same lock again, which is allowed because Java
                            // monitors are reentrant. The copy lets the sweep run callbacks
                            // without holding devices.
                            devices = new HashMap<String, DiscoveryDevice>(getDevices());
                        }

                        for ( String key : devices.keySet() )
                        {
                            DiscoveryDevice device = devices.get(key);
                            HashSet<String> messages = new HashSet<String>();
                            synchronized (device.messages)
                            {
                                // Keys are snapshotted, then each one is re-read under the lock,
                                // because a response may complete an entry in between; that case
                                // is skipped at the null check.
                                messages.addAll(device.messages.keySet());
                            }

                            for ( String messageKey : messages )
                            {
                                synchronized (device.messages)
                                {
                                    JSONObject obj = device.messages.get(messageKey);
                                    if ( obj == null )
                                        continue;
                                    // messageTime is the Long stored by the send methods. Example:
                                    // sent at tick 2000, now 7001: 5001 > 5000, so the entry is
                                    // removed and fails.
                                    if ( Math.abs(DateTimeHelper.getTickCount() - (Long) obj.get("messageTime")) > 5000 )
                                    {
                                        device.messages.remove(messageKey);
                                        if ( obj.containsKey("callback") )
                                        {
                                            IDiscoveryCallback callback = (IDiscoveryCallback) obj.get("callback");
                                            obj.remove("callback");
                                            if ( callback != null )
                                            {
                                                callback.onReceive(device,obj,false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        ThreadUtils.wait(new ThreadUtils.IWait() {
                            @Override
                            public boolean processing() {
                                return opened;
                            }
                        },500,5000);
                    }
                }
            });
        }


        return result;
    }

    /**
     * Inner (non-static) class, so its sends use the enclosing server's id and socket. address,
     * port and lastDiscoveryTime are set by the receive handler. messages holds pending requests
     * keyed by messageId.
     */
    public class DiscoveryDevice
    {
        private InetAddress address;
        private int port;
        private String serialNumber;
        private String deviceId;
        private long lastDiscoveryTime = 0;
        private HashMap<String,JSONObject> messages = new HashMap<String, JSONObject>();


        /**
         * Writes command, messageId and deviceId into the caller's object, which itself becomes
         * the pending entry. Errors before sending are swallowed, and send errors are only
         * printed, so a lost send shows up as a timeout.
         */
        public void sendAsync(JSONObject message, IDiscoveryCallback callback)
        {
            try
            {
                byte[] messageBuff =null;
                synchronized (messages)
                {


                    message.put("command" , "CMD_SEND_MESSAGE");
                    message.put("messageId" , UUID.randomUUID().toString());
                    message.put("deviceId" , getId().toString());
                    messageBuff = message.toJSONString().getBytes("utf-8");


                    // These are added after serialization, so messageTime and callback are stored
                    // locally but never sent.
                    message.put("messageTime", DateTimeHelper.getTickCount());
                    message.put("callback",callback);
                    messages.put(message.get("messageId").toString(),message);
                }
                // The bytes are passed into the runnable and read back through getParams, so the
                // send on another thread uses the serialized form, not the object now holding the
                // callback.
                ThreadUtils.asyncInvoke(new ParameterRunnable<byte[]>(messageBuff) {

                    @Override
                    public void run() {
                        try
                        {
                            getSocket().send(new DatagramPacket(getParams(), 0, getParams().length,address, port));
                        }
                        catch (IOException e )
                        {
                            e.printStackTrace();
                        }
                    }
                });

            }
            catch (Exception e)
            {
            }

        }
        /**
         * Unlike sendAsync, leaves the caller's object untouched: it is nested under "message" in
         * a new envelope, and the send happens on the calling thread. The receiver sees the
         * payload nested, not at the top level.
         */
        public void sendSync(JSONObject message, IDiscoveryCallback callback)
        {
            try
            {
                byte[] messageBuff =null;

                synchronized (messages)
                {
                    JSONObject command = new JSONObject();
                    command.put("command" , "CMD_SEND_MESSAGE");
                    command.put("messageId" , UUID.randomUUID().toString());
                    command.put("deviceId" , getId().toString());
                    command.put("message",message);
                    messageBuff = command.toJSONString().getBytes("utf-8");
                    // The payload is dropped after serialization, so the pending entry holds only
                    // envelope fields, timing and callback.
                    command.remove("message");

                    command.put("messageTime", DateTimeHelper.getTickCount());
                    command.put("callback",callback);
                    messages.put(command.get("messageId").toString(),command);
                }

                try
                {
                    getSocket().send(new DatagramPacket(messageBuff, 0, messageBuff.length,address, port));
                }
                catch (IOException e )
                {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
            }


        }



        @Override
        public String toString() {
            return "DiscoveryDevice{" +
                    "address=" + address +
                    ", port=" + port +
                    ", serialNumber='" + serialNumber + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", lastDiscoveryTime=" + lastDiscoveryTime +
                    '}';
        }
    }




    /**
     * Demo entry point: opens a server and sends a registration to each newly connected device;
     * the sleep loop keeps main from returning.
     */
    public static void main(String[] args) throws Exception
    {
        final DiscoveryServer server = new DiscoveryServer("239.255.52.23",12026,12021);
        server.setDiscoveryHandler(new IDiscoveryHandler() {
            @Override
            public void onDisconnected(DiscoveryDevice device) {
                System.out.println("Disconnected:" + device.toString());
            }

            @Override
            public void onConnected(DiscoveryDevice device) {
                System.out.println("Connected:" + device.toString());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId",  server.getId().toString());
                jsonObject.put("messageType" , "CMD_REGISTER");
                jsonObject.put("serialNumber" , "1234566778");
                // Runs on the listen thread with devices locked. address and port were set just
                // before onConnected, so the send has a destination.
                device.sendSync(jsonObject, new IDiscoveryCallback() {
                    @Override
                    public void onReceive(DiscoveryDevice device, JSONObject responseMessage, boolean success) {

                    }
                });

            }

            @Override
            public void onReceive(DiscoveryDevice device, JSONObject message) {
                System.out.println("onReceive:"+device.toString() + " " + message.toJSONString());
            }
        });
        server.open();

        while ( true )
        {
            ThreadUtils.sleep(1000);
        }

    }



}
