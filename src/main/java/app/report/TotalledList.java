package app.report;

import java.util.List;

/**
 * A named list of chart points (one line of the price-change chart) with its total.
 */
public class TotalledList {
    private String name;
    private List items;
    private Double total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }
}
