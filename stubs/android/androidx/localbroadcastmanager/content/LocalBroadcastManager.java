// Stand-in for AndroidX LocalBroadcastManager: delivers an intent, on the main looper, to the receivers
// of this process registered with a filter that matches it.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * This stub has no sendBroadcastSync, which AndroidX offers to deliver pending broadcasts on the
 * calling thread before it returns.
 */
public final class LocalBroadcastManager {
    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Object[]> mRegistrations = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (sInstance == null) sInstance = new LocalBroadcastManager(context.getApplicationContext());
        return sInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mRegistrations) {
            mRegistrations.add(new Object[]{receiver, filter});
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mRegistrations) {
            mRegistrations.removeIf(r -> r[0] == receiver);
        }
    }

    public boolean sendBroadcast(Intent intent) {
        String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
        ArrayList<Object[]> targets = new ArrayList<>();
        synchronized (mRegistrations) {
            for (Object[] r : mRegistrations) {
                if (((IntentFilter) r[1]).match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    targets.add(r);
                }
            }
        }
        if (targets.isEmpty()) return false;
        mHandler.post(() -> {
            for (Object[] r : targets) {
                boolean registered;
                synchronized (mRegistrations) {
                    registered = mRegistrations.contains(r);
                }
                if (registered) ((BroadcastReceiver) r[0]).onReceive(mAppContext, intent);
            }
        });
        return true;
    }
}
