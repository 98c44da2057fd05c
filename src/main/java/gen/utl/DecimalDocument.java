package gen.utl;

/**
 * Document de saisie d'un montant : des chiffres et un seul séparateur décimal, point ou virgule,
 * sans signe.
 */
public class DecimalDocument extends NumericDocument {

    @Override
    protected boolean accepts(String text) {
        return text.matches("[0-9]*([.,][0-9]*)?");
    }
}
