/*
 * Holds one deal as shown in a deals list: its title, item id, current and earlier price,
 * discount, image, currency and remaining time. Every field is a string, so price, oldPrice and
 * discount carry whatever text was set. Nothing here relates them to each other or checks that the
 * discount agrees with the two prices.
 */
package com.renbevia.scopeprice.Classes;

public class Products {

    private String title;
    private String itemId;
    private String price;
    /**
     * The earlier price, shown next to price; DealsTest expects it drawn struck through.
     */
    private String oldPrice;
    private String discount;
    private String image;
    private String currency;
    private String time_left;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTime_left() {
        return time_left;
    }

    public void setTime_left(String time_left) {
        this.time_left = time_left;
    }
}
