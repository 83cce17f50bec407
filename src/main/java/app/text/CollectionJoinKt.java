/*
 * Joins a list into text with a separator, a prefix and a postfix. An optional element limit
 * appends a truncation marker, and an optional transform converts each element. joinToString runs
 * joinTo into a new StringBuilder. joinToString$default first swaps in defaults for each argument
 * whose bit is set in mask.
 */
package app.text;

import kotlin.jvm.functions.Function1;

import java.io.IOException;
import java.util.List;

public abstract class CollectionJoinKt {
    /**
     * With no transform, null is passed to Appendable.append as a CharSequence, which appends
     * "null". Characters are appended as single chars, and any other object is appended through
     * String.valueOf.
     */
    private static final void appendElement(Appendable appendable, Object value, Function1 transform) throws IOException {
        if (transform != null) {
            appendable.append((CharSequence)transform.invoke(value));
        } else if (value == null ? true : value instanceof CharSequence) {
            appendable.append((CharSequence)value);
        } else if (value instanceof Character) {
            appendable.append(((Character)value).charValue());
        } else {
            appendable.append(String.valueOf(value));
        }
    }

    /**
     * A negative limit means no limit. The separator is appended before the limit check, so the
     * truncation marker follows a separator. Example: [a, b, c] with limit 2, separator ", " and
     * truncated "..." gives "a, b, ...". An empty list yields only prefix + postfix.
     */
    private static final Appendable joinTo(List list, Appendable appendable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
        try {
            appendable.append(prefix);
            int size = list.size();
            int index = 0;
            for (int i = 0; i < size; ++i) {
                Object next = list.get(i);
                ++index;
                if (index > 1) {
                    appendable.append(separator);
                }
                if (limit >= 0 && index > limit) {
                    break;
                } else {
                    CollectionJoinKt.appendElement(appendable, next, transform);
                }
            }
            if (limit >= 0 && index > limit) {
                appendable.append(truncated);
            }
            appendable.append(postfix);
            return appendable;
        } catch (Throwable throwable) {
            // Any Throwable, including the IOException that Appendable declares, is rethrown
            // unchanged and unwrapped.
            throw CollectionJoinKt.rethrow(throwable);
        }
    }

    public static final String joinToString(List list, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
        return CollectionJoinKt.joinTo(list, new StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString();
    }

    public static String joinToString$default(List list, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        // Mask bits: 1 separator ", ", 2 prefix "", 4 postfix "", 8 limit -1, 16 truncated "...",
        // 32 transform null. For example, mask 9 keeps the caller's prefix, postfix, truncated and
        // transform but uses ", " and no limit.
        return CollectionJoinKt.joinToString(list, (mask & 1) != 0 ? (CharSequence)", " : separator, (mask & 2) != 0 ? (CharSequence)"" : prefix, (mask & 4) != 0 ? (CharSequence)"" : postfix, (mask & 8) != 0 ? -1 : limit, (mask & 16) != 0 ? (CharSequence)"..." : truncated, (mask & 32) != 0 ? null : transform);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
