/*
 * Holds one named charge row with its amount, rate and currency, each kept as the string it was
 * set to and empty by default.
 */
package com.pelvofen;

/**
 * One tax (taxesList[]) or fee (feelist[], rate "-1") row of an order.
 */
public class TaxAmount {

    private String amount = "";
    private String taxName = "";
    /**
     * The rate is text, not a number; this class gives no rate value any special handling.
     */
    private String taxRate = "";
    private String currency = "";

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
