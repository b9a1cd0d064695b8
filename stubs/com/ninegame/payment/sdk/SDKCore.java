/*
 * Stand-in for the 9Game payment SDK (a billing service that is not rebuilt here): no payment is
 * ever taken; every pay answers unpaid.
 */
package com.ninegame.payment.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SDKCore {
    private static final String TAG = "SDKCore";

    /** The store that answers pay. */
    static SDKCore store = new SDKCore();
    private static List<Product> products = null;

    public static void initSDK(Activity activity, Intent intent, SDKCallbackListener listener) {
        for (String key : new String[] {"app_id", "private_key", "public_key"}) {
            if (TextUtils.isEmpty(intent.getStringExtra(key))) {
                listener.onErrorResponse(new SDKError(1, key + " is missing"));
                return;
            }
        }
        products = new ArrayList<Product>();
        Log.d(TAG, "initSDK " + intent.getStringExtra("app_id"));
        listener.onSuccessful(0, new Response(100, null, 0));
    }

    public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) {
        String productId = intent.getStringExtra("product_id");
        if (products == null) {
            listener.onErrorResponse(new SDKError(2, "SDK is not initialised"));
            return;
        }
        Log.d(TAG, "pay " + productId);
        listener.onSuccessful(0, store.charge(productId));
    }

    /** Answers unpaid: type 102 with the product asked for and a failure status. */
    Response charge(String productId) {
        return new Response(102, "{\"product_id\":" + JSONObject.quote(productId) + "}", 0);
    }

    public static void exitSDK(Activity activity) {
        products = null;
        Log.d(TAG, "exitSDK");
    }

    public static List<Product> getProductList() {
        return products;
    }
}
