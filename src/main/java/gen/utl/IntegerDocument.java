package gen.utl;

/**
 * Document de saisie d'un entier positif : des chiffres seulement.
 */
public class IntegerDocument extends NumericDocument {

    @Override
    protected boolean accepts(String text) {
        return text.matches("[0-9]*");
    }
}
