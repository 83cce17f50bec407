package app.mask;

/**
 * Fills a mask with the characters of a text: each 'N' in the mask takes the next character and
 * any other mask character is copied as is. Formatting stops when the text runs out, so
 * "12345" with "NN.NNN.NNN/NNNN-NN" gives "12.345".
 */
public class MaskFormatter {

    private final String mask;

    public MaskFormatter(String mask) {
        this.mask = mask;
    }

    public String format(String text) {
        StringBuilder result = new StringBuilder();
        int pos = 0;
        for (int i = 0; i < mask.length() && pos < text.length(); i++) {
            char c = mask.charAt(i);
            if (c == 'N') {
                result.append(text.charAt(pos++));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
