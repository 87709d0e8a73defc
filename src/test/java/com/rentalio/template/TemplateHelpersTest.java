/*
 * Covers three template helpers. Static Template image lookups run against a temporary directory
 * and a FileManager, Configurator loads designer JSON from a file and from a reader, and Gson
 * turns condition JSON into IOConditionList objects with typed values and enum operators.
 */
package com.rentalio.template;

import static org.junit.Assert.*;

import com.rentalio.template.entity.Template;
import com.rentalio.template.json.Configurator;
import com.rentalio.template.json.IOCompare;
import com.rentalio.template.json.IOCondition;
import com.rentalio.template.json.IOConditionList;
import com.rentalio.template.json.IOLogicOperator;
import com.rentalio.util.io.FileManager;
import com.rentalio.util.json.GsonSerializer;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Base64;
import org.junit.Test;

public class TemplateHelpersTest {
    /** root/external/img/a.png holds "A", root/img/b.png holds "B"; b is reached only through the base path. */
    @Test
    public void imageHelpersReadThroughStreamThenBasePath() throws Exception {
        File root = Files.createTempDirectory("img").toFile();
        new File(root, "external/img").mkdirs();
        new File(root, "img").mkdirs();
        Files.write(new File(root, "external/img/a.png").toPath(), "A".getBytes());
        Files.write(new File(root, "img/b.png").toPath(), "B".getBytes());
        // The FileManager and the base path both point at the temporary root, so the two lookup
        // routes cover the same tree.
        FileManager files = new FileManager(root.getPath());
        String base = root.getPath(), a64 = Base64.getEncoder().encodeToString("A".getBytes());

        // a.png exists only under external/img, yet the "/img/a.png" path still finds it.
        assertEquals(a64, Template.convertImageToBase64(files, base, "/img/a.png"));
        // b.png exists only under root/img, so this result comes through the base path.
        assertEquals("Qg==", Template.convertImageToBase64(files, base, "/img/b.png"));
        assertEquals(a64, Template.getImageToBase64(files, base, "/external/img/a.png"));
        // external/img/b.png does not exist, so the bytes come from the base-path fallback.
        assertArrayEquals("B".getBytes(), Template.getImageToByteArray(files, base, "/external/img/b.png"));
        // A path that climbs out of the root with ".." yields null instead of a file.
        assertNull(Template.getImageToByteArray(files, base, "/external/../../b.png"));
        // A null FileManager yields null instead of throwing.
        assertNull(Template.getImageToBase64(null, base, "/img/b.png"));
    }

    @Test
    public void configuratorLoadsDesignerJson() throws Exception {
        File file = File.createTempFile("designer", ".json");
        // One device and one page with two figures; entries left empty still count in the lists.
        Files.write(file.toPath(), "{\"devices\":[{}],\"pages\":[{\"id\":\"p1\",\"userData\":{},\"figures\":[{},{}]}]}".getBytes());
        Configurator c = Configurator.load(file);
        assertEquals(1, c.getDevices().size());
        assertEquals("p1", c.getPages().get(0).getId());
        assertEquals(2, c.getPages().get(0).getFigures().size());
        // A document without "pages" leaves the list null, not empty.
        assertNull(Configurator.load(new StringReader("{}")).getPages());
    }

    @Test
    public void conditionClassesFromJson() throws Exception {
        // Single quotes are swapped for double quotes before parsing so the JSON literal stays
        // readable in Java.
        IOConditionList list = GsonSerializer.deSerialize(("[{'outputType':'java.lang.Integer','outputValue':'5','compare':"
                + "[{'compareType':'com.rentalio.type.Port','compareWith':'x','operator':'REGEX','operatorWith':'OR'}]},"
                + "{'outputType':'com.rentalio.type.Port','outputValue':'raw'}]").replace('\'', '"'), IOConditionList.class);
        IOCondition number = list.get(0);
        // The "5" string comes back as an Integer because outputType names java.lang.Integer.
        assertEquals(5, number.getOutputValue());
        assertEquals("raw", list.get(1).getOutputValue());
        IOCompare compare = number.getCompare().get(0);
        // A compare type naming the Port type resolves to String.class.
        assertEquals(String.class, compare.getCompareTypeClass());
        assertEquals(IOLogicOperator.REGEX, compare.getOperator());
        assertEquals(IOLogicOperator.OR, compare.getOperatorWith());
    }
}
