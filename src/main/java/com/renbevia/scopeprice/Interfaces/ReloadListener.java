package com.renbevia.scopeprice.Interfaces;

/**
 * Asks the implementer to reload for another site, given its site id and its global id.
 */
public interface ReloadListener {
    void reload(String siteId, String globalId);
}
