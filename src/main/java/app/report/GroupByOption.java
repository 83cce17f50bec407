package app.report;

/**
 * One choice of a report's group-by spinner. Premium choices need the premium feature.
 */
public class GroupByOption {
    private Long id;
    private String label;
    private boolean premium;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    @Override
    public String toString() {
        return label;
    }
}
