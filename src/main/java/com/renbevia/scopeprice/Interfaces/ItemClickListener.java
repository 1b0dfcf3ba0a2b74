package com.renbevia.scopeprice.Interfaces;

/**
 * Reports a clicked product; both the ID and the price arrive as strings.
 */
public interface ItemClickListener {
    void itemClicked(String productID, String sitePrice);
}
