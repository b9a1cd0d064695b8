/*
 * Pairs a catalogue item id with its Type, both set only in the constructor; BillingNineGames
 * matches purchases by id alone.
 */
package com.elmerio.ninegames;

public class StoreItem {

    public enum Type { MANAGED, UNMANAGED, SUBSCRIBED };
    private String itemId = null;
    private Type itemType = null;

    public StoreItem(String itemId, Type itemType){
        this.itemId = itemId;
        this.itemType = itemType;
    }
    public String getItemId() { return itemId; }
    public Type getItemType() { return itemType; }
}
