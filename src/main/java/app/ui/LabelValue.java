package app.ui;

import java.io.Serializable;

/**
 * Pairs a display label with a value. toString returns the label, so anything that renders this
 * object as text shows the label while getValue returns the value.
 */
public class LabelValue implements Serializable {
    private String label;
    private String value;

    public LabelValue(String label, String value) {
        super();
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
