/*
 * Callback reporting the single chosen site to the implementer as a Sites object.
 */
package com.renbevia.scopeprice.Interfaces;

import com.renbevia.scopeprice.Classes.Sites;

public interface siteSelected {
    void onClicked(Sites site);
}
