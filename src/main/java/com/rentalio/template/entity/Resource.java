/*
 * Maps a binary resource in tb_resource, keyed by its name, with a type tag and the raw bytes
 * stored as a byte array.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_resource")
public class Resource {

    @DatabaseField(id = true)
    public String name;

    /**
     * None of the constructors sets this, so it stays null unless assigned.
     */
    @DatabaseField
    public ResourceType type;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    public byte[] value;

    public Resource()
    {
    }

    public Resource(String name, byte[] value)
    {
        this.name = name;
        this.value = value;
    }

    public Resource(String resourceName, String schemaName, byte[] value)
    {
        this.name = resourceName;
        this.value = value;
    }

    /**
     * Persisted by constant name under ORMLite's default enum handling.
     */
    public enum ResourceType
    {
        IMG, SOUND, ICON, RAW, CLASS, JS, HTML
    }
}
