/*
 * Reuses the main screen as it is, except that the search field is focused once the parent's
 * onCreate has run.
 */
package com.renbevia.scopeprice;

import android.os.Bundle;

/**
 * Opened by the search bar's container: the main screen with the search field focused.
 */
public class Search extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editTextSearch.requestFocus();
    }
}
