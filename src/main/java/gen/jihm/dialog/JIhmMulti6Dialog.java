package gen.jihm.dialog;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.Icon;

/**
 * Message box for a text of six lines.
 */
public class JIhmMulti6Dialog extends JIhmMessageDialog {

    public JIhmMulti6Dialog(Frame owner, String text, String title, Icon icon, Component parent) {
        super(owner, text, title, icon, parent, 6);
    }
}
