/*
 * Plain holder for one category: a display name and the id string it is referred to by, both set
 * and read through bean accessors.
 */
package com.renbevia.scopeprice.Classes;

public class Categories {

    private String name;
    private String categoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
