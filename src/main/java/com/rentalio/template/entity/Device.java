/*
 * Maps a device row in tb_devices, identified by a UUID. It holds a class name, a long constructor
 * text, a status that defaults to 1 and a creation time in milliseconds.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "tb_devices")
public class Device
{
    @DatabaseField(columnName = "id", canBeNull = false, dataType = DataType.UUID, id = true)
    public UUID id;

    @DatabaseField(columnName = "className", canBeNull = false)
    public String className;

    @DatabaseField(columnName = "constructor", dataType = DataType.LONG_STRING)
    public String constructor;

    @DatabaseField(columnName = "status", canBeNull = false)
    public Integer status = 1;

    @DatabaseField(columnName = "created_date")
    public Long createdDate = System.currentTimeMillis();

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed string, so the argument must
     * be a standard hyphenated UUID.
     */
    public Device (String uuid)
    {
        this.id = UUID.fromString(uuid);
    }

    public Device()
    {
    }
}
