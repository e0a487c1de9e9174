/*
 * Holds one add-on group with its name, id, display order and chosen options, and the setters fill
 * these one field at a time.
 */
package com.pelvofen;

import java.util.ArrayList;

/**
 * One add-on group of a line item, from orderDetails[].addons[].
 */
public class AdOnOrder {

    private String name = "";
    private int id;
    private String displayOrder = "";
    /**
     * Null until setAdOnSelected runs; the getter hands back this same list object, so changes
     * made through it show here.
     */
    private ArrayList<AdOnSelected> adOnSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public ArrayList<AdOnSelected> getAdOnSelected() {
        return adOnSelected;
    }

    public void setAdOnSelected(ArrayList<AdOnSelected> adOnSelected) {
        this.adOnSelected = adOnSelected;
    }
}
