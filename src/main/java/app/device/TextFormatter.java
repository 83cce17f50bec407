/*
 * Static helpers that switch a TextInputLayout's error state on or off, and that normalize or mask
 * text such as CPF, CNPJ, postal code and phone values. The masks are applied through
 * MaskFormatter.
 */
package app.device;

import com.google.android.material.textfield.TextInputLayout;

import java.text.Normalizer;
import java.util.regex.Pattern;

import app.mask.MaskFormatter;

public abstract class TextFormatter {
    private static final Pattern diacriticsPattern = Pattern.compile("\\p{M}");

    public static void resetErrorState(TextInputLayout text, int i) {
        text.setErrorEnabled(false);
        text.setHintTextAppearance(i);
    }

    public static void showError(TextInputLayout textInputLayout, String s, int i) {
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(s);
        textInputLayout.setHintTextAppearance(i);
    }

    public static String[] toLowerCaseTrimmed(String[] array) {
        String[] result = new String[array.length];
        for (int i = 0; i < array.length; ++i) {
            result[i] = array[i].toLowerCase().trim();
        }
        return result;
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, which \p{M} removes
     * before lowercasing, so "Ção" becomes "cao". Null is returned as null.
     */
    public static String stripAccents(String s) {
        if (s != null) {
            String string = Normalizer.normalize(s, Normalizer.Form.NFD);
            s = diacriticsPattern.matcher(string).replaceAll("").toLowerCase();
        }
        return s;
    }

    public static String applyMask(String text, String mask) {
        return text != null ? new MaskFormatter(mask).format(text) : "";
    }

    public static String formatCnpj(String cnpj) {
        return applyMask(cnpj, "NN.NNN.NNN/NNNN-NN");
    }

    public static String formatPostalCode(String code) {
        return applyMask(code, "NNNNN-NNN");
    }

    public static String toAlphanumericKey(String key) {
        // The text is lowercased before filtering, so the result holds only ASCII lowercase
        // letters and digits.
        return stripAccents(key).replaceAll("[^A-Za-z0-9]", "");
    }

    public static String formatCpf(String cpf) {
        return applyMask(cpf, "NNN.NNN.NNN-NN");
    }

    public static String formatCpfOrCnpj(String cpfOrCnpj) {
        if (cpfOrCnpj != null) {
            String s = cpfOrCnpj.replaceAll("[^0-9]", "");
            // More than 11 digits selects the CNPJ mask, otherwise the CPF mask is used. A
            // 14-digit input gets CNPJ and an 11-digit one gets CPF.
            s = s.length() > 11 ? formatCnpj(s) : formatCpf(s);
            return s;
        }
        return "";
    }

    public static String formatPhone(String phone) {
        return applyMask(phone, "(NN) NNNNN-NNNN");
    }
}
