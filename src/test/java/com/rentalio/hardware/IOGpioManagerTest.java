/*
 * Checks the board GPIO manager and the line classes: setters are read back through getters, port
 * selection is watched on its two select lines even mid-switch, NC inversion is tested on one line
 * name, and two debouncers are stepped through a glitch and a real change.
 */
package com.rentalio.hardware;

import static org.junit.Assert.*;

import com.rentalio.hardware.IOGpioManager.PortType;
import org.junit.Test;

public class IOGpioManagerTest {
    @Test(timeout = 30000)
    public void boardLines() throws Exception {
        IOGpioManager board = IOGpioManager.getInstance();
        assertTrue(board.open());
        // Values alternate, so a getter that returns a constant or reads the wrong line would
        // fail.
        board.setInputsPower(true);
        board.setAddonPower(false);
        board.setPort1Reset(true);
        board.setPort2Reset(false);
        board.setOutput1(true);
        board.setOutput2(false);
        assertTrue(board.getInputsPowerStatus());
        assertFalse(board.getAddOnPowerStatus());
        assertTrue(board.getPort1ResetStatus());
        assertFalse(board.getPort2ResetStatus());
        assertTrue(board.getOutput1());
        assertFalse(board.getOutput2());
        // inputs idle high and read inverted; a line pulled low reads true
        assertFalse(board.getInput1());
        // Pulling PE0 low is expected to turn input 5 true while input 4 stays false, tying input
        // 5 to that line.
        new IOGpioOutput("PE0").put(false);
        assertTrue(board.getInput5());
        assertFalse(board.getInput4());
    }

    /** Select lines: RS232 = (high, low), RS485 = (low, high); both go low while switching. */
    @Test(timeout = 30000)
    public void portTypeSelectLines() throws Exception {
        IOGpioManager board = IOGpioManager.getInstance();
        IOGpioOutput[] sel = IOGpioManager.GPIO_PORT_1_485_232;
        board.setPort1Type(PortType.RS232);
        assertTrue(sel[0].get(false));
        assertFalse(sel[1].get(false));
        assertEquals(PortType.RS232, board.getPort1Type());
        // The switch runs on another thread so this one can catch the moment when both lines are
        // low.
        Thread t = new Thread(() -> {
            try {
                board.setPort1Type(PortType.RS485);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        while (sel[0].get(false)) Thread.yield();
        assertFalse(sel[1].get(false));
        assertEquals(PortType.NONE, board.getPort1Type());
        t.join();
        assertFalse(sel[0].get(false));
        assertTrue(sel[1].get(false));
        assertEquals(PortType.RS485, board.getPort1Type());
        // Written directly, past the manager, so the getter must decode the lines rather than
        // recall the last setter.
        sel[0].put(true); // both high is not a port type
        assertEquals(PortType.NONE, board.getPort1Type());
        board.setPort2Type(PortType.RS485);
        assertEquals(PortType.RS485, board.getPort2Type());
        board.setPort2Type(PortType.NONE);
        assertEquals(PortType.NONE, board.getPort2Type());
        assertFalse(IOGpioManager.GPIO_PORT_2_485_232[0].get(false) || IOGpioManager.GPIO_PORT_2_485_232[1].get(false));
    }

    @Test
    public void normallyClosedInversion() throws Exception {
        IOGpioOutput out = new IOGpioOutput("PC1");
        IOGpioInput in = new IOGpioInput("PC1");
        // With NC set, put(true) drives the line low and get(true) applies the same inversion; the
        // input reads inverted until its own NC flag is set.
        out.setNonc(true);
        out.put(true);
        assertFalse(out.get(false)); // raw level is low
        assertTrue(out.get(true));
        assertTrue(in.get());
        in.setNonc(true);
        assertFalse(in.get());
        out.put(false, true); // resurrective inverts instead of NC
        assertTrue(out.get(false));
    }

    /**
     * D is passed as the delay to both process and get; each sleep waits D + 50 = 550 ms so the
     * delay has passed with margin.
     */
    static final int D = 500;

    /** Both debouncers: a change is judged after delayMs by the majority of clean bursts. */
    @Test(timeout = 30000)
    public void debounceMajority() throws Exception {
        IOGpioOutput line = new IOGpioOutput("PC2");
        IOGpioInput in = new IOGpioInput("PC2");
        // Both debouncers see the same readings through step and must agree at every point.
        IOGpioSample sample = new IOGpioSample();
        line.put(true); // idle high: reads false
        step(sample, in, false);
        Thread.sleep(D + 50);
        line.put(false); // a change seen: collecting starts
        step(sample, in, false);
        step(sample, in, false);
        step(sample, in, false);
        Thread.sleep(D + 50);
        step(sample, in, true); // 3 low bursts of 3
        line.put(true); // a glitch: 1 high burst, then 3 low
        step(sample, in, true);
        step(sample, in, true);
        line.put(false);
        step(sample, in, true);
        step(sample, in, true);
        Thread.sleep(D + 50);
        // The delay has passed again and the single high burst lost the vote, so the value stays
        // true.
        step(sample, in, true);
        line.put(true); // a real change: 2 high bursts, then 1 low
        step(sample, in, true);
        step(sample, in, true);
        step(sample, in, true);
        Thread.sleep(D + 50);
        line.put(false);
        // The high bursts outnumber the one low reading, so the value turns false although the
        // line is low now.
        step(sample, in, false);
        assertTrue(sample.process(in, true, D));
        assertTrue(in.get(true, D));
    }

    static void step(IOGpioSample sample, IOGpioInput in, boolean expected) throws Exception {
        assertEquals(expected, sample.process(in, false, D));
        assertEquals(expected, in.get(false, D));
    }
}
