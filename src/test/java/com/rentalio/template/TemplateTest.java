/*
 * Builds a template database from a JSON schema with Template.convertToDb and checks how it reads
 * back. The checks cover page order and filters, page and control properties, devices, port
 * connections, resources, settings, schemas and logs, and then that writes survive closing and
 * reopening. Container figures of type IOContainerPlugin are checked to become one control per
 * constructor entry, with their ports tied to those controls. Each test gets a fresh database from
 * the @Before step, and the readers close their Template in finally.
 */
package com.rentalio.template;

import static org.junit.Assert.*;

import com.rentalio.template.entity.Connection;
import com.rentalio.template.entity.Control;
import com.rentalio.template.entity.Device;
import com.rentalio.template.entity.ISQLite;
import com.rentalio.template.entity.Log;
import com.rentalio.template.entity.Page;
import com.rentalio.template.entity.Port;
import com.rentalio.template.entity.Resource;
import com.rentalio.template.entity.SQLiteAndroid;
import com.rentalio.template.entity.Template;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    /** "#c" stands for the UUID made of the hex digit c. */
    private static final String SCHEMA = ids("{'settings':{'lang':'en','display_background':'/img/bg.png'},"
            + "'devices':{'#d':{'deviceType':'demo.Door','constructor':{'room':'hall'}}},'pages':{"
            + "'#1':{'pageType':'main','index':2,'titles':{'en':'Second'},'figures':[]},"
            + "'#2':{'pageType':'main','index':1,'titles':{'en':'First'},'background':'/img/bg.png','mood':'calm',"
            + "'figures':[{'id':'#4','class':'Lamp','blockType':'demo.Switch','deviceId':'#d','constructor':[],"
            + "'data':{'index':0,'visible':true,'image':'/img/lamp.png','portTable':[]},"
            + "'inputPorts':{'#5':{'name':'in','type':'BOOLEAN'}},'outputPorts':{'#6':{'name':'out','connections':{'#8':{}}}}}]},"
            + "'#3':{'pageType':'popup','index':3,'figures':[{'id':'#7','blockType':'com.rentalio.device.IOContainerPlugin',"
            + "'data':{'index':1,'deviceId':'#d'},'constructor':[{'id':'#8','class':'Relay','blockType':'demo.Relay','constructor':[1]},"
            + "{'id':'#9','blockType':'demo.Sensor','constructor':[]}],'inputPorts':{'#8':{'name':'r1','conditions':[{'compare':[]}]}},"
            + "'outputPorts':{'#9':{'name':'s1','connections':{'#5':{}}}}}]}}}");

    /**
     * Filled by convertToDb with a count per blockType; containerFigureBecomesOneControlPerEntry
     * checks its contents.
     */
    private final HashMap<String, Integer> plugins = new HashMap<>();
    private File db;

    /**
     * id('d') gives dddddddd-dddd-dddd-dddd-dddddddddddd, the same text that ids makes from #d, so
     * expected values need no spelled-out UUIDs.
     */
    static String id(char c) {
        return "cccccccc-cccc-cccc-cccc-cccccccccccc".replace('c', c);
    }

    /**
     * Each # followed by one hex digit becomes that digit repeated in the 8-4-4-4-12 UUID layout.
     * Single quotes then become double quotes so the schema is valid JSON.
     */
    static String ids(String s) {
        return s.replaceAll("#([0-9a-f])", "$1$1$1$1$1$1$1$1-$1$1$1$1-$1$1$1$1-$1$1$1$1-$1$1$1$1$1$1$1$1$1$1$1$1").replace('\'', '"');
    }

    static List<String> idsOf(List<Page> pages) {
        List<String> out = new ArrayList<>();
        for (Page p : pages)
            out.add(p.id.toString());
        return out;
    }

    /** A resource's bytes are "bytes of " + its path. */
    static final Template.ResourceProvider RESOURCES = new Template.ResourceProvider() {
        public InputStream getInputStream(String src) {
            return new ByteArrayInputStream(("bytes of " + src).getBytes());
        }

        public void onCreated(ISQLite item) {
        }
    };

    /** Builds the DB from SCHEMA. */
    @Before
    public void convertToDb() throws Exception {
        SQLiteAndroid.setContext(RuntimeEnvironment.getApplication());
        File dir = Files.createTempDirectory("tpl").toFile();
        // Version 7 reappears as the version setting. The directory is passed with a trailing
        // slash and the file name separately, and db joins the same two.
        Template.convertToDb(7, dir.getPath() + "/", "t.db", SCHEMA, RESOURCES, plugins);
        db = new File(dir, "t.db");
    }

    @Test
    public void readSide() throws Exception {
        Template t = new Template(db.getPath());
        try {
            // Pages come back in index order: #2 has index 1, #1 has index 2 and #3 has index 3.
            assertEquals(Arrays.asList(id('2'), id('1'), id('3')), idsOf(t.getPages()));
            // The pageType filter keeps only the popup page.
            assertEquals(Arrays.asList(id('3')), idsOf(t.getPages("popup")));
            Page first = t.getPageById(UUID.fromString(id('2')));
            assertEquals("calm", first.getProperty("mood"));
            // Titles are stored as JSON text rather than split per language.
            assertEquals("{\"en\":\"First\"}", t.getPageProperty(first.id, "titles").value);
            Control lamp = first.getControls().iterator().next();
            assertEquals("demo.Switch", lamp.className);
            assertEquals(id('d'), lamp.device.id.toString());
            String options = lamp.getProperties().iterator().next().value;
            // The figure's data is kept as options with portTable left out; the options text is
            // the failure message.
            assertTrue(options, options.contains("\"visible\":true") && !options.contains("portTable"));

            Device door = t.getDevices().get(0);
            // The device's constructor object is stored as its JSON text.
            assertEquals("demo.Door {\"room\":\"hall\"}", door.className + " " + door.constructor);
            Map<String, String> links = new HashMap<>();
            for (Connection c : t.getConnections())
                links.put(c.source.id.toString(), c.target.id.toString());
            // Both connections are read: #6 to #8 from the lamp figure and #9 to #5 from the
            // container, one entry per source.
            assertEquals(Map.of(id('6'), id('8'), id('9'), id('5')), links);

            // Resource bytes come from RESOURCES, so the lamp image holds the text "bytes of"
            // followed by its path.
            assertEquals("bytes of /img/lamp.png", new String(t.getResource("/img/lamp.png")));
            assertEquals(Resource.ResourceType.IMG, t.getResourceWithValue("/img/bg.png").type);
            assertNull(t.getResource("/img/none.png"));

            // The version passed to convertToDb is also a setting, which with lang and
            // display_background makes the three counted below. The two-argument getSetting
            // returns the given default instead of null.
            assertEquals("7", t.getSetting("version").value);
            assertEquals("en", t.getSetting("lang").value);
            assertNull(t.getSetting("none"));
            assertEquals("d", t.getSetting("none", "d").value);
            assertEquals(3, t.getSettings().size());
            // The publish schema holds the input JSON unchanged.
            assertEquals(SCHEMA, t.getPublishSchema().value);
            assertNull(t.getTempSchema());
            assertTrue(t.getLogs().isEmpty());
        } finally {
            t.close();
        }
    }

    @Test
    public void containerWithoutDataKeepsItsControlsAndPorts() throws Exception {
        File dir = Files.createTempDirectory("tpl").toFile();
        // This container figure has no data key.
        Template.convertToDb(1, dir.getPath() + "/", "t.db", ids("{'settings':{},'devices':{},'pages':{'#3':{'pageType':'popup','index':1,"
                + "'figures':[{'id':'#7','blockType':'com.rentalio.device.IOContainerPlugin','constructor':[{'id':'#8','blockType':'demo.Relay','constructor':[]}],"
                + "'inputPorts':{'#8':{'name':'r1'}},'outputPorts':{}}]}}}"), RESOURCES, new HashMap<>());
        Template t = new Template(new File(dir, "t.db").getPath());
        try {
            Control relay = t.getPageById(UUID.fromString(id('3'))).getControls().iterator().next();
            // The input port keyed #8 still attaches to the relay control and shares its id.
            assertEquals(relay.id, relay.getPorts().iterator().next().id);
        } finally {
            t.close();
        }
    }

    @Test
    public void containerFigureBecomesOneControlPerEntry() throws Exception {
        assertEquals(Map.of("demo.Switch", 2, "demo.Relay", 1, "demo.Sensor", 1), plugins);
        Template t = new Template(db.getPath());
        try {
            List<Control> controls = new ArrayList<>(t.getPageById(UUID.fromString(id('3'))).getControls());
            // Sorting by id puts #8, the relay, before #9, the sensor.
            controls.sort(Comparator.comparing(c -> c.id));
            Control relay = controls.get(0), sensor = controls.get(1);
            // The relay takes its name from class, its constructor [1] as text, and its order 1
            // from the container's data index.
            assertEquals("Relay demo.Relay [1] 1", relay.controlName + " " + relay.className + " " + relay.constructor + " " + relay.order);
            // Without a class, the sensor's name falls back to its blockType.
            assertEquals("demo.Sensor", sensor.controlName);
            // The device comes from the container's data deviceId.
            assertEquals(id('d'), relay.device.id.toString());

            Port in = relay.getPorts().iterator().next(), out = sensor.getPorts().iterator().next();
            assertEquals(relay.id, in.id);
            assertEquals(Port.PortType.INPUT, in.portType);
            assertEquals(Port.PortType.OUTPUT, out.portType);
            // The input port's property holds the name r1, and its conditions are kept as JSON
            // text.
            assertEquals("r1", in.getProperties().iterator().next().value);
            assertEquals("[{\"compare\":[]}]", in.getConditions().iterator().next().value);
        } finally {
            t.close();
        }
    }

    @Test
    public void writeSide() throws Exception {
        Template t = new Template(db.getPath());
        t.putResource("/snd/bell.wav", Resource.ResourceType.SOUND, new byte[] {1, 2});
        t.putSetting("lang", "de");
        t.putPublishSchema("{}");
        t.putTempSchema("{\"draft\":1}");
        Log log = new Log();
        log.username = "admin";
        log.operation = "login";
        log.createdDate = new Date();
        t.putLog(log);
        t.putLog("admin", "door", "open");
        // Closing and reopening shows that every put reached the file.
        t.close();

        t = new Template(db.getPath());
        try {
            assertArrayEquals(new byte[] {1, 2}, t.getResource("/snd/bell.wav"));
            assertEquals(Resource.ResourceType.SOUND, t.getResourceWithValue("/snd/bell.wav").type);
            assertEquals("de", t.getSetting("lang").value);
            assertEquals("{}", t.getPublishSchema().value);
            assertEquals("{\"draft\":1}", t.getTempSchema().value);
            List<Log> logs = t.getLogs();
            // Logs come back in insertion order. The three-argument putLog stores its second
            // argument as type and its third as operation.
            assertEquals("login open", logs.get(0).operation + " " + logs.get(1).operation);
            assertEquals("door", logs.get(1).type);
        } finally {
            t.close();
        }
    }
}
