/*
 * Exercises real I/O: a GPIO output read back through the input of the same line, and an RS232
 * port talking to an echoing pseudo-terminal.
 */
package com.rentalio.hardware;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;

public class IOHardwareTest {
    @Test
    public void gpioOutputIsReadBackByInput() throws Exception {
        IOGpioOutput output = new IOGpioOutput("PE6");
        IOGpioInput input = new IOGpioInput("PE6");
        output.put(true);
        assertFalse(input.get()); // inputs read inverted: high is false
        output.put(false);
        assertTrue(input.get());
    }

    /** The far end of a pseudo-terminal echoes what it gets. */
    @Test(timeout = 20000)
    public void rs232WriteIsReadBackThroughPty() throws Exception {
        // A python3 child opens a pseudo-terminal pair, prints the slave path, echoes whatever
        // reaches the master and exits once its standard input reaches end of file.
        Process echo = new ProcessBuilder("python3", "-c", "import os,pty,select\n"
                + "m,s=pty.openpty()\nprint(os.ttyname(s),flush=True)\n"
                + "while True:\n r=select.select([m,0],[],[])[0]\n"
                + " if 0 in r and not os.read(0,1): break\n"
                + " if m in r: os.write(m,os.read(m,1024))\n").start();
        try {
            String tty = new BufferedReader(new InputStreamReader(echo.getInputStream())).readLine();
            IORS232 port = new IORS232(tty, 115200, IORS232.Parity.None, 8, IORS232.StopBits.One);
            assertTrue(port.open());
            // write returns the byte count, 5 for "ping\n", and readLine gets 3000 as its wait
            // limit.
            assertEquals(5, port.write("ping\n"));
            assertEquals("ping\n", port.readLine(3000));
            assertTrue(port.close());
        } finally {
            // destroy stops the child even when an assertion fails.
            echo.destroy();
        }
    }
}
