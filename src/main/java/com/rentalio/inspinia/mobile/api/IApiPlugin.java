/*
 * Android view base for a plugin bound to one control block, with its settings read from the
 * block's "options" JSON. send() pushes values through the SocketManager singleton. Incoming
 * values are copied into the input with the matching id and handed to the subclass's onReceive on
 * the view's thread. After each send or receive the plugin joins a static queue, and one shared
 * thread posts onRefresh once responseTimeout has passed since lastSendDataTime. The per-plugin
 * lock keeps posted onRefresh and onReceive calls from overlapping.
 */
package com.rentalio.inspinia.mobile.api;

import android.content.Context;
import android.os.RemoteException;
import android.widget.RelativeLayout;

import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.Reflection;
import com.rentalio.util.thread.ThreadUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public abstract class IApiPlugin extends RelativeLayout {

    private SocketManager socketManager;
    private JSONObject property = null;
    /**
     * Delay after the last send before a queued refresh is due. The "responseTimeout" option
     * replaces the 2000 default when present.
     */
    private long responseTimeout = 2000;
    protected Context context;
    protected Context mainContext;
    private ReentrantLock lock = new ReentrantLock();
    long lastSendDataTime = 0;

    protected abstract void onInitialize();

    protected abstract void onRefresh();

    protected abstract void onReceive(IApiIOInput apiIOInput);

    /**
     * refreshThreadObject is the monitor the refresh thread waits on while the queue is empty. The
     * queue is shared by all plugins, and because it is a set, a plugin queued twice is refreshed
     * once.
     */
    static Object refreshThreadObject = new Object();
    static HashSet<IApiPlugin> refreshThreadQueque = new HashSet<IApiPlugin>();
    /**
     * Started once when the class loads; it never exits and serves every plugin instance.
     */
    static Thread refreshThread = ThreadUtils.asyncInvoke(new ParameterRunnable(null) {
        @Override
        public void run() {
            while (true) {

                if (refreshThreadQueque.size() > 0) {
                    try {
                        // only the first queued plugin is checked on each pass
                        Iterator<IApiPlugin> iterator = refreshThreadQueque.iterator();
                        if (iterator.hasNext()) {
                            final IApiPlugin p = iterator.next();
                            // Plugins that are not yet due stay queued and are checked again after
                            // the next 200 sleep. Example: with responseTimeout 2000 and a send at
                            // tick T, the refresh is posted on the first pass after T+2000.
                            if (DateTimeHelper.getTickCount() - p.lastSendDataTime > p.responseTimeout) {
                                synchronized (refreshThreadQueque) {
                                    refreshThreadQueque.remove(p);
                                }

                                // The refresh is posted to the view's own thread and is skipped if
                                // the view is detached by the time it runs.
                                p.post(new ParameterRunnable<IApiPlugin>(p) {
                                    @Override
                                    public void run() {
                                        try {
                                            getParams().lock.lock();
                                            if (p.isAttachedToWindow())
                                                getParams().onRefresh();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        } finally {
                                            getParams().lock.unlock();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    ThreadUtils.sleep(200);
                } else {
                    synchronized (refreshThreadObject) {
                        try {
                            refreshThreadObject.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    });

    public boolean propertyAvailable() {
        return property != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Every attach calls onRefresh directly, outside the lock, and any exception from it is
        // dropped.
        try {
            onRefresh();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public IApiPlugin(Context context, IApiControlBlock ctrl) {
        super(context);

        this.context = context;
        this.socketManager = SocketManager.getInstance();
        controlBlock = ctrl;
        // If options are missing or unparsable, property stays null and propertyAvailable()
        // returns false. A missing responseTimeout keeps the 2000 default, because unboxing the
        // null Long throws inside this try.
        try {
            this.property = (JSONObject) (new JSONParser()).parse(getControlBlock().getProperty().get("options"));
            responseTimeout = (Long) property.get("responseTimeout");
        } catch (Exception ex) {

        }
        // onInitialize runs inside this constructor, so a subclass's field initializers and
        // constructor body have not run yet when it is called.
        this.onInitialize();
        post(new ParameterRunnable<List<IApiIOInput>>(controlBlock.getInputs()) {
            @Override
            public void run() {
                try {
                    lock.lock();
                    onRefresh();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    protected IApiControlBlock controlBlock;

    public IApiControlBlock getControlBlock() {
        return this.controlBlock;
    }

    public final String getUniqueId() {
        return this.getControlBlock().getId();
    }

    /**
     * Only the first input whose id equals the incoming id is updated, with its value field
     * written through reflection. With no match nothing is posted, and any failure is dropped.
     */
    private void onReceive(IApiIO res) {
        IApiIOInput find = null;
        try {
            for (IApiIOInput r : getControlBlock().getInputs()) {
                if (!r.getId().equals(res.getId()))
                    continue;

                Field vf = Reflection.getField(IApiIO.class, "value");
                vf.setAccessible(true);
                vf.set(r, res.getValue());

                find = r;
                break;
            }

            if (find != null) {
                final IApiIOInput p = find;
                post(new ParameterRunnable<IApiIOInput>(p) {
                    @Override
                    public void run() {
                        try {
                            lock.lock();
                            // getParams() is an IApiIOInput, so this calls the abstract subclass
                            // handler, not this private method.
                            onReceive(getParams());
                            try {
                                // Back-dating by 1500 brings the follow-up refresh forward. With
                                // the 2000 default it comes about 500 after the receive; with a
                                // timeout of 1500 or less it is due on the next pass.
                                lastSendDataTime = DateTimeHelper.getTickCount() - 1500;
                            } catch (Exception ex) {

                            } finally {
                                synchronized (refreshThreadObject) {
                                    synchronized (refreshThreadQueque) {
                                        refreshThreadQueque.add(IApiPlugin.this);
                                    }
                                    refreshThreadObject.notify();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            lock.unlock();
                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Picks from the "titles" option by the default locale's language, then "en", then "default",
     * else "". Example: language "de" with titles {"en":"Lamp"} returns "Lamp".
     */
    public String getTitle() {
        String language = getLanguage();
        JSONObject titles = getProperty("titles", JSONObject.class);
        if (titles == null)
            return "";

        if (titles.get(language) != null)
            return (String) titles.get(language);

        if (titles.get("en") != null)
            return (String) titles.get("en");

        if (titles.get("default") != null)
            return (String) titles.get("default");

        return "";
    }

    /**
     * A null value is ignored. lastSendDataTime is stamped only when socketManager.send returns,
     * but the plugin is queued even if send threw. In that case the older stamp can make the
     * refresh due at once.
     */
    public final void send(IApiIO value, IOApiValueType type) {
        if (value == null)
            return;

        try {
            socketManager.send(value, type);
            lastSendDataTime = DateTimeHelper.getTickCount();
        } catch (Exception ex) {
        } finally {
            synchronized (refreshThreadObject) {
                synchronized (refreshThreadQueque) {
                    refreshThreadQueque.add(IApiPlugin.this);
                }
                refreshThreadObject.notify();
            }
        }
    }

    /**
     * Matches each IO's "name" property and returns the first hit. The type must be exactly
     * IApiIOInput.class or IApiIOOutput.class; any other class returns null.
     */
    public <T extends IApiIO> T getIOWithName(String name, Class<T> type) {
        if (type == IApiIOInput.class) {
            for (IApiIOInput res : controlBlock.getInputs()) {
                Object o = res.getProperty().get("name");
                if (o == null)
                    continue;
                if (o.equals(name))
                    return (T) res;
            }
        } else if (type == IApiIOOutput.class) {
            for (IApiIOOutput res : controlBlock.getOutputs()) {
                Object o = res.getProperty().get("name");
                if (o == null)
                    continue;
                if (o.equals(name))
                    return (T) res;
            }
        }

        return null;
    }

    public <T extends IApiIO> boolean containsIOWithName(String name, Class<T> type) {
        if (type == IApiIOInput.class) {
            for (IApiIOInput res : controlBlock.getInputs()) {
                Object o = res.getProperty().get("name");
                if (o == null)
                    continue;
                if (o.equals(name))
                    return true;
            }
        } else if (type == IApiIOOutput.class) {
            for (IApiIOOutput res : controlBlock.getOutputs()) {
                Object o = res.getProperty().get("name");
                if (o == null)
                    continue;
                if (o.equals(name))
                    return true;
            }
        }

        return false;
    }

    /**
     * The name must exist: with no match, getIOWithName returns null and this call throws
     * NullPointerException.
     */
    public <T extends IApiIO> IApiValue getIOValueWithName(String name, Class<T> type) {
        return this.getIOWithName(name, type).getValue();
    }

    /**
     * Returns null when no IO has the name, and a new IApiValue wrapping defaultControlValue when
     * the IO's inner value is null.
     */
    public <T extends IApiIO> IApiValue getIOValueWithName(String name, Class<T> type, Object defaultControlValue) {
        IApiIO io = getIOWithName(name, type);
        if (io != null) {
            IApiValue value = io.getValue();
            if (value == null || value.getValue() == null)
                return new IApiValue(defaultControlValue);

            return value;
        }

        return null;
    }

    /**
     * The cast is unchecked, so a wrong clazz fails at the caller, not here. The catch only turns
     * a null property into a null result; clazz just fixes T.
     */
    public <T> T getProperty(String key, Class<T> clazz) {
        try {
            return (T) property.get(key);
        } catch (Exception ex) {
            return null;
        }
    }

    public byte[] getResource(String url) throws RemoteException {
        return SocketManager.getInstance().getResource(url);
    }
}
