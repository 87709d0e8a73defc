/*
 * Opens a SQLite database file through SQLiteHelper.prepair and reads or writes its devices,
 * settings, resources, schemas, pages, connections and logs through DAOs taken from that helper.
 * The static createDB path builds such a file from a JSON schema: it clears the property and
 * condition tables, stores settings, devices and pages, then passes each page's figures to the
 * recursive prepairFigures, which writes controls, ports, conditions, connections, properties and
 * binary resources fetched through a ResourceProvider. Its finally block stores the schema text,
 * fills the plugin port-count map, calls onCreated and closes the helper. Static helpers load
 * images over an HttpFileStream and fall back to files kept under a base folder.
 */
package com.rentalio.template.entity;

import com.rentalio.util.FileUtils;
import com.rentalio.util.StringUtils;
import com.rentalio.util.http.HttpFileStream;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Template {
    /**
     * Path passed to the constructor, returned unchanged by getFileName.
     */
    String dbFile;
    /**
     * Opened once in the constructor and shared by every instance query and write until close()
     * releases it.
     */
    ISQLite sqliteHelper;

    public String getFileName() {
        return dbFile;
    }

    public ISQLite getSqliteHelper()
    {
        return sqliteHelper;
    }

    /**
     * Any exception from SQLiteHelper.prepair propagates out of the constructor, so a Template is
     * never built without an opened helper.
     */
    public Template(String dbFileName) throws Exception {
        this.dbFile = dbFileName;
        this.sqliteHelper = SQLiteHelper.prepair(dbFileName);
    }

    /**
     * Loads every device row with no filter or ordering.
     */
    public List<Device> getDevices() throws Exception {
        return this.sqliteHelper.getDao(Device.class).queryForAll();
    }

    public List<Setting> getSettings() throws Exception {
        return this.sqliteHelper.getDao(Setting.class).queryForAll();
    }

    /**
     * Matches on the "name" column and returns the first row found, so duplicate names yield
     * whichever row the query returns first. When nothing matches, get(0) throws
     * IndexOutOfBoundsException, which the catch turns into null, the same result as a database
     * error.
     */
    public Setting getSetting(String key) throws Exception {
        try {
            List<Setting> settings = this.sqliteHelper.getDao(Setting.class).queryForEq("name", key);
            return settings.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns only the stored bytes of the first resource with this name; a missing name and a
     * failing query both give null, so callers cannot tell them apart.
     */
    public byte[] getResource(String key) throws Exception {
        try {
            List<Resource> resources = this.sqliteHelper.getDao(Resource.class).queryForEq("name", key);
            return resources.get(0).value;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same lookup as getResource, but returns the whole row, including its type, instead of only
     * the bytes.
     */
    public Resource getResourceWithValue(String key) throws Exception {
        try {
            List<Resource> resources = this.sqliteHelper.getDao(Resource.class).queryForEq("name", key);
            return resources.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a Resource from the key and bytes, sets its type and writes it with createOrUpdate,
     * which inserts or replaces according to the entity's id. Any exception is discarded and the
     * method returns normally either way.
     */
    public void putResource(String key, Resource.ResourceType type, byte[] data) throws Exception {
        try {
            Resource resource = new Resource(key, data);
            resource.type = type;
            this.sqliteHelper.getDao(Resource.class).createOrUpdate(resource);
        } catch (Exception e) {
        }
    }

    /**
     * The fallback Setting built from defaultValue is only returned, never written, so a later
     * getSetting(key) without a default still finds nothing.
     */
    public Setting getSetting(String key, String defaultValue) throws Exception {
        try {
            List<Setting> settings = this.sqliteHelper.getDao(Setting.class).queryForEq("name", key);
            return settings.get(0);
        } catch (Exception e) {
            return new Setting(key, defaultValue);
        }
    }

    /**
     * Inserts or replaces through createOrUpdate; errors are discarded, so the caller gets no
     * signal that the value was not stored.
     */
    public void putSetting(String key, String value) throws Exception {
        try {
            this.sqliteHelper.getDao(Setting.class).createOrUpdate(new Setting(key, value));
        } catch (Exception e) {
        }
    }

    /**
     * Reads the row named "schema". When it is missing or the query fails, an unsaved Schema is
     * returned whose JSON has empty "pages" and "devices" objects, the two keys createDB requires,
     * so this fallback can be passed to createDB as it is.
     */
    public Schema getPublishSchema() throws Exception {
        try {
            List<Schema> schemas = this.sqliteHelper.getDao(Schema.class).queryForEq("name", "schema");
            return schemas.get(0);
        } catch (Exception e) {
            return new Schema("schema", "{\"pages\":{},\"devices\":{}}");
        }
    }

    /**
     * Writes through createOrUpdate, whereas createDB writes this same "schema" row with
     * createIfNotExists; errors are discarded.
     */
    public void putPublishSchema(String value) throws Exception {
        try {
            this.sqliteHelper.getDao(Schema.class).createOrUpdate(new Schema("schema", value));
        } catch (Exception e) {
        }
    }

    /**
     * Unlike getPublishSchema there is no fallback: a missing "tmp" row or a failing query returns
     * null.
     */
    public Schema getTempSchema() throws Exception {
        try {
            List<Schema> schemas = this.sqliteHelper.getDao(Schema.class).queryForEq("name", "tmp");
            return schemas.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the draft schema under the fixed name "tmp", separate from the published "schema"
     * row; errors are discarded.
     */
    public void putTempSchema(String value) throws Exception {
        try {
            this.sqliteHelper.getDao(Schema.class).createOrUpdate(new Schema("tmp", value));
        } catch (Exception e) {
        }
    }

    /**
     * Pages come back sorted ascending by the "order" column, the value createDB fills from each
     * page's "index".
     */
    public List<Page> getPages() throws Exception {
        PreparedQuery<Page> query = this.sqliteHelper.getDao(Page.class).queryBuilder().orderBy("order", true).prepare();

        return this.sqliteHelper.getDao(Page.class).query(query);
    }

    /**
     * Same ascending ordering, restricted to pages whose type column equals pageType, the value
     * createDB copies from "pageType".
     */
    public List<Page> getPages(String pageType) throws Exception {
        PreparedQuery<Page> query = this.sqliteHelper.getDao(Page.class).queryBuilder().orderBy("order", true).where().eq("type", pageType).prepare();

        return this.sqliteHelper.getDao(Page.class).query(query);
    }

    /**
     * Not guarded like getSetting: when no page has this id, get(0) throws
     * IndexOutOfBoundsException to the caller.
     */
    public Page getPageById(UUID id) throws Exception {
        return this.sqliteHelper.getDao(Page.class).queryForEq("id", id).get(0);
    }

    /**
     * Both conditions must hold, the page id and the property name; with no match get(0) throws
     * IndexOutOfBoundsException, which propagates.
     */
    public PageProperty getPageProperty(UUID pageId, String key) throws SQLException {
        PreparedQuery<PageProperty> query = this.sqliteHelper.getDao(PageProperty.class).queryBuilder().where().eq("page_id", pageId).and().eq("name", key).prepare();
        return this.sqliteHelper.getDao(PageProperty.class).query(query).get(0);
    }

    /**
     * Loads every connection row; each row holds a source and a target port as written by
     * prepairFigures.
     */
    public List<Connection> getConnections() throws Exception {
        return this.sqliteHelper.getDao(Connection.class).queryForAll();
    }

    /**
     * createDB joins assetsDir and dbName with plain concatenation, so assetsDir must end with a
     * separator: "out/" and "t.db" give "out/t.db", while "out" would give "outt.db". A false
     * result from createDB becomes an exception here, and loader receives the plugin port counts.
     */
    public static String convertToDb(Integer version, String assetsDir, String dbName, String schema, Template.ResourceProvider resourceProvider, HashMap<String, Integer> loader) throws Exception {
        //Пути
        FileUtils.mkdirs(assetsDir);
        // version is converted before the call, so a null version throws NullPointerException
        // before any database work starts.
        Boolean result = createDB(version.toString(), assetsDir, dbName, schema, resourceProvider, loader);
        if (!result) {
            throw new Exception("Not created db");
        }
        return assetsDir;
    }

    /**
     * Passes each remaining element to the callback in order; the anonymous callbacks elsewhere
     * use it to walk JSON key sets while reading the final locals around them.
     */
    private static void iterator(Iterator iterator, IteratorCallback callback) {
        while (iterator.hasNext())
            callback.accept(iterator.next());
    }

    /**
     * Any failure while closing is printed, not thrown, so close() always returns normally.
     */
    public void close() {
        try {
            this.sqliteHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Supplies file content to createDB and prepairFigures by the source strings found in the
     * schema, and is handed the helper once the build ends.
     */
    public interface ResourceProvider {
        /**
         * Called with path strings from page, figure and setting keys; the stream is read to its
         * end by convertToByteArray, which does not close it.
         */
        InputStream getInputStream(String src);

        /**
         * Called from createDB's finally block on both successful and failed builds, before the
         * helper is closed.
         */
        void onCreated(ISQLite item);
    }

    /**
     * @param helper           - класс сохранения (SQLite)
     * @param outDevices       - карта устройств
     * @param page             - страница (для того, что бы можно было связать как родителя)
     * @param figures          - элементы страницы, сами controls (могут содержать ComplexBlock)
     * @param resourceProvider - класс предоставления ресурсов (файлов)
     */
    private static void prepairFigures(ISQLite helper, HashMap<String, Device> outDevices, Page page, JSONArray figures, ResourceProvider resourceProvider) {
        // Each figure has its own try, so an exception prints and moves on to the next figure,
        // while rows already written for the failed figure stay in the database. A null figures
        // array throws before any try, and the caller sees that.
        for (final Object f : figures) {
            try {
                final JSONObject figure = (JSONObject) f;

                //Если сложный контрол, то идем по его элементам
                if (figure.containsKey("isFunctionBlock") && (Boolean) figure.get("isFunctionBlock")) {
                    prepairFigures(helper, outDevices, page, (JSONArray) figure.get("complex"), resourceProvider);
                } else {
                    // A missing "id" throws NullPointerException here, which drops the whole
                    // figure through the outer catch; "class" is optional and may stay null.
                    final String globTeId = figure.get("id").toString();
                    final String globClassName = figure.get("class") == null ? null : figure.get("class").toString();

                    // Both the input and output port maps are dereferenced later without null
                    // checks, so either one missing ends the figure; only the two dummy maps are
                    // checked for null.
                    final JSONObject figureInputPorts = (JSONObject) figure.get("inputPorts");
                    final JSONObject figureOutputPorts = (JSONObject) figure.get("outputPorts");
                    final JSONObject dummyInputPorts = (JSONObject) figure.get("dummyInputPorts");
                    final JSONObject dummyOutputPorts = (JSONObject) figure.get("dummyOutputPorts");

                    final String blockType = figure.get("blockType").toString();

                    // For this container type each entry of the "constructor" array becomes its
                    // own control, and that control's id is reused as the id of its single port.
                    if (blockType.equals("com.rentalio.device.IOContainerPlugin")) {
                        JSONArray complexBlocks = (JSONArray) figure.get("constructor");
                        for (Object tempControl : complexBlocks) {
                            JSONObject control_obj = (JSONObject) tempControl;

                            final Control tb_control = new Control();
                            tb_control.id = UUID.fromString(control_obj.get("id").toString());

                            tb_control.controlName = control_obj.get("class") == null ? null : control_obj.get("class").toString();
                            tb_control.className = control_obj.get("blockType").toString();

                            // The order comes from the container figure's data, so every inner
                            // control gets the same order; a non-numeric "index" throws
                            // NumberFormatException, which ends the whole figure.
                            if (figure.containsKey("data")) {
                                JSONObject data = get(figure.get("data"), JSONObject.class);
                                if (data.containsKey("index"))
                                    tb_control.order = Integer.parseInt(data.get("index").toString());
                            }

                            // When the entry has no "class", the control name falls back to its
                            // blockType, so controlName is never null on this path.
                            if (tb_control.controlName == null)
                                tb_control.controlName = tb_control.className;

                            tb_control.page = page;

                            // Here the device id is read from the figure's "data", whereas regular
                            // controls read "deviceId" from the figure itself. A device that is
                            // not in outDevices, because it was absent or failed to load, leaves
                            // the device null.
                            if (figure.containsKey("data") && get(figure.get("data"), JSONObject.class).containsKey("deviceId"))
                                tb_control.device = outDevices.get(get(figure.get("data"), JSONObject.class).get("deviceId").toString());

                            //Constructor
                            tb_control.constructor = ((JSONArray) control_obj.get("constructor")).toJSONString();

                            // The control is written before its port, because the port row refers
                            // to it.
                            helper.getDao(Control.class).createOrUpdate(tb_control);

                            //Порт контрола ищем сначала среди input, затем среди output
                            final Port tb_port = new Port();
                            final JSONObject port_obj;
                            // The port is looked up first among the inputs and then among the
                            // outputs. The exception thrown when it is in neither is caught
                            // outside this loop, so the remaining inner controls of this container
                            // are skipped as well.
                            if (figureInputPorts.containsKey(tb_control.id.toString())) {
                                tb_port.portType = Port.PortType.INPUT;
                                port_obj = (JSONObject) figureInputPorts.get(tb_control.id.toString());
                            } else {
                                if (!figureOutputPorts.containsKey(tb_control.id.toString()))
                                    throw new Exception();
                                port_obj = (JSONObject) figureOutputPorts.get(tb_control.id.toString());
                                tb_port.portType = Port.PortType.OUTPUT;
                            }

                            // The port shares the control's id, which is how the schema keys
                            // container ports by inner control id.
                            tb_port.id = tb_control.id;
                            tb_port.control = tb_control;

                            // A failed port write is only printed; the conditions, connections and
                            // properties below are still attempted for this port.
                            try {
                                helper.getDao(Port.class).createOrUpdate(tb_port);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // get performs no conversion: a "conditions" value that is not an
                            // array throws ClassCastException at this assignment, while a missing
                            // one yields null and stores no condition.
                            final JSONArray conditions = get(port_obj.get("conditions"), JSONArray.class);
                            if (conditions != null) {
                                final PortCondition condition = new PortCondition();
                                condition.port = tb_port;
                                condition.value = conditions.toJSONString();

                                try {
                                    helper.getDao(PortCondition.class).create(condition);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }

                            //Делаем для коннекцитонов
                            if (tb_port.portType == Port.PortType.OUTPUT) {
                                final Connection connection = new Connection();
                                connection.source = tb_port;
                                iterator(get(port_obj.get("connections"), JSONObject.class).keySet().iterator(), new IteratorCallback() {
                                    @Override
                                    public void accept(Object key) {
                                        final Port tb_target_port = new Port();
                                        // The target is a Port holding only an id; this code
                                        // writes no row for it, and the target port is stored when
                                        // its own figure is processed.
                                        tb_target_port.id = UUID.fromString(key.toString());

                                        connection.id = UUID.randomUUID();
                                        connection.target = tb_target_port;

                                        try {
                                            helper.getDao(Connection.class).create(connection);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            // Of all the port's keys, only "name" is stored as a property for
                            // container ports; every other key is ignored.
                            iterator(port_obj.keySet().iterator(), new IteratorCallback() {
                                @Override
                                public void accept(Object pKey) {
                                    final PortProperty tb_port_property = new PortProperty();
                                    tb_port_property.port = tb_port;

                                    if (pKey.toString().equals("name")) {
                                        tb_port_property.name = pKey.toString();
                                        tb_port_property.value = port_obj.get(pKey.toString()).toString();

                                        try {
                                            helper.getDao(PortProperty.class).create(tb_port_property);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // A regular figure becomes a single control whose id, type and name come
                        // straight from the figure's "id", "blockType" and "class".
                        final Control tb_control = new Control();
                        tb_control.id = UUID.fromString(globTeId);
                        tb_control.className = blockType;
                        tb_control.controlName = globClassName;
                        tb_control.page = page;

                        if (figure.containsKey("data")) {
                            JSONObject data = get(figure.get("data"), JSONObject.class);
                            if (data.containsKey("index"))
                                tb_control.order = Integer.parseInt(data.get("index").toString());
                        }

                        // A device id that is absent from outDevices yields null, so the control
                        // is stored without a device.
                        if (figure.containsKey("deviceId")) {
                            tb_control.device = outDevices.get(figure.get("deviceId").toString());
                        }

                        //Constructor
                        tb_control.constructor = ((JSONArray) figure.get("constructor")).toJSONString();

                        // Written before the port loops below, since every port row refers to this
                        // control.
                        helper.getDao(Control.class).createOrUpdate(tb_control);

                        //Делаем для input
                        iterator(figureInputPorts.keySet().iterator(), new IteratorCallback() {
                            @Override
                            public void accept(Object key) {
                                final Port tb_port = new Port();
                                final JSONObject iPort = (JSONObject) figureInputPorts.get(key.toString());

                                tb_port.id = UUID.fromString(key.toString());
                                tb_port.portType = Port.PortType.INPUT;
                                tb_port.control = tb_control;

                                try {
                                    helper.getDao(Port.class).createOrUpdate(tb_port);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                final JSONArray conditions = Template.get(iPort.get("conditions"), JSONArray.class);
                                if (conditions != null) {
                                    final PortCondition condition = new PortCondition();
                                    condition.port = tb_port;
                                    condition.value = conditions.toJSONString();

                                    try {
                                        helper.getDao(PortCondition.class).create(condition);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }

                                iterator(iPort.keySet().iterator(), new IteratorCallback() {
                                    @Override
                                    public void accept(Object pKey) {
                                        final PortProperty tb_port_property = new PortProperty();
                                        tb_port_property.port = tb_port;

                                        // Only these five keys become port properties. Values are
                                        // stored with toString, and json-simple objects and arrays
                                        // print as JSON text, so "titles" is saved as a JSON
                                        // string.
                                        switch (pKey.toString()) {
                                            case "titles":
                                            case "icon":
                                            case "name":
                                            case "type":
                                            case "sound":
                                                tb_port_property.name = pKey.toString();
                                                tb_port_property.value = iPort.get(pKey.toString()).toString();

                                                try {
                                                    helper.getDao(PortProperty.class).create(tb_port_property);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                    }
                                });
                            }
                        });

                        //Делаем для output
                        iterator(figureOutputPorts.keySet().iterator(), new IteratorCallback() {
                            @Override
                            public void accept(Object key) {
                                final Port tb_port = new Port();
                                final JSONObject iPort = (JSONObject) figureOutputPorts.get(key.toString());

                                tb_port.id = UUID.fromString(key.toString());
                                tb_port.portType = Port.PortType.OUTPUT;
                                tb_port.control = tb_control;

                                try {
                                    helper.getDao(Port.class).createOrUpdate(tb_port);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                final JSONArray conditions = Template.get(iPort.get("conditions"), JSONArray.class);
                                if (conditions != null) {
                                    final PortCondition condition = new PortCondition();
                                    condition.port = tb_port;
                                    condition.value = conditions.toJSONString();

                                    try {
                                        helper.getDao(PortCondition.class).create(condition);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }

                                iterator(iPort.keySet().iterator(), new IteratorCallback() {
                                    @Override
                                    public void accept(Object pKey) {
                                        final PortProperty tb_port_property = new PortProperty();
                                        tb_port_property.port = tb_port;

                                        switch (pKey.toString()) {
                                            case "titles":
                                            case "icon":
                                            case "name":
                                            case "type":
                                            case "sound":
                                                tb_port_property.name = pKey.toString();
                                                tb_port_property.value = iPort.get(pKey.toString()).toString();

                                                try {
                                                    helper.getDao(PortProperty.class).create(tb_port_property);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }

                                    }
                                });

                                //Делаем для коннекцитонов
                                final JSONObject connections = Template.get(iPort.get("connections"), JSONObject.class);
                                iterator(connections.keySet().iterator(), new IteratorCallback() {
                                    @Override
                                    public void accept(Object key) {
                                        final Port tb_target_port = new Port();
                                        tb_target_port.id = UUID.fromString(key.toString());

                                        final Connection connection = new Connection();
                                        connection.source = tb_port;
                                        connection.id = UUID.randomUUID();
                                        connection.target = tb_target_port;

                                        try {
                                            helper.getDao(Connection.class).create(connection);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });

                        //Делаем для Dummy-input
                        if (dummyInputPorts != null) {
                            iterator(dummyInputPorts.keySet().iterator(), new IteratorCallback() {
                                @Override
                                public void accept(Object key) {
                                    final Port tb_port = new Port();
                                    final JSONObject iPort = (JSONObject) dummyInputPorts.get(key.toString());

                                    tb_port.id = UUID.fromString(key.toString());
                                    tb_port.portType = Port.PortType.INPUT;
                                    tb_port.control = tb_control;

                                    try {
                                        helper.getDao(Port.class).createOrUpdate(tb_port);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                    final JSONArray conditions = Template.get(iPort.get("conditions"), JSONArray.class);
                                    if (conditions != null) {
                                        final PortCondition condition = new PortCondition();
                                        condition.port = tb_port;
                                        condition.value = conditions.toJSONString();

                                        try {
                                            helper.getDao(PortCondition.class).create(condition);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    iterator(iPort.keySet().iterator(), new IteratorCallback() {
                                        @Override
                                        public void accept(Object pKey) {
                                            final PortProperty tb_port_property = new PortProperty();
                                            tb_port_property.port = tb_port;

                                            switch (pKey.toString()) {
                                                case "titles":
                                                case "icon":
                                                case "name":
                                                case "type":
                                                case "sound":
                                                    tb_port_property.name = pKey.toString();
                                                    tb_port_property.value = iPort.get(pKey.toString()).toString();

                                                    try {
                                                        helper.getDao(PortProperty.class).create(tb_port_property);
                                                    } catch (SQLException e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        //Делаем для Dummy-output
                        if (dummyOutputPorts != null) {
                            iterator(dummyOutputPorts.keySet().iterator(), new IteratorCallback() {
                                @Override
                                public void accept(Object key) {
                                    final Port tb_port = new Port();
                                    final JSONObject iPort = (JSONObject) dummyOutputPorts.get(key.toString());

                                    tb_port.id = UUID.fromString(key.toString());
                                    tb_port.portType = Port.PortType.OUTPUT;
                                    tb_port.control = tb_control;

                                    try {
                                        helper.getDao(Port.class).createOrUpdate(tb_port);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                    final JSONArray conditions = Template.get(iPort.get("conditions"), JSONArray.class);
                                    if (conditions != null) {
                                        final PortCondition condition = new PortCondition();
                                        condition.port = tb_port;
                                        condition.value = conditions.toJSONString();

                                        try {
                                            helper.getDao(PortCondition.class).create(condition);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    iterator(iPort.keySet().iterator(), new IteratorCallback() {
                                        @Override
                                        public void accept(Object pKey) {
                                            final PortProperty tb_port_property = new PortProperty();
                                            tb_port_property.port = tb_port;

                                            switch (pKey.toString()) {
                                                case "titles":
                                                case "icon":
                                                case "name":
                                                case "type":
                                                case "sound":
                                                    tb_port_property.name = pKey.toString();
                                                    tb_port_property.value = iPort.get(pKey.toString()).toString();

                                                    try {
                                                        helper.getDao(PortProperty.class).create(tb_port_property);
                                                    } catch (SQLException e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                            }
                                        }
                                    });

                                    //Делаем для коннекцитонов
                                    final JSONObject connections = Template.get(iPort.get("connections"), JSONObject.class);
                                    iterator(connections.keySet().iterator(), new IteratorCallback() {
                                        @Override
                                        public void accept(Object key) {
                                            final Port tb_target_port = new Port();
                                            tb_target_port.id = UUID.fromString(key.toString());

                                            final Connection connection = new Connection();
                                            connection.source = tb_port;
                                            connection.id = UUID.randomUUID();
                                            connection.target = tb_target_port;

                                            try {
                                                helper.getDao(Connection.class).create(connection);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        // Collects the figure's data into one JSON object that is saved as the
                        // control's single "options" property.
                        final JSONObject options = new JSONObject();

                        // "data" is required here even though it is optional above: a missing one
                        // makes keySet throw, which ends the figure after its control and ports
                        // are written, so that control gets no "options" property.
                        iterator(get(figure.get("data"), JSONObject.class).keySet().iterator(), new IteratorCallback() {
                            @Override
                            public void accept(Object key) {
                                switch (key.toString()) {
                                    // The file is read before the path is put into options, so a
                                    // failed read leaves the key out of options and stores no
                                    // resource. The resource name is the path; background maps to
                                    // IMG, image to ICON and sound to SOUND.
                                    case "image":
                                    case "sound":
                                    case "background":
                                        try {
                                            InputStream imageStream = resourceProvider.getInputStream(get(figure.get("data"), JSONObject.class).get(key.toString()).toString());
                                            byte[] byteArray = convertToByteArray(imageStream);

                                            options.put(key.toString(), get(figure.get("data"), JSONObject.class).get(key.toString()).toString());

                                            final Resource resource = new Resource(get(figure.get("data"), JSONObject.class).get(key.toString()).toString(), byteArray);
                                            resource.type = key.toString().equals("background") ? Resource.ResourceType.IMG
                                                    : key.toString().equals("image") ? Resource.ResourceType.ICON : Resource.ResourceType.SOUND;

                                            // createIfNotExists leaves an existing row with the
                                            // same id untouched, so a second figure that uses the
                                            // same file adds nothing.
                                            helper.getDao(Resource.class).createIfNotExists(resource);
                                        } catch (Exception e) {
                                        }
                                        break;
                                    // The whole array is copied into options, and each element
                                    // with an "icon" key also has its file loaded as an ICON
                                    // resource; a failed load is discarded and the next element is
                                    // tried.
                                    case "icons":
                                    case "zoneTable":
                                        options.put(key.toString(), get(figure.get("data"), JSONObject.class).get(key.toString()));
                                        iterator(((JSONArray) get(figure.get("data"), JSONObject.class).get(key.toString())).iterator(), new IteratorCallback() {
                                            @Override
                                            public void accept(Object icon) {
                                                JSONObject _icon = (JSONObject) icon;
                                                if (_icon.containsKey("icon")) {
                                                    try {
                                                        InputStream imageStream = resourceProvider.getInputStream(_icon.get("icon").toString());
                                                        byte[] byteArray = convertToByteArray(imageStream);

                                                        final Resource resource = new Resource(_icon.get("icon").toString(), byteArray);
                                                        resource.type = Resource.ResourceType.ICON;

                                                        helper.getDao(Resource.class).createIfNotExists(resource);
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        });
                                        break;
                                    // Port tables are dropped from options; the ports were already
                                    // stored as rows above.
                                    case "portTable":
                                        break;
                                    // Any other data key is copied into options unchanged.
                                    default:
                                        options.put(key.toString(), get(figure.get("data"), JSONObject.class).get(key.toString()));
                                }
                            }
                        });

                        // Written with create rather than createOrUpdate; createDB empties
                        // tb_control_property first, so a rebuild starts that table over.
                        final ControlProperty tb_control_property = new ControlProperty();
                        tb_control_property.name = "options";
                        tb_control_property.value = options.toJSONString();

                        tb_control_property.control = tb_control;

                        helper.getDao(ControlProperty.class).create(tb_control_property);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Общий процесс создания SQLite
     *
     * @param version      - версия
     * @param assetsDir    - папка для сохрания данных
     * @param dbName       - наименование БД
     * @param schema       - Схема (JSON)
     * @param assetPlugins - карта плагинов (className, portsCount)
     * @return false, если сборка прервалась с ошибкой, иначе true
     */
    public static boolean createDB(String version, String assetsDir, String dbName, String schema
            , Template.ResourceProvider resourceProvider, HashMap<String, Integer> assetPlugins) {

        // Starts as null: if prepair throws, the finally block's dereference fails inside its own
        // silent catch and createDB still returns false. Because it is assigned twice, it is not
        // effectively final, which is why later callbacks use the copy h.
        ISQLite helper = null;

        try {
            helper = SQLiteHelper.prepair(assetsDir + dbName);

            // "settings" may be absent and is checked for null, but "pages" and "devices" are
            // required; a missing one throws on keySet and the build returns false.
            JSONObject cube = (JSONObject) new JSONParser().parse(schema);
            final JSONObject setting_json = (JSONObject) cube.get("settings");
            final JSONObject pages_json = (JSONObject) cube.get("pages");
            final JSONObject devices_json = (JSONObject) cube.get("devices");

            Iterator<String> dIter = devices_json.keySet().iterator();
            Iterator<String> pIter = pages_json.keySet().iterator();

            final HashMap<String, Device> outDevices = new HashMap<>();
            final HashMap<String, Page> outPages = new HashMap<>();

            // Only the property and condition tables are emptied; devices, pages, controls and
            // ports are written with createOrUpdate by id, so rebuilding over the same file
            // replaces those rows.
            helper.getDao(ControlProperty.class).executeRaw("delete from tb_control_property");
            helper.getDao(PageProperty.class).executeRaw("delete from tb_page_property");
            helper.getDao(PortProperty.class).executeRaw("delete from tb_port_property");
            helper.getDao(PortCondition.class).executeRaw("delete from tb_port_condition");

            //Версию (версия обслуживания) пишем в базу
            helper.getDao(Setting.class).update(new Setting("version", version));
            if (setting_json != null) {
                //setting sync
                for (Object o : setting_json.keySet()) {
                    // Settings with a null value are skipped; every other value is stored as its
                    // toString text under its key.
                    if (setting_json.get(o.toString()) != null)
                        helper.getDao(Setting.class).createOrUpdate(new Setting(o.toString(), setting_json.get(o.toString()).toString()));
                }
            }

            //Идем по коллекции с Устройдствами
            while (dIter.hasNext()) {
                // Each device has its own try, so a bad id or missing field skips just that
                // device. Only devices that were stored reach outDevices, and figures that refer
                // to a skipped device get a null device.
                try {
                    String device_tb_id = dIter.next().toString();
                    JSONObject device_Json = (JSONObject) devices_json.get(device_tb_id);

                    final Device device = new Device();
                    device.id = UUID.fromString(device_tb_id.toString());
                    // Both "deviceType" and "constructor" are required; either one missing throws
                    // here and skips the device.
                    device.className = device_Json.get("deviceType").toString();
                    device.constructor = device_Json.get("constructor").toString();

                    helper.getDao(Device.class).createOrUpdate(device);

                    outDevices.put(device_tb_id, device);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            //Идем по коллекции со Страницами
            while (pIter.hasNext()) {
                // Pages have no per-page try: a bad id, a missing "pageType" or a missing
                // "figures" aborts the whole build with false, while errors inside a single figure
                // are caught in prepairFigures.
                final String page_tb_id = pIter.next().toString();
                final JSONObject page_Json = (JSONObject) pages_json.get(page_tb_id);

                final Page tb_page = new Page();
                tb_page.id = UUID.fromString(page_tb_id);
                // Every page built here gets status 1 and an empty class name; the schema does not
                // supply either value.
                tb_page.status = 1;
                tb_page.className = "";
                tb_page.type = page_Json.get("pageType").toString();

                // Without an "index" the page keeps the default order of the Page entity.
                if (page_Json.containsKey("index"))
                    tb_page.order = Integer.parseInt(page_Json.get("index").toString());

                helper.getDao(Page.class).createOrUpdate(tb_page);

                outPages.put(page_tb_id, tb_page);

                //Свойста
                JSONObject propsOfBackground = new JSONObject();

                // The callback below cannot read helper because it is not effectively final, so
                // this final-in-effect copy is passed in instead.
                ISQLite h = helper;

                // Each page key becomes a page property. Errors are caught per key and discarded,
                // so one bad key skips only that property.
                iterator(page_Json.keySet().iterator(), new IteratorCallback() {
                    @Override
                    public void accept(Object key) {
                        try {
                            switch (key.toString()) {
                                case "background":
                                // The file is fetched first, so a failing provider stores neither
                                // the property nor the resource. The property keeps the path
                                // string, while the bytes go to a Resource named by that path, IMG
                                // for background and ICON for image.
                                case "image": {
                                    //для фона и картинки, сначала сохраняем ресурс
                                    InputStream imageStream = resourceProvider.getInputStream(page_Json.get(key.toString()).toString());
                                    byte[] byteArray = convertToByteArray(imageStream);
                                    //Ресурс в бд
                                    final PageProperty tb_page_property = new PageProperty();
                                    tb_page_property.page = tb_page;
                                    tb_page_property.name = key.toString();
                                    tb_page_property.value = page_Json.get(key.toString()).toString();
                                    h.getDao(PageProperty.class).createOrUpdate(tb_page_property);
                                    //Запись в бд ресурс
                                    final Resource resource = new Resource(page_Json.get(key.toString()).toString(), byteArray);
                                    resource.type = key.toString().equals("background") ?  Resource.ResourceType.IMG : Resource.ResourceType.ICON;
                                    h.getDao(Resource.class).createOrUpdate(resource);
                                    break;
                                }

                                // "titles" must be a JSON object, otherwise the cast throws and
                                // the discarded exception leaves the page without titles.
                                case "titles":
                                    final PageProperty tb_page_property_title = new PageProperty();
                                    tb_page_property_title.page = tb_page;
                                    tb_page_property_title.name = "titles";
                                    tb_page_property_title.value = ((JSONObject) page_Json.get("titles")).toJSONString();
                                    h.getDao(PageProperty.class).createOrUpdate(tb_page_property_title);
                                    break;

                                // Figures are not page properties; they are passed to
                                // prepairFigures after this loop.
                                case "figures":
                                    break;

                                // Any other key is stored as the toString text of its value, so
                                // nested JSON is saved as JSON text.
                                default:
                                    //Все вставляем по дефолту
                                    final PageProperty tb_page_property = new PageProperty();
                                    tb_page_property.page = tb_page;
                                    tb_page_property.name = key.toString();
                                    tb_page_property.value = page_Json.get(key.toString()).toString();

                                    h.getDao(PageProperty.class).createOrUpdate(tb_page_property);
                                    break;
                            }
                        } catch (Exception e) {

                        }
                    }
                });

                //Идем по figures
                final JSONArray figures = (JSONArray) page_Json.get("figures");
                // Runs after the page row exists, so every control written for it can refer to
                // tb_page.
                prepairFigures(helper, outDevices, tb_page, figures, resourceProvider);
            }

            ISQLite h = helper;
            //setting resource sync
            if (setting_json != null)
            iterator(setting_json.keySet().iterator(), new IteratorCallback() {
                @Override
                public void accept(Object key) {
                    try {
                        switch (key.toString()) {
                            case "display_background":
                            case "screensaver_background":
                                //для фона и картинки, сначала сохраняем ресурс
                                InputStream imageStream = resourceProvider.getInputStream(setting_json.get(key.toString()).toString());
                                byte[] byteArray = convertToByteArray(imageStream);
                                //Запись в бд ресурс
                                final Resource resource = new Resource(setting_json.get(key.toString()).toString(), byteArray);
                                resource.type = Resource.ResourceType.IMG;
                                h.getDao(Resource.class).createOrUpdate(resource);
                                break;
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the schema row, the plugin map,
            // onCreated and close are also reached for a failed build.
            return false;
        } finally {
            try {
                // Stores the schema text that was passed in. Any exception in this block is
                // discarded, and a failure here stops the steps after it, including close.
                helper.getDao(Schema.class).createIfNotExists(new Schema("schema", schema));

                if (assetPlugins != null) {
                    //Обновляем карту плагинов (className, portsCount)
                    GenericRawResults<String[]> res = helper.getDao(Control.class).queryRaw("select className, count(*) as portcount from (select tb_controls.className from tb_controls inner join tb_ports on tb_controls.id=tb_ports.control_id) as newTable group by newTable.className");

                    for (String[] result : res.getResults()) {
                        // Existing entries for the same class are overwritten and other entries
                        // are left unchanged; result[0] is the class name and result[1] the count
                        // as text.
                        assetPlugins.put(result[0], Integer.parseInt(result[1]));
                    }
                }

                resourceProvider.onCreated(helper);

                // Closing here is why the helper passed to onCreated must not be used after that
                // callback returns.
                helper.close();
            } catch (Exception e) {
            }
        }
        // False is returned above when the build fails. Errors inside single pages, figures or
        // resources are only printed, so such a partial build still returns true.
        return true;
    }

    /**
     * Null is returned without reading only when both sources are null. A null stream with a
     * basePath makes the read throw, and the catch moves to the file fallback. fileUrl
     * "/img/a.png" is read from the stream as "/external/img/a.png", or from basePath +
     * "/img/a.png". A failing fallback is printed and null is returned.
     */
    public static String convertImageToBase64(HttpFileStream httpFileStream, String basePath, String fileUrl) throws Exception {
        String base64 = null;

        if (httpFileStream == null && basePath == null)
            return null;

        try {
            base64 = StringUtils.base64Encode(httpFileStream.read(URI.create("/external" + fileUrl)));
        } catch (Exception e) {
            try {
                base64 = FileUtils.readFileToByteArray(fileInBase(basePath, fileUrl));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * Unlike convertImageToBase64, a null stream returns null even when basePath is set. The
     * stream gets fileUrl unchanged, while the fallback removes every "external":
     * "/external/img/a.png" becomes "//img/a.png", and fileInBase ignores the empty segments when
     * checking it.
     */
    public static String getImageToBase64(HttpFileStream httpFileStream, String basePath, String fileUrl) throws Exception  {
        String base64 = null;

        if (httpFileStream == null)
            return null;
        try {
            base64 = StringUtils.base64Encode(httpFileStream.read(URI.create(fileUrl)));
        } catch (Exception e) {
            try {
                base64 = FileUtils.readFileToByteArray(fileInBase(basePath, fileUrl.replaceAll("external", "")));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * Same sources and fallback as getImageToBase64, but returns the raw bytes; when both reads
     * fail, null is returned after the IOException is printed.
     */
    public static byte[] getImageToByteArray(HttpFileStream httpFileStream, String basePath, String fileUrl) throws Exception  {
        byte[] bytes = null;

        if (httpFileStream == null)
            return null;
        try {
            bytes = httpFileStream.read(URI.create(fileUrl));
        } catch (Exception e) {
            try {
                bytes = FileUtils.readAllFile(fileInBase(basePath, fileUrl.replaceAll("external", "")));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Walks the segments split on either slash and keeps a running depth: empty and "." segments
     * change nothing, ".." subtracts one and any other segment adds one. "a/../b" goes 1, 0, 1 and
     * is accepted; "a/../../b" reaches -1 and throws. The File is then basePath + relative,
     * concatenated with no separator added.
     */
    private static File fileInBase(String basePath, String relative) throws IOException {
        int depth = 0;
        for (String part : relative.split("[/\\\\]")) {
            if (part.isEmpty() || part.equals("."))
                continue;
            if (part.equals("..")) {
                if (--depth < 0)
                    throw new IOException("Path outside base folder: " + relative);
            } else {
                depth++;
            }
        }
        return new File(basePath + relative);
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 at end of stream; with a non-empty buffer
     * read does not return 0. The caller keeps ownership of inputStream, which is left open here.
     */
    public static byte[] convertToByteArray(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int byteRead;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        while ((byteRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, byteRead);
        }

        byte[] byteArray = outputStream.toByteArray();
        outputStream.close();

        return byteArray;
    }

    /**
     * Returns every log row with no filter or ordering.
     */
    public List<Log> getLogs() throws Exception {
        return this.sqliteHelper.getDao(Log.class).queryForAll();
    }

    /**
     * A failed write prints only "Error", with no exception detail, and is not reported to the
     * caller.
     */
    public void putLog(Log log) {
        try {
            this.sqliteHelper.getDao(Log.class).createOrUpdate(log);
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    /**
     * Builds a new Log stamped with the current time and the given fields, then writes it; a
     * failure prints "Error" and returns normally.
     */
    public void putLog(String username, String type, String operation) {
        try {
            Log log = new Log();
            log.createdDate = new Date();
            log.username = username;
            log.type = type;
            log.operation = operation;
            this.sqliteHelper.getDao(Log.class).createOrUpdate(log);
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    /**
     * Callback used with iterator; the elements arrive as Object, so each implementation casts or
     * calls toString itself.
     */
    private interface IteratorCallback {
        void accept(Object o);
    }

    /**
     * An unchecked cast with no conversion: null comes back as null, and a value of another type
     * fails with ClassCastException only where the caller assigns or uses the result.
     */
    private static <T> T get(Object from, Class<T> toTClass) {
        return (T) from;
    }
}
