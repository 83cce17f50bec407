package app.token;

import java.io.Serializable;

/**
 * A token that carries only its text, as typed or picked from the suggestions.
 */
public class TokenItem implements Serializable, Labeled {
    private String label;

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
