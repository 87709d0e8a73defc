/*
 * Checks that the backlight level is clamped to 0..255 and that power reads as on only at a high
 * enough level. Setting power off or on must set the level to 0 or 255. Levels above 255 and below
 * 0 are both stored at the nearer bound.
 */
package com.rentalio.os.hardware;

import static org.junit.Assert.*;

import org.junit.Test;

public class DisplayUtilTest {
    @Test
    public void backlightLevelAndPower() {
        DisplayUtil display = DisplayUtil.getInstance();
        display.setBackLight(120);
        assertEquals(120, display.getBackLight());
        assertTrue(display.getBackLightPower());
        display.setBackLight(40); // below 65 counts as off
        assertFalse(display.getBackLightPower());
        display.setBackLight(300);
        assertEquals(255, display.getBackLight());
        display.setBackLightPower(false);
        assertEquals(0, display.getBackLight());
        assertFalse(display.getBackLightPower());
        display.setBackLightPower(true);
        assertEquals(255, display.getBackLight());
        display.setBackLight(-5);
        assertEquals(0, display.getBackLight());
    }
}
