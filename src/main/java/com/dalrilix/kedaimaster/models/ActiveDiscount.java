/*
 * Holds one discount as Gson reads it from the server JSON. Plain fields map by their own names,
 * and two fields also accept other key spellings. The product view fields have getters but no
 * setters, so only Gson fills them.
 */
package com.dalrilix.kedaimaster.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Discount on one product, read by Gson. discountType is PERCENTAGE or FIXED. Dates are ISO
 * text, e.g. "2024-01-31T23:59:59.999Z". The product fields are views filled by the server.
 */
public class ActiveDiscount implements Serializable {
    private String id;
    private String name;
    private String description;
    private String discountType;
    /**
     * A whole number, since the field is an int; whether it means a percent or an amount depends
     * on discountType.
     */
    private int discountValue;
    /**
     * Stays 0 when the JSON has no such key, because Gson leaves unset fields at their Java
     * defaults.
     */
    private int minPurchaseQty;
    private String startDate;
    private String endDate;
    /**
     * Also read from isActive.
     */
    @SerializedName(value = "active", alternate = {"isActive"})
    private boolean active;
    private String productId;

    private String productName;
    /**
     * Besides imageUrl, the keys image_url and image also fill this field; like productName it has
     * no setter.
     */
    @SerializedName(value = "imageUrl", alternate = {"image_url", "image"})
    private String imageUrl;
    private ProductItem product;

    /**
     * Gson builds the object through this no-arg constructor, so every field starts at null, 0 or
     * false until the JSON sets it.
     */
    public ActiveDiscount() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getDiscountType() { return discountType; }
    public void setDiscountType(String discountType) { this.discountType = discountType; }

    public int getDiscountValue() { return discountValue; }
    public void setDiscountValue(int discountValue) { this.discountValue = discountValue; }

    public int getMinPurchaseQty() { return minPurchaseQty; }
    public void setMinPurchaseQty(int minPurchaseQty) { this.minPurchaseQty = minPurchaseQty; }

    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }

    /**
     * Returns false when neither active nor isActive appears in the JSON.
     */
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }

    // Product views
    public String getProductName() { return productName; }
    public String getImageUrl() { return imageUrl; }
    public ProductItem getProduct() { return product; }

    @Override
    public String toString() {
        // Leaves out description, the dates and the product view fields, so two discounts that
        // differ only there print the same.
        return "ActiveDiscount{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", discountType='" + discountType + '\'' +
                ", discountValue=" + discountValue +
                ", minPurchaseQty=" + minPurchaseQty +
                ", active=" + active +
                ", productId='" + productId + '\'' +
                '}';
    }
}
