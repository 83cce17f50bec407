/*
 * Edit text that converts between its shown text and a typed value for data binding.
 * textFormatType picks the path: 0 parses and formats a number according to inputType, dataType
 * and the textFormat pattern, while other values use per-type formatters and a MaskingTextWatcher.
 * Layout attributes set these at inflation, and a non-zero type turns on autoFormat, which
 * installs the watcher. The inverse binding listener is told of changes by the watcher when
 * autoFormat is on, and from onTextChanged otherwise. Focus changes fade the hint, and edits reset
 * the attached TextInputLayout's error.
 */
package br.com.brarilia.framework.custom_views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.InverseBindingListener;

import app.listener.OnFormattedListener;

import br.com.brarilia.shoppinglist.R;

import app.device.BitmapUtils;
import app.device.MaskingTextWatcher;
import app.device.TextFormatter;

import java.util.Locale;

public class EditText extends AppCompatEditText {
    private com.google.android.material.textfield.TextInputLayout textInputLayout;

    private boolean autoFormat;
    private int textFormatType;
    private InverseBindingListener inverseBindingListener;
    private String textFormat;
    private OnFormattedListener numberWatcher;
    private MaskingTextWatcher formatWatcher;
    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoFormat = false;

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.EditText, 0, 0);
        // Read by getTextNumber for plain number input; 0 when the attribute is absent.
        this.dataType = t.getInt(R.styleable.EditText_dataType, 0);
        // A text format type of 0 means no formatting
        textFormatType = t.getInt(R.styleable.EditText_textFormatType, 0);

        // Any format type turns formatting on, but an explicit autoFormat attribute, read next,
        // overrides that either way.
        if(textFormatType != 0)
            autoFormat = true;

        if(t.hasValue(R.styleable.EditText_autoFormat))
            autoFormat = t.getBoolean(R.styleable.EditText_autoFormat, false);

        if(t.hasValue(R.styleable.EditText_textFormat)) {
            textFormat = t.getString(R.styleable.EditText_textFormat);
        } else {
            // Pattern used only by setTextNumber.
            textFormat = "#.####";
        }
        // Every read above must come before recycle, since a recycled array must not be used.
        t.recycle();

        // The watcher is attached only here; a later setTextFormatType call neither adds nor
        // removes it.
        if(autoFormat)
            initFormatting();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * A non-zero type returns the unformatted form (a digits string, raw text or a Double); type 0
     * returns a number boxed by input type.
     */
    public Object getValue() {
        if (textFormatType != 0) {
            return getUnformattedText();
        } else {
            return getTextNumber();
        }
    }

    public void setValue(Object pNewValue) {
        if (textFormatType != 0) {
            setFormattedText(pNewValue);
        } else {
            setTextNumber(pNewValue);
        }
    }

    public Object getTextNumber() {
        String currentTextStr = getText().toString();
        // Empty text is read as "0", so a cleared field yields zero rather than a parse error.
        if(currentTextStr.equalsIgnoreCase(""))
            currentTextStr = "0";

        Object returnValue = null;

        // Matches the exact inputType value, so a type carrying any other flag matches neither
        // case and null is returned.
        switch (getInputType()) {
            case InputType.TYPE_CLASS_NUMBER:
                // Data type: 1 = int, 2 = long, 3 = double
                if (dataType == 1) {
                    // Any other dataType, including the default 0, leaves the result null;
                    // Integer.valueOf throws NumberFormatException on text past int range, e.g.
                    // "3000000000".
                    returnValue = Integer.valueOf(currentTextStr);
                } else if (dataType == 2) {
                    returnValue = Long.valueOf(currentTextStr);
                } else if (dataType == 3) {
                    returnValue = Double.valueOf(currentTextStr);
                }

                break;
            case InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL:
                returnValue = BitmapUtils.parseNumber(currentTextStr);
                break;

        }

        return returnValue;
    }

    public void setTextNumber(Object pValue) {
        // Passes the textFormat pattern and Locale.US rather than the device locale.
        setText(BitmapUtils.formatLocalized(pValue, this.textFormat, Locale.US));
    }

    private String getDigitsText() {
        // Drops every non-digit, e.g. "123.456.789-09" becomes "12345678909".
        return getText().toString().replaceAll("[^0-9]", "");
    }

    private Double getTextAsDouble() {
        String currentText = getText().toString();

        if(currentText.equalsIgnoreCase(""))
            currentText = "0";

        // Empty text becomes "0"; for other text, 0.0 is handed in as the default.
        return BitmapUtils.parseDoubleOrDefault(currentText, 0.0);
    }

    public void initFormatting() {
        // Handed to the watcher with the type; its onFormatted callback is how binding hears of
        // changes when autoFormat is on, since onTextChanged skips it then.
        numberWatcher = new OnFormattedListener() {
            @Override
            public void onFormatted(CharSequence s) {
                if (inverseBindingListener != null) {
                    inverseBindingListener.onChange();
                }
            }
        };

        formatWatcher = new MaskingTextWatcher(this);
        formatWatcher.setMask(numberWatcher, textFormatType);
        this.addTextChangedListener(formatWatcher);
    }

    public void setFormattedText(Object newValue) {
        String result = "";

        // The string types cast newValue, so a non-String there throws ClassCastException; a type
        // not listed, e.g. 1 or 8, leaves result empty and clears the field.
        switch (textFormatType) {
            case 3:
                result = TextFormatter.formatCpf((String) newValue);
                break;
            case 4:
                result = TextFormatter.formatCnpj((String) newValue);
                break;
            case 5:
                result = TextFormatter.formatCpfOrCnpj((String) newValue);
                break;
            case 6:
                result = TextFormatter.formatPhone((String) newValue);
                break;
            case 2:
                result = BitmapUtils.formatNumber(newValue);
                break;
            case 11:
                result = TextFormatter.formatPostalCode((String) newValue);
                break;
            case 7:
                result = BitmapUtils.formatWithPattern(newValue, "0.000");
                break;
            case 9:
                result = TextFormatter.toAlphanumericKey((String) newValue);
                break;
        }

        this.setText(result);
    }

    public Object getUnformattedText() {
        // Digits-only is the default; type 9 keeps the raw text, and types 2 and 7 return a
        // Double, mirroring the non-string formatters in setFormattedText.
        Object unformattedText = getDigitsText();

        switch (textFormatType) {
            case 9:
                unformattedText = getText().toString();
                break;
            case 2:
            case 7:
                unformattedText = getTextAsDouble();
                break;
        }

        return unformattedText;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        CharSequence hint = this.getHint();

        if(hint == null || hint.toString().equalsIgnoreCase(""))
            return;

        if(focused) {
            ObjectAnimator anim = ObjectAnimator.ofObject(this, "hintTextColor",
                    new ArgbEvaluator(),
                    Color.argb(0, 0, 0, 0),
                    getResources().getColor(R.color.hintColor));
            anim.setDuration(250).start();
        } else {
            ObjectAnimator anim = ObjectAnimator.ofObject(this, "hintTextColor",
                    new ArgbEvaluator(),
                    getResources().getColor(R.color.hintColor),
                    Color.argb(0, 0, 0, 0));
            anim.setDuration(250).start();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // With autoFormat on, this notification is left to the watcher's onFormatted callback.
        if(!autoFormat && inverseBindingListener != null) {
            inverseBindingListener.onChange();
        }

        if(getTextInputLayout() != null) {
            TextFormatter.resetErrorState(getTextInputLayout(), R.string.error);
        }
    }

    public void setTextFormatType(int customFormatType) {
        // Changes only the paths taken by getValue, setValue and the format switches; the masking
        // watcher stays as it was set at construction.
        this.textFormatType = customFormatType;
    }

    public int getTextFormatType() {
        return this.textFormatType;
    }

    public InverseBindingListener getInverseBindingListener() {
        return this.inverseBindingListener;
    }

    public void setInverseBindingListener(InverseBindingListener inverseBindingListener) {
        this.inverseBindingListener = inverseBindingListener;
    }

    public com.google.android.material.textfield.TextInputLayout getTextInputLayout() {
        return this.textInputLayout;
    }

    public void setTextInputLayout(com.google.android.material.textfield.TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    public String getTextFormat() {
        return this.textFormat;
    }

    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }
}
