/*
 * Holds one past transaction as read from JSON through Gson annotations, with its lines in the
 * nested TransactionDetail and each line's product in TransactionDetail.Product. Several keys are
 * accepted for the cancel flags and for the detail list, so payloads that name them differently
 * fill the same fields. isCanceled and isRequestCancel combine the boolean flags with the status
 * text, and getNotes hides the "[KASIR]" marker while the stored notes keep it. All three classes
 * are Serializable, so a whole transaction with its details can go through Java serialization if
 * the list implementation is serializable too.
 */
package com.dalrilix.kedaimaster.models;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class HistoryTransaction implements Serializable {
    private String id,paymentType,servingType,notes,createdBy,createdOn,updatedBy,updatedOn,customerPhone,customerName,refNo;
    /**
     * Deserialization fills this from whichever of the four keys appears, and serialization writes
     * it as "canceled". It is only half of isCanceled, which also reads status.
     */
    @SerializedName(value = "canceled", alternate = {"cancelled", "is_canceled", "is_cancelled"})
    private boolean canceled;
    /**
     * Set from any of the four listed keys; isRequestCancel also treats a matching status as a
     * request, so false here does not rule one out.
     */
    @SerializedName(value = "requestCancel", alternate = {"request_cancel", "is_request_cancel", "isRequestCancel"})
    private boolean requestCancel;
    /**
     * Unlike the cancel flags, paid has no status fallback and is returned exactly as stored.
     */
    private boolean paid;
    private double total;
    /**
     * Free text that isCanceled and isRequestCancel compare without regard to case; any other
     * value affects neither.
     */
    @SerializedName("status")
    private String status;

    /**
     * Stays null when none of the four keys is in the payload, so code that iterates it must
     * handle null.
     */
    @SerializedName(value = "transactionDetails", alternate = {"details", "items", "transaction_details"})
    private List<TransactionDetail> transactionDetails;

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

    public String getId() {
        return id;
    }

    /**
     * Removes the "[KASIR] " form with its trailing space first, then any bare marker, then trims:
     * "[KASIR] Less ice" gives "Less ice" and "A[KASIR]B" gives "AB". Notes without the marker
     * come back untrimmed, and null stays null.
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

    public String getRefNo() {
        return refNo;
    }

    public String getServingType() {
        return servingType;
    }

    public String getStatus() {
        return status;
    }
    public double getTotal() {
        return total;
    }

    public List<TransactionDetail> getTransactionDetails() {
        return transactionDetails;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * True when the flag is set or status equals "CANCELED" in any case, e.g. "canceled";
     * "CANCELLED" does not match. Calling equalsIgnoreCase on the literal makes a null status give
     * false, and setCanceled(false) cannot clear a canceled status.
     */
    public boolean isCanceled() {
        return canceled || "CANCELED".equalsIgnoreCase(status);
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * Besides the flag, accepts both "REQUEST_CANCEL" and "REQUEST_CANCELED" in any case.
     */
    public boolean isRequestCancel() {
        return requestCancel || "REQUEST_CANCEL".equalsIgnoreCase(status) || "REQUEST_CANCELED".equalsIgnoreCase(status);
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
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

    public void setId(String id) {
        this.id = id;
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

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTransactionDetails(List<TransactionDetail> transactionDetails) {
        this.transactionDetails = transactionDetails;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Leaves out notes, customer data, status and details, and prints the raw canceled field
     * rather than the result of isCanceled().
     */
    @Override
    public String toString() {
        return "HistoryTransaction{" +
                "id='" + id + '\'' +
                ", refNo='" + refNo + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", servingType='" + servingType + '\'' +
                ", paid=" + paid +
                ", canceled=" + canceled +
                ", total=" + total +
                ", createdOn='" + createdOn + '\'' +
                '}';
    }

    //inner class
    public static class TransactionDetail implements Serializable {
        /**
         * Values are kept as given; nothing here checks that amount equals qty times unitPrice.
         */
        private double amount, unitPrice;
        private Product product;
        private int qty;

        public double getAmount() {
            return amount;
        }

        public Product getProduct() {
            return product;
        }

        public int getQty() {
            return qty;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        /**
         * Nested inside TransactionDetail, so this is
         * HistoryTransaction.TransactionDetail.Product, a different type from OnlineOrder.Product.
         */
        public static class Product implements Serializable {
            private String id, imageUrl, name;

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
    }
}
