package com.renbevia.scopeprice.Interfaces;

/**
 * Reports a clicked product by its item id and its title.
 */
public interface ItemClickListener {
    void itemClicked(String itemId, String itemTitle);
}
