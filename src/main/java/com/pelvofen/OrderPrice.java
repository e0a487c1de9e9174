/*
 * Holds one line item with its item text, quantity, unit price and subtotal, all as strings, plus
 * its add-on groups as a list of AdOnOrder. Nothing here computes subTotal from qty and unitPrice,
 * so each value is stored exactly as it was set.
 */
package com.pelvofen;

import java.util.ArrayList;

/**
 * One line item of an order, from orderDetails[] of the detail JSON.
 */
public class OrderPrice {

    private String currency = "";
    /**
     * id and itemId are written by setters but have no getter here.
     */
    private int id;
    private String itemId = "";
    private String item = "";
    private String qty = "";
    private String unitPrice = "";
    private String subTotal = "";
    /**
     * isOfferedItem and isOnprintedPrice are flags kept as strings; they are only written and are
     * never read by a method of this class.
     */
    private String isOfferedItem = "";
    private String isOnprintedPrice = "";
    private String note = "";
    /**
     * If it is never set, getAdOnOrderList returns null, so a loop over it needs a null check
     * first.
     */
    private ArrayList<AdOnOrder> adOnOrderList;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public void setIsOfferedItem(String isOfferedItem) {
        this.isOfferedItem = isOfferedItem;
    }

    public void setIsOnprintedPrice(String isOnprintedPrice) {
        this.isOnprintedPrice = isOnprintedPrice;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<AdOnOrder> getAdOnOrderList() {
        return adOnOrderList;
    }

    public void setAdOnOrderList(ArrayList<AdOnOrder> adOnOrderList) {
        this.adOnOrderList = adOnOrderList;
    }
}
