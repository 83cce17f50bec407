package app.model;

import java.io.Serializable;

/**
 * Order record. status, priority, the counts, rushFlag and notes get non-null defaults. The ids,
 * addresses, signature and timestamps start null.
 */
public class Order implements Serializable {
    private Long orderNumber;
    private byte[] signature;
    private Long billingId;
    private Integer status = 1;
    private String shipAddress;
    private Long warehouseId;
    private Integer quantity;
    private String billAddress;
    private Integer priority = 0;
    private Long routeId;
    private String notes;
    private Integer lineCount;
    /**
     * discount is defaulted only by this initializer, and the constructor does not touch it.
     */
    private Double discount = 0.0;
    private Long createdById;
    private Integer rushFlag = 1;
    private Long agentId;
    private Long shippedAt;
    private Long closedAt;
    private Integer itemCount = 0;
    private Long customerId;
    private Long receivedAt;

    /**
     * Runs after the field initializers. status, priority, itemCount and rushFlag repeat their
     * initializer values. quantity (0), lineCount (1) and notes ("") get their only defaults here,
     * so a new Order starts with them non-null.
     */
    public Order() {
        super();
        status = 1;
        priority = 0;
        quantity = 0;
        lineCount = 1;
        itemCount = 0;
        rushFlag = 1;
        notes = "";
    }

    public void setOrderNumber(Long orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Keeps the caller's array, and getSignature returns that same reference, not a copy.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setBillingId(Long billingId) {
        this.billingId = billingId;
    }

    public void setShipAddress(String shipAddress) {
        this.shipAddress = shipAddress;
    }

    public void setBillAddress(String billAddress) {
        this.billAddress = billAddress;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setLineCount(Integer lineCount) {
        this.lineCount = lineCount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public void setShippedAt(Long shippedAt) {
        this.shippedAt = shippedAt;
    }

    public void setClosedAt(Long closedAt) {
        this.closedAt = closedAt;
    }

    public void setRushFlag(Integer rushFlag) {
        this.rushFlag = rushFlag;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setReceivedAt(Long receivedAt) {
        this.receivedAt = receivedAt;
    }

    public void setCreatedById(Long createdById) {
        this.createdById = createdById;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getPriority() {
        return priority;
    }

    public Long getRouteId() {
        return routeId;
    }

    public Long getOrderNumber() {
        return orderNumber;
    }

    public byte[] getSignature() {
        return signature;
    }

    public Long getBillingId() {
        return billingId;
    }

    public String getShipAddress() {
        return shipAddress;
    }

    public String getBillAddress() {
        return billAddress;
    }

    public String getNotes() {
        return notes;
    }

    public Integer getLineCount() {
        return lineCount;
    }

    public Double getDiscount() {
        return discount;
    }

    public Long getAgentId() {
        return agentId;
    }

    public Long getShippedAt() {
        return shippedAt;
    }

    public Long getClosedAt() {
        return closedAt;
    }

    public Integer getRushFlag() {
        return rushFlag;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Long getReceivedAt() {
        return receivedAt;
    }

    public Long getCreatedById() {
        return createdById;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }
}
