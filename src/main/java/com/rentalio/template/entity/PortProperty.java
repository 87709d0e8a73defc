/*
 * Maps one named property of a port in tb_port_property. The unique index on name and port_id
 * keeps one row per name for each port, and Page.serializeObject emits these rows as whole
 * objects.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_port_property")
public class PortProperty {
    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField(canBeNull = false, uniqueIndexName = "unique_port_id_name")
    public String name;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String value;

    @DatabaseField(canBeNull = false, foreign = true, foreignColumnName = "id", columnName = "port_id", uniqueIndexName = "unique_port_id_name")
    public Port port;
}
