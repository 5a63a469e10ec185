/*
 * Plain holder for an order submission, with the ordered lines held as OrderItem objects. The
 * constructor fills seven fields. paid, createdBy, tableId and idempotencyKey stay null until
 * their setters are called, so a caller that needs them must set them before the request is used.
 */
package com.dalrilix.kedaimaster.models;

import java.io.Serializable;
import java.util.List;

/**
 * DTO request kasir untuk membuat transaksi/pesanan.
 */
public class OrderRequest implements Serializable {

    private String deviceTime;
    private String paymentType;
    private String servingType;
    /**
     * Boolean rather than boolean, so the request can leave payment state unset (null) instead of
     * defaulting to false.
     */
    private Boolean paid;
    private String notes;
    private String createdBy;
    private String customerName;
    private String customerPhone;
    private String tableId;
    /**
     * The constructor does not set this; it stays null unless setIdempotencyKey is called.
     */
    private String idempotencyKey;

    private List<OrderItem> items;

    /**
     * Stores the given list reference as is, so later changes to that list show up in this
     * request.
     */
    public OrderRequest(String deviceTime, String paymentType, String servingType, String notes, String customerName, String customerPhone, List<OrderItem> items) {
        this.deviceTime = deviceTime;
        this.paymentType = paymentType;
        this.servingType = servingType;
        this.notes = notes;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.items = items;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public String getIdempotencyKey() {
        return idempotencyKey;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public String getNotes() {
        return notes;
    }

    public Boolean getPaid() {
        return paid;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getServingType() {
        return servingType;
    }

    public String getTableId() {
        return tableId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setIdempotencyKey(String idempotencyKey) {
        this.idempotencyKey = idempotencyKey;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setServingType(String servingType) {
        this.servingType = servingType;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * Includes customer phone, items and the idempotency key but leaves out paid and createdBy.
     * Items print through each OrderItem's own toString.
     */
    @Override
    public String toString() {
        return "OrderRequest{" +
                "deviceTime='" + deviceTime + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", servingType='" + servingType + '\'' +
                ", notes='" + notes + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerPhone='" + customerPhone + '\'' +
                ", tableId='" + tableId + '\'' +
                ", items=" + items +
                ", idempotencyKey='" + idempotencyKey + '\'' +
                '}';
    }
}
