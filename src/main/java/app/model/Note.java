/*
 * Serializable holder of a text string; sequence starts at 0, and kind, weight and rank all start
 * at 1.
 */
package app.model;

import java.io.Serializable;

public class Note implements Serializable {
    private Integer sequence = 0;
    private Integer kind = 1;
    private String text;
    private Integer weight = kind;
    private Integer rank = weight;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
