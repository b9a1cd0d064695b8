/* Stand-in for the Vserv ad SDK (ad service): a loaded full-screen ad; shows nothing real. */
package mobi.vserv.android.ads;

import android.content.Context;

public class VservAd {
    private final VservManager manager;
    private String zoneId;

    VservAd(VservManager manager, String zoneId) {
        this.manager = manager;
        this.zoneId = zoneId;
    }

    public void setZoneId(String zoneId) { this.zoneId = zoneId; }

    public void overlay(Context context, AdType type) {
        manager.show(zoneId, type);
    }
}
