/*
 * Callback reporting a chosen category along with the name of the calling activity.
 */
package com.renbevia.scopeprice.Interfaces;

import com.renbevia.scopeprice.Classes.Categories;

public interface CategorySelected {
    void onClickedCategory(Categories categories, String activityName);
}
