package gen.utl;

import java.awt.Toolkit;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document de saisie d'un nombre : un signe moins en tête, des chiffres et un seul séparateur
 * décimal, point ou virgule. Une frappe qui ne laisse pas un tel nombre (éventuellement en cours de
 * saisie, comme "-" ou "12,") est refusée avec un bip. setText passe aussi par ce filtre : un texte
 * refusé laisse le champ vide.
 */
public class NumericDocument extends PlainDocument {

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

    /**
     * Tells whether the whole text of the field, once the insertion is made, is allowed.
     */
    protected boolean accepts(String text) {
        return text.matches("-?[0-9]*([.,][0-9]*)?");
    }
}
