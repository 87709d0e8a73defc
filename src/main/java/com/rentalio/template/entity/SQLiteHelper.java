/*
 * Chooses the database implementation at run time. It probes for an Android class, loads the
 * matching helper class by name and calls that class's static prepair method reflectively, then
 * returns the ISQLite it builds.
 */
package com.rentalio.template.entity;

public class SQLiteHelper {

    public static ISQLite prepair(String name) throws Exception {
        boolean isAndroid = false;

        try {
            // This class loads only on Android. On other platforms the caught
            // ClassNotFoundException leaves isAndroid false, so the desktop helper is chosen.
            SQLiteHelper.class.getClassLoader().loadClass("android.os.Build");
            isAndroid = true;
        } catch (ClassNotFoundException e) {}

        String className;
        if (!isAndroid) {
            className = "com.rentalio.template.entity.SQLiteORM";
        } else {
            className = "com.rentalio.template.entity.SQLiteAndroid";
        }

        System.out.println(className);
        Class orm = SQLiteHelper.class.getClassLoader().loadClass(className);
        // Any exception thrown inside prepair reaches the caller wrapped in an
        // InvocationTargetException.
        return (ISQLite) orm.getDeclaredMethod("prepair", String.class)
                .invoke(null, name);
    }
}
