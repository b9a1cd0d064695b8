package com.ninegame.payment.sdk;

/** For tests alone: a store that answers each payment as paid. */
public class PaidStore extends SDKCore {

    @Override
    Response charge(String productId) {
        return new Response(101, "{\"PRO_NAME\":\"" + productId + "\",\"PRO_TYPE\":\"MANAGED\"}", 1);
    }

    public static void payWhile(Runnable run) {
        SDKCore unpaid = store;
        store = new PaidStore();
        try {
            run.run();
        } finally {
            store = unpaid;
        }
    }
}
