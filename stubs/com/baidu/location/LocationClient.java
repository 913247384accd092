// Stand-in for the Baidu location SDK (com.baidu.location), not served (Android-only native code).
// Hands on to Android's LocationManager, so a run can set the device location (e.g. Robolectric's
// ShadowLocationManager), and reports each fix as a BDLocation to the listeners on the main thread.
// Java, so that callers can write both client.locOption = o and client.setLocOption(o).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener updates = this::report;
    private LocationClientOption locOption = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }
    public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }
    public LocationClientOption getLocOption() { return locOption; }
    public void setLocOption(LocationClientOption option) { locOption = option; }

    /** Asks the providers for fixes (every scanSpan ms if that is 1000 or more, else for one) and reports the last known one. */
    public void start() {
        started = true;
        for (String provider : PROVIDERS) {
            try {
                manager.requestLocationUpdates(provider, Math.max(locOption.getScanSpan(), 0), 0f, updates, Looper.getMainLooper());
            } catch (RuntimeException e) { // no such provider, or no location permission
                Log.w("LocationClient", provider + ": " + e);
            }
        }
        requestLocation();
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
    }

    /** Reports the newest last known fix of the providers, if there is one. */
    public void requestLocation() {
        Location newest = null;
        for (String provider : PROVIDERS) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
            } catch (RuntimeException e) {
                Log.w("LocationClient", provider + ": " + e);
            }
        }
        if (newest != null) report(newest);
    }

    private void report(Location location) {
        if (!started) return;
        if (locOption.getScanSpan() < 1000) manager.removeUpdates(updates);
        main.post(() -> {
            if (!started) return;
            BDLocation fix = new BDLocation(context, location, locOption.needsAddress());
            for (BDLocationListener listener : listeners) listener.onReceiveLocation(fix);
        });
    }
}
