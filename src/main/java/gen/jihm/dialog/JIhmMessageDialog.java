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

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Modal message box of the application: an icon, the text and a close button. The constructor
 * returns once the user has closed it, so callers may go on (or exit) right after it.
 */
public class JIhmMessageDialog extends JDialog {

    protected JTextArea textArea;
    protected JButton closeButton;

    public JIhmMessageDialog(Frame owner, String text, String title, Icon icon, Component parent) {
        this(owner, text, title, icon, parent, 0);
    }

    /**
     * rows is the height of the text in lines; 0 fits the text.
     */
    protected JIhmMessageDialog(Frame owner, String text, String title, Icon icon, Component parent, int rows) {
        super(owner, title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        if (AppState.logoImage != null) {
            setIconImage(AppState.logoImage);
        }

        JLabel iconLabel = new JLabel(icon);
        iconLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        textArea = new JTextArea(text);
        if (rows > 0) {
            textArea.setRows(rows);
        }
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setOpaque(false);
        textArea.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        textArea.setForeground(BacktestAnalysisLoader.colorGrey70);
        textArea.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));

        closeButton = new StyledButton("OK");
        closeButton.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
        closeButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        closeButton.setIcon(JIhmMain.validateIcon);
        closeButton.setBorder(null);
        closeButton.setContentAreaFilled(false);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setOpaque(false);
        buttonPanel.add(closeButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(iconLabel, BorderLayout.WEST);
        getContentPane().add(textArea, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        // Placed over the calling window, or in the middle of the screen before the main frame
        // exists.
        BacktestParamFile.placeDialogRelativeTo(this, BackCall.mainFrame == null ? null : parent);
        getRootPane().setDefaultButton(closeButton);
        setVisible(true);
    }
}
