/*
 * Maps a port of a control in tb_ports, typed as input or output. Its properties and conditions
 * are foreign collections, and Connection rows link ports in pairs.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "tb_ports")
public class Port {

    @DatabaseField(columnName = "id", canBeNull = false, dataType = DataType.UUID, id = true)
    public UUID id;

    /**
     * ORMLite stores enums by constant name by default, so renaming a constant stops existing rows
     * from reading back.
     */
    @DatabaseField(columnName = "port_type", canBeNull = false)
    public PortType portType;

    @DatabaseField(columnName = "control_id", foreign = true, foreignColumnName = "id")
    public Control control;

	@DatabaseField(columnName = "created_date")
    public Long createdDate = System.currentTimeMillis();

    public enum PortType
    {
        INPUT,
        OUTPUT
    }

    public Port() {
    }

    /**
     * The string must be a standard UUID, or UUID.fromString throws.
     */
    public Port(String uuid) {
        this.id = UUID.fromString(uuid);
    }

    @ForeignCollectionField
    private transient ForeignCollection<PortProperty> properties;

    /**
     * The port column of PortCondition is unique, so this collection holds at most one condition.
     */
    @ForeignCollectionField
    private transient ForeignCollection<PortCondition> conditions;

    public ForeignCollection<PortProperty> getProperties() {
        return properties;
    }

    public ForeignCollection<PortCondition> getConditions() {
        return conditions;
    }
}
