/*
 * Pairs a label with a long id for a spinner entry; the constructor sets the id to 0, so an option
 * with no id assigned reports 0.
 */
package app.telriza;

public class SpinnerOption {

    private String label;
    private long id;

    public SpinnerOption() {
        setId(0);
    }

    public String getLabel() {
        return label;
    }

    public long getId() {
        return id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(long id) {
        this.id = id;
    }

}
