package app.spinner;

import java.util.List;

/**
 * Loads a spinner's items; called off the main thread.
 */
public interface ListLoader extends SpinnerLoader {
    List load(Object params);
}
