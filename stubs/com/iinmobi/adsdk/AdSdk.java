/*
 * Stand-in for the discovery ad SDK (an ad service that is not rebuilt here): shows no ads; it
 * keeps and logs what it is told.
 */
package com.iinmobi.adsdk;

import android.app.Activity;
import android.util.Log;

public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();

    private Activity activity;
    private boolean shown;
    private int locationQuantity;

    public static AdSdk getInstance() { return INSTANCE; }

    public void start(Activity activity) {
        this.activity = activity;
        Log.d("AdSdk", "start for " + activity.getClass().getSimpleName());
    }

    public void activityStart(Activity activity) {
        this.activity = activity;
        shown = true;
        Log.d("AdSdk", "discovery item shown");
    }

    public void activityStop(Activity activity) {
        shown = false;
        Log.d("AdSdk", "discovery item hidden");
    }

    public void setLocationQuantity(int quantity) {
        locationQuantity = quantity;
        Log.d("AdSdk", "location quantity " + quantity);
    }

    public Activity getActivity() { return activity; }
    public boolean isShown() { return shown; }
    public int getLocationQuantity() { return locationQuantity; }
}
