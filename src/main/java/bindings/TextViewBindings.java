/*
 * Data-binding helpers for TextView that read text as a String, write text only when it really
 * differs, and install a TextWatcher whose onTextChanged notifies an inverse-binding listener.
 * setTextWatcher keeps the current watcher in a view tag through ViewTagBindings.swapTag, so each
 * call removes the watcher the previous call installed before adding its own. The three listener
 * interfaces declare no methods, so only whether they are null matters: any non-null one makes a
 * watcher get created.
 */
package bindings;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;


public abstract class TextViewBindings {
    public static String getTextString(TextView textView) {
        return textView.getText().toString();
    }

    /**
     * Compares two sequences with nulls allowed: two nulls are equal, a single null differs, then
     * lengths and each char are compared, so "abc" against "abd" returns true at index 2.
     */
    private static boolean textDiffers(CharSequence charSequence, CharSequence otherSequence) {
        if ((charSequence == null) != (otherSequence == null)) {
            return true;
        }
        if (charSequence == null) {
            return false;
        }
        int length = charSequence.length();
        if (length != otherSequence.length()) {
            return true;
        }
        for (int index = 0; index < length; index++) {
            if (charSequence.charAt(index) != otherSequence.charAt(index)) {
                return true;
            }
        }
        return false;
    }

    public static void setTextIfChanged(TextView textView, CharSequence charSequence) {
        CharSequence text = textView.getText();
        // Skips setText when the new value is the same object, is null while the view is empty, or
        // matches the current text; Spanned values use equals so span differences count, while
        // plain ones compare characters, so a new String "a" over an existing "a" does nothing.
        if (charSequence == text || ((charSequence == null && text.length() == 0) || ((charSequence instanceof Spanned) ? charSequence.equals(text) : !textDiffers(charSequence, text)))) {
            return;
        }
        textView.setText(charSequence);
    }

    public static void setTextWatcher(final TextView textView, BeforeTextListener beforeTextListener, AfterTextListener afterTextListener, OnTextChangedListener onTextChangedListener, final InverseBindingListener inverseListener) {
        TextWatcher textWatcher;
        if (beforeTextListener != null || onTextChangedListener != null || afterTextListener != null || inverseListener != null) {
            textWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    InverseBindingListener listener = inverseListener;
                    if (listener != null) {
                        listener.onChange();
                    }
                }
            };
        } else {
            textWatcher = null;
        }
        // swapTag returns the previously stored watcher; when every listener is null the tag is
        // cleared and the old watcher is only removed.
        TextWatcher previousWatcher = (TextWatcher) ViewTagBindings.swapTag(textView, textWatcher, androidx.databinding.library.baseAdapters.R.id.textWatcher);
        if (previousWatcher != null) {
            textView.removeTextChangedListener(previousWatcher);
        }
        if (textWatcher != null) {
            textView.addTextChangedListener(textWatcher);
        }
    }

    public interface OnTextChangedListener {
    }

    public interface BeforeTextListener {
    }

    public interface AfterTextListener {
    }
}
