/*
 * Bridges a game's native code to a payment SDK. init() copies app credentials and the item
 * catalogue from a StoreAsset and builds the handler, open() starts the SDK with those
 * credentials, and buyMarketItem() looks up a catalogued item and asks the SDK to pay for it. SDK
 * results arrive through the SDKCallbackListener methods, which turn them into Message codes and
 * post them to the static handler, whose handleMessage calls the native onPurchaseSetup,
 * onPurchaseError or onPurchaseSuccess. Most state is static and the two instance flags are read
 * through the single mBillingManager, so init() must run before open(), buyMarketItem() or
 * close().
 */
package com.elmerio.ninegames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ninegame.payment.sdk.Product;
import com.ninegame.payment.sdk.Response;
import com.ninegame.payment.sdk.SDKCallbackListener;
import com.ninegame.payment.sdk.SDKCore;
import com.ninegame.payment.sdk.SDKError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A billing manager for 9Games market items.
 */

public class BillingNineGames implements SDKCallbackListener {

    // Payment error
    public static final int PAYMENT_FAILED = 4;

    // General response
    public static final int BILLING_ERROR  = 5;

    // Payment success
    public static final int PAYMENT_SUCCESSFUL  = 3;
    /**
     * Handler code posted when the SDK reports response type 100; handleMessage maps it to the
     * native onPurchaseSetup.
     */
    private static final int BILLING_INIT_SUCCESS = 1;
    private static final int BILLING_INIT_FAILED  = 2;

    // Values set during init
    private static String mAppId = null;
    /**
     * Copied from the StoreAsset by init(); the id and both keys go into the intent handed to the
     * SDK at open(), and the name into each purchase intent.
     */
    private static String mAppName = null;
    private static String mPreKey = null;
    private static String mPubKey = null;

    /**
     * Used for the SDK calls, the UI-thread toasts and the connectivity check; while it is null,
     * isNetworkAvailable() returns false.
     */
    private static Activity mActivity = null;
    /**
     * The one listener instance given to the SDK; every static method dereferences it, so init()
     * must have set it first.
     */
    private static BillingNineGames mBillingManager = null;

    /**
     * Implemented in native code and called from handleMessage on the handler's thread once the
     * SDK reports initialisation, a failed payment or a successful payment.
     */
    native void onPurchaseSetup();
    native void onPurchaseError(String msg);
    native void onPurchaseSuccess(String itemId);

    /**
     * Built in initHandler() during init(); the SDK callbacks post to it so the native callbacks
     * run on the thread whose Looper it was created with.
     */
    private static Handler handler;
    private static String TAG = "9GameBillingManager";

    //Store handle
    private static StoreItem[] mStoreItems = null;
    /**
     * Item chosen by the latest buyMarketItem(); its id is what onPurchaseSuccess reports.
     */
    private static StoreItem mStoreItem = null;
    /**
     * Credential intent built by init(); open() does nothing with the SDK while it is null.
     */
    private static Intent mIntent = null;
    /**
     * Set true when the SDK is started or a payment begins, and false after any SDK callback or
     * close().
     */
    private boolean mIsRunning = false;
    /**
     * Tells onErrorResponse whether an error belongs to a purchase; set by buyMarketItem and
     * cleared only by a type 101 or 102 response.
     */
    private boolean mPurchaseRequested = false;

    /**
     * Construction
     */

    private BillingNineGames() {}

    /**
     * Stores everything at class level, so a second call replaces the credentials, catalogue,
     * manager and handler. The asset's id and keys must be non-null because isEmpty() is called on
     * them; empty values are only logged and setup carries on.
     */
    public static void init(final Activity activity, StoreAsset asset) {
            mActivity = activity;
            mAppId = asset.getAppId();
            mAppName = asset.getAppName();
            mPreKey = asset.getPrivateKey();
            mPubKey = asset.getPublicKey();
            mStoreItems = asset.getStoreItems();
            mBillingManager = new BillingNineGames();

            if (mAppId.isEmpty())
                complain("Appid  is empty. Make sure you have setup a unique key.");

            if (mPreKey.isEmpty())
                complain("PreKey  is empty. Make sure you have setup a unique key.");

            if (mPubKey.isEmpty())
                complain("PubKey  is empty. Make sure you have setup a unique key.");

            // Packs the credentials under app_id, private_key and public_key; the intent is only
            // kept here, and open() passes it to SDKCore.initSDK.
            Intent intent = new Intent();
            intent.putExtra("app_id", mAppId);
            intent.putExtra("private_key", mPreKey);
            intent.putExtra("public_key", mPubKey);
            mIntent = intent;
            // The handler has to exist before open(), because the SDK callbacks post to it.
            mBillingManager.initHandler();
    }


    /**
     * Offline, it only shows a toast, posted through runOnUiThread so it works whichever thread
     * calls open(); nothing is started.
     */
    public static void open() {
        if (mBillingManager.isNetworkAvailable() == false) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Please check your network conn.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The SDK's answer comes back through onSuccessful or onErrorResponse on
            // mBillingManager, which is registered here as the listener.
            if (mIntent != null) {
                Log.d(TAG, "Open store is called, initialize store");
                SDKCore.initSDK(mActivity, mIntent, mBillingManager);
                mBillingManager.mIsRunning = true;
            }
        }
    }

    /**
     * Calls exitSDK even if open() never ran, but mBillingManager must be non-null, so init() must
     * have run.
     */
    public static void close() {
        Log.d(TAG, "Close store is called, closing store");
        SDKCore.exitSDK(mActivity);
        mBillingManager.mIsRunning = false;
    }

    /**
     * Market Facade to abstract the market item related API
     */


    public static void buyMarketItem(String productId) {
        Log.d(TAG, "entering buyMarketItem");

        // Returns before touching the catalogue, so no purchase state changes while offline.
        if (mBillingManager.isNetworkAvailable() == false) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Please check your network conn.", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        boolean isRunning = mBillingManager.mIsRunning;

        // Find the item in store item list
        boolean itemFound = false;

        // Linear search by exact id where the first match wins; mStoreItems must be non-null, and
        // when nothing matches mStoreItem keeps its earlier value.
        for (StoreItem si : mStoreItems) {
            if (si.getItemId().equals(productId)) {
                mStoreItem = si;
                itemFound = true;
                Log.d(TAG, "buying item : " + productId);
                break;
            }
        }

        if (itemFound) {
            Log.d(TAG, "Item is available in inventory id = " + productId);

            // The purchase intent carries only the app name and product id; for example,
            // buyMarketItem("coins_100") with a matching item sends product_id coins_100.
            Intent intent = new Intent();
            intent.putExtra("app_name", mAppName);
            intent.putExtra("product_id", mStoreItem.getItemId());

            try {
                // Both flags are set before pay(), so onErrorResponse classes any error that
                // follows as PAYMENT_FAILED; if pay() throws, the exception is only logged and the
                // flags stay set.
                mBillingManager.mIsRunning = true;
                mBillingManager.mPurchaseRequested = true;
                SDKCore.pay(mActivity, intent, mBillingManager);
            } catch (Exception e) {
                e.printStackTrace();
                complain(e.toString());
            }
        } else {
            complain("Item not found in asset");
        }
    }


    /**
     * Implements SDKCallbackListener for payment callbacks and response handler
     */

    @Override
    public void onErrorResponse(SDKError Msg){
        // Logs each view of the error, then posts PAYMENT_FAILED if a purchase is pending or
        // BILLING_ERROR otherwise; mPurchaseRequested is left as it is, so it keeps classing later
        // errors until a type 101 or 102 response clears it.
        mBillingManager.mIsRunning = false;
        complain("onErrorResponse recieved");
        complain("======getCode " + Msg.getCode());
        complain("======getLocalizedMessage " + Msg.getLocalizedMessage());
        complain("======getMessage " + Msg.getMessage());
        complain("======hashCode " + Msg.hashCode());
        complain("======toString " + Msg.toString());

        //Report the error
        Message msg = new Message();
        if (mBillingManager.mPurchaseRequested == true) {
            msg.what = PAYMENT_FAILED;
        } else {
            msg.what = BILLING_ERROR;
        }
        // The SDKError itself is the payload; handleMessage turns it into text with toString() for
        // the log and for onPurchaseError.
        msg.obj = (SDKError) Msg;
        handler.sendMessage(msg);

    }

    @Override
    public void onSuccessful(int code, Response response) {
        // The code argument is not used; routing depends only on response.getType(), and a null
        // response or any type other than 100, 101 or 102 posts nothing.
        mBillingManager.mIsRunning = false;

        if (response != null) {
            switch (response.getType()) {
                case 100:
                    //Init success
                    Message msgInitSuccess = new Message();
                    msgInitSuccess.what = BILLING_INIT_SUCCESS;
                    handler.sendMessage(msgInitSuccess);
                    break;
                case 101:
                    mBillingManager.mPurchaseRequested = false;
                    // The response message is overwritten with "00" on purchase success and "01"
                    // on failure; obj then carries the response data and arg1 its status.
                    response.setMessage("00");
                    //Purchase success
                    Message msgPaySuccess = new Message();
                    msgPaySuccess.what = PAYMENT_SUCCESSFUL;
                    msgPaySuccess.obj = response.getData();
                    msgPaySuccess.arg1 = response.getStatus();
                    handler.sendMessage(msgPaySuccess);
                    break;
                case 102:
                    mBillingManager.mPurchaseRequested = false;
                    response.setMessage("01");
                    //Purchase failed
                    Message msgPayError = new Message();
                    msgPayError.what = PAYMENT_FAILED;
                    msgPayError.obj = response.getData();
                    msgPayError.arg1 = response.getStatus();
                    handler.sendMessage(msgPayError);
                    break;
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so init() must run
     * on a thread that has one, such as the UI thread.
     */
    private void initHandler() {
      handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {

            switch (msg.what) {
                case BILLING_INIT_SUCCESS:
                    //Init success
                    mBillingManager.onPurchaseSetup();
                    break;
                // msg.obj is either an SDKError or the purchase response data, and it must be
                // non-null; its text becomes the error passed to native code.
                case PAYMENT_FAILED:
                    String errorMessagePurchase = msg.obj.toString();
                    complain(errorMessagePurchase);
                    mBillingManager.onPurchaseError(errorMessagePurchase);
                    break;
                case PAYMENT_SUCCESSFUL:
                    // The JSON parse only logs PRO_NAME and PRO_TYPE; a parse failure or a missing
                    // key is caught and printed, and the success callback below still runs.
                    try {
                        String str = msg.obj.toString();
                        JSONObject myjson = new JSONObject(str);
                        String myProdName = myjson.getString("PRO_NAME");
                        String myProdType = myjson.getString("PRO_TYPE");
                        Log.d(TAG, "PAYMENT_SUCCESSFUL HANDLER == PRODUCT_NAME = "+ myProdName + "PRODUCT_TYPE = " +myProdType);

                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    // Reports the item last selected in buyMarketItem, not an id taken from the
                    // response data.
                    mBillingManager.onPurchaseSuccess(mStoreItem.getItemId());

                    break;
                // General SDK errors are only logged, and native code gets no callback for them.
                case BILLING_ERROR:
                    String errorMessageBillingError = msg.obj.toString();
                    complain(errorMessageBillingError);
                    break;
             }
         }
      };
    }

    /**
     * Only writes an error-level log line with a shared prefix; nothing is shown to the user.
     */
    static void complain(String message) {
        Log.e(TAG, "**** BillingManager Error: " + message);
    }


    /**
     * Prints to standard output a PRODUCT_LIST_AVAILABLE header and then the fields of every
     * Product the SDK lists; if the list is null, it prints a notice followed by just the header.
     */
    void getProductList() {

        List<String> productList = new ArrayList<String>();
        productList.add("PRODUCT_LIST_AVAILABLE");

        if(SDKCore.getProductList() != null) {

            // Each product yields six lines: a separator with its index, then its name, id, price,
            // type and toString().
            for( int i = 0; i < SDKCore.getProductList().size(); i++) {
                productList.add("Produt Number " +i+ " INFO=======================");
                productList.add("getName " + ((Product) SDKCore.getProductList().get(i)).getName());
                productList.add("getId   " + ((Product) SDKCore.getProductList().get(i)).getId());
                productList.add("getPri  " + ((Product) SDKCore.getProductList().get(i)).getPrice());
                productList.add("getType " + ((Product) SDKCore.getProductList().get(i)).getType());
                productList.add("toStr   " + ((Product) SDKCore.getProductList().get(i)).toString());
            }
        } else {
            System.out.println("SDK PRODUCT LIST IS NULL");
        }
        for (int i = 0; i < productList.size(); i++)
        {
            System.out.println(productList.get(i).toString());
        }
    }

    /**
     * Returns false when mActivity is unset or when there is no active, connected network; the
     * result reflects connectivity at the moment of the call only.
     */
    public boolean isNetworkAvailable() {
        boolean isAvailable = false;
        if (mActivity != null) {
            ConnectivityManager manager =
                    (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if(info!= null && info.isConnected())
                isAvailable = true;
            else
                isAvailable = false;
        }
        return isAvailable;
    }
}
