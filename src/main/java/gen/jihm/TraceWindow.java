/*
 * Builds a closable, resizable, maximizable internal frame with a bold header label, a read-only
 * text area in a scroll pane and a clickable footer label, placed north, center and south. The
 * three getters let the caller fill the header, the text and the footer. Clicking the footer runs
 * close, which hides and disposes the frame and clears BackCall.traceWindow only if that field
 * still points here.
 */
package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

/**
 * Trace window of an analysis: a header line, the text of the session log and a footer that
 * closes the window. JIhmResulGrid fills it and keeps it in BackCall.traceWindow.
 */
public class TraceWindow extends JInternalFrame {

    private JLabel headerLabel;
    private JLabel footerLabel;
    private JTextArea textArea;

    public TraceWindow() {
        headerLabel = new JLabel();
        footerLabel = new JLabel();
        textArea = new JTextArea();

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setClosable(true);
        setResizable(true);
        setMaximizable(true);
        setTitle("Trace");
        setFrameIcon(AppState.defaultIcon);
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);

        headerLabel.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
        headerLabel.setForeground(BacktestAnalysisLoader.colorGrey70);
        headerLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The area only displays text set through getTextArea; the user can select and copy it but
        // not edit it.
        textArea.setEditable(false);
        textArea.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        textArea.setBackground(BacktestAnalysisLoader.colorIvory);

        footerLabel.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
        footerLabel.setForeground(BacktestAnalysisLoader.colorGrey70);
        footerLabel.setIcon(JIhmMain.closeIcon);
        footerLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        footerLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A label fires no action events, so a mouse listener together with the hand cursor makes
        // the footer act as the close control.
        footerLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                close();
            }
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(headerLabel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
        getContentPane().add(footerLabel, BorderLayout.SOUTH);
        // The preferred size of 600 by 400, scaled, is what pack uses; without it the frame would
        // shrink to fit the empty text area.
        setPreferredSize(new Dimension(AppState.scaleWithC(600), AppState.scaleWithC(400)));
        pack();
    }

    /**
     * Clearing BackCall.traceWindow keeps disposeWaitWindows from closing it a second time.
     */
    final void close() {
        setVisible(false);
        dispose();
        // The identity check leaves BackCall.traceWindow untouched when another trace window has
        // already replaced this one in that field.
        if (BackCall.traceWindow == this) {
            BackCall.traceWindow = null;
        }
    }

    public final JLabel getHeaderLabel() {
        return headerLabel;
    }

    public final JLabel getFooterLabel() {
        return footerLabel;
    }

    public final JTextArea getTextArea() {
        return textArea;
    }
}
