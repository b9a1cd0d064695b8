/* Stand-in for the Vserv ad SDK (ad service): renderAd was given a container that has views. */
package mobi.vserv.android.ads;

public class ViewNotEmptyException extends Exception {
    public ViewNotEmptyException(String message) {
        super(message);
    }
}
