/* Stand-in for the 9Game payment SDK (billing service): a product of the store's catalogue. */
package com.ninegame.payment.sdk;

public class Product {
    private String name, id, price, type;

    public String getName() { return name; }
    public String getId() { return id; }
    public String getPrice() { return price; }
    public String getType() { return type; }
}
