package app.device;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import app.ui2.AppUtils;

/**
 * Number formatting and parsing in the default locale, bitmap compression, Java serialization
 * and dp conversion.
 */
public class BitmapUtils {

    private static final String MONEY_PATTERN = "#,##0.00";
    /**
     * Up to three decimals without trailing zeros: 2.5 gives "2.5", 2 gives "2", 1.23456 gives
     * "1.235".
     */
    private static final String QUANTITY_PATTERN = "#,##0.###";

    /**
     * null gives 0, a Number its double value, and anything else is parsed from its toString, so
     * unparsable text also ends as 0.
     */
    private static double toDouble(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return parseNumber(value.toString());
    }

    /**
     * A new DecimalFormat is built per call, so its symbols follow the default locale at call
     * time.
     */
    public static String formatNumber(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * Money style, two decimals with grouping: 1234.5 gives "1,234.50" (separators of the locale).
     */
    public static String formatNumber(Object value) {
        return formatNumber(toDouble(value), MONEY_PATTERN);
    }

    public static String formatMoney(double value) {
        return formatNumber(value, MONEY_PATTERN);
    }

    public static String formatCurrency(double value) {
        return formatNumber(value, MONEY_PATTERN);
    }

    public static String formatValue(double value) {
        return formatNumber(value, MONEY_PATTERN);
    }

    public static String formatAmount(double value) {
        return formatNumber(value, QUANTITY_PATTERN);
    }

    public static String formatQuantity(double value) {
        return formatNumber(value, QUANTITY_PATTERN);
    }

    /**
     * Three decimals at most; a null locale means the default one.
     */
    public static String formatWeight(double value, Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return new DecimalFormat(QUANTITY_PATTERN, DecimalFormatSymbols.getInstance(locale)).format(value);
    }

    public static String formatDecimal(double value, String pattern) {
        return formatNumber(value, pattern);
    }

    public static String formatWithPattern(Object value, String pattern) {
        return formatNumber(toDouble(value), pattern);
    }

    /**
     * A null or empty pattern falls back to "#.####".
     */
    public static String formatLocalized(Object value, String pattern, Locale locale) {
        if (pattern == null || pattern.length() == 0) {
            pattern = "#.####";
        }
        // Symbols come from the given locale; unlike formatWeight, a null locale is not replaced
        // here.
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale)).format(toDouble(value));
    }

    public static String formatBitmap(Object value) {
        return formatNumber(value);
    }

    public static String formatBitmapAs(Object value, String pattern) {
        if (pattern == null || pattern.length() == 0) {
            return formatNumber(value);
        }
        return formatWithPattern(value, pattern);
    }

    /**
     * Parses plain text ("1234.5", as formatLocalized with Locale.US writes it) first, then text in
     * the default locale ("1.234,5" in pt-BR). Returns 0 when neither works.
     */
    public static double parseNumber(String text) {
        if (text == null) {
            return 0;
        }
        String trimmed = text.trim();
        if (trimmed.length() == 0) {
            return 0;
        }
        try {
            // Double.parseDouble accepts only '.' as decimal separator and no grouping, so "1,5"
            // fails here and moves on to the locale parse.
            return Double.parseDouble(trimmed);
        } catch (NumberFormatException e) {
            // not plain, try the locale form below
        }
        ParsePosition position = new ParsePosition(0);
        Number number = NumberFormat.getInstance().parse(trimmed, position);
        // The whole text must be consumed: "12abc" stops at index 2, so it yields 0 rather than
        // 12.
        if (number != null && position.getIndex() == trimmed.length()) {
            return number.doubleValue();
        }
        return 0;
    }

    public static double parseDoubleOrDefault(String text, double defaultValue) {
        // There is no locale fallback here, unlike parseNumber; null text throws inside the try
        // and also yields the default.
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored by the encoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] compress(Bitmap bitmap) {
        return toByteArray(bitmap);
    }

    public static byte[] compressBitmap(Bitmap bitmap) {
        return toByteArray(bitmap);
    }

    public static byte[] serialize(Object object) {
        return AppUtils.serialize(object);
    }

    public static Object deserialize(byte[] data) {
        return AppUtils.deserialize(data);
    }

    public static int dpToPx(Context context, int dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int toDp(Context context, int px) {
        // Rounds to the nearest dp: 30 px at density 2.0 gives 15, and 31 px gives 16 (15.5
        // rounded up).
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
