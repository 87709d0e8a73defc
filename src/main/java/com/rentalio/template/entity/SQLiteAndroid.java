package com.rentalio.template.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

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

/**
 * The Android implementation of ISQLite; DAOs are cached in daoList, which prepair fills.
 */
public class SQLiteAndroid extends OrmLiteSqliteOpenHelper implements ISQLite {
    /**
     * Static because the constructor passes it to super(), so setContext must run before prepair.
     */
    private static Context context;
    ConnectionSource connectionSource;
    HashMap<Class, Dao> daoList = new HashMap<>();
    /**
     * Only this list drives onCreate, and it does not include PortCondition.
     */
    static final Class[] classes = new Class[] {Resource.class, Log.class, Schema.class, Device.class, Page.class, Control.class, Port.class, Connection.class, PageProperty.class, ControlProperty.class, PortProperty.class, Setting.class};

    public static void setContext(Context context)
    {
        SQLiteAndroid.context = context;
    }

    /* Database version passed to the open helper. A higher version
       triggers onUpgrade(), which creates tables of new models.
    */
    private static final int DATABASE_VERSION = 1;
	private String databaseUrl;

    private SQLiteAndroid(String databaseUrl) {
        super(context, databaseUrl, null, DATABASE_VERSION);
    }

    /* onCreate() will be executed if the database did not exist yet.
       It creates the tables.
    */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        /* Create a table in the database for each of our model classes.
        */
        try {
            for (Class clazz : classes)
            {
                // Classes without @DatabaseTable are skipped rather than failing the table
                // creation.
                if (clazz.getAnnotation(DatabaseTable.class) != null) {
                    TableUtils.createTableIfNotExists(connectionSource, clazz);
                }
            }
        } catch (SQLException e) {
            /* If something goes wrong creating the tables we'll end
              up in here.
            */
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
        database.disableWriteAheadLogging();
    }

    // called when the database needs to be upgraded. Will be dependent on
    // DATABASE_VERSION (defined above)
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        // An upgrade only creates missing tables; existing tables and columns are not altered.
        onCreate(database, connectionSource);
    }

    /**
     * Creates the helper, registers a DAO for each model, creates missing tables, enables foreign
     * keys and seeds the version setting.
     */
    public static ISQLite prepair(String databaseUrl) throws SQLException {

        //database logging
        System.setProperty("com.j256.ormlite.logger.type", LoggerFactory.LogType.ANDROID.toString());
        // Logging is set to FATAL so ORMLite output is suppressed apart from fatal errors.
        System.setProperty("log.tag.ORMLite", "FATAL");
        System.setProperty("com.j256.ormlite.logger.level", "FATAL");
        //initialize database
        SQLiteAndroid helper = new SQLiteAndroid(databaseUrl);

        // This list also includes PortCondition; a model missing here has no DAO, so getDao
        // returns null for it.
        Class[] classes = new Class[] {Resource.class, Schema.class, Log.class, Device.class, Page.class, Control.class, Port.class, Connection.class, PageProperty.class, ControlProperty.class, PortProperty.class, Setting.class, PortCondition.class};

        for (Class clazz : classes)
        {
            System.out.println(clazz.toString());
            if (clazz.getAnnotation(DatabaseTable.class) != null) {
                helper.daoList.put(clazz, DaoManager.createDao(helper.getConnectionSource(), clazz));
                TableUtils.createTableIfNotExists(helper.getConnectionSource(), clazz);
            }
        }
		// Foreign key enforcement in SQLite is off by default and applies per connection, so it
		// has to be set after the DAOs exist.
		helper.getDao(classes[0]).executeRawNoArgs("PRAGMA foreign_keys=ON;");

        //store the initial version setting
        helper.getDao(Setting.class).createIfNotExists(new Setting("version", "0"));

        return helper;
    }

    /* Return the Dao created for the given model class.
    */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> c) {
        // An unchecked cast; the lookup returns null for a class that prepair did not register.
        return (D) daoList.get(c);
    }

    @Override
    public void close() {
        try {
            getDao(classes[0]).getConnectionSource().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
