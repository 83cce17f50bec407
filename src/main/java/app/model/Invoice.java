package app.model;

import java.io.Serializable;

/**
 * Invoice record. subtotal, discount and balance are Double. The ids and timestamps are Long and
 * start null until set.
 */
public class Invoice implements Serializable {
    private Long invoiceId;
    private Integer status = 0;
    private Double subtotal;
    /**
     * Defaulted only here. The constructor leaves discount at 1.0, while subtotal and balance
     * start at 0.0.
     */
    private Double discount = 1.0;
    /**
     * taxRate has no default and stays null until setTaxRate is called.
     */
    private Double taxRate;
    private Integer termsDays;
    private byte[] pdf;
    private Integer paymentType;
    private Integer attempts;
    private Long createdAt;
    private Long dueAt;
    private Long sentAt;
    private Long customerId;
    private String note = "";
    private Integer currency;
    private Long accountId;
    private Long paidAt;
    private Integer sortOrder = 1;
    private Double balance = 0.0;
    private Integer rounding = 0;
    private Long updatedAt;
    private Long issuedAt;

    /**
     * Runs after the field initializers. status, rounding, note, sortOrder and balance repeat
     * their initializer values. currency, attempts, paymentType, subtotal and termsDays get their
     * only defaults here: 1, 0, 0, 0.0 and 1.
     */
    public Invoice() {
        super();
        status = 0;
        currency = 1;
        rounding = 0;
        note = "";
        sortOrder = 1;
        attempts = 0;
        balance = 0.0;
        paymentType = 0;
        subtotal = 0.0;
        termsDays = 1;
    }

    /**
     * Keeps the caller's array itself, and getPdf returns that same array.
     */
    public void setPdf(byte[] pdf) {
        this.pdf = pdf;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setAttempts(Integer attempts) {
        this.attempts = attempts;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setSentAt(Long sentAt) {
        this.sentAt = sentAt;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCurrency(Integer currency) {
        this.currency = currency;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }

    public void setDueAt(Long dueAt) {
        this.dueAt = dueAt;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setPaidAt(Long paidAt) {
        this.paidAt = paidAt;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setRounding(Integer rounding) {
        this.rounding = rounding;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setIssuedAt(Long issuedAt) {
        this.issuedAt = issuedAt;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubtotal(Double subtotal) {
        this.subtotal = subtotal;
    }

    public void setTermsDays(Integer termsDays) {
        this.termsDays = termsDays;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    public Integer getStatus() {
        return status;
    }

    public Double getSubtotal() {
        return subtotal;
    }

    public Integer getTermsDays() {
        return termsDays;
    }

    public byte[] getPdf() {
        return pdf;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public Integer getAttempts() {
        return attempts;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getSentAt() {
        return sentAt;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getNote() {
        return note;
    }

    public Integer getCurrency() {
        return currency;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public Long getDueAt() {
        return dueAt;
    }

    public Long getAccountId() {
        return accountId;
    }

    public Double getDiscount() {
        return discount;
    }

    public Long getPaidAt() {
        return paidAt;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Double getBalance() {
        return balance;
    }

    public Integer getRounding() {
        return rounding;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public Long getIssuedAt() {
        return issuedAt;
    }
}
