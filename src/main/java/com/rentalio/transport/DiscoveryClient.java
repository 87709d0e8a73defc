/*
 * Exchanges request-and-reply JSON messages between peers on a multicast discovery group, each
 * peer identified by a given UUID and a serial number. While open it multicasts CMD_DISCOVERY with
 * its serial number. sendMessageSync or sendMessageAsync unicasts CMD_SEND_MESSAGE and stores the
 * request with its callback in messages; the receiving peer passes the request to its
 * IDiscoveryCallback and answers with CMD_SEND_MESSAGE_RESPONSE, which the sender matches by
 * messageId to fire the stored callback once.
 */
package com.rentalio.transport;

import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DiscoveryClient extends DiscoverySocket {

    /**
     * Pending outgoing requests by messageId; an entry leaves only when a matching reply arrives.
     */
    private HashMap<String, JSONObject> messages = new HashMap<String, JSONObject>();

    public static interface IDiscoveryCallback {
        /**
         * Used for incoming requests, where the returned object becomes the reply's message, and
         * for replies, where the return value is ignored.
         */
        JSONObject onReceive(JSONObject obj);
    }

    private IDiscoveryCallback discoveryCallback;

    private String serialNumber;

    public void setDiscoveryCallback(IDiscoveryCallback discoveryCallback) {
        this.discoveryCallback = discoveryCallback;
    }

    public IDiscoveryCallback getDiscoveryCallback() {
        return discoveryCallback;
    }

    private ReceiveHandler receiveHandler = new ReceiveHandler() {

        @Override
        public void onReceive(final InetAddress address, final int port, final byte[] buffer, final int length) {
            JSONParser parser = new JSONParser();

            try {
                JSONObject jsonObject = (JSONObject) parser.parse(new String(buffer, 0, length, "utf-8"));
                // Messages carrying this client's own id are skipped, so it never answers its own
                // multicast.
                if (jsonObject.containsKey("deviceId") && jsonObject.containsKey("command") && !jsonObject.get("deviceId").equals(getId().toString())) {

                    if (jsonObject.get("command").toString().equals("CMD_SEND_MESSAGE")) {
                        JSONObject response = new JSONObject();
                        response.put("deviceId", getId().toString());
                        response.put("command", "CMD_SEND_MESSAGE_RESPONSE");
                        response.put("messageId", jsonObject.get("messageId"));
                        response.put("serialNumber", serialNumber);
                        // SUCCESS is the default, also when no callback is set; only an exception
                        // from the callback turns it into ERROR.
                        response.put("status", DiscoveryServer.DiscoveryStatus.SUCCESS.toString());

                        if (discoveryCallback != null) {
                            try {
                                // The request gains the sender's InetAddress and port before the
                                // callback sees it, so the callback can reach that peer directly.
                                jsonObject.put("ipAddress", address);
                                jsonObject.put("port", port);
                                JSONObject message = discoveryCallback.onReceive(jsonObject);
                                if (message != null) {
                                    response.put("message", message);
                                }
                            } catch (Exception err) {
                                response.put("status", DiscoveryServer.DiscoveryStatus.ERROR.toString());
                            }
                        }
                        byte[] sendBuffer = response.toJSONString().getBytes("utf-8");
                        DatagramPacket packet = new DatagramPacket(sendBuffer, 0, sendBuffer.length, address, port);
                        getSocket().send(packet);
                    } else if (jsonObject.get("command").equals("CMD_SEND_MESSAGE_RESPONSE")) {

                        synchronized (messages) {
                            // A reply for an unknown or already answered messageId is dropped.
                            JSONObject response = messages.get(jsonObject.get("messageId"));
                            if (response != null) {
                                messages.remove(response.get("messageId").toString());
                                IDiscoveryCallback callback = (IDiscoveryCallback) response.get("callback");
                                response.put("ipAddress", address);
                                response.put("port", port);
                                // The callback is given the stored request record with the
                                // replier's address and port added; fields of the received reply
                                // are not merged into it.
                                response.remove("callback");
                                if (callback != null)
                                    callback.onReceive(response);
                            }
                        }
                    }
                }
            } catch (Exception err) {

            }
        }
    };

    public DiscoveryClient(final String discoveryGroupIP, int discoveryGroupPort, int localPort, String id, String serial) {
        super(discoveryGroupIP, discoveryGroupPort, localPort);
        // The id must be a valid UUID string, otherwise UUID.fromString throws and construction
        // fails.
        this.id = UUID.fromString(id);
        serialNumber = serial;
        addReceiveListener(receiveHandler);

    }

    public DiscoveryClient(final String discoveryGroupIP, int discoveryGroupPort, String id, String serial) {
        super(discoveryGroupIP, discoveryGroupPort);
        this.id = UUID.fromString(id);
        serialNumber = serial;
        addReceiveListener(receiveHandler);
    }

    public void sendMessageAsync(final JSONObject jsonObject, final InetAddress address, final int port, final IDiscoveryCallback callback) throws IOException {
        ThreadUtils.asyncInvoke(new ParameterRunnable<JSONObject>(jsonObject) {

            @Override
            public void run() {
                try {
                    // Runs the synchronous send on another thread; any exception it raises is
                    // dropped.
                    sendMessageSync(getParams(), address, port, callback);
                } catch (Exception ex) {

                }
            }
        });

    }

    /**
     * Wraps the caller's object as message in a new request, so the caller's JSON itself is not
     * modified, registers it as pending and sends it once by unicast; a send failure is only
     * printed and leaves the entry pending.
     */
    public void sendMessageSync(final JSONObject jsonObject, final InetAddress address, final int port, final IDiscoveryCallback callback) throws IOException {
        JSONObject request = new JSONObject();
        request.put("deviceId", getId().toString());
        request.put("command", "CMD_SEND_MESSAGE");
        request.put("messageId", UUID.randomUUID().toString());
        request.put("serialNumber", serialNumber);
        request.put("message", jsonObject);

        // Serialized before messageTime and callback are added, so neither goes on the wire.
        byte[] sendBuffer = request.toJSONString().getBytes("utf-8");
        request.put("messageTime", DateTimeHelper.getTickCount());
        request.put("callback", callback);
        // Registered after the bytes are built but before sending, so even a reply that arrives at
        // once finds its entry.
        synchronized (messages) {
            messages.put(request.get("messageId").toString(), request);
        }

        try {
            getSocket().send(new DatagramPacket(sendBuffer, 0, sendBuffer.length, address, port));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected boolean IOOpen() throws IOException {
        boolean result = super.IOOpen();
        if (result) {

            ThreadUtils.asyncInvoke(new ParameterRunnable() {

                @Override
                public void run() {
                    // Built once, so every announcement repeats the same messageId; it is
                    // multicast until opened turns false.
                    JSONObject json = new JSONObject();
                    json.put("command", "CMD_DISCOVERY");
                    json.put("messageId", UUID.randomUUID().toString());
                    json.put("deviceId", getId().toString());
                    json.put("serialNumber", serialNumber);
                    while (opened) {
                        write(json.toJSONString());
                        ThreadUtils.wait(new ThreadUtils.IWait() {

                            @Override
                            public boolean processing() {
                                return opened;
                            }
                        }, 1000, 5000);
                    }
                }
            });

        }
        return result;
    }

}
