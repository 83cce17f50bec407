package app.token;

/**
 * An object shown as a token or suggestion by its label.
 */
public interface Labeled {
    String getLabel();
}
