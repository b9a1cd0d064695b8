/*
 * Drives the game's ad helpers (DiscoveryItem, VservHelper) in a started game and checks what the
 * stub ad SDKs recorded. Before each test, start() launches the game, finds the banner container
 * and releases the Vserv manager. This gives every test a new VservManager singleton with nothing
 * shown, no banner and no settings left over from an earlier test.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmerio.AppTest;
import com.elmerio.CutTheBox;
import com.elmerio.ninegames.DiscoveryItem;
import com.iinmobi.adsdk.AdSdk;

import mobi.vserv.android.ads.AdPosition;
import mobi.vserv.android.ads.VservManager;

import org.junit.Before;
import org.junit.Test;

public class AdsTest extends AppTest {
    private CutTheBox game;
    private RelativeLayout banner;

    @Before
    public void start() {
        game = startGame();
        // Takes the first child of the content view's first child, so it assumes the game's root
        // layout is a ViewGroup whose first child is a RelativeLayout.
        banner = (RelativeLayout) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        VservManager.getInstance(game).release(game);
    }

    @Test
    public void discoveryItemIsShownHiddenAndPlaced() {
        AdSdk sdk = AdSdk.getInstance();
        DiscoveryItem.startDiscoveryItem();
        assertTrue(sdk.isShown());
        assertSame(game, sdk.getActivity());
        DiscoveryItem.stopDiscoveryItem();
        assertFalse(sdk.isShown());
        DiscoveryItem.setDiscoveryItemPos();
        assertEquals(2, sdk.getLocationQuantity());
    }

    @Test
    public void interstitialIsShownOrDismissedWhenNotFilled() {
        VservHelper.loadAdIntertial();
        assertEquals("INTERSTITIAL YOUR_VSERV_INTERSTITIAL_ZONE_ID", VservManager.getInstance(game).getShown());

        // With an empty zone, the stub's getAd calls onNoFill. The test expects the next load to
        // take that path, and the game's first GameEngine log is then onDismissAd().
        new VservHelper(game, banner, "", "YOUR_VSERV_BANNER_ZONE_ID");
        VservHelper.loadAdIntertial();
        assertEquals("onDismissAd()", logged("GameEngine").get(0));
    }

    @Test
    public void managedFullAdShowsItsFeedTypeOnly() {
        VservHelper.showManagedFullAds(3, true);
        VservManager manager = VservManager.getInstance(game);
        // The stub's show records how the ad was shown followed by its zone, so LANDSCAPE here
        // means the orientation overload of displayAd was used.
        assertEquals("LANDSCAPE YOUR_VSERV_INTERSTITIAL_ZONE_ID", manager.getShown());
        assertTrue(manager.isCacheNextAd());
        assertEquals(AdPosition.START, manager.getShowAt());

        // Release gives a new manager with nothing shown, so the null below proves that
        // showManagedFullAds(5, false) displays nothing.
        manager.release(game);
        VservHelper.showManagedFullAds(5, false);
        assertNull(VservManager.getInstance(game).getShown());
    }

    @Test
    public void bannerIsRefreshedUntilStoppedAndTheManagerReleased() {
        VservHelper.showManagedBannerAds();
        VservManager manager = VservManager.getInstance(game);
        // The stub's renderAd adds its "Ad" placeholder as the container's first child and keeps
        // the controller returned by getBanner.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        assertEquals(30, manager.getBanner().getRefresh());

        VservHelper.stopAdRefresh();
        assertEquals(0, banner.getChildCount());
        assertEquals(0, manager.getBanner().getRefresh());

        // After releseAd, getInstance builds a new manager, so assertNotSame shows that the helper
        // released the old one.
        VservHelper.showManagedFullAds(1, false);
        VservHelper.releseAd();
        assertNotSame(manager, VservManager.getInstance(game));
    }
}
