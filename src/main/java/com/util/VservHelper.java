/*
 * Wraps an ads library for one Android activity. The constructor stores the activity, its context,
 * the ad unit ids and a banner container in static fields, and static methods then use them to
 * show interstitial, full-screen and auto-refreshing banner ads. The shared instance vservHelper
 * holds the manager, the loaded ad and the banner controller between calls. The constructor must
 * run before any static method, because each of them uses activity or actContext. When the
 * interstitial path ends without showing an ad, it reports this through the native onDismissAd.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmerio.CutTheBox;

import mobi.vserv.android.ads.AdLoadCallback;
import mobi.vserv.android.ads.AdOrientation;
import mobi.vserv.android.ads.AdPosition;
import mobi.vserv.android.ads.AdType;
import mobi.vserv.android.ads.ViewNotEmptyException;
import mobi.vserv.android.ads.VservAd;
import mobi.vserv.android.ads.VservController;
import mobi.vserv.android.ads.VservManager;

public class VservHelper {

	public VservHelper() {
	}

	public static VservHelper vservHelper = new VservHelper();
	/**
	 * These are the feedType codes for showManagedFullAds. Any other value matches no case, so
	 * nothing is displayed.
	 */
	private static final int Interstitials = 1, Overlay = 2, Landscape = 3,
			Portrait = 4;

	static String adUnitId;
	private static String adBannerId;
	private static Activity activity;
	private static RelativeLayout adView;
	/**
	 * Controller of the current banner. showManagedBannerAds sets it and stopAdRefresh clears it.
	 */
	private VservController vController;

	VservManager adMgr;
	VservAd adObj;

	/**
	 * Called on vservHelper whenever an interstitial request fails, gets no fill or throws.
	 */
	public native void onDismissAd();

	private native void onFailedAd();

	static Context actContext;

	public VservHelper(Context context, RelativeLayout relative,
			String tokenId, String bannerId) {
		// The cast throws ClassCastException unless the context is a CutTheBox activity.
		activity = (CutTheBox) context;
		actContext = context;
		adUnitId = tokenId;
		adBannerId = bannerId;
		adView = relative;
	}

	/**
	 * Load Interstatial Ads
	 */
	public static void loadAdIntertial() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This already runs on the UI thread, so runOnUiThread inside stopAdRefresh runs
				// its cleanup at once, before the request.
				try {
					// remove if any vservAd previoulsy present
					stopAdRefresh();
					// get and Instance of the Vserv Manager
					vservHelper.adMgr = VservManager.getInstance(actContext);
					// trigger full screen ad with zone Id and Orientation
					vservHelper.adMgr.getAd(adUnitId, AdOrientation.PORTRAIT,
							new AdLoadCallback() {

								@Override
								public void onLoadSuccess(VservAd vad) {
									vservHelper.adObj = vad;
									// remove previous
									stopAdRefresh();
									if (vservHelper.adObj != null) {
										vservHelper.adObj
												.setZoneId(adUnitId);
										vservHelper.adObj.overlay(
												actContext,
												AdType.INTERSTITIAL);

									}
								}

								@Override
								public void onNoFill() {
									vservHelper.onDismissAd();
								}

								@Override
								public void onLoadFailure() {
									vservHelper.onDismissAd();
								}
							});
				} catch (IllegalStateException act_ise) {
					// An exception while requesting is treated like a no-fill, so native code is
					// always told the ad is gone.
					vservHelper.onDismissAd();
				} catch (Exception act_exe) {
					vservHelper.onDismissAd();
				}
			}
		});
	}

	/**
	 * stop and Remove any existing Ad
	 */

	public static void stopAdRefresh() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (vservHelper.vController != null) {
						// stop the Refresh
						vservHelper.vController.stopRefresh();
						// Dropping the reference means a later call won't stop the same controller
						// again.
						vservHelper.vController = null;
					}
					// remove the relative view
					if (adView != null) {
						adView.removeAllViews();
					}
				} catch (IllegalStateException e) {

				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Release The Ad
	 */

	public static void releseAd() {
		try {
			// Only releases if a show method obtained a manager earlier. The release goes through
			// getInstance rather than adMgr.
			if (vservHelper.adMgr != null) {
				VservManager.getInstance(actContext).release(actContext);
			}
		} catch (IllegalStateException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Full Screen Ads
	 * 
	 * @param feedType
	 *            --> to specify which type of ad to feth {Interstitial = 1 ,
	 *            Overlay = 2 ,Landscape =3, Portrait = 4}
	 * @param enableCacheing
	 *            --> to cache the next ad
	 */

	public static void showManagedFullAds(int feedType, Boolean enableCacheing) {
		// Unlike the other show methods, this runs on the calling thread.
		vservHelper.adMgr = VservManager.getInstance(actContext);
		vservHelper.adMgr.setShowAt(AdPosition.START);
		vservHelper.adMgr.setCacheNextAd(enableCacheing.booleanValue());
		// For example, feedType 3 shows a landscape ad and feedType 1 shows an interstitial.
		switch (feedType) {
		case Interstitials:
			vservHelper.adMgr.displayAd(adUnitId, AdType.INTERSTITIAL);
			break;
		case Overlay:
			vservHelper.adMgr.displayAd(adUnitId, AdType.OVERLAY);
			break;
		case Landscape:
			vservHelper.adMgr.displayAd(adUnitId, AdOrientation.LANDSCAPE);
			break;
		case Portrait:
			vservHelper.adMgr.displayAd(adUnitId, AdOrientation.PORTRAIT);
			break;
		}
	}

	/**
	 * Showing Banner Ads With auto Refresh Feature (refresh set to 30)
	 */
	public static void showManagedBannerAds() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					//remove any earlier vservAdview if prsent
					if (adView != null) {
						// Emptied first so the new banner replaces the old one. If rendering still
						// raises ViewNotEmptyException, its message is shown.
						adView.removeAllViews();
					}
					VservManager vservManager = VservManager.getInstance(actContext);
					try {
						vservHelper.vController = vservManager.renderAd(adBannerId,
								adView);
						if (vservHelper.vController != null) {

							// A refresh value of 30 is set only when a controller was returned.
							vservHelper.vController.setRefresh(30);
						}
					} catch (ViewNotEmptyException vne) {

						Toast.makeText(actContext, vne.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (IllegalStateException act_ise) {

					// Errors here only show as short toasts. Unlike the interstitial path, nothing
					// is reported to native code.
					Toast.makeText(actContext, act_ise.getMessage(),
							Toast.LENGTH_SHORT).show();

				} catch (Exception act_exe) {
					Toast.makeText(actContext, act_exe.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
}
