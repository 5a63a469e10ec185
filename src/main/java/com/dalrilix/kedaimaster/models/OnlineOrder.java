/*
 * Holds an online order as read from JSON through Gson, with its lines in the nested OrderDetail,
 * their products in Product and the optional seating in Table. Money amounts are stored as
 * doubles, but the getters round them to int and the int setters widen back, so callers only see
 * whole numbers. Cancel state comes from both the boolean flags and the status text, and notes are
 * available in a cleaned form and a raw form. Unlike HistoryTransaction, none of these classes
 * implements Serializable.
 */
package com.dalrilix.kedaimaster.models;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class OnlineOrder {
    @SerializedName("id")
    private String id;

    @SerializedName("paid")
    private boolean paid;

    @SerializedName("complete")
    private boolean complete;

    /**
     * Accepts three keys, a different set from HistoryTransaction's: "is_cancelled" is not read
     * here. It is only half of isCanceled, which also checks status.
     */
    @SerializedName(value = "canceled", alternate = {"is_canceled", "cancelled"})
    private boolean canceled;

    /**
     * Three keys are accepted; unlike in HistoryTransaction, "isRequestCancel" is not among them.
     */
    @SerializedName(value = "requestCancel", alternate = {"request_cancel", "is_request_cancel"})
    private boolean requestCancel;

    @SerializedName("paymentType")
    private String paymentType;

    /**
     * Filled from whichever of the three listed keys appears and kept as the raw string.
     */
    @SerializedName(value = "dynamicQris", alternate = {"dynamic_qris", "qris"})
    private String dynamicQris;

    @SerializedName("customerName")
    private String customerName;

    @SerializedName("customerPhone")
    private String customerPhone;

    @SerializedName(value = "transactionDetails", alternate = {"details", "items", "transaction_details"})
    private List<OrderDetail> transactionDetails;

    @SerializedName("notes")
    private String notes;

    @SerializedName("createdOn")
    private String createdOn;

    @SerializedName("createdBy")
    private String createdBy;

    @SerializedName("updatedOn")
    private String updatedOn;

    @SerializedName("updatedBy")
    private String updatedBy;

    @SerializedName("status")
    private String status;

    /**
     * Kept as a double so fractional payload values still parse; getTotal returns it rounded.
     */
    @SerializedName("total")
    private double total;

    /**
     * Null when the payload has no "table" object.
     */
    @SerializedName("table")
    private Table table;

    @SerializedName("servingType")
    private String servingType;

    @SerializedName("refNo")
    private String refNo;

    @SerializedName("instance")
    private String instance;

    private String tag;

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getDynamicQris() {
        return dynamicQris;
    }

    public String getId() {
        return id;
    }

    public String getInstance() {
        return instance;
    }

    /**
     * Strips the "[KASIR]" marker by the same steps as HistoryTransaction.getNotes, so "[KASIR]
     * Extra spicy" becomes "Extra spicy"; getRawNotes returns the stored text with the marker
     * still in it.
     */
    public String getNotes() {
        if (notes != null && notes.contains("[KASIR]")) {
            return notes.replace("[KASIR] ", "").replace("[KASIR]", "").trim();
        }
        return notes;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * Returns notes exactly as stored, marker and spacing included.
     */
    public String getRawNotes() {
        return notes;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getServingType() {
        return servingType;
    }

    public String getStatus() {
        return status;
    }

    public Table getTable() {
        return table;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Math.round rounds half up and returns a long that is then cast to int: 15000.5 gives 15001,
     * 12499.4 gives 12499 and -2.5 gives -2. A long outside int range is narrowed by the cast.
     */
    public int getTotal() {
        return (int) Math.round(total);
    }

    public List<OrderDetail> getTransactionDetails() {
        return transactionDetails;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Same rule as in HistoryTransaction: the flag, or status "CANCELED" in any case. A null
     * status gives false.
     */
    public boolean isCanceled() {
        return canceled || "CANCELED".equalsIgnoreCase(status);
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * True for the flag, or for status "REQUEST_CANCEL" or "REQUEST_CANCELED" in any case.
     */
    public boolean isRequestCancel() {
        return requestCancel || "REQUEST_CANCEL".equalsIgnoreCase(status) || "REQUEST_CANCELED".equalsIgnoreCase(status);
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setDynamicQris(String dynamicQris) {
        this.dynamicQris = dynamicQris;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setRequestCancel(boolean requestCancel) {
        this.requestCancel = requestCancel;
    }

    public void setServingType(String servingType) {
        this.servingType = servingType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Takes an int and widens it to the double field, so a value set here comes back unchanged
     * from getTotal.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setTransactionDetails(List<OrderDetail> transactionDetails) {
        this.transactionDetails = transactionDetails;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * One order line; like the order itself, it stores doubles and exposes rounded ints.
     */
    public static class OrderDetail {
        @SerializedName("amount")
        private double amount;

        @SerializedName("product")
        private Product product;

        @SerializedName("qty")
        private int qty;

        @SerializedName("unitPrice")
        private double unitPrice;

        /**
         * Rounded half up by Math.round and cast to int, e.g. 7499.5 gives 7500. Amount and
         * unitPrice are rounded separately, so getAmount need not equal getQty() * getUnitPrice().
         */
        public int getAmount() {
            return (int) Math.round(amount);
        }

        public Product getProduct() {
            return product;
        }

        public int getQty() {
            return qty;
        }

        public int getUnitPrice() {
            return (int) Math.round(unitPrice);
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public void setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
        }
    }

    /**
     * Nested directly in OnlineOrder, so OnlineOrder.Product is a different type from
     * HistoryTransaction.TransactionDetail.Product even though their fields match.
     */
    public static class Product {
        @SerializedName("id")
        private String id;

        @SerializedName("imageUrl")
        private String imageUrl;

        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Has only getters, so its id and name can come only from deserialization.
     */
    public static class Table {
        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
