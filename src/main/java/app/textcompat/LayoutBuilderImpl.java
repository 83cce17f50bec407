/*
 * Builds StaticLayout instances from LayoutParams through StaticLayout.Builder, adding
 * justification from API 26, fallback line spacing from 28 and line-break configuration from 33.
 * It also answers whether a layout uses fallback line spacing on the running SDK.
 */
package app.textcompat;

import android.os.Build;
import android.text.StaticLayout;

/**
 * {@link LayoutBuilder} that creates layouts through {@link StaticLayout.Builder}, applying
 * the newer options only on SDK levels that support them.
 */
final class LayoutBuilderImpl implements LayoutBuilder {
    public LayoutBuilderImpl() {}

    @Override
    public boolean shouldUseFallbackLineSpacing(android.text.StaticLayout layout, boolean fallback) {
        int sdk = Build.VERSION.SDK_INT;
        // From 33 the answer is read from the layout itself; on 28 to 32 the passed flag is
        // returned; earlier levels always report false.
        if (sdk >= 33) return Api33Helper.isFallbackLineSpacing(layout);
        if (sdk >= 28) return fallback;
        return false;
    }

    @Override
    public StaticLayout createStaticLayout(LayoutParams params) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(
                params.getText(), params.getStart(), params.getEnd(), params.getPaint(), params.getWidth());
        builder.setTextDirection(params.getTextDirection());
        builder.setAlignment(params.getAlignment());
        builder.setMaxLines(params.getMaxLines());
        builder.setEllipsize(params.getEllipsize());
        builder.setEllipsizedWidth(params.getEllipsizedWidth());
        builder.setLineSpacing(params.getLineSpacingExtra(), params.getLineSpacingMultiplier());
        builder.setIncludePad(params.getIncludePadding());
        builder.setBreakStrategy(params.getBreakStrategy());
        builder.setHyphenationFrequency(params.getHyphenationFrequency());
        builder.setIndents(params.getLeftIndents(), params.getRightIndents());
        // Each helper is reached only past its level check, so the newer builder methods are never
        // invoked on older devices.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) JustificationHelper.setJustificationMode(builder, params.getJustificationMode());
        if (sdk >= 28) LineSpacingHelper.setUseLineSpacingFromFallbacks(builder, params.getUseFallbackLineSpacing());
        if (sdk >= 33) Api33Helper.setLineBreakConfig(builder, params.getLineBreakStyle(), params.getLineBreakWordStyle());
        return builder.build();
    }
}
