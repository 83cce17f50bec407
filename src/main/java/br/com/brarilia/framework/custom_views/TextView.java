/*
 * Text view whose formatType and textFormat, read from XML attributes or setters, decide how
 * setFormattedText turns a raw value into display text. Setting any text, formatted or not, can
 * also toggle visibility when hideIfEmpty is on.
 */
package br.com.brarilia.framework.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.brarilia.shoppinglist.R;

import app.device.BitmapUtils;
import app.device.DateUtils2;
import app.device.TextFormatter;

import java.util.Date;

public class TextView extends AppCompatTextView {

    private int formatType;
    private boolean hideIfEmpty;
    private String textFormat;

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults when an attribute is absent: formatType 0, which setFormattedText maps to empty
        // text; textFormat "#.####"; and hideIfEmpty false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextView, 0, 0);
        formatType = a.getInt(R.styleable.TextView_formatType, 0);
        if (a.hasValue(R.styleable.TextView_textFormat)) {
            textFormat = a.getString(R.styleable.TextView_textFormat);
        } else {
            textFormat = "#.####";
        }
        hideIfEmpty = a.getBoolean(R.styleable.TextView_hideIfEmpty, false);
        a.recycle();
    }

    public int getFormatType() {
        return formatType;
    }

    public String getTextFormat() {
        return textFormat;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    /**
     * The expected value type depends on formatType: a Long for 1 and 10, a String for 3 to 6; 7
     * and 8 share one formatter, and 0, 9 or any other type falls through to empty text.
     */
    public void setFormattedText(Object value) {
        String formattedValue = "";
        switch (formatType) {
            case 1:
                formattedValue = DateUtils2.formatDate(getContext(), new Date((Long) value), "", textFormat);
                break;
            case 2:
                formattedValue = BitmapUtils.formatBitmap(value);
                break;
            case 3:
                formattedValue = TextFormatter.formatCpf((String) value);
                break;
            case 4:
                formattedValue = TextFormatter.formatCnpj((String) value);
                break;
            case 5:
                formattedValue = TextFormatter.formatPostalCode((String) value);
                break;
            case 6:
                formattedValue = TextFormatter.formatCpfOrCnpj((String) value);
                break;
            case 7:
            case 8:
                formattedValue = BitmapUtils.formatBitmapAs(value, textFormat);
                break;
            case 10:
                formattedValue = DateUtils2.formatTimestamp(getContext(), (Long) value, textFormat);
                break;
            default:
                break;
        }
        setText(formattedValue);
    }

    public void setHideIfEmpty(boolean hideIfEmpty) {
        this.hideIfEmpty = hideIfEmpty;
    }

    /**
     * Plain setText(CharSequence) calls also route here. Text set while the superclass constructor
     * runs sees hideIfEmpty still false, so text from XML never changes visibility.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Null or zero-length text makes the view GONE; any other text makes it VISIBLE again.
        if (hideIfEmpty) {
            if (text != null && !text.toString().equalsIgnoreCase("")) {
                this.setVisibility(VISIBLE);
            } else {
                this.setVisibility(GONE);
            }
        }
    }

    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }

}
