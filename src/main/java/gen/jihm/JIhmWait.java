/*
 * Builds and shows an internal wait frame for a backtest analysis, with a current and a global
 * progress bar, a status label, a memory label and a cancel button. Construction runs
 * initComponents to create and lay out the widgets, then showWindow to place the frame relative to
 * BackCall.analysisGrid, reset both bars and make it visible. Running code reaches the widgets
 * through the public getters. updateProgress keeps the percentage state in currentPercent and
 * globalPercent and writes it to the bars and labels. The cancel button goes through
 * WaitCancelListener to cancelAnalysis, which stops processing and tears down the shared BackCall
 * frames, while the mouse wheel moves the frame up or down.
 */
package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.utl.StyledButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Wait frame for an analysis run, with a current bar, a global bar, status and memory labels and a
 * cancel button. The no-argument constructor registers it in BackCall.analysisWaitFrame, and
 * cancelAnalysis clears it.
 */
public class JIhmWait extends JInternalFrame
{

   /**
    * Holds round(100 * x / sum) from the last accepted updateProgress call, so it stays within 0
    * to 100 while x does not exceed sum; a call with x equal to 0 sets it back to 0.
    */
   private int currentPercent = 0;
   /**
    * Copied from currentPercent by updateProgress, so the global bar and label always show the
    * same figure as the current ones.
    */
   private int globalPercent = 0;
   /**
    * Prefix of the global label; updateProgress appends the percentage, giving for example
    * "Progression globale (38%) :".
    */
   private static final String globalProgressText = "Progression globale"; 
   private JButton cancelButton;
   private JButton analyseButton;
   private JLabel statusLabel;
   private JLabel logoLabel;
   private JLabel progressLabel;
   private JLabel globalLabel;
   private JLabel memoryLabel;
   private JPanel progressPanel;
   private JProgressBar progressBar;
   private JProgressBar globalProgressBar;
   /**
    * Static, so the name stored through setAnalysisName is shared by every wait frame and prefixes
    * the current-progress label written by updateProgress.
    */
   private static String analysisName = "";
   
   /**
    * Unlike the no-argument constructor, this one does not store itself in BackCall.analysisWaitFrame. The
    * frame is already visible when the status text and title are set.
    */
   public JIhmWait(String statusText)
   {
      initComponents();
      showWindow();
   
      statusLabel.setText(statusText);
      // The title changes only when a base name is set and the analysis grid exists; otherwise the
      // " Analyse " title from initComponents stays.
      if(BackCall.analysisBaseName!=null && !BackCall.analysisBaseName.isEmpty() && BackCall.analysisGrid != null)
         setTitle("Analyse - " + BackCall.analysisBaseName);
   }

   public JIhmWait()
   {
      // This is set before the components are built, so BackCall.analysisWaitFrame points at this frame
      // even during construction.
      BackCall.analysisWaitFrame = this;
      // With this constructor the status label keeps its default "Traitement en cours..." text and
      // the title stays " Analyse ".
      initComponents();
      showWindow();
   }

   // positionnement et affichage de la fenetre
   private void showWindow()
   {
      // The content pane gets the same beige that initComponents gives the frame background.
      this.getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
      // Placement is computed from BackCall.analysisGrid, the same grid cancelAnalysis later
      // closes and re-enables.
      BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.analysisGrid);
      // Both bars start empty each time the frame is shown.
      globalProgressBar.setValue(0);
      progressBar.setValue(0);
      
      try
      {
         // The cross-platform look and feel is installed only long enough for the two bars to take
         // its delegates; a failure is printed and logged, and showing continues under the current
         // look and feel.
         UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         java.util.logging.Logger.getLogger(JIhmWait.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
      }
      
      // updateComponentTreeUI makes each bar pick up the look and feel installed just above;
      // without it they would keep the delegates they were created with.
      SwingUtilities.updateComponentTreeUI(globalProgressBar);
      globalProgressBar.repaint();
      SwingUtilities.updateComponentTreeUI(progressBar);
      progressBar.repaint();
      // Clears the "Occupation mémoire" placeholder set in initComponents, so the label stays
      // empty until running code fills it through getMemoryLabel.
      memoryLabel.setText("");
      // The frame is made visible while the cross-platform look and feel is still installed,
      // before it is swapped back.
      this.setVisible(true);
   
      try
      {
         // Restores the system look and feel, so components created after this use it again.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         java.util.logging.Logger.getLogger(JIhmWait.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
      }
   }
   
   /**
    * Surrounding spaces are trimmed before storing; a null text throws NullPointerException from
    * trim.
    */
   private static void setAnalysisName(String text)
   {  analysisName = text.trim();
   }
   
   /**
    * Turns x out of sum into a rounded percentage and writes it to both bars and both labels.
    * Example: x = 3 and sum = 8 give 100.0 * 3 / 8 = 37.5, rounded to 38, so the current label
    * reads the analysis name followed by " (38%) :".
    */
   private void updateProgress(int x, int sum)
   {
	   // A zero or negative sum, or a negative x, leaves every field and widget unchanged, which
	   // also keeps sum nonzero for the division below.
	   if (sum <= 0 || x < 0) return;
	   
	   // remise à zéro
	   if (x == 0)
	   {  currentPercent = 0;
	      // This reset clears only currentPercent; the bars and labels keep their last values
	      // until the next call with a nonzero x.
	      return;
	   }
	   
	   // calcul pourcentage progression
	   currentPercent = (int) Math.round(100.0 * x / sum);
	   
	   // The current label and bar are null-checked, but the global bar and label below are used
	   // without a check, so this must not run before initComponents.
	   if (progressLabel != null)
	      progressLabel.setText(analysisName+String.format(" (%d%%) :", currentPercent));
	   if (progressBar != null)
	      progressBar.setValue(currentPercent);
	   // The global figure is the current percentage itself, not an accumulated total.
	   globalPercent = currentPercent;
	   globalProgressBar.setValue(globalPercent);
	   globalLabel.setText(globalProgressText+String.format(" (%d%%) :", globalPercent));
   }
   
      
   private void initComponents()
   {
      // Every widget is created first, so the setup calls and the two layouts below can refer to
      // any of them.
      logoLabel = new JLabel();
      progressPanel = new JPanel();
      progressLabel = new JLabel();
      globalLabel = new JLabel();
      // The current bar runs from 0 to 100, matching the percentages updateProgress writes.
      progressBar = new JProgressBar(0, 100);        // 100 max
      globalProgressBar = new JProgressBar(0, 1100); // 1100 max
      analyseButton = new JButton();
      statusLabel = new JLabel();
      cancelButton = new StyledButton("Annuler");
      memoryLabel = new JLabel();
   
      this.setBackground(BacktestAnalysisLoader.colorBeige);
      this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      this.setResizable(true);
      this.setTitle(" Analyse ");
      this.setFocusable(false);
      this.setFrameIcon(AppState.defaultIcon);
      // Both size limits go through AppState.scaleWithC, just as the fonts go through scaleWithB.
      this.setMaximumSize(new Dimension(AppState.scaleWithC(10000), AppState.scaleWithC(10000)));
      this.setMinimumSize(new Dimension(AppState.scaleWithC(498), AppState.scaleWithC(210)));
      this.setRequestFocusEnabled(false);
      // Wheel turns over the frame move it vertically through handleWheel.
      this.addMouseWheelListener(new WaitWheelListener(this));
      this.addInternalFrameListener(new WaitFrameListener(this));

      logoLabel.setIcon(new ImageIcon(getClass().getResource("/gen/images/logoIBT.gif")));
      logoLabel.setIcon(JIhmMain.logoIcon);

      progressPanel.setBackground(BacktestAnalysisLoader.colorBeige);
      // A titled bevel border frames the panel that holds the two bars, using the same scaled
      // Tahoma 11 font as the labels, in bold.
      progressPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
         " Backtesting ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
      progressPanel.setName("");
      progressPanel.setPreferredSize(new Dimension(400, 76));
      progressPanel.addMouseListener(new WaitPanelMouseListener(this));

      progressLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
      // The trailing spaces widen the label's preferred size at pack time, before updateProgress
      // writes the real text.
      progressLabel.setText("Progression en cours :       ");

      globalLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
      globalLabel.setText("Progression globale :       ");

      progressBar.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
      progressBar.setForeground(BacktestAnalysisLoader.colorSkyBlue);
      progressBar.setEnabled(false);
      progressBar.setPreferredSize(new Dimension(250, 9));

      globalProgressBar.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
      globalProgressBar.setForeground(BacktestAnalysisLoader.colorSkyBlue);
      globalProgressBar.setPreferredSize(new Dimension(250, 9));

      GroupLayout progressPanelLayout = new GroupLayout(progressPanel);
      progressPanel.setLayout(progressPanelLayout);
      // Horizontally the panel has a column of labels, a flexible gap, then a column of bars, each
      // column stretching with the panel width.
      progressPanelLayout.setHorizontalGroup(
         progressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(progressPanelLayout.createSequentialGroup().addContainerGap().
               addGroup(progressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                  addComponent(progressLabel, GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE).
                  addComponent(globalLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
               addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
               addGroup(progressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                  addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
                  addComponent(globalProgressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
                  addContainerGap()));
      // Vertically each label sits on the same row as its bar, with 16 pixels between the current
      // row and the global row.
      progressPanelLayout.setVerticalGroup(
         progressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(GroupLayout.Alignment.TRAILING, progressPanelLayout.createSequentialGroup().addGap(5, 5, 5)
               .addGroup(progressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
               addComponent(progressLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
               addComponent(progressBar, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
               addGap(16, 16, 16).
            addGroup(progressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
               addGroup(GroupLayout.Alignment.TRAILING, progressPanelLayout.createSequentialGroup().addGap(1, 1, 1).addComponent(globalLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
               addComponent(globalProgressBar, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
               addContainerGap()));

      // Linking the widths makes both labels as wide as the wider one, so the two bars start at
      // the same x.
      progressPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]
         { progressLabel, globalLabel });

      analyseButton.setBackground(BacktestAnalysisLoader.colorBeige);
      analyseButton.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
      analyseButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/analyse.gif")));
      analyseButton.setIcon(JIhmMain.analyseIcon);
      // Border and fill are removed so the button shows only its icon on the beige background.
      analyseButton.setBorder(null);
      analyseButton.setBorderPainted(false);
      analyseButton.setContentAreaFilled(false);

      statusLabel.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
      statusLabel.setForeground(BacktestAnalysisLoader.colorGrey70);
      // Default status text, replaced by the String constructor.
      statusLabel.setText("Traitement en cours...");

      cancelButton.setBackground(BacktestAnalysisLoader.colorMintLight);
      cancelButton.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
      cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
      cancelButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif")));
      cancelButton.setIcon(JIhmMain.closeIcon);
      cancelButton.setText("Annuler");
      cancelButton.setToolTipText("Arrêt du traitement en cours");
      cancelButton.setBorder(null);
      cancelButton.setContentAreaFilled(false);
      // A click on Annuler runs cancelAnalysis through WaitCancelListener.
      cancelButton.addActionListener(new WaitCancelListener(this));
   
      memoryLabel.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
      memoryLabel.setForeground(BacktestAnalysisLoader.colorGrey70);
      // Placeholder text, cleared by showWindow before the frame is shown.
      memoryLabel.setText("Occupation mémoire");

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // Horizontally the content holds three rows: the logo aligned left, the progress panel with
      // a 2-pixel right margin, and a bottom row where a stretching gap pushes the cancel button
      // to the right edge.
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().addContainerGap().
               addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                  addGroup(layout.createSequentialGroup().addComponent(logoLabel).addGap(0, 0, Short.MAX_VALUE)).
                  addGroup(layout.createSequentialGroup().addComponent(progressPanel, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE).addGap(2, 2, 2)).
                  addGroup(layout.createSequentialGroup().
                     addComponent(analyseButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                     addComponent(statusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                     addComponent(memoryLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
                     addComponent(cancelButton))).addContainerGap()));

      // Vertically the logo, panel and bottom row stack in that order, and the status, memory and
      // cancel texts share one baseline beside the analyse icon.
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
         addGroup(layout.createSequentialGroup().addContainerGap().addComponent(logoLabel).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(progressPanel, GroupLayout.DEFAULT_SIZE, 83, Short.MAX_VALUE).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).
               addComponent(analyseButton).
               addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
               addComponent(statusLabel).addComponent(cancelButton).
               addComponent(memoryLabel))).addContainerGap()));
      // pack sizes the frame to its layouts' preferred sizes before showWindow places it.
      pack();
   }

   private static void doNothingA()
   { /*empty*/ }

   private static void doNothingB()
   { /*empty*/ }

   private static void doNothingC()
   { /*empty*/ }

   /**
    * Processing is aborted first, before any grid is closed or its controls are re-enabled.
    * BackCall.analysisWaitFrame is cleared before dispose, so the shared reference is dropped before the
    * frame is disposed.
    */
   private void cancelAnalysis()
   {
      AppState.abortProcessing(1, "Clic sur Annuler", false);
      // The analysis grid's layout is saved and the grid closed through a static call, only when a
      // grid is registered.
      if (BackCall.analysisGrid != null) 
         JIhmAnalyseGrid.saveLayoutAndClose();
      // The frame is hidden before the result grid is saved, so it is off screen while the
      // remaining teardown runs.
      this.setVisible(false);
      // The result grid is saved and closed only when BackCall reports one.
      if (BackCall.getResultGrid() != null)
         BackCall.getResultGrid().saveAndClose();
      // BackCall.analysisGrid is read again here, after saveLayoutAndClose has run, and controls
      // are re-enabled only if it is still set.
      if (BackCall.analysisGrid != null)
         BackCall.analysisGrid.enableControls();
      BackCall.analysisWaitFrame = null;
      this.dispose();
   }

   /**
    * Moves the frame vertically by 10 units per wheel notch in the notch's direction: three
    * notches toward the user give an offset of 30, one notch away gives -10.
    */
   private void handleWheel(MouseWheelEvent evt)
   {
   	// positionnement de la fenetre intermediaire
   	BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
   }
   
   /**
    * The public accessors let the analysis code write status, progress and memory text while this
    * frame is open.
    */
   public final JLabel getStatusLabel()
   {  return statusLabel;
   }

   public final JProgressBar getGlobalProgressBar()
   {  return globalProgressBar;
   }

   /**
    * Only the field changes; the layout built in initComponents keeps the bar it was given.
    */
   private void setGlobalProgressBar(JProgressBar wailt_progressBar)
   {  this.globalProgressBar = wailt_progressBar;
   }

   public final JLabel getProgressLabel()
   {  return progressLabel;
   }

   private void setProgressLabel(JLabel progressLabel)
   {  this.progressLabel = progressLabel;
   }

   public final JProgressBar getProgressBar()
   {  return progressBar;
   }

   private void setProgressBar(JProgressBar wailt_progressBar)
   {  this.progressBar = wailt_progressBar;
   }
   
   public final JLabel getGlobalLabel()
   {  return globalLabel;
   }

   // main de teste
   public static void main(String args[])
   {
      // The test frame is built on the event dispatch thread, where Swing components are meant to
      // be created.
      EventQueue.invokeLater(new WaitLauncher());
   }

   /**
    * Returns the label that showWindow empties, for callers to fill.
    */
   public final JLabel getMemoryLabel()
   {  return memoryLabel;
   }
   
   private class WaitFrameListener extends InternalFrameAdapter
   {
      JIhmWait adaptee;

      WaitFrameListener(JIhmWait adaptee)
      {  this.adaptee = adaptee;
      }

      public void internalFrameClosing(InternalFrameEvent e)
      {  doNothingA();
      }
   }

   private class WaitPanelMouseListener extends MouseAdapter
   {
      JIhmWait adaptee;

      WaitPanelMouseListener(JIhmWait adaptee)
      {  this.adaptee = adaptee;
      }

      public void mouseEntered(MouseEvent e)
      {  doNothingB();
      }

      public void mouseExited(MouseEvent e)
      {  doNothingC();
      }
   }

   private class WaitWheelListener implements MouseWheelListener
   {
      JIhmWait adaptee;

      WaitWheelListener(JIhmWait adaptee)
      {  this.adaptee = adaptee;
      }

      /**
       * Forwards each wheel event to handleWheel on the frame passed at construction.
       */
      public void mouseWheelMoved(MouseWheelEvent e)
      {  adaptee.handleWheel(e);
      }
   }

   private class WaitCancelListener implements ActionListener
   {
      JIhmWait adaptee;

      WaitCancelListener(JIhmWait adaptee)
      {  this.adaptee = adaptee;
      }

      /**
       * Each click cancels through the frame passed at construction.
       */
      public void actionPerformed(ActionEvent e)
      {  adaptee.cancelAnalysis();
      }
   }

   /**
    * Test launch, after the start's own set-up (BackCall.initApp): the frame is shown on a
    * screen-wide desktop of its own, placed on it as on the main window's.
    */
   private static final class WaitLauncher implements Runnable
   {
      public void run()
      {
         // Runs first, so this set-up is in place before the constructor reads
         // BackCall.analysisGrid and AppState values.
         BackCall.initApp();
         JFrame frame = new JFrame("frame");
         JDesktopPane desktop = new JDesktopPane();
         frame.setContentPane(desktop);
         frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
         frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
         frame.setVisible(true);
         // The no-argument constructor has already registered the frame in
         // BackCall.analysisWaitFrame and made it visible before it is added to the desktop.
         desktop.add(new JIhmWait());
      }
   }
}
