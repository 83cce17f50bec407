package app.report;

import java.util.List;

/**
 * A named group of chart rows, shown as one choice of the chart screen.
 */
public class ProductSelection {
    private String name;
    private List items;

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

    @Override
    public String toString() {
        return name;
    }
}
