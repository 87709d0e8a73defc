// Stand-in for AndroidX ContextCompat: permission checks, colors and foreground services through the Context.
package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class ContextCompat {
    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static void startForegroundService(Context context, Intent intent) {
        // Always makes the API 26 call; AndroidX falls back to startService below API 26.
        context.startForegroundService(intent);
    }
}
