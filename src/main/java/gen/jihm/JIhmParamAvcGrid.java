package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.jpanel.parametres.avance.JPanelParamOngletCapitalGrid;
import gen.jpanel.parametres.avance.JPanelParamOngletEntreesGrid;
import gen.jpanel.parametres.avance.JPanelParamOngletSortiesGrid;
import gen.jpanel.parametres.avance.JPanelParamOngletSuiviGrid;
import gen.jpanel.parametres.avance.ParamTabsPanel;
import gen.utl.StyledButton;
import gen.utl.date.JCalendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/******************************************************************************/
/**
 * Classe d'IHM d&eacute;di&eacute;e aux param&egrave;tres avanc&eacute;s du
 * backtesting.<br>
 * Limit&eacute; aux interfaces graphiques.
 */
public final class JIhmParamAvcGrid extends JInternalFrame {

  /** Serial Version UID. */
  private static final long serialVersionUID = 42L;

  /**
   * JInternal frame for the advanced parameters. It is laid out with GridBagLayout and exposes its
   * tabs through instance accessors.
   */
  private static ImageIcon[] icons;
  private static Integer[] numbers;
  private static String[] labels;
  private static double[] values;
  /** Calendrier partag&eacute; avec BackCall. */
  public static  JCalendar calendar=null;

// Attributs priv&eacute;s contexte
  /** Indique si la fenetre est une fenetre principale ou secondaire. */
  private boolean topLevel = true;

  /** R&eacute;f&eacute;rence sur l'IHM associee des parametres standards. */
  JIhmParamStdGrid      stdGrid = null;

  /** Panneau de contenu de la fenetre d'IHM. */
  private JPanel         contentPane;
  private static JFrame  standaloneFrame = null;
  /**
   * This flag is static. Once the demo constructor sets it, fontSize and scaledSize stay in demo
   * mode for every later instance.
   */
  private static boolean demoMode  = false;

  /** Contraintes de layout de la fenetre d'IHM. */
  private GridBagConstraints constraints;

  private JLabel  titleLabel;

  /** Position courante dans la grille. */
  private int gridX = -1;
  private int gridY = 0;


  private final int largePadding    = 15;
  private final int tinyPadding     = 2;
  private final int mediumPadding   = 7;
  /** G&egrave;re les marges standards (padding). */
  private final int standardPadding = 10;
  private final int smallPadding    = 5;

  private Object placeholderValue = null;


  private JButton  helpButton;

  private JButton  saveButton;

  private JButton  deleteButton;

  private JButton  applyButton;

  private JPanel     buttonPanel;
  private ParamTabsPanel   paramPanel;
  private ParamTabsPanel secondaryTabsPanel;

  static {
    String[] thresholds =
        {"", "<=7%",
           "<=9%",
           "<=13%",
           "<=15%",
           "<=20%",
           ">7%",
           ">9%",
           ">13%",
           ">15%",
           ">20%",
       };
  }

  /******************************************************************************/
  /**
   * Constructeur de l'IHM de param&egrave;tres avanc&eacute;s (fen&ecirc;tre
   * principale).
   *
   * @param par la fen&ecirc;tre IHM de Param&egrave;tres standards ayant
   * d&eacute;clench&eacute; l'appel
   */
  public JIhmParamAvcGrid(final JIhmParamStdGrid par) {
    stdGrid  = par;
    topLevel = true;

    // Only one frame stays registered: any earlier one is disposed before this one is recorded in
    // BackCall.
    if (BackCall.getAdvancedParamGrid() != null                // Si une version
      ) {                                                    //   de cette IHM
      BackCall.getAdvancedParamGrid().dispose();               //   existe, on
    }                                                          //   la ferme...


    BackCall.desktopPane.add(this);                          // Puis on affilie
                                                             //   l'IHM au
                                                             //   desktopPane
    BackCall.setAdvancedParamGrid(this);                     //   et on
                                                             //   l'enregistre

    if (BackCall.calendar == null           //   s'il n'existe pas de
      ) {                                   //   calendrier, on en cree un
      BackCall.calendar =
                              new JCalendar(BackCall.mainFrame, "", true);
    }

    // The static calendar field points to the shared BackCall calendar, which is created only if
    // it is still missing.
    calendar = BackCall.calendar;
    // initTabs must run before initComponents, because layoutContent adds paramPanel to the grid.
    initTabs();
    initComponents();

    final String TITRE = "Param\u00E8tres avanc\u00E9s";

    setTitle(TITRE);
    // Unlike the secondary constructor, this one keeps the packed size.
    expertButton.setVisible(AppState.expertMode || AppState.debugMode);
    setVisible(false);
  }


  /******************************************************************************/
  /**
   * Constructeur de l'IHM de param&egrave;tres avanc&eacute;s (fen&ecirc;tre
   * secondaire).
   *
   * @param copyType Compl&eacute;ment du titre de la fen&ecirc;tre
   * @param par la fen&ecirc;tre IHM de Param&egrave;tres standards ayant
   * d&eacute;clench&eacute; l'appel
   */
  public JIhmParamAvcGrid(final String      copyType,
                      final JIhmParamStdGrid par) {
    topLevel = false;
    stdGrid  = par;

    if (BackCall.getAdvancedParamGrid() != null                // Si une version
      ) {                                                    //   de cette IHM
      BackCall.getAdvancedParamGrid().dispose();               //   existe, on
    }                                                          //   la ferme...

    BackCall.desktopPane.add(this);                          // Puis on affilie
                                                             //   l'IHM au
                                                             //   desktopPane
    BackCall.setAdvancedParamGrid(this);                     //   et on
                                                             //   l'enregistre
    initTabs();
    initComponents();
    // The preferred height uses frameMaxHeight, but the actual size is frameWidth x frameHeight.
    setPreferredSize(new Dimension(BackCall.paramWidthBase,
                                           BackCall.paramHeightMax));
    setSize(new Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));

    final String TITRE = "Param\u00E8tres avanc\u00E9s - ";

    setTitle(TITRE + copyType);
    // The frame is disabled, but the close button is re-enabled so this copy can still be closed.
    setEnabled(false);
    closeButton.setEnabled(true);
    closeButton.setText("Fermer");
    closeButton.setToolTipText("Fermeture des param\u00E8tres avanc\u00E9s");
    expertButton.setVisible(AppState.expertMode || AppState.debugMode);

    setVisible(false);
  }

  /******************************************************************************/
  /**
   * Ferme l'IHM selon le niveau (principale ou secondaire).
   */
  public final void closeWindow()
                   {
    // The main frame is always disposed. A secondary frame is disposed only once stdGrid is
    // closed; otherwise it is hidden.
    final JIhmParamAvcGrid THIS_IHM = this;

    if (THIS_IHM.isTopLevel()) {
      THIS_IHM.setVisible(false);
      THIS_IHM.dispose();
    } else {
      if (stdGrid.isClosed()) {
        THIS_IHM.dispose();
      } else {
        THIS_IHM.setVisible(false);
      }
    }
  }

  /******************************************************************************/
  /**
   * Applique les icones vertes (date et suppression).
   */
  private void applyColoredIcons()
    {
    BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass()
      .
      getResource("/gen/images/dateVert.gif")));
    BacktestAnalysisLoader.secondButton.setIcon(new
      ImageIcon(getClass().
      getResource("/gen/images/deleteVert.gif")));
  }

  /******************************************************************************/
  /**
   * Applique les icones grises (date et suppression).
   */
  private void applyGreyIcons()
    {
    BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass().
      getResource("/gen/images/dateGris.gif")));
    BacktestAnalysisLoader.secondButton.setIcon(new
      ImageIcon(getClass().
      getResource("/gen/images/deleteGris.gif")));
  }

  /** Bouton de fermeture. */
  private JButton    closeButton;
  /** Bouton de param&egrave;tres. */
  private JButton    expertButton;

  /******************************************************************************/
  /**
   * Initialise les composants de la fen&ecirc;tre d'IHM des param&egrave;tres
   * avanc&eacute;s.
   */
  private void initComponents()
    {
    // The cast relies on the default content pane of a JRootPane, which is a JPanel.
    contentPane = (JPanel) getContentPane();

    buttonPanel = new javax.swing.JPanel();
    buttonPanel.setBackground(BacktestAnalysisLoader.colorBeige);
    buttonPanel.setBorder(null);
    contentPane.setBackground(BacktestAnalysisLoader.colorBeige);


    buttonPanel.setBackground(BacktestAnalysisLoader.colorBeige);


    closeButton = new StyledButton("Fermer");
    expertButton = new JButton();
    expertButton = new StyledButton("Param\u00E8tres");

    setBackground(BacktestAnalysisLoader.colorBeige);
    setBorder(BorderFactory.createBevelBorder(0));
    setClosable(true);
    // The title-bar close only triggers internalFrameClosing, which hides the frame without
    // disposing it.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setResizable(true);
    setTitle(" Param\u00E8tres avanc\u00E9s");
    setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
    setFrameIcon(AppState.defaultIcon);
    setMaximumSize(new java.awt.Dimension(
            AppState.scaleWithC(BackCall.paramWidthMax),
            BackCall.paramHeightMax));
    setMinimumSize(new java.awt.Dimension(BackCall.paramWidthBase,
                                              BackCall.paramHeightBase));
    setRequestFocusEnabled(false);
    // The constructors call setVisible(false) afterwards; only the demo constructor leaves the
    // frame shown.
    setVisible(true);
    addMouseWheelListener(new MouseWheelListener() {
      @Override
      public void mouseWheelMoved(final MouseWheelEvent evt) {
        onMouseWheel(evt);
      }
    });
    addInternalFrameListener(new InternalFrameAdapter() {
      @Override
      public void internalFrameClosing(final InternalFrameEvent evt) {
        hideAndCloseStd();
      }
    });

    closeButton.setBackground(BacktestAnalysisLoader.colorMintLight);
    closeButton.setFont(new java.awt.Font(
            "Tahoma", 1, fontSize(11)));
    closeButton.setForeground(BacktestAnalysisLoader.colorGrey70);
    closeButton.setIcon(JIhmMain.closeIcon);
    closeButton.setText("Fermer");
    closeButton.setToolTipText("Fermeture fenetre");
    closeButton.setBorder(null);
    closeButton.setContentAreaFilled(false);
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent evt) {
        hideAndCloseStdFromAction();
      }
    });

    expertButton.setBackground(BacktestAnalysisLoader.colorBeige);
    expertButton.setFont(new java.awt.Font(
            "Tahoma", 1, fontSize(11)));
    expertButton.setForeground(BacktestAnalysisLoader.colorGrey70);
    expertButton.setIcon(JIhmMain.paramIcon);
    expertButton.setText("Param\u00E8tres experts");
    expertButton.setToolTipText("Param\u00E8tres experts du backtesting");
    expertButton.setBorder(null);
    expertButton.setContentAreaFilled(false);
    expertButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent evt) {
        linkToParent();
      }
    });


    // The grid has to be filled before pack() so that pack measures the tabs and the button row.
    layoutButtons();

    pack();
  }

  /******************************************************************************/
  /**
   * (Gere l'affichage) Masque l'IHM et la fenetre des parametres experts
   * associee.
   */
  private void hideAndCloseStd()
    {
    setVisible(false);

    // stdGrid may be null when the frame was built by the demo constructor.
    if (stdGrid != null && stdGrid.gsParamExp != null) {
      stdGrid.gsParamExp.setVisible(false);
    }
  }// hideAndCloseStd()

  // ////////////////////////////////////////////////////////////////////////////
  /**
   * (Gere l'affichage) Masque l'IHM et la fenetre des parametres experts
   * associee, depuis le bouton de fermeture.
   */
  private void hideAndCloseStdFromAction()
    {
    setVisible(false);

    if (stdGrid != null && stdGrid.gsParamExp != null) {
      stdGrid.gsParamExp.setVisible(false);
    }
  }// hideAndCloseStdFromAction()

  // ////////////////////////////////////////////////////////////////////////////
  /**
   * (Gere l'affichage) Positionne la fenetre des parametres experts par
   * rapport a cette IHM et la rafraichit.
   *
   */
  private void linkToParent() {
    // This does nothing until the expert frame exists.
    if (stdGrid != null && stdGrid.gsParamExp != null) {
      BacktestParamFile.placeInternalFrameRelativeTo(
              stdGrid.gsParamExp, this);
      BacktestParamFile.refreshInternalFrame
              (stdGrid.gsParamExp);
    }
  }// linkToParent()

  /**
   * Molette de scroll sur la fenetre.
   *
   * @param rot l'evenement molette
   */
  private void onMouseWheel(final java.awt.event.MouseWheelEvent rot)
    {
    // Each wheel notch shifts the frame 10 pixels: a rotation of 3 gives +30 and -1 gives -10.
    BacktestParamFile.offsetInternalFrameY(this,
            10 * rot.getWheelRotation());
  }

  /**
   * Accesseur sur l'onglet de gestion du capital de la fen&ecirc;tre d'IHM.
   *
   * @return Une instance du panel sur l'onglet concern&eacute;
   */
  public final JPanelParamOngletCapitalGrid getCapitalTab() {
    // paramPanel is set by initTabs, which every constructor calls before these accessors can be
    // reached.
    return paramPanel.getCapitalTab();
  }

  /**
   * Accesseur sur l'onglet des param&egrave;tres d'entr&eacute;e de la
   * fen&ecirc;tre d'IHM.
   *
   * @return Une instance du panel sur l'onglet concern&eacute;
   */
  public final JPanelParamOngletEntreesGrid getEntreesTab() {
   return paramPanel.getEntreesTab();
  }

  /**
   * Accesseur sur l'onglet des param&egrave;tres de sortie de la
   * fen&ecirc;tre d'IHM.
   *
   * @return Une instance du panel sur l'onglet concern&eacute;
   */
  public final JPanelParamOngletSortiesGrid getSortiesTab() {
   return paramPanel.getSortiesTab();
  }

  /**
   * Accesseur sur l'onglet de suivi de la fen&ecirc;tre d'IHM.
   *
   * @return Une instance du panel sur l'onglet concern&eacute;
   */
  public final JPanelParamOngletSuiviGrid getSuiviTab() {
    return paramPanel.getSuiviTab();
  }

  /**
   * 'init' des onglets contenus dans l'interface graphique.
   */
  private void initTabs() {
    paramPanel    = new ParamTabsPanel();
    paramPanel.initTabs();
  }

  /**
   * Indique si la fen&ecirc;tre est la fen&ecirc;tre principale des
   * param&egrave;tres (par d&eacute;faut, ce flag est &agrave; true).
   *
   * @return true si la fen&ecirc;tre est l'interface principale, false sinon
   */
  public final boolean isTopLevel()
    {
    return topLevel;
  }

  private void layoutButtons() {
    // With root-pane checking on, JInternalFrame passes setLayout to the content pane, so
    // addToContainer finds a GridBagLayout already in place.
    setLayout(new GridBagLayout());
    initLayout();
    layoutContent();
    contentPane.setVisible(true);
  }

  /** Taille de police : 11 en mode d&eacute;mo, sinon 11 mise &agrave; l'&eacute;chelle. */
  private static int fontSize(final int size) {
    return demoMode ? 11 : AppState.scaleWithB(11);
  }

  /**
   * In demo mode the size is returned unscaled; otherwise AppState scales it.
   */
  private static int scaledSize(final int size) {
    return demoMode ? size : AppState.scaleWithC(size);
  }

  private void initLayout() {
    // This single constraints object is reused for every add. GridBagLayout copies the constraints
    // when a component is added, so changing them afterwards does not affect components already
    // placed.
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.ipadx = 0;
    constraints.ipady = 0;
    constraints.gridwidth = 1;
  }

  private void addToContainer(final Container CONTAINER, final Component COMPONENT) {
    // The layout is replaced only when the container is not already using a GridBagLayout, so
    // earlier constraints are kept.
    if (!(CONTAINER.getLayout() instanceof GridBagLayout)) {
      CONTAINER.setLayout(new GridBagLayout());
    }
    CONTAINER.add(COMPONENT, constraints);
  }

  /** Positionne les contraintes de grille ; weighty est toujours nul. */
  private void setConstraints(final int gridx, final int gridy,
          final double weightx, final double weighty,
          final int top, final int left,
          final int bottom, final int right) {
    constraints.gridx = gridx;
    constraints.gridy = gridy;
    constraints.weightx = weightx;
    constraints.weighty = 0;
    constraints.insets = new Insets(top, left, bottom, right);
    // gridwidth goes back to 1 here, so GridBagConstraints.REMAINDER has to be set after calling
    // this, never before.
    constraints.gridwidth = 1;
  }

  private void layoutContent()
    {
    // Row 0 holds the tabs across the full width, with weightx 1 and insets of 7 at the top and 10
    // on each side.
    gridX = 0;
    gridY = 0;
    // Onglets en premiere ligne
    setConstraints(gridX, gridY, 1, 0, mediumPadding, standardPadding,
            0, standardPadding);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    addToContainer(contentPane, paramPanel);
    // Ligne des boutons
    gridX = 0;
    gridY++;
    // setConstraints never resets the anchor, so PAGE_END applies to all three buttons in this
    // row.
    constraints.anchor = GridBagConstraints.PAGE_END;
    // The expert button has weight 0, a 60-pixel top inset and a 20-pixel left inset (10 * 2).
    setConstraints(gridX, gridY, 0, 0, 60, (int)(standardPadding * 2),
                   mediumPadding, 0);
    addToContainer(contentPane, expertButton);
    // buttonPanel has weightx 1 and takes all the extra width, which pushes the close button to
    // the right edge.
    setConstraints(++gridX, gridY, 1, 0, 60, standardPadding, mediumPadding,
                   0);
    addToContainer(contentPane, buttonPanel);
    // The close button gets a 20-pixel right inset, and REMAINDER ends the row.
    setConstraints(++gridX, gridY, 0, 0, 60, standardPadding, mediumPadding,
                   (int)(standardPadding * 2));
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    addToContainer(contentPane, closeButton);
  }

  public static void main(final String[] args) {

    // This runs the demo constructor inside a 945x580 frame placed at 600,400.
    standaloneFrame = new JFrame("frame");

    final JIhmParamAvcGrid grid = new JIhmParamAvcGrid(true);

    standaloneFrame.add(grid);
    standaloneFrame.setSize(945, 580);
    standaloneFrame.setLocation(600, 400);
    standaloneFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    standaloneFrame.setVisible(true);
  }

  /**
   * Constructeur de d&eacute;monstration.
   *
   * @param demo non utilis&eacute;
   */
  private JIhmParamAvcGrid(final boolean demo) {
    // This is static, so it switches every later instance in the JVM to demo sizing.
    demoMode = true;

    // If there is another instance of the param. frame, close it before to recreate a new one
    if (BackCall.getAdvancedParamGrid() != null) {
      BackCall.getAdvancedParamGrid().dispose();
      // The registration is cleared before this frame records itself, so only one frame is ever
      // registered.
      BackCall.setAdvancedParamGrid((JIhmParamAvcGrid)null);
    }
    // Now, register this frame as the single occurrence
    BackCall.setAdvancedParamGrid(this);

    // The tabs must exist before initComponents lays them out.
    initTabs();
    initComponents();

    setVisible(true);
  }// Constructeur de demonstration de la fenetre des parametres avances
} // cl JIhmParamAvcGrid
