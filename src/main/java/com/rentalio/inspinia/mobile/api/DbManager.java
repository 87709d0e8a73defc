/*
 * Keeps a local database file for one device serial number in step with a server-published
 * template version. start() launches a thread that polls a version endpoint; when the published
 * version string differs from the local one, it downloads a stream whose first 16 bytes are an MD5
 * digest. The rest of the stream is written to a temporary file, which replaces the serial-named
 * database only when its digest matches. Listeners get onDbChanging before the copy and
 * onDbChanged after the swap.
 */
package com.rentalio.inspinia.mobile.api;

import com.rentalio.util.ArrayUtils;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.cyrpto.Cyrpto;
import com.rentalio.util.http.HttpHelper;
import com.rentalio.util.thread.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;

public final class DbManager extends ParameterRunnable {
    @Override
    public void run() {
        Thread.currentThread().setName("DbManager");
        final HashMap<String, String> resources = new HashMap<String, String>();
        long lastTick = 0;
        final String checktUrl = HOST + "/api/template/publishedVersion";
        final String rssetUrl = HOST + "/api/template/publishedVersionDownload";

        while (opened) {
            // The check runs only once more than 10*1000 has passed on DateTimeHelper's tick count
            // since lastTick. The outer 200 sleep keeps the loop from spinning between checks.
            if (DateTimeHelper.getTickCount() - lastTick > 10*1000) {
                try {

                    final PublishedVersion lastVersion = (PublishedVersion) HttpHelper.postJSON(checktUrl, getSerialNumber(), null, PublishedVersion.class, null);

                    // getVersion() parses the stored version as an integer, so a local "007" is
                    // compared as "7" and a published "8" triggers a download. A non-numeric local
                    // version throws, and the outer catch skips this round.
                    if (lastVersion != null && !lastVersion.version.equals(getVersion().toString())) {
                        HttpHelper.postJSON(rssetUrl, getSerialNumber(), null, new HttpHelper.HttpStreamCallback() {
                            @Override
                            public void onCreateConnection(URLConnection connection) {

                            }

                            @Override
                            public void onStream(InputStream stream) {

                                try {
                                    // The try wraps the whole loop, so an exception from one
                                    // listener also skips the listeners after it.
                                    for (DbEvenListener listener : DbManager.this.listener)
                                        if (listener != null)
                                            listener.onDbChanging(DbManager.this, lastVersion.version);
                                } catch (Exception e) {
                                }

                                try {

                                    byte[] data = new byte[2048];

                                    // The live file is dbPath/serial.db and the download goes to
                                    // dbPath/serial-version.db. An interrupted, failed or rejected
                                    // download returns before the live file is deleted.
                                    File old = new File(getDbPath() + "/" + getSerialNumber() + ".db");
                                    File temp = new File(getDbPath() + "/" + getSerialNumber() + "-" + lastVersion.version + ".db");
                                    FileOutputStream out = new FileOutputStream(temp);

                                    int l;

                                    // the stream starts with the 16-byte MD5 of the database that follows
                                    byte[] md5 = new byte[16];

                                    stream.read(md5, 0, 16);

                                    do {
                                        l = stream.read(data, 0, 2048);

                                        if (l > 0)
                                            out.write(data, 0, l);

                                    } while (l > 0 && opened);

                                    // A stop during the copy abandons the update here, with no
                                    // rename and no onDbChanged.
                                    if (!opened)
                                        return;

                                    byte[] myMD5 = Cyrpto.MD5File(temp);

                                    out.flush();
                                    out.getFD().sync();
                                    out.close();

                                    // On a digest mismatch the temporary file is only marked for
                                    // deletion at JVM exit, and the live database and listeners
                                    // are left as they were.
                                    if (!ArrayUtils.equals(myMD5, md5)) {
                                        temp.deleteOnExit();
                                        return;
                                    }

                                    old.delete();
                                    temp.renameTo(old);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    for (DbEvenListener listener : DbManager.this.listener)
                                        if (listener != null)
                                            listener.onDbChanged(DbManager.this, lastVersion.version);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                } finally {
                    // lastTick is stamped in finally, after the request ends or fails, so the
                    // ten-second spacing counts from the end of each attempt.
                    ThreadUtils.sleep(200);
                    lastTick = DateTimeHelper.getTickCount();
                }
            }
            ThreadUtils.sleep(200);
        }
    }

    public interface DbEvenListener {
        void onDbChanged(DbManager sender, String newVersion);
        void onDbChanging(DbManager sender, String newVersion);
    }

    public static String HOST = "https://updates.example";

    class PublishedVersion
    {
        String version;
        Boolean override;
    }

    class DeviceVersion
    {
        Integer version;
        String serialId;

        public DeviceVersion() {}

        public DeviceVersion(Integer version, String serialId) {
            this.version = version;
            this.serialId = serialId;
        }
    }

    private DbManager() {
        super(null);
    }

    public DbManager(String serialNumber, String templateVersion) {
        this.serialNumber = serialNumber;
        this.version = templateVersion;
    }

    /**
     * Set by start() and cleared by stop(); both the polling loop and the chunk copy loop read it.
     */
    private boolean opened = false;
    private Thread dbThread = null;
    HashSet<DbEvenListener> listener = new HashSet<DbEvenListener>();

    public void addListener(DbEvenListener listener) {
        this.listener.add(listener);
    }

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

    private String dbPath;

    /**
     * Throws NumberFormatException when the stored version is null or not a decimal integer.
     */
    public Integer getVersion() {
        return Integer.parseInt(version);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    private String serialNumber;
    private String version;

    public void start() {
        if (opened)
            return;

        opened = true;

        this.dbThread = ThreadUtils.asyncInvoke(this);
    }

    /**
     * Blocks until the thread sees opened false, which can take a 200 sleep or the rest of a
     * running request. An interrupt during join is swallowed.
     */
    public void stop() {
        if (!opened)
            return;

        this.opened = false;

        try {
            this.dbThread.join();
        } catch (Exception e) {

        }
    }

}
