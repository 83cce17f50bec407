package app.report;

/**
 * One price point of the price-change chart: its label, price (amount), tax rate (discount) and
 * purchase time in seconds (count).
 */
public class SaleSummary {
    private String name;
    private Double amount;
    private Double discount;
    private Long count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
