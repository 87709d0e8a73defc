/*
 * Keeps a table of barcode devices found through multicast discovery, sends them print requests
 * and matches their replies, and answers login and logout requests from mobile devices. One
 * receive handler dispatches each JSON datagram by its command: CMD_DISCOVERY refreshes a device
 * entry, CMD_WRITE_BARCODE_RESPONSE completes a pending print, and CMD_LOGIN and CMD_LOGOUT go to
 * the IMobileHandler and are answered by unicast. A pending print stays in its device's messages
 * map with its callback until a reply arrives, it is 5 seconds old, or its device goes 10 seconds
 * without discovery. Locks are taken on devices before a device's messages, never the reverse.
 */
package com.rentalio.transport;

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

public class BarcodePrinterClient extends DiscoverySocket {

    /**
     * Keyed by the deviceId each device announces; entries are added by discovery and removed only
     * in getDevices once stale.
     */
    private HashMap<String, BarcodeDevice> devices = new HashMap<String, BarcodeDevice>();

    public static enum MobileLoginState {
        LOGIN_SUCCES, ANOTHER_USER_LOGIN, LOGIN_ERROR, LOGOUT_SUCCESS, LOGOUT_ERROR;

    }

    public static interface IMobileHandler {
        /**
         * The returned state is sent back as the status of CMD_LOGIN_RESPONSE; an exception here
         * becomes LOGIN_ERROR.
         */
        MobileLoginState onLogin(long userId, String userName, String password);

        MobileLoginState onLogout(long userId);

    }

    public void setMobileListener(IMobileHandler mobileListener) {
        this.mobileListener = mobileListener;
    }

    public IMobileHandler getMobileListener() {
        return mobileListener;
    }

    /**
     * Parses each datagram as UTF-8 JSON; anything that is not a JSON object, lacks deviceId or
     * command, or carries this socket's own id is dropped, so the client ignores its own multicast
     * traffic.
     */
    private ReceiveHandler receiveHandler = new ReceiveHandler() {

        @Override
        public void onReceive(final InetAddress address, final int port, final byte[] buffer, final int length) {
            JSONParser parser = new JSONParser();

            try {
                JSONObject jsonObject = (JSONObject) parser.parse(new String(buffer, 0, length, "utf-8"));
                if (jsonObject.containsKey("deviceId") && jsonObject.containsKey("command") && !jsonObject.get("deviceId").equals(getId().toString())) {
                    // A copy without the password field is printed, so credentials from CMD_LOGIN
                    // do not reach the console.
                    JSONObject logObject = new JSONObject();
                    logObject.putAll(jsonObject);
                    logObject.remove("password");
                    System.out.println("PanelSocket_" + logObject.toJSONString());
                    if (jsonObject.get("command").equals("CMD_DISCOVERY")) {
                        synchronized (devices) {

                            BarcodeDevice device = devices.get(jsonObject.get("deviceId").toString());
                            // The first discovery from an id creates the entry; later ones only
                            // refresh address, port and timestamp, so a device that changes
                            // address keeps its pending prints.
                            if (device == null) {
                                device = new BarcodeDevice();
                                devices.put(jsonObject.get("deviceId").toString(), device);
                            }

                            device.address = address;
                            device.port = port;
                            device.lastDiscoveryTime = System.currentTimeMillis();

                        }
                    } else if (jsonObject.get("command").equals("CMD_WRITE_BARCODE_RESPONSE")) {
                        // A reply from an unknown device, or for a messageId no longer pending
                        // because it was answered or timed out, is ignored, so each print callback
                        // fires at most once.
                        BarcodeDevice device = devices.get(jsonObject.get("deviceId").toString());
                        if (device != null) {
                            synchronized (device.messages) {
                                JSONObject match = device.messages.get(jsonObject.get("messageId"));
                                if (match != null) {
                                    device.messages.remove(match.get("messageId").toString());
                                    IPrintHandler callback = (IPrintHandler) match.get("callback");
                                    // The callback is taken out before the record is handed back,
                                    // so the caller sees the request fields plus messageTime;
                                    // success requires status equal to SUCCESS.
                                    match.remove("callback");
                                    if (callback != null)
                                        callback.onCallback(match, jsonObject.containsKey("status") && jsonObject.get("status").toString().equals("SUCCESS"));
                                }
                            }
                        }
                    } else if (jsonObject.get("command").toString().equals("CMD_LOGIN")) {
                        if (mobileListener != null) {
                            JSONObject response = new JSONObject();
                            response.put("deviceId", getId().toString());
                            response.put("command", "CMD_LOGIN_RESPONSE");
                            response.put("messageId", jsonObject.get("messageId"));
                            try {
                                // userId must arrive as a JSON integer, which the parser gives as
                                // Long; a missing field, a missing name or password, or a wrong
                                // type throws and is reported as LOGIN_ERROR.
                                MobileLoginState status = mobileListener.onLogin((Long) jsonObject.get("userId"), jsonObject.get("userName").toString(), jsonObject
                                        .get("password").toString());
                                response.put("status", status.toString());
                            } catch (Exception err) {
                                response.put("status", MobileLoginState.LOGIN_ERROR.toString());
                            }

                            // The reply goes by unicast to the sender's address and port and
                            // carries back the request's messageId so the sender can match it.
                            byte[] sendBuffer = response.toJSONString().getBytes("utf-8");
                            DatagramPacket packet = new DatagramPacket(sendBuffer, 0, sendBuffer.length, address, port);
                            getSocket().send(packet);
                        }

                    } else if (jsonObject.get("command").toString().equals("CMD_LOGOUT")) {
                        if (mobileListener != null) {
                            JSONObject response = new JSONObject();
                            response.put("deviceId", getId().toString());
                            response.put("command", "CMD_LOGOUT_RESPONSE");
                            response.put("messageId", jsonObject.get("messageId"));
                            try {
                                // As with login, a missing or non-integer userId ends in
                                // LOGOUT_ERROR.
                                MobileLoginState status = mobileListener.onLogout((Long) jsonObject.get("userId"));
                                response.put("status", status.toString());
                            } catch (Exception err) {
                                response.put("status", MobileLoginState.LOGOUT_ERROR.toString());
                            }

                            byte[] sendBuffer = response.toJSONString().getBytes("utf-8");
                            DatagramPacket packet = new DatagramPacket(sendBuffer, 0, sendBuffer.length, address, port);
                            getSocket().send(packet);
                        }
                    }
                }
            } catch (Exception err) {

            }
        }
    };

    public class BarcodeDevice {
        private InetAddress address;
        private int port;
        private long lastDiscoveryTime = 0;
        
        /**
         * Pending prints by messageId; each value is the sent JSON plus messageTime and callback,
         * and this map is also the lock guarding those records.
         */
        private HashMap<String, JSONObject> messages = new HashMap<String, JSONObject>();

        /**
         * Stamps the caller's JSON with command, a fresh messageId and this client's deviceId,
         * registers it as pending and sends it in the background; the outcome comes later through
         * callback, from the device's reply or as a failure on timeout. The passed object is
         * changed in place and kept in the map.
         */
        public void print(final JSONObject json, final IPrintHandler callback) {
            try {

                final byte[] buffer;
                synchronized (messages) {
                    json.put("command", "CMD_WRITE_BARCODE");
                    json.put("messageId", UUID.randomUUID().toString());
                    json.put("deviceId", getId().toString());

                    // Serialized before messageTime and callback are added, so those two stay
                    // local and the callback object never goes on the wire.
                    buffer = json.toJSONString().getBytes("utf-8");
                    json.put("messageTime", System.currentTimeMillis());
                    json.put("callback", callback);
                    messages.put(json.get("messageId").toString(), json);
                }
                // The send runs on another thread with the bytes captured here, using the device's
                // address and port as they are when it runs.
                ThreadUtils.asyncInvoke(new ParameterRunnable<byte[]>(buffer) {

                    @Override
                    public void run() {
                        try {
                            DatagramPacket packet = new DatagramPacket(getParams(), 0, getParams().length, address, port);
                            getSocket().send(packet);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {

            }

        }
    }

    private IMobileHandler mobileListener;

    public BarcodePrinterClient(final String discoveryGroupIP, int discoveryGroupPort) {
        super(discoveryGroupIP, discoveryGroupPort);
        addReceiveListener(receiveHandler);

    }

    public BarcodePrinterClient(final String discoveryGroupIP, int discoveryGroupPort, int localPort) {
        super(discoveryGroupIP, discoveryGroupPort, localPort);
        addReceiveListener(receiveHandler);

    }

    public static interface IPrintHandler {
        void onCallback(JSONObject obj, boolean success);
    }

    /**
     * Drops every device not heard from for more than 10 seconds, failing each of its pending
     * prints with success false, and returns the live map itself. Example: a device last seen at
     * t=20000 ms is removed by any call from t=30001 on.
     */
    public HashMap<String, BarcodeDevice> getDevices() {
        synchronized (devices) {
            HashSet<String> removeList = new HashSet<String>();
            // Iterates over a copy of the keys because entries are removed inside the loop.
            removeList.addAll(devices.keySet());
            for (String deviceId : removeList) {
                BarcodeDevice device = devices.get(deviceId);
                // Math.abs also treats a timestamp more than 10 seconds in the future, as after
                // the clock is set back, as stale.
                if (Math.abs(System.currentTimeMillis() - device.lastDiscoveryTime) > 10000) {
                    synchronized (device.messages) {
                        while (device.messages.size() > 0) {
                            String id = device.messages.keySet().iterator().next();
                            JSONObject json = device.messages.remove(id);
                            if (json.containsKey("callback")) {
                                IPrintHandler callback = (IPrintHandler) json.get("callback");
                                json.remove("callback");
                                if (callback != null)
                                    callback.onCallback(json, false);
                            }
                        }
                    }
                    devices.remove(deviceId);
                }
            }
        }
        return devices;

    }

    @Override
    protected boolean IOOpen() throws IOException {
        boolean result = super.IOOpen();
        if (result) {

            ThreadUtils.asyncInvoke(new ParameterRunnable() {

                @Override
                public void run() {
                    while (opened) {
                        HashMap<String, BarcodeDevice> liveDevices = getDevices();
                        HashMap<String, BarcodeDevice> devices;
                        synchronized (liveDevices) {
                            // Copied under the lock so the scan can run callbacks without holding
                            // devices while discovery keeps updating the table.
                            devices = new HashMap<String, BarcodeDevice>(liveDevices);
                        }
                        for (String deviceId : devices.keySet()) {
                            BarcodeDevice device = devices.get(deviceId);
                            HashSet<String> removeList = new HashSet<String>();
                            synchronized (device.messages) {
                                // Message ids are snapshotted first, then each is rechecked under
                                // the lock, because a reply may have removed it in the meantime.
                                removeList.addAll(device.messages.keySet());
                            }
                            for (String messageId : removeList) {
                                synchronized (device.messages) {
                                    JSONObject json = device.messages.get(messageId);
                                    // Example: a print stamped at t=1000 ms fails on the first
                                    // pass after t=6000; the null check skips ids already
                                    // answered.
                                    if (json != null && Math.abs(System.currentTimeMillis() - (Long) json.get("messageTime")) > 5000) {
                                        device.messages.remove(messageId);
                                        if (json.containsKey("callback")) {
                                            IPrintHandler callback = (IPrintHandler) json.get("callback");
                                            json.remove("callback");
                                            if (callback != null)
                                                callback.onCallback(json, false);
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
                        }, 500, 5000);
                    }
                }
            });

        }
        return result;
    }

    /**
     * Starts a client on a fixed multicast group and port for a manual run.
     */
    public static void main(String[] args) throws Exception {
        BarcodePrinterClient client = new BarcodePrinterClient("239.255.29.19", 15001);
        client.open();
    }

}
