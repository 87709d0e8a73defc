/*
 * Exercises IORS232 and IORS485 against a pseudo-terminal opened by a python3 child process. The
 * child prints the slave device name first. It echoes every byte written to the slave straight
 * back to it. For each line on its stdin, it prints the slave's baud rate, XON/XOFF flag and
 * hardware flow flag. Each test opens the port on that name, changes a setting and reads the
 * child's report through settings() to compare it with the terminal. The child is started before
 * each test and destroyed after it.
 */
package com.rentalio.hardware;

import static org.junit.Assert.*;

import com.rentalio.types.IOStream.FlushMode;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The far end of a pseudo-terminal echoes what it gets and, on a stdin line, reports the line settings. */
public class IOSerialTest {
    Process far;
    BufferedReader report;
    String tty;

    @Before
    public void openPty() throws Exception {
        // The report maps only 9600 and 115200 and prints None for any other rate. Flags print as
        // True or False, so a report line reads like "9600 True False".
        far = new ProcessBuilder("python3", "-c", "import os,pty,select,termios as t\n"
                + "m,s=pty.openpty()\nprint(os.ttyname(s),flush=True)\n"
                + "while True:\n r=select.select([m,0],[],[])[0]\n"
                + " if 0 in r:\n  if not os.read(0,64): break\n"
                + "  a=t.tcgetattr(s)\n"
                + "  print({t.B9600:9600,t.B115200:115200}.get(a[4]),a[0]&t.IXON>0,a[2]&t.CRTSCTS>0,flush=True)\n"
                + " if m in r: os.write(m,os.read(m,1024))\n").start();
        report = new BufferedReader(new InputStreamReader(far.getInputStream()));
        // The first line is the slave's device name. readLine blocks until the child has opened
        // the terminal, so no port is opened before the device exists.
        tty = report.readLine();
    }

    @After
    public void closePty() {
        far.destroy();
    }

    /**
     * Each newline on the child's stdin asks for exactly one report line. Sending more before
     * reading would leave older reports queued for the next call.
     */
    String settings() throws Exception {
        OutputStream o = far.getOutputStream();
        o.write('\n');
        o.flush();
        return report.readLine();
    }

    @Test(timeout = 20000)
    public void rs232SettingsFlushAndLines() throws Exception {
        IORS232 port = new IORS232(tty, 115200, IORS232.Parity.None, 8, IORS232.StopBits.One);
        assertTrue(port.open());
        assertEquals("115200 False False", settings());
        assertTrue(port.setBaudrate(9600));
        assertEquals(0, port.setFlowControl(IORS232.FlowMode.FLOW_XONXOFF));
        assertEquals("9600 True False", settings());
        assertEquals(0, port.setFlowControl(IORS232.FlowMode.FLOW_HARDWARE));
        assertEquals("9600 False True", settings());
        assertEquals(0, port.setFlowControl(IORS232.FlowMode.FLOW_OFF));
        assertEquals(9600, port.getBaudrate());
        byte[] b = new byte[16];
        // Nothing has been written yet, so nothing can be echoed and read returns 0 once its 100
        // ms timeout ends.
        assertEquals(0, port.read(b, 0, b.length, 100)); // nothing within the timeout
        assertEquals(3, port.write("abc"));
        while (port.available() < 3) Thread.sleep(10);
        assertEquals(0, port.flush(FlushMode.IN));
        assertEquals(0, port.available());
        assertEquals(4, port.write("a\nb\n"));
        assertEquals(Arrays.asList("a", "b"), port.readLines(3000));
        assertTrue(port.close());
        // Once the port is closed, write reports -1 instead of a byte count.
        assertEquals(-1, port.write("x"));
    }

    /** The direction line is driven high while sending and left low. */
    @Test(timeout = 20000)
    public void rs485WritesWithDirectionLine() throws Exception {
        IOGpioOutput dir = new IOGpioOutput("PE13");
        IORS485 port = new IORS485("PE13", tty, 115200, IORS232.Parity.None, 8, IORS232.StopBits.One);
        assertTrue(port.open());
        // Driving PE13 high before the write means the later low reading can only come from write
        // itself leaving the line low, not from it never having been raised.
        dir.put(true);
        assertEquals(5, port.write("ping\n"));
        assertFalse(dir.get(false));
        assertEquals("ping\n", port.readLine(3000));
        assertTrue(port.close());
    }
}
