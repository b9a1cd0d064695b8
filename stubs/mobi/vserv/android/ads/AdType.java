/* Stand-in for the Vserv ad SDK (ad service): an ad's type. */
package mobi.vserv.android.ads;

public enum AdType { INTERSTITIAL, OVERLAY }
