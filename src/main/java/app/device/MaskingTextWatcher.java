/*
 * Reformats an EditText's contents after each edit according to the mask type passed to setMask,
 * and keeps the cursor after the digit the user just typed. onTextChanged records where the edit
 * started and how many characters it inserted, and afterTextChanged reads those two fields to
 * place the cursor in the formatted string it writes back. The watcher removes itself before
 * setText and adds itself back afterwards, so its own rewrite does not start another formatting
 * pass.
 */
package app.device;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.listener.OnFormattedListener;

public class MaskingTextWatcher implements TextWatcher {

    private EditText editText;
    private OnFormattedListener listener;
    /**
     * A maskType with no case in afterTextChanged, including the default 0 before setMask, leaves
     * the result empty, so the field is cleared.
     */
    private int maskType, changeCount, changeStart;

    public MaskingTextWatcher(EditText editText) {
        this.editText = editText;
    }

    private int countDigits(String s) {
        return s.replaceAll("[^0-9]", "").length();
    }

    // Position just after the count-th digit of s, or 0 if s has fewer digits.
    private int findCursorPosition(String s, int count) {
        int digitCount = 0;
        int n = 0;
        while (true) {
            if (n >= s.length()) {
                n = -1;
                break;
            }
            // Only digits are counted, because && skips the increment for other characters. A
            // count of 0 is never reached and gives 0. For "123.4" with count 4, the fourth digit
            // sits at index 4, so the result is 5.
            if (this.isDigitChar(s.charAt(n)) && ++digitCount == count) {
                break;
            }
            ++n;
        }
        return 1 + n;
    }

    // -1 when a minus sign comes before the first digit of s, otherwise 1.
    private int signOf(String s) {
        return s.replaceAll("[^-0-9]", "").startsWith("-") ? -1 : 1;
    }

    private boolean isDigitChar(Character c) {
        return this.containsDigit(c.toString());
    }

    private boolean containsDigit(String s) {
        return !s.replaceAll("[^0-9]", "").equalsIgnoreCase("");
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.removeTextChangedListener(this);
        // When the cursor was at the end before formatting, it goes to the end of the new text
        // rather than after a digit.
        boolean textAlreadyInserted = editText.getSelectionStart() == editText.getText().length();
        int digitsAfterChange = countDigits(s.toString().substring(0, changeStart));
        String text = s.toString(),
                textNoMask = text.replaceAll("[^0-9]", ""),
                formatedNumber = "";

        switch (maskType) {
            case 2:
                textNoMask = textNoMask.equalsIgnoreCase("") ? "0" : textNoMask;
                // The sign comes from a minus before the first digit, and the digits are read as
                // cents: "-1.234" yields -1234 / 100 = -12.34. Empty input counts as 0.
                formatedNumber = BitmapUtils.formatMoney(signOf(text) * Double.parseDouble(textNoMask) / 100);
                break;
            case 7:
                textNoMask = textNoMask.equalsIgnoreCase("") ? "0" : textNoMask;
                formatedNumber = BitmapUtils.formatDecimal(signOf(text) * Double.parseDouble(textNoMask) / 1000, "0.000");
                break;
            case 3:
                formatedNumber = TextFormatter.formatCpf(textNoMask);
                break;
            case 4:
                formatedNumber = TextFormatter.formatCnpj(textNoMask);
                break;
            case 5:
                formatedNumber = TextFormatter.formatPostalCode(textNoMask);
                break;
            case 9:
                // Unlike the other cases, this one works on the full text, so letters are kept.
                formatedNumber = TextFormatter.toAlphanumericKey(s.toString());
                break;
            case 11:
                formatedNumber = TextFormatter.formatPhone(textNoMask);
                break;
            case 6:
                formatedNumber = TextFormatter.formatCpfOrCnpj(textNoMask);
                break;
        }

        // Typing one digit at index 3 of "123.4" gives 3 + 1 = 4. If the formatted text were
        // "123.54", the cursor would land after its fourth digit, at 5.
        int digitsBeforeChange = digitsAfterChange + changeCount;
        int cursorPosition = findCursorPosition(formatedNumber, digitsBeforeChange);

        editText.setText(formatedNumber);

        if (cursorPosition <= formatedNumber.length() && !textAlreadyInserted) {
            editText.setSelection(cursorPosition);
        } else {
            editText.setSelection(formatedNumber.length());
        }

        if (listener != null) {
            listener.onFormatted(formatedNumber);
        }

        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void setMask(OnFormattedListener listener, int maskType) {
        this.listener = listener;
        this.maskType = maskType;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changeCount = count;
        changeStart = start;
    }
}
