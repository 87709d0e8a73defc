/*
 * Maps a condition value attached to a port in tb_port_condition. The unique port_id column allows
 * one condition per port.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_port_condition")
public class PortCondition {

    @DatabaseField(columnName = "value", dataType = DataType.LONG_STRING)
    public String value;

    @DatabaseField(columnName = "port_id", unique = true, foreign = true, foreignColumnName = "id")
    public Port port;
}
