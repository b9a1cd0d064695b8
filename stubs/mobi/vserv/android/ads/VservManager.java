/*
 * Stand-in for the Vserv ad SDK (an ad service that is not rebuilt here): fills every non-empty
 * zone, shows an ad by logging it and keeping what was shown, and renders a banner as a plain
 * placeholder view.
 */
package mobi.vserv.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VservManager {
    private static VservManager instance;

    private AdPosition showAt;
    private boolean cacheNextAd;
    private String shown;
    private VservController banner;

    public static synchronized VservManager getInstance(Context context) {
        if (instance == null)
            instance = new VservManager();
        return instance;
    }

    public void getAd(String zoneId, AdOrientation orientation, AdLoadCallback callback) {
        if (TextUtils.isEmpty(zoneId))
            callback.onNoFill();
        else
            callback.onLoadSuccess(new VservAd(this, zoneId));
    }

    public void setShowAt(AdPosition position) { showAt = position; }
    public void setCacheNextAd(boolean cache) { cacheNextAd = cache; }

    public void displayAd(String zoneId, AdType type) { show(zoneId, type); }
    public void displayAd(String zoneId, AdOrientation orientation) { show(zoneId, orientation); }

    void show(String zoneId, Object how) {
        shown = how + " " + zoneId;
        Log.d("VservManager", "showing " + shown);
    }

    public VservController renderAd(String zoneId, RelativeLayout container) throws ViewNotEmptyException {
        if (container.getChildCount() > 0)
            throw new ViewNotEmptyException("The ad container already holds a view");
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.rgb(255, 193, 7));
        container.addView(placeholder, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        banner = new VservController();
        return banner;
    }

    public synchronized void release(Context context) {
        instance = null;
        Log.d("VservManager", "released");
    }

    public AdPosition getShowAt() { return showAt; }
    public boolean isCacheNextAd() { return cacheNextAd; }
    public String getShown() { return shown; }
    public VservController getBanner() { return banner; }
}
