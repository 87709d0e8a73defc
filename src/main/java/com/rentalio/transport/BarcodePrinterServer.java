/*
 * Acts as a barcode printer on the discovery network: while open it multicasts CMD_DISCOVERY
 * announcements, and it answers each CMD_WRITE_BARCODE request with a unicast
 * CMD_WRITE_BARCODE_RESPONSE. Each request goes to the IPrintHandler, whose result sets the reply
 * status that BarcodePrinterClient reads to complete or fail the pending print.
 */
package com.rentalio.transport;

import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class BarcodePrinterServer extends DiscoverySocket {
    /**
     * Used in announcements and print replies; the announcement reads it once when its loop
     * starts, so a later setDeviceName changes only print replies.
     */
    private String deviceName = "GENERIC";

    private IPrintHandler printHandler;

    private ReceiveHandler receiveHandler = new ReceiveHandler() {

        @Override
        public void onReceive(final InetAddress address, final int port, final byte[] buffer, final int length) {
            JSONParser parser = new JSONParser();

            try {
                JSONObject jsonObject = (JSONObject) parser.parse(new String(buffer, 0, length, "utf-8"));
                // Requests without deviceId or command, or carrying this server's own id, are
                // ignored, and commands other than CMD_WRITE_BARCODE get no reply.
                if (jsonObject.containsKey("deviceId") && jsonObject.containsKey("command") && !jsonObject.get("deviceId").equals(getId().toString())) {

                    if (jsonObject.get("command").equals("CMD_WRITE_BARCODE")) {
                        JSONObject response = new JSONObject();
                        response.put("command", "CMD_WRITE_BARCODE_RESPONSE");
                        response.put("deviceId", getId().toString());
                        response.put("messageId", jsonObject.get("messageId"));
                        response.put("deviceName", getDeviceName());
                        // NOT_IMPLEMENT remains only when no handler was given; the handler's
                        // result gives SUCCESS or ERROR, and an exception also adds its message as
                        // errorMessage.
                        response.put("status", "NOT_IMPLEMENT");

                        if (printHandler != null) {
                            try {
                                if (printHandler.onPrint(jsonObject))
                                    response.put("status", "SUCCESS");
                                else
                                    response.put("status", "ERROR");
                            } catch (Exception err) {
                                response.put("status", "ERROR");
                                response.put("errorMessage", err.getMessage());
                            }
                        }
                        byte[] sendBuffer = response.toJSONString().getBytes("utf-8");
                        // Replying to the datagram's source address and port reaches the
                        // requesting client, and the echoed messageId lets it find the pending
                        // print.
                        DatagramPacket packet = new DatagramPacket(sendBuffer, 0, sendBuffer.length, address, port);

                        getSocket().send(packet);
                    }
                }
            } catch (Exception ex1) {

            }
        }
    };

    public static interface IPrintHandler {
        /**
         * Receives the whole request, including command, messageId and deviceId; returning false
         * or throwing reports ERROR.
         */
        boolean onPrint(JSONObject jsonObject) throws Exception;
    }

    public BarcodePrinterServer(final String discoveryGroupIP, int discoveryGroupPort, int localPort, IPrintHandler printHandler) {
        super(discoveryGroupIP, discoveryGroupPort, localPort);
        addReceiveListener(receiveHandler);
        this.printHandler = printHandler;

    }

    public BarcodePrinterServer(final String discoveryGroupIP, int discoveryGroupPort, IPrintHandler printHandler) {
        super(discoveryGroupIP, discoveryGroupPort);
        addReceiveListener(receiveHandler);
        this.printHandler = printHandler;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    @Override
    protected boolean IOOpen() throws IOException {
        boolean result = super.IOOpen();
        if (result) {

            // The announcement is built once, so every repeat carries the same messageId, and it
            // is multicast until opened turns false.
            ThreadUtils.asyncInvoke(new ParameterRunnable() {

                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    json.put("command", "CMD_DISCOVERY");
                    json.put("deviceName", getDeviceName());
                    json.put("messageId", UUID.randomUUID().toString());
                    json.put("deviceId", getId().toString());
                    while (opened) {
                        write(json.toJSONString());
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

}
