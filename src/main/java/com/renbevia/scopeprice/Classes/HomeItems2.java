/*
 * Mutable pair of strings, an image link and a redirect link, each with an unchecked getter and
 * setter; both stay null until set.
 */
package com.renbevia.scopeprice.Classes;

public class HomeItems2 {


    private String imageLink;
    private String reDirectLink;

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getReDirectLink() {
        return reDirectLink;
    }

    public void setReDirectLink(String reDirectLink) {
        this.reDirectLink = reDirectLink;
    }
}
