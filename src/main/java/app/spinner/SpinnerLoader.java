package app.spinner;

/**
 * Source of a custom Spinner's items.
 */
public interface SpinnerLoader {
}
