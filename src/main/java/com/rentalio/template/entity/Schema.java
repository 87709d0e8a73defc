/*
 * Maps a named text value in tb_schema, keyed by name so each name holds one row. ORMLite uses the
 * no-argument constructor to build the rows it reads.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_schema")
public class Schema {

    @DatabaseField(id = true)
    public String name;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String value;

    public Schema()
    {
    }

    public Schema(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
