/*
 * Builds a resizable internal frame around a word-wrapping text area inside a scroll pane. The
 * frame itself never loads or saves the text: callers read and write it only through
 * getMemoTextArea.
 */
package gen.jihm;

import gen.app.AppState;
import gen.back.BacktestAnalysisLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * "Mémo" of the parameters: a free text kept with the project (AppState.memoText). Closing it
 * only hides it; the parameter window that owns it disposes it.
 */
public class MemoFrame extends JInternalFrame {

    private JTextArea memoTextArea;

    public MemoFrame() {
        memoTextArea = new JTextArea();
        // Line wrap with word wrap breaks long lines at word boundaries, so the text fits the
        // frame width instead of scrolling sideways.
        memoTextArea.setLineWrap(true);
        memoTextArea.setWrapStyleWord(true);
        memoTextArea.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        memoTextArea.setBackground(BacktestAnalysisLoader.colorIvory);

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setClosable(true);
        setResizable(true);
        // Hiding instead of disposing keeps the same text area, and its content, for the next time
        // the frame is shown.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setFrameIcon(AppState.defaultIcon);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(memoTextArea), BorderLayout.CENTER);
        // The preferred size is set before pack, so pack sizes the frame to 400 by 300 scaled by
        // AppState.scaleWithC rather than to the empty text area.
        setPreferredSize(new Dimension(AppState.scaleWithC(400), AppState.scaleWithC(300)));
        pack();
    }

    public final JTextArea getMemoTextArea() {
        return memoTextArea;
    }
}
