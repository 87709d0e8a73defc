/*
 * Checks how IApiValue converts raw values to modes, fans, swings, numbers, booleans and colours.
 * It also checks how TemperatureBlock and StatusBlock fall back to defaults when options or inputs
 * are missing. The first two tests call IApiValue directly. The third builds a block from a
 * hand-made IApiControlBlock through block(), then reads its rendered text through text(), which
 * refreshes the block first. Robolectric supplies the application Context that the block
 * constructors need.
 */
package com.rentalio.inspinia.mobile.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiFanType;
import com.rentalio.inspinia.mobile.api.IOApiModeType;
import com.rentalio.inspinia.mobile.api.IOApiSwingType;
import com.rentalio.inspinia.mobile.api.IOApiValueType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BlockRulesTest {

    @Test
    public void modesFansAndSwingsReadFromCodesOrNames() {
        // A mode is read either from a numeric code (3L gives Heat, "2" gives Cool) or from the
        // enum name. Unknown names, codes out of range and null all give None rather than
        // throwing.
        assertEquals(IOApiModeType.Heat, new IApiValue(3L).toMode());
        assertEquals(IOApiModeType.Cool, new IApiValue("2").toMode());
        assertEquals(IOApiModeType.Dry, new IApiValue("Dry").toMode());
        assertEquals(IOApiModeType.None, new IApiValue("Boost").toMode());
        assertEquals(IOApiModeType.None, new IApiValue(99).toMode());
        assertEquals(IOApiModeType.None, new IApiValue((Object) null).toMode());
        // A double is taken as a code too: 4.0 reads as fan code 4, which is High.
        assertEquals(IOApiFanType.High, new IApiValue(4.0).toFan());
        assertEquals(IOApiFanType.Med, new IApiValue("Med").toFan());
        assertEquals(IOApiSwingType.Degree_60, new IApiValue("6").toSwing());
        assertEquals(IOApiSwingType.Vertical, new IApiValue("Vertical").toSwing());
        // writes go out by name and read back as the code
        assertEquals("Cool", IApiValue.convert("Cool", IOApiValueType.MODE).toString());
        assertEquals(3, IApiValue.convert("Med", IOApiValueType.FAN_SPEED).toInt());
        assertEquals(7, IApiValue.convert("Degree_90", IOApiValueType.SWING).toInt());
        // A name with no enum match makes convert return null, not None.
        assertNull(IApiValue.convert("Turbo", IOApiValueType.MODE));
    }

    @Test
    public void numbersConvertByType() {
        assertEquals("21.5", IApiValue.convert("21.5", IOApiValueType.DOUBLE).toString());
        // A boolean true prints as "1".
        assertEquals("1", new IApiValue(true).toString());
        // toInt reads a string as hex, so "1A" gives 26.
        assertEquals(26, new IApiValue("1A").toInt());
        // SHORT keeps 16 unsigned bits, so -1 becomes 65535.
        assertEquals(65535L, IApiValue.convert("-1", IOApiValueType.SHORT).getValue());
        assertEquals(255L, IApiValue.convert("FF", IOApiValueType.HEX).getValue());
        assertEquals(1L, IApiValue.convert("3", IOApiValueType.BIT).getValue());
        // Text that cannot be parsed for the type makes convert return null.
        assertNull(IApiValue.convert("x", IOApiValueType.INTEGER));
        assertTrue(new IApiValue("1").toBoolean());
        // Both "0" and a null value read as false.
        assertTrue(!new IApiValue("0").toBoolean() && !new IApiValue((Object) null).toBoolean());
        // toRgb parses the six hex digits as 0xRRGGBB.
        assertEquals(0xFF8800L, new IApiValue("FF8800").toRgb());
    }

    @Test
    public void optionsFallBackToDefaults() {
        // Options with only a default title and a null input show that title and 0.0°C, so Celsius
        // is the fallback unit and a missing value reads as zero.
        TemperatureBlock plain = block(TemperatureBlock.class, "{\"titles\":{\"default\":\"Garden\"}}", "input", null);
        assertEquals("Garden", plain.getTitle());
        assertEquals("0.0°C", text(plain));
        // The "en" title wins over "default" under the runner's English locale. HUMIDITY shows a
        // percent with two decimals: 45.678 becomes 45.68%.
        TemperatureBlock humidity = block(TemperatureBlock.class, "{\"titles\":{\"en\":\"Air\",\"default\":\"x\"},\"type\":\"HUMIDITY\"}", "input", 45.678);
        assertEquals("Air", humidity.getTitle());
        assertEquals("45.68%", text(humidity));
        // A Long of 61 under FAHRENHEIT still shows one decimal place: 61.0°F.
        assertEquals("61.0°F", text(block(TemperatureBlock.class, "{\"type\":\"FAHRENHEIT\"}", "input", 61L)));
        // Empty options give an empty title and the value followed by a space with no unit.
        StatusBlock status = block(StatusBlock.class, "{}", "value", 7L);
        assertEquals("", status.getTitle());
        assertEquals("7 ", text(status));
        // Asking for a port the block does not have returns null, even with 1 passed as the
        // default.
        assertNull(status.getIOValueWithName("missing", IApiIOInput.class, 1));
    }

    /**
     * Puts the JSON under the "options" property, adds one input named by port that carries value,
     * and builds the block reflectively. The type must have a public (Context, IApiControlBlock)
     * constructor.
     */
    private static <T> T block(Class<T> type, String options, String port, Object value) {
        HashMap<String, String> property = new HashMap<>(), io = new HashMap<>();
        property.put("options", options);
        io.put("name", port);
        IApiControlBlock ctrl = new IApiControlBlock("b1", "x", property);
        ctrl.getInputs().add(new IApiIOInput("i1", io, new IApiValue(value)));
        try {
            return type.getConstructor(android.content.Context.class, IApiControlBlock.class).newInstance(RuntimeEnvironment.getApplication(), ctrl);
        } catch (Exception ex) {
            // Any reflective failure is wrapped, so the test fails with the cause attached.
            throw new IllegalStateException(ex);
        }
    }

    private static String text(Object block) {
        // onRefresh runs before reading, so the text shows the current input value. Only
        // TemperatureBlock and StatusBlock are handled; any other type throws ClassCastException.
        if (block instanceof TemperatureBlock)
            ((TemperatureBlock) block).onRefresh();
        else
            ((StatusBlock) block).onRefresh();
        return ((TextView) ((android.view.View) block).findViewById(R.id.text_value_view)).getText().toString();
    }
}
