/* Stand-in for the Vserv ad SDK (ad service): the controller of a rendered banner. */
package mobi.vserv.android.ads;

public class VservController {
    private int refresh;

    public void setRefresh(int seconds) { refresh = seconds; }
    public void stopRefresh() { refresh = 0; }
    public int getRefresh() { return refresh; }
}
