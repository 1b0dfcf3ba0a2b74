/*
 * Describes one selectable site: a display name and a short name, two id strings, an image and a
 * selected flag. The selected flag lives on each object, so a single choice across several sites
 * depends on callers clearing the flag on the others.
 */
package com.renbevia.scopeprice.Classes;

public class Sites {

    private String name;
    private String shortName;
    private String siteId;
    private String globalSiteId;
    private String image;
    /**
     * Starts false, the default Java gives an unset boolean field.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getGlobalSiteId() {
        return globalSiteId;
    }

    public void setGlobalSiteId(String globalSiteId) {
        this.globalSiteId = globalSiteId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
