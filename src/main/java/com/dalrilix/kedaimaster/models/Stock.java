/*
 * Serializable holder for a stock record made of an id, a name, remarks, a quantity kept as text
 * and a Uom. The short constructor sets only id and name and leaves the rest null until the
 * setters are called.
 */
package com.dalrilix.kedaimaster.models;

import java.io.Serializable;

public class Stock implements Serializable {

    private String id;
    private String name;
    private String remarks;
    /**
     * Kept as a String, so callers must parse it before doing arithmetic; it is null when the
     * two-argument constructor was used.
     */
    private String stock;
    private Uom uom;

    public Stock(String id, String name, String remarks, String stock, Uom uom) {
        this.id = id;
        this.name = name;
        this.remarks = remarks;
        this.stock = stock;
        this.uom = uom;
    }

    public Stock(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public Uom getUom() {
        return uom;
    }

    public void setUom(Uom uom) {
        this.uom = uom;
    }

    /**
     * Prints uom through its own toString, and prints null fields as the word null.
     */
    @Override
    public String toString() {
        return "Stock{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", remarks='" + remarks + '\'' +
                ", stock='" + stock + '\'' +
                ", uom=" + uom +
                '}';
    }
}
