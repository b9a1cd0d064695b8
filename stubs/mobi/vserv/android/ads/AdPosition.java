/* Stand-in for the Vserv ad SDK (ad service): where a managed ad shows. */
package mobi.vserv.android.ads;

public enum AdPosition { START }
