/*
 * Helpers that turn id collections into long and string arrays and build the matching placeholder
 * selection for SQL IN clauses.
 */
package app.collections;

import java.util.Collection;

/**
 * Conversions between id collections, arrays and "_id IN (?,...)" selections.
 */
public class CollectionUtils {

    public static long[] toLongArray(Collection values) {
        long[] result = new long[values.size()];
        int i = 0;
        for (Object value : values) {
            // Each element must be a Number; any other type throws ClassCastException, and a null
            // element throws NullPointerException.
            result[i++] = ((Number) value).longValue();
        }
        return result;
    }

    public static long[] toArray(Collection values) {
        return toLongArray(values);
    }

    public static String[] toStringArray(long[] values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    /**
     * "_id IN (?,?,?)" with one placeholder for each id; bind toStringArray(ids).
     */
    public static String buildInSelection(long[] ids) {
        // An empty array yields "_id IN ()" with no placeholders.
        StringBuilder sb = new StringBuilder("_id IN (");
        for (int i = 0; i < ids.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }
}
