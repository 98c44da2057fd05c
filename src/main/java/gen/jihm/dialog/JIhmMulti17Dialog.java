package gen.jihm.dialog;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.Icon;

/**
 * Message box for a text of seventeen lines, such as the list of a multi-analysis.
 */
public class JIhmMulti17Dialog extends JIhmMessageDialog {

    public JIhmMulti17Dialog(Frame owner, String text, String title, Icon icon, Component parent) {
        super(owner, text, title, icon, parent, 17);
    }
}
