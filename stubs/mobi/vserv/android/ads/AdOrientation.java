/* Stand-in for the Vserv ad SDK (ad service): an ad's orientation. */
package mobi.vserv.android.ads;

public enum AdOrientation { PORTRAIT, LANDSCAPE }
