/*
 * Reads attribute values from a TypedArray only when the XML element being parsed carries the
 * attribute in the Android namespace. Otherwise each reader returns the caller's default, or null.
 * Every reader first asks hasAttribute on the parser, then delegates to the matching TypedArray
 * getter at the given index. The two color readers inspect the raw TypedValue to tell a literal
 * color int apart from a resource reference. obtainAttributes chooses between plain and
 * theme-resolved attribute lookup, which decides whether theme references are already resolved
 * when the readers see them.
 */
package app.ui.attrs;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public abstract class TypedAttributes {

    public static boolean readBoolean(TypedArray a, XmlPullParser parser, String attribute, int index, boolean defaultValue) {
        if (!hasAttribute(parser, attribute)) return defaultValue;
        return a.getBoolean(index, defaultValue);
    }

    public static int readColor(TypedArray a, XmlPullParser parser, String attribute, int index, int defaultValue) {
        if (!hasAttribute(parser, attribute)) return defaultValue;
        return a.getColor(index, defaultValue);
    }

    /**
     * Returns null when the attribute is absent. It throws when the value is still an unresolved
     * theme attribute. A literal color is wrapped as a single-color list, and any other value is
     * resolved through ColorResolver using the resource id, or 0 if the entry has none.
     */
    public static ColorStateList readColorStateList(TypedArray a, XmlPullParser parser, Resources.Theme theme, String attribute, int index) {
        if (hasAttribute(parser, attribute)) {
            TypedValue value = new TypedValue();
            a.getValue(index, value);

            // TYPE_ATTRIBUTE means the entry is still a theme reference, which happens when the
            // TypedArray came from obtainAttributes with a null theme.
            if (value.type == TypedValue.TYPE_ATTRIBUTE) {
                throw new UnsupportedOperationException(
                        "Failed to resolve attribute at index " + index + ": " + value);
            }

            // If the color is a simple #RRGGBB or #AARRGGBB
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return colorStateListOf(value.data);
            } else {
                // otherwise assume it's a colorStateList
                return ColorResolver.getColorStateList(
                        a.getResources(),
                        a.getResourceId(index, 0),
                        theme);
            }
        }
        return null;
    }

    private static ColorStateList colorStateListOf(int color) {
        return ColorStateList.valueOf(color);
    }

    /**
     * Falls back to ComplexColor.fromColor(defaultValue) in two cases: when the attribute is
     * absent, and when ComplexColor.inflate returns null for a referenced resource. Unlike
     * readColorStateList, an unresolved theme attribute is not rejected here; it goes to inflate
     * like any non-literal value.
     */
    public static ComplexColor readComplexColor(TypedArray a, XmlPullParser parser, Resources.Theme theme, String attribute, int index, int defaultValue) {
        if (hasAttribute(parser, attribute)) {
            TypedValue value = new TypedValue();
            a.getValue(index, value);

            // If the color is a simple #RRGGBB or #AARRGGBB
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return ComplexColor.fromColor(value.data);
            } else {
                // otherwise assume it's complex
                ComplexColor complexColor = ComplexColor.inflate(
                        a.getResources(),
                        a.getResourceId(index, 0),
                        theme);
                if (complexColor != null) {
                    return complexColor;
                }
            }
        }
        return ComplexColor.fromColor(defaultValue);
    }

    public static float readFloat(TypedArray a, XmlPullParser parser, String attribute, int index, float defaultValue) {
        if (!hasAttribute(parser, attribute)) return defaultValue;
        return a.getFloat(index, defaultValue);
    }

    public static int readInt(TypedArray a, XmlPullParser parser, String attribute, int index, int defaultValue) {
        if (!hasAttribute(parser, attribute)) return defaultValue;
        return a.getInt(index, defaultValue);
    }

    public static int readResourceId(TypedArray a, XmlPullParser parser, String attribute, int index, int defaultValue) {
        if (!hasAttribute(parser, attribute)) return defaultValue;
        return a.getResourceId(index, defaultValue);
    }

    public static String readString(TypedArray a, XmlPullParser parser, String attribute, int index) {
        if (!hasAttribute(parser, attribute)) return null;
        return a.getString(index);
    }

    /**
     * Only the Android namespace is checked, so an attribute of the same name in any other
     * namespace counts as absent. Per XmlPullParser, getAttributeValue yields null when the
     * attribute is missing.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attribute) {
        String namespace = "http://schemas.android.com/apk/res/android";
        return parser.getAttributeValue(namespace, attribute) != null;
    }

    /**
     * With a null theme, Resources.obtainAttributes leaves theme references unresolved, which
     * makes readColorStateList throw for them. With a theme, lookup uses no default style
     * attribute and no default style resource, both 0.
     */
    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        return theme == null ? res.obtainAttributes(set, attrs)
                : theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * Returns null both when the attribute is absent from the parser and whenever
     * TypedArray.peekValue finds no value at the index.
     */
    public static TypedValue peekValue(TypedArray a, XmlPullParser parser,
                                       String attribute, int index) {
        if (!hasAttribute(parser, attribute)) {
            return null;
        }
        return a.peekValue(index);
    }
}
