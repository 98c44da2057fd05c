/*
 * Asks the user whether to update quotes from a local quote installation, and reports the answer
 * through static state in BackCall and CotationUpdater instead of a return value. The constructor
 * registers a single shared instance and derives the displayed directory from
 * BackCall.cotationDirPath. The "Oui" button runs the quote synchronization, "Non" records a
 * refusal, and the magnifier button requests an abort. Each path stores a code in
 * CotationUpdater.result (0, 1 or 2), and the first two copy the checkbox into
 * BackCall.autoIsoSetting.
 */
package gen.jihm.dialog;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.back.CotationUpdater;
import gen.report.BacktestParamFile;
import gen.jihm.JIhmMain;
import gen.utl.StyledButton;

import java.awt.Color;
import java.awt.Cursor;
import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jxl.write.WriteException;

/**
 * Internal frame that must be built on the event thread after BackCall.desktopPane and
 * BackCall.mainFrame exist, since the constructor uses both.
 */
public class JIhmMajCota extends JInternalFrame {

	private javax.swing.JButton cancelButton;
	private javax.swing.JButton confirmButton;
	private javax.swing.JButton browseButton;
	/**
	 * Mirrors BackCall.autoIsoSetting: it is checked at construction only for "1", and onConfirm
	 * and onClose write it back as "1" or "0".
	 */
	JCheckBox autoLaunchCheckBox;
	private JLabel instructionLabel;
	private JLabel logoLabel;
	private JLabel questionLabel;
	private JTextField pathField;
	
	/**
	 * Only one sync dialog exists at a time: any earlier one is disposed and replaced in
	 * BackCall.majCotaDialog before this frame builds its components.
	 */
	public JIhmMajCota() {
		// A second dialog never stacks on the first: the old frame is disposed and the shared
		// reference cleared before this one takes its place.
		if (BackCall.majCotaDialog != null) {
			BackCall.majCotaDialog.dispose();
			BackCall.majCotaDialog = null;
		}
		// Registration comes before initComponents, so BackCall.majCotaDialog already points at
		// this frame while it is being built.
		BackCall.desktopPane.add(this);
		BackCall.majCotaDialog = this;
		initComponents();
		// Runs after initComponents so it replaces the default question text; with an empty
		// lastCotationText the generic wording stays.
		if (!BackCall.lastCotationText.isEmpty()) {
			questionLabel.setText("Souhaitez-vous lancer la mise à jour des cotations au " + BackCall.lastCotationText + " ?");
		}
		
		// drop the trailing "\data" folder to get the installation directory
		if (BackCall.cotationDirPath.toLowerCase().endsWith("\\data")) {
			// The test ignores case but the cut keeps the original case, e.g. "C:\Quotes\Data" has
			// length 14, ends with "\data" when lowercased, and substring(0, 9) gives "C:\Quotes".
			JIhmMain.baseDir = BackCall.cotationDirPath.substring(0, BackCall.cotationDirPath.length() - 5);
		} else {
			JIhmMain.baseDir = BackCall.cotationDirPath;
		}
		// JIhmMain.baseDir is static and shared, so this assignment is visible beyond the dialog
		// before the user answers.
		this.pathField.setText(JIhmMain.baseDir);
		BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);
		this.repaint();
		try {
			// A vetoed selection is only logged; the dialog is still shown below.
			this.setSelected(true);
		} catch (PropertyVetoException ex) {
			Logger.getLogger(JIhmMajCota.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Only the exact string "1" checks the box; "0", "" or any other value leaves it
		// unchecked.
		if (BackCall.autoIsoSetting.equals("1")) {
			autoLaunchCheckBox.setSelected(true);
		} else {
			autoLaunchCheckBox.setSelected(false);
		}
		
		// Shown last, once placed, selected and initialized, so the user never sees an
		// unpositioned frame.
		this.setVisible(true);
	}

	private void initComponents() {

		instructionLabel = new javax.swing.JLabel();
		pathField = new javax.swing.JTextField();
		browseButton = new javax.swing.JButton();
		confirmButton = new StyledButton("Créer");
		cancelButton = new StyledButton("Fermer");
		logoLabel = new javax.swing.JLabel();
		questionLabel = new javax.swing.JLabel();
		autoLaunchCheckBox = new javax.swing.JCheckBox();

		setBackground(BacktestAnalysisLoader.colorBeige);
		setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
		setResizable(true);
		setTitle("Synchronisation avec les cotations IsoBourse");
		setFrameIcon(AppState.defaultIcon);
		// The maximum size goes through AppState.scaleWithC while the 500 by 20 minimum stays
		// unscaled.
		setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(10000),AppState.scaleWithC(10000)));
		setMinimumSize(new java.awt.Dimension(500, 20));

		instructionLabel.setBackground(BacktestAnalysisLoader.colorBeige);
		instructionLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
		instructionLabel.setText("Veuillez renseigner l'emplacement du répertoire d'installation d'IsoBourse :");

		pathField.setBackground(BacktestAnalysisLoader.colorBeige);
		pathField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
		pathField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		// The field only displays the directory derived from BackCall.cotationDirPath, because the
		// user cannot edit it.
		pathField.setEnabled(false);
		pathField.setMinimumSize(new java.awt.Dimension(450, 20));
		pathField.setPreferredSize(new java.awt.Dimension(450, 20));

		browseButton.setBackground(BacktestAnalysisLoader.colorBeige);
		browseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/loupe.gif"))); // NOI18N
		browseButton.setIcon(JIhmMain.searchIcon);
		browseButton.setToolTipText("Sélection du répertoire racine des projets");
		browseButton.setBorder(null);
		browseButton.setContentAreaFilled(false);
		browseButton.setFocusPainted(false);
		browseButton.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mousePressed(java.awt.event.MouseEvent evt) {
				browseMousePressed(evt);
			}
		});
		// This is the magnifier button's only active handler: it leads through
		// browseActionPerformed to onCancel and so to abortSync.
		browseButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseActionPerformed(evt);
			}
		});

		confirmButton.setBackground(BacktestAnalysisLoader.colorBeige);
		confirmButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11))); // NOI18N
		confirmButton.setForeground(new Color(70, 70, 70));
		confirmButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/Valider.gif"))); // NOI18N
		confirmButton.setIcon(JIhmMain.validateIcon);
		// The label "Créer" given to the constructor is overwritten here, so the button reads
		// "Oui".
		confirmButton.setText("Oui");
		confirmButton.setToolTipText("");
		confirmButton.setBorder(null);
		confirmButton.setContentAreaFilled(false);
		confirmButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirmActionPerformed(evt);
			}
		});

		cancelButton.setBackground(BacktestAnalysisLoader.colorBeige);
		cancelButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11))); // NOI18N
		cancelButton.setForeground(new Color(70, 70, 70));
		cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/fermer.gif"))); // NOI18N
		cancelButton.setIcon(JIhmMain.closeIcon);
		// Likewise the constructor's "Fermer" is replaced, leaving "Non" as the visible label.
		cancelButton.setText("Non");
		cancelButton.setToolTipText("création");
		cancelButton.setBorder(null);
		cancelButton.setContentAreaFilled(false);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelActionPerformed(evt);
			}
		});

		logoLabel.setBackground(BacktestAnalysisLoader.colorBeige);
		logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/logoIBT.gif"))); // NOI18N
		logoLabel.setIcon(JIhmMain.logoIcon);

		questionLabel.setBackground(BacktestAnalysisLoader.colorBeige);
		questionLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
		questionLabel.setText("Souhaitez-vous lancer la mise à jour des cotations ?");

		autoLaunchCheckBox.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
		autoLaunchCheckBox.setBackground(BacktestAnalysisLoader.colorBeige);
		autoLaunchCheckBox.setText("Lancement automatique d'IsoBourse");

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Three stacked rows: logo and labels flush left, the path field stretching with the
		// magnifier at its right, and the checkbox on the left with a growable gap of at least 255
		// pushing both buttons to the right edge.
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(autoLaunchCheckBox)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 255, Short.MAX_VALUE)
						.addComponent(confirmButton)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(cancelButton))
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(pathField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(browseButton))
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(logoLabel)
							.addComponent(instructionLabel)
							.addComponent(questionLabel))
						.addGap(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
		);
		// Labels are fixed at 15 pixels high and the path field at 22; the button row aligns on
		// baseline so the checkbox text lines up with the button labels.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(logoLabel)
				.addGap(18, 18, 18)
				.addComponent(questionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(14, 14, 14)
				.addComponent(instructionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(pathField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(browseButton, javax.swing.GroupLayout.Alignment.TRAILING))
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(confirmButton)
					.addComponent(cancelButton)
					.addComponent(autoLaunchCheckBox))
				.addContainerGap())
		);

		// Sizes the frame to its preferred layout; the constructor positions it afterwards
		// relative to the main frame.
		pack();
	}

	private void browseMousePressed(java.awt.event.MouseEvent evt) {
	}

	private void confirmActionPerformed(java.awt.event.ActionEvent evt) {
		this.onConfirm();
	}

	private void cancelActionPerformed(java.awt.event.ActionEvent evt) {
		this.onClose();
	}

	/**
	 * Turns the checked WriteException into a log entry so the action handler needs no throws
	 * clause; the dialog stays open afterwards.
	 */
	private void onCancel() {
		try {
			abortSync();
		} catch (WriteException ex) {
			Logger.getLogger(JIhmMajCota.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Stores result code 2 before the main frame synchronizes in mode 2; unlike the other two
	 * buttons it neither saves the checkbox nor closes the dialog.
	 */
	private static void abortSync() throws WriteException {
		CotationUpdater.result = 2;
		BackCall.mainFrame.synchronize(2);
	}

	private void browseActionPerformed(java.awt.event.ActionEvent evt) {
		this.onCancel();
	}

	public static void main(String args[]) {
		// Schedules the test launch on the event dispatch thread, where all Swing construction in
		// this class has to happen.
		java.awt.EventQueue.invokeLater(new DialogLauncher());
	}

	/**
	 * On success the sequence is fixed: status marked KO, result 0, synchronize(3), preferences
	 * saved, dialog closed. When synchronizeQuotes returns false the dialog closes without
	 * touching the result code or saving preferences. Any exception leaves the dialog open.
	 */
	private void onConfirm() {
		
		try {
			BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
			// Written before synchronizeQuotes, so the checkbox choice is kept even when that call
			// fails or returns false.
			BackCall.autoIsoSetting = autoLaunchCheckBox.isSelected() ? "1" : "0";
			if (!BackCall.mainFrame.synchronizeQuotes()) {
				BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
				closeDialog();
				return;
			}
			AppState.setStatusKo();
			CotationUpdater.result = 0;
			BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
			BackCall.mainFrame.synchronize(3);
			BackCall.saveRepertoryPrefs();
			closeDialog();
		} catch (Exception e) {
			// Once setStatusKo has run, a later failure shows no message; an earlier one, such as
			// from synchronizeQuotes, shows "annulée".
			if (!AppState.hasStatusKo()) {
				BacktestExporter.createMessageDialog(this, "Mise à jour des cotations annulée.", "Synchronisation avec les cotations IsoBourse", javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Refusal path: result 1, the main frame stops being always on top and gets its buttons back,
	 * and the checkbox is kept in memory without calling saveRepertoryPrefs.
	 */
	private void onClose() {
		
		setVisible(false);
		CotationUpdater.result = 1;
		BackCall.mainFrame.setAlwaysOnTop(false);
		BackCall.autoIsoSetting = autoLaunchCheckBox.isSelected() ? "1" : "0";
		BackCall.mainFrame.enableButtons(true);
		BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
		closeDialog();
	}

	/**
	 * Common exit: clears the shared reference so the next constructor finds none, then re-enables
	 * main buttons; when an analysis grid exists it is refreshed and disableButtons(false) runs
	 * after the enable call.
	 */
	final void closeDialog() {
		setVisible(false);
		dispose();
		BackCall.majCotaDialog = null;
		BackCall.mainFrame.enableButtons(true);
		if (BackCall.analysisGrid != null) {
			BackCall.analysisGrid.refresh();
			BackCall.mainFrame.disableButtons(false);
		}
	}

	private JLabel getQuestionLabel() {
		return questionLabel;
	}

	private void setQuestionLabel(JLabel questionLabel) {
		this.questionLabel = questionLabel;
	}

	/**
	 * The only public accessor; callers reach the path field through BackCall.majCotaDialog.
	 */
	public final JTextField getPathField() {
		return pathField;
	}

	private JCheckBox getAutoLaunchCheckBox() {
		return autoLaunchCheckBox;
	}

	/**
	 * Test launch, after the start's own set-up (BackCall.initApp): the dialog is shown on a
	 * screen-wide desktop of its own, placed on it as on the main window's.
	 */
	private static final class DialogLauncher implements Runnable {
		public void run() {
			BackCall.initApp();
			javax.swing.JFrame frame = new javax.swing.JFrame("frame");
			// The constructor adds itself to BackCall.desktopPane, so this fresh pane must be
			// assigned before new JIhmMajCota() runs.
			BackCall.desktopPane = new javax.swing.JDesktopPane();
			frame.setContentPane(BackCall.desktopPane);
			frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
			frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
			new JIhmMajCota();
		}
	}

}
