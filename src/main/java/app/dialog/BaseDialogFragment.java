/*
 * Template for the app's alert-style dialogs. onCreateDialog restores the request code and layout
 * id, asks the subclass to fill title, message, labels and layout through initFields, builds an
 * AlertDialog, binds the optional custom view and finally calls restoreState. Button style 1 gives
 * confirm and cancel buttons; any other style gives one neutral button. Results go to an
 * ActivityResultListener found at attach time, with -1 for confirm or 0 for cancel. They are
 * tagged with the target request code, or with the fragment's own request code when that is 0.
 * Only a putResult return of 1 reports and dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.base.ActivityResultListener;
import br.com.brarilia.shoppinglist.R;

public abstract class BaseDialogFragment extends androidx.fragment.app.DialogFragment {
    private String buttonText;
    private String cancelText;
    private ViewDataBinding binding;
    private int requestCode;
    private String confirmText;
    /**
     * Resolved in onAttach; stays null when neither the host nor the target implements the
     * interface, in which case no result is reported.
     */
    private ActivityResultListener listener;
    /**
     * 0 means no custom view; any other value is inflated in onCreateDialog.
     */
    private int layoutId;
    /**
     * Root of the custom view; null when layoutId is 0.
     */
    private View contentView;
    private int buttonStyle;
    private String message;
    private String title;
    private boolean showButtons = true;

    public BaseDialogFragment() {
        this.setButtonStyle(1);
        this.setLayoutId(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity wins over the target fragment when both implement the listener.
        if (context instanceof ActivityResultListener) {
            this.listener = (ActivityResultListener) context;
        } else if (this.getTargetFragment() != null && this.getTargetFragment() instanceof ActivityResultListener) {
            this.listener = (ActivityResultListener) this.getTargetFragment();
        }
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // Restored before initFields so subclasses see the saved request code and layout id; a
        // subclass that sets the layout in initFields overrides the saved one.
        if (savedInstanceState != null) {
            this.setRequestCode(savedInstanceState.getInt("REQUEST_CODE"));
            this.setLayoutId(savedInstanceState.getInt("LAYOUT_ID"));
        }

        this.initFields();
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
        String negativeText;
        String positiveText;
        // Only null texts fall back to the resource labels; whatever non-null text the subclass
        // set is used as given.
        if (this.getButtonStyle() == 1) {
            positiveText = (this.getConfirmText() != null ? this.getConfirmText() : this.getString(R.string.confirm));
            negativeText = (this.getCancelText() != null ? this.getCancelText() : this.getString(R.string.cancel));
        } else {
            // Single-button style: the neutral button shows buttonText or "OK", and negativeText
            // stays empty because no cancel button is added.
            positiveText = (this.getButtonText() != null ? this.getButtonText() : "OK");
            negativeText = "";
        }

        if (this.getTitle() != null) {
            dialogBuilder.setTitle(this.getTitle());
        }

        if (this.getMessage() != null) {
            dialogBuilder.setMessage(this.getMessage());
        }

        if (this.getLayoutId() != 0) {
            // A data-binding layout gets its bindings executed at once; when DataBindingUtil
            // returns no binding, the layout is inflated plainly.
            this.setBinding(DataBindingUtil.inflate(inflater, this.getLayoutId(), (ViewGroup) null, false));
            if (this.getBinding() != null) {
                this.contentView = this.getBinding().getRoot();
                this.getBinding().executePendingBindings();
            } else {
                this.contentView = inflater.inflate(this.getLayoutId(), (ViewGroup) null);
            }

            dialogBuilder.setView(this.contentView);
            // bindViews runs only when a layout id is set, and before restoreState, so subclasses
            // can look up views here and fill them in restoreState.
            this.bindViews(this.contentView);
        }

        if (this.isShowButtons()) {
            if (this.getButtonStyle() == 1) {
                // The null positive listener only creates the button; its real handler is attached
                // in the OnShowListener below.
                dialogBuilder.setPositiveButton(positiveText, (DialogInterface.OnClickListener) null).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int param) {
                        Intent intent = new Intent();
                        // Cancel reports result code 0 with whatever onPrepareResult put in the
                        // intent; putResult is not consulted, and AlertDialog closes the dialog
                        // itself.
                        BaseDialogFragment.this.onPrepareResult(intent);
                        if (BaseDialogFragment.this.listener != null) {
                            BaseDialogFragment.this.listener.onActivityResult3(BaseDialogFragment.this.getTargetRequestCode() != 0 ? BaseDialogFragment.this.getTargetRequestCode() : BaseDialogFragment.this.getRequestCode(), 0, intent);
                        }
                    }
                });
            } else {
                dialogBuilder.setNeutralButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int param) {
                        // This single button always closes the dialog (a "close" button such as
                        // SettingsMenuFragment's needs that); putResult only decides whether -1 is
                        // reported, and is not called at all when there is no listener.
                        if (BaseDialogFragment.this.listener != null) {
                            Intent intent = new Intent();
                            int returnStatus = BaseDialogFragment.this.putResult(intent);
                            if (returnStatus == 1) {
                                if (BaseDialogFragment.this.listener != null) {
                                    BaseDialogFragment.this.listener.onActivityResult3(BaseDialogFragment.this.getTargetRequestCode() != 0 ? BaseDialogFragment.this.getTargetRequestCode() : BaseDialogFragment.this.getRequestCode(), -1, intent);
                                }

                                BaseDialogFragment.this.dismiss();
                            }
                        }

                    }
                });
            }
        }

        final AlertDialog dialog = dialogBuilder.create();
        // Replacing the positive button's click listener after show keeps AlertDialog from closing
        // on its own. A putResult return other than 1, for example after a failed input check,
        // therefore leaves the dialog open.
        if (this.isShowButtons() && this.getButtonStyle() == 1) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            int returnStatus = BaseDialogFragment.this.putResult(intent);
                            if (returnStatus == 1) {
                                if (BaseDialogFragment.this.listener != null) {
                                    // Example: with target request code 0 and setRequestCode(7)
                                    // the listener gets 7 and -1; with a target set using code 3
                                    // it gets 3.
                                    BaseDialogFragment.this.listener.onActivityResult3(BaseDialogFragment.this.getTargetRequestCode() != 0 ? BaseDialogFragment.this.getTargetRequestCode() : BaseDialogFragment.this.getRequestCode(), -1, intent);
                                }

                                BaseDialogFragment.this.dismiss();
                            }

                        }
                    });
                    // onDialogShown is called only from this listener, so it never runs when
                    // buttons are hidden or the style is not 1.
                    BaseDialogFragment.this.onDialogShown(dialog);
                }
            });
        }

        dialog.getWindow().setSoftInputMode(18);
        // savedInstanceState is null on first creation, and subclasses must accept that.
        this.restoreState(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated in onCreateDialog, or null when no layout id was set.
        return this.contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // requestCode and layoutId are not arguments, so they are kept here and read back at the
        // top of onCreateDialog.
        outState.putInt("REQUEST_CODE", this.requestCode);
        outState.putInt("LAYOUT_ID", this.getLayoutId());
        super.onSaveInstanceState(outState);
    }

    protected abstract void initFields();

    protected abstract void restoreState(Bundle savedInstanceState);

    protected abstract void bindViews(View rootView);

    /**
     * Fills the result intent for confirm; returning 1 reports -1 and dismisses, while any other
     * value keeps the dialog open without reporting.
     */
    protected abstract int putResult(Intent result);

    protected void onDialogShown(AlertDialog dialog) {
    }

    /**
     * Hook for filling the intent sent with the cancel result (code 0).
     */
    protected void onPrepareResult(Intent result) {
    }

    protected String getCancelText() {
        return this.cancelText;
    }

    protected void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    protected String getConfirmText() {
        return this.confirmText;
    }

    protected void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    protected void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    protected int getButtonStyle() {
        return this.buttonStyle;
    }

    protected void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    protected int getLayoutId() {
        return this.layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public ActivityResultListener getListener() {
        return this.listener;
    }

    protected String getMessage() {
        return this.message;
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    protected int getRequestCode() {
        return this.requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    protected String getTitle() {
        return this.title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    public ViewDataBinding getBinding() {
        return this.binding;
    }

    public void setBinding(ViewDataBinding binding) {
        this.binding = binding;
    }

    public boolean isShowButtons() {
        return this.showButtons;
    }

    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }

    /**
     * Same confirm path as the positive button, for subclasses that complete the dialog from their
     * own views, for example when buttons are hidden.
     */
    protected void notifyResultAndDismiss() {
        Intent intent = new Intent();
        int returnStatus = this.putResult(intent);
        if (returnStatus == 1) {
            if (this.listener != null) {
                this.listener.onActivityResult3(this.getTargetRequestCode() != 0 ? this.getTargetRequestCode() : this.getRequestCode(), -1, intent);
            }

            this.dismiss();
        }

    }
}
