/*
 * Maps an entry of tb_logs that records a type, a username, an operation text and a creation date.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "tb_logs")
public class Log {

    /**
     * The database generates this id on insert. allowGeneratedIdInsert lets a caller supply its
     * own id instead, and that id is then kept.
     */
    @DatabaseField(columnName = "id", allowGeneratedIdInsert=true, generatedId = true)
    public Long id;
    @DatabaseField(columnName = "type", dataType = DataType.STRING)
    public String type;

    @DatabaseField(columnName = "username", dataType = DataType.STRING)
    public String username;

    @DatabaseField(columnName = "operation", dataType = DataType.LONG_STRING)
    public String operation;

    @DatabaseField(columnName = "created_date", dataType = DataType.DATE)
	public Date createdDate;

}
