/*
 * Mutable holder for one product's price summary: a flag for whether an offer summary was present,
 * five price entries each held as a ValueOfAmazon, and a detail-page URL string. Every field has a
 * plain getter and setter with no checks, so any entry may be null until it is set.
 */
package com.renbevia.scopeprice.Classes;

public class AmazonItem {

    /**
     * Defaults to false until setHasOffersummary is called, since no constructor sets it.
     */
    private boolean hasOffersummary;
    private ValueOfAmazon List;
    private ValueOfAmazon LowestNew;
    private ValueOfAmazon LowestUsed;
    private ValueOfAmazon LowestCollectible;
    private ValueOfAmazon LowestRefubrished;
    /**
     * Stored exactly as passed; no format check is made.
     */
    private String DetailsUrl;

    public boolean isHasOffersummary() {
        return hasOffersummary;
    }

    public void setHasOffersummary(boolean hasOffersummary) {
        this.hasOffersummary = hasOffersummary;
    }

    public ValueOfAmazon getList() {
        return List;
    }

    public void setList(ValueOfAmazon list) {
        List = list;
    }

    public ValueOfAmazon getLowestNew() {
        return LowestNew;
    }

    public void setLowestNew(ValueOfAmazon lowestNew) {
        LowestNew = lowestNew;
    }

    public ValueOfAmazon getLowestUsed() {
        return LowestUsed;
    }

    public void setLowestUsed(ValueOfAmazon lowestUsed) {
        LowestUsed = lowestUsed;
    }

    public ValueOfAmazon getLowestCollectible() {
        return LowestCollectible;
    }

    public void setLowestCollectible(ValueOfAmazon lowestCollectible) {
        LowestCollectible = lowestCollectible;
    }

    public ValueOfAmazon getLowestRefubrished() {
        return LowestRefubrished;
    }

    public void setLowestRefubrished(ValueOfAmazon lowestRefubrished) {
        LowestRefubrished = lowestRefubrished;
    }

    public String getDetailsUrl() {
        return DetailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        DetailsUrl = detailsUrl;
    }
}
