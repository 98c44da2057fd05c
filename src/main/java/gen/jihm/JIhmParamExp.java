/*
 * Swing internal frame for viewing and editing expert backtest parameters, grouped into panels for
 * capital, entries, exits and an empty tracking panel, with a close button at the bottom. The
 * no-argument constructor builds a standalone frame that loads its fields from the static
 * fractions in AppState. The two-argument constructor ties the frame to a report frame and a
 * ticker and leaves the fields at their initial state. initComponents reads the standalone flag
 * while it builds the widgets, so each constructor sets that flag before calling it. Public
 * getters hand the live text fields and combo boxes to other code, which reads or fills them from
 * outside the frame.
 */
package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.utl.NumericDocument;
import gen.utl.StyledButton;
import gen.utl.date.JCalendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;

/**
 * Desktop child window that holds one instance's parameter widgets. Shared settings such as the
 * calendar and the tooltip delays are static or global, so two instances can affect each other
 * through them.
 */
public final class JIhmParamExp extends JInternalFrame
{

    /**
     * Fixed serial version for the Serializable contract that JInternalFrame inherits from
     * Component.
     */
    private static final long serialVersionUID = 42L;

    /**
     * Static, so it is shared by every instance. Only the standalone constructor assigns it,
     * copying BackCall.calendar after creating that calendar if it was missing. The date handlers
     * return early on a report-bound instance before they touch it.
     */
    private static JCalendar calendar = null;


    /**
     * Mode switch that most of the class reads: initComponents uses it to decide which text fields
     * get a NumericDocument, applyComboColors uses it to pick the selection colour, and
     * applyBackground, closeFrame and the date handlers branch on it. Its value must be final
     * before initComponents runs, because the documents installed there are not revisited later.
     */
    private boolean standalone = true;
    /**
     * Report frame passed to the two-argument constructor. It stays null in standalone mode, where
     * closeFrame returns before it would read this field.
     */
    private JInternalFrame parentFrame = null;

    private JButton closeButton;
    private JComboBox<String> trackerPeriodCombo;
    private JComboBox<String> portfolioTypeCombo;
    private JLabel riskUnitLabel;
    private JLabel investUnitLabel;
    private JLabel trackerUnitLabel;
    private JLabel exit1UnitLabel;
    private JLabel exit2UnitLabel;
    private JLabel exit3UnitLabel;
    /**
     * Package-private, unlike the other labels, so classes in gen.jihm can reach it directly.
     */
    JLabel riskMaxLabel;
    /**
     * Package-private like riskMaxLabel. Its hover listener switches its colour between black and
     * orange.
     */
    JLabel investThresholdLabel;
    private JLabel trackerThresholdLabel;
    private JLabel exit1ThresholdLabel;
    private JLabel exit2ThresholdLabel;
    private JLabel exit3ThresholdLabel;
    private JLabel trackerPeriodLabel;
    /**
     * Package-private as well. It takes the same black and orange hover colouring as the capital
     * labels.
     */
    JLabel portfolioTypeLabel;
    private JPanel capitalPanel;
    private JPanel entriesPanel;
    private JPanel exitsPanel;
    private JPanel trackingPanel;
    /**
     * These six fields show percentages, meaning the AppState fraction multiplied by 100. An empty
     * field stands for a stored zero.
     */
    private JTextField riskMaxField;
    private JTextField investThresholdField;
    private JTextField trackerThresholdField;
    private JTextField exit1ThresholdField;
    private JTextField exit2ThresholdField;
    private JTextField exit3ThresholdField;


    // Constructeurs
    public JIhmParamExp()
    {
        // Repeats the field's default so the mode is set before initComponents reads it to attach
        // NumericDocument to the fields.
        standalone = true;
        // BackCall.desktopPane must already exist. When the class is launched on its own, main
        // creates it before calling this constructor.
        BackCall.desktopPane.add(this);
        // initComponents calls setVisible(true) partway through. The frame is hidden here and
        // again at the end of the constructor, so it appears only when a caller shows it.
        setVisible(false);
        initComponents();
        // These calls come after initComponents because its final pack() sizes the frame to the
        // 680 x 460 preferred size. Here that size is replaced by the BackCall base dimensions,
        // which are also the minimum size.
        setPreferredSize(new Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));
        setSize(new Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));

        // The shared JCalendar is created once, as a modal dialog owned by the main frame, and is
        // reused by any later standalone instance.
        if (BackCall.calendar == null) BackCall.calendar = new JCalendar(BackCall.mainFrame, "", true);
        calendar = BackCall.calendar;

        // Replaces the title that initComponents set, which carried a leading space.
        setTitle("Param\u00e8tres experts");

        // Mise en place des param. por. par d'arrondis pr visu
        if (AppState.pcSeuilInvest == 0) investThresholdField.setText("");
        else investThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilInvest * 100));

        // Each threshold field follows the same rule as the investment threshold above: a zero
        // fraction shows as an empty field, and any other fraction is multiplied by 100 before
        // formatting. For example, a stored 0.02 reaches EntryMerger.formatPercent as 2.0. The
        // text is filled after initComponents, so it passes through the NumericDocument installed
        // there.
        if (AppState.pcRisqueMaxInvest == 0) riskMaxField.setText("");
        else riskMaxField.setText(EntryMerger.formatPercent(AppState.pcRisqueMaxInvest * 100));

        if (AppState.pcSeuilSortieS1 == 0) exit1ThresholdField.setText("");
        else exit1ThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilSortieS1 * 100));

        if (AppState.pcSeuilSortieS2 == 0) exit2ThresholdField.setText("");
        else exit2ThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilSortieS2 * 100));

        if (AppState.pcSeuilSortieS3 == 0) exit3ThresholdField.setText("");
        else exit3ThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilSortieS3 * 100));

        // The stored code is used directly as a row index, so AppState.typePortif must be 0 or 1.
        // JComboBox rejects indexes at or beyond the two rows with an IllegalArgumentException.
        // Selecting a row also fires the combo's item and action listeners.
        portfolioTypeCombo.setSelectedIndex(AppState.typePortif);

        if (AppState.pcSeuilInvestTracker == 0) trackerThresholdField.setText("");
        else trackerThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilInvestTracker * 100));

        // AppState.periodeTracker must be 0, 1 or 2, the three rows of the period combo. A larger
        // value makes setSelectedIndex throw.
        trackerPeriodCombo.setSelectedIndex(AppState.periodeTracker);

        // In standalone mode this also refreshes the analysis grid or, when there is none,
        // disables the main frame's buttons.
        applyBackground();

        // Undoes the setVisible(true) made inside initComponents. main shows the frame only after
        // construction returns.
        setVisible(false);

    }

    /**
     * The ticker is used only in the title. This constructor copies nothing from AppState, so the
     * text fields start empty and each combo shows its first row, which DefaultComboBoxModel
     * selects by default.
     */
    public JIhmParamExp(String ticker, JInternalFrame report)
    {
        // Both fields are set before initComponents, so these fields keep the plain documents a
        // JTextField creates and no NumericDocument is attached.
        standalone = false;
        parentFrame = report;

        // This instance joins the same desktop pane as the standalone one, so BackCall.desktopPane
        // must be set before the report creates it.
        BackCall.desktopPane.add(this);

        initComponents();

        setPreferredSize(new Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));
        setSize(new Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));
        setTitle("Param\u00e8tres experts - " + ticker);

        // With standalone false, applyBackground only paints the content pane beige and leaves the
        // grid and main frame alone.
        applyBackground();
        // The label and tooltip replace those set in initComponents. The enable call makes sure
        // the button accepts clicks in this mode.
        closeButton.setEnabled(true);
        closeButton.setText("Fermer");
        closeButton.setToolTipText("Fermeture des param\u00e8tres experts");

        // The percent signs for the capital and exit fields are hidden in report mode.
        // trackerUnitLabel is not touched and stays visible.
        riskUnitLabel.setVisible(false);
        investUnitLabel.setVisible(false);

        exit1UnitLabel.setVisible(false);
        exit2UnitLabel.setVisible(false);
        exit3UnitLabel.setVisible(false);

        // The frame stays hidden until the report makes it visible.
        setVisible(false);
    }


    // Handlers
    private void applyComboColors(Color color)
    {

        // Mise en place des param. pour personnalisation couleurs
        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        // The ComboBox keys written here go into the global UIManager defaults. They stay in
        // effect for every combo box whose UI is created afterwards, across the look-and-feel
        // switches below. The background, button and shadow keys are set to ivory, and the
        // foreground keys take the given colour.
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);

        // Standalone frames highlight the selected row in sky blue. Report-bound frames use ivory,
        // so the selection blends with the background.
        if (standalone) UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorSkyBlue);
        else UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorIvory);

        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);
        // The normal, disabled and selected foregrounds all take the same caller-chosen colour.
        UIManager.put("ComboBox.foreground", color);
        UIManager.put("ComboBox.disabledForeground", color);
        UIManager.put("ComboBox.selectionForeground", color);

        try
        {
            // The cross-platform look and feel is installed so that the component tree updated
            // below is rebuilt with its delegates and the defaults set above.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch (Exception ex)
        {
            // A failed switch is printed and logged as severe, and the method goes on with
            // whatever look and feel is current.
            ex.printStackTrace();
            Logger.getLogger(JIhmParamExp.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The comparison is by reference, so only the exact colorTeal and colorRed objects skip
        // the calendar refresh. An equal Color built elsewhere would not.
        if ((color != BacktestAnalysisLoader.colorTeal) && (color != BacktestAnalysisLoader.colorRed))
        {
            // Only a standalone instance refreshes the calendar panel. The standalone constructor
            // makes sure BackCall.calendar is not null first.
            if (standalone) SwingUtilities.updateComponentTreeUI(BackCall.calendar.getCalendarPanel());

        }

        try
        {
            // The system look and feel is restored for whatever is created later. Components
            // refreshed above keep the delegates they were given until they are updated again.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Logger.getLogger(JIhmParamExp.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void applyBackground()
    {
        // The content pane colour is applied after initComponents, replacing the default panel
        // colour.
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        if (standalone)
        {
            // The grid takes precedence: the main frame's buttons are disabled only when no
            // analysis grid exists, and nothing happens when both are null.
            if (BackCall.analysisGrid != null) BackCall.analysisGrid.refresh();
            else if (BackCall.mainFrame != null) BackCall.mainFrame.enableButtons(false);
        }
    }

    /**
     * Reloads every field and combo from AppState using the same zero-means-empty and
     * multiply-by-100 rules as the standalone constructor. It overwrites whatever the user typed
     * and fires both combos' listeners through setSelectedIndex.
     */
    private void refreshFields()
    {
        if (AppState.pcSeuilInvest == 0) investThresholdField.setText("");
        else investThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilInvest * 100));

        if (AppState.pcRisqueMaxInvest == 0) riskMaxField.setText("");
        else riskMaxField.setText(EntryMerger.formatPercent(AppState.pcRisqueMaxInvest * 100));

        if (AppState.pcSeuilSortieS1 == 0) exit1ThresholdField.setText("");
        else exit1ThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilSortieS1 * 100));

        if (AppState.pcSeuilSortieS2 == 0) exit2ThresholdField.setText("");
        else exit2ThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilSortieS2 * 100));

        if (AppState.pcSeuilSortieS3 == 0) exit3ThresholdField.setText("");
        else exit3ThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilSortieS3 * 100));

        // Same range rule as in the constructor: typePortif outside 0..1 makes setSelectedIndex
        // throw before the tracker fields are refreshed.
        portfolioTypeCombo.setSelectedIndex(AppState.typePortif);

        if (AppState.pcSeuilInvestTracker == 0) trackerThresholdField.setText("");
        else trackerThresholdField.setText(EntryMerger.formatPercent(AppState.pcSeuilInvestTracker * 100));

        trackerPeriodCombo.setSelectedIndex(AppState.periodeTracker);
    }

  /**
   * The standalone frame is built and shown on the event dispatch thread, as Swing requires,
   * after the start's own set-up (BackCall.initApp), on a screen-wide desktop of its own.
   */
  public static void main(String[] args)
  {
      EventQueue.invokeLater(new Runnable()
      {
          public void run()
          {
              // Runs before the constructor, which reads BackCall sizes and AppState values while
              // building the frame.
              BackCall.initApp();
              javax.swing.JFrame frame = new javax.swing.JFrame("frame");
              // Must be assigned before the constructor runs, because the constructor adds the new
              // frame to BackCall.desktopPane.
              BackCall.desktopPane = new javax.swing.JDesktopPane();
              frame.setContentPane(BackCall.desktopPane);
              frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
              frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
              frame.setVisible(true);
              // The constructor leaves the frame hidden, so it is shown explicitly here.
              new JIhmParamExp().setVisible(true);
          }
      });
  }

    /**
     * A standalone frame is hidden and disposed. A report-bound frame is disposed only once its
     * report is closed; otherwise it is just hidden so the report can show it again with its
     * contents intact. In report mode parentFrame must be non-null, or isClosed throws a
     * NullPointerException.
     */
    public void closeFrame()
    {
        if (standalone)
        {
            this.setVisible(false);
            this.dispose();
            return;
        }

        if (parentFrame.isClosed())  {this.dispose(); return;}
        this.setVisible(false);
    }

    /**
     * Returns the live component, not a copy of its text, so reading or setting its text acts
     * directly on what the frame shows.
     */
    public JTextField getInvestThresholdField()
    {
        return investThresholdField;
    }

    /**
     * Live field for the maximum-risk percentage, with the same display rule as the other
     * thresholds.
     */
    public JTextField getRiskMaxField()
    {
        return riskMaxField;
    }

    /**
     * Puts green date and delete images on two buttons owned by BacktestAnalysisLoader. Both
     * images must be on the classpath: a missing resource gives a null URL, which the ImageIcon
     * constructor cannot load.
     */
    private void setEnabledIcons()
    {
        BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateVert.gif")));
        BacktestAnalysisLoader.secondButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteVert.gif")));
    }

   /**
    * The grey counterpart of setEnabledIcons, acting on the same two shared buttons and with the
    * same classpath requirement.
    */
   private void setDisabledIcons()
    {
        BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateGris.gif")));
        BacktestAnalysisLoader.secondButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteGris.gif")));

    }

    /**
     * Clears the shared calendar's selection by passing a null Date. On a report-bound instance it
     * returns first and does nothing.
     */
    private void onRiskDateChanged()
    {
        if (!standalone) return;
        calendar.setSelectedDate((Date) null);
    }

    /**
     * Same behaviour as onRiskDateChanged: it clears the shared calendar selection only in
     * standalone mode.
     */
    private void onInvestDateChanged()
    {
        if (!standalone) return;
        calendar.setSelectedDate((Date) null);
    }

    /**
     * Target of the capital panel's mouse-exit listener. Its body is empty, so leaving the panel
     * changes nothing.
     */
    private static void capitalPanelMouseExited()
    {
    }

    /**
     * Target of the entries panel's mouse-exit listener, with an empty body.
     */
    private static void entriesPanelMouseExited()
    {
    }

    /**
     * Live field for the first partial exit. It shows AppState.pcSeuilSortieS1 multiplied by 100
     * when the standalone constructor or refreshFields fills it.
     */
    public JTextField getExit1ThresholdField()
    {
        return exit1ThresholdField;
    }

    /**
     * Live field for the second partial exit, following the same display rule.
     */
    public JTextField getExit2ThresholdField()
    {
        return exit2ThresholdField;
    }

    /**
     * Live field for the third partial exit, following the same display rule.
     */
    public JTextField getExit3ThresholdField()
    {
        return exit3ThresholdField;
    }

    /**
     * Private read of the mode flag. It returns the value fixed by the constructor that built the
     * instance.
     */
    private boolean isStandalone()
    {
        return standalone;
    }

    /**
     * The selected index of this combo is the portfolio-type code: 0 for closing price, 1 for cost
     * price.
     */
    public JComboBox<String> getPortfolioTypeCombo() {
        return portfolioTypeCombo;
    }

    /**
     * Live field for the tracker threshold percentage. It gets a NumericDocument only in
     * standalone mode.
     */
    public JTextField getTrackerThresholdField()
    {
        return trackerThresholdField;
    }

    /**
     * The selected index of this combo is the tracker period code, from 0 for monthly to 2 for
     * daily.
     */
    public JComboBox<String> getTrackerPeriodCombo() {
        return trackerPeriodCombo;
    }

   /**
    * Builds every widget, its styling, its listeners and the nested GroupLayouts, then packs the
    * frame. It reads standalone for the NumericDocument choices and calls setVisible(true) partway
    * through, which both constructors undo at the end.
    */
   private void initComponents()
    {
        capitalPanel = new JPanel();
        investThresholdLabel = new JLabel();
        riskMaxLabel = new JLabel();
        riskMaxField = new JTextField();
        riskUnitLabel = new JLabel();
        investThresholdField = new JTextField();
        investUnitLabel = new JLabel();
        entriesPanel = new JPanel();
        portfolioTypeLabel = new JLabel();
        portfolioTypeCombo = new JComboBox<String>();
        trackerThresholdLabel = new JLabel();
        trackerThresholdField = new JTextField();
        trackerUnitLabel = new JLabel();
        trackerPeriodLabel = new JLabel();
        trackerPeriodCombo = new JComboBox<String>();
        exitsPanel = new JPanel();
        exit1ThresholdLabel = new JLabel();
        exit1ThresholdField = new JTextField();
        exit1UnitLabel = new JLabel();
        exit2ThresholdLabel = new JLabel();
        exit2ThresholdField = new JTextField();
        exit2UnitLabel = new JLabel();
        exit3ThresholdLabel = new JLabel();
        exit3ThresholdField = new JTextField();
        exit3UnitLabel = new JLabel();
        trackingPanel = new JPanel();
        closeButton = new StyledButton("Fermer");

        // Light green-grey used for the frame and all four panels, so the panel backgrounds match
        // the frame.
        setBackground(new Color(240, 245, 240));
        // Type 0 is BevelBorder.RAISED.
        setBorder(BorderFactory.createBevelBorder(0));
        setClosable(true);
        // The close box does not dispose the frame. internalFrameClosing only hides it, so the
        // instance and its field contents survive and stay in BackCall.desktopPane. The Fermer
        // button behaves the same way; neither path goes through closeFrame.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Resizing is allowed between the minimum and maximum sizes set just below.
        setResizable(true);
        // Both constructors replace this title afterwards.
        setTitle(" Param\u00e8tres experts");
        setFont(new Font("Tahoma", 0, 10));
        setFrameIcon(AppState.defaultIcon);
        // The maximum width is scaled through AppState.scaleWithC but the maximum height is not,
        // so only the width depends on that scaling.
        setMaximumSize(new Dimension(AppState.scaleWithC(BackCall.paramWidthMax), BackCall.paramHeightMax));
        // The minimum size equals the base size that the constructors apply after packing.
        setMinimumSize(new Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));
        // Used only by the pack() at the end of this method. The constructors then replace it with
        // the BackCall base dimensions.
        setPreferredSize(new Dimension(680, 460));
        setVisible(true);
        // Wheel scrolling over the frame is turned into a vertical offset in handleMouseWheel.
        addMouseWheelListener(new java.awt.event.MouseWheelListener()
        {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt)
            {
                handleMouseWheel(evt);
            }
        });
        // Of the seven callbacks, only internalFrameClosing does any work.
        addInternalFrameListener(new javax.swing.event.InternalFrameListener()
        {

            public void internalFrameOpened(InternalFrameEvent e)
            {
            }

            public void internalFrameClosing(InternalFrameEvent e)
            {
                // Hides the frame without disposing it, under the DO_NOTHING_ON_CLOSE setting
                // above.
                hideFrame();
            }

            public void internalFrameClosed(InternalFrameEvent e)
            {
            }

            public void internalFrameIconified(InternalFrameEvent e)
            {
            }

            public void internalFrameDeiconified(InternalFrameEvent e)
            {
            }

            public void internalFrameActivated(InternalFrameEvent e)
            {
            }

            public void internalFrameDeactivated(InternalFrameEvent e)
            {
            }
        });


        // NOTE  Capital
        capitalPanel.setBackground(new Color(240, 245, 240));
        // Font style 1 is Font.BOLD. The title size goes through AppState.scaleWithB like the
        // other fonts, so text grows with that scaling while the fixed sizes and gaps do not.
        capitalPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED), " Capital", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, AppState.scaleWithB(11)), new Color(70, 70, 70)));
        // This sets the panel's own preferred size. In the frame layout below, the panel's
        // preferred height and width are given by the GroupLayout arguments.
        capitalPanel.setPreferredSize(new Dimension(894, 61));
        // Moving focus into the panel does not run the InputVerifier of the component losing
        // focus.
        capitalPanel.setVerifyInputWhenFocusTarget(false);
        // The mouse-exit listener forwards to a handler with an empty body.
        capitalPanel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                capitalPanelMouseExited();
            }
        });

        investThresholdLabel.setBackground(new Color(240, 245, 240));
        investThresholdLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        investThresholdLabel.setText("%SeuiInvest :");
        // setToolTipText registers the label with the shared ToolTipManager, so the delays set at
        // the end of this method apply to it.
        investThresholdLabel.setToolTipText("Seuil en dessous duquel est appliqu\u00e9 la taille de position %RisqueMaxInvest");
        // Hovering makes the label black and leaving makes it orange. Until the pointer first
        // crosses it, the label keeps its default foreground.
        investThresholdLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                unhighlightInvestThresholdLabel();
            }

            public void mouseEntered(MouseEvent evt)
            {
                highlightInvestThresholdLabel();
            }
        });

        // The hover colouring for this label works the same way as for the investment label.
        riskMaxLabel.setBackground(new Color(240, 245, 240));
        riskMaxLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        riskMaxLabel.setText("%RisqueMaxInvest :");
        // The tooltip text pairs this field with %SeuilInvest.
        riskMaxLabel.setToolTipText("Taille de position pour un niveau d'investissement inf\u00e9rieur \u00e0 %SeuilInvest");
        riskMaxLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                unhighlightRiskMaxLabel();
            }

            public void mouseEntered(MouseEvent evt)
            {
                highlightRiskMaxLabel();
            }
        });

        // Capital fields use green text on a near-white background. The exit fields further down
        // use red text, which separates the two groups.
        riskMaxField.setBackground(new Color(250, 255, 250));
        riskMaxField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        riskMaxField.setForeground(new Color(51, 153, 102));
        // Right alignment keeps the numbers next to their percent sign.
        riskMaxField.setHorizontalAlignment(JTextField.RIGHT);
        // An empty 1-pixel border replaces the look-and-feel border, leaving only the background
        // to mark the field.
        riskMaxField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        riskMaxField.setMinimumSize(new Dimension(46, 16));
        // The minimum and preferred sizes are equal, but the layout below lets the field stretch
        // up to Short.MAX_VALUE.
        riskMaxField.setPreferredSize(new Dimension(46, 16));

        riskUnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        riskUnitLabel.setForeground(new Color(51, 153, 102));
        riskUnitLabel.setText("%");

        // Styled exactly like riskMaxField.
        investThresholdField.setBackground(new Color(250, 255, 250));
        investThresholdField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        investThresholdField.setForeground(new Color(51, 153, 102));
        investThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        investThresholdField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        investThresholdField.setMinimumSize(new Dimension(46, 16));
        investThresholdField.setPreferredSize(new Dimension(46, 16));

        investUnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        investUnitLabel.setForeground(new Color(51, 153, 102));
        investUnitLabel.setText("%");

        // One row: investment label, field, percent sign, an 18-pixel gap, risk label, field,
        // percent sign, then a fixed 239-pixel trailing gap. Only the two fields can grow, so
        // extra width is shared between them.
        GroupLayout capitalPanelLayout = new GroupLayout(capitalPanel);
        capitalPanel.setLayout(capitalPanelLayout);
        capitalPanelLayout.setHorizontalGroup(
            capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(capitalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(investThresholdLabel)
                .addGap(10, 10, 10)
                .addComponent(investThresholdField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(investUnitLabel)
                .addGap(18, 18, 18)
                .addComponent(riskMaxLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(riskMaxField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(riskUnitLabel)
                .addGap(239, 239, 239))
        );
        // All six components sit in one parallel row aligned to the trailing edge. The investment
        // field asks for 25 pixels of height, which sets the row height.
        capitalPanelLayout.setVerticalGroup(
            capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(capitalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(investThresholdLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(investThresholdField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .addComponent(investUnitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(riskMaxLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(riskMaxField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(riskUnitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // setDocument replaces the field's document, so any text already in the field would be
        // dropped. The fields are still empty at this point, and the standalone constructor fills
        // them only after initComponents returns.
        if (standalone) riskMaxField.setDocument(new NumericDocument());
        if (standalone) investThresholdField.setDocument(new NumericDocument());


        // NOTE Entrees
        entriesPanel.setBackground(new Color(240, 245, 240));
        // Same raised, bold, scaled title border as the capital panel.
        entriesPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED), " Entr\u00e9es ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, AppState.scaleWithB(11)), new Color(70, 70, 70)));
        entriesPanel.setPreferredSize(new Dimension(894, 86));
        // As with the capital panel, focus entering this panel does not trigger input
        // verification.
        entriesPanel.setVerifyInputWhenFocusTarget(false);
        entriesPanel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                entriesPanelMouseExited();
            }
        });

        // The background colour matches the panel background.
        portfolioTypeLabel.setBackground(new Color(240, 245, 240));
        portfolioTypeLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        portfolioTypeLabel.setText("TypePortif :");
        // The tooltip describes both codes of the combo, which the model below repeats as row
        // labels.
        portfolioTypeLabel.setToolTipText("0 : portefeuille estim\u00e9 au prix de cl\u00f4ture, 1 : au prix de revient (taille de position = %RisqueMax x portefeuille global).");
        // Same black and orange hover colouring as the capital labels.
        portfolioTypeLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                unhighlightPortfolioLabel();
            }

            public void mouseEntered(MouseEvent evt)
            {
                highlightPortfolioLabel();
            }
        });

        portfolioTypeCombo.setBackground(new Color(250, 255, 250));
        portfolioTypeCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        portfolioTypeCombo.setForeground(new Color(51, 153, 102));
        // The row order is the value stored in AppState.typePortif: row 0 is closing price and
        // row 1 is cost price. Each label starts with its own index, so reordering or inserting
        // rows would shift the meaning of stored values.
        portfolioTypeCombo.setModel(new DefaultComboBoxModel<String>(new String[] {"0 : prix de cl\u00f4ture", "1 : prix de revient" }));
        // A null border removes the combo's outline, leaving only its background.
        portfolioTypeCombo.setBorder(null);
        // The minimum width of 130 is larger than the preferred width of 120.
        portfolioTypeCombo.setMinimumSize(new Dimension(130, 20));
        portfolioTypeCombo.setPreferredSize(new Dimension(120, 20));
        // A user selection fires item events for the old and the new row, followed by an action
        // event. Both listeners forward to handlers with empty bodies, and so does each
        // setSelectedIndex made by the constructor or refreshFields.
        portfolioTypeCombo.addItemListener(new java.awt.event.ItemListener()
        {

            public void itemStateChanged(ItemEvent evt)
            {
                portfolioTypeComboItemStateChanged();
            }
        });
        portfolioTypeCombo.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                portfolioTypeComboActionPerformed();
            }
        });

        // This label's hover listeners call empty handlers, so it does not take the black and
        // orange colouring of the capital labels.
        trackerThresholdLabel.setBackground(new Color(240, 245, 240));
        trackerThresholdLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        trackerThresholdLabel.setText("%SeuiInvestTracker :");
        // The tooltip describes the threshold below which a tracker is inserted.
        trackerThresholdLabel.setToolTipText("Seuil en dessous duquel est ins\u00e9r\u00e9 un tracker afin de garantir un taux d'investissement minimal");
        trackerThresholdLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                trackerThresholdLabelMouseExited();
            }

            public void mouseEntered(MouseEvent evt)
            {
                trackerThresholdLabelMouseEntered();
            }
        });

        // Styled like the capital fields, but only a preferred size is set, so no minimum size of
        // its own is given.
        trackerThresholdField.setBackground(new Color(250, 255, 250));
        trackerThresholdField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        trackerThresholdField.setForeground(new Color(51, 153, 102));
        trackerThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        trackerThresholdField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        trackerThresholdField.setPreferredSize(new Dimension(46, 16));

        // This percent sign is the one label that the report constructor leaves visible.
        trackerUnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        trackerUnitLabel.setForeground(new Color(51, 153, 102));
        trackerUnitLabel.setText("%");

        // Its hover handlers are empty, so it keeps its default colour.
        trackerPeriodLabel.setBackground(new Color(240, 245, 240));
        trackerPeriodLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        trackerPeriodLabel.setText("PeriodeTracker :");
        trackerPeriodLabel.setToolTipText("P\u00e9riodicit\u00e9 d'insertion du tracker ");
        trackerPeriodLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                trackerPeriodLabelMouseExited();
            }

            public void mouseEntered(MouseEvent evt)
            {
                trackerPeriodLabelMouseEntered();
            }
        });

        // Same styling as portfolioTypeCombo.
        trackerPeriodCombo.setBackground(new Color(250, 255, 250));
        trackerPeriodCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        trackerPeriodCombo.setForeground(new Color(51, 153, 102));
        // The row index is AppState.periodeTracker: 0 is monthly, 1 weekly and 2 daily. Keep the
        // order, and the leading digits of the labels, in step with the stored values.
        trackerPeriodCombo.setModel(new DefaultComboBoxModel<String>(new String[] {"0 : mois", "1 : semaine", "2 : quotidien" }));
        // As for the portfolio combo, the null border and the 130 minimum against 120 preferred
        // width apply.
        trackerPeriodCombo.setBorder(null);
        trackerPeriodCombo.setMinimumSize(new Dimension(130, 20));
        trackerPeriodCombo.setPreferredSize(new Dimension(120, 20));
        // Both listeners forward to empty handlers. Changing the selection here updates no state.
        trackerPeriodCombo.addItemListener(new java.awt.event.ItemListener()
        {

            public void itemStateChanged(ItemEvent evt)
            {
                trackerPeriodComboItemStateChanged();
            }
        });
        trackerPeriodCombo.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                trackerPeriodComboActionPerformed();
            }
        });

        // Two rows in one parallel group. The portfolio label and combo come first, followed by a
        // fixed 382-pixel gap. The tracker threshold label, field and percent sign come second,
        // then an 18-pixel gap, the period label, its combo and a fixed 135-pixel gap. The fields
        // and combos take any extra width.
        GroupLayout entriesPanelLayout = new GroupLayout(entriesPanel);
        entriesPanel.setLayout(entriesPanelLayout);
        entriesPanelLayout.setHorizontalGroup(
            entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(entriesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(entriesPanelLayout.createSequentialGroup()
                        .addComponent(trackerThresholdLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(trackerThresholdField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(trackerUnitLabel)
                        .addGap(18, 18, 18)
                        .addComponent(trackerPeriodLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(trackerPeriodCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(135, 135, 135))
                    .addGroup(entriesPanelLayout.createSequentialGroup()
                        .addComponent(portfolioTypeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(portfolioTypeCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(382, 382, 382)))
                .addContainerGap())
        );
        // The rows are 18 pixels apart with 13 pixels below. trackerUnitLabel is laid out in its
        // own group, placed 47 pixels from the top, instead of in the tracker row.
        entriesPanelLayout.setVerticalGroup(
            entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, entriesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(portfolioTypeLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(portfolioTypeCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(trackerThresholdLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(trackerPeriodLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(trackerPeriodCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                    .addGroup(entriesPanelLayout.createSequentialGroup()
                        .addComponent(trackerThresholdField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(4, 4, 4)))
                .addGap(13, 13, 13))
            .addGroup(entriesPanelLayout.createSequentialGroup()
                .addGap(47, 47, 47)
                .addComponent(trackerUnitLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(16, 16, 16))
        );
        // The label's accessible description is set to an empty string.
        portfolioTypeLabel.getAccessibleContext().setAccessibleDescription("");
        // Custom cell renderer for the portfolio combo. The superclass call fills in the cell text
        // from the model strings and returns the component to paint.
        portfolioTypeCombo.setRenderer(new javax.swing.plaf.basic.BasicComboBoxRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                setForeground(Color.WHITE);
                setFont(new Font("Tahoma", 0, 12));
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        // Installed after the layout but before the field gets any text, for the same reason as
        // the capital fields.
        if (standalone) trackerThresholdField.setDocument(new NumericDocument());
        // The period combo receives a renderer identical to the portfolio combo's.
        trackerPeriodCombo.setRenderer(new javax.swing.plaf.basic.BasicComboBoxRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                setForeground(Color.WHITE);
                setFont(new Font("Tahoma", 0, 12));
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });

        // NOTE Panel Sorties
        exitsPanel.setBackground(new Color(240, 245, 240));
        // The exits panel uses the same titled raised border, naming the partial exits.
        exitsPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED), " Sorties ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, AppState.scaleWithB(11)), new Color(70, 70, 70)));
        exitsPanel.setPreferredSize(new Dimension(894, 83));
        // Its mouse-exit listener calls an empty handler.
        exitsPanel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                exitsPanelMouseExited();
            }
        });

        exit1ThresholdLabel.setBackground(new Color(240, 245, 240));
        exit1ThresholdLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        // The three exit labels share the same listener pattern, each wired to empty enter and
        // exit handlers.
        exit1ThresholdLabel.setText("%SeuilSortieS1 :");
        exit1ThresholdLabel.setToolTipText("Sortie partielle sur S1");
        exit1ThresholdLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                exit1ThresholdLabelMouseExited();
            }

            public void mouseEntered(MouseEvent evt)
            {
                exit1ThresholdLabelMouseEntered();
            }
        });

        exit1ThresholdField.setBackground(new Color(250, 255, 250));
        exit1ThresholdField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        // Red text marks the exit fields, against the green of the capital and entry fields.
        exit1ThresholdField.setForeground(new Color(255, 100, 100));
        exit1ThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        exit1ThresholdField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        exit1ThresholdField.setPreferredSize(new Dimension(46, 16));

        exit1UnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        // The percent sign takes the same red as its field. The report constructor hides all three
        // exit percent signs.
        exit1UnitLabel.setForeground(new Color(255, 100, 100));
        exit1UnitLabel.setText("%");

        exit2ThresholdLabel.setBackground(new Color(240, 245, 240));
        exit2ThresholdLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        exit2ThresholdLabel.setText("%SeuilSortieS2 :");
        exit2ThresholdLabel.setToolTipText("Sortie partielle sur S2");
        exit2ThresholdLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                exit2ThresholdLabelMouseExited();
            }

            public void mouseEntered(MouseEvent evt)
            {
                exit2ThresholdLabelMouseEntered();
            }
        });

        // Styled like exit1ThresholdField.
        exit2ThresholdField.setBackground(new Color(250, 255, 250));
        exit2ThresholdField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        exit2ThresholdField.setForeground(new Color(255, 100, 100));
        exit2ThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        exit2ThresholdField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        exit2ThresholdField.setPreferredSize(new Dimension(46, 16));

        exit2UnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        exit2UnitLabel.setForeground(new Color(255, 100, 100));
        exit2UnitLabel.setText("%");

        exit3ThresholdLabel.setBackground(new Color(240, 245, 240));
        exit3ThresholdLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        exit3ThresholdLabel.setText("%SeuilSortieS3 :");
        exit3ThresholdLabel.setToolTipText("Sortie partielle sur S3");
        exit3ThresholdLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                exit3ThresholdLabelMouseExited();
            }

            public void mouseEntered(MouseEvent evt)
            {
                exit3ThresholdLabelMouseEntered();
            }
        });

        // Styled like the other two exit fields.
        exit3ThresholdField.setBackground(new Color(250, 255, 250));
        exit3ThresholdField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        exit3ThresholdField.setForeground(new Color(255, 100, 100));
        exit3ThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        exit3ThresholdField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        exit3ThresholdField.setPreferredSize(new Dimension(46, 16));

        exit3UnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        exit3UnitLabel.setForeground(new Color(255, 100, 100));
        exit3UnitLabel.setText("%");

        // A single row of three label, field and percent triples, with 18 pixels between triples.
        // The fields ask for 96, 96 and 97 pixels and can stretch, so they take any extra width.
        GroupLayout exitsPanelLayout = new GroupLayout(exitsPanel);
        exitsPanel.setLayout(exitsPanelLayout);
        exitsPanelLayout.setHorizontalGroup(
            exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(exitsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(exit1ThresholdLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exit1ThresholdField, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exit1UnitLabel)
                .addGap(18, 18, 18)
                .addComponent(exit2ThresholdLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exit2ThresholdField, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exit2UnitLabel)
                .addGap(18, 18, 18)
                .addComponent(exit3ThresholdLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exit3ThresholdField, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exit3UnitLabel)
                .addContainerGap())
        );
        // One trailing-aligned row. The first two percent signs sit in a nested group 2 pixels
        // lower than the rest of the row.
        exitsPanelLayout.setVerticalGroup(
            exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(exitsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(exit1ThresholdLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(exit1ThresholdField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE)
                    .addComponent(exit2ThresholdLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(exit2ThresholdField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(exit3ThresholdLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(exit3ThresholdField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(exit3UnitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, exitsPanelLayout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(exit1UnitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(exit2UnitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Each exit field gets its NumericDocument only in standalone mode, before any text is
        // set.
        if (standalone) exit1ThresholdField.setDocument(new NumericDocument());

        if (standalone) exit2ThresholdField.setDocument(new NumericDocument());

        if (standalone) exit3ThresholdField.setDocument(new NumericDocument());

        // NOTE Panel Suivi
        trackingPanel.setBackground(new Color(240, 245, 240));
        // No title colour is passed here, so the title uses the border's default colour, unlike
        // the dark grey of the other three panels.
        trackingPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED), " Suivi ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, AppState.scaleWithB(11))));
        // The panel holds no components. Its layout below is only a gap.
        trackingPanel.setPreferredSize(new Dimension(894, 38));
        trackingPanel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseExited(MouseEvent evt)
            {
                trackingPanelMouseExited();
            }
        });

        // A single gap of 0 width and up to 33 pixels of preferred height gives the panel its size
        // with nothing inside.
        GroupLayout trackingPanelLayout = new GroupLayout(trackingPanel);
        trackingPanel.setLayout(trackingPanelLayout);
        trackingPanelLayout.setHorizontalGroup(
            trackingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        trackingPanelLayout.setVerticalGroup(
            trackingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 33, Short.MAX_VALUE)
        );

        // NOTE Bouton fermeture
        closeButton.setBackground(new Color(245, 250, 245));
        // The bold, scaled font matches the panel titles.
        closeButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        closeButton.setForeground(new Color(70, 70, 70));
        closeButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif")));
        // This icon replaces the one set on the previous line, so the close button ends up showing
        // JIhmMain.closeIcon.
        closeButton.setIcon(JIhmMain.closeIcon);
        closeButton.setText("Fermer");
        // The report constructor replaces this tooltip.
        closeButton.setToolTipText("Fermeture fenetre");
        closeButton.setBorder(null);
        // With no border and no filled content area, only the icon and text are painted on the
        // frame background.
        closeButton.setContentAreaFilled(false);
        // A click only hides the frame. The instance and what was typed into it remain on the
        // desktop.
        closeButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                hideFrameAgain();
            }
        });

        // The four panels are stacked at full width (preferred width 656, stretchable) with the
        // close button right-aligned below them. A fixed 70-pixel gap separates the tracking panel
        // from the button.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(capitalPanel, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)
                    .addComponent(entriesPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)
                    .addComponent(closeButton, GroupLayout.Alignment.TRAILING)
                    .addComponent(exitsPanel, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)
                    .addComponent(trackingPanel, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(capitalPanel, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(entriesPanel, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(exitsPanel, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(trackingPanel, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
                .addGap(70, 70, 70)
                .addComponent(closeButton)
                .addContainerGap())
        );
        // ToolTipManager is one shared instance for the whole application, so these delays (8000
        // ms dismiss, 60 ms initial, 40 ms reshow) apply to every tooltip, not only this frame's.
        // The same values are set again after each panel registration.
        ToolTipManager.sharedInstance().registerComponent(capitalPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(entriesPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        ToolTipManager.sharedInstance().registerComponent(exitsPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        ToolTipManager.sharedInstance().registerComponent(trackingPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);


        // Sizes the frame to its preferred size. Both constructors then set the final size
        // themselves.
        pack();
    }


    /**
     * Called when the pointer leaves the investment threshold label, restoring the orange resting
     * colour.
     */
    private void unhighlightInvestThresholdLabel()
    {
       investThresholdLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Called when the pointer enters the label, turning it black while hovered.
     */
    private void highlightInvestThresholdLabel()
    {
        investThresholdLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Same orange resting colour for the risk label when the pointer leaves.
     */
    private void unhighlightRiskMaxLabel()
    {
        riskMaxLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Same black hover colour for the risk label.
     */
    private void highlightRiskMaxLabel()
    {
        riskMaxLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Static with an empty body, like the other panel enter and exit handlers.
     */
    private static void exitsPanelMouseEntered()
    {
    }

    /**
     * Used by internalFrameClosing: the frame is hidden but stays in the desktop pane with its
     * contents.
     */
    private void hideFrame()
    {
        setVisible(false);
    }

    /**
     * Used by the close button. It has the same effect as hideFrame.
     */
    private void hideFrameAgain()
    {
        setVisible(false);
    }

    /**
     * Target of the portfolio combo's item listener. It has no body, so selection changes reach no
     * state from here.
     */
    private static void portfolioTypeComboItemStateChanged()
    {
    }

    /**
     * Target of the portfolio combo's action listener, with an empty body.
     */
    private static void portfolioTypeComboActionPerformed()
    {
    }

    /**
     * Target of the tracker threshold label's exit listener. It is empty, so the label's colour
     * does not change.
     */
    private static void trackerThresholdLabelMouseExited()
    {
    }

    /**
     * The offset is ten pixels per wheel notch, signed by direction. For example, a rotation of 2
     * gives 20 and a rotation of -1 gives -10. This frame and the offset are handed to
     * BacktestParamFile.offsetInternalFrameY.
     */
    private void handleMouseWheel(MouseWheelEvent evt)
    {
        final int DIM = 10 * evt.getWheelRotation();
        BacktestParamFile.offsetInternalFrameY(this, DIM);
    }

    /**
     * The enter counterpart of the tracker threshold label's exit handler, also with an empty
     * body.
     */
    private static void trackerThresholdLabelMouseEntered()
    {
    }

    /**
     * Target of the period label's exit listener, with an empty body.
     */
    private static void trackerPeriodLabelMouseExited()
    {
    }

    /**
     * Target of the period label's enter listener, with an empty body.
     */
    private static void trackerPeriodLabelMouseEntered()
    {
    }

    /**
     * Target of the period combo's item listener, with an empty body.
     */
    private static void trackerPeriodComboItemStateChanged()
    {
    }

    /**
     * Target of the period combo's action listener, with an empty body.
     */
    private static void trackerPeriodComboActionPerformed()
    {
    }

    /**
     * Target of the exits panel's mouse-exit listener, with an empty body.
     */
    private static void exitsPanelMouseExited()
    {
    }

    /**
     * Called when the pointer enters the portfolio type label, turning it black.
     */
    private void highlightPortfolioLabel()
    {
        portfolioTypeLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Called when the pointer leaves the portfolio type label, restoring orange.
     */
    private void unhighlightPortfolioLabel()
    {
        portfolioTypeLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Target of the first exit label's exit listener. It has no body.
     */
    private static void exit1ThresholdLabelMouseExited()
    {
    }

    /**
     * Target of the first exit label's enter listener, with an empty body.
     */
    private static void exit1ThresholdLabelMouseEntered()
    {
    }

    /**
     * Target of the second exit label's exit listener, with an empty body.
     */
    private static void exit2ThresholdLabelMouseExited()
    {
    }

    /**
     * Target of the second exit label's enter listener, with an empty body.
     */
    private static void exit2ThresholdLabelMouseEntered()
    {
    }

    /**
     * Target of the third exit label's exit listener, with an empty body.
     */
    private static void exit3ThresholdLabelMouseExited()
    {
    }

    /**
     * Target of the third exit label's enter listener, with an empty body.
     */
    private static void exit3ThresholdLabelMouseEntered()
    {
    }

    /**
     * Target of the tracking panel's mouse-exit listener, with an empty body.
     */
    private static void trackingPanelMouseExited()
    {
    }

    private static void trackingPanelMouseEntered()
    {
    }


}
