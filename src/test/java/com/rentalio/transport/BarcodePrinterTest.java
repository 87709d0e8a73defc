/*
 * Puts a BarcodePrinterServer, a BarcodePrinterClient and a bare IOUDPClient acting as a mobile on
 * one group and port. The client discovers the printer, then sends a sticker job that reaches the
 * server's handler and comes back as a result. The mobile then sends login and logout commands,
 * which the client answers through its IMobileHandler. Everything opened is closed in finally.
 */
package com.rentalio.transport;

import static org.junit.Assert.*;

import java.net.DatagramSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

public class BarcodePrinterTest {
    @Test(timeout = 30000)
    public void clientFindsPrinterPrintsAndAnswersLogins() throws Exception {
        int port;
        // Binds to an ephemeral UDP port and releases it at once, only to learn a free port
        // number.
        try (DatagramSocket d = new DatagramSocket()) { port = d.getLocalPort(); }
        // Shared by the server's print handler and the print callback; the serialId must arrive
        // before the true result.
        final ArrayBlockingQueue<Object> printed = new ArrayBlockingQueue<>(5);
        BarcodePrinterServer printer = new BarcodePrinterServer("239.255.29.19", port, 0, json -> printed.add(json.get("serialId")));
        BarcodePrinterClient client = new BarcodePrinterClient("239.255.29.19", port);
        client.setMobileListener(new BarcodePrinterClient.IMobileHandler() {
            public BarcodePrinterClient.MobileLoginState onLogin(long userId, String userName, String password) {
                // Only the password "secret" gives LOGIN_SUCCES; any other password gives
                // LOGIN_ERROR.
                return "secret".equals(password) ? BarcodePrinterClient.MobileLoginState.LOGIN_SUCCES : BarcodePrinterClient.MobileLoginState.LOGIN_ERROR;
            }
            public BarcodePrinterClient.MobileLoginState onLogout(long userId) { return BarcodePrinterClient.MobileLoginState.LOGOUT_SUCCESS; }
        });
        assertTrue(client.open());
        assertTrue(printer.open());
        // The mobile sends by unicast to loopback on the shared port.
        IOUDPClient mobile = new IOUDPClient("127.0.0.1", port);
        assertTrue(mobile.open());
        try {
            long end = System.currentTimeMillis() + 5000;
            while (client.getDevices().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50);
            BarcodePrinterClient.BarcodeDevice device = client.getDevices().values().iterator().next();

            JSONObject sticker = new JSONObject();
            sticker.put("serialId", "ABCDEFGH01");
            sticker.put("stickerType", 4);
            device.print(sticker, (json, ok) -> printed.add(ok));
            assertEquals("ABCDEFGH01", printed.poll(5, TimeUnit.SECONDS));
            assertEquals(true, printed.poll(5, TimeUnit.SECONDS));

            mobile.write("{\"command\":\"CMD_LOGIN\",\"deviceId\":\"m1\",\"messageId\":\"q1\",\"userId\":5,\"userName\":\"ann\",\"password\":\"secret\"}");
            JSONObject reply = (JSONObject) new JSONParser().parse(mobile.readLine(3000));
            assertEquals("CMD_LOGIN_RESPONSE", reply.get("command"));
            // The reply echoes the request's messageId, so the mobile can pair it with the
            // question.
            assertEquals("q1", reply.get("messageId"));
            assertEquals("LOGIN_SUCCES", reply.get("status"));
            mobile.write("{\"command\":\"CMD_LOGOUT\",\"deviceId\":\"m1\",\"messageId\":\"q2\",\"userId\":5}");
            reply = (JSONObject) new JSONParser().parse(mobile.readLine(3000));
            assertEquals("CMD_LOGOUT_RESPONSE", reply.get("command"));
            assertEquals("LOGOUT_SUCCESS", reply.get("status"));
        } finally {
            mobile.close();
            printer.close();
            client.close();
        }
    }
}
