/* Stand-in for the 9Game payment SDK (billing service): an error the SDK answers with. */
package com.ninegame.payment.sdk;

public class SDKError extends Exception {
    private final int code;

    SDKError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return code; }
}
