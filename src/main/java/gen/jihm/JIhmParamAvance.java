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

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Fenetre interne des parametres avances.
 */
public final class JIhmParamAvance extends JInternalFrame {

    private static final long serialVersionUID = 42L;

    private static ImageIcon[] icons;
    private static Integer[] numbers;
    private static String[] labels;
    private static double[] values;
    private static JCalendar calendar;
    private boolean topLevel = true;
    JIhmParamStdGrid stdGrid = null;
    private static ParamTabsPanel tabsPanel = null;
    private JButton closeButton;
    private JButton expertButton;
    private ParamTabsPanel paramPanel;

    static {
        String[] thresholds = { "", "<=7%",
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

    /**
     * Constructeur de l'IHM de parametres avances (creation principal).
     *
     * @param std la fenetre IHM StdGrid ayant declenche l'appel
     */
    private JIhmParamAvance(JIhmParamStdGrid std) {
        stdGrid = std;
        topLevel = true;

        // Only one advanced-parameters frame stays registered: any earlier one is disposed before
        // this one takes its place in BackCall.
        if (BackCall.getAdvancedParamGridRef() != null) {
            BackCall.getAdvancedParamGridRef().dispose();
        }

        BackCall.desktopPane.add(this);
        BackCall.setParamAvance(this);

        // The calendar is created once and shared, so later frames reuse the same instance instead
        // of building a new dialog.
        if (BackCall.calendar == null) {
            BackCall.calendar
                = new JCalendar(BackCall.mainFrame, "", true);
        }

        JCalendar currentCalendar = BackCall.calendar;
        // initComponents must run before initTabs, because initTabs copies paramPanel into
        // tabsPanel and paramPanel is only created in initComponents.
        initComponents();
        initTabs();
        // These run after the pack() inside initComponents, so the frame ends up at the BackCall
        // frame size rather than the packed 750x370 size.
        setPreferredSize(
            new Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));
        setSize(new Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));

        final String TITRE = "Param\u00E8tres avanc\u00E9s";

        setTitle(TITRE);
        // The expert button is shown only in expert or debug mode.
        expertButton.setVisible(AppState.expertMode || AppState.debugMode);
        // initComponents makes the frame visible, so it is hidden again here until the caller
        // shows it.
        setVisible(false);
    }

    /**
     * Constructeur de l'IHM de parametres avances (fenetre secondaire).
     *
     * @param copyTitle complement du titre de la fenetre
     * @param std la fenetre IHM StdGrid ayant declenche l'appel
     */
    private JIhmParamAvance(String copyTitle, JIhmParamStdGrid std) {
        // This secondary constructor does not create the shared calendar. It relies on one already
        // existing in BackCall.
        topLevel = false;
        stdGrid = std;

        if (BackCall.getAdvancedParamGridRef() != null) {
            BackCall.getAdvancedParamGridRef().dispose();
        }

        BackCall.desktopPane.add(this);
        BackCall.setParamAvance(this);
        initComponents();
        initTabs();
        setPreferredSize(new Dimension(BackCall.paramWidthBase,
                                           BackCall.paramHeightBase));
        setSize(new Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));

        final String TITRE = "Param\u00E8tres avanc\u00E9s - ";

        setTitle(TITRE + copyTitle);
        // The frame as a whole is disabled, but the close button is explicitly enabled and
        // relabelled so this copy can still be dismissed.
        setEnabled(false);
        closeButton.setEnabled(true);
        closeButton.setText("Fermer");
        closeButton.setToolTipText(
            "Fermeture des param\u00E8tres avanc\u00E9s");
        expertButton.setVisible(AppState.expertMode || AppState.debugMode);

        setVisible(false);
    }

    /**
     * Point d'entree : planifie le lanceur sur le thread d'evenements.
     *
     * @param args Non utilise
     */
    public static void main(final String[] args) {
        // The launcher runs later on the Swing event thread, not on the thread calling main.
        EventQueue.invokeLater(new ParamAvanceLauncher());
    }

    /**
     * Ferme l'IHM selon le niveau (interne ou principal).
     */
    private void closeWindow() {
        // The main frame is always disposed. A secondary frame is disposed only once its
        // standard-parameters window is closed; otherwise it is just hidden.
        JIhmParamAvance avance = this;

        if (avance.isTopLevel()) {
            avance.setVisible(false);
            avance.dispose();
        } else {
            if (stdGrid.isClosed()) {
                avance.dispose();
            } else {
                avance.setVisible(false);
            }
        }
    }

    /**
     * Applique les icones vertes (date et suppression).
     */
    private void applyColoredIcons() {
        // getResource returns null for a missing image, and the ImageIcon constructor then throws.
        BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass()
                .getResource("/gen/images/dateVert.gif")));
        BacktestAnalysisLoader.secondButton.setIcon(new ImageIcon(getClass()
                .getResource("/gen/images/deleteVert.gif")));
    }

    /**
     * Applique les icones grises (date et suppression).
     */
    private void applyGreyIcons() {
        BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass()
                .getResource("/gen/images/dateGris.gif")));
        BacktestAnalysisLoader.secondButton.setIcon(new ImageIcon(getClass()
                .getResource("/gen/images/deleteGris.gif")));
    }

    /**
     * Initialise les composants graphiques et le layout de la fenetre.
     */
    private void initComponents() {
        closeButton = new StyledButton("Fermer");
        expertButton = new JButton();
        expertButton = new StyledButton("Param\u00E8tres");
        paramPanel = new ParamTabsPanel();

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(0));
        setClosable(true);
        // The title-bar close button therefore only fires internalFrameClosing, which hides the
        // frame instead of disposing it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(true);
        setTitle(" Param\u00E8tres avanc\u00E9s");
        setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        setFrameIcon(AppState.defaultIcon);
        setMaximumSize(new java.awt.Dimension(
            AppState.scaleWithC(BackCall.paramWidthMax),
            BackCall.paramHeightMax));
        setMinimumSize(new java.awt.Dimension(BackCall.paramWidthBase,
                                              BackCall.paramHeightBase));
        // pack() uses this 750x370 preferred size; the constructors then replace it.
        setPreferredSize(new Dimension(750, 370));
        setRequestFocusEnabled(false);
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
            "Tahoma", 1, AppState.scaleWithB(11)));
        closeButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        closeButton.setIcon(new javax.swing.ImageIcon(getClass()
                .getResource("/gen/images/fermer.gif")));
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
            "Tahoma", 1, AppState.scaleWithB(11)));
        expertButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        expertButton.setIcon(new javax.swing.ImageIcon(getClass()
                .getResource("/gen/images/param.gif")));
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

        paramPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        paramPanel.setMaximumSize(new java.awt.Dimension(java.lang.Integer.MAX_VALUE,
                                                   java.lang.Integer.MAX_VALUE));
        paramPanel.setMinimumSize(new java.awt.Dimension(0, 0));

        // paramPanel grows in both directions, and the stretchable gap between the two buttons
        // pushes them to the left and right edges.
        final javax.swing.GroupLayout LAYOUT =
            new javax.swing.GroupLayout(getContentPane());

        getContentPane().setLayout(LAYOUT);
        LAYOUT.setHorizontalGroup(LAYOUT.createParallelGroup(javax.swing.GroupLayout
                                            .Alignment.LEADING).addGroup(
                javax.swing.GroupLayout.Alignment.TRAILING,
                LAYOUT.createSequentialGroup().addContainerGap().addGroup(
                    LAYOUT.createParallelGroup(
                        javax.swing.GroupLayout.Alignment.LEADING).addComponent(
                        paramPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 726,
                                    Short.MAX_VALUE).addGroup(LAYOUT.createSequentialGroup()
                            .addComponent(expertButton)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                                             javax.swing.GroupLayout.DEFAULT_SIZE,
                                             Short.MAX_VALUE)
                            .addComponent(closeButton))).addContainerGap()));

        LAYOUT.setVerticalGroup(LAYOUT.createParallelGroup(javax.swing.GroupLayout
                                          .Alignment.LEADING).addGroup(
                javax.swing.GroupLayout.Alignment.TRAILING,
                LAYOUT.createSequentialGroup().addContainerGap().addComponent(
                    paramPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 296, // Hauteur
                    Short.MAX_VALUE)// Redimensionnable
    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
    .addGroup(LAYOUT.createParallelGroup(
        javax.swing.GroupLayout.Alignment.BASELINE).addComponent(closeButton)
        .addComponent(expertButton)).addContainerGap()));

        pack();
    }

    /**
     * (G&egrave;re l'affichage) Masque l'IHM et la fenetre des parametres
     * experts associee.
     */
    private void hideAndCloseStd() {
        // stdGrid is used without a null check, so every constructor needs a non-null
        // standard-parameters window.
        setVisible(false);

        if (stdGrid.expertFrame != null) {
            stdGrid.expertFrame.setVisible(false);
        }
    }

    /**
     * (G&egrave;re l'affichage) Masque l'IHM et la fenetre des parametres
     * experts associee, depuis le bouton de fermeture.
     */
    private void hideAndCloseStdFromAction() {
        setVisible(false);

        if (stdGrid.expertFrame != null) {
            stdGrid.expertFrame.setVisible(false);
        }
    }

    /**
     * (G&egrave;re l'affichage) Positionne la fenetre des parametres experts
     * par rapport a cette IHM et la rafraichit.
     */
    private void linkToParent() {
        // This does nothing until the expert frame has been created.
        if (stdGrid.expertFrame != null) {
            BacktestParamFile.placeInternalFrameRelativeTo(
                stdGrid.expertFrame, this);
            BacktestParamFile.refreshInternalFrame(stdGrid.expertFrame);
        }
    }

    /**
     * Decale verticalement l'internal frame selon la rotation de la molette.
     *
     * @param rot l'evenement molette
     */
    private void onMouseWheel(final java.awt.event.MouseWheelEvent rot) {
        // Each wheel notch moves the frame 10 pixels: a rotation of 3 gives +30 (down) and -2
        // gives -20 (up).
        BacktestParamFile.offsetInternalFrameY(this,
                                       10 * rot.getWheelRotation());
    }

    /**
     * Accesseur sur l'onglet de gestion du capital de la fenetre d'IHM.
     *
     * @return une instance du panel sur l'onglet Capital
     */
    private static JPanelParamOngletCapitalGrid getCapitalTab() {
        // These static accessors read whatever tabsPanel was assigned last, either by initTabs or
        // rebuildLayout. Before either has run, tabsPanel is null.
        return tabsPanel.getCapitalTab();
    }

    /**
     * Accesseur sur l'onglet des parametres d'entree de la fenetre d'IHM.
     *
     * @return une instance du panel sur l'onglet des parametres d'entree
     */
    private static JPanelParamOngletEntreesGrid getEntreesTab() {
        return tabsPanel.getEntreesTab();
    }

    /**
     * Accesseur sur l'onglet des parametres de sortie de la fenetre d'IHM.
     *
     * @return une instance du panel sur l'onglet des parametres de sortie
     */
    private static JPanelParamOngletSortiesGrid getSortiesTab() {
        return tabsPanel.getSortiesTab();
    }

    /**
     * Accesseur sur l'onglet de suivi de la fenetre d'IHM.
     *
     * @return une instance du panel sur l'onglet de suivi
     */
    private static JPanelParamOngletSuiviGrid getSuiviTab() {
        return tabsPanel.getSuiviTab();
    }

    /**
     * Initialise les onglets contenus dans l'interface graphique.
     */
    private void initTabs() {
        // tabsPanel is static, so each new frame replaces the panel that the static accessors
        // return.
        tabsPanel = paramPanel;
        tabsPanel.initTabs();
    }

    /**
     * Reconstruit le contenu de la fenetre avec de nouveaux onglets et un
     * MigLayout.
     */
    private void rebuildLayout() {
        // 1. Recreer les onglets
        tabsPanel = new ParamTabsPanel();
        // After this, tabsPanel refers to a new panel, while paramPanel still holds the old one
        // that removeAll took out of the window.
        tabsPanel.initTabs();

        JPanel content = (JPanel) getContentPane();
        content.removeAll();
        // There are two columns of 273 and 272 pixels with no gap between them (545 pixels wide in
        // all), and 15 pixels between the two rows.
        content.setLayout(
            new MigLayout("", "[273]0[272]", "[]15[]"));

        // 2. Re-ajouter les onglets et la ligne de boutons.
        content.add(tabsPanel, "span, wrap");
        content.add(expertButton, "left");
        content.add(closeButton, "right");
    }

    /**
     * Indique si la fenetre est l'interface principale des parametres
     *
     * @return true si interface principale, false sinon
     */
    private boolean isTopLevel() {
        return topLevel;
    }
}
