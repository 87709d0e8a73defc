/*
 * Opens an ORMLite-backed SQLite database and gives each listed entity class that carries
 * @DatabaseTable a table and a DAO. setContext must come first, because the private constructor
 * passes the static context to the open helper. prepair then builds the helper, fills daoList,
 * turns on foreign keys and returns the helper as an ISQLite. getDao reads daoList, and close
 * shuts the connection source reached through the first entity's DAO.
 */
package com.rentalio.inspinia.mobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.template.entity.ISQLite;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

public class SQLiteAndroid extends OrmLiteSqliteOpenHelper implements ISQLite {

    private static final int DATABASE_VERSION = 1;
    /**
     * Static, so it is shared by every instance. It is read only by the constructor, so it must be
     * set before prepair runs.
     */
    private static Context context;

    public static void setContext(Context context1) {
        context = context1;
    }

    /**
     * Used by onCreate and by close (index 0); prepair declares its own array with the same two
     * classes.
     */
    static final Class classes[] = {
            Connection.class,
            Widget.class,
    };

    ConnectionSource connectionSource;
    private String databaseUrl;

    HashMap<Class, Dao> daoList = new HashMap<>();//Her sınıf için tek bir Dao standart olarak

    /**
     * The argument becomes the database name for the open helper, while the databaseUrl field
     * stays unset. A null cursor factory means SQLite's default cursors are used.
     */
    private SQLiteAndroid(String databaseUrl) {
        super(context, databaseUrl, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Classes without @DatabaseTable are skipped. Because the catch sits outside the loop, an
        // SQLException stops the remaining tables from being created and is only printed.
        try {
            for (Class cls : classes) {
                if (cls.getAnnotation(DatabaseTable.class) != null) {
                    TableUtils.createTableIfNotExists(connectionSource, cls);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Re-running onCreate only adds tables that are missing; existing tables keep their
        // columns and data.
        onCreate(database, connectionSource);
    }

    public static ISQLite prepair(String databaseUrl) throws SQLException {
        // The logger properties are set before any ORMLite object is created in this method.
        System.setProperty("com.j256.ormlite.logger.type", LoggerFactory.LogType.ANDROID.toString());
        System.setProperty("log.tag.ORMLite", "FATAL");
        System.setProperty("com.j256.ormlite.logger.level", "FATAL");
        SQLiteAndroid databaseHelper = new SQLiteAndroid(databaseUrl);
        Class[] classes = {
                Connection.class,
                Widget.class,
        };
        for (Class cls : classes) {
            System.out.println(cls.toString());
            if (cls.getAnnotation(DatabaseTable.class) != null) {
                // A class without @DatabaseTable gets neither a DAO nor a table, so getDao later
                // returns null for it.
                databaseHelper.daoList.put(cls, DaoManager.createDao(databaseHelper.getConnectionSource(), cls));
                TableUtils.createTableIfNotExists(databaseHelper.getConnectionSource(), cls);
            }
        }
        databaseHelper.getDao(classes[0]).executeRawNoArgs("PRAGMA foreign_keys=ON;");
        return databaseHelper;
    }

    /**
     * Get dao object from class
     *
     * @param cls table specification
     * @param <D> class that should extend Dao
     * @param <T> table type
     * @return dao
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> cls) {
        // D is inferred at the call site and the cast is unchecked, so asking for the wrong DAO
        // type fails with ClassCastException where the result is assigned. An unregistered class
        // returns null.
        return (D) this.daoList.get(cls);
    }

    @Override
    public void close() {
        try {
            // This is the ConnectionSource shared by all DAOs, so every DAO in daoList is unusable
            // afterwards. An IOException is only printed.
            this.getDao(classes[0]).getConnectionSource().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
