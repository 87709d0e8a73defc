/*
 * Maps one row of tb_widgets through ORMLite and holds what is stored for each home-screen widget:
 * the device and block it is tied to, display data (colour, image, title, name) and three long
 * text columns. Callers fill it through the setters and read it back through the getters. The
 * class itself does no parsing or checking.
 */
package com.rentalio.inspinia.mobile.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A home-screen widget of local.db, keyed by its app widget id; inputs and outputs are JSON
 * arrays of {name, id}.
 */
@DatabaseTable(tableName = "tb_widgets")
public class Widget {

    /**
     * The int app widget id is the primary key, so there is one row per widget, and saving with
     * the same id replaces that row.
     */
    @DatabaseField(columnName = "widget_id", id = true)
    private int widgetId;

    @DatabaseField(columnName = "device_id")
    private String deviceId;

    @DatabaseField(columnName = "block_id")
    private String blockId;

    @DatabaseField(columnName = "clazz_name")
    private String clazzName;

    @DatabaseField(columnName = "color")
    private String color;

    /**
     * Raw bytes stored as a BYTE_ARRAY column. The same array reference is kept and returned, not
     * copied.
     */
    @DatabaseField(columnName = "image", dataType = DataType.BYTE_ARRAY)
    private byte[] image;

    @DatabaseField(columnName = "title")
    private String title;

    /**
     * LONG_STRING maps these columns to an unbounded text type, because serialized JSON can grow
     * past the width of a normal string column.
     */
    @DatabaseField(columnName = "properties", dataType = DataType.LONG_STRING)
    private String properties;

    @DatabaseField(columnName = "inputs", dataType = DataType.LONG_STRING)
    private String inputs;

    @DatabaseField(columnName = "outputs", dataType = DataType.LONG_STRING)
    private String outputs;

    @DatabaseField(columnName = "name")
    private String name;

    public Widget() {
    }

    public int getWidgetId() { return widgetId; }
    public void setWidgetId(int widgetId) { this.widgetId = widgetId; }

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getBlockId() { return blockId; }
    public void setBlockId(String blockId) { this.blockId = blockId; }

    public String getClazzName() { return clazzName; }
    public void setClazzName(String clazzName) { this.clazzName = clazzName; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public byte[] getImage() { return image; }
    public void setImage(byte[] image) { this.image = image; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getProperties() { return properties; }
    public void setProperties(String properties) { this.properties = properties; }

    public String getInputs() { return inputs; }
    public void setInputs(String inputs) { this.inputs = inputs; }

    public String getOutputs() { return outputs; }
    public void setOutputs(String outputs) { this.outputs = outputs; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
