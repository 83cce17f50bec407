package app.textcompat;

import android.text.StaticLayout;

/**
 * Wrapper for {@code StaticLayout.Builder#setUseLineSpacingFromFallbacks}; the caller checks
 * the SDK level.
 */
final class LineSpacingHelper {
    public static final LineSpacingHelper INSTANCE = new LineSpacingHelper();
    private LineSpacingHelper() {}

    /**
     * Reach this only on API 28 or later, since the builder method is absent on older releases.
     */
    public static final void setUseLineSpacingFromFallbacks(StaticLayout.Builder builder, boolean fallback) {
        builder.setUseLineSpacingFromFallbacks(fallback);
    }
}
