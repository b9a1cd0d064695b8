/*
 * Supplies the app credentials and item catalogue that BillingNineGames.init() copies and checks.
 */
package com.elmerio.ninegames;

public interface StoreAsset {
    public String getAppId();
    public String getAppName();
    public String getPublicKey();
    public String getPrivateKey();
    public StoreItem[] getStoreItems();
}
