/*
 * Wraps either a header title or a ProductItem so one list can hold both kinds of entry; isHeader
 * tells which field is filled, and the other stays null.
 */
package com.dalrilix.kedaimaster.models;

public class SectionItem {

    private boolean isHeader;
    private ProductItem product;
    private String headerTitle;

    // Constructor for Header
    public SectionItem(String title) {
        this.isHeader = true;
        this.headerTitle = title;
    }

    // Constructor for Product
    public SectionItem(ProductItem product) {
        this.isHeader = false;
        this.product = product;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public ProductItem getProduct() {
        return product;
    }
}
