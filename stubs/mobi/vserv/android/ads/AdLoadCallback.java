/* Stand-in for the Vserv ad SDK (ad service): what getAd answers to. */
package mobi.vserv.android.ads;

public interface AdLoadCallback {
    void onLoadSuccess(VservAd ad);

    void onNoFill();

    void onLoadFailure();
}
