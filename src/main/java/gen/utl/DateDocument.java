package gen.utl;

import java.awt.Toolkit;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document de saisie d'une date JJ/MM/AAAA, le format de AppState.dateFormat et de
 * BacktestParamFile.formatDate. Chaque frappe doit laisser le début d'une telle date : chiffres aux
 * positions du jour, du mois et de l'année, "/" aux positions 3 et 6, jour de 01 à 31, mois de 01
 * à 12, et une fois les dix caractères saisis une date qui existe (pas de 31/02). Le reste est
 * refusé avec un bip.
 */
public class DateDocument extends PlainDocument {

    private static final int DATE_LENGTH = 10;

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (str == null || str.isEmpty()) {
            return;
        }
        String current = getText(0, getLength());
        if (accepts(current.substring(0, offset) + str + current.substring(offset))) {
            super.insertString(offset, str, a);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    private static boolean accepts(String text) {
        int length = text.length();
        if (length > DATE_LENGTH) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (i == 2 || i == 5) {
                if (c != '/') {
                    return false;
                }
            } else if (c < '0' || c > '9') {
                return false;
            }
        }
        // The first digit of the day is at most 3, the first digit of the month at most 1.
        if (length >= 1 && text.charAt(0) > '3') {
            return false;
        }
        if (length >= 2 && !inRange(text.substring(0, 2), 1, 31)) {
            return false;
        }
        if (length >= 4 && text.charAt(3) > '1') {
            return false;
        }
        if (length >= 5 && !inRange(text.substring(3, 5), 1, 12)) {
            return false;
        }
        if (length == DATE_LENGTH) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            format.setLenient(false);
            try {
                format.parse(text);
            } catch (ParseException e) {
                return false;
            }
        }
        return true;
    }

    private static boolean inRange(String digits, int min, int max) {
        int value = Integer.parseInt(digits);
        return value >= min && value <= max;
    }
}
