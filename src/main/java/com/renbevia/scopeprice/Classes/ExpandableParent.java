/*
 * Groups a titled list of ExpandableChild options under the expandable RecyclerView library's
 * Parent contract, which reads the children through getChildList and the starting state through
 * isInitiallyExpanded. Selection is kept as positions into the child list, using the sentinels
 * given below. The expanded flag is kept by callers through setExpanded and plays no part in the
 * starting state.
 */
package com.renbevia.scopeprice.Classes;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * One filter group of FilterAdapter. selectedChild is -1 while no option is picked;
 * oldSelectedChild is -5 until an option has been picked once.
 */
public class ExpandableParent implements Parent<ExpandableChild> {

    private String title;
    private String subTitle;
    private List<ExpandableChild> childList;
    private int selectedChild = -1;
    private int oldSelectedChild = -5;
    private boolean expanded;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public List<ExpandableChild> getChildList() {
        return childList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits by the caller show
     * through getChildList.
     */
    public void setChildObjectList(List<ExpandableChild> childList) {
        this.childList = childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every group starts collapsed, whatever the expanded field holds.
        return false;
    }

    public int getSelectedChild() {
        return selectedChild;
    }

    public void setSelectedChild(int selectedChild) {
        this.selectedChild = selectedChild;
    }

    public int getOldSelectedChild() {
        return oldSelectedChild;
    }

    public void setOldSelectedChild(int oldSelectedChild) {
        this.oldSelectedChild = oldSelectedChild;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
