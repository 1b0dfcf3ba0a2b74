package com.renbevia.scopeprice.Interfaces;

/**
 * Asks the implementer to reload, given a category and a title.
 */
public interface ReloadListener {
    void reload(String category, String title);
}
