/*
 * Maps one row of tb_settings through ORMLite. The name column is the primary key, and the value
 * is unbounded text.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named setting of the template, such as "version"; the name is the id.
 */
@DatabaseTable(tableName = "tb_settings")
public class Setting {

    @DatabaseField(id = true)
    public String name;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String value;

    /**
     * Needed by ORMLite to build the rows it reads.
     */
    public Setting()
    {
    }

    public Setting(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
