package com.elmerio.ninegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elmerio.AppTest;
import com.elmerio.CutTheBox;
import com.elmerio.GameStoreAsset;
import com.ninegame.payment.sdk.PaidStore;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends AppTest {
    private static final String ERROR = "**** BillingManager Error: ";
    private CutTheBox game;

    @Before
    public void start() {
        game = startGame();
    }

    private static String engineGot() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = logged("GameEngine");
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Test
    public void openSetsUpTheStore() {
        BillingNineGames.open();
        assertEquals("onPurchaseSetup()", engineGot());
    }

    @Test
    public void openWithoutAnAppIdEndsInTheBillingError() {
        BillingNineGames.init(game, new GameStoreAsset() {
            @Override
            public String getAppId() { return ""; }
        });
        BillingNineGames.open();

        assertNull(engineGot());
        List<String> complaints = logged("9GameBillingManager");
        assertTrue(complaints.contains(ERROR + "Appid  is empty. Make sure you have setup a unique key."));
        assertTrue(complaints.contains(ERROR + "com.ninegame.payment.sdk.SDKError: app_id is missing"));
    }

    @Test
    public void buyingAnItemEndsUnpaidUnlessTheStorePays() {
        BillingNineGames.open();
        BillingNineGames.buyMarketItem("remove_ads");
        assertEquals("onPurchaseError({\"product_id\":\"remove_ads\"})", engineGot());

        PaidStore.payWhile(() -> BillingNineGames.buyMarketItem("hint_pack"));
        assertEquals("onPurchaseSuccess(hint_pack)", engineGot());
    }

    @Test
    public void anUnknownItemOrNoNetworkIsNotPaidFor() {
        BillingNineGames.open();
        BillingNineGames.buyMarketItem("gold_coins");
        assertTrue(logged("9GameBillingManager").contains(ERROR + "Item not found in asset"));

        ConnectivityManager network = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        BillingNineGames.buyMarketItem("remove_ads");
        assertEquals("Please check your network conn.", ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("initSDK YOUR_9GAME_APP_ID"), logged("SDKCore"));
    }

    @Test
    public void buyingAfterCloseEndsInTheSdkError() {
        BillingNineGames.open();
        BillingNineGames.close();
        BillingNineGames.buyMarketItem("remove_ads");
        assertEquals("onPurchaseError(com.ninegame.payment.sdk.SDKError: SDK is not initialised)", engineGot());
    }
}
