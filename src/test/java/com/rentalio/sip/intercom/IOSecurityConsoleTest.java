/*
 * Listens on the multicast group the console sends to, and parses each datagram as a JSON object.
 * The socket and one console are created once and shared by both tests. The console has five alarm
 * inputs and the option to share contacts.
 */
package com.rentalio.sip.intercom;

import static org.junit.Assert.*;

import com.rentalio.types.IOInput;
import com.rentalio.types.IOValue;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zoolu.net.IpAddress;

/** Alarm and presence messages on 239.255.10.10:15001 (the test JVM's network namespace routes multicast on lo). */
public class IOSecurityConsoleTest {
    static MulticastSocket group;
    static IOSecurityConsole console;

    @BeforeClass
    public static void open() throws Exception {
        group = new MulticastSocket(15001);
        group.joinGroup(InetAddress.getByName("239.255.10.10"));
        // Without a message, receive throws SocketTimeoutException after 3 s. The presence test
        // relies on that to show that nothing was sent.
        group.setSoTimeout(3000);
        console = Blocks.create("IOSecurityConsole", "{\"shareContacts\":true}", Blocks.app(new ArrayList<>()),
                "fire", "sos", "gas", "flooding", "thief");
    }

    @AfterClass
    public static void close() {
        group.close();
    }

    static JSONObject receive() throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
        group.receive(p);
        // Only the received bytes are parsed, not the rest of the 8192-byte buffer.
        return (JSONObject) new JSONParser().parse(new String(p.getData(), 0, p.getLength()));
    }

    @Test(timeout = 20000)
    public void risingAlarmInputSendsAlarm() throws Exception {
        console.getIO("gas", IOInput.class).setValue(new IOValue(true));
        JSONObject m = receive();
        JSONObject alarms = (JSONObject) m.get("alarms");
        // The gas input is reported under the key gaz. The other alarms, such as yangin, are
        // false.
        assertEquals(true, alarms.get("gaz"));
        assertEquals(false, alarms.get("yangin"));
        // alarmTime is in milliseconds and must be within 10 s of now.
        assertTrue(Math.abs(System.currentTimeMillis() - (Long) alarms.get("alarmTime")) < 10000);
        assertEquals("Contact", m.get("messageType"));
        String ip = IpAddress.getLocalHostAddress().toString();
        assertEquals(ip, m.get("ipAddress"));
        assertEquals(ip, m.get("name"));
        String[] o = ip.split("\\.");
        // userId is built from the last two octets of the local address. For example, octets 3 and
        // 7 give 3 * 1000 + 7 = 3007.
        assertEquals(Long.parseLong(o[2]) * 1000 + Long.parseLong(o[3]), m.get("userId"));
    }

    @Test(timeout = 20000)
    public void presenceAtMostEvery20s() throws Exception {
        // The first call must return true and send presence, which has no alarms field.
        assertTrue(console.onExecute());
        JSONObject m = receive();
        assertNull(m.get("alarms"));
        assertEquals(true, m.get("visible"));
        assertEquals("Maestro", m.get("type"));
        // A second call right away must send nothing. fail is reached only if a datagram arrives
        // before the 3 s timeout, so this checks only 3 s of the 20 s limit.
        console.onExecute();
        try {
            fail("second presence within 20 s: " + receive());
        } catch (SocketTimeoutException expected) {
        }
    }
}
