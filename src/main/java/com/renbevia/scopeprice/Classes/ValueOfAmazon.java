/*
 * Mutable record of one price entry: a name, an integer amount, a currency string and a
 * preformatted price string, each with an unchecked getter and setter.
 */
package com.renbevia.scopeprice.Classes;

public class ValueOfAmazon {
    private String Name;
    /**
     * Held as an int that defaults to 0 until set; nothing here ties it to FormattedPrice.
     */
    private int Amount;
    private String Currency;
    private String FormattedPrice;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getFormattedPrice() {
        return FormattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        FormattedPrice = formattedPrice;
    }
}
