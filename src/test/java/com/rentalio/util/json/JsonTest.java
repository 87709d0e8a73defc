/*
 * Exercises three JSON routes: GsonSerializer's static calls on a plain class, JsParser's
 * reflective mapping of @JsObject classes, and the lazy JSONParser tree. The JsParser test
 * serializes, parses back into a fresh object and then changes the parser's ignore list, so the
 * last output depends on that per-parser state.
 */
package com.rentalio.util.json;

import static org.junit.Assert.*;

import com.rentalio.util.json.lazy.JSONArray;
import com.rentalio.util.json.lazy.JSONObject;
import com.rentalio.util.json.lazy.JSONParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class JsonTest {
    /**
     * No annotations here; the expected string puts x before label, the order in which the fields
     * are declared.
     */
    static class Point {
        int x;
        String label;
    }

    @JsObject
    public static class Room {
        public String name;
        public int floor;
        public boolean lit;
        public List<String> tags = new ArrayList<>();
        public Room inner;
        /**
         * Transient, so JsParser output must not contain it.
         */
        public transient String skipped = "no";

        /**
         * The return value appears in the output under "title"; for name hall on floor 2 it is
         * hall@2.
         */
        @JsMethod("title")
        public String title() {
            return name + "@" + floor;
        }
    }

    @Test
    public void gsonSerializer() throws Exception {
        Point p = new Point();
        p.x = 3;
        p.label = "a";
        String json = GsonSerializer.serialize(p);
        assertEquals("{\"x\":3,\"label\":\"a\"}", json);
        assertEquals(3, GsonSerializer.deSerialize(json, Point.class).x);
        // Text that is not JSON, read as String, comes back unchanged rather than failing.
        assertEquals("not json", GsonSerializer.deSerialize(new StringReader("not json"), String.class));
        assertNull(GsonSerializer.deSerialize((String) null, Point.class));
        org.json.simple.JSONObject o = GsonSerializer.deSerializeJObject(json, org.json.simple.JSONObject.class);
        // json-simple parses whole numbers as Long, hence 3L and not 3.
        assertEquals(3L, o.get("x"));
    }

    @Test
    public void jsParserRoundTrip() throws Exception {
        Room room = new Room();
        room.name = "hall";
        room.floor = 2;
        room.lit = true;
        room.tags.add("main");
        room.inner = new Room();
        room.inner.name = "closet";
        JsParser parser = new JsParser();
        String json = parser.serialize(room);
        assertTrue(json, json.contains("\"title\":\"hall@2\"") && !json.contains("skipped"));

        Room back = (Room) parser.deserialize(json, Room.class);
        assertEquals("hall 2 true [main] closet", back.name + " " + back.floor + " " + back.lit + " " + back.tags + " " + back.inner.name);
        // The ignore list is held by this parser instance and applies only to later serialize
        // calls.
        parser.addIgnoreField(Room.class, "floor", "tags");
        assertFalse(parser.serialize(room).contains("floor"));
    }

    @Test
    public void lazyJson() {
        JSONObject o = (JSONObject) new JSONParser().parse("{\"a\":{\"b\":[1,{\"c\":\"d\"}]},\"n\":null}");
        JSONArray list = (JSONArray) ((JSONObject) o.get("a")).get("b");
        assertEquals(2, list.size());
        assertEquals("d", ((JSONObject) list.get(1)).get("c"));
        // A missing key and a key holding JSON null both read as null; only containsKey tells them
        // apart.
        assertNull(o.get("missing"));
        assertTrue(o.containsKey("n"));

        // Keys added to the clone must not appear in the original.
        JSONObject copy = (JSONObject) o.clone();
        copy.put("e", new JSONArray());
        ((JSONArray) copy.get("e")).add("x");
        assertFalse(o.containsKey("e"));
        assertEquals(Arrays.asList("x"), new ArrayList<Object>((JSONArray) copy.get("e")));
        JSONObject made = new JSONObject();
        made.put("k", 1);
        assertEquals("{\"k\":1}", made.toJSONString());
    }
}
