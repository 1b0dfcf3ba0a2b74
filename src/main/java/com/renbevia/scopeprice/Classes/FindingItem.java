/*
 * Carries one search result: its name, item id, image reference, shipping text, and its price with
 * currency. Every field is a string, so price and currency are kept as plain text. Nothing here
 * parses or checks them, and any field that was never set reads back as null.
 */
package com.renbevia.scopeprice.Classes;

public class FindingItem {

    private String name;
    private String itemId;
    private String image;
    private String shippingInfo;
    private String price;
    private String currency;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShippingInfo() {
        return shippingInfo;
    }

    public void setShippingInfo(String shippingInfo) {
        this.shippingInfo = shippingInfo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
