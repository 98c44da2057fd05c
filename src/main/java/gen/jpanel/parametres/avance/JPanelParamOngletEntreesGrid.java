/*
 * Builds a Swing panel of entry filters for a backtest grid: a maximum entry date with calendar
 * and clear buttons, a minimum gap, an entry threshold percentage, a risk filter and a trade
 * filter. The constructor creates and styles every component, then lays them out on the panel
 * itself with one shared GridBagConstraints, which setGridPosition resets before each addToGrid.
 * The static flags compactMode and percentEnabled are read during construction, so they must be
 * set before a panel is built. refreshFromSettings later copies AppState values into the fields.
 * The date buttons call openMaxEntryPicker and clearMaxEntryDate, which work only while BackCall's
 * advanced parameter grid reports isTopLevel, and both use the static calendar held by
 * JIhmParamAvcGrid.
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
import gen.utl.IntegerDocument;
import gen.utl.NumericDocument;
import gen.utl.StyledButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Panneau à onglets pour les paramètres
 *
 */
public class JPanelParamOngletEntreesGrid extends JPanel 
{

    /**
     * Opens the shared calendar for the MaxEntrée date; it is placed in the grid only outside
     * compact mode.
     */
    private JButton selectDateButton;	
    private JButton deleteDateButton;
    /**
     * Holds four filter choices that refreshFromSettings selects by index from
     * AppState.filtreTrade.
     */
    private JComboBox tradeFilterCombo;
    private JComboBox riskCombo;
    
    private JLabel percentLabel;
    /**
     * These labels are package-private, unlike most components here, so classes in the same
     * package can reach them directly.
     */
    JLabel tradeFilterLabel;
    JLabel minGapLabel;
    JLabel maxEntryLabel;
    JLabel riskLabel;
    private JLabel thresholdLabel;

    /**
     * Always refers to this panel, so styling and adding through it act on the panel itself.
     */
    private JPanel titledPanel;
    
    /**
     * Outside compact mode, refreshFromSettings gives it an IntegerDocument when the grid is top
     * level, then fills it from AppState.ecartMin.
     */
    private JTextField minGapField;
    JTextField maxEntryField;
    private JTextField thresholdField;

    /**
     * One constraints object is reused for every cell. GridBagLayout keeps its own clone when a
     * component is added, so changing it afterwards does not move cells that are already placed.
     */
    private GridBagConstraints gridConstraints;
    /**
     * Reassigned for each filler or D/A label, so after the layout is done it refers only to the
     * last label created.
     */
    private JLabel extraLabel;
    
    /**
     * The layout code sets this to 0 before first use. It is then advanced with ++ and passed as
     * gridx, so despite its name it counts columns along a row.
     */
    private int gridRow = -1;
    private int gridColumn = 0;
    /**
     * Paddings in pixels: every cell gets the top inset of 15, fields get a left inset of 10, and
     * the date buttons or D/A labels get 5.
     */
    private final int mainPadding = 15;
    private final int mediumPadding = 10;
    private final int smallPadding = 5;
    
    /**
     * Default Constructor
     *
     */
    public JPanelParamOngletEntreesGrid()
    {
        // titledPanel is this panel itself, so calls on either name affect the same component. Of
        // the successive setPreferredSize calls only the last counts: 585 x 82 in compact mode,
        // otherwise 585 x AppState.scaleWithC(82).
        titledPanel = this;
        // percentEnabled is static, so when compact mode is on or no grid reference exists it
        // keeps whatever value it had before, false unless set earlier. A true value from an
        // earlier instance therefore carries over to this one.
        if (!compactMode && BackCall.getAdvancedParamGridRef() != null)
        	percentEnabled = BackCall.getAdvancedParamGridRef().isTopLevel();
        
        // All components must exist before the listeners and the layout below refer to them.
        tradeFilterLabel = new JLabel();
        tradeFilterCombo = new JComboBox<String>();
        minGapLabel = new JLabel();
        minGapField = new JTextField();
        riskLabel = new JLabel();
        riskCombo = new JComboBox<String>();
        thresholdLabel = new JLabel();
        percentLabel = new JLabel();
        thresholdField = new JTextField();
        maxEntryLabel = new JLabel();
        maxEntryField = new JTextField();
        selectDateButton = new StyledButton("");	
        deleteDateButton = new StyledButton("");

        // Both calls style the same component, because titledPanel is this.
        this.setBackground(BacktestAnalysisLoader.colorBeige);
        this.setPreferredSize(new Dimension(585, 200));
        titledPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        titledPanel.setPreferredSize(new Dimension(585,82));
        titledPanel.setPreferredSize(new Dimension(585,compactMode ? 82 : AppState.scaleWithC(82)));
        // The titled border has an empty title, so only the raised soft bevel and its insets show.
        titledPanel.setBorder(BorderFactory.createTitledBorder(
                new SoftBevelBorder(BevelBorder.RAISED), "", 
                TitledBorder.DEFAULT_JUSTIFICATION, 
                TitledBorder.DEFAULT_POSITION,
                new Font("Tahoma", Font.BOLD, 11),
                BacktestAnalysisLoader.colorGrey70));  

        // The panel's mouse-enter handler calls an empty method, so hovering over the panel
        // changes nothing.
        titledPanel.addMouseListener(new Top20GainMouseListener(this));
        
        tradeFilterLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        // scaledFontSize ignores its argument and gives 11 in compact mode, or
        // AppState.scaleWithB(11) otherwise.
        tradeFilterLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        tradeFilterLabel.setText("FiltreTrade :");
        tradeFilterLabel.setToolTipText("A une m\u00eame date d'entr\u00e9e, choix des trades : par ordre alphab\u00e9tique (fixe) ou par strat\u00e9gie d'origine S1 puis S2 puis S3 (ordonn\u00e9)");
        // Entering the label turns it orange and leaving turns it black. Until the first exit the
        // label keeps the look-and-feel default colour.
        tradeFilterLabel.addMouseListener(new MaxGainMouseListener(this));
        
        tradeFilterCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        tradeFilterCombo.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        tradeFilterCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // Items are selected by index from AppState.filtreTrade in refreshFromSettings, so
        // the entries must keep their order 0 to 3.
        tradeFilterCombo.setModel(new DefaultComboBoxModel<String> (new String[] { "0 : fixe", "1 : ordonn\u00e9", "2 : ordonn\u00e9 puis fixe", "3 : ni fixe ni ordonn\u00e9" }));
        // With no border and focus turned off, the combo cannot be reached by keyboard focus
        // traversal.
        tradeFilterCombo.setBorder(null);
        tradeFilterCombo.setFocusable(false);
        // The minimum width of 139 is larger than the preferred width of 92, so if GridBagLayout
        // falls back to minimum sizes in a narrow panel the combo gets wider, not narrower.
        tradeFilterCombo.setMinimumSize(new Dimension(139, 20));
        tradeFilterCombo.setPreferredSize(new Dimension(92, 20));
        // Both the item and action listeners call empty methods, so changing the selection has no
        // effect until something reads the combo, for example through getTradeFilterCombo.
        tradeFilterCombo.addItemListener(new TradeFilterItemListener(this));

        tradeFilterCombo.addActionListener(new TradeFilterActionListener(this));

        
        minGapLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        minGapLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        minGapLabel.setText("EcartMin :");
        minGapLabel.setToolTipText("Ecart minimal entre deux renforcements (en nombre de jours ouvr\u00e9s)");
        minGapLabel.addMouseListener(new MinGapMouseListener(this));
        
        minGapField.setBackground(BacktestAnalysisLoader.colorMintPale);
        minGapField.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        minGapField.setForeground(BacktestAnalysisLoader.colorGreen);
        minGapField.setHorizontalAlignment(SwingConstants.RIGHT);
        minGapField.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        minGapField.setPreferredSize(new Dimension(60, 20));
        // Pressing Enter in the field fires this listener, which does nothing; the typed value
        // stays in the field until it is read.
        minGapField.addActionListener(new InitHoverListener(this));

        riskLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        riskLabel.setText("%Risque :");
        riskLabel.setToolTipText("Filtre sur le risque IsoBourse (valeur initiale de -Perf. Stop dans le Money Management)");
        // Gives the %Risque label the same orange-on-enter, black-on-exit colouring.
        riskLabel.addMouseListener(new StrategieHoverListener(this));

        // Unlike the trade filter combo, no font or focus setting is made here, so the
        // look-and-feel defaults apply.
        riskCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        riskCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // Selection goes by index from AppState.pcRisque: 0 is "-", 1 to 5 are the "<=" bounds
        // and 6 to 10 the ">" bounds. Reordering changes what a stored index means.
        riskCombo.setModel(new DefaultComboBoxModel<String> (new String[] 
        { "-", "<= 7%", "<= 9%", "<= 13%", "<= 15%", "<= 20%", "> 7%", "> 9%", "> 13%", "> 15%", "> 20%" }));
        riskCombo.setBorder(null);
        riskCombo.setMinimumSize(new Dimension(105, 20));
        riskCombo.setPreferredSize(new Dimension(92, 20));

        // The threshold field shows a percentage, and refreshFromSettings multiplies the stored
        // fraction by 100 to fill it.
        thresholdLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        thresholdLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        thresholdLabel.setText("%SeuilEntr\u00e9e :");
        thresholdLabel.setToolTipText("Seuil minimal pour la proportion : signaux d'entr\u00e9e/signaux de sortie");
        // The mouse-enter handler on this label calls an empty method, so the label never changes
        // colour.
        thresholdLabel.addMouseListener(new TradesFocusListener(this));

        // Placed in its own cell only when percentEnabled is true; otherwise it is never added to
        // the panel.
        percentLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        percentLabel.setForeground(BacktestAnalysisLoader.colorGreen);
        percentLabel.setText("%");
        
        thresholdField.setBackground(BacktestAnalysisLoader.colorMintPale);
        thresholdField.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        thresholdField.setForeground(BacktestAnalysisLoader.colorGreen);
        thresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
        thresholdField.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        // Has no action listener, so pressing Enter in it does nothing beyond the field's own
        // behaviour.
        thresholdField.setPreferredSize(new Dimension(60, 20));

        maxEntryLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        maxEntryLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        maxEntryLabel.setText("MaxEntr\u00e9e :");
        // The tooltip asks for a date in day/month/year form. Outside compact mode,
        // refreshFromSettings installs a DateDocument on the field when the grid is top level.
        maxEntryLabel.setToolTipText("JJ/MM/AAAA : date maximale d'entr\u00e9e d'un trade (vide sinon)");
        maxEntryLabel.addMouseListener(new TradesMouseListener(this));
        
        maxEntryField.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxEntryField.setFont(new Font("Tahoma", Font.PLAIN,  scaledFontSize (11)));
        maxEntryField.setForeground(BacktestAnalysisLoader.colorGreen);
        maxEntryField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxEntryField.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        maxEntryField.setPreferredSize(new Dimension(60, 20));
        // Enter in the date field runs an empty handler; the date is only set by typing or through
        // the calendar button.
        maxEntryField.addActionListener(new GainTradeMouseListener(this));

        selectDateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        selectDateButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        selectDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        // The icon built from the resource is replaced on the next line by the shared JIhmMain
        // icon, which is the one that shows. The resource must still be found, because an
        // ImageIcon cannot be built from a null URL.
        selectDateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateVert.gif"))); // NOI18N
        selectDateButton.setIcon(JIhmMain.dateGreenIcon);
        selectDateButton.setToolTipText("S\u00e9lection d'une date");
        selectDateButton.setBorder(null);
        selectDateButton.setContentAreaFilled(false);
        selectDateButton.setMargin(new Insets(0, 0, 0, 0));
        // A click calls openMaxEntryPicker, which does nothing unless the advanced grid is top
        // level.
        selectDateButton.addActionListener(new PercentMaxGainMouseListener(this));

        deleteDateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        deleteDateButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        deleteDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        // Same pattern as the select button: the resource icon is replaced at once by
        // JIhmMain.deleteGreenIcon.
        deleteDateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteVert.gif"))); // NOI18N
        deleteDateButton.setIcon(JIhmMain.deleteGreenIcon);
        deleteDateButton.setToolTipText("Effacement d'une date");
        deleteDateButton.setBorder(null);
        deleteDateButton.setContentAreaFilled(false);
        deleteDateButton.setMargin(new Insets(0, 0, 0, 0));
        // A click calls clearMaxEntryDate, which empties the field and the calendar selection only
        // when the advanced grid is top level.
        deleteDateButton.addActionListener(new AnnualGainMouseListener(this));
        
        // Each combo gets its own renderer instance, because DefaultListCellRenderer returns
        // itself as the painted component.
        tradeFilterCombo.setRenderer(new DetailMouseListener(this));
        riskCombo.setRenderer(new DetailMouseListener(this));

        // All three start visible. hidePercentLabel can later hide the % label, and GridBagLayout
        // then skips it when sizing columns.
        thresholdLabel.setVisible (true);
        percentLabel.setVisible (true);
        thresholdField.setVisible (true);
        
        selectDateButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        deleteDateButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        
        // Registers the panel so the shared ToolTipManager tracks it.
        ToolTipManager.sharedInstance().registerComponent(titledPanel);
		// These delays are set on the shared ToolTipManager, so they apply to every tooltip in the
		// application: 8 seconds before a tip hides, 60 ms before it shows, and 40 ms to reshow.
		ToolTipManager.sharedInstance().setDismissDelay(8000);
		ToolTipManager.sharedInstance().setInitialDelay(60);
		ToolTipManager.sharedInstance().setReshowDelay(40);

    	// The layout below repeats layoutComponents step by step; a change to one placement has to
    	// be made in both.
    	gridConstraints = new GridBagConstraints();
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.ipadx = 0;
        gridConstraints.ipady = 0;
        gridConstraints.gridwidth = 1;
        
        // Worked layout: row gridy 0 holds MaxEntrée label x0, field x1, select button or D x2,
        // delete button or A x3, EcartMin label x4, field x5, %SeuilEntrée label x6, field x7 and,
        // when percentEnabled, the % sign x8. Row gridy 1 holds %Risque x0, the risk combo x1 to
        // x3, FiltreTrade x4 and its combo x5. Row gridy 2 holds a filler.
        gridRow = 0; gridColumn = 0;
        // Labels start with a 20-pixel left inset and zero x weight, so any extra width goes to
        // the fields, which have weight 1.0.
        setGridPosition(gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, maxEntryLabel);
        
        setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 0);
        addToGrid (titledPanel, maxEntryField);

        // The select and delete cells get a left inset of only 5, which keeps the two icons close
        // to the date field.
        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, smallPadding, 0, 0);

        // In compact mode the plain labels D and A take these cells. The two buttons are created
        // and styled but never added to the panel.
        if (compactMode)
        {
        	extraLabel = new JLabel ("D");
        	addToGrid (titledPanel, extraLabel);
        }
        else
        	addToGrid (titledPanel, selectDateButton);	

        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, smallPadding, 0, 0);

        if (compactMode)
        {
        	extraLabel = new JLabel ("A");
        	addToGrid (titledPanel, extraLabel);
        }
        else
        	addToGrid (titledPanel, deleteDateButton);	

        // EcartMin starts the second pair of the first row at x4.
        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, minGapLabel);
        
        setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 0);
        addToGrid (titledPanel, minGapField);

        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, thresholdLabel);
        
        // With the % sign, the field is a normal cell and the sign takes the rest of the row with
        // a 20-pixel right inset. Without it, the field itself takes the rest of the row and
        // carries that inset.
        if (percentEnabled)
        {
        	setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 0);
        	addToGrid (titledPanel, thresholdField);
        	
        	setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, smallPadding, 0, 20);
        	// gridwidth must be set after setGridPosition, because that method resets it to 1.
        	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        	addToGrid (titledPanel, percentLabel);
        }
        else
        {
        	setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 20);
        	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        	addToGrid (titledPanel, thresholdField);	
        }

        // Starts the next row: the column counter goes back to 0 and the row index moves up to 1.
        gridRow = 0; 
        ++gridColumn;
        
        setGridPosition(gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, riskLabel);

        setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 0);
        // The risk combo spans three columns, x1 to x3, under the field and the two date cells of
        // the first row.
        gridConstraints.gridwidth = 3;
        // Advances the counter by the two extra columns the combo covers, so the next ++ lands on
        // x4 and FiltreTrade lines up under EcartMin. The combo's own gridx was already set to 1
        // before this step.
        gridRow += 2;
        addToGrid (titledPanel, riskCombo);
        
        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, tradeFilterLabel);
        
        // The right inset of 210 on the last cell of the second row keeps the combo narrower than
        // the space left after it.
        setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 210);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid (titledPanel, tradeFilterCombo);
        
        gridRow = 0;
        // An empty label in row 2 with a top inset of 300 acts as a filler below the two rows.
        // Note the argument order: the second argument here is the row, incremented to 2.
        setGridPosition(gridRow, ++gridColumn, 0.0, 0.0, 300, 0, 0, 0);
        // The anchor is set only for this last cell, and nothing resets it, because
        // setGridPosition does not touch anchor.
        gridConstraints.anchor = GridBagConstraints.PAGE_END;
        extraLabel = new JLabel();
        addToGrid (titledPanel, extraLabel);
 
        titledPanel.setVisible(true);
    }

    /**
     * Builds and styles a fresh set of components, exactly as the constructor does, and adds them
     * to this panel through layoutComponents. Each call creates new instances, so it assumes the
     * panel is still empty.
     */
    private void initComponents()
    {
        titledPanel = this;
        if (!compactMode && BackCall.getAdvancedParamGridRef() != null)
        	percentEnabled = BackCall.getAdvancedParamGridRef().isTopLevel();

        tradeFilterLabel = new JLabel();
        tradeFilterCombo = new JComboBox<String>();
        minGapLabel = new JLabel();
        minGapField = new JTextField();
        riskLabel = new JLabel();
        riskCombo = new JComboBox<String>();
        thresholdLabel = new JLabel();
        percentLabel = new JLabel();
        thresholdField = new JTextField();
        maxEntryLabel = new JLabel();
        maxEntryField = new JTextField();
        selectDateButton = new StyledButton("");
        deleteDateButton = new StyledButton("");

        this.setBackground(BacktestAnalysisLoader.colorBeige);
        this.setPreferredSize(new Dimension(585, 200));
        titledPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        titledPanel.setPreferredSize(new Dimension(585,82));
        // scaledPanelHeight gives the same result the constructor writes inline: 82 in compact
        // mode, otherwise AppState.scaleWithC(82).
        titledPanel.setPreferredSize(new Dimension(585,scaledPanelHeight (82)));
        titledPanel.setBorder(BorderFactory.createTitledBorder(
                new SoftBevelBorder(BevelBorder.RAISED), "", 
                TitledBorder.DEFAULT_JUSTIFICATION, 
                TitledBorder.DEFAULT_POSITION,
                new Font("Tahoma", Font.BOLD, 11),
                BacktestAnalysisLoader.colorGrey70));

        titledPanel.addMouseListener(new Top20GainMouseListener(this));

        tradeFilterLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        tradeFilterLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        tradeFilterLabel.setText("FiltreTrade :");
        tradeFilterLabel.setToolTipText("A une m\u00eame date d'entr\u00e9e, choix des trades : par ordre alphab\u00e9tique (fixe) ou par strat\u00e9gie d'origine S1 puis S2 puis S3 (ordonn\u00e9)");
        tradeFilterLabel.addMouseListener(new MaxGainMouseListener(this));

        tradeFilterCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        tradeFilterCombo.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        tradeFilterCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        tradeFilterCombo.setModel(new DefaultComboBoxModel<String> (new String[] { "0 : fixe", "1 : ordonn\u00e9", "2 : ordonn\u00e9 puis fixe", "3 : ni fixe ni ordonn\u00e9" }));
        tradeFilterCombo.setBorder(null);
        tradeFilterCombo.setFocusable(false);
        tradeFilterCombo.setMinimumSize(new Dimension(139, 20));
        tradeFilterCombo.setPreferredSize(new Dimension(92, 20));
        tradeFilterCombo.addItemListener(new TradeFilterItemListener(this));
        tradeFilterCombo.addActionListener(new TradeFilterActionListener(this));

        minGapLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        minGapLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        minGapLabel.setText("EcartMin :");
        minGapLabel.setToolTipText("Ecart minimal entre deux renforcements (en nombre de jours ouvr\u00e9s)");
        minGapLabel.addMouseListener(new MinGapMouseListener(this));

        minGapField.setBackground(BacktestAnalysisLoader.colorMintPale);
        minGapField.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        minGapField.setForeground(BacktestAnalysisLoader.colorGreen);
        minGapField.setHorizontalAlignment(SwingConstants.RIGHT);
        minGapField.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        minGapField.setPreferredSize(new Dimension(60, 20));
        minGapField.addActionListener(new InitHoverListener(this));

        riskLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        riskLabel.setText("%Risque :");
        riskLabel.setToolTipText("Filtre sur le risque IsoBourse (valeur initiale de -Perf. Stop dans le Money Management)");
        riskLabel.addMouseListener(new StrategieHoverListener(this));

        riskCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        riskCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        riskCombo.setModel(new DefaultComboBoxModel<String> (new String[] 
        { "-", "<= 7%", "<= 9%", "<= 13%", "<= 15%", "<= 20%", "> 7%", "> 9%", "> 13%", "> 15%", "> 20%" }));
        riskCombo.setBorder(null);
        riskCombo.setMinimumSize(new Dimension(105, 20));
        riskCombo.setPreferredSize(new Dimension(92, 20));

        thresholdLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        thresholdLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        thresholdLabel.setText("%SeuilEntr\u00e9e :");
        thresholdLabel.setToolTipText("Seuil minimal pour la proportion : signaux d'entr\u00e9e/signaux de sortie");
        thresholdLabel.addMouseListener(new TradesFocusListener(this));

        percentLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        percentLabel.setForeground(BacktestAnalysisLoader.colorGreen);
        percentLabel.setText("%");

        thresholdField.setBackground(BacktestAnalysisLoader.colorMintPale);
        thresholdField.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        thresholdField.setForeground(BacktestAnalysisLoader.colorGreen);
        thresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
        thresholdField.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        thresholdField.setPreferredSize(new Dimension(60, 20));

        maxEntryLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        maxEntryLabel.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize (11)));
        maxEntryLabel.setText("MaxEntr\u00e9e :");
        maxEntryLabel.setToolTipText("JJ/MM/AAAA : date maximale d'entr\u00e9e d'un trade (vide sinon)");
        maxEntryLabel.addMouseListener(new TradesMouseListener(this));

        maxEntryField.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxEntryField.setFont(new Font("Tahoma", Font.PLAIN,  scaledFontSize (11)));
        maxEntryField.setForeground(BacktestAnalysisLoader.colorGreen);
        maxEntryField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxEntryField.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        maxEntryField.setPreferredSize(new Dimension(60, 20));
        maxEntryField.addActionListener(new GainTradeMouseListener(this));

        selectDateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        selectDateButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        selectDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        selectDateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateVert.gif"))); // NOI18N
        selectDateButton.setIcon(JIhmMain.dateGreenIcon);
        selectDateButton.setToolTipText("S\u00e9lection d'une date");
        selectDateButton.setBorder(null);
        selectDateButton.setContentAreaFilled(false);
        selectDateButton.setMargin(new Insets(0, 0, 0, 0));
        selectDateButton.addActionListener(new PercentMaxGainMouseListener(this));

        deleteDateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        deleteDateButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        deleteDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        deleteDateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteVert.gif"))); // NOI18N
        deleteDateButton.setIcon(JIhmMain.deleteGreenIcon);
        deleteDateButton.setToolTipText("Effacement d'une date");
        deleteDateButton.setBorder(null);
        deleteDateButton.setContentAreaFilled(false);
        deleteDateButton.setMargin(new Insets(0, 0, 0, 0));
        deleteDateButton.addActionListener(new AnnualGainMouseListener(this));

        tradeFilterCombo.setRenderer(new DetailMouseListener(this));
        riskCombo.setRenderer(new DetailMouseListener(this));

        thresholdLabel.setVisible (true);
        percentLabel.setVisible (true);
        thresholdField.setVisible (true);

        selectDateButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        deleteDateButton.setFont(new Font("Tahoma", Font.BOLD, 11));

        ToolTipManager.sharedInstance().registerComponent(titledPanel);
		ToolTipManager.sharedInstance().setDismissDelay(8000);
		ToolTipManager.sharedInstance().setInitialDelay(60);
		ToolTipManager.sharedInstance().setReshowDelay(40);

        // Must come after every component has been created, because layoutComponents adds the
        // current field values to the panel.
        layoutComponents();
        titledPanel.setVisible(true);
    }
    
    /**
     * Shared by all instances; decides whether the % sign gets its own grid cell. It is updated
     * from the advanced grid's isTopLevel only outside compact mode.
     */
    static boolean percentEnabled = false;
    // Mode compact : taille de police fixe et libell\u00e9s D/A \u00e0 la place des boutons de date
    static boolean compactMode = false;
    
    /**
     * Compact mode keeps the size fixed at 11; otherwise it is AppState.scaleWithB(11), whatever
     * value is passed.
     */
    private static int scaledFontSize (int realSize) {
    	return compactMode ? 11 : AppState.scaleWithB(11);
    }
    
	/**
	 * Compact mode keeps the height fixed at 82; otherwise it is AppState.scaleWithC(82),
	 * whatever value is passed.
	 */
	private static int scaledPanelHeight (int in) {
		return compactMode ? 82 : AppState.scaleWithC(82);
	}
	
	/**
	 * Black is the colour a label takes when the mouse leaves it; see the listener classes for the
	 * enter/exit mapping.
	 */
	private void hoverMaxEntryLabel()
	{
	      maxEntryLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	/**
	 * Orange is the colour a label takes while the mouse is over it.
	 */
	private void unhoverMaxEntryLabel()
	{
	      maxEntryLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}
	
	private static void noopActionHandler() // dead code
	{
	}
	
	/**
	 * Called on mouse exit from the FiltreTrade label.
	 */
	private void hoverTradeFilterLabel()
	{
        tradeFilterLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void unhoverTradeFilterLabel()
	{
        tradeFilterLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}
	
	/**
	 * Empty; this is the target of the panel's mouse-enter listener.
	 */
	private static void noopMouseHandler()
	{
	}
    
	/**
	 * Empty; this is the target of the FiltreTrade item listener.
	 */
	private static void noopHandler()
	{
	}
	
	/**
	 * Called on mouse entry to the EcartMin label.
	 */
	private void unhoverMinGapLabel() {
		minGapLabel.setForeground (BacktestAnalysisLoader.colorOrange);
	}

	private void hoverMinGapLabel() {
		minGapLabel.setForeground (BacktestAnalysisLoader.colorBlack);
	}

	/**
	 * Empty; this is the target of the EcartMin field's Enter action.
	 */
	private static void noopListener()
	{
	}
	
	/**
	 * Called on mouse exit from the %Risque label.
	 */
	private void hoverRiskLabel()
	{
        riskLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void unhoverRiskLabel()
	{
        riskLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}
	
    /**
     * Called on entering date for maximum entry of a trade.
     * 
     */
    private void openMaxEntryPicker() {
        // Reads BackCall.getAdvancedParamGridRef() without a null check, so that reference must be
        // set before the button is clicked; when it is not top level the method returns without
        // touching anything.
        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            Calendar cal = JIhmParamAvcGrid.calendar.getCalendar();
            // The dialog's own calendar is used only when the field holds a date that parses.
            // Every other path starts from the current date and time.
            if (cal == null) cal = Calendar.getInstance();

            if (this.maxEntryField != null 
                    && this.maxEntryField.getText() != null && !this.maxEntryField.getText().isEmpty())
            {
                try {
                    // EntryMerger.parseDateTime reads the field text. Any exception, including a
                    // partly typed date, is printed and replaced by the current date, so the
                    // picker still opens.
                    Date dtDate = EntryMerger.parseDateTime(this.maxEntryField.getText());
                    cal.setTime(dtDate);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    cal = Calendar.getInstance();
                }
            }
            else
                cal = Calendar.getInstance();
            
            JIhmParamAvcGrid.calendar.setCalendar(cal);
            // The result is read right after setVisible(true) returns. A date is written back only
            // when the calendar reports it was validated; otherwise the field keeps its current
            // text.
            JIhmParamAvcGrid.calendar.setVisible(true);
            if (JIhmParamAvcGrid.calendar.isValidated()) {
                Date dt = JIhmParamAvcGrid.calendar.getSelectedDate();
                // BacktestParamFile.formatDate produces the text stored in the field, which
                // refreshFromSettings or other readers later parse again.
                this.maxEntryField.setText(BacktestParamFile.formatDate(dt));
            }
            // The calendar is hidden in every case, so the shared dialog is left hidden for the
            // next caller.
            JIhmParamAvcGrid.calendar.setVisible(false);
        }
    }

    /**
     * Resets maximum entry date for a trade.
     * 
     */
    private void clearMaxEntryDate() {
        // setText(null) on a JTextField leaves it empty. The shared calendar's selection is
        // cleared as well, and both steps happen only when the advanced grid is top level.
        JTextField dtField = this.maxEntryField;
        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            dtField.setText(null);
            JIhmParamAvcGrid.calendar.setSelectedDate((Date) null);
        }
    }
    
    private static void noopHook()
    {
    }

    private static void noopCallback()
    {
    }

    private static void noopAction()
    {
    }
    
    /**
     * Holds null and is not read anywhere in this class.
     */
    private Object placeholder = null;

    /**
     * Update the UI components based on the application settings.
     */
    public final void refreshFromSettings() {
    	// Each document is installed before the matching text is set, because a new document
    	// starts empty and would wipe any text written earlier. The three top-level checks each
    	// call BackCall.getAdvancedParamGridRef(), which must not be null here.
    	if (BackCall.getAdvancedParamGridRef().isTopLevel())
    		maxEntryField.setDocument(new DateDocument());
    	if (BackCall.getAdvancedParamGridRef().isTopLevel())
    		minGapField.setDocument(new IntegerDocument());
    	if (BackCall.getAdvancedParamGridRef().isTopLevel()) 
    		thresholdField.setDocument(new NumericDocument());
    	// pcSeuilEntree is stored as a fraction and shown as a percentage. For example 0.25 passes
    	// 25.0 to formatAmount, while 0 shows an empty field rather than a zero.
    	if (AppState.pcSeuilEntree == 0)
    		thresholdField.setText ("");
    	else 
    		thresholdField.setText (EntryMerger.formatAmount (AppState.pcSeuilEntree * 100));
    	
    	// setSelectedIndex throws IllegalArgumentException for an index below -1 or past the last
    	// item, so filtreTrade must be between 0 and 3 and pcRisque between 0 and 10; -1 clears
    	// the selection.
    	tradeFilterCombo.setSelectedIndex(AppState.filtreTrade);
    	// The gap is shown as a plain integer, for example 3 becomes "3".
    	minGapField.setText(String.valueOf(AppState.ecartMin));
        // The date text is copied as stored, with no parsing, so whatever AppState holds appears
        // in the field, empty included.
        maxEntryField.setText(AppState.maxEntryDateText); 
        riskCombo.setSelectedIndex(AppState.pcRisque);
    }
    
    /**
     * Only hides the label; the cell it was added to, if percentEnabled placed it, stays in the
     * layout and is skipped while the label is invisible.
     */
    public final void hidePercentLabel() {
		percentLabel.setVisible (false);
	}

    /**
     * Resets maximum entry date for a trade.
     * 
     */
    private void resetMaxEntryDate() {
        // Same effect as clearMaxEntryDate, written as an early return when the grid is not top
        // level.
        JTextField dtField = maxEntryField;
        if (!BackCall.getAdvancedParamGridRef().isTopLevel()) return;

        dtField.setText(null);
        JIhmParamAvcGrid.calendar.setSelectedDate((Date) null);
    }

    
    /**
     * Called on entering date for maximum entry of a trade.
     * 
     */
    private void openMaxEntryCalendar() {
        // Same flow as openMaxEntryPicker, written with a guard clause: it starts from the field's
        // date if that parses and from now otherwise, and writes the date back only on validation.
        if (!BackCall.getAdvancedParamGridRef().isTopLevel()) return;

        Calendar cal = JIhmParamAvcGrid.calendar.getCalendar();
        if (cal == null) cal = Calendar.getInstance();

        if (this.maxEntryField != null 
                && this.maxEntryField.getText() != null && !this.maxEntryField.getText().isEmpty())
        {
            try {
                Date dtDate = EntryMerger.parseDateTime(this.maxEntryField.getText());
                cal.setTime(dtDate);
            }
            catch (Exception e) {
                e.printStackTrace();
                cal = Calendar.getInstance();
            }
        }
        else
            cal = Calendar.getInstance();

        JIhmParamAvcGrid.calendar.setCalendar(cal);
        JIhmParamAvcGrid.calendar.setVisible(true);
        if (JIhmParamAvcGrid.calendar.isValidated()) {
            Date dt = JIhmParamAvcGrid.calendar.getSelectedDate();
            this.maxEntryField.setText(BacktestParamFile.formatDate(dt));
        }
        JIhmParamAvcGrid.calendar.setVisible(false);
    }
    
    // Exposed functions...
    
    public final JComboBox getTradeFilterCombo() {
		// Returns the live combo, so callers read the selection at the moment they ask for it.
		return tradeFilterCombo;
	}

	public final JTextField getMinGapField() {
		return minGapField;
	}
	
	public final JTextField getMaxEntryField() {
		return maxEntryField;
	}

	/**
	 * Returns the risk combo that sits beside the %Risque label.
	 */
	public final JComboBox getEntryRangeCombo() {
		return riskCombo;
	}

	/**
	 * Replaces only the field reference. The combo already added to the panel stays displayed, and
	 * refreshFromSettings and getEntryRangeCombo then use the new one.
	 */
	private void setRiskCombo(JComboBox riskCombo) {
		this.riskCombo = riskCombo;
	}

	/**
	 * Returns the same MaxEntrée date field as getMaxEntryField.
	 */
	public final JTextField getEntryPriceField() {
        return maxEntryField;
    }

    
    public final JButton getSelectDateButton() {
		return selectDateButton;
	}

	public final JButton getDeleteDateButton() {
		return deleteDateButton;
	}

	/**
	 * Returns the %SeuilEntrée field, whose text is the percentage that refreshFromSettings
	 * derived from the stored fraction.
	 */
	public final JTextField getEntryRateField() {
		return thresholdField;
	}

	/**
	 * A JPanel starts with a FlowLayout, so the first call switches the container to GridBagLayout
	 * and later calls keep it. The constraints are applied as they stand at the time of the call.
	 */
	private void addToGrid(Container container, Component component)
    {
    	if (!(container.getLayout() instanceof GridBagLayout))
    		container.setLayout(new GridBagLayout());
    	container.add (component, gridConstraints);
    }
    
    /**
     * Sets weighty and the bottom inset to 0 whatever is passed, and resets gridwidth to 1.
     * Callers that need a wider span or REMAINDER must set it after this call, not before.
     */
    private void setGridPosition(int gridX, int gridY, double weightX, double weightY, int marginTop, int marginLeft, int marginBottom, int marginRight)
    {
        gridConstraints.gridx = gridX;
        gridConstraints.gridy = gridY;
        gridConstraints.weightx = weightX;
        gridConstraints.weighty = 0.0;
        gridConstraints.insets = new Insets(marginTop, marginLeft, 0, marginRight);
        gridConstraints.gridwidth = 1;
    }

    /** 
     * Main Routine method for execution
     * 
     * @param args
     */
    public static void main(String[] args)
    {
        // Builds the window on the Swing event thread; the Runnable turns on compact mode before
        // creating the panel.
        SwingUtilities.invokeLater(new StreakMouseListener()); 
    }
    
    /**
     * Starts from a new GridBagConstraints, so any anchor or span left over from an earlier layout
     * does not carry into this one; the placement matches the constructor's worked layout.
     */
    private void layoutComponents()
    {
        gridConstraints = new GridBagConstraints();
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.ipadx = 0;
        gridConstraints.ipady = 0;
        gridConstraints.gridwidth = 1;
        
        gridRow = 0; gridColumn = 0;
        setGridPosition(gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, maxEntryLabel);
        
        setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 0);
        addToGrid (titledPanel, maxEntryField);

        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, smallPadding, 0, 0);

        if (compactMode)
        {
        	extraLabel = new JLabel ("D");
        	addToGrid (titledPanel, extraLabel);
        }
        else
        	addToGrid (titledPanel, selectDateButton);	

        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, smallPadding, 0, 0);

        if (compactMode)
        {
        	extraLabel = new JLabel ("A");
        	addToGrid (titledPanel, extraLabel);
        }
        else
        	addToGrid (titledPanel, deleteDateButton);	

        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, minGapLabel);
        
        setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 0);
        addToGrid (titledPanel, minGapField);

        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, thresholdLabel);
        
        if (percentEnabled)
        {
        	setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 0);
        	addToGrid (titledPanel, thresholdField);
        	
        	setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, smallPadding, 0, 20);
        	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        	addToGrid (titledPanel, percentLabel);
        }
        else
        {
        	setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 20);
        	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        	addToGrid (titledPanel, thresholdField);	
        }

        gridRow = 0; 
        ++gridColumn;
        
        setGridPosition(gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, riskLabel);

        setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 0);
        gridConstraints.gridwidth = 3;
        gridRow += 2;
        addToGrid (titledPanel, riskCombo);
        
        setGridPosition(++gridRow, gridColumn, 0.0, 0.0, mainPadding /*top*/, 20, 0, 0);
        addToGrid (titledPanel, tradeFilterLabel);
        
        setGridPosition(++gridRow, gridColumn, 1.0, 0.0, mainPadding /*top*/, mediumPadding, 0, 210);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid (titledPanel, tradeFilterCombo);
        
        gridRow = 0;
        setGridPosition(gridRow, ++gridColumn, 0.0, 0.0, 300, 0, 0, 0);
        gridConstraints.anchor = GridBagConstraints.PAGE_END;
        extraLabel = new JLabel();
        addToGrid (titledPanel, extraLabel);
    }

    /**
     * Listeners des libellés. Dans ce panneau les méthodes hover mettent le libellé en noir et
     * unhover en orange : l'entrée de la souris appelle donc unhover (orange) et la sortie hover
     * (noir), comme le survol des autres onglets.
     */
    private static class MaxGainMouseListener extends java.awt.event.MouseAdapter {

        /**
         * The panel whose label colour methods this listener calls.
         */
        private final JPanelParamOngletEntreesGrid adaptee;

        MaxGainMouseListener(JPanelParamOngletEntreesGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhoverTradeFilterLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.hoverTradeFilterLabel();
        }
    }

    /**
     * Same enter/exit colouring as above, for the EcartMin label.
     */
    private static class MinGapMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletEntreesGrid adaptee;

        MinGapMouseListener(JPanelParamOngletEntreesGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhoverMinGapLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.hoverMinGapLabel();
        }
    }

    /**
     * Colours the %Risque label: orange on entry, black on exit.
     */
    private static class StrategieHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletEntreesGrid adaptee;

        StrategieHoverListener(JPanelParamOngletEntreesGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhoverRiskLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.hoverRiskLabel();
        }
    }

    /**
     * Colours the MaxEntrée label: orange on entry, black on exit.
     */
    private static class TradesMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletEntreesGrid adaptee;

        TradesMouseListener(JPanelParamOngletEntreesGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhoverMaxEntryLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.hoverMaxEntryLabel();
        }
    }

    /**
     * Listeners sans effet : le panneau, le FiltreTrade, la validation des champs EcartMin et
     * MaxEntrée, le libellé %SeuilEntrée.
     */
    private static class Top20GainMouseListener extends java.awt.event.MouseAdapter {

        /**
         * The panel argument is not stored; the handler calls only a static empty method.
         */
        Top20GainMouseListener(JPanelParamOngletEntreesGrid adaptee) {
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            noopMouseHandler();
        }
    }

    /**
     * Attached to the FiltreTrade combo; every selection change ends in an empty method.
     */
    private static class TradeFilterItemListener implements java.awt.event.ItemListener {

        TradeFilterItemListener(JPanelParamOngletEntreesGrid adaptee) {
        }

        @Override
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            noopHandler();
        }
    }

    /**
     * Attached to the FiltreTrade combo's action events, which fire on selection; the handler does
     * nothing.
     */
    private static class TradeFilterActionListener implements java.awt.event.ActionListener {

        TradeFilterActionListener(JPanelParamOngletEntreesGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            noopAction();
        }
    }

    /**
     * Attached to the EcartMin field; Enter ends in an empty method.
     */
    private static class InitHoverListener implements java.awt.event.ActionListener {

        InitHoverListener(JPanelParamOngletEntreesGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            noopListener();
        }
    }

    /**
     * Attached to the %SeuilEntrée label; mouse entry ends in an empty method.
     */
    private static class TradesFocusListener extends java.awt.event.MouseAdapter {

        TradesFocusListener(JPanelParamOngletEntreesGrid adaptee) {
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            noopHook();
        }
    }

    /**
     * Attached to the MaxEntrée field; Enter ends in an empty method.
     */
    private static class GainTradeMouseListener implements java.awt.event.ActionListener {

        GainTradeMouseListener(JPanelParamOngletEntreesGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            noopCallback();
        }
    }

    /**
     * Bouton de sélection d'une date : ouvre le calendrier pour la date MaxEntrée.
     */
    private static class PercentMaxGainMouseListener implements java.awt.event.ActionListener {

        /**
         * The panel whose openMaxEntryPicker is called when the button is pressed.
         */
        private final JPanelParamOngletEntreesGrid adaptee;

        PercentMaxGainMouseListener(JPanelParamOngletEntreesGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.openMaxEntryPicker();
        }
    }

    /**
     * Bouton d'effacement : vide la date MaxEntrée.
     */
    private static class AnnualGainMouseListener implements java.awt.event.ActionListener {

        /**
         * The panel whose clearMaxEntryDate is called when the button is pressed.
         */
        private final JPanelParamOngletEntreesGrid adaptee;

        AnnualGainMouseListener(JPanelParamOngletEntreesGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.clearMaxEntryDate();
        }
    }

    /**
     * Listes FiltreTrade et %Risque : texte dans la couleur de la liste déroulante, l'élément
     * choisi sur fond beige.
     */
    private static class DetailMouseListener extends javax.swing.DefaultListCellRenderer {

        /**
         * The panel argument is not kept; the renderer takes its colours from the list and from
         * BacktestAnalysisLoader.
         */
        DetailMouseListener(JPanelParamOngletEntreesGrid adaptee) {
        }

        @Override
        public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets the text and default selection colours; the two lines after
            // it override those colours.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Uses the list's foreground for every row, selected or not, instead of the selection
            // foreground.
            setForeground(list.getForeground());
            // A selected row is beige and other rows take the list background, so the highlight
            // does not follow the look-and-feel selection colour.
            setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : list.getBackground());
            // Returns the renderer itself, as DefaultListCellRenderer does, so the same label is
            // repainted for each row.
            return this;
        }
    }

    /**
     * Lancement autonome : le panneau seul dans une fenêtre, en mode compact (tailles fixes,
     * libellés D et A à la place des boutons de date).
     */
    private static class StreakMouseListener implements Runnable {

        @Override
        public void run() {
            // compactMode is read by the constructor, so it is set before the panel is built.
            compactMode = true;
            // The window holds the panel alone, with no advanced grid, so percentEnabled keeps its
            // static value.
            javax.swing.JFrame frame = new javax.swing.JFrame("Entrées");
            frame.getContentPane().add(new JPanelParamOngletEntreesGrid());
            // Closing disposes only this frame; when it is the last window, the event thread can
            // end and the program exits.
            frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            // pack sizes the frame from the panel's preferred size, which in compact mode is 585
            // by 82 plus the frame's decorations.
            frame.pack();
            frame.setVisible(true);
        }
    }
}
