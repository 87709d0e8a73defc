// Stand-in for Play services' FusedLocationProviderClient: the newest last known location of
// Android's own LocationManager providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * The platform providers are read directly and the task is completed before it is returned,
     * unlike Play services, which answers from its fused provider asynchronously.
     */
    public Task<Location> getLastLocation() {
        Task<Location> task = new Task<>();
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            task.complete(best, null);
        } catch (SecurityException e) {
            task.complete(null, e);
        }
        return task;
    }
}
