package app.textcompat;

import android.text.StaticLayout;

/**
 * Wrapper for {@code StaticLayout.Builder#setJustificationMode}; the caller checks the SDK level.
 */
final class JustificationHelper {
    public static final JustificationHelper INSTANCE = new JustificationHelper();
    private JustificationHelper() {}

    /**
     * The caller must have checked that the device runs API 26 or later.
     */
    public static final void setJustificationMode(StaticLayout.Builder builder, int mode) {
        builder.setJustificationMode(mode);
    }
}
