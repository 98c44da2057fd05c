package gen.utl;

import java.awt.Cursor;
import javax.swing.JButton;

/**
 * Bouton plat des fenêtres. Les appelants fixent ensuite police, couleurs, icône, bordure nulle et
 * zone de contenu non remplie ; ce bouton y ajoute le curseur main au survol et retire le cadre de
 * focus, qu'un bouton sans bordure dessinerait autour du texte.
 */
public class StyledButton extends JButton {

    public StyledButton(String text) {
        super(text);
        setFocusPainted(false);
        setRolloverEnabled(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
