/*
 * Holds one price entry: a whole-number unitPrice as a long, an effective date kept as a string,
 * an active flag, and creator and updater strings.
 */
package com.dalrilix.kedaimaster.models;

import java.io.Serializable;

public class Price implements Serializable {

    private String createdBy, createdOn, updatedBy, updatedOn,id,effectiveDate;
    private boolean active;
    private long unitPrice;

    /**
     * Leaves every field at its default: null strings, false and 0.
     */
    public Price() {
    }

    /**
     * Sets the four pricing fields; the created and updated fields stay null.
     */
    public Price(String id, String effectiveDate, long unitPrice, boolean active) {
        this.id = id;
        this.effectiveDate = effectiveDate;
        this.unitPrice = unitPrice;
        this.active = active;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getId() {
        return id;
    }

    public long getUnitPrice() {
        return unitPrice;
    }

    /**
     * Gives plain decimal text with no grouping or currency: 15000 gives "15000" and -5 gives
     * "-5".
     */
    public String getUnitPriceAsString() {
        return String.valueOf(unitPrice);
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUnitPrice(long unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Omits the created and updated fields.
     */
    @Override
    public String toString() {
        return "Price{" +
                "id='" + id + '\'' +
                ", effectiveDate='" + effectiveDate + '\'' +
                ", unitPrice=" + unitPrice +
                ", active=" + active +
                '}';
    }
}
