/*
 * Callback handing the implementer a list of expandable parent groups when clicked.
 */
package com.renbevia.scopeprice.Interfaces;

import com.renbevia.scopeprice.Classes.ExpandableParent;

import java.util.List;

public interface filterSelected {
    void onClicked(List<ExpandableParent> expandableParents);
}
