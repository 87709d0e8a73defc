/*
 * Maps one row of tb_connections through ORMLite annotations. The no-argument constructor lets
 * ORMLite build instances when it reads rows.
 */
package com.rentalio.inspinia.mobile.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A saved controller of local.db: its name and serial number.
 */
@DatabaseTable(tableName = "tb_connections")
public class Connection {

    /**
     * The string id is the primary key, so createOrUpdate and queryForId match rows by it.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;

    @DatabaseField(columnName = "serial_number")
    private String serialNumber;

    @DatabaseField(columnName = "name")
    private String connectionName;

    /**
     * A stored column that has a setter only; no getter is declared in this class.
     */
    @DatabaseField(columnName = "connected")
    private boolean connected;

    public Connection() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
