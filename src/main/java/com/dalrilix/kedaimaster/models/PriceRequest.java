/*
 * Pairs a price and an effective date, both as strings, whereas Price keeps unitPrice as a long.
 * No parsing or validation happens here, so callers choose the text format of each.
 */
package com.dalrilix.kedaimaster.models;

import java.io.Serializable;

public class PriceRequest implements Serializable {

    private String price, effectiveDate;

    public PriceRequest(String price, String effectiveDate) {
        this.price = price;
        this.effectiveDate = effectiveDate;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getPrice() {
        return price;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "PriceRequest{" +
                "price='" + price + '\'' +
                ", effectiveDate='" + effectiveDate + '\'' +
                '}';
    }
}
