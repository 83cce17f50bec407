package app.ui2;

import android.widget.AbsListView;

/**
 * Builds "IN (?,...)" selections and their arguments from ids (a list view's checked ids or an
 * array) and placeholder lists for name filters.
 */
public class IdSelectionUtils {

    /**
     * "?,?,?" with one mark for each value; "" for none.
     */
    public static String joinValues(String[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
            }
        }
        return sb.toString();
    }

    public static String buildPlaceholders(String[] values) {
        return joinValues(values);
    }

    public static String makePlaceholders(String[] values) {
        return joinValues(values);
    }

    /**
     * " IN (?,?)" with one mark for each id, to be put right after a column name.
     */
    private static String inClause(long[] ids) {
        StringBuilder sb = new StringBuilder(" IN (");
        for (int i = 0; i < ids.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

    private static String[] toArgs(long[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }

    /**
     * "_id IN (?,...)" for the given ids.
     */
    public static String buildIdSelection(long[] ids) {
        return "_id" + inClause(ids);
    }

    public static String[] buildIdSelectionArgs(long[] ids) {
        return toArgs(ids);
    }

    public static String buildWhereClause(long[] ids) {
        return buildIdSelection(ids);
    }

    public static String[] buildWhereArgs(long[] ids) {
        return toArgs(ids);
    }

    public static String buildIdWhere(long[] ids) {
        return buildIdSelection(ids);
    }

    public static String[] buildIdArgs(long[] ids) {
        return toArgs(ids);
    }

    /**
     * "_id IN (?,...)" for the checked rows of the list.
     */
    public static String getSelection(AbsListView listView) {
        return buildIdSelection(listView.getCheckedItemIds());
    }

    public static String[] getSelectionArgs(AbsListView listView) {
        return toArgs(listView.getCheckedItemIds());
    }

    public static String buildSelection(AbsListView listView) {
        return getSelection(listView);
    }

    public static String[] buildSelectionArgs(AbsListView listView) {
        return getSelectionArgs(listView);
    }

    /**
     * With withIdColumn false the text starts right after the column name (" IN (?,...)"), so
     * callers can put it behind any column.
     */
    public static String buildCheckedSelection(AbsListView listView, boolean withIdColumn) {
        return (withIdColumn ? "_id" : "") + inClause(listView.getCheckedItemIds());
    }

    public static String[] buildCheckedSelectionArgs(AbsListView listView) {
        return getSelectionArgs(listView);
    }
}
