/* Stand-in for the 9Game payment SDK (billing service): what the SDK answers to. */
package com.ninegame.payment.sdk;

public interface SDKCallbackListener {
    void onSuccessful(int code, Response response);

    void onErrorResponse(SDKError error);
}
