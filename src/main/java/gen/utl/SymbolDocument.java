package gen.utl;

import java.awt.Toolkit;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document de saisie d'un code de valeur (code ISIN comme FR0003500008, ou S1, S2, S3) : lettres
 * et chiffres seulement, mis en majuscules à la frappe. Toute autre frappe est refusée avec un bip.
 */
public class SymbolDocument extends PlainDocument {

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (str == null || str.isEmpty()) {
            return;
        }
        if (str.matches("[A-Za-z0-9]*")) {
            super.insertString(offset, str.toUpperCase(), a);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
