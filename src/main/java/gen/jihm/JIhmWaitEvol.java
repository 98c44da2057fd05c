/*
 * Shows one internal progress frame at a time on BackCall.desktopPane and mirrors its bar on the
 * main frame's progress bar. Both constructors copy their arguments into static fields. initWindow
 * then disposes whatever frame BackCall.evolConvertWait held, registers the new one, builds the
 * widgets and calls showWindow, which reads those statics for the texts, title, placement and
 * initial visibility. Progress reaches both bars through setProgress, and setMaxProgress changes
 * the bar's range through a queued EvolProgressUpdater. The cancel button only hides the frame and
 * clears ProgressTracker.running; closePrevious is what disposes it and hides the main frame's
 * indicators again.
 */
package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.report.ProgressTracker;
import gen.utl.StyledButton;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Single-bar progress frame, tracked in BackCall.evolConvertWait. While it is shown, the main frame's
 * status field and progress bar are made visible alongside it.
 */
public class JIhmWaitEvol extends JInternalFrame
{
   /**
    * The bar maximum last requested through setMaxProgress, clamped to the int range; it is
    * static, so EvolProgressUpdater reads whatever value is current when it runs.
    */
   static int maxProgress = 0;
   /**
    * The component the next showWindow places the frame relative to; the no-argument constructor
    * sets it to null.
    */
   private static JComponent ownerComponent = null;
   /**
    * These texts are static, so each constructor call overwrites what the previous frame used. The
    * no-argument constructor never assigns windowTitle, which keeps the value from an earlier
    * construction, or the initial empty string.
    */
   private static String statusText = "";
   private static String windowTitle = "";
   static String progressText = "";
   /**
    * Decides in showWindow whether the frame is selected and made visible.
    */
   private static boolean showOnStart = true;
   private JButton cancelButton;
   private JButton analyseButton;
   private JLabel statusLabel;
   private JLabel logoLabel;
   private JLabel progressLabel;
   private JPanel progressPanel;
   private JProgressBar progressBar;
   
   /**
    * The arguments are stored in the static fields before initWindow, because showWindow reads
    * them from there.
    */
   public JIhmWaitEvol(String status, String title, String progress, JComponent component, boolean visible)
   {
      ownerComponent = component;
      statusText = status;
      windowTitle = title;
      progressText = progress;
      showOnStart = visible;
      initWindow();
   }

   public JIhmWaitEvol()
   {
      ownerComponent = null;
      statusText = "Traitement en cours...";
      progressText = "Progression en cours";
      showOnStart = true;
      initWindow();
   }

   private void initWindow()
   {
      // memorisation dernière fenetre
   	if (BackCall.evolConvertWait != null) closePrevious();
   	// The previous frame is closed before this one is registered; in the other order closePrevious
   	// would dispose this frame.
   	BackCall.evolConvertWait = this;
   	// The frame is added to the desktop before its components exist; initComponents and showWindow
   	// then fill it and show it.
   	BackCall.desktopPane.add(this);
   	
      // initialisation composants et affichage
   	initComponents();
      showWindow();
   }
   
   /**
    * Hides and disposes the registered frame, clears the reference, and hides the main frame's
    * status field and progress bar; with nothing registered it does nothing.
    */
   public static void closePrevious()
   {
	    if (BackCall.evolConvertWait != null)
	    {  BackCall.evolConvertWait.setVisible(false);
	    	BackCall.evolConvertWait.dispose();
		    BackCall.evolConvertWait = null;
		    // The main frame's indicators are hidden only here, so a frame closed through
		    // hideWindow leaves them showing.
		    BackCall.mainFrame.getStatusField().setVisible(false);
         BackCall.mainFrame.getProgressBar().setVisible(false);
	   }
   }
   
   // positionnement et affichage de la fenetre
   private void showWindow()
   {
	 	getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
	 	// Static texts from the last constructor call replace the defaults set in initComponents.
	 	statusLabel.setText(statusText);
	 	progressLabel.setText(progressText);
		// Replaces the " Analyse " title from initComponents, even when windowTitle is empty.
		this.setTitle(windowTitle);
		// ownerComponent is null when the frame was built with the no-argument constructor.
		BacktestParamFile.placeInternalFrameRelativeTo(this, ownerComponent);
		progressBar.setValue(0);
		// The main frame's bar is reset together with this one, since setProgress writes the same
		// value to both.
		BackCall.mainFrame.getProgressBar().setValue(0);
		try
		{
		   // The cross-platform look and feel is installed only while the bar's UI is refreshed; a
		   // failure is printed and logged, and setup continues.
		   UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception ex)
		{
		   ex.printStackTrace();
		   java.util.logging.Logger.getLogger(JIhmWaitEvol.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}
		// Only this frame's bar is refreshed under that look and feel; the main frame's bar keeps
		// its own.
		SwingUtilities.updateComponentTreeUI(progressBar);
		// The main frame's indicators are shown even when showOnStart is false and this frame
		// stays hidden.
		BackCall.mainFrame.getStatusField().setVisible(true);
		BackCall.mainFrame.getProgressBar().setVisible(true);
		progressBar.repaint();
		BackCall.mainFrame.getProgressBar().repaint();
		try
		{
		   // A vetoed selection throws PropertyVetoException, which is logged; the frame is still
		   // shown or hidden below.
		   this.setSelected(showOnStart);
		}
		catch (PropertyVetoException ex)
		{
		   Logger.getLogger(JIhmWaitEvol.class.getName()).log(Level.SEVERE, null, ex);
		}
		this.setVisible(showOnStart);

		try
		{
		   // Restores the system look and feel for components created afterwards.
		   UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex)
		{
		   ex.printStackTrace();
		   java.util.logging.Logger.getLogger(JIhmWaitEvol.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}
   }
   
   /**
    * The trimmed text is stored for the next showWindow only; the label of a frame already shown
    * is not updated. A null text throws NullPointerException from trim.
    */
   private static void setProgressText(String text)
   {  progressText = text.trim();
   }
   
   private static void setStatusText(String text)
   {  statusText = text.trim();
   }
   
   /**
    * Clamps a long maximum to the int range, so 5000000000 becomes Integer.MAX_VALUE while 2500
    * stays 2500, then queues the change for the event dispatch thread.
    */
   private void setMaxProgress(long maximum)
   {
	   if (maximum > Integer.MAX_VALUE)
	   { maxProgress = Integer.MAX_VALUE;
	   }
	   else
	   { maxProgress = (int) maximum;
	   }
	   // A zero or negative maximum is stored but never applied, so the bar keeps its previous
	   // maximum, which is 100 at first.
	   if (maxProgress <= 0) return;
	   // The bar changes later, on the dispatch thread; if setMaxProgress runs again before that,
	   // the queued updater applies the newer static value.
	   SwingUtilities.invokeLater(new EvolProgressUpdater(this));
   }
   
   private void initComponents()
   {
      logoLabel = new JLabel();
      progressPanel = new JPanel();
      progressLabel = new JLabel();
      // The bar starts with a range of 0 to 100, so setProgress values are percentages until
      // setMaxProgress sets another maximum.
      progressBar = new JProgressBar(0, 100);
      analyseButton = new JButton();
      statusLabel = new JLabel();
      cancelButton = new StyledButton("Annuler");

      this.setBackground(BacktestAnalysisLoader.colorBeige);
      this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      this.setResizable(true);
      this.setTitle(" Analyse ");
      this.setFocusable(false);
      this.setFrameIcon(AppState.defaultIcon);
      this.setMaximumSize(new Dimension(AppState.scaleWithC(10000), AppState.scaleWithC(10000)));
      this.setRequestFocusEnabled(false);
      this.addInternalFrameListener(new EvolFrameListener(this));
      // Wheel turns over the frame move it vertically through handleWheel.
      this.addMouseWheelListener(new EvolWheelListener(this));

      logoLabel.setIcon(new ImageIcon(getClass().getResource("/gen/images/logoIBT.gif")));
      logoLabel.setIcon(JIhmMain.logoIcon);

      progressPanel.setBackground(BacktestAnalysisLoader.colorBeige);
      // A titled bevel border frames the panel around the single bar, with the same scaled bold
      // Tahoma 11 font as the status text.
      progressPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
         " Backtesting ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
      progressPanel.setName("");
      progressPanel.setPreferredSize(new Dimension(400, 76));
      progressPanel.addMouseListener(new EvolPanelMouseListener(this));

      progressLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
      // Placeholder text, overwritten by showWindow with progressText.
      progressLabel.setText("Progression en cours :       ");

      progressBar.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
      progressBar.setForeground(BacktestAnalysisLoader.colorSkyBlue);
      progressBar.setEnabled(false);
      progressBar.setPreferredSize(new Dimension(260, 9));

      GroupLayout progressPanelLayout = new GroupLayout(progressPanel);
      progressPanel.setLayout(progressPanelLayout);
      // Horizontally the label and the bar share one row, 35 pixels apart, and both stretch with
      // the panel.
      progressPanelLayout.setHorizontalGroup(
         progressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(progressPanelLayout.createSequentialGroup()
               .addContainerGap().addComponent(progressLabel, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)
               .addGap(35, 35, 35).addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE).addContainerGap()));
      // Vertically the bar sits 5 pixels below the top of the label's row, with 15 pixels beneath
      // the row.
      progressPanelLayout.setVerticalGroup(
         progressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, progressPanelLayout.createSequentialGroup()
               .addGroup(progressPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addComponent(progressLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addGroup(GroupLayout.Alignment.TRAILING, progressPanelLayout.createSequentialGroup()
               .addGap(5, 5, 5).addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
               .addGap(15, 15, 15)));

      // Icon-only button: its border and fill are removed so only the icon shows on the beige
      // background.
      analyseButton.setBackground(BacktestAnalysisLoader.colorBeige);
      analyseButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/analyse.gif")));
      analyseButton.setIcon(JIhmMain.analyseIcon);
      analyseButton.setBorder(null);
      analyseButton.setBorderPainted(false);
      analyseButton.setContentAreaFilled(false);

      statusLabel.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
      statusLabel.setForeground(BacktestAnalysisLoader.colorGrey70);
      // Default text, replaced in showWindow by statusText.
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
      // Annuler goes to hideWindow through EvolCancelListener.
      cancelButton.addActionListener(new EvolCancelListener(this));

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // Horizontally: the logo, then the progress panel with a 2-pixel right margin, then a row
      // with the 16-pixel analyse icon, the status text and, after a stretching gap, the cancel
      // button at the right edge.
      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
         .addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(logoLabel)
         .addGroup(layout.createSequentialGroup()
         .addComponent(progressPanel, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE).addGap(2, 2, 2))
         .addGroup(layout.createSequentialGroup()
         .addComponent(analyseButton, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(statusLabel)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .addComponent(cancelButton))).addContainerGap()));
      // Vertically: the logo, an unrelated-size gap, the panel, 18 pixels, then the bottom row,
      // with status and cancel on one baseline.
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
         .addContainerGap().addComponent(logoLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
         .addComponent(progressPanel, GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE)
         .addGap(18, 18, 18)
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(analyseButton)
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(statusLabel).addComponent(cancelButton))).addContainerGap()));
      // pack sizes the frame to its layouts' preferred sizes before showWindow places it.
      pack();
   }

   private static void doNothingA()
   { /*empty*/
   }

   private static void doNothingB()
   { /*empty*/
   }

   private static void doNothingC()
   { /*empty*/
   }

   /**
    * The frame is hidden, not disposed, and BackCall.evolConvertWait still references it.
    * ProgressTracker.running is cleared after the hide.
    */
   private void hideWindow()
   {
      this.setVisible(false);
      // Apart from hiding the frame, clearing this flag is all the cancel button does.
      ProgressTracker.running = false;
   }

   /**
    * Moves the frame vertically by 10 units per wheel notch, so a rotation of 2 gives 20 and -1
    * gives -10.
    */
   private void handleWheel(MouseWheelEvent evt)
   {
      // positionnement de la fenetre evolution
      BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
   }

   /**
    * Shows value (a percentage) on this bar and on the main frame's bar, which showWindow resets
    * together with it.
    */
   public final void setProgress(int value)
   {  progressBar.setValue(value);
      // JProgressBar.setValue clamps to the bar's range, so a value above this bar's maximum shows
      // it as full.
      BackCall.mainFrame.getProgressBar().setValue(value);
   }

   private JLabel getStatusLabel()
   {  return statusLabel;
   }

   public final JLabel getProgressLabel()
   {  return progressLabel;
   }

   /**
    * Only the field is replaced; the layout built in initComponents keeps the original label.
    */
   private void setProgressLabel(JLabel progressLabel)
   {  this.progressLabel = progressLabel;
   }

   public final JProgressBar getProgressBar()
   {  return progressBar;
   }

   /**
    * Only the field is replaced; the layout built in initComponents keeps the original bar.
    */
   private void setProgressBar(JProgressBar wailt_progressBar)
   {  this.progressBar = wailt_progressBar;
   }

   // main de teste
   public static void main(String args[])
   {
      // The test frame is built on the event dispatch thread.
      EventQueue.invokeLater(new EvolLauncher());
   }

   private class EvolFrameListener extends InternalFrameAdapter
   {
      JIhmWaitEvol adaptee;

      EvolFrameListener(JIhmWaitEvol adaptee)
      {  this.adaptee = adaptee;
      }

      public void internalFrameClosing(InternalFrameEvent e)
      {  doNothingA();
      }
   }

   private class EvolPanelMouseListener extends MouseAdapter
   {
      JIhmWaitEvol adaptee;

      EvolPanelMouseListener(JIhmWaitEvol adaptee)
      {  this.adaptee = adaptee;
      }

      public void mouseEntered(MouseEvent e)
      {  doNothingB();
      }

      public void mouseExited(MouseEvent e)
      {  doNothingC();
      }
   }

   private class EvolWheelListener implements MouseWheelListener
   {
      JIhmWaitEvol adaptee;

      EvolWheelListener(JIhmWaitEvol adaptee)
      {  this.adaptee = adaptee;
      }

      /**
       * Forwards each wheel event to handleWheel on the frame passed at construction.
       */
      public void mouseWheelMoved(MouseWheelEvent e)
      {  adaptee.handleWheel(e);
      }
   }

   private class EvolCancelListener implements ActionListener
   {
      JIhmWaitEvol adaptee;

      EvolCancelListener(JIhmWaitEvol adaptee)
      {  this.adaptee = adaptee;
      }

      /**
       * Each click goes to hideWindow on the frame passed at construction.
       */
      public void actionPerformed(ActionEvent e)
      {  adaptee.hideWindow();
      }
   }

   /**
    * Applies maxProgress, stored by setMaxProgress, as the maximum of the frame's bar.
    */
   private static final class EvolProgressUpdater implements Runnable
   {
      JIhmWaitEvol adaptee;

      EvolProgressUpdater(JIhmWaitEvol adaptee)
      {  this.adaptee = adaptee;
      }

      public void run()
      {  adaptee.getProgressBar().setMaximum(maxProgress);
      }
   }

   /**
    * Test launch: the frame is shown on a screen-wide desktop of its own. It drives the main
    * window's progress bar, so it needs the main window that the start builds.
    */
   private static final class EvolLauncher implements Runnable
   {
      public void run()
      {
         JFrame frame = new JFrame("frame");
         // A fresh desktop is assigned to BackCall.desktopPane because initWindow adds the frame
         // to that shared pane.
         BackCall.desktopPane = new JDesktopPane();
         frame.setContentPane(BackCall.desktopPane);
         frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
         frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
         frame.setVisible(true);
         // The no-argument constructor adds, registers and shows the frame itself, so the new
         // instance needs no variable.
         new JIhmWaitEvol();
      }
   }
}
