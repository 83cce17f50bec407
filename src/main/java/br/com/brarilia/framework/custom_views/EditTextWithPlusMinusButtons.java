/*
 * Compound view made of a number field between minus and plus buttons, which step the value by one
 * within minNumber and maxNumber. The constructor reads the styled attributes, inflates the child
 * layout into itself, finds the field either by id or inside a TextInputLayout, then copies the
 * attributes onto the field. The buttons parse the current text, step it and write it back
 * formatted. The text is kept across instance-state cycles through SavedState.
 */
package br.com.brarilia.framework.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import resources.DialogLayoutIds;
import resources.StyleableIds;
import resources.ViewIds;

import app.device.BitmapUtils;

import java.util.Locale;

public class EditTextWithPlusMinusButtons extends LinearLayout {
    private EditText editText;
    private TextInputLayout textInputLayout;
    private Button minusButton, plusButton;
    /**
     * 0 means no upper limit, as the plus handler checks.
     */
    private int maxNumber = 0;
    /**
     * The minus button will not step below this; the default of 1 keeps it from reaching 0.
     */
    private int minNumber = 1;
    private int dataType;

    public EditTextWithPlusMinusButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, StyleableIds.EditTextWithPlusMinusButtons, 0, 0);

        // Read as ems and applied with setEms; 0 when the attribute is absent.
        int lines = attrArray.getInt(StyleableIds.EditTextWithPlusMinusButtons_ems, 0);
        String hint = attrArray.getString(StyleableIds.EditTextWithPlusMinusButtons_hint);
        int inputType = attrArray.getInt(StyleableIds.EditTextWithPlusMinusButtons_inputType, 0);
        boolean selectAllOnFocus = attrArray.getBoolean(StyleableIds.EditTextWithPlusMinusButtons_selectAllOnFocus, false);
        int maxLength = attrArray.getInt(StyleableIds.EditTextWithPlusMinusButtons_maxLength, 0);
        int textColorHint = attrArray.getInt(StyleableIds.EditTextWithPlusMinusButtons_textColorHint, 0);
        // Taken now because the array can't be read after recycle.
        boolean hasTextColorHint = attrArray.hasValue(StyleableIds.EditTextWithPlusMinusButtons_textColorHint);
        String hintText = attrArray.getString(StyleableIds.EditTextWithPlusMinusButtons_layoutHint);
        this.dataType = attrArray.getInt(StyleableIds.EditTextWithPlusMinusButtons_dataType, 0);
        attrArray.recycle();


        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        // With attachToRoot set, the inflated views become children of this LinearLayout, and the
        // returned view is this layout itself.
        View viewLayout = li.inflate(DialogLayoutIds.editTextWithPlusMinusButtons, this, true);

        editText = (EditText) viewLayout.findViewById(ViewIds.editText);
        // Fallback when the layout wraps the field: it is taken as the first child of the
        // TextInputLayout's first child, a FrameLayout. textInputLayout stays null when the field
        // is found directly, and the layout hint is set only in this branch.
        if(editText == null) {
            textInputLayout = (TextInputLayout) viewLayout.findViewById(ViewIds.textInputLayout);
            editText = (EditText) ((FrameLayout) textInputLayout.getChildAt(0)).getChildAt(0);
            textInputLayout.setHint(hintText);
        }

        minusButton = (Button) viewLayout.findViewById(ViewIds.minusButton);
        plusButton = (Button) viewLayout.findViewById(ViewIds.plusButton);

        // Set after lookup, so these override whatever the inflated layout gave the field.
        editText.setEms(lines);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setSelectAllOnFocus(selectAllOnFocus);
        // Read with getInt, so the attribute must be a plain color integer. When it is absent,
        // the field's own hint color is kept.
        if (hasTextColorHint) {
            editText.setHintTextColor(textColorHint);
        }
        // Passed on so the field's getTextNumber boxes the right type.
        editText.setDataType(dataType);

        // 0 or a negative value adds no length limit.
        if (maxLength > 0) {
            setMaxLength(maxLength);
        }

        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps first, then checks against minNumber, e.g. text 1 with min 1 gives 0,
                // which is below 1, so the text stays. The result is written with "#.####" and
                // Locale.US, not the field's own textFormat.
                double currentNumber = BitmapUtils.parseNumber(editText.getText().toString()) - 1.0D;

                if (currentNumber >= getMinNumber()) {
                    Double number = currentNumber;
                    editText.setText(BitmapUtils.formatLocalized(number, "#.####", Locale.US));
                }
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                double currentNumber = BitmapUtils.parseNumber(editText.getText().toString());

                // A max number of 0 means no upper limit
                if (getMaxNumber() == 0 || currentNumber + 1.0D <= getMaxNumber()) {
                    Double number = currentNumber + 1.0D;
                    editText.setText(BitmapUtils.formatLocalized(number, "#.####", Locale.US));
                }
            }
        });
    }

    private void setMaxLength(int maxLength) {
        // Appends a LengthFilter to the filters already on the field rather than replacing them,
        // so any filter from the layout keeps working.
        InputFilter[] FilterArray = this.getEditText().getFilters();
        InputFilter[] NewFilterArray = new InputFilter[FilterArray.length + 1];

        System.arraycopy(FilterArray, 0, NewFilterArray, 0, FilterArray.length);
        NewFilterArray[FilterArray.length] = new InputFilter.LengthFilter(maxLength);
        this.getEditText().setFilters(NewFilterArray);
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * Holds the field's text on top of the superclass state; min, max and the other settings are
     * not saved.
     */
    private static class SavedState extends BaseSavedState {
        String text;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes: super state first, then the text.
            this.text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.text);
        }

        /**
         * Parcelable needs this CREATOR so the system can rebuild a SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public EditTextWithPlusMinusButtons.SavedState createFromParcel(Parcel in) {
                return new EditTextWithPlusMinusButtons.SavedState(in);
            }

            @Override
            public EditTextWithPlusMinusButtons.SavedState[] newArray(int size) {
                return new EditTextWithPlusMinusButtons.SavedState[size];
            }
        };
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects a state made by onSaveInstanceState in this class; super gets back the
        // state it wrote.
        EditTextWithPlusMinusButtons.SavedState ss = (EditTextWithPlusMinusButtons.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.getEditText().setText(ss.text);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        EditTextWithPlusMinusButtons.SavedState ss = new EditTextWithPlusMinusButtons.SavedState(superState);
        // Saved as shown, so restoring through setText also runs any text watchers on the field.
        ss.text = this.getEditText().getText().toString();
        return ss;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
    }

    public TextInputLayout getTextInputLayout() {
        return this.textInputLayout;
    }

    public void setTextInputLayout(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }
}
