/*
 * View helpers that close the dialog held in ConfirmDialogFragment's static instance, enable or
 * disable a whole view tree, and give several TextViews one common width.
 */
package app.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dialog.ConfirmDialogFragment;

public abstract class ViewUtils {

    public static void dismissDialog() {
        DialogFragment dialog = ConfirmDialogFragment.instance;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Recurses depth-first, so nested groups and all their leaf views get the same enabled flag as
     * the parent.
     */
    public static void setEnabledRecursive(ViewGroup parent, boolean enabled) {
        parent.setEnabled(enabled);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                setEnabledRecursive((ViewGroup) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

    public static int maxWidth(View view, int foundWidth) {
        if (view.getMeasuredWidth() > foundWidth) {
            return view.getMeasuredWidth();
        }
        return foundWidth;
    }

    /**
     * Relies on measured widths, so the views must already have been measured. Widths of 80, 120
     * and 95 all become 120.
     */
    public static void equalizeWidths(TextView... commitActions) {
        int maxWidth = 0;
        for (TextView textView : commitActions) {
            maxWidth = maxWidth(textView, maxWidth);
        }
        for (TextView textView : commitActions) {
            textView.setWidth(maxWidth);
        }
    }
}
