/*
 * Maps a row of tb_controls: a control placed on a page and optionally tied to a device. Its ports
 * and its name/value properties are ORMLite foreign collections, and Page reads both through the
 * getters when it builds JSON.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "tb_controls")
public class Control {

    @DatabaseField(columnName = "id", canBeNull = false, dataType = DataType.UUID, id = true)
    public UUID id;

    @DatabaseField(columnName = "className", canBeNull = false)
    public String className;

    @DatabaseField(columnName = "constructor", dataType = DataType.LONG_STRING)
    public transient String constructor;

    @DatabaseField(columnName = "status", canBeNull = false)
    public Integer status = 1;

    @DatabaseField(columnName = "controlName", canBeNull = false)
    public String controlName;

    /**
     * Page's controls collection is sorted ascending on this column. A control whose order is
     * never set keeps 0.
     */
    @DatabaseField(columnName = "order", canBeNull = false)
    public Integer order = 0;

    /**
     * Set when the object is built in Java. For a row read back through a Dao, the stored value
     * replaces it.
     */
    @DatabaseField(columnName = "created_date")
    public transient Long createdDate = System.currentTimeMillis();

    @DatabaseField(columnName = "page_id", foreign = true, foreignColumnName = "id")
    public transient Page page;

    @DatabaseField(columnName = "device_id", foreign = true, foreignColumnName = "id")
    public transient Device device;

    @ForeignCollectionField
    private transient ForeignCollection<Port> ports;

    @ForeignCollectionField
    private transient ForeignCollection<ControlProperty> properties;

    /**
     * With the default lazy setting, each iteration of this collection runs a query against the
     * database.
     */
    public ForeignCollection<Port> getPorts() {
        return ports;
    }

    public ForeignCollection<ControlProperty> getProperties() {
        return properties;
    }
}
