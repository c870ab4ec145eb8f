/*
 * Looks a text up as a key in the stored Word rows; a missing key yields the text itself, so an
 * untranslated label shows as written.
 */
package ie.calbenor.fennec.fithubletterkenny.utis;

import ie.calbenor.fennec.fithubletterkenny.models.Word;

/**
 * Translates texts with the branch's words.
 */
public class LocaleManager {

    /**
     * The Word table's value for the key, else the text itself.
     */
    public static String translate(String text) {
        String value = Word.getValue(text);
        return value != null ? value : text;
    }
}
