package com.rentalio.template;

import static org.junit.Assert.*;

import com.rentalio.template.entity.ISQLite;
import com.rentalio.template.entity.Page;
import com.rentalio.template.entity.SQLiteAndroid;
import com.rentalio.template.entity.Template;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    private static final String P1 = "11111111-1111-1111-1111-111111111111";
    private static final String P2 = "22222222-2222-2222-2222-222222222222";
    private static final String SCHEMA = ("{'settings':{'lang':'en'},'devices':{},'pages':{"
            + "'" + P1 + "':{'pageType':'main','index':2,'titles':{'en':'Second'},'figures':[]},"
            + "'" + P2 + "':{'pageType':'main','index':1,'titles':{'en':'First'},'figures':[{"
            + "'id':'33333333-3333-3333-3333-333333333333','class':'Lamp','blockType':'demo.Switch',"
            + "'constructor':[],'data':{'index':0,'visible':true},'outputPorts':{},'inputPorts':{"
            + "'44444444-4444-4444-4444-444444444444':{'name':'in','type':'BOOLEAN'}}}]}}}")
            .replace('\'', '"');

    @Test
    public void convertToDbThenReadPagesInOrder() throws Exception {
        SQLiteAndroid.setContext(RuntimeEnvironment.getApplication());
        File dir = Files.createTempDirectory("tpl").toFile();
        HashMap<String, Integer> plugins = new HashMap<>();
        Template.convertToDb(7, dir.getPath() + "/", "t.db", SCHEMA, new Template.ResourceProvider() {
            public InputStream getInputStream(String src) { return null; }
            public void onCreated(ISQLite item) { }
        }, plugins);
        assertEquals(Integer.valueOf(1), plugins.get("demo.Switch"));

        Template template = new Template(new File(dir, "t.db").getPath());
        try {
            List<Page> pages = template.getPages();
            assertEquals(2, pages.size());
            assertEquals(P2, pages.get(0).id.toString());
            assertEquals(P1, pages.get(1).id.toString());
            assertEquals("{\"en\":\"First\"}", pages.get(0).getProperty("titles"));
            assertEquals(1, pages.get(0).getControls().size());
            assertEquals("7", template.getSetting("version").value);
            assertEquals("en", template.getSetting("lang").value);
        } finally {
            template.close();
        }
    }
}
