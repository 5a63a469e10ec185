/*
 * Product record filled by Gson, which accepts alternate JSON keys for the image URL, material
 * stock and material ID. The class is Serializable. Besides catalogue data it carries an order
 * quantity and an image-loaded flag, and getDiscountedPrice combines price, activeDiscount and the
 * discountedPrice field into one whole-number unit price.
 */
package com.dalrilix.kedaimaster.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ProductItem implements Serializable {
    private String id;
    private String name;
    /**
     * Gson accepts whichever of "imageUrl", "image_url" or "image" appears in the JSON.
     */
    @SerializedName(value = "imageUrl", alternate = {"image_url", "image"})
    private String imageUrl;
    private CategoryItem category;
    private Price price;
    private boolean stocking;
    private int stock;
    /**
     * Starts at 0 for every new instance; the copy constructor carries it over.
     */
    private int quantity = 0;
    private boolean imageLoaded = false;
    // Stok bahan baku
    @SerializedName(value = "materialStock", alternate = {"material_stock", "materialStocking"})
    private int materialStock;
    @SerializedName(value = "materialId", alternate = "material_id")
    private String materialId;
    private boolean visible;

    private ActiveDiscount activeDiscount;
    /**
     * Fallback price held as a double, with no setter in this class; getDiscountedPrice rounds it
     * to a whole number before returning it.
     */
    private double discountedPrice;

    private String createdBy;
    private String createdOn;
    private String updatedBy;
    private String updatedOn;

    public ProductItem() {
    }

    public ProductItem(String id, String name, String imageUrl, CategoryItem category, Price price, boolean stocking, int stock) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.category = category;
        this.price = price;
        this.stocking = stocking;
        this.stock = stock;
    }

    // Copy Constructor
    public ProductItem(ProductItem source) {
        this.id           = source.id;
        this.name         = source.name;
        this.imageUrl     = source.imageUrl;
        this.category     = source.category;
        this.price        = source.price;
        this.stocking     = source.stocking;
        this.stock        = source.stock;
        this.quantity     = source.quantity;
        this.activeDiscount   = source.activeDiscount;
        this.discountedPrice  = source.discountedPrice;
        this.createdBy    = source.createdBy;
        this.createdOn    = source.createdOn;
        this.updatedBy    = source.updatedBy;
        this.updatedOn    = source.updatedOn;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public CategoryItem getCategory() { return category; }
    public void setCategory(CategoryItem category) { this.category = category; }

    public Price getPrice() { return price; }
    public void setPrice(Price price) { this.price = price; }

    public boolean isStocking() { return stocking; }
    public void setStocking(boolean stocking) { this.stocking = stocking; }

    public int getStock() { return stock; }
    public void setStock(int stock) { this.stock = stock; }

    public String getStockingAsString() { return String.valueOf(stocking); }
    public String getStockAsString() { return String.valueOf(stock); }

    /**
     * Callback interface that receives the ProductItem to remove.
     */
    public interface OnOrderItemRemoveListener {
        void onRemove(ProductItem order);
    }

    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }

    public boolean isImageLoaded() { return imageLoaded; }
    public void setImageLoaded(boolean imageLoaded) { this.imageLoaded = imageLoaded; }

    public String getMaterialId() { return materialId; }
    public void setMaterialId(String materialId) { this.materialId = materialId; }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public int getMaterialStock() { return materialStock; }
    public void setMaterialStock(int materialStock) { this.materialStock = materialStock; }

    public ActiveDiscount getActiveDiscount() { return activeDiscount; }
    public void setActiveDiscount(ActiveDiscount activeDiscount) { this.activeDiscount = activeDiscount; }

    /**
     * The active discount is applied first, and a positive result is returned. Otherwise the
     * stored discountedPrice is used when it is positive, and failing that the plain unit price,
     * or 0 when price is null.
     */
    public long getDiscountedPrice() {
        if (activeDiscount != null && activeDiscount.isActive()) {
            long base = (price != null) ? price.getUnitPrice() : 0;
            int dv = activeDiscount.getDiscountValue();
            long result;
            if ("PERCENTAGE".equalsIgnoreCase(activeDiscount.getDiscountType())) {
                // Integer arithmetic truncates the discount amount: a base of 999 at 15 % gives
                // 999 × 15 / 100 = 149, so the result is 850. A value of 100 or more gives 0 or
                // less and falls through to the fallbacks.
                result = base - (base * dv / 100);
            } else {
                // Any type other than PERCENTAGE, null included, is treated as a fixed amount:
                // 10000 − 3000 = 7000. A discount at or above the base clamps to 0 and falls
                // through.
                result = Math.max(0, base - dv);
            }
            if (result > 0) return result;
        }
        // Fallback ke discountedPrice kalau ada
        if (discountedPrice > 0) return Math.round(discountedPrice);
        // Fallback unitPrice
        return price != null ? price.getUnitPrice() : 0;
    }

    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }

    public String getCreatedOn() { return createdOn; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }

    public String getUpdatedBy() { return updatedBy; }
    public void setUpdatedBy(String updatedBy) { this.updatedBy = updatedBy; }

    public String getUpdatedOn() { return updatedOn; }
    public void setUpdatedOn(String updatedOn) { this.updatedOn = updatedOn; }

    @Override
    public String toString() {
        // Leaves out quantity, the material fields, visibility, the image flag and the audit
        // fields.
        return "ProductItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", category=" + category +
                ", price=" + price +
                ", stocking=" + stocking +
                ", stock=" + stock +
                ", activeDiscount=" + activeDiscount +
                ", discountedPrice=" + discountedPrice +
                '}';
    }
}
