/*
 * Holds one home entry: a caption text, an image link and a category id string, each written
 * through a bean setter.
 */
package com.renbevia.scopeprice.Classes;

public class HomeItems {

    private String text;
    private String imageLink;
    private String categoryId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
