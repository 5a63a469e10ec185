/*
 * Holds one fixed order line: all five values are set once in the constructor and only read back
 * through getters, so a change needs a new OrderItem.
 */
package com.dalrilix.kedaimaster.models;

import java.io.Serializable;

/**
 * One line of an OrderRequest. amount is qty × unitPrice, or the discounted total when a
 * discount applies.
 */
public class OrderItem implements Serializable {

    private String productId;
    private int qty;
    /**
     * unitPrice and amount are long, so 3 × 2000000000 = 6000000000 still fits where an int would
     * overflow.
     */
    private long unitPrice;
    private String name;
    private long amount;

    /**
     * amount is stored as given and not checked against qty × unitPrice, so the caller must pass
     * the discounted total when a discount applies.
     */
    public OrderItem(String productId, int qty, long unitPrice, String name, long amount) {
        this.productId = productId;
        this.qty = qty;
        this.unitPrice = unitPrice;
        this.name = name;
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public int getQty() {
        return qty;
    }

    public long getUnitPrice() {
        return unitPrice;
    }

    public String getName() {
        return name;
    }

    public long getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "OrderItem{" +
                "productId='" + productId + '\'' +
                ", qty=" + qty +
                ", unitPrice=" + unitPrice +
                ", name='" + name + '\'' +
                ", amount=" + amount +
                '}';
    }
}
