/*
 * Callback asking the implementer to show the given fragment in place of the current one.
 */
package com.renbevia.scopeprice.Interfaces;

import android.support.v4.app.Fragment;

public interface FragmentChangeListener {
    void replaceFragment(Fragment fragmentName);
}
