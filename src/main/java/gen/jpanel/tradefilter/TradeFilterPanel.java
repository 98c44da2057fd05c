/*
 * Builds a Swing panel for a backtest's trade filters: the trade-order mode, minimum gap, risk
 * threshold, entry-threshold percentage and a maximum entry date with pick and erase buttons. The
 * constructor creates and styles the widgets, gives each listener object a reference to this
 * panel, and then lays them out; the final layout keeps only the max-entry and risk labels in a
 * MigLayout panel. applyFilterSettings copies AppState statics into the widgets, selecting combo
 * items by index and writing field text. The date methods go through the shared
 * JIhmParamAvcGrid.calendar and do nothing unless BackCall.getAdvancedParamGridRef().isTopLevel()
 * is true.
 */
package gen.jpanel.tradefilter;

import static gen.back.BacktestAnalysisLoader.colorBeige;
import static gen.back.BacktestAnalysisLoader.colorBlack;
import static gen.back.BacktestAnalysisLoader.colorGreen;
import static gen.back.BacktestAnalysisLoader.colorGrey70;
import static gen.back.BacktestAnalysisLoader.colorMintLight;
import static gen.back.BacktestAnalysisLoader.colorMintPale;
import static gen.back.BacktestAnalysisLoader.colorOrange;

import gen.app.AppState;
import gen.back.BackCall;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.jihm.JIhmMain;
import gen.jihm.JIhmParamAvcGrid;
import gen.utl.DateDocument;
import gen.utl.IntegerDocument;
import gen.utl.NumericDocument;
import gen.utl.StyledButton;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

import net.miginfocom.swing.MigLayout;

public final class TradeFilterPanel extends JPanel {

	/**
	 * Both date buttons are StyledButtons built with empty text, so only the icons set in
	 * initComponents show on them.
	 */
	private javax.swing.JButton selectDateButton;
	private javax.swing.JButton eraseDateButton;
	/**
	 * Item positions 0 to 3 match the values of AppState.filtreTrade that applyFilterSettings
	 * selects by index.
	 */
	private javax.swing.JComboBox tradeOrderCombo;
	/**
	 * Holds 11 items: index 0 is "-", 1 to 5 are the "<=" thresholds 7, 9, 13, 15 and 20 percent,
	 * and 6 to 10 are the matching ">" ones. applyFilterSettings selects one by AppState.pcRisque.
	 */
	private javax.swing.JComboBox riskCombo;
	private javax.swing.JLabel percentLabel;
	/**
	 * These four labels and maxEntryField have no access modifier, so any class in
	 * gen.jpanel.tradefilter can reach them directly.
	 */
	javax.swing.JLabel tradeFilterLabel;
	javax.swing.JLabel minGapLabel;
	javax.swing.JLabel maxEntryLabel;
	javax.swing.JLabel riskLabel;
	private javax.swing.JLabel entryThresholdLabel;
	/**
	 * Reassigned by initLayout and rebuildFilterPanel, so it refers to the most recently built
	 * panel, not the one styled in initComponents.
	 */
	private javax.swing.JPanel filterPanel;
	private javax.swing.JPanel holderPanel;
	private javax.swing.JPanel spacerPanel;
	private javax.swing.JTextField minGapField;
	javax.swing.JTextField maxEntryField;
	private javax.swing.JTextField entryThresholdField;

	/**
	 * Creates new form TradeFilterPanel
	 */
	public TradeFilterPanel() {
		// initLayout places the components created by initComponents, so they must exist before it
		// runs.
		initComponents();
		initLayout();
	}

	/**
	 * The combo fields are raw JComboBox, so the setModel and setRenderer calls below are
	 * unchecked; the annotation silences those warnings.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		filterPanel = new javax.swing.JPanel();
		tradeFilterLabel = new javax.swing.JLabel();
		tradeOrderCombo = new javax.swing.JComboBox<>();
		minGapLabel = new javax.swing.JLabel();
		minGapField = new javax.swing.JTextField();
		riskLabel = new JLabel();
		riskCombo = new JComboBox<String>();
		entryThresholdLabel = new javax.swing.JLabel();
		percentLabel = new javax.swing.JLabel();
		entryThresholdField = new javax.swing.JTextField();
		spacerPanel = new javax.swing.JPanel();
		maxEntryLabel = new javax.swing.JLabel();
		maxEntryField = new javax.swing.JTextField();
		selectDateButton = new StyledButton("");
		eraseDateButton = new StyledButton("");

		setBackground(colorBeige);
		// The panel and filterPanel both ask for 545 by 200 pixels.
		setPreferredSize(new java.awt.Dimension(545, 200));

		filterPanel.setBackground(colorBeige);
		// The titled border has an empty title. Font style 1 is bold and 0, used for the labels
		// and fields below, is plain, each sized through AppState.scaleWithB(11).
		filterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED), "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)), colorGrey70));
		filterPanel.setPreferredSize(new java.awt.Dimension(545, 200));
		// The listener, border and background go on this first filterPanel instance; the
		// replacement built at the end of initLayout gets none of them.
		filterPanel.addMouseListener(new FilterPanelMouseListener(this));

		tradeFilterLabel.setBackground(colorBeige);
		tradeFilterLabel.setText("FiltreTrade :");
		tradeFilterLabel.setToolTipText("A une même date d'entrée, choix des trades : par ordre alphabétique (fixe) ou par stratégie d'origine S1 puis S2 puis S3 (ordonné)");
		// Each label's mouse listener receives this panel. The same applies to the combo and field
		// listeners below.
		tradeFilterLabel.addMouseListener(new TradeFilterLabelMouseListener(this));

		tradeOrderCombo.setBackground(colorMintPale);
		tradeOrderCombo.setForeground(colorGreen);
		tradeOrderCombo.setModel(new DefaultComboBoxModel<>(new String[] { "0 : fixe", "1 : ordonné", "2 : ordonné puis fixe", "3 : ni fixe ni ordonné" }));
		tradeOrderCombo.setBorder(null);
		tradeOrderCombo.setFocusable(false);
		tradeOrderCombo.setMinimumSize(new java.awt.Dimension(139, 20));
		tradeOrderCombo.setPreferredSize(new java.awt.Dimension(139, 20));
		// The combo gets both an item listener and an action listener, so one user selection can
		// notify both.
		tradeOrderCombo.addItemListener(new TradeOrderItemListener(this));
		tradeOrderCombo.addActionListener(new TradeOrderActionListener(this));

		minGapLabel.setBackground(colorBeige);
		minGapLabel.setText("EcartMin :");
		minGapLabel.setToolTipText("Ecar minimal entre deux renforcements");
		minGapLabel.addMouseListener(new MinGapLabelMouseListener(this));

		minGapField.setBackground(colorMintPale);
		minGapField.setForeground(colorGreen);
		minGapField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		minGapField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		minGapField.setPreferredSize(new Dimension(92, 16));
		// JTextField fires its action event when Enter is pressed, so this listener runs on Enter,
		// not on each keystroke.
		minGapField.addActionListener(new MinGapActionListener(this));

		riskLabel.setText("%Risque :");
		riskLabel.setToolTipText("Filtre sur le risque IsoBourse (valeur initiale de -Perf. Stop dans le Money Management)");
		riskLabel.addMouseListener(new RiskLabelMouseListener(this));

		riskCombo.setBackground(colorMintPale);
		riskCombo.setForeground(colorGreen);
		riskCombo.setModel(new DefaultComboBoxModel<>(new String[] { "-", "<= 7%", "<= 9%", "<= 13%", "<= 15%", "<= 20%", "> 7%", "> 9%", "> 13%", "> 15%", "> 20%" }));
		riskCombo.setBorder(null);
		// No listener is added to riskCombo, unlike tradeOrderCombo.
		riskCombo.setPreferredSize(new java.awt.Dimension(75, 20));

		entryThresholdLabel.setBackground(colorBeige);
		entryThresholdLabel.setText("%SeuilEntrée :");
		entryThresholdLabel.setToolTipText("Seuil minimal pour la proportion : signaux d'entrée/signaux de sortie");
		entryThresholdLabel.addMouseListener(new EntryThresholdLabelMouseListener(this));

		percentLabel.setForeground(colorGreen);
		percentLabel.setText("%");

		entryThresholdField.setBackground(colorMintPale);
		entryThresholdField.setForeground(colorGreen);
		entryThresholdField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		// entryThresholdField has no preferred size of its own; the horizontal group in initLayout
		// fixes its width at 46 pixels.
		entryThresholdField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		spacerPanel.setBackground(colorBeige);
		spacerPanel.setMaximumSize(new java.awt.Dimension(164, 34));
		spacerPanel.setMinimumSize(new java.awt.Dimension(100, 20));

		javax.swing.GroupLayout spacerPanelLayout = new javax.swing.GroupLayout(spacerPanel);
		spacerPanel.setLayout(spacerPanelLayout);
		// The spacer's group layout only fixes a default size of 164 by 34 pixels. Both gaps may
		// grow to Short.MAX_VALUE.
		spacerPanelLayout.setHorizontalGroup(spacerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 164, Short.MAX_VALUE));
		spacerPanelLayout.setVerticalGroup(spacerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 34, Short.MAX_VALUE));

		maxEntryLabel.setBackground(colorBeige);
		maxEntryLabel.setText("MaxEntrée :");
		maxEntryLabel.setToolTipText("JJ/MM/AAAA : date maximale d'entrée d'un trade (vide sinon)");
		maxEntryLabel.addMouseListener(new MaxEntryLabelMouseListener(this));

		maxEntryField.setBackground(colorMintPale);
		maxEntryField.setForeground(colorGreen);
		maxEntryField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		maxEntryField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		maxEntryField.setPreferredSize(new Dimension(92, 16));
		// Enter in the max-entry field fires this listener; the date buttons below are the other
		// way to edit the field.
		maxEntryField.addActionListener(new MaxEntryActionListener(this));

		selectDateButton.setBackground(colorMintLight);
		selectDateButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11))); // NOI18N
		selectDateButton.setForeground(colorGrey70);
		selectDateButton.setIcon(JIhmMain.dateGreenIcon);
		selectDateButton.setToolTipText("Sélection d'une date");
		selectDateButton.setBorder(null);
		selectDateButton.setContentAreaFilled(false);
		// Opens the date picker. The erase button's listener below clears the date.
		selectDateButton.addActionListener(new SelectDateActionListener(this));

		eraseDateButton.setBackground(colorMintLight);
		eraseDateButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11))); // NOI18N
		eraseDateButton.setForeground(colorGrey70);
		eraseDateButton.setIcon(JIhmMain.deleteGreenIcon);
		eraseDateButton.setToolTipText("Effacement d'une date");
		eraseDateButton.setBorder(null);
		eraseDateButton.setContentAreaFilled(false);
		eraseDateButton.addActionListener(new EraseDateActionListener(this));

		tradeFilterLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));

		tradeOrderCombo.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
		// Both combos use ComboItemRenderer instances that are built with this panel.
		tradeOrderCombo.setRenderer(new ComboItemRenderer(this));

		minGapLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N

		minGapField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N

		riskLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N

		riskCombo.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
		riskCombo.setRenderer(new ComboItemRenderer(this));

		entryThresholdLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
		entryThresholdLabel.setVisible(true);

		percentLabel.setVisible(true);

		entryThresholdField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
		entryThresholdField.setVisible(true);

		maxEntryLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N

		maxEntryField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N

		selectDateButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));

		eraseDateButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));

		// The labels were registered with ToolTipManager through setToolTipText. This registers
		// the first filterPanel, which has no tooltip text of its own.
		ToolTipManager.sharedInstance().registerComponent(filterPanel);
		// These settings go on the shared ToolTipManager, so they affect tooltips across the whole
		// application: shown after 60 ms, dismissed after 8 s, reshown after 40 ms.
		ToolTipManager.sharedInstance().setDismissDelay(8000);
		ToolTipManager.sharedInstance().setInitialDelay(60);
		ToolTipManager.sharedInstance().setReshowDelay(40);
	}

	private void initLayout() {

		// GroupLayout adds each component named in a group to its host container, so building
		// these groups makes every widget a child of this filterPanel.
		javax.swing.GroupLayout filterPanelLayout = new javax.swing.GroupLayout(filterPanel);
		filterPanel.setLayout(filterPanelLayout);
		// Horizontally, one row runs: max-entry and risk labels, their field and combo, the two
		// date buttons, an 18 pixel gap, the min-gap and trade-filter labels, then either the
		// trade-order combo or the min-gap field, threshold label, threshold field and percent
		// sign. A second row keeps the spacer 347 pixels from the right edge.
		filterPanelLayout.setHorizontalGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(filterPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(maxEntryLabel)
					.addComponent(riskLabel))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(maxEntryField, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(riskCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(selectDateButton)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(eraseDateButton)
				.addGap(18, 18, 18)
				.addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(minGapLabel)
					.addComponent(tradeFilterLabel))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(tradeOrderCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGroup(filterPanelLayout.createSequentialGroup()
						.addComponent(minGapField, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(entryThresholdLabel)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(entryThresholdField, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(percentLabel)))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, filterPanelLayout.createSequentialGroup()
				.addContainerGap(28, Short.MAX_VALUE)
				.addComponent(spacerPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(347, 347, 347))
		);
		// Vertically, the date buttons sit 12 pixels below the top, followed by the trade-filter
		// row or the risk row 5 pixels lower, then the spacer and 68 pixels. A trailing group
		// lines up the max-entry, min-gap and threshold widgets 166 pixels above the bottom edge.
		filterPanelLayout.setVerticalGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(filterPanelLayout.createSequentialGroup()
				.addGap(12, 12, 12)
				.addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(selectDateButton, javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(eraseDateButton, javax.swing.GroupLayout.Alignment.TRAILING))
				.addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(filterPanelLayout.createSequentialGroup()
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(tradeFilterLabel, javax.swing.GroupLayout.Alignment.TRAILING)
							.addComponent(tradeOrderCombo, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)))
					.addGroup(filterPanelLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(riskLabel, javax.swing.GroupLayout.Alignment.TRAILING)
							.addComponent(riskCombo, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 39, Short.MAX_VALUE)
				.addComponent(spacerPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(68, 68, 68))
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, filterPanelLayout.createSequentialGroup()
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(maxEntryLabel, javax.swing.GroupLayout.Alignment.TRAILING)
						.addComponent(maxEntryField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(entryThresholdField, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(percentLabel))
						.addComponent(entryThresholdLabel, javax.swing.GroupLayout.Alignment.TRAILING)
						.addComponent(minGapField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addComponent(minGapLabel, javax.swing.GroupLayout.Alignment.TRAILING))
						.addGap(166, 166, 166))
				);

		// This outer group layout adds filterPanel to the panel itself at its preferred size. That
		// is why filterPanel must be removed before the layout is swapped below.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(filterPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		);
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(filterPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		);

		// Replace the group layout by a MigLayout panel holding only the max-entry and risk labels
		this.remove(filterPanel);
		this.setLayout(new MigLayout());

		// One column, left-aligned and 59 pixels wide, and two rows with a 10 pixel gap between
		// them.
		filterPanel = new JPanel(new MigLayout("", "[left, 59]", "[]10[]"));
		this.add(filterPanel);
		// A component can have just one parent, so adding the two labels here takes them out of
		// the group-layout panel. The other widgets stay in that detached panel and are not
		// displayed. "wrap" puts riskLabel on the second row.
		filterPanel.add(maxEntryLabel, "wrap");
		filterPanel.add(riskLabel);
	}
	/**
	 * Black restores the label after highlightMaxEntryLabel has turned it orange. The
	 * trade-filter, min-gap and risk labels below follow the same orange and black pattern.
	 */
	private final void unhighlightMaxEntryLabel() {
		maxEntryLabel.setForeground(colorBlack);
	}

	private final void highlightMaxEntryLabel() {
		maxEntryLabel.setForeground(colorOrange);
	}

	@SuppressWarnings("unused")
	private final static void emptyHandlerOne() {
	}

	private final void unhighlightTradeFilterLabel() {
		tradeFilterLabel.setForeground(colorBlack);
	}

	private final void highlightTradeFilterLabel() {
		tradeFilterLabel.setForeground(colorOrange);
	}

	@SuppressWarnings("unused")
	private final static void emptyHandlerTwo() {
	}

	@SuppressWarnings("unused")
	private final static void emptyHandlerThree() {
	}

	private final void highlightMinGapLabel() {
		minGapLabel.setForeground(colorOrange);
	}

	private final void unhighlightMinGapLabel() {
		minGapLabel.setForeground(colorBlack);
	}

	@SuppressWarnings("unused")
	private final static void emptyHandlerFour() {
	}

	private final void unhighlightRiskLabel() {
		riskLabel.setForeground(colorBlack);
	}

	private final void highlightRiskLabel() {
		riskLabel.setForeground(colorOrange);
	}

	/**
	 * Seeds the shared calendar with the date in maxEntryField, or with the current time if the
	 * field is empty or unreadable. It then shows the calendar and writes back any selected date.
	 */
	private final void pickMaxEntryDate() {
		// caller is simply this panel.
		TradeFilterPanel caller = this;
		// Nothing happens, not even showing the calendar, unless the advanced parameter grid is
		// top level.
		if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
			Calendar calendar = JIhmParamAvcGrid.calendar.getCalendarDate();
			// The shared calendar may hold no date, for example after clearMaxEntryDate set it to
			// null. The current time is used in that case.
			if (calendar == null) {
				calendar = Calendar.getInstance();
			}
			try {
				// An empty field discards the calendar's previous date in favour of the current
				// time.
				if (caller.maxEntryField == null || caller.maxEntryField.getText() == null || caller.maxEntryField.getText().isEmpty()) {
					calendar = Calendar.getInstance();
				} else {
					// The field text is parsed and its time is copied into the calendar taken
					// above.
					Date date = EntryMerger.parseDateTime(caller.maxEntryField.getText());
					calendar.setTime(date);
				}
			} catch (Exception e) {
				e.printStackTrace();
				calendar = Calendar.getInstance();
			}
			JIhmParamAvcGrid.calendar.setCalendarDate(calendar);
			JIhmParamAvcGrid.calendar.setVisible(true);
			// The selection is read as soon as setVisible(true) returns. The field changes only if
			// a date was selected, otherwise the existing text stays.
			if (JIhmParamAvcGrid.calendar.isDateSelected()) {
				Date date = JIhmParamAvcGrid.calendar.getSelectedDate();
				// The selected date is written back through BacktestParamFile.formatDate.
				caller.maxEntryField.setText(BacktestParamFile.formatDate(date));
			}
			// The calendar is hidden again whether or not a date was chosen.
			JIhmParamAvcGrid.calendar.setVisible(false);
		}
	}

	/**
	 * Empties the max-entry field and resets the shared calendar to no date, when the advanced
	 * grid is top level.
	 */
	private final void clearMaxEntryDate() {
		TradeFilterPanel caller = this;
		if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
			caller.maxEntryField.setText(null);
			// With the calendar reset to null, the next pick starts from the current time through
			// the null check in pickMaxEntryDate.
			JIhmParamAvcGrid.calendar.setCalendarDate((Date) null);
		}
	}

	@SuppressWarnings("unused")
	private final static void emptyHandlerFive() {
	}

	@SuppressWarnings("unused")
	private final static void emptyHandlerSix() {
	}

	@SuppressWarnings("unused")
	private final static void emptyHandlerSeven() {
	}

	/**
	 * Copies the saved filter values from AppState into the widgets. When the advanced grid is top
	 * level, it first installs the input documents.
	 */
	private final void applyFilterSettings() {
		TradeFilterPanel caller = this;
		if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
			// setDocument swaps in a new, empty document. The documents are installed before the
			// text is written below, so the text goes into the new documents.
			caller.maxEntryField.setDocument(new DateDocument());
		}
		if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
			caller.minGapField.setDocument(new IntegerDocument());
		}
		if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
			caller.entryThresholdField.setDocument(new NumericDocument());
		}
		// An exact zero fraction leaves the field blank instead of showing 0.
		if (AppState.pcSeuilEntree == 0.0) {
			caller.entryThresholdField.setText("");
		} else {
			// The value is stored as a fraction and shown as a percentage: 0.05 becomes 5.0 before
			// EntryMerger.formatPercent formats it.
			caller.entryThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilEntree * 100.0));
		}
		// Set by position, so AppState.filtreTrade must be 0 to 3 (or -1 for no selection);
		// any other value makes setSelectedIndex throw IllegalArgumentException.
		caller.tradeOrderCombo.setSelectedIndex(AppState.filtreTrade);
		// The numeric gap is written as its decimal text, for example 3 becomes "3".
		caller.minGapField.setText(String.valueOf(AppState.ecartMin));
		// The date text is copied unchanged; a null or empty value leaves the field blank.
		caller.maxEntryField.setText(AppState.maxEntryDateText);
		// AppState.pcRisque must be 0 to 10 (or -1), for the same reason.
		caller.riskCombo.setSelectedIndex(AppState.pcRisque);
	}

	/**
	 * Hides the "%" sign after the threshold field. initComponents explicitly makes it visible.
	 */
	private final void hidePercentLabel() {
		percentLabel.setVisible(false);
	}

	/**
	 * Performs the same steps as clearMaxEntryDate, written as an early return when the advanced
	 * grid is not top level.
	 */
	private final void clearMaxEntryDateIfAllowed() {
		if (!BackCall.getAdvancedParamGridRef().isTopLevel()) return;
		maxEntryField.setText(null);
		JIhmParamAvcGrid.calendar.setCalendarDate((Date) null);
	}

	/**
	 * Performs the same steps as pickMaxEntryDate, written with an early return. The seeding,
	 * fallback and write-back rules described there apply here too.
	 */
	private final void pickMaxEntryDateIfAllowed() {
		if (!BackCall.getAdvancedParamGridRef().isTopLevel()) return;
		Calendar calendar = JIhmParamAvcGrid.calendar.getCalendarDate();
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		try {
			if ((maxEntryField == null) || (maxEntryField.getText() == null) || (maxEntryField.getText().isEmpty())) {
				calendar = Calendar.getInstance();
			} else {
				Date date = EntryMerger.parseDateTime(maxEntryField.getText());
				calendar.setTime(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
			calendar = Calendar.getInstance();
		}
		JIhmParamAvcGrid.calendar.setCalendarDate(calendar);
		JIhmParamAvcGrid.calendar.setVisible(true);
		if (JIhmParamAvcGrid.calendar.isDateSelected()) {
			Date date = JIhmParamAvcGrid.calendar.getSelectedDate();
			maxEntryField.setText(BacktestParamFile.formatDate(date));
		}
		JIhmParamAvcGrid.calendar.setVisible(false);
	}

	private final JComboBox getTradeOrderCombo() {
		return tradeOrderCombo;
	}

	private final JTextField getMinGapField() {
		return minGapField;
	}

	/**
	 * getMaxEntryField and getMaxEntryDateField return the same maxEntryField.
	 */
	private final JTextField getMaxEntryField() {
		return maxEntryField;
	}

	private final JComboBox getRiskCombo() {
		return riskCombo;
	}

	/**
	 * Only the field reference changes; the new combo gets none of the model, renderer or
	 * listeners set in initComponents. applyFilterSettings then selects on it, so it must hold at
	 * least AppState.pcRisque + 1 items.
	 */
	private final void setRiskCombo(JComboBox riskCombo) {
		this.riskCombo = riskCombo;
	}

	private final JTextField getMaxEntryDateField() {
		return maxEntryField;
	}

	private final JButton getSelectDateButton() {
		return selectDateButton;
	}

	private final JButton getEraseDateButton() {
		return eraseDateButton;
	}

	private final JTextField getEntryThresholdField() {
		return entryThresholdField;
	}

	/**
	 * Repeats the end of initLayout. Each call detaches the current filterPanel and builds a fresh
	 * MigLayout panel holding the max-entry and risk labels.
	 */
	private final void rebuildFilterPanel() {
		this.remove(filterPanel);
		this.setLayout(new MigLayout());

		filterPanel = new JPanel(new MigLayout("", "[left, 59]", "[]10[]"));
		this.add(filterPanel);
		// Adding the labels moves them out of the panel that was just removed, because a component
		// has one parent.
		filterPanel.add(maxEntryLabel, "wrap");
		filterPanel.add(riskLabel);
	}

	/**
	 * Keeps the current filterPanel but gives it a new MigLayout. Re-adding the two labels moves
	 * them rather than duplicating them, and registers their constraints, including "wrap", with
	 * the new layout.
	 */
	private final void reapplyFilterLayout() {
		filterPanel.setLayout(new MigLayout("", "[left, 59]", "[]10[]"));
		filterPanel.add(maxEntryLabel, "wrap");
		filterPanel.add(riskLabel);
	}
}
