/*
 * Maps one row of tb_connections, which links a source port to a target port. Each port is stored
 * as a foreign key to that port's id column.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "tb_connections")
public class Connection
{
    @DatabaseField(columnName = "id", canBeNull = false, dataType = DataType.UUID, id = true)
    public UUID id;
    /**
     * This is a foreign field without auto-refresh, so a loaded Port carries only its id until it
     * is refreshed through its Dao.
     */
    @DatabaseField(columnName = "source_port_id", foreign = true, foreignColumnName = "id")
    public Port source;
    @DatabaseField(columnName = "target_port_id", foreign = true, foreignColumnName = "id")
    public Port target;
}
