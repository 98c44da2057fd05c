/*
 * Shows a modal two-button question box and stores the answer in a static field, which callers
 * read once the constructor returns. Because the dialog is modal, setVisible(true) at the end of
 * the constructor blocks until a button or the window's close box disposes it. The value used for
 * "no" depends on the second button's label, so the same class serves both yes/no and ok/cancel
 * questions.
 */
package gen.jihm.dialog;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.jihm.JIhmMain;
import gen.report.BacktestParamFile;
import gen.utl.StyledButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Modal question box with two buttons. The answer is read through getResult once the
 * constructor has returned, with the JOptionPane values the callers test: 0 for the first button,
 * NO_OPTION for "Non" and CANCEL_OPTION for "Annuler". Closing the box counts as the second
 * button.
 */
public class JIhmConfirmDialog extends JDialog {

    /**
     * Shared by every box. Each constructor resets it, so it must be read before the next box is
     * opened.
     */
    private static int result = 0;

    public JIhmConfirmDialog(Frame owner, String text, String title, String yesLabel, String noLabel, Component parent) {
        super(owner, title, true);
        // The match is exact and case-sensitive: "Annuler" gives CANCEL_OPTION (2), while any
        // other label, "annuler" included, gives NO_OPTION (1).
        final int noResult = noLabel.equals("Annuler") ? JOptionPane.CANCEL_OPTION : JOptionPane.NO_OPTION;
        // Preset so that a box closed without a click still answers like the second button.
        result = noResult;
        // Disposing on close ends the modal wait, so the constructor returns after the close box
        // too.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        if (AppState.logoImage != null) {
            setIconImage(AppState.logoImage);
        }

        JLabel iconLabel = new JLabel(JIhmMain.helpIcon);
        iconLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setOpaque(false);
        textArea.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        textArea.setForeground(BacktestAnalysisLoader.colorGrey70);
        textArea.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));

        JButton yesButton = new StyledButton(yesLabel);
        yesButton.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
        yesButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        yesButton.setIcon(JIhmMain.validateIcon);
        yesButton.setBorder(null);
        yesButton.setContentAreaFilled(false);
        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // YES_OPTION is 0, the value callers test for the first button.
                result = JOptionPane.YES_OPTION;
                dispose();
            }
        });

        JButton noButton = new StyledButton(noLabel);
        noButton.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
        noButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        noButton.setIcon(JIhmMain.closeIcon);
        noButton.setBorder(null);
        noButton.setContentAreaFilled(false);
        noButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = noResult;
                dispose();
            }
        });
        // The close box sets the same answer as the second button before DISPOSE_ON_CLOSE disposes
        // the box.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                result = noResult;
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
        buttonPanel.setOpaque(false);
        buttonPanel.add(yesButton);
        buttonPanel.add(noButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(iconLabel, BorderLayout.WEST);
        getContentPane().add(textArea, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        // With no main frame yet, placement is given null instead of the parent.
        BacktestParamFile.placeDialogRelativeTo(this, BackCall.mainFrame == null ? null : parent);
        // Blocks here until one of the buttons or the close box disposes the dialog.
        setVisible(true);
    }

    /**
     * Answer of the last confirmation box.
     */
    public static int getResult() {
        return result;
    }
}
