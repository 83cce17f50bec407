package utils;

/**
 * Switch state as the 1 or 0 stored in records.
 */
public class SwitchValues {
    public static int fromChecked(boolean checked) {
        return checked ? 1 : 0;
    }
}
