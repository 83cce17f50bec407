/*
 * Gives ListProvider implementations one shared immutable empty list, typed as a raw List.
 */
package units;

import java.util.Collections;
import java.util.List;

public abstract class EmptyUnitList implements ListProvider {
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }
}
