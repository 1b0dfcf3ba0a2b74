/*
 * Pairs a filter title with a filter-type string, both written through setters.
 */
package com.renbevia.scopeprice.Classes;

public class Filters {

    private String title;
    private String filterType;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
}
