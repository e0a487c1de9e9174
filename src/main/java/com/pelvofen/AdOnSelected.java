/*
 * Holds one chosen option with its id, name, price and currency, each filled through a setter;
 * price stays text and is never turned into a number.
 */
package com.pelvofen;

/**
 * One chosen add-on option, from addons[].addonsSelected[].
 */
public class AdOnSelected {

    private int id;
    private String name = "";
    private String price = "";
    private String currency = "";
    /**
     * Only read through getQuntyBlank; no method here assigns it, so it keeps its empty start
     * value.
     */
    private String quntyBlank = "";

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getQuntyBlank() {
        return quntyBlank;
    }
}
