/*
 * Builds a Swing form for backtest exit settings and lays it out on a GridBagLayout grid. The
 * settings are the minimum exit date, stop status, stop type, stop value, exit status, exit-signal
 * merging, gain offset, minimum performance and management fees. The constructor creates and
 * styles the components, then layoutComponents places them row by row through one shared
 * constraints object and sets the starting visibility of the stop-value row from the TypeStop
 * selection. loadParameterValues copies global AppState values into the fields and combos, and the
 * getters hand the live components to other code. The date buttons drive the shared calendar
 * dialog held by JIhmParamAvcGrid, and the static standaloneMode flag, read during construction,
 * turns off size scaling and puts plain labels where the date buttons would go.
 */
package gen.jpanel.parametres.avance;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.jihm.JIhmMain;
import gen.jihm.JIhmParamAvcGrid;
import gen.utl.DateDocument;
import gen.utl.NumericDocument;
import gen.utl.StyledButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Acts as its own parameter panel: paramPanel is set to this, so every styling and layout call
 * made through paramPanel lands on this JPanel.
 */
public class JPanelParamOngletSortiesGrid extends JPanel
{
	/**
	 * Reused for every add in layoutComponents; GridBagLayout keeps its own copy of the
	 * constraints on each add, so changing them afterwards does not move components already
	 * placed. Null until layoutComponents runs.
	 */
	private GridBagConstraints layoutConstraints;
	/**
	 * The calendar and clear buttons are created in every mode but are added to the grid only when
	 * standaloneMode is false.
	 */
	private JButton calendarButton;
	private JButton clearDateButton;
	private JComboBox fusionCombo;
	private JComboBox statutSortieCombo;
	private JComboBox statutStopCombo;
	/**
	 * Item text starting with "0" hides the ValStop label, field and "%" sign; the other items
	 * show them (see updateValStopVisibility).
	 */
	JComboBox typeStopCombo;
	private JLabel objGainPercentLabel;
	private JLabel perfMinPercentLabel;
	JLabel	fraisGestionLabel;
	JLabel	valStopLabel;
	JLabel fusionSortieLabel;
	JLabel minSortieLabel;
	private JLabel fraisPercentLabel;
	private JLabel valStopPercentLabel;
	JLabel perfMinLabel;
	JLabel objGainLabel;
	JLabel statutSortieLabel;
	JLabel statutStopLabel;
	JLabel typeStopLabel;
	/**
	 * Set to this by the constructor and by initComponents.
	 */
	private JPanel paramPanel;
	
	/**
	 * Holds the minimum exit date as text. It is filled from AppState.minSortie, written by the
	 * date dialog, emptied by the clear button, and given a DateDocument in loadParameterValues
	 * when the grid is top level.
	 */
	JTextField minSortieField;
	private JTextField	fraisGestionField;
	private JTextField	valStopField;
	private JTextField perfMinField;
	private JTextField objGainField;
	/**
	 * Reassigned several times during layout: in standalone mode to the "D" and "A" labels in the
	 * date-button cells, and last to the empty bottom filler, so after layout it refers to the
	 * filler.
	 */
	private JLabel placeholderLabel;

	/**
	 * Column and row cursors for layoutComponents; both are reset before each row there, so their
	 * starting values do not affect placement.
	 */
	private int gridColumn = -1;
	private int gridRow = 0;
	/**
	 * Top inset of every cell. Plus 5, it is also the left inset of each label and the right inset
	 * of each "%" cell that ends a row: 15 + 5 = 20 pixels.
	 */
	private final int PANEL_SIDE_INSET = 15;
	/**
	 * Left inset between a label and its field or combo, also used as the right inset after the
	 * clear-date cell.
	 */
	private final int FIELD_LEFT_INSET = 10;
	/**
	 * Left inset before the small cells beside a field: the two date-button cells and the "%"
	 * labels.
	 */
	private final int TIGHT_LEFT_INSET = 5;
	
	/**
	 * Last TypeStop item read by updateValStopVisibility or layoutComponents; only its toString is
	 * used.
	 */
	Object _icb = null;
	
	/**
	 * Returns the management-fee field (%FraisGestion).
	 */
	public final JTextField getExitCommentField() { return fraisGestionField;}
	/**
	 * Returns the stop-value field (%ValStop), whose row the TypeStop choice can hide.
	 */
	public final JTextField getExitRateField() { return valStopField;}
	
	/**
	 * Read while a panel is being built, for font sizes, panel height and buttons versus letter
	 * labels. It must therefore be set before the constructor runs, and changing it later does not
	 * restyle panels that already exist. Only the standalone launcher below sets it to true.
	 */
	static boolean standaloneMode = false;


	/**
	 * Shows the ValStop label, field and "%" sign together so the three stay in step.
	 */
	final void showValStopFields() {
	    valStopLabel.setVisible(true);
	    valStopField.setVisible(true);
	    valStopPercentLabel.setVisible(true);
	}

	/**
	 * Hides the same three components that showValStopFields shows.
	 */
	final void hideValStopFields() {
	    valStopLabel.setVisible(false);
	    valStopField.setVisible(false);
	    valStopPercentLabel.setVisible(false);
	}

	/**
	 * Runs on each TypeStop item event. ItemListener fires for both the deselected and the newly
	 * selected item, and both calls read the current selection, so they reach the same result.
	 * Example: choosing "2 : Fixe" shows the ValStop row; choosing "0 : IsoBourse" hides it.
	 */
	private void updateValStopVisibility() {
	    // A selected index of -1 makes getItemAt return null, which leaves the visibility as it
	    // was.
	    _icb = typeStopCombo.getItemAt(typeStopCombo.getSelectedIndex());
	    if (_icb != null) {
	        if (_icb.toString().startsWith("0")) {
	            hideValStopFields();
	        } else {
	        	showValStopFields();
	        }
	    }
	}

	/**
	 * Creates every component first, because the listeners and layoutComponents refer to the
	 * fields, then styles each one, installs the combo renderers, sets the shared tooltip delays
	 * and lays the grid out. No values are loaded here; loadParameterValues fills them afterwards.
	 */
	public JPanelParamOngletSortiesGrid() {
	    this.paramPanel = this;
	    this.minSortieLabel = new JLabel();
	    this.minSortieField = new JTextField();
	    this.statutStopLabel = new JLabel();
	    this.typeStopLabel = new JLabel();
	    this.statutStopCombo = new JComboBox<String>();
	    this.typeStopCombo = new JComboBox<String>();
	    this.perfMinLabel = new JLabel();
	    this.perfMinField = new JTextField();
	    this.statutSortieLabel = new JLabel();
	    this.statutSortieCombo = new JComboBox<String>();
	    this.objGainLabel = new JLabel();
	    this.objGainField = new JTextField();
	    this.objGainPercentLabel = new JLabel();
	    this.perfMinPercentLabel = new JLabel();
	    this.fusionSortieLabel = new JLabel();
	    this.fusionCombo = new JComboBox<String>();
	    this.calendarButton = new StyledButton("");
	    this.clearDateButton = new StyledButton("");
	    this.fraisGestionLabel = new JLabel();
	    this.fraisGestionField = new JTextField();
	    this.fraisPercentLabel = new JLabel();
	    this.valStopLabel = new JLabel();
	    this.valStopField = new JTextField();
	    this.valStopPercentLabel = new JLabel();

	    this.setBackground(BacktestAnalysisLoader.colorBeige);
	    this.setPreferredSize(new java.awt.Dimension(585, 200));

	    // paramPanel and this are the same object, so these calls restyle this panel: a raised
	    // soft-bevel border with an empty title whose font is bold Tahoma 11 (style 1 is
	    // Font.BOLD).
	    this.paramPanel.setBackground(BacktestAnalysisLoader.colorBeige);
	    this.paramPanel.setBorder(BorderFactory.createTitledBorder(
	    	new SoftBevelBorder(SoftBevelBorder.RAISED), 
	    	"", 
	    	TitledBorder.DEFAULT_JUSTIFICATION, 
	    	TitledBorder.DEFAULT_POSITION, 
	    	new Font("Tahoma", 1, 11), 
	    	BacktestAnalysisLoader.colorGrey70
	    ));
	    this.paramPanel.setPreferredSize(new java.awt.Dimension(585, 123));
	    // This call replaces both earlier preferred sizes, so the effective height is 123 px
	    // unscaled in standalone mode, or AppState.scaleWithC(123) otherwise.
	    this.paramPanel.setPreferredSize(new java.awt.Dimension(585, standaloneMode ? 123 : AppState.scaleWithC(123)));
	    // The press handler has an empty body, so mouse presses on the panel trigger nothing.
	    this.paramPanel.addMouseListener(new java.awt.event.MouseAdapter() {
	        public void mousePressed(MouseEvent e) {
	        }
	    });

	    this.minSortieLabel.setBackground(BacktestAnalysisLoader.colorBeige);
	    // Style 0 is Font.PLAIN. Label and field fonts go through scaleFontSize: 11 stays 11 in
	    // standalone mode and otherwise becomes AppState.scaleWithB(11).
	    this.minSortieLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.minSortieLabel.setText("MinSortie :");
	    this.minSortieLabel.setToolTipText("JJ/MM/AAAA : date minimale de sortie d'un trade (vide sinon)");
	    // Hovering turns the label orange and leaving turns it black; each of the nine named
	    // parameter labels gets the same pair of handlers.
	    this.minSortieLabel.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent e) {
	            highlightMinSortieLabel();
	        }
	        public void mouseExited(MouseEvent e) {
	            restoreMinSortieLabelColor();
	        }
	    });


	    this.minSortieField.setBackground(BacktestAnalysisLoader.colorMintPale);
	    this.minSortieField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.minSortieField.setForeground(BacktestAnalysisLoader.colorRed);
	    // Alignment 4 is SwingConstants.RIGHT, so values sit against the right edge; all five text
	    // fields use it.
	    this.minSortieField.setHorizontalAlignment(4);
	    // A 1-pixel empty border replaces the default text-field border.
	    this.minSortieField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	    this.minSortieField.setPreferredSize(new java.awt.Dimension(60, 20));
	    // The Enter-key handler has an empty body, so pressing Enter in the date field triggers
	    // nothing here.
	    this.minSortieField.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        }
	    });


	    this.statutStopLabel.setBackground(BacktestAnalysisLoader.colorBeige);
	    this.statutStopLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.statutStopLabel.setText("StatutStop :");
	    this.statutStopLabel.setToolTipText("= : stop exécuté, < : non exécuté, <= : tout statut");
	    this.statutStopLabel.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent e) {
	            highlightStatutStopLabel();
	        }
	        public void mouseExited(MouseEvent e) {
	            restoreStatutStopLabelColor();
	        }
	    });


	    this.statutStopCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
	    this.statutStopCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.statutStopCombo.setForeground(BacktestAnalysisLoader.colorRed);
	    // Item order is the index mapping used by loadParameterValues. Index = AppState.modeCode
	    // - 1, so a stored 1 selects "=" and 3 selects "<=".
	    this.statutStopCombo.setModel(new DefaultComboBoxModel<String>(
	        new String[] { "= : stop exécuté", "< : non exécuté", "<= : tout statut" }
	    ));
	    // A null border removes the combo's own border; the other three combos do the same.
	    this.statutStopCombo.setBorder(null);
	    this.statutStopCombo.setPreferredSize(new java.awt.Dimension(120, 20));


	    this.typeStopLabel.setBackground(BacktestAnalysisLoader.colorBeige);
	    this.typeStopLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.typeStopLabel.setText("TypeStop :");
	    this.typeStopLabel.setToolTipText("0 : IsoBourse, 1 : Suiveur, 2 : Fixe");
	    this.typeStopLabel.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent e) {
	            highlightTypeStopLabel();
	        }
	        public void mouseExited(MouseEvent e) {
	            restoreTypeStopLabelColor();
	        }
	    });


	    this.typeStopCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
	    this.typeStopCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.typeStopCombo.setForeground(BacktestAnalysisLoader.colorRed);
	    // Item order matters twice: loadParameterValues selects by AppState.typeStop used as an
	    // index, and updateValStopVisibility hides ValStop for the item whose text starts with
	    // "0".
	    this.typeStopCombo.setModel(new DefaultComboBoxModel<String>(
	        new String[] { "0 : IsoBourse", "1 : Suiveur", "2 : Fixe" }
	    ));
	    this.typeStopCombo.setBorder(null);
	    this.typeStopCombo.setMinimumSize(new java.awt.Dimension(50, 20));
	    // The 50-pixel minimum width lets GridBagLayout shrink the combo below its 120-pixel
	    // preferred width when the panel is too narrow.
	    this.typeStopCombo.setPreferredSize(new java.awt.Dimension(120, 20));
	    // The listener is added after setModel, so installing the model fires no visibility
	    // update; layoutComponents applies the starting visibility instead.
	    this.typeStopCombo.addItemListener(new java.awt.event.ItemListener() {
	        public void itemStateChanged(java.awt.event.ItemEvent e) {
	            updateValStopVisibility();
	        }
	    });

	    this.perfMinLabel.setBackground(BacktestAnalysisLoader.colorBeige);
	    this.perfMinLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.perfMinLabel.setText("%PerfMin :");
	    this.perfMinLabel.setToolTipText("Performance minimale acceptable sur un trade (<0), 0 sinon");
	    this.perfMinLabel.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent e) {
	            highlightPerfMinLabel();
	        }
	        public void mouseExited(MouseEvent e) {
	            restorePerfMinLabelColor();
	        }
	    });


	    // No preferred size is set for this field, so its width follows the text field's own
	    // preferred width and the 1.0 column weight given in layoutComponents.
	    this.perfMinField.setBackground(BacktestAnalysisLoader.colorMintPale);
	    this.perfMinField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.perfMinField.setForeground(BacktestAnalysisLoader.colorRed);
	    this.perfMinField.setHorizontalAlignment(4);
	    this.perfMinField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

	    this.statutSortieLabel.setBackground(BacktestAnalysisLoader.colorBeige);
	    this.statutSortieLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.statutSortieLabel.setText("StatutSortie :");
	    this.statutSortieLabel.setToolTipText("0 : stop/cours, 1 : stratégie, 2 : stratégie/stop/cours, 3 : stratégie/cours");
	    this.statutSortieLabel.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent e) {
	            highlightStatutSortieLabel();
	        }
	        public void mouseExited(MouseEvent e) {
	            restoreStatutSortieLabelColor();
	        }
	    });


	    this.statutSortieCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
	    this.statutSortieCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.statutSortieCombo.setForeground(BacktestAnalysisLoader.colorRed);
	    // Item index equals the StatutSortie code, because loadParameterValues selects
	    // AppState.statutSortie directly: a code of 2 selects "2 : stratégie/stop/cours".
	    this.statutSortieCombo.setModel(new DefaultComboBoxModel<String>(
	        new String[] { "0 : stop/cours", "1 : stratégie", "2 : stratégie/stop/cours", "3 : stratégie/cours" }
	    ));
	    this.statutSortieCombo.setBorder(null);
	    this.statutSortieCombo.setMinimumSize(new java.awt.Dimension(50, 20));
	    this.statutSortieCombo.setPreferredSize(new java.awt.Dimension(120, 20));

	    this.objGainLabel.setBackground(BacktestAnalysisLoader.colorBeige);
	    this.objGainLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.objGainLabel.setText("%ObjGain :");
	    this.objGainLabel.setToolTipText("Décalage entre la plus-value estimée et la plus-value réelle");
	    this.objGainLabel.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent e) {
	            highlightObjGainLabel();
	        }
	        public void mouseExited(MouseEvent e) {
	            restoreObjGainLabelColor();
	        }
	    });


	    this.objGainField.setBackground(BacktestAnalysisLoader.colorMintPale);
	    this.objGainField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.objGainField.setForeground(BacktestAnalysisLoader.colorRed);
	    this.objGainField.setHorizontalAlignment(4);
	    this.objGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	    this.objGainField.setMinimumSize(new java.awt.Dimension(20, 20));
	    this.objGainField.setPreferredSize(new java.awt.Dimension(60, 20));

	    // Each "%" suffix label sits in the cell to the right of its field; clearPercentLabels
	    // later blanks them.
	    this.objGainPercentLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.objGainPercentLabel.setForeground(BacktestAnalysisLoader.colorRed);
	    this.objGainPercentLabel.setText("%");

	    this.perfMinPercentLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.perfMinPercentLabel.setForeground(BacktestAnalysisLoader.colorRed);
	    this.perfMinPercentLabel.setText("%");

	    this.fusionSortieLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.fusionSortieLabel.setText("FusionSortie :");
	    this.fusionSortieLabel.setToolTipText("1 : signaux de sortie indéférenciés du système d'origine (S1, S2, S3), 0 : sinon");
	    this.fusionSortieLabel.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent e) {
	            highlightFusionSortieLabel();
	        }
	        public void mouseExited(MouseEvent e) {
	            restoreFusionSortieLabelColor();
	        }
	    });


	    this.fusionCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
	    this.fusionCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.fusionCombo.setForeground(BacktestAnalysisLoader.colorRed);
	    // Index equals the FusionSortie code: AppState.fusionSortie 0 selects "0 : sans", and 1
	    // selects "1 : avec".
	    this.fusionCombo.setModel(new DefaultComboBoxModel<String>(
	        new String[] { "0 : sans", "1 : avec" }
	    ));
	    this.fusionCombo.setBorder(null);
	    this.fusionCombo.setMinimumSize(new java.awt.Dimension(50, 20));
	    this.fusionCombo.setPreferredSize(new java.awt.Dimension(120, 20));

	    // Icon-only button: with no border and no filled content area, only JIhmMain.dateRedIcon
	    // shows. Its font stays an unscaled bold Tahoma 11, unlike the labels.
	    this.calendarButton.setBackground(BacktestAnalysisLoader.colorMintLight);
	    this.calendarButton.setFont(new Font("Tahoma", 1, 11));
	    this.calendarButton.setForeground(BacktestAnalysisLoader.colorGrey70);
	    this.calendarButton.setIcon(JIhmMain.dateRedIcon);
	    this.calendarButton.setToolTipText("Sélection d'une date");
	    this.calendarButton.setBorder(null);
	    this.calendarButton.setContentAreaFilled(false);
	    // Opens the shared date dialog through openMinSortieDatePicker, which checks the top-level
	    // state first.
	    this.calendarButton.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            openMinSortieDatePicker();
	        }
	    });


	    // Same icon-only styling as the calendar button, using JIhmMain.deleteRedIcon.
	    this.clearDateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
	    this.clearDateButton.setFont(new Font("Tahoma", 1, 11));
	    this.clearDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
	    this.clearDateButton.setIcon(JIhmMain.deleteRedIcon);
	    this.clearDateButton.setToolTipText("Effacement d'une date");
	    this.clearDateButton.setBorder(null);
	    this.clearDateButton.setContentAreaFilled(false);
	    // Empties the date field through resetMinSortieDate.
	    this.clearDateButton.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            resetMinSortieDate();
	        }
	    });


	    this.fraisGestionLabel.setBackground(BacktestAnalysisLoader.colorBeige);
	    this.fraisGestionLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.fraisGestionLabel.setText("%FraisGestion :");
	    this.fraisGestionLabel.setToolTipText("Frais annuels de gestion du portefeuille");
	    this.fraisGestionLabel.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent e) {
	            highlightFraisGestionLabel();
	        }
	        public void mouseExited(MouseEvent e) {
	            restoreFraisGestionLabelColor();
	        }
	    });


	    // This field gets a NumericDocument only in loadParameterValues and only in the top-level
	    // grid; until then its default document accepts any text.
	    this.fraisGestionField.setBackground(BacktestAnalysisLoader.colorMintPale);
	    this.fraisGestionField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.fraisGestionField.setForeground(BacktestAnalysisLoader.colorRed);
	    this.fraisGestionField.setHorizontalAlignment(4);
	    this.fraisGestionField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	    this.fraisGestionField.setPreferredSize(new java.awt.Dimension(60, 20));
	    
	    this.fraisPercentLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.fraisPercentLabel.setForeground(BacktestAnalysisLoader.colorRed);
	    this.fraisPercentLabel.setText("%");

	    this.valStopLabel.setBackground(BacktestAnalysisLoader.colorBeige);
	    this.valStopLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.valStopLabel.setText("%ValStop :");
	    this.valStopLabel.setToolTipText("Valeur du stop");
	    this.valStopLabel.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent e) {
	            highlightValStopLabel();
	        }
	        public void mouseExited(MouseEvent e) {
	            restoreValStopLabelColor();
	        }
	    });

	    this.valStopField.setBackground(BacktestAnalysisLoader.colorMintPale);
	    this.valStopField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.valStopField.setForeground(BacktestAnalysisLoader.colorRed);
	    this.valStopField.setHorizontalAlignment(4);
	    this.valStopField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	    this.valStopField.setPreferredSize(new java.awt.Dimension(60, 20));

	    this.valStopPercentLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
	    this.valStopPercentLabel.setForeground(BacktestAnalysisLoader.colorRed);
	    this.valStopPercentLabel.setText("%");


	    // Renderers pour combo boxes
	    this.statutStopCombo.setRenderer(new ComboItemRenderer(this));
	    // Each combo gets its own renderer instance; the renderer keeps nothing of the panel it is
	    // given.
	    this.typeStopCombo.setRenderer(new ComboItemRenderer(this));
	    this.statutSortieCombo.setRenderer(new ComboItemRenderer(this));
	    this.fusionCombo.setRenderer(new ComboItemRenderer(this));

	    calendarButton.setFont(new Font("Tahoma", 1, 11)); 
	    clearDateButton.setFont(new Font("Tahoma", 1, 11)); 

	    // ToolTip avec délais personnalisés
	    ToolTipManager.sharedInstance().registerComponent(paramPanel);
	    // The shared ToolTipManager is a single instance for the whole application, so these
	    // delays change every tooltip's timing, not only this panel's, and each newly built panel
	    // writes them again.
	    ToolTipManager.sharedInstance().setDismissDelay(8000);  // Visible 8 secondes maximum
	    ToolTipManager.sharedInstance().setInitialDelay(60);    // Apparition à 60ms
	    ToolTipManager.sharedInstance().setReshowDelay(40);     // Réapparition à 40ms
	    
	    // Must run after all components are created and styled: it adds them to the grid and reads
	    // the TypeStop selection to hide or show the ValStop row.
	    layoutComponents();
	    
	    this.paramPanel.setVisible(true);

	}
	
    /**
     * Each highlight method sets its label orange, and its restore partner sets the same label
     * back to black.
     */
    private void highlightMinSortieLabel() {
        minSortieLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void restoreMinSortieLabelColor() {
        minSortieLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

	/**
	 * Empty body; the mouse-press handler in initComponents calls it, so that press does nothing.
	 */
	private static void placeholder() {
	}
	
 
    private void restoreStatutStopLabelColor() {
        statutStopLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightStatutStopLabel() {
        statutStopLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void restoreTypeStopLabelColor() {
        typeStopLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightTypeStopLabel() {
        typeStopLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void restorePerfMinLabelColor() {
        perfMinLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightPerfMinLabel() {
        perfMinLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void restoreStatutSortieLabelColor() {
        statutSortieLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightStatutSortieLabel() {
        statutSortieLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightObjGainLabel() {
        objGainLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void restoreObjGainLabelColor() {
        objGainLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void restoreFusionSortieLabelColor() {
        fusionSortieLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightFusionSortieLabel() {
        fusionSortieLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Opens the shared date dialog seeded with the date in the field, and writes the chosen date
     * back only when the user confirms. Does nothing outside the editable top-level window.
     */
    private void openMinSortieDatePicker() {
        // BackCall.getAdvancedParamGridRef() must return a grid here. The same top-level check
        // guards all four date methods and the document installs in loadParameterValues.
        if (!BackCall.getAdvancedParamGridRef().isTopLevel()) {
            return;
        }

        // Starts from the dialog's own Calendar. Only the successful-parse branch keeps it, moving
        // it with setTime; the other two branches replace it with the current time, so the null
        // fallback matters only for that branch.
        Calendar cal = JIhmParamAvcGrid.calendar.getCalendar();
        if (cal == null) {
            cal = Calendar.getInstance();
        }

        // Initialiser le calendrier avec la date courante si elle existe
        if (minSortieField != null && minSortieField.getText() != null && !minSortieField.getText().isEmpty()) {
            // If parsing the field text throws, the stack trace is printed and the dialog opens on
            // the current date instead of failing.
            try {
                String currentDate = minSortieField.getText();
                java.util.Date date = EntryMerger.parseDateTime(currentDate);
                cal.setTime(date);
            } catch (Exception ex) {
                ex.printStackTrace();
                cal = Calendar.getInstance();
            }
        } else {
            // An empty field opens the dialog on the current date and time.
            cal = Calendar.getInstance();
        }

        JIhmParamAvcGrid.calendar.setCalendar(cal);
        // isValidated and getSelectedDate are read right after setVisible(true) returns. The field
        // is written only when isValidated reports true, so a cancelled dialog leaves the field as
        // it was.
        JIhmParamAvcGrid.calendar.setVisible(true);

        if (JIhmParamAvcGrid.calendar.isValidated()) {
            final java.util.Date selectedDate = JIhmParamAvcGrid.calendar.getSelectedDate();
            // The chosen date is written as text produced by BacktestParamFile.formatDate,
            // replacing whatever the field held.
            minSortieField.setText(
                BacktestParamFile.formatDate(selectedDate)
            );

        }
        // Hides the dialog on both the validated and the cancelled paths.
        JIhmParamAvcGrid.calendar.setVisible(false);
    }

    /**
     * Empties the MinSortie field and the shared dialog's selection. Does nothing outside the
     * editable top-level window.
     */
    private void resetMinSortieDate() {
        if (!BackCall.getAdvancedParamGridRef().isTopLevel()) {
            return;
        }

        // setText(null) empties the field; the dialog's selected date is cleared as well, so the
        // dialog no longer holds a date for this field.
        minSortieField.setText(null);
        JIhmParamAvcGrid.calendar.setSelectedDate(
            (java.util.Date) null
        );
    
    }

	private static void noOpHook() {}

	private void highlightFraisGestionLabel() {
	    fraisGestionLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void restoreFraisGestionLabelColor() {
	    fraisGestionLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}
	
	private void highlightValStopLabel() {
	    valStopLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void restoreValStopLabelColor() {
	    valStopLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	/**
	 * Initialise les champs du panel à partir des paramètres globaux.
	 */
	public final void loadParameterValues() {
	    // Initialisation des documents de saisie pour chaque champ
	    if (BackCall.getAdvancedParamGridRef().isTopLevel()) minSortieField.setDocument(new DateDocument());
	    // setDocument discards the field's current text, so each document is installed before the
	    // text is written. Outside the top-level window, the existing documents are kept and only
	    // the text is set.
	    if (BackCall.getAdvancedParamGridRef().isTopLevel()) perfMinField.setDocument(new NumericDocument());
	    if (BackCall.getAdvancedParamGridRef().isTopLevel()) objGainField.setDocument(new NumericDocument());
	    if (BackCall.getAdvancedParamGridRef().isTopLevel()) fraisGestionField.setDocument(new NumericDocument());
        // Percentages are stored as fractions and shown multiplied by 100, and exactly 0 shows an
        // empty field. Example: a pcFraisGestion of 0.25 is displayed as formatDecimal(25.0).
        if (AppState.pcFraisGestion == 0) {
            fraisGestionField.setText("");
        } else {
            fraisGestionField.setText(EntryMerger.formatDecimal(AppState.pcFraisGestion * 100));
        }
        
	    if (BackCall.getAdvancedParamGridRef().isTopLevel()) valStopField.setDocument(new NumericDocument());
        // Same rule for the stop value, where 0 means empty; the text is set even while the
        // ValStop row is hidden.
        if (AppState.pcValStop == 0) {
            valStopField.setText("");
        } else {
            valStopField.setText(EntryMerger.formatDecimal(AppState.pcValStop * 100));
        }
        
        // ObjGain follows the same rule: 0 leaves the field blank, and 0.5 shows
        // formatDecimal(50.0).
        if (AppState.pcObjGain == 0) {
            objGainField.setText("");
        } else {
            objGainField.setText(EntryMerger.formatDecimal(AppState.pcObjGain * 100));
        }

	    // Unlike the three fields above, PerfMin is formatted even when it is 0, so a zero shows
	    // whatever formatDecimal(0.0) returns rather than an empty field.
	    perfMinField.setText(EntryMerger.formatDecimal(AppState.pcPerfMin * 100));

	    // The date string is copied as it is, with no parsing here.
	    minSortieField.setText(AppState.minSortie);

	    // Initialisation des combo box selon les variables globales
	    statutSortieCombo.setSelectedIndex(AppState.statutSortie);
	    // The clamp keeps a modeCode of 0 or any negative value on index 0 ("="). A value above 3
	    // gives an index past the three items, which JComboBox.setSelectedIndex rejects with an
	    // IllegalArgumentException.
	    statutStopCombo.setSelectedIndex(Math.max(AppState.modeCode - 1, 0));
	    // A negative typeStop falls back to index 0 ("0 : IsoBourse"). A change of selection fires
	    // the TypeStop listener, which updates the visibility of the ValStop row.
	    typeStopCombo.setSelectedIndex(Math.max(AppState.typeStop,0));
	    // No clamping here or on the StatutSortie line above: fusionSortie must be 0 or 1 and
	    // statutSortie must lie between 0 and 3, or setSelectedIndex throws.
	    fusionCombo.setSelectedIndex(AppState.fusionSortie);
	}


	/**
	 * Efface les libellés des pourcentages rattachés aux différents champs du panel.
	 */
	public final void clearPercentLabels() {
	    // Each of the four "%" labels gets a single space, which hides the sign while the label
	    // keeps non-empty text; the fields and their values are untouched.
	    objGainPercentLabel.setText(" ");
	    perfMinPercentLabel.setText(" ");
	    fraisPercentLabel.setText(" ");
	    valStopPercentLabel.setText(" ");
	}


	
	/**
	 * Performs the same steps as resetMinSortieDate: the top-level check, emptying the field, and
	 * clearing the dialog's selected date.
	 */
	private void clearMinSortieDate() {
	     if (!BackCall.getAdvancedParamGridRef().isTopLevel()) {
	        return;
	    }
	    minSortieField.setText(null);
	    JIhmParamAvcGrid.calendar.setSelectedDate(
	        (java.util.Date) null
	    );

	}

	/**
	 * Same seeding, dialog and write-back steps as openMinSortieDatePicker: the dialog opens on
	 * the field's date or on now, and the field changes only when isValidated is true.
	 */
	private void chooseMinSortieDate() {
	     if (!BackCall.getAdvancedParamGridRef().isTopLevel()) {
	        return;
	    }

	    Calendar cal = JIhmParamAvcGrid.calendar.getCalendar();
	    if (cal == null) {
	        cal = Calendar.getInstance();
	    }
	    if (minSortieField != null && minSortieField.getText() != null && !minSortieField.getText().isEmpty()) {
	        try {
	            String currentDate = minSortieField.getText();
	            java.util.Date date = EntryMerger.parseDateTime(currentDate);
	            cal.setTime(date);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	            cal = Calendar.getInstance();
	        }
	    } else {
	        cal = Calendar.getInstance();
	    }

	    JIhmParamAvcGrid.calendar.setCalendar(cal);
	    JIhmParamAvcGrid.calendar.setVisible(true);

	    if (JIhmParamAvcGrid.calendar.isValidated()) {
	        final java.util.Date selectedDate = JIhmParamAvcGrid.calendar.getSelectedDate();
	        minSortieField.setText(
	        	BacktestParamFile.formatDate(selectedDate)
	        );
	    }
	    JIhmParamAvcGrid.calendar.setVisible(false);
	}

	/**
	 * Returns the StatutSortie combo. Each of these getters hands out the live component, so
	 * callers read and change the same objects shown on screen.
	 */
	public final JComboBox getExitLimitCombo() { return statutSortieCombo;}
	/**
	 * Returns the StatutStop combo, whose index is AppState.modeCode - 1.
	 */
	public final JComboBox getExitStatusCombo() { return statutStopCombo;}
	/**
	 * Returns the TypeStop combo; changing its selection also shows or hides the ValStop row.
	 */
	public final JComboBox getExitOrderCombo() { return typeStopCombo;}
	/**
	 * Returns the PerfMin field.
	 */
	public final JTextField getExitAmountField() { return perfMinField;}
	/**
	 * Returns the ObjGain field.
	 */
	public final JTextField getExitPercentField() { return objGainField;}
	/**
	 * Returns the MinSortie date field.
	 */
	public final JTextField getMinExitField() { return minSortieField;}
	/**
	 * Returns the FusionSortie combo.
	 */
	public final JComboBox getExitTypeCombo() { return fusionCombo;}
	/**
	 * Only swaps the reference. The combo already placed in the grid stays there, and later reads
	 * through this field and getExitTypeCombo go to the new one.
	 */
	private void setFusionCombo(JComboBox fusionCombo) { this.fusionCombo = fusionCombo;}

	
	/**
	 * Returns the same field as getMinExitField.
	 */
	public final JTextField getExitPriceField() { return minSortieField; }
	/**
	 * Returns the calendar button, which in standalone mode is built but not placed on the grid
	 * ("D" takes its cell).
	 */
	public final JButton getCalendarButton() { return calendarButton; }
	/**
	 * Returns the clear-date button, which in standalone mode is built but not placed on the grid
	 * ("A" takes its cell).
	 */
	public final JButton getClearDateButton() { return clearDateButton; }
	

	// Mise à l'échelle de la police et de la hauteur du panel (sauf en mode autonome)
    private static int scaleFontSize(int size) {
        // Standalone mode keeps the size as given; otherwise AppState.scaleWithB supplies the
        // value.
        return standaloneMode ? size : AppState.scaleWithB(size);
    }
    private static int scalePanelHeight(int height) {
        // Same switch for heights through AppState.scaleWithC; initComponents uses it for the
        // panel's 123-pixel height.
        return standaloneMode ? height : AppState.scaleWithC(height);
    }
    
    // ===== MAIN =====
    
    public static void main(String[] args) {    
        // Builds the window on the Swing event thread; ProfitRefHoverListener sets standaloneMode
        // before it creates the panel.
        SwingUtilities.invokeLater(new ProfitRefHoverListener());
    }
   
  	/**
  	 * Repeats the constructor's work with fresh component objects: it reassigns every component
  	 * field, styles each one the same way and calls layoutComponents, which adds the new
  	 * components to this panel. The panel height goes through scalePanelHeight, which gives the
  	 * same result as the constructor's inline standaloneMode test.
  	 */
  	private void initComponents() {  	 	
  	    this.paramPanel = this;
  	    this.minSortieLabel = new JLabel();
        this.minSortieField = new JTextField();
  	    this.statutStopLabel = new JLabel();
  	    this.typeStopLabel = new JLabel();
  	    this.statutStopCombo = new JComboBox<String>();
  	    this.typeStopCombo = new JComboBox<String>();
  	    this.perfMinLabel = new JLabel();
  	    this.perfMinField = new JTextField();
  	    this.statutSortieLabel = new JLabel();
  	    this.statutSortieCombo = new JComboBox<String>();
  	    this.objGainLabel = new JLabel();
  	    this.objGainField = new JTextField();
  	    this.objGainPercentLabel = new JLabel();
  	    this.perfMinPercentLabel = new JLabel();
	    this.fusionSortieLabel = new JLabel();
  	    this.fusionCombo = new JComboBox<String>();
	    this.calendarButton = new StyledButton("");
	    this.clearDateButton = new StyledButton("");
  	    this.fraisGestionLabel = new JLabel();
  	    this.fraisGestionField = new JTextField();
  	    this.fraisPercentLabel = new JLabel();
  	    this.valStopLabel = new JLabel();
  	    this.valStopField = new JTextField();
  	    this.valStopPercentLabel = new JLabel();

  	    // === Paramètres globaux ===
  	    setBackground(BacktestAnalysisLoader.colorBeige);
  	    setPreferredSize(new java.awt.Dimension(585, 200));

  	    // === Panel principal ===
  	    paramPanel.setBackground(BacktestAnalysisLoader.colorBeige);
  	    // SoftBevelBorder(0) is the raised bevel, and the two zeros are TitledBorder's default
  	    // justification and position, so this border matches the constructor's.
  	    paramPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0), "", 0, 0, new Font("Tahoma", 1, 11), BacktestAnalysisLoader.colorGrey70));
  	    paramPanel.setPreferredSize(new java.awt.Dimension(585, 123));
  	    // Two statements share this line: the scaled preferred size replaces the 585 x 123 just
  	    // set, then a press handler is added whose only call is to the empty placeholder method.
  	    paramPanel.setPreferredSize(new java.awt.Dimension(585, scalePanelHeight(123)));  	    paramPanel.addMouseListener(new java.awt.event.MouseAdapter() {
  	        public void mousePressed(java.awt.event.MouseEvent e) { placeholder(); }
  	    });

  	    // === Composants===
  	    
  	    minSortieLabel.setBackground(BacktestAnalysisLoader.colorBeige);
  	    minSortieLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    minSortieLabel.setText("MinSortie :");
  	    minSortieLabel.setToolTipText("JJ/MM/AAAA : date minimale de sortie d'un trade (vide sinon)");
  	    minSortieLabel.addMouseListener(new java.awt.event.MouseAdapter() {
  	        public void mouseEntered(java.awt.event.MouseEvent e) { highlightMinSortieLabel(); }
  	        public void mouseExited(java.awt.event.MouseEvent e) { restoreMinSortieLabelColor(); }
  	    });

  	    // === Composants===
  	    minSortieField.setBackground(BacktestAnalysisLoader.colorMintPale);
  	    minSortieField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    minSortieField.setForeground(BacktestAnalysisLoader.colorRed);
  	    minSortieField.setHorizontalAlignment(4);
  	    minSortieField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
  	    minSortieField.setPreferredSize(new java.awt.Dimension(60, 20));
        // The Enter handler has an empty body, as in the constructor.
        minSortieField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });
  	    
  	    // === Statut Stop ===
  	    statutStopLabel.setBackground(BacktestAnalysisLoader.colorBeige);
  	    statutStopLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    statutStopLabel.setText("StatutStop :");
  	    statutStopLabel.setToolTipText("= : stop exécuté, < : non exécuté, <= : tout statut");
  	    statutStopLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				highlightStatutStopLabel();
			}
			public void mouseExited(MouseEvent e) {
				restoreStatutStopLabelColor();
			}
  	    });

  	    statutStopCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
  	    statutStopCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    statutStopCombo.setForeground(BacktestAnalysisLoader.colorRed);
  	    statutStopCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "= : stop exécuté", "< : non exécuté", "<= : tout statut" }));
  	    statutStopCombo.setBorder(null);
  	    statutStopCombo.setPreferredSize(new java.awt.Dimension(120, 20));

  	    // === Type Stop ===
  	    typeStopLabel.setBackground(BacktestAnalysisLoader.colorBeige);
  	    typeStopLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    typeStopLabel.setText("TypeStop :");
  	    typeStopLabel.setToolTipText("0 : IsoBourse, 1 : Suiveur, 2 : Fixe");
  	    typeStopLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				highlightTypeStopLabel();
			}
			public void mouseExited(MouseEvent e) {
				restoreTypeStopLabelColor();
			}
  	    });

  	    typeStopCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
  	    typeStopCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    typeStopCombo.setForeground(BacktestAnalysisLoader.colorRed);
  	    typeStopCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "0 : IsoBourse", "1 : Suiveur", "2 : Fixe" }));
  	    typeStopCombo.setBorder(null);
  	    typeStopCombo.setMinimumSize(new java.awt.Dimension(50, 20));
  	    typeStopCombo.setPreferredSize(new java.awt.Dimension(120, 20));
  	    // As in the constructor, the listener is added after the model, so layoutComponents sets
  	    // the starting ValStop visibility.
  	    typeStopCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                updateValStopVisibility();
            }
        });

  	    // === % Perf Min ===
  	    perfMinLabel.setBackground(BacktestAnalysisLoader.colorBeige);
  	    perfMinLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    perfMinLabel.setText("%PerfMin :");
  	    perfMinLabel.setToolTipText("Performance minimale acceptable sur un trade (<0), 0 sinon");
  	    perfMinLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				highlightPerfMinLabel();
			}
			public void mouseExited(MouseEvent e) {
				restorePerfMinLabelColor();
			}
  	    });

  	    perfMinField.setBackground(BacktestAnalysisLoader.colorMintPale);
  	    perfMinField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    perfMinField.setForeground(BacktestAnalysisLoader.colorRed);
  	    perfMinField.setHorizontalAlignment(4);
  	    perfMinField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

  	    // === Statut Sortie ===
  	    statutSortieLabel.setBackground(BacktestAnalysisLoader.colorBeige);
  	    statutSortieLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    statutSortieLabel.setText("StatutSortie :");
  	    statutSortieLabel.setToolTipText("0 : stop/cours, 1 : stratégie, 2 : stratégie/stop/cours, 3 : stratégie/cours");
  	    statutSortieLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				highlightStatutSortieLabel();
			}
			public void mouseExited(MouseEvent e) {
				restoreStatutSortieLabelColor();
			}
  	    });

  	    statutSortieCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
  	    statutSortieCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    statutSortieCombo.setForeground(BacktestAnalysisLoader.colorRed);
  	    statutSortieCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "0 : stop/cours", "1 : stratégie", "2 : stratégie/stop/cours", "3 : stratégie/cours" }));
  	    statutSortieCombo.setBorder(null);
  	    statutSortieCombo.setMinimumSize(new java.awt.Dimension(50, 20));
  	    statutSortieCombo.setPreferredSize(new java.awt.Dimension(120, 20));

  	    // === % Obj Gain ===
  	    objGainLabel.setBackground(BacktestAnalysisLoader.colorBeige);
  	    objGainLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    objGainLabel.setText("%ObjGain :");
  	    objGainLabel.setToolTipText("Décalage entre la plus-value estimée et la plus-value réelle");
  	    objGainLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				highlightObjGainLabel();
			}
			public void mouseExited(MouseEvent e) {
				restoreObjGainLabelColor();
			}
  	    });

  	    objGainField.setBackground(BacktestAnalysisLoader.colorMintPale);
  	    objGainField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    objGainField.setForeground(BacktestAnalysisLoader.colorRed);
  	    objGainField.setHorizontalAlignment(4);
  	    objGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
  	    objGainField.setMinimumSize(new java.awt.Dimension(20, 20));
  	    objGainField.setPreferredSize(new java.awt.Dimension(60, 20));

  	    objGainPercentLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    objGainPercentLabel.setForeground(BacktestAnalysisLoader.colorRed);
  	    objGainPercentLabel.setText("%");

  	    perfMinPercentLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    perfMinPercentLabel.setForeground(BacktestAnalysisLoader.colorRed);
  	    perfMinPercentLabel.setText("%");

	    fusionSortieLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    fusionSortieLabel.setText("FusionSortie :");
  	    fusionSortieLabel.setToolTipText("1 : signaux de sortie indéférenciés du système d'origine (S1, S2, S3), 0 : sinon");
  	    fusionSortieLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				highlightFusionSortieLabel();
			}
			public void mouseExited(MouseEvent e) {
				restoreFusionSortieLabelColor();
			}
  	    });

  	    fusionCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
  	    fusionCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    fusionCombo.setForeground(BacktestAnalysisLoader.colorRed);
  	    fusionCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "0 : sans", "1 : avec" }));
  	    fusionCombo.setBorder(null);
  	    fusionCombo.setMinimumSize(new java.awt.Dimension(50, 20));
  	    fusionCombo.setPreferredSize(new java.awt.Dimension(120, 20));

  	    calendarButton.setBackground(BacktestAnalysisLoader.colorMintLight);
  		calendarButton.setFont(new Font("Tahoma", 1, 11)); // NOI18N
  		calendarButton.setForeground(BacktestAnalysisLoader.colorGrey70);
	    calendarButton.setIcon(JIhmMain.dateRedIcon);
  		calendarButton.setToolTipText("Sélection d'une date");
		calendarButton.setBorder(null);
		calendarButton.setContentAreaFilled(false);
		// Same handlers as in the constructor: the calendar button opens the shared date dialog,
		// and the clear button below empties the field.
		calendarButton.addActionListener(new ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	        	openMinSortieDatePicker();
	        }
	    });
		

  	    clearDateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
  		clearDateButton.setFont(new Font("Tahoma", 1, 11)); // NOI18N
  		clearDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
	    clearDateButton.setIcon(JIhmMain.deleteRedIcon);
  		clearDateButton.setToolTipText("Effacement d'une date");
		clearDateButton.setBorder(null);
		clearDateButton.setContentAreaFilled(false);
	    clearDateButton.addActionListener(new ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            resetMinSortieDate();
	        }
	    });
		

  	    fraisGestionLabel.setBackground(BacktestAnalysisLoader.colorBeige);
  	    fraisGestionLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    fraisGestionLabel.setText("%FraisGestion :");
  	    fraisGestionLabel.setToolTipText("Frais annuels de gestion du portefeuille");
  	    fraisGestionLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				highlightFraisGestionLabel();
			}
			public void mouseExited(MouseEvent e) {
				restoreFraisGestionLabelColor();
			}
  	    });

  	    fraisGestionField.setBackground(BacktestAnalysisLoader.colorMintPale);
  	    fraisGestionField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    fraisGestionField.setForeground(BacktestAnalysisLoader.colorRed);
  	    fraisGestionField.setHorizontalAlignment(4);
  	    fraisGestionField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
  	    fraisGestionField.setPreferredSize(new java.awt.Dimension(60, 20));

  	    fraisPercentLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    fraisPercentLabel.setForeground(BacktestAnalysisLoader.colorRed);
  	    fraisPercentLabel.setText("%");

  	    valStopLabel.setBackground(BacktestAnalysisLoader.colorBeige);
  	    valStopLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    valStopLabel.setText("%ValStop :");
  	    valStopLabel.setToolTipText("Valeur du stop");
  	    valStopLabel.addMouseListener(new java.awt.event.MouseAdapter() {
  	        public void mouseEntered(java.awt.event.MouseEvent e) { highlightValStopLabel(); }
  	        public void mouseExited(java.awt.event.MouseEvent e) { restoreValStopLabelColor(); }
  	    });

  	    valStopField.setBackground(BacktestAnalysisLoader.colorMintPale);
  	    valStopField.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    valStopField.setForeground(BacktestAnalysisLoader.colorRed);
  	    valStopField.setHorizontalAlignment(4);
  	    valStopField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
  	    valStopField.setPreferredSize(new java.awt.Dimension(60, 20));

  	    valStopPercentLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
  	    valStopPercentLabel.setForeground(BacktestAnalysisLoader.colorRed);
  	    valStopPercentLabel.setText("%");

		
		// Renderers pour combo boxes
		statutStopCombo.setRenderer(new ComboItemRenderer(this));
		typeStopCombo.setRenderer(new ComboItemRenderer(this));
		statutSortieCombo.setRenderer(new ComboItemRenderer(this));
		fusionCombo.setRenderer(new ComboItemRenderer(this));
		
	    calendarButton.setFont(new Font("Tahoma", 1, 11)); 
		clearDateButton.setFont(new Font("Tahoma", 1, 11)); 

		// ToolTip avec délais personnalisés
		javax.swing.ToolTipManager.sharedInstance().registerComponent(paramPanel);
		// These calls set the application-wide tooltip timing again, to the same values the
		// constructor uses.
		javax.swing.ToolTipManager.sharedInstance().setDismissDelay(8000);  // Visible 8 secondes maximum
		javax.swing.ToolTipManager.sharedInstance().setInitialDelay(60);    // Apparition à 60ms
		javax.swing.ToolTipManager.sharedInstance().setReshowDelay(40);     // Réapparition à 40ms
		
		// Lays out the newly created components; layoutComponents creates a new layoutConstraints
		// object first.
		layoutComponents();
		paramPanel.setVisible(true);
	}
	
	/**
	 * Switches the container to GridBagLayout on first use, since a JPanel starts with FlowLayout.
	 * It then adds the component with the current layoutConstraints, which GridBagLayout copies,
	 * so the caller may change them before the next add.
	 */
	private void addToPanel(Container container, Component component) {
	    if (!(container.getLayout() instanceof GridBagLayout)) {
	        container.setLayout(new GridBagLayout());
	    }
	    container.add(component, layoutConstraints);
	}
	/**
	 * Sets the cell, the weights and a new Insets object, and resets gridwidth to 1, so a
	 * REMAINDER set for one component does not carry over to the next. fill and anchor are left
	 * unchanged.
	 */
	private void configureConstraints(int gridX, int gridY, double weightX, double weightY, int topInset, int leftInset, int bottomInset, int rightInset) {
	    layoutConstraints.gridx = gridX;
	    layoutConstraints.gridy = gridY;
	    layoutConstraints.weightx = weightX;
	    layoutConstraints.weighty = weightY;
	    layoutConstraints.insets = new Insets(topInset, leftInset, bottomInset, rightInset);
	    layoutConstraints.gridwidth = 1;
	}
	
	private void layoutComponents() {
		
		// Built anew for each layout pass. fill HORIZONTAL, set once, stretches every field and
		// combo across its cell for all later adds.
		layoutConstraints = new GridBagConstraints();
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutConstraints.ipadx = 0;
		layoutConstraints.ipady = 0;
		layoutConstraints.gridwidth = 1;		

		// Ligne 1


		gridColumn = 0;
		gridRow = 0;
		// Row 0 puts the MinSortie label at column 0 with a 20-pixel left inset (15 + 5), and its
		// field at column 1 with weight 1.0 so that it takes the spare width.
		configureConstraints(gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, PANEL_SIDE_INSET + 5, 0, 0);
		addToPanel(paramPanel, minSortieLabel);
		configureConstraints(++gridColumn, gridRow, 1.0, 0.0, PANEL_SIDE_INSET, FIELD_LEFT_INSET, 0, 0);
		addToPanel(paramPanel, minSortieField);
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, TIGHT_LEFT_INSET, 0, 0);
		// In standalone mode the letters "D" and "A" fill columns 2 and 3, where the calendar and
		// clear buttons go otherwise.
		if (standaloneMode == true) {
			placeholderLabel = new JLabel("D");
			addToPanel(paramPanel, placeholderLabel);
		} else {
			addToPanel(paramPanel, calendarButton);
		}
		// A right inset of 10 after the clear cell separates the date group from the PerfMin
		// group.
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, TIGHT_LEFT_INSET, 0, FIELD_LEFT_INSET);
		if (standaloneMode == true) {		    
			placeholderLabel = new JLabel("A");
			addToPanel(paramPanel, placeholderLabel);
		} else {
			addToPanel(paramPanel, clearDateButton);
		}
			
		// PerfMin label at column 4, field at column 5 and "%" at column 6; rows 1 to 3 reuse
		// columns 4 to 6, so their right-hand items line up under PerfMin.
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, PANEL_SIDE_INSET + 5, 0, 0);
		addToPanel(paramPanel, perfMinLabel);
		configureConstraints(++gridColumn, gridRow, 1.0, 0.0, PANEL_SIDE_INSET, FIELD_LEFT_INSET, 0, 0);
		addToPanel(paramPanel, perfMinField);
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, TIGHT_LEFT_INSET, 0, PANEL_SIDE_INSET + 5);
		// REMAINDER makes the "%" label the last cell of the row; configureConstraints resets
		// gridwidth to 1 before the next add.
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(paramPanel, perfMinPercentLabel);
		
		// Ligne 2
		gridColumn = 0;
		// Row 1 puts StatutStop at columns 0 and 1, skips columns 2 and 3 (the date-button
		// columns), and puts StatutSortie at columns 4 and 5.
		gridRow++;
		configureConstraints(gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, PANEL_SIDE_INSET + 5, 0, 0);
		addToPanel(paramPanel, statutStopLabel);
		configureConstraints(++gridColumn, gridRow, 1.0, 0.0, PANEL_SIDE_INSET, FIELD_LEFT_INSET, 0, 0);
		addToPanel(paramPanel, statutStopCombo);
		// Laisser 2 cellules vides
		gridColumn++; // première cellule vide
		gridColumn++; // deuxième cellule vide
		// Trace: gridColumn is 1 after the combo, the two increments make it 3, and the
		// pre-increment here gives column 4.
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, PANEL_SIDE_INSET + 5, 0, 0);
		addToPanel(paramPanel, statutSortieLabel);
		// This row has no "%" cell at column 6; the StatutSortie combo ends the row through
		// REMAINDER with a 37-pixel right inset instead.
		configureConstraints(++gridColumn, gridRow, 1.0, 0.0, PANEL_SIDE_INSET, FIELD_LEFT_INSET, 0, 37);
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(paramPanel, statutSortieCombo);
		
		// Ligne 3

		gridColumn = 0;
		// Row 2 puts TypeStop at columns 0 and 1, and the ValStop label, field and "%" at columns
		// 4 to 6; these are the three components that updateValStopVisibility hides.
		gridRow++;
		configureConstraints(gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, PANEL_SIDE_INSET + 5, 0, 0);
		addToPanel(paramPanel, typeStopLabel);
		configureConstraints(++gridColumn, gridRow, 1.0, 0.0, PANEL_SIDE_INSET, FIELD_LEFT_INSET, 0, 0);
		addToPanel(paramPanel, typeStopCombo);
		// Laisser 2 cellules vides
		gridColumn++; // première cellule vide
		gridColumn++; // deuxième cellule vide
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, PANEL_SIDE_INSET + 5, 0, 0);
		addToPanel(paramPanel, valStopLabel);
		configureConstraints(++gridColumn, gridRow, 1.0, 0.0, PANEL_SIDE_INSET, FIELD_LEFT_INSET, 0, 0);
		addToPanel(paramPanel, valStopField);
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, TIGHT_LEFT_INSET, 0, PANEL_SIDE_INSET + 5);
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(paramPanel, valStopPercentLabel);
		
		// Ligne 4

		gridColumn = 0;
		// Row 3 puts FusionSortie at columns 0 and 1 and the ObjGain group at columns 4 to 6,
		// using the same two skipped columns as rows 1 and 2.
		gridRow++;
		configureConstraints(gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, PANEL_SIDE_INSET + 5, 0, 0);
		addToPanel(paramPanel, fusionSortieLabel);
		configureConstraints(++gridColumn, gridRow, 1.0, 0.0, PANEL_SIDE_INSET, FIELD_LEFT_INSET, 0, 0);
		addToPanel(paramPanel, fusionCombo);
		// Laisser 2 cellules vides
		gridColumn++; // première cellule vide
		gridColumn++; // deuxième cellule vide
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, PANEL_SIDE_INSET + 5, 0, 0);
		addToPanel(paramPanel, objGainLabel);
		configureConstraints(++gridColumn, gridRow, 1.0, 0.0, PANEL_SIDE_INSET, FIELD_LEFT_INSET, 0, 0);
		addToPanel(paramPanel, objGainField);
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, TIGHT_LEFT_INSET, 0, PANEL_SIDE_INSET + 5);
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(paramPanel, objGainPercentLabel);
		
		// Ligne 5

		gridColumn = 0;
		// Row 4 holds only the management-fee group, in columns 0 to 2, with its "%" label ending
		// the row.
		gridRow++;
		configureConstraints(gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, PANEL_SIDE_INSET + 5, 0, 0);
		addToPanel(paramPanel, fraisGestionLabel);
		configureConstraints(++gridColumn, gridRow, 1.0, 0.0, PANEL_SIDE_INSET, FIELD_LEFT_INSET, 0, 0); 
		addToPanel(paramPanel, fraisGestionField);
		configureConstraints(++gridColumn, gridRow, 0.0, 0.0, PANEL_SIDE_INSET, TIGHT_LEFT_INSET, 0, PANEL_SIDE_INSET + 5);
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(paramPanel, fraisPercentLabel);
		
		
		// Ligne 6 : composant sans signification visuelle pour occuper l'espace restant
		gridColumn = 0;
		// Row 5 is an empty label with weighty 1.0, the only nonzero vertical weight in the grid,
		// so all spare height goes to this row and the parameter rows stay together at the top.
		// Its top inset is 15 + 55 = 70 pixels.
		configureConstraints(gridColumn, ++gridRow, 0.0, 1.00, PANEL_SIDE_INSET + 55, 0, 0, 0);
		// configureConstraints does not reset anchor; this is the last add, so no other component
		// takes on PAGE_END.
		layoutConstraints.anchor = GridBagConstraints.PAGE_END;

		placeholderLabel = new JLabel();
		addToPanel(paramPanel, placeholderLabel);

	    // === État initial de la visibilité val stop ===
	    _icb = typeStopCombo.getItemAt(typeStopCombo.getSelectedIndex());
	    if (_icb != null) {
	        if (_icb.toString().startsWith("0")) {
	            hideValStopFields();
	        } else {
	        	showValStopFields();
	        }
	    }

	}
	

    /**
     * Listes StatutStop, TypeStop, StatutSortie et FusionSortie : texte dans la couleur de la liste
     * déroulante, l'élément choisi sur fond beige.
     */
    private static class ComboItemRenderer extends javax.swing.DefaultListCellRenderer {

        /**
         * Takes the panel but keeps no reference to it.
         */
        ComboItemRenderer(JPanelParamOngletSortiesGrid adaptee) {
        }

        @Override
        public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The superclass sets the text, the icon and its own selection colours; the two lines
            // after it replace both colours.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The text keeps the list's foreground even on the selected row, so a selection shows
            // only through the beige background.
            setForeground(list.getForeground());
            setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : list.getBackground());
            return this;
        }
    }

    /**
     * Lancement autonome : le panneau seul dans une fenêtre, en mode autonome (tailles fixes).
     */
    private static class ProfitRefHoverListener implements Runnable {

        @Override
        public void run() {
            // standaloneMode is read by the constructor, so it is set before the panel is built.
            standaloneMode = true;
            // A frame titled "Sorties" holds a single panel; DISPOSE_ON_CLOSE disposes of the
            // frame when it is closed.
            javax.swing.JFrame frame = new javax.swing.JFrame("Sorties");
            frame.getContentPane().add(new JPanelParamOngletSortiesGrid());
            frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            // pack fits the frame around the panel's fixed preferred size, which in standalone
            // mode is 585 x 123.
            frame.pack();
            frame.setVisible(true);
        }
    }
}
