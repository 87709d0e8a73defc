/*
 * Maps a page row in tb_pages, which may point to a parent page and owns ordered controls and
 * name/value properties through ORMLite foreign collections. serialize and serializeObject start
 * from GsonSerializer's JSON for the page. They replace its properties with a map whose values are
 * decoded as JSON where possible and add a controls array built the same way. serializeObject can
 * also nest each control's ports with their properties. All these collections are lazy, so both
 * methods query the database and rely on collections that ORMLite has assigned to a loaded page.
 */
package com.rentalio.template.entity;

import com.rentalio.util.json.GsonSerializer;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

@DatabaseTable(tableName = "tb_pages")
public class Page implements JsonSerialize {

    @DatabaseField(columnName = "id", canBeNull = false, dataType = DataType.UUID, id = true)
    public UUID id;

    @DatabaseField(columnName = "type", canBeNull = false)
    public String type;

    @DatabaseField(columnName = "status", canBeNull = false)
    public Integer status;

    @DatabaseField(columnName = "order", canBeNull = false)
    public Integer order = 0;

    @DatabaseField(columnName = "className", canBeNull = false)
    public String className;

    @DatabaseField(columnName = "constructor", dataType = DataType.LONG_STRING)
    public String constructor;

    @DatabaseField(columnName = "created_date")
    public Long createdDate = System.currentTimeMillis();

    /**
     * Foreign reference to another page. A loaded value carries only the parent's id until it is
     * refreshed.
     */
    @DatabaseField(columnName = "parent_page_id", foreign = true, foreignColumnName = "id")
    public Page parentPage;

    /**
     * Iteration yields controls sorted by their order column, lowest first.
     */
    @ForeignCollectionField(orderColumnName = "order", orderAscending = true)
    private transient ForeignCollection<Control> controls;

    @ForeignCollectionField
    private transient ForeignCollection<PageProperty> properties;

    public ForeignCollection<Control> getControls() {
        return controls;
    }

    public ForeignCollection<PageProperty> getProperties() {
        return properties;
    }

    /**
     * Walks the properties with a closeable iterator, so the finally block releases the query even
     * when the loop returns early. Returns the value of the first property whose name equals the
     * argument, or null when none matches. The unique index on page and name allows at most one
     * match. A null argument never matches.
     */
    public String getProperty(String name)
    {
        CloseableIterator<PageProperty> iterator = getProperties().closeableIterator();
        try
        {
            while (iterator.hasNext())
            {
                PageProperty property = iterator.next();
                if (property.name.equals(name))
                {
                    return property.value;
                }
            }
        }
        finally
        {
            iterator.closeQuietly();
        }
        return null;
    }

    public String serialize() throws ParseException
    {
        JSONParser parser = new JSONParser();
        // Parses GsonSerializer's output back into a JSONObject so keys can be added. A result
        // that is not a JSON object would fail the cast.
        JSONObject page = (JSONObject) parser.parse(GsonSerializer.serialize(this));
        JSONObject pageProperties = new JSONObject();
        for (PageProperty property : getProperties())
        {
            try
            {
                // A value that holds JSON becomes a nested value: "[1,2]" becomes an array and "5"
                // becomes the number 5. Text that fails to parse, such as "red", lands in the
                // catch and is stored as the plain string.
                pageProperties.put(property.name, parser.parse(property.value));
            }
            catch (Exception e)
            {
                pageProperties.put(property.name, property.value);
            }
        }
        // Put after the Gson output was parsed, so it replaces any properties key that output
        // carried.
        page.put("properties", pageProperties);

        //add controls
        JSONArray controls = new JSONArray();
        // Follows the order column of the controls collection, so the array lists controls in
        // ascending order.
        for (Control control : getControls())
        {
            // Each control is serialized and parsed the same way as the page, and its properties
            // are decoded with the same parse-or-raw rule.
            JSONObject object = (JSONObject) parser.parse(GsonSerializer.serialize(control));
            JSONObject controlProperties = new JSONObject();
            for (ControlProperty property : control.getProperties())
            {
                try
                {
                    controlProperties.put(property.name, parser.parse(property.value));
                }
                catch (Exception e)
                {
                    controlProperties.put(property.name, property.value);
                }
            }
            object.put("properties", controlProperties);
            controls.add(object);
        }
        page.put("controls", controls);

        return page.toJSONString();
    }

    /**
     * Builds the same structure as serialize but returns the JSONObject itself and adds a ports
     * array to each control.
     */
    public JSONObject serializeObject(boolean needPorts) throws ParseException
    {
        JSONParser parser = new JSONParser();
        JSONObject page = (JSONObject) parser.parse(GsonSerializer.serialize(this));
        JSONObject pageProperties = new JSONObject();
        for (PageProperty property : getProperties())
        {
            try
            {
                pageProperties.put(property.name, parser.parse(property.value));
            }
            catch (Exception e)
            {
                pageProperties.put(property.name, property.value);
            }
        }
        page.put("properties", pageProperties);

        //add controls
        JSONArray controls = new JSONArray();
        for (Control control : getControls())
        {
            JSONObject object = (JSONObject) parser.parse(GsonSerializer.serialize(control));
            JSONObject controlProperties = new JSONObject();
            for (ControlProperty property : control.getProperties())
            {
                try
                {
                    controlProperties.put(property.name, parser.parse(property.value));
                }
                catch (Exception e)
                {
                    controlProperties.put(property.name, property.value);
                }
            }

            // Created even when ports are not requested, so every control object gets a ports key,
            // which is empty when needPorts is false.
            JSONArray controlPorts = new JSONArray();
            if (needPorts)
            {
                for (Port port : control.getPorts())
                {
                    JSONObject portObject = (JSONObject) parser.parse(GsonSerializer.serialize(port));
                    // Removes any control key, since the nesting already shows which control owns
                    // the port.
                    portObject.remove("control");
                    JSONArray propertiesArray = new JSONArray();
                    // Unlike control properties, port properties are emitted whole, as an array of
                    // objects, rather than decoded into a name-to-value map. Any port key is
                    // dropped from each of them.
                    for (PortProperty property : port.getProperties()) {
                        JSONObject propertyObject = (JSONObject) parser.parse(GsonSerializer.serialize(property));
                        propertyObject.remove("port");
                        propertiesArray.add(propertyObject);
                    }
                    portObject.put("properties", propertiesArray);
                    controlPorts.add(portObject);
                }
            }
            object.put("ports", controlPorts);
            object.put("properties", controlProperties);
            controls.add(object);
        }
        page.put("controls", controls);

        return page;
    }

}
