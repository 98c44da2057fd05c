/*
 * Builds a Swing panel of gain figures: a "Gain" box and a "%Gain" box of label/value pairs, a
 * detail table and a main table, each table with its own model and renderers. The constructor does
 * all the work in init, which creates and styles every component, attaches mouse listeners, and
 * then lays everything out with GridBagLayout through repeated configureConstraints/addToContainer
 * calls on one shared GridBagConstraints object. Clicks on either table go through
 * onMainTableSelect or onSecondTableSelect, which update the static selectedRow and selectionFlag
 * and ask the main model to repaint the affected rows. Getters return the value fields and both
 * tables, and main shows the panel alone in a frame.
 */
package gen.jpanel.portefeuille;

import static gen.back.BacktestAnalysisLoader.baseYearOffset;
import static gen.back.BacktestAnalysisLoader.colorBeige;
import static gen.back.BacktestAnalysisLoader.colorBlack;
import static gen.back.BacktestAnalysisLoader.colorGrey70;
import static gen.back.BacktestAnalysisLoader.colorMintPale;
import static gen.back.BacktestAnalysisLoader.colorOrange;
import static gen.back.BacktestAnalysisLoader.colorSkyBlue;
import static gen.back.BacktestAnalysisLoader.maxRows;
import static gen.app.AppState.columnIndex;
import static gen.app.AppState.scaleWithB;
import static gen.app.AppState.scaleWithB;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.TableCellRenderer;

import gen.jpanel.table.portfolio.gain.DetailTableModel;
import gen.jpanel.table.portfolio.gain.MainCellRenderer;
import gen.jpanel.table.portfolio.gain.MainTableModel;
import gen.jpanel.table.render.DetailCellRenderer;
import gen.jpanel.table.render.FirstHeaderRenderer;
import gen.jpanel.table.render.SecondHeaderRenderer;

/**
 * Selection state tracked by this panel is static, so every instance of the class reads and writes
 * the same marked row.
 */
public class JPanelPortifOngletGainGrid
  extends JPanel
{

	/**
	 * Runnable queued by main; it builds a standalone 1300×650 frame placed at (70, 50) whose
	 * content pane is a new panel of this class.
	 */
	private static final class FrameLauncher implements Runnable {
		@Override
		public void run() {
			// Must come before the panel is constructed on the next lines, because init creates
			// every Font once and reads this flag at that moment; set afterwards, it would have no
			// effect on this panel.
			JPanelPortifOngletGainGrid.fontSizeFixed = true;
			final JFrame f = new JFrame();
			JPanel stPanelPortif = new JPanelPortifOngletGainGrid();
			f.setContentPane(stPanelPortif);
			f.setPreferredSize(new Dimension(1300, 650));
			f.pack();
			f.setLocation(70, 50);
			f.setTitle("Frame JPanelPortifOngletGain");
			f.setVisible(true);
		}
	}

  /**
   * Model of the detail table; private and assigned only in init.
   */
  private DetailTableModel secondModel = null;
  /**
   * Model of the main table, and the target of every fireTableRowsUpdated call in both click
   * handlers, so row repaints always go through it even when the click was on the detail table.
   */
  MainTableModel mainModel = null;
  private SecondHeaderRenderer secondHeaderRenderer = null;
  private FirstHeaderRenderer mainHeaderRenderer = null;
  private TableCellRenderer secondCellRenderer = null;
  private TableCellRenderer mainCellRenderer = null;

  /**
   * Row of the main table that is currently marked, or -1 when none; static, shared by all
   * instances and exposed through getSelectedRow. Clicking the marked row again resets it to -1.
   */
  static int selectedRow = -1;
  /**
   * Each handler sets this to false before repainting the previously marked row and to true when
   * it stores a new row, so it is true only while a freshly chosen row is held.
   */
  static Boolean selectionFlag = false;

  private JLabel gainLabel;
  JLabel annualGainLabel;
  JLabel maxGainLabel;
  JLabel gainTradeLabel;
  JLabel top20GainLabel;
  JLabel percentGainLabel;
  JLabel percentMaxGainLabel;
  JLabel streakGainLabel;

  private JPanel percentPanel;
  private JPanel gainPanel;
  private JScrollPane secondScrollPane;
  private JScrollPane mainScrollPane;

  JTable secondTable;
  JTable mainTable;
  private JTextField gainField;
  private JTextField annualGainField;
  private JTextField maxGainField;
  private JTextField gainTradeField;
  private JTextField top20GainField;
  private JTextField percentGainField;
  private JTextField percentMaxGainField;
  private JTextField streakField;

  private static JFrame frame;
  /**
   * When true, getFontSize and scaleFontSize bypass scaleWithB; it must be set before a panel is
   * built since fonts are created only in init.
   */
  static boolean fontSizeFixed = false;

  /**
   * One constraints object reused for every add; GridBagLayout copies the constraints when a
   * component is added, so later edits do not move components already placed. Fields that
   * configureConstraints leaves alone (fill, anchor, ipadx, ipady) carry over from one add to the
   * next.
   */
  private GridBagConstraints constraints;
  private JLabel spacerLabel;
  /**
   * Passed as the first argument of configureConstraints, which stores it in gridx, so
   * incrementing it moves the next component one cell to the right; init sets it to 0 before first
   * use.
   */
  private int gridRow = -1;
  /**
   * Passed as the second argument of configureConstraints, i.e. gridy; incrementing it starts a
   * new grid row.
   */
  private int gridColumn = 0;
  private final int defaultWidth = 15;
  @SuppressWarnings("unused")
  private final int defaultInset = 7;
  @SuppressWarnings("unused")
  private final int labelInset = 10;
  @SuppressWarnings("unused")
  private final int rowGap = 5;
  private Object extraData = null;

  private JPanel contentPanel;

  /**
   * Static accessor for the shared marked row of the main table, -1 when none.
   */
  public static int getSelectedRow()
  {
    return selectedRow;
  }

  public static Boolean getSelectionFlag()
  {
    return selectionFlag;
  }

  public JPanelPortifOngletGainGrid()
  {
    init();
  }

  /**
   * Order matters here: components must exist before styling and listeners, fonts read
   * fontSizeFixed as they are made, and the layout section at the end resets the shared counters
   * to 0 before each box so its grid coordinates start fresh.
   */
  private void init() {
    this.mainTable = new JTable();
    this.secondTable = new JTable();
    this.percentPanel = new JPanel();
    this.percentGainLabel = new JLabel();
    this.percentGainField = new JTextField();
    this.top20GainLabel = new JLabel();
    this.top20GainField = new JTextField();
    this.gainTradeLabel = new JLabel();
    this.gainTradeField = new JTextField();
    this.percentMaxGainLabel = new JLabel();
    this.percentMaxGainField = new JTextField();
    this.gainPanel = new JPanel();
    this.gainField = new JTextField();
    this.annualGainLabel = new JLabel();
    this.annualGainField = new JTextField();
    this.streakGainLabel = new JLabel();
    this.streakField = new JTextField();
    this.maxGainLabel = new JLabel();
    this.maxGainField = new JTextField();
    this.gainLabel = new JLabel();
    setBackground(colorBeige);
    this.mainModel = new MainTableModel();
    // The main table scrolls horizontally only; with AUTO_RESIZE_OFF set below, columns keep their
    // own widths and a horizontal bar appears when their total exceeds the viewport.
    this.mainScrollPane = new JScrollPane(this.mainTable,
                                          ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                                          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Minimum equal to preferred keeps GridBagLayout from shrinking the table area below 170×250
    // when the panel is short of space.
    this.mainScrollPane.setPreferredSize(new Dimension(170, 250));
    this.mainScrollPane.setMinimumSize(new Dimension(170, 250));
    this.mainTable.setBackground(colorBeige);
    this.mainTable.setModel(this.mainModel);
    this.mainTable.setFocusable(false);
    this.mainTable.setRequestFocusEnabled(false);
    this.mainTable.setBackground(colorBeige);
    this.mainTable.setAlignmentX(0.0F);
    // Every click in the main table, including one on an already marked row, runs
    // onMainTableSelect.
    this.mainTable.addMouseListener(
      new java.awt.event.MouseAdapter()
      {

        @Override
        public void mouseClicked(MouseEvent e)
        {
          onMainTableSelect();
        }
      });
    this.mainScrollPane.setViewportView(this.mainTable);
    this.mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    this.mainCellRenderer = new MainCellRenderer();
    try
    {
      // Class.forName("java.lang.String") gives String.class, so only columns the model reports as
      // String use MainCellRenderer; the catch exists only because the call declares a checked
      // exception.
      this.mainTable.setDefaultRenderer(Class.forName("java.lang.String"), this.mainCellRenderer);
    }
    catch (ClassNotFoundException e)
    {
    }
    this.mainTable.setBackground(colorBeige);
    this.mainScrollPane.getViewport().setBackground(colorBeige);
    this.mainTable.setShowHorizontalLines(false);
    this.mainTable.setShowVerticalLines(true);
    this.mainTable.setGridColor(colorSkyBlue);
    this.mainTable.setIntercellSpacing(new Dimension(1, 1));
    this.mainHeaderRenderer = new FirstHeaderRenderer();
    this.mainTable.getTableHeader().setDefaultRenderer(this.mainHeaderRenderer);
    this.mainTable.setAlignmentX(1.0F);
    this.mainTable.setAlignmentY(1.0F);
    this.mainTable.getTableHeader().setReorderingAllowed(false);
    // 0 is the value of SwingConstants.CENTER, so header titles are centred.
    this.mainHeaderRenderer.setHorizontalAlignment(0);
    this.secondModel = new DetailTableModel();
    this.secondTable.setBackground(colorBeige);
    // The detail table has no scroll bars in either direction, so rows or columns outside its
    // viewport cannot be scrolled into view.
    this.secondScrollPane = new JScrollPane(this.secondTable,
                                            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.secondScrollPane.setPreferredSize(new Dimension(170, 250));
    this.secondScrollPane.setMinimumSize(new Dimension(170, 250));
    this.secondTable.setModel(this.secondModel);
    this.secondTable.setRequestFocusEnabled(false);
    this.secondTable.setBackground(colorBeige);
    this.secondTable.setAutoscrolls(false);
    // Clicks on the detail table are mapped onto main-table rows by onSecondTableSelect.
    this.secondTable.addMouseListener(
      new java.awt.event.MouseAdapter()
      {

        @Override
        public void mouseClicked(MouseEvent e)
        {
          onSecondTableSelect();
        }
      });
    this.secondScrollPane.setViewportView(this.secondTable);
    this.secondCellRenderer = new DetailCellRenderer();
    try
    {
      this.secondTable.setDefaultRenderer(Class.forName("java.lang.String"), this.secondCellRenderer);
    }
    catch (ClassNotFoundException e)
    {
    }
    this.secondTable.setBackground(colorBeige);
    this.secondScrollPane.getViewport().setBackground(colorBeige);
    this.secondTable.setShowHorizontalLines(false);
    this.secondTable.setShowVerticalLines(false);
    this.secondTable.setGridColor(colorSkyBlue);
    this.secondTable.setIntercellSpacing(new Dimension(1, 1));
    this.secondHeaderRenderer = new SecondHeaderRenderer();
    this.secondTable.getTableHeader().setDefaultRenderer(this.secondHeaderRenderer);
    this.secondHeaderRenderer.setHorizontalAlignment(0);
    this.percentPanel.setBackground(colorBeige);
    // SoftBevelBorder type 0 is BevelBorder.RAISED; the two zeros after the title are
    // TitledBorder's default justification and position, and font style 1 is Font.BOLD.
    this.percentPanel.setBorder(
      BorderFactory.createTitledBorder(new SoftBevelBorder(0,
                                                           null,
                                                           null,
                                                           colorSkyBlue,
                                                           colorSkyBlue),
                                       " %Gain ", 0, 0,
                                       new Font("Tahoma", 1, getFontSize(11)),
                                       colorGrey70));
    // Style 0 is Font.PLAIN; getFontSize ignores its argument, so every font in this panel is size
    // 11 or scaleWithB(11).
    this.percentGainLabel.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.percentGainLabel.setText("%Gain :");
    this.percentGainLabel.setToolTipText("Gains par rapport au capital de départ");
    // Hovering the label turns its text orange and leaving turns it black; each label repeats this
    // pattern except gainLabel, whose handlers do nothing.
    this.percentGainLabel.addMouseListener(new java.awt.event.MouseAdapter()
    {

      @Override
      public void mouseEntered(MouseEvent e)
      {
        highlightPercentGain();
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        resetPercentGain();
      }
    });
    this.percentGainField.setFont(new Font("Tahoma", 0, getFontSize(11)));
    // Each value field asks for 60×20 pixels; in the layout fields get weightx 1.0 and labels 0.0,
    // so spare width in a box goes to the fields.
    this.percentGainField.setPreferredSize(new Dimension(60, 20));
    this.percentGainField.setRequestFocusEnabled(false);
    this.top20GainLabel.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.top20GainLabel.setText("%20Gain :");
    this.top20GainLabel.setToolTipText("Part des 20% plus gros gains sur la totalité des gains");
    this.top20GainLabel.addMouseListener(new java.awt.event.MouseAdapter()
    {

      @Override
      public void mouseEntered(MouseEvent e)
      {
        highlightTop20Gain();
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        resetTop20Gain();
      }
    });
    this.top20GainField.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.top20GainField.setPreferredSize(new Dimension(60, 20));
    this.top20GainField.setRequestFocusEnabled(false);
    this.gainTradeLabel.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.gainTradeLabel.setText("GainTrade :");
    this.gainTradeLabel.setToolTipText("%Gain par trade");
    this.gainTradeLabel.addMouseListener(new java.awt.event.MouseAdapter()
    {

      @Override
      public void mouseEntered(MouseEvent e)
      {
        highlightGainTrade();
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        resetGainTrade();
      }
    });
    this.gainTradeField.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.gainTradeField.setPreferredSize(new Dimension(60, 20));
    this.gainTradeField.setRequestFocusEnabled(false);
    this.percentMaxGainLabel.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.percentMaxGainLabel.setText("%GainMax :");
    this.percentMaxGainLabel.setToolTipText("Gain maximal par rapport au total des gains");
    this.percentMaxGainLabel.addMouseListener(new java.awt.event.MouseAdapter()
    {

      @Override
      public void mouseEntered(MouseEvent e)
      {
        highlightPercentMax();
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        resetPercentMax();
      }
    });
    this.percentMaxGainField.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.percentMaxGainField.setPreferredSize(new Dimension(60, 20));
    this.percentMaxGainField.setRequestFocusEnabled(false);
    this.percentGainField.setBackground(colorMintPale);
    // 4 is SwingConstants.RIGHT, so values are right-aligned; the empty 1-pixel border replaces
    // the default text-field border.
    this.percentGainField.setHorizontalAlignment(4);
    this.percentGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    this.top20GainField.setBackground(colorMintPale);
    this.top20GainField.setHorizontalAlignment(4);
    this.top20GainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    this.gainTradeField.setBackground(colorMintPale);
    this.gainTradeField.setHorizontalAlignment(4);
    this.gainTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    this.percentMaxGainField.setBackground(colorMintPale);
    this.percentMaxGainField.setHorizontalAlignment(4);
    this.percentMaxGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    this.gainPanel.setBackground(colorBeige);
    this.gainPanel.setBorder(
      BorderFactory.createTitledBorder(new SoftBevelBorder(0,
                                                           null,
                                                           null,
                                                           colorSkyBlue,
                                                           colorSkyBlue),
                                       " Gain ", 0, 0,
                                       new Font("Tahoma", 1, getFontSize(11)),
                                       colorGrey70));
    this.gainField.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.gainField.setPreferredSize(new Dimension(60, 20));
    this.gainField.setRequestFocusEnabled(false);
    this.annualGainLabel.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.annualGainLabel.setText("Gain/An :");
    this.annualGainLabel.setToolTipText("Gain annualisé par rapport au capital de départ");
    this.annualGainLabel.addMouseListener(new java.awt.event.MouseAdapter()
    {

      @Override
      public void mouseEntered(MouseEvent e)
      {
        highlightAnnualGain();
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        resetAnnualGain();
      }
    });
    this.annualGainField.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.annualGainField.setPreferredSize(new Dimension(60, 20));
    this.annualGainField.setRequestFocusEnabled(false);
    this.streakGainLabel.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.streakGainLabel.setText("SuivGain :");
    this.streakGainLabel.setToolTipText("Nombre maximal de trades gagnants consécutifs");
    this.streakGainLabel.addMouseListener(new java.awt.event.MouseAdapter()
    {

      @Override
      public void mouseEntered(MouseEvent e)
      {
        highlightStreak();
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        resetStreak();
      }
    });
    this.streakField.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.streakField.setPreferredSize(new Dimension(60, 20));
    this.streakField.setRequestFocusEnabled(false);
    this.maxGainLabel.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.maxGainLabel.setText("GainMax :");
    this.maxGainLabel.setToolTipText("Gain maximal sur un trade gagnant");
    this.maxGainLabel.addMouseListener(new java.awt.event.MouseAdapter()
    {

      @Override
      public void mouseEntered(MouseEvent e)
      {
        highlightMaxGain();
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        resetMaxGain();
      }
    });
    this.maxGainField.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.maxGainField.setPreferredSize(new Dimension(60, 20));
    this.maxGainField.setRequestFocusEnabled(false);
    this.gainLabel.setFont(new Font("Tahoma", 0, getFontSize(11)));
    this.gainLabel.setText("Gain :");
    this.gainLabel.setToolTipText("Total des gains");
    // Unlike the other labels, the "Gain :" label's hover handlers call empty methods, so its
    // colour never changes.
    this.gainLabel.addMouseListener(new java.awt.event.MouseAdapter()
    {

      @Override
      public void mouseEntered(MouseEvent e)
      {
        ignoreEvent();
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        ignoreEventAlt();
      }
    });
    this.gainField.setBackground(colorMintPale);
    this.gainField.setHorizontalAlignment(4);
    this.gainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    this.annualGainField.setBackground(colorMintPale);
    this.annualGainField.setHorizontalAlignment(4);
    this.annualGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    this.streakField.setBackground(colorMintPale);
    this.streakField.setHorizontalAlignment(4);
    this.streakField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    this.maxGainField.setBackground(colorMintPale);
    this.maxGainField.setHorizontalAlignment(4);
    this.maxGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    // ToolTipManager is one shared instance, so these delays (8 s before dismissing, 60 ms before
    // showing, 40 ms between reshows) apply to every tooltip in the application; the second block
    // sets the same values again. The labels themselves are already registered through
    // setToolTipText.
    ToolTipManager.sharedInstance().registerComponent(this.percentPanel);
    ToolTipManager.sharedInstance().setDismissDelay(8000);
    ToolTipManager.sharedInstance().setInitialDelay(60);
    ToolTipManager.sharedInstance().setReshowDelay(40);
    ToolTipManager.sharedInstance().registerComponent(this.gainPanel);
    ToolTipManager.sharedInstance().setDismissDelay(8000);
    ToolTipManager.sharedInstance().setInitialDelay(60);
    ToolTipManager.sharedInstance().setReshowDelay(40);

    // construction dynamique du panel via GridBagLayout
    this.contentPanel = this;
    // The panel itself is the outer grid; contentPanel is just another reference to this.
    contentPanel.setLayout(new GridBagLayout());
    this.constraints = new GridBagConstraints();
    // Fill HORIZONTAL and zero internal padding are set once here and never changed, so they apply
    // to every component added below.
    this.constraints.fill = GridBagConstraints.HORIZONTAL;
    this.constraints.ipadx = 0;
    this.constraints.ipady = 0;
    this.constraints.gridwidth = 1;
    // construction explicite de la liste des composants
    this.gridRow = 0;
    // Placement in the Gain box, traced: because the row counter feeds gridx, the four label/field
    // pairs sit side by side in grid row 0 at gridx 0 to 7. Labels get insets (7, 20, 0, 0) and
    // fields (7, 10, 0, 0).
    this.gridColumn = 0;
    // premier sous-panel
    this.configureConstraints(this.gridRow, this.gridColumn, 0.0, 0.0, 7, 20, 0, 0);
    this.addToContainer(this.gainPanel, this.gainLabel);
    this.configureConstraints(++this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 0);
    this.addToContainer(this.gainPanel, this.gainField);
    this.configureConstraints(++this.gridRow, this.gridColumn, 0.0, 0.0, 7, 20, 0, 0);
    this.addToContainer(this.gainPanel, this.annualGainLabel);
    this.configureConstraints(++this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 0);
    this.addToContainer(this.gainPanel, this.annualGainField);
    this.configureConstraints(++this.gridRow, this.gridColumn, 0.0, 0.0, 7, 20, 0, 0);
    this.addToContainer(this.gainPanel, this.maxGainLabel);
    this.configureConstraints(++this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 0);
    this.addToContainer(this.gainPanel, this.maxGainField);
    this.configureConstraints(++this.gridRow, this.gridColumn, 0.0, 0.0, 7, 20, 0, 0);
    this.addToContainer(this.gainPanel, this.streakGainLabel);
    // Last field of the box: right inset 20 and, set after configureConstraints because that call
    // resets gridwidth to 1, a REMAINDER width that closes grid row 0.
    this.configureConstraints(++this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 20);
    this.constraints.gridwidth = GridBagConstraints.REMAINDER;
    this.addToContainer(this.gainPanel, this.streakField);
    // Spacer at gridx 0, gridy 1 with top inset 7; the PAGE_END anchor set for it is never reset
    // by configureConstraints, so it stays in force for every later add in init, the % box and the
    // outer layout included.
    this.gridRow = 0;
    this.configureConstraints(this.gridRow, ++this.gridColumn, 0.0, 0.0, 7, 0, 0, 0);
    this.constraints.anchor = GridBagConstraints.PAGE_END;
    this.spacerLabel = new JLabel();
    this.addToContainer(this.gainPanel, this.spacerLabel);
    // second panel
    this.gridRow = 0;
    // The % box repeats the same pattern with its own four pairs; the counters are reset because
    // they are shared with the box above and with the outer layout.
    this.gridColumn = 0;
    this.configureConstraints(this.gridRow, this.gridColumn, 0.0, 0.0, 7, 20, 0, 0);
    this.addToContainer(this.percentPanel, this.percentGainLabel);
    this.configureConstraints(++this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 0);
    this.addToContainer(this.percentPanel, this.percentGainField);
    this.configureConstraints(++this.gridRow, this.gridColumn, 0.0, 0.0, 7, 20, 0, 0);
    this.addToContainer(this.percentPanel, this.top20GainLabel);
    this.configureConstraints(++this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 0);
    this.addToContainer(this.percentPanel, this.top20GainField);
    this.configureConstraints(++this.gridRow, this.gridColumn, 0.0, 0.0, 7, 20, 0, 0);
    this.addToContainer(this.percentPanel, this.percentMaxGainLabel);
    this.configureConstraints(++this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 0);
    this.addToContainer(this.percentPanel, this.percentMaxGainField);
    this.configureConstraints(++this.gridRow, this.gridColumn, 0.0, 0.0, 7, 20, 0, 0);
    this.addToContainer(this.percentPanel, this.gainTradeLabel);
    this.configureConstraints(++this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 20);
    this.constraints.gridwidth = GridBagConstraints.REMAINDER;
    this.addToContainer(this.percentPanel, this.gainTradeField);
    this.gridRow = 0;
    this.configureConstraints(this.gridRow, ++this.gridColumn, 0.0, 0.0, 7, 0, 0, 0);
    this.constraints.anchor = GridBagConstraints.PAGE_END;
    this.spacerLabel = new JLabel();
    this.addToContainer(this.percentPanel, this.spacerLabel);
    // ajout general des colonnes
    this.gridRow = 0;
    // Outer layout, traced: Gain box at (0, 0) and % box at (0, 1), each spanning to the end of
    // its row with weightx 1 and insets (7, 10, 0, 10); detail table at (0, 2) with insets (7, 10,
    // 0, 0); main table at (1, 2); spacer at (0, 3) with a 30-pixel top inset.
    this.gridColumn = 0;
    this.configureConstraints(this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 10);
    this.constraints.gridwidth = GridBagConstraints.REMAINDER;
    this.addToContainer(this.contentPanel, this.gainPanel);
    this.gridRow = 0;
    ++this.gridColumn;
    this.configureConstraints(this.gridRow, this.gridColumn, 1.0, 0.0, 7, 10, 0, 10);
    this.constraints.gridwidth = GridBagConstraints.REMAINDER;
    this.addToContainer(this.contentPanel, this.percentPanel);
    this.gridRow = 0;
    ++this.gridColumn;
    this.configureConstraints(this.gridRow, this.gridColumn, 0.0, 0.0, 7, 10, 0, 0);
    this.addToContainer(this.contentPanel, this.secondScrollPane);
    // ++gridRow moves the main table to gridx 1, beside the detail table in the same grid row, and
    // weightx 1 gives it the spare width.
    this.configureConstraints(++this.gridRow, this.gridColumn, 1.0, 0.0, 7, 0, 0, 10);
    this.constraints.gridwidth = GridBagConstraints.REMAINDER;
    this.addToContainer(this.contentPanel, this.mainScrollPane);
    this.gridRow = 0;
    this.configureConstraints(this.gridRow, ++this.gridColumn, 0.0, 0.0, 30, 0, 0, 0);
    this.constraints.anchor = GridBagConstraints.PAGE_END;
    this.spacerLabel = new JLabel();
    this.addToContainer(this.contentPanel, this.spacerLabel);
    contentPanel.setVisible(true);
  }

  /**
   * Hover highlight pair: orange on enter, and the matching reset sets black rather than restoring
   * a saved colour.
   */
  private void highlightPercentGain()
  {
    this.percentGainLabel.setForeground(colorOrange);
  }

  private void resetPercentGain()
  {
    this.percentGainLabel.setForeground(colorBlack);
  }

  private void highlightTop20Gain()
  {
    this.top20GainLabel.setForeground(colorOrange);
  }

  private void resetTop20Gain()
  {
    this.top20GainLabel.setForeground(colorBlack);
  }

  private void highlightGainTrade()
  {
    this.gainTradeLabel.setForeground(colorOrange);
  }

  private void resetGainTrade()
  {
    this.gainTradeLabel.setForeground(colorBlack);
  }

  private void highlightPercentMax()
  {
    this.percentMaxGainLabel.setForeground(colorOrange);
  }

  private void resetPercentMax()
  {
    this.percentMaxGainLabel.setForeground(colorBlack);
  }

  private void highlightAnnualGain()
  {
    this.annualGainLabel.setForeground(colorOrange);
  }

  private void resetAnnualGain()
  {
    this.annualGainLabel.setForeground(colorBlack);
  }

  private void highlightStreak()
  {
    this.streakGainLabel.setForeground(colorOrange);
  }

  private void resetStreak()
  {
    this.streakGainLabel.setForeground(colorBlack);
  }

  private void highlightMaxGain()
  {
    this.maxGainLabel.setForeground(colorOrange);
  }

  private void resetMaxGain()
  {
    this.maxGainLabel.setForeground(colorBlack);
  }

  /**
   * Detail row r corresponds to main row r − 1, so detail row 0 has no counterpart and clicking it
   * clears the mark. Example: nothing marked, click detail row 4 → mark 3, flag true, main row 3
   * repainted; click detail row 4 again → row 3 repainted with flag false, then 3 equals 4 − 1 so
   * the mark resets to -1.
   */
  private void onSecondTableSelect()
  {
    // Clear the flag and request a repaint of the previously marked row before deciding on the new
    // one.
    if (JPanelPortifOngletGainGrid.selectedRow != -1)
    {
      JPanelPortifOngletGainGrid.selectionFlag = Boolean.valueOf(false);
      this.mainModel.fireTableRowsUpdated(JPanelPortifOngletGainGrid.selectedRow,
                                          JPanelPortifOngletGainGrid.selectedRow);
    }
    // getSelectedRow returns -1 when nothing is selected, which also fails the > 0 test and leads
    // to the else branch.
    if (this.secondTable.getSelectedRow() > 0 && JPanelPortifOngletGainGrid.selectedRow != this.secondTable.getSelectedRow() - 1)
    {
      JPanelPortifOngletGainGrid.selectionFlag = Boolean.valueOf(true);
      JPanelPortifOngletGainGrid.selectedRow = this.secondTable.getSelectedRow() - 1;
      this.mainModel.fireTableRowsUpdated(JPanelPortifOngletGainGrid.selectedRow,
                                          JPanelPortifOngletGainGrid.selectedRow);
    }
    else
    {
      JPanelPortifOngletGainGrid.selectedRow = -1;
    }
  }

  /**
   * Same toggle as onSecondTableSelect with no row offset. Example: mark is 2, click row 5 → row 2
   * repainted with flag false, then mark 5 with flag true and row 5 repainted; click row 5 again →
   * row 5 repainted, mark reset to -1, flag left false.
   */
  private void onMainTableSelect()
  {
    if( mainTable == null )
      return;
    // This loop uses the shared AppState.columnIndex as its counter and leaves it equal to
    // baseYearOffset. getColumn throws if the main table has fewer than baseYearOffset columns. It
    // runs on every click, before the selection changes.
    for (columnIndex = 0; columnIndex < baseYearOffset; columnIndex++)
    {
      this.mainTable.getColumnModel()
                    .getColumn(columnIndex)
                    .setMinWidth(maxRows);
    }
    if (JPanelPortifOngletGainGrid.selectedRow != -1)
    {
      JPanelPortifOngletGainGrid.selectionFlag = Boolean.valueOf(false);
      this.mainModel.fireTableRowsUpdated(JPanelPortifOngletGainGrid.selectedRow,
                                          JPanelPortifOngletGainGrid.selectedRow);
    }
    // If the table reports no selection (-1) while a row is marked, this branch stores -1 with the
    // flag set to true.
    if (JPanelPortifOngletGainGrid.selectedRow != this.mainTable.getSelectedRow())
    {
      JPanelPortifOngletGainGrid.selectionFlag = Boolean.valueOf(true);
      JPanelPortifOngletGainGrid.selectedRow = this.mainTable.getSelectedRow();
      this.mainModel.fireTableRowsUpdated(JPanelPortifOngletGainGrid.selectedRow,
                                          JPanelPortifOngletGainGrid.selectedRow);
    }
    else
    {
      // Clicking the row that is already marked un-marks it; the flag was already set to false
      // above.
      JPanelPortifOngletGainGrid.selectedRow = -1;
    }
  }

  /**
   * Empty hover handlers for gainLabel, so that label keeps its colour.
   */
  private static void ignoreEvent()
  {
  }

  private static void ignoreEventAlt()
  {
  }

  /**
   * Returns the field beside the "Gain :" label.
   */
  public final JTextField getCapitalCell()
  {
    return gainField;
  }

  /**
   * Returns the field beside the "Gain/An :" label.
   */
  public final JTextField getBondPercentCell()
  {
    return annualGainField;
  }

  /**
   * Returns the field beside the "GainMax :" label.
   */
  public final JTextField getCountCell()
  {
    return maxGainField;
  }

  /**
   * Returns the field beside the "GainTrade :" label.
   */
  public final JTextField getCashPercentCell()
  {
    return gainTradeField;
  }

  /**
   * Returns the field beside the "%20Gain :" label.
   */
  public final JTextField getStockPercentCell()
  {
    return top20GainField;
  }

  /**
   * Returns the field beside the "%Gain :" label.
   */
  public final JTextField getCapitalPercentCell()
  {
    return percentGainField;
  }

  /**
   * Returns the field beside the "%GainMax :" label.
   */
  public final JTextField getRatioCell()
  {
    return percentMaxGainField;
  }

  /**
   * Returns the field beside the "SuivGain :" label.
   */
  public final JTextField getTotalCell()
  {
    return streakField;
  }

  public final JTable getMainTable()
  {
    return mainTable;
  }

  public final JTable getSecondTable()
  {
    return secondTable;
  }

  /**
   * FrameLauncher is queued on the Swing event thread, where the frame and panel are then built.
   */
  public static void main(String[] args)
  {
     SwingUtilities.invokeLater(new JPanelPortifOngletGainGrid.FrameLauncher());
  }

  /**
   * Adds with the current shared constraints. gainPanel and percentPanel start with JPanel's
   * default FlowLayout, so the first add to each installs a GridBagLayout, and later adds take the
   * first branch.
   */
  private void addToContainer(Container container, Component component)
  {
    if (container.getLayout() instanceof GridBagLayout)
    {
      container.add(component, this.constraints);
    }
    else
    {
      container.setLayout(new GridBagLayout());
      container.add(component, this.constraints);
    }
  }

  /**
   * Copies gridx, gridy and weightx as given; weighty is always 0 whatever is passed; insets
   * become (top = ipadx, left = ipady, bottom 0, right = ipadheight). Example: (0, 2, 0.0, 0.0, 7,
   * 10, 0, 0) gives Insets(7, 10, 0, 0). gridwidth is reset to 1, so any REMAINDER width must be
   * set after this call.
   */
  private void configureConstraints(int gridx, int gridy, double weightx, double weighty,
                                    int ipadx, int ipady, int ipadwidth, int ipadheight)
  {
    this.constraints.gridx = gridx;
    this.constraints.gridy = gridy;
    this.constraints.weightx = weightx;
    this.constraints.weighty = 0.0D;
    this.constraints.insets = new Insets(ipadx, ipady, 0, ipadheight);
    this.constraints.gridwidth = 1;
  }

  /**
   * When fontSizeFixed is set this returns a plain 11. Otherwise it returns scaleWithB(11).
   */
  private static int getFontSize(int size) {
    // Because the argument plays no part, every font built in init gets the same size.
    if (JPanelPortifOngletGainGrid.fontSizeFixed)
      return 11;
    return scaleWithB(11);
  }

  //***************************
  //    SCALING UTILITY
  //***************************

  private static int scaleFontSize(int size) {
    // Same switch as getFontSize but scales the size it is given: with fontSizeFixed set, 14 stays
    // 14; otherwise it becomes scaleWithB(14).
    if (JPanelPortifOngletGainGrid.fontSizeFixed) {
      return size;
    }
    return scaleWithB(size);
  }


}
