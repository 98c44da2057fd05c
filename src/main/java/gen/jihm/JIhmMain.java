/*
 * Runs the application's main window. The constructor loads and scales every icon, builds the
 * toolbar, menu bar, project tree and status strip, and publishes the frame, its desktop pane and
 * a progress bar through BackCall's static fields. It then restores the saved window bounds and,
 * unless AppState.silentMode is set, shows itself and opens an analysis view. Most toolbar buttons
 * and menu items lead to dialog openers, which grey the controls with disableButtons(true) and
 * mark a dialog as open before building their window; enableButtons puts the controls back and
 * clears the busy flag. State is shared almost entirely through static fields here and in BackCall
 * and AppState, so the static methods assume BackCall.mainFrame is already set. Window moves,
 * resizes and state changes are saved into BackCall for later restores, and all three quit routes
 * end in closeWindow, which asks confirmInterrupt first.
 */
package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.back.CotationUpdater;
import gen.report.BacktestParamFile;
import gen.report.IhmCotation;
import gen.report.IhmFile;
import gen.report.ProgressMonitor;
import gen.jihm.chart.BacktestChartFrame;
import gen.jihm.dialog.HistoryDialog;
import gen.jihm.dialog.JIhmCreer;
import gen.jihm.dialog.JIhmMajCota;
import gen.jihm.dialog.JIhmMulti;
import gen.jihm.dialog.JIhmOuvrir;
import gen.jihm.dialog.JIhmSuppr;
import gen.jihm.dialog.SaveProjectFrame;
import gen.utl.RootedFileSystemView;
import gen.utl.StyledButton;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jxl.write.WriteException;

/**
 * Main frame built by MainFrameLauncher. Its constructor stores the instance in
 * BackCall.mainFrame, and the static methods below go through that field instead of this, so they
 * need the instance to exist.
 */
public class JIhmMain extends JFrame {

    static DefaultMutableTreeNode rootNode = null;
    /**
     * Chooser for single project files. setupFileChooser rebuilds it, rooted at a folder, with
     * only the project file filter offered.
     */
    private static JFileChooser directoryChooser = null;
    /**
     * Public folder chooser, replaced as a whole by createFolderChooser,
     * createFolderChooserWithDefault and createFileChooser. The last builder called decides its
     * root and start folder, and synchronize shows it and reads the folder the user picked.
     */
    public static JFileChooser folderChooser = null;
    /**
     * Project file filter built in the constructor and given to directoryChooser by
     * setupFileChooser. A chooser set up before the constructor runs gets whatever the field held
     * at that time.
     */
    private static FileFilter fileFilter = null;
    /**
     * Shared answer holder. purgeHistory stores the confirmation answer here, and 0 goes ahead.
     * synchronize first stores the chooser result (0 is JFileChooser.APPROVE_OPTION), then reuses
     * the field as a validity flag where 1 means a usable folder and 0 repeats the loop, so the
     * meaning of 0 flips within one call.
     */
    private static int dialogResult = 0;
    /**
     * Path chosen by synchronize: 0 asks the user for the install folder, 1 goes on with the
     * folder already known. Being static, it keeps the previous run's value when synchronize gets
     * a majMode other than 1, 2 or 3.
     */
    private static int syncMode = 0;
    /**
     * Base font size after AppState.scaleWithB scaling, computed once when the class loads.
     */
    static final int defaultFontSize = AppState.scaleWithB(11);
    private static boolean stateFlag;
    /**
     * Folder last picked in the synchronize folder chooser, before canonicalisation.
     */
    private static File selectedFile = null;
    /**
     * Install folder of the external quotes program, without a trailing Data folder. synchronize
     * derives it from BackCall.cotationDirPath or from the chooser, and synchronizeQuotes and
     * selectInstallDirectory build the program path from it.
     */
    public static String baseDir = "";
    /**
     * Path of the external program. synchronizeQuotes sets it to baseDir plus the program sub-path
     * and resets it to empty when that file is missing; selectInstallDirectory fills it from a
     * lookup and trims it back to a folder.
     */
    public static String exePath = "";
    private static String savedPath;
    private static File lastFile;
    private static String tempPath;
    private static TreePath selectedPath;
    /**
     * True from disableButtons until enableButtons. disableMenuItems and enableMenuItems leave it
     * unchanged, so only the first pair marks the frame as working.
     */
    public static boolean busy = false;
    private static boolean windowMaximized;
    /**
     * Usable screen area from GraphicsEnvironment, task bars excluded; the constructor sizes the
     * frame to it before any saved size applies.
     */
    private static Rectangle maxBounds = null;

    /**
     * Icon fields. Each is loaded from the classpath and then replaced in the constructor by a
     * copy scaled through toBufferedImage and toImageIcon. Assigning a field later does not change
     * a widget that already holds the earlier ImageIcon object.
     */
    public static ImageIcon resultIcon = null;
    public static ImageIcon resultVisitedIcon = null;
    public static ImageIcon excelIcon = null;
    public static ImageIcon memoIcon = null;
    public static ImageIcon excelVisitedIcon = null;
    public static ImageIcon chartIcon = null;
    public static ImageIcon updateGreenIcon = null;
    public static ImageIcon updateRedIcon = null;
    public static ImageIcon updateWhiteIcon = null;
    public static ImageIcon updateVisitedIcon = null;
    public static ImageIcon searchIcon = null;
    public static ImageIcon searchVisitedIcon = null;
    private static ImageIcon clearIcon = null;
    private static ImageIcon clearVisitedIcon = null;
    private static ImageIcon initVisitedIcon = null;
    private static ImageIcon initIcon = null;
    public static ImageIcon analyseIcon = null;
    private static ImageIcon analyseVisitedIcon = null;
    private static ImageIcon chartVisitedIcon = null;
    private static ImageIcon spareIcon;
    private static ImageIcon reserveIcon;
    private static ImageIcon extraIcon;
    public static ImageIcon closeIcon = null;
    public static ImageIcon checkIcon = null;
    public static ImageIcon uncheckIcon = null;
    public static ImageIcon paramIcon = null;
    private static ImageIcon altIcon;
    private static ImageIcon backtestingIcon = null;
    public static ImageIcon mergeIcon = null;
    public static ImageIcon infoIcon = null;
    public static ImageIcon errorIcon = null;
    public static ImageIcon logoIcon = null;
    private static ImageIcon createIcon = null;
    private static ImageIcon openIcon = null;
    public static ImageIcon dateGreenIcon = null;
    public static ImageIcon dateRedIcon = null;
    private static ImageIcon saveIcon = null;
    public static ImageIcon deleteIcon = null;
    public static ImageIcon deleteGreenIcon = null;
    public static ImageIcon deleteRedIcon = null;
    private static ImageIcon historyIcon = null;
    private static ImageIcon trashIcon = null;
    public static ImageIcon updateIcon = null;
    public static ImageIcon validateIcon = null;
    private static ImageIcon warningIcon = null;
    public static ImageIcon helpIcon = null;
    public static ImageIcon multiIcon = null;
    private static ImageIcon pauseIcon = null;
    private static ImageIcon quotesIcon = null;
    public static ImageIcon manualIcon = null;
    private static ImageIcon guideIcon = null;
    private static ImageIcon forumIcon = null;
    private static ImageIcon aboutIcon = null;
    /**
     * Scratch fields shared by toBufferedImage and scaleImage. Every call stores a new image and
     * Graphics2D here, so images already returned to callers are not overwritten by the next call.
     */
    private static BufferedImage bufferedImage = null;
    private static Graphics2D graphics = null;
    private static GraphicsConfiguration graphicsConfig = null;
    /**
     * Transparency constant of the image being scaled (OPAQUE 1, BITMASK 2, TRANSLUCENT 3), passed
     * on to createCompatibleImage.
     */
    private static int imageType = 0;
    private static Image iconImage;
    /**
     * Prompt chosen by synchronizeQuotes from BackCall.autoIsoSetting and shown when the external
     * program is already running.
     */
    private static String statusText = "";
    /**
     * Widget fields. Several names differ from what the widget shows and does, so go by
     * initComponents: openButton is Créer, homeButton is Historique, quitButton is Purger,
     * aboutButton is Forum, manualButton is Manuel, and quitButton2 is the Quitter button.
     */
    private JButton backtestingButton;
    private JButton quotesButton;
    private JButton openButton;
    private JButton saveButton;
    private JButton aboutButton;
    private JButton guideButton;
    private JButton homeButton;
    private JButton manualButton;
    private JButton openButton2;
    private JButton paramButton;
    private JButton aboutButton2;
    private JButton quitButton;
    /**
     * Neither disableButtons nor disableMenuItems greys this button, so quitting can be requested
     * at any time; closeWindow then decides through confirmInterrupt whether the request stands.
     * disableResultButton is the one method here that greys it.
     */
    private JButton quitButton2;
    private JButton resultButton;
    private JButton deleteButton;
    /**
     * Holds the project tree's scroll pane and is published in the constructor as
     * BackCall.desktopPane.
     */
    private JDesktopPane desktopPane;
    /**
     * Text field of the bottom strip, hidden by the constructor and exposed through
     * getStatusField.
     */
    private JTextField statusField;
    private JMenu helpMenu;
    private JMenu analyseMenu;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu historyMenu;
    private JMenuItem analyseItem;
    private JMenuItem quotesItem;
    private JMenuItem createItem;
    private JMenuItem saveItem;
    private JMenuItem forumItem;
    private JMenuItem guideItem;
    private JMenuItem showHistoryItem;
    private JMenuItem manualItem;
    private JMenuItem multiAnalyseItem;
    private JMenuItem openItem;
    private JMenuItem paramItem;
    private JMenuItem aboutItem;
    private JMenuItem purgeItem;
    private JMenuItem quitItem;
    private JMenuItem resultItem;
    private JMenuItem deleteItem;
    private JMenu paramsMenu;
    private JPanel statusPanel;
    /**
     * Progress bar beside statusField, hidden at start and exposed through getProgressBar. It is a
     * different object from BackCall.progressBar, which the constructor creates separately.
     */
    private JProgressBar progressBar;
    private JScrollPane treeScrollPane;
    private JPopupMenu.Separator fileSeparatorA;
    private JPopupMenu.Separator fileSeparatorB;
    private JPopupMenu.Separator helpSeparator;
    private JToolBar.Separator toolSeparatorE;
    private JToolBar.Separator toolSeparatorC;
    private JToolBar.Separator toolSeparatorB;
    private JToolBar.Separator toolSeparatorA;
    private JToolBar.Separator toolSeparatorD;
    private JToolBar.Separator toolSeparatorF;
    private JToolBar toolBar;
    /**
     * Fixed tree of project sections built in initComponents. synchronizeQuotes and
     * selectInstallDirectory re-expand it through setTreeExpanded after setting the quote folder.
     */
    private JTree projectTree;

    /**
     * Loads the icons first, because initComponents passes these fields to setIcon and would
     * otherwise pass null. It then builds the widgets, configures the tree, publishes this frame
     * through BackCall, restores the window bounds and runs the start-up checks. Outside silent
     * mode it finally shows the frame and opens the analysis view without error dialogs.
     */
    public JIhmMain() {
        // Each icon is loaded, copied into a BufferedImage and scaled by AppState.scaleWithC. The
        // second assignment replaces the raw icon with the scaled one, and the same two steps
        // repeat for every icon below.
        resultIcon = new ImageIcon(this.getClass().getResource("/gen/images/resul.gif"));
        resultIcon = toImageIcon(toBufferedImage(resultIcon.getImage()));
        resultVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/resulVisit.gif"));
        resultVisitedIcon = toImageIcon(toBufferedImage(resultVisitedIcon.getImage()));
        memoIcon = new ImageIcon(this.getClass().getResource("/gen/images/memo.gif"));
        memoIcon = toImageIcon(toBufferedImage(memoIcon.getImage()));
        excelIcon = new ImageIcon(this.getClass().getResource("/gen/images/excel.gif"));
        excelIcon = toImageIcon(toBufferedImage(excelIcon.getImage()));
        excelVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/excelVisit.gif"));
        excelVisitedIcon = toImageIcon(toBufferedImage(excelVisitedIcon.getImage()));
        chartIcon = new ImageIcon(this.getClass().getResource("/gen/images/graphiques.gif"));
        chartIcon = toImageIcon(toBufferedImage(chartIcon.getImage()));
        updateGreenIcon = new ImageIcon(this.getClass().getResource("/gen/images/majVert.gif"));
        updateGreenIcon = toImageIcon(toBufferedImage(updateGreenIcon.getImage()));
        updateRedIcon = new ImageIcon(this.getClass().getResource("/gen/images/majRouge.gif"));
        updateRedIcon = toImageIcon(toBufferedImage(updateRedIcon.getImage()));
        updateWhiteIcon = new ImageIcon(this.getClass().getResource("/gen/images/majBlanc.gif"));
        updateWhiteIcon = toImageIcon(toBufferedImage(updateWhiteIcon.getImage()));
        updateVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/majVisit.gif"));
        updateVisitedIcon = toImageIcon(toBufferedImage(updateVisitedIcon.getImage()));
        searchIcon = new ImageIcon(this.getClass().getResource("/gen/images/loupe.gif"));
        searchIcon = toImageIcon(toBufferedImage(searchIcon.getImage()));
        searchVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/loupeVisit.gif"));
        searchVisitedIcon = toImageIcon(toBufferedImage(searchVisitedIcon.getImage()));
        clearIcon = new ImageIcon(this.getClass().getResource("/gen/images/effacer.gif"));
        clearIcon = toImageIcon(toBufferedImage(clearIcon.getImage()));
        clearVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/effacerVisit.gif"));
        clearVisitedIcon = toImageIcon(toBufferedImage(clearVisitedIcon.getImage()));
        initVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/initVisit.gif"));
        initVisitedIcon = toImageIcon(toBufferedImage(initVisitedIcon.getImage()));
        initIcon = new ImageIcon(this.getClass().getResource("/gen/images/init.gif"));
        initIcon = toImageIcon(toBufferedImage(initIcon.getImage()));
        analyseIcon = new ImageIcon(this.getClass().getResource("/gen/images/analyse.gif"));
        analyseIcon = toImageIcon(toBufferedImage(analyseIcon.getImage()));
        analyseVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/analyseVisit.gif"));
        analyseVisitedIcon = toImageIcon(toBufferedImage(analyseVisitedIcon.getImage()));
        chartVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/graphiconVisit.gif"));
        chartVisitedIcon = toImageIcon(toBufferedImage(chartVisitedIcon.getImage()));
        closeIcon = new ImageIcon(this.getClass().getResource("/gen/images/fermer.gif"));
        closeIcon = toImageIcon(toBufferedImage(closeIcon.getImage()));

        checkIcon = new ImageIcon(this.getClass().getResource("/gen/images/check.gif"));
        checkIcon = toImageIcon(toBufferedImage(checkIcon.getImage()));
        uncheckIcon = new ImageIcon(this.getClass().getResource("/gen/images/uncheck.gif"));
        uncheckIcon = toImageIcon(toBufferedImage(uncheckIcon.getImage()));
        paramIcon = new ImageIcon(this.getClass().getResource("/gen/images/param.gif"));
        paramIcon = toImageIcon(toBufferedImage(paramIcon.getImage()));
        mergeIcon = new ImageIcon(this.getClass().getResource("/gen/images/fusion.gif"));
        mergeIcon = toImageIcon(toBufferedImage(mergeIcon.getImage()));
        backtestingIcon = new ImageIcon(this.getClass().getResource("/gen/images/backtesting.gif"));
        backtestingIcon = toImageIcon(toBufferedImage(backtestingIcon.getImage()));
        infoIcon = new ImageIcon(this.getClass().getResource("/gen/images/info32.gif"));
        infoIcon = toImageIcon(toBufferedImage(infoIcon.getImage()));
        errorIcon = new ImageIcon(this.getClass().getResource("/gen/images/erreur32.gif"));
        errorIcon = toImageIcon(toBufferedImage(errorIcon.getImage()));
        logoIcon = new ImageIcon(this.getClass().getResource("/gen/images/logoIBT.gif"));
        logoIcon = toImageIcon(toBufferedImage(logoIcon.getImage()));
        // AppState.defaultLabel holds the logo's resource path; from it a scaled Image for the
        // window icon and a scaled ImageIcon are built.
        AppState.defaultLabel = "/gen/images/IcoIhmAppli64.gif";
        BufferedImage appImage = toBufferedImage(new ImageIcon(this.getClass().getResource(AppState.defaultLabel)).getImage());
        // Scaled with the three-argument scaleImage and kept as a plain Image, the type
        // setIconImage takes further down. AppState.defaultIcon below holds the same picture as an
        // ImageIcon.
        AppState.logoImage = scaleImage(appImage, AppState.scaleWithC(appImage.getWidth()), AppState.scaleWithC(appImage.getHeight()));
        AppState.defaultIcon = toImageIcon(toBufferedImage(new ImageIcon(this.getClass().getResource(AppState.defaultLabel)).getImage()));
        dateGreenIcon = new ImageIcon(this.getClass().getResource("/gen/images/dateVert.gif"));
        dateGreenIcon = toImageIcon(toBufferedImage(dateGreenIcon.getImage()));
        dateRedIcon = new ImageIcon(this.getClass().getResource("/gen/images/dateRouge.gif"));
        dateRedIcon = toImageIcon(toBufferedImage(dateRedIcon.getImage()));
        createIcon = new ImageIcon(this.getClass().getResource("/gen/images/creer.gif"));
        createIcon = toImageIcon(toBufferedImage(createIcon.getImage()));
        openIcon = new ImageIcon(this.getClass().getResource("/gen/images/ouvrir.gif"));
        openIcon = toImageIcon(toBufferedImage(openIcon.getImage()));
        saveIcon = new ImageIcon(this.getClass().getResource("/gen/images/enregistrer.gif"));
        saveIcon = toImageIcon(toBufferedImage(saveIcon.getImage()));
        deleteIcon = new ImageIcon(this.getClass().getResource("/gen/images/suppr.gif"));
        deleteIcon = toImageIcon(toBufferedImage(deleteIcon.getImage()));
        deleteGreenIcon = new ImageIcon(this.getClass().getResource("/gen/images/deleteVert.gif"));
        deleteGreenIcon = toImageIcon(toBufferedImage(deleteGreenIcon.getImage()));
        deleteRedIcon = new ImageIcon(this.getClass().getResource("/gen/images/deleteRouge.gif"));
        deleteRedIcon = toImageIcon(toBufferedImage(deleteRedIcon.getImage()));
        historyIcon = new ImageIcon(this.getClass().getResource("/gen/images/historique.gif"));
        historyIcon = toImageIcon(toBufferedImage(historyIcon.getImage()));
        updateIcon = new ImageIcon(this.getClass().getResource("/gen/images/maj.gif"));
        updateIcon = toImageIcon(toBufferedImage(updateIcon.getImage()));
        validateIcon = new ImageIcon(this.getClass().getResource("/gen/images/Valider.gif"));
        validateIcon = toImageIcon(toBufferedImage(validateIcon.getImage()));
        warningIcon = new ImageIcon(this.getClass().getResource("/gen/images/warning.gif"));
        warningIcon = toImageIcon(toBufferedImage(warningIcon.getImage()));
        helpIcon = new ImageIcon(this.getClass().getResource("/gen/images/help32.gif"));
        helpIcon = toImageIcon(toBufferedImage(helpIcon.getImage()));
        multiIcon = new ImageIcon(this.getClass().getResource("/gen/images/multi.gif"));
        multiIcon = toImageIcon(toBufferedImage(multiIcon.getImage()));
        pauseIcon = new ImageIcon(this.getClass().getResource("/gen/images/pause.gif"));
        pauseIcon = toImageIcon(toBufferedImage(pauseIcon.getImage()));
        trashIcon = new ImageIcon(this.getClass().getResource("/gen/images/trash.gif"));
        trashIcon = toImageIcon(toBufferedImage(trashIcon.getImage()));
        quotesIcon = new ImageIcon(this.getClass().getResource("/gen/images/cotations.gif"));
        quotesIcon = toImageIcon(toBufferedImage(quotesIcon.getImage()));
        guideIcon = new ImageIcon(this.getClass().getResource("/gen/images/guide.gif"));
        guideIcon = toImageIcon(toBufferedImage(guideIcon.getImage()));
        manualIcon = new ImageIcon(this.getClass().getResource("/gen/images/manuel.gif"));
        manualIcon = toImageIcon(toBufferedImage(manualIcon.getImage()));
        forumIcon = new ImageIcon(this.getClass().getResource("/gen/images/forum.gif"));
        forumIcon = toImageIcon(toBufferedImage(forumIcon.getImage()));
        aboutIcon = new ImageIcon(this.getClass().getResource("/gen/images/apropos.gif"));
        aboutIcon = toImageIcon(toBufferedImage(aboutIcon.getImage()));
        // Created before initComponents and stored in BackCall; closeWindow disposes it and clears
        // the reference.
        BackCall.progressBar = new JIhmBar(true);
        initComponents();
        // ToolTipManager is one shared instance, so these delays apply to every window of the
        // application: 8 s before a tip hides, 60 ms before it appears, 40 ms to reshow while
        // moving between components. initComponents sets the same values.
        ToolTipManager.sharedInstance().registerComponent((JComponent) this.getContentPane());
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        // The desktop pane goes into BackCall so code outside this class can reach it. Its beige
        // comes from BacktestAnalysisLoader, like the tree's.
        desktopPane.setBackground(BacktestAnalysisLoader.colorBeige);
        BackCall.desktopPane = desktopPane;

        JIhmMain frame = this;
        ToolTipManager.sharedInstance().registerComponent(frame.projectTree);
        // JTree only shows per-row tooltips once registered with ToolTipManager, which the line
        // above does. The renderer is built with a reference to this frame.
        frame.projectTree.setCellRenderer(new ProjectTreeCellRenderer(frame));
        frame.projectTree.setShowsRootHandles(true);
        frame.projectTree.setExpandsSelectedPaths(true);
        frame.projectTree.setBackground(BacktestAnalysisLoader.colorBeige);
        frame.projectTree.setBorder(null);
        frame.projectTree.repaint();
        setTreeExpanded(frame.projectTree, true);
        // Static methods here go through BackCall.mainFrame, so they can run only from this point
        // on; startAnalysis below already relies on it.
        BackCall.mainFrame = this;
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        toolSeparatorA.setVisible(true);

        BackCall.mainFrame.repaint();
        setTreeExpanded(projectTree, true);
        setExtendedState(Frame.MAXIMIZED_BOTH);
        if (AppState.logoImage != null) {
            BackCall.mainFrame.setIconImage(AppState.logoImage);
        }
        // The status text and progress bar start hidden; the public getters let other code show
        // them.
        BackCall.mainFrame.statusField.setVisible(false);
        BackCall.mainFrame.progressBar.setVisible(false);
        // The current analysis file is handed to BackCall.openProject before any window opens, the
        // same call each dialog opener makes.
        BackCall.openProject(BackCall.analysisFile);
        // The project file filter is built with this frame, so it can only be created here;
        // setupFileChooser reads it.
        fileFilter = new ProjectFileFilter(this);
        // The frame starts at the full usable screen area, then a saved size wins. Example: saved
        // 1280 x 720 at (-8, 0) gives a 1280 x 720 frame at the default location, because a
        // negative x fails the location test.
        maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        setSize(maxBounds.width, maxBounds.height);
        // A width or height of 0 or less means no size was saved, so the screen-sized bounds stay.
        if (BackCall.getMainWidth() > 0 && BackCall.getMainHeight() > 0) {
            setSize(BackCall.getMainWidth(), BackCall.getMainHeight());
            if (BackCall.getMainX() >= 0 && BackCall.getMainY() >= 0) {
                setLocation(BackCall.getMainX(), BackCall.getMainY());
            }
        }
        // Both checks run while the frame is still hidden.
        BackCall.checkLicense();
        BacktestExporter.checkUpdate();
        // Silent mode builds the frame and its state but never shows it or starts an analysis.
        if (AppState.silentMode) {
            return;
        }
        BackCall.mainFrame.setVisible(true);
        // false suppresses the dialogs about missing quotes or a missing project at start-up;
        // startAnalysis simply returns in those cases.
        BackCall.mainFrame.startAnalysis(false);
    }

    /**
     * Rebuilds every icon field as the constructor does, except the logo, which goes through the
     * one-argument scaleImage. Only the fields change: buttons and menu items keep the ImageIcon
     * objects they got in initComponents until setIcon is called again.
     */
    private void reloadIcons() {
        this.resultIcon = new ImageIcon(this.getClass().getResource("/gen/images/resul.gif"));
        this.resultIcon = this.toImageIcon(this.toBufferedImage(this.resultIcon.getImage()));
        this.resultVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/resulVisit.gif"));
        this.resultVisitedIcon = this.toImageIcon(this.toBufferedImage(this.resultVisitedIcon.getImage()));
        this.memoIcon = new ImageIcon(this.getClass().getResource("/gen/images/memo.gif"));
        this.memoIcon = this.toImageIcon(this.toBufferedImage(this.memoIcon.getImage()));
        this.excelIcon = new ImageIcon(this.getClass().getResource("/gen/images/excel.gif"));
        this.excelIcon = this.toImageIcon(this.toBufferedImage(this.excelIcon.getImage()));
        this.excelVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/excelVisit.gif"));
        this.excelVisitedIcon = this.toImageIcon(this.toBufferedImage(this.excelVisitedIcon.getImage()));
        this.chartIcon = new ImageIcon(this.getClass().getResource("/gen/images/graphiques.gif"));
        this.chartIcon = this.toImageIcon(this.toBufferedImage(this.chartIcon.getImage()));
        this.updateGreenIcon = new ImageIcon(this.getClass().getResource("/gen/images/majVert.gif"));
        this.updateGreenIcon = this.toImageIcon(this.toBufferedImage(this.updateGreenIcon.getImage()));
        this.updateRedIcon = new ImageIcon(this.getClass().getResource("/gen/images/majRouge.gif"));
        this.updateRedIcon = this.toImageIcon(this.toBufferedImage(this.updateRedIcon.getImage()));
        this.updateWhiteIcon = new ImageIcon(this.getClass().getResource("/gen/images/majBlanc.gif"));
        this.updateWhiteIcon = this.toImageIcon(this.toBufferedImage(this.updateWhiteIcon.getImage()));
        this.updateVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/majVisit.gif"));
        this.updateVisitedIcon = this.toImageIcon(this.toBufferedImage(this.updateVisitedIcon.getImage()));
        this.searchIcon = new ImageIcon(this.getClass().getResource("/gen/images/loupe.gif"));
        this.searchIcon = this.toImageIcon(this.toBufferedImage(this.searchIcon.getImage()));
        this.searchVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/loupeVisit.gif"));
        this.searchVisitedIcon = this.toImageIcon(this.toBufferedImage(this.searchVisitedIcon.getImage()));
        this.clearIcon = new ImageIcon(this.getClass().getResource("/gen/images/effacer.gif"));
        this.clearIcon = this.toImageIcon(this.toBufferedImage(this.clearIcon.getImage()));
        this.clearVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/effacerVisit.gif"));
        this.clearVisitedIcon = this.toImageIcon(this.toBufferedImage(this.clearVisitedIcon.getImage()));
        this.initVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/initVisit.gif"));
        this.initVisitedIcon = this.toImageIcon(this.toBufferedImage(this.initVisitedIcon.getImage()));
        this.initIcon = new ImageIcon(this.getClass().getResource("/gen/images/init.gif"));
        this.initIcon = this.toImageIcon(this.toBufferedImage(this.initIcon.getImage()));
        this.analyseIcon = new ImageIcon(this.getClass().getResource("/gen/images/analyse.gif"));
        this.analyseIcon = this.toImageIcon(this.toBufferedImage(this.analyseIcon.getImage()));
        this.analyseVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/analyseVisit.gif"));
        this.analyseVisitedIcon = this.toImageIcon(this.toBufferedImage(this.analyseVisitedIcon.getImage()));
        this.chartVisitedIcon = new ImageIcon(this.getClass().getResource("/gen/images/graphiconVisit.gif"));
        this.chartVisitedIcon = this.toImageIcon(this.toBufferedImage(this.chartVisitedIcon.getImage()));
        this.closeIcon = new ImageIcon(this.getClass().getResource("/gen/images/fermer.gif"));
        this.closeIcon = this.toImageIcon(this.toBufferedImage(this.closeIcon.getImage()));

        this.checkIcon = new ImageIcon(this.getClass().getResource("/gen/images/check.gif"));
        this.checkIcon = this.toImageIcon(this.toBufferedImage(this.checkIcon.getImage()));
        this.uncheckIcon = new ImageIcon(this.getClass().getResource("/gen/images/uncheck.gif"));
        this.uncheckIcon = this.toImageIcon(this.toBufferedImage(this.uncheckIcon.getImage()));
        this.paramIcon = new ImageIcon(this.getClass().getResource("/gen/images/param.gif"));
        this.paramIcon = this.toImageIcon(this.toBufferedImage(this.paramIcon.getImage()));
        this.mergeIcon = new ImageIcon(this.getClass().getResource("/gen/images/fusion.gif"));
        this.mergeIcon = this.toImageIcon(this.toBufferedImage(this.mergeIcon.getImage()));
        this.backtestingIcon = new ImageIcon(this.getClass().getResource("/gen/images/backtesting.gif"));
        this.backtestingIcon = this.toImageIcon(this.toBufferedImage(this.backtestingIcon.getImage()));
        this.infoIcon = new ImageIcon(this.getClass().getResource("/gen/images/info32.gif"));
        this.infoIcon = this.toImageIcon(this.toBufferedImage(this.infoIcon.getImage()));
        this.errorIcon = new ImageIcon(this.getClass().getResource("/gen/images/erreur32.gif"));
        this.errorIcon = this.toImageIcon(this.toBufferedImage(this.errorIcon.getImage()));
        this.logoIcon = new ImageIcon(this.getClass().getResource("/gen/images/logoIBT.gif"));
        this.logoIcon = this.toImageIcon(this.toBufferedImage(this.logoIcon.getImage()));
        AppState.defaultLabel = "/gen/images/IcoIhmAppli64.gif";
        AppState.logoImage = this.scaleImage(this.toBufferedImage(new ImageIcon(this.getClass().getResource(AppState.defaultLabel)).getImage()));
        AppState.defaultIcon = this.toImageIcon(this.toBufferedImage(new ImageIcon(this.getClass().getResource(AppState.defaultLabel)).getImage()));
        this.dateGreenIcon = new ImageIcon(this.getClass().getResource("/gen/images/dateVert.gif"));
        this.dateGreenIcon = this.toImageIcon(this.toBufferedImage(this.dateGreenIcon.getImage()));
        this.dateRedIcon = new ImageIcon(this.getClass().getResource("/gen/images/dateRouge.gif"));
        this.dateRedIcon = this.toImageIcon(this.toBufferedImage(this.dateRedIcon.getImage()));
        this.createIcon = new ImageIcon(this.getClass().getResource("/gen/images/creer.gif"));
        this.createIcon = this.toImageIcon(this.toBufferedImage(this.createIcon.getImage()));
        this.openIcon = new ImageIcon(this.getClass().getResource("/gen/images/ouvrir.gif"));
        this.openIcon = this.toImageIcon(this.toBufferedImage(this.openIcon.getImage()));
        this.saveIcon = new ImageIcon(this.getClass().getResource("/gen/images/enregistrer.gif"));
        this.saveIcon = this.toImageIcon(this.toBufferedImage(this.saveIcon.getImage()));
        this.deleteIcon = new ImageIcon(this.getClass().getResource("/gen/images/suppr.gif"));
        this.deleteIcon = this.toImageIcon(this.toBufferedImage(this.deleteIcon.getImage()));
        this.deleteGreenIcon = new ImageIcon(this.getClass().getResource("/gen/images/deleteVert.gif"));
        this.deleteGreenIcon = this.toImageIcon(this.toBufferedImage(this.deleteGreenIcon.getImage()));
        this.deleteRedIcon = new ImageIcon(this.getClass().getResource("/gen/images/deleteRouge.gif"));
        this.deleteRedIcon = this.toImageIcon(this.toBufferedImage(this.deleteRedIcon.getImage()));
        this.historyIcon = new ImageIcon(this.getClass().getResource("/gen/images/historique.gif"));
        this.historyIcon = this.toImageIcon(this.toBufferedImage(this.historyIcon.getImage()));
        this.updateIcon = new ImageIcon(this.getClass().getResource("/gen/images/maj.gif"));
        this.updateIcon = this.toImageIcon(this.toBufferedImage(this.updateIcon.getImage()));
        this.validateIcon = new ImageIcon(this.getClass().getResource("/gen/images/Valider.gif"));
        this.validateIcon = this.toImageIcon(this.toBufferedImage(this.validateIcon.getImage()));
        this.warningIcon = new ImageIcon(this.getClass().getResource("/gen/images/warning.gif"));
        this.warningIcon = this.toImageIcon(this.toBufferedImage(this.warningIcon.getImage()));
        this.helpIcon = new ImageIcon(this.getClass().getResource("/gen/images/help32.gif"));
        this.helpIcon = this.toImageIcon(this.toBufferedImage(this.helpIcon.getImage()));
        this.multiIcon = new ImageIcon(this.getClass().getResource("/gen/images/multi.gif"));
        this.multiIcon = this.toImageIcon(this.toBufferedImage(this.multiIcon.getImage()));
        this.pauseIcon = new ImageIcon(this.getClass().getResource("/gen/images/pause.gif"));
        this.pauseIcon = this.toImageIcon(this.toBufferedImage(this.pauseIcon.getImage()));
        this.trashIcon = new ImageIcon(this.getClass().getResource("/gen/images/trash.gif"));
        this.trashIcon = this.toImageIcon(this.toBufferedImage(this.trashIcon.getImage()));
        this.quotesIcon = new ImageIcon(this.getClass().getResource("/gen/images/cotations.gif"));
        this.quotesIcon = this.toImageIcon(this.toBufferedImage(this.quotesIcon.getImage()));
        this.guideIcon = new ImageIcon(this.getClass().getResource("/gen/images/guide.gif"));
        this.guideIcon = this.toImageIcon(this.toBufferedImage(this.guideIcon.getImage()));
        this.manualIcon = new ImageIcon(this.getClass().getResource("/gen/images/manuel.gif"));
        this.manualIcon = this.toImageIcon(this.toBufferedImage(this.manualIcon.getImage()));
        this.forumIcon = new ImageIcon(this.getClass().getResource("/gen/images/forum.gif"));
        this.forumIcon = this.toImageIcon(this.toBufferedImage(this.forumIcon.getImage()));
        this.aboutIcon = new ImageIcon(this.getClass().getResource("/gen/images/apropos.gif"));
        this.aboutIcon = this.toImageIcon(this.toBufferedImage(this.aboutIcon.getImage()));
    }

    /**
     * Re-applies the tree set-up the constructor performs (renderer bound to this frame, tooltip
     * registration, colour, no border) and re-runs setTreeExpanded. It changes no button.
     */
    private void disableAnalyseButton() {
        JIhmMain frame = this;

        ToolTipManager.sharedInstance().registerComponent(frame.projectTree);
        frame.projectTree.setCellRenderer(new ProjectTreeCellRenderer(frame));
        frame.projectTree.setShowsRootHandles(true);
        frame.projectTree.setExpandsSelectedPaths(true);
        frame.projectTree.setBackground(BacktestAnalysisLoader.colorBeige);
        frame.projectTree.setBorder(null);
        frame.projectTree.repaint();
        setTreeExpanded(frame.projectTree, true);
    }

    /**
     * Reloads the model, then walks the whole tree from the root and lets applyExpansion open or
     * close each node. The walk is needed after each reload, because DefaultTreeModel.reload makes
     * JTree collapse every row below the root.
     */
    public static void setTreeExpanded(JTree tree, boolean expand) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // The leaves' texts come from the renderer: reloaded, the tree measures them anew.
        ((DefaultTreeModel) tree.getModel()).reload();
        applyExpansion(tree, new TreePath(root), true);
    }

    /**
     * Post-order walk: children are handled before their parent, so the parent's own expand or
     * collapse comes last and decides whether its subtree is visible. The name tests rely on the
     * exact node texts built in initComponents, accents included.
     */
    private static void applyExpansion(JTree tree, TreePath path, boolean expand) {
        TreeNode node = (TreeNode) path.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            // Every child is visited, leaves included. A leaf reaches the final expandPath, which
            // JTree ignores for leaves.
            Enumeration enumeration = node.children();
            while (enumeration.hasMoreElements()) {
                TreeNode n = (TreeNode) enumeration.nextElement();
                TreePath p = path.pathByAddingChild(n);
                applyExpansion(tree, p, expand);
            }
        }
        // With expand true, entry, exit and strategy nodes follow BackFileOps.isStepEnabled, and
        // every other node opens.
        if (expand) {
            if (!node.isLeaf()) {
                // Entry and exit nodes follow the enabled state of their strategy step
                if (node.toString().compareTo("Entrées") == 0) {
                    // The parent's name picks the step index: entries use the even indices 0, 2
                    // and 4 for S1, S2 and S3. Each branch returns, so a matched node never
                    // reaches the generic expandPath at the end.
                    if (node.getParent().toString().compareTo("Stratégie S1") == 0) {
                        if (!BackFileOps.isStepEnabled(0)) {
                            tree.collapsePath(path);
                            return;
                        }
                        else {
                            tree.expandPath(path);
                            return;
                        }
                    }
                    else if (node.getParent().toString().compareTo("Stratégie S2") == 0) {
                        if (!BackFileOps.isStepEnabled(2)) {
                            tree.collapsePath(path);
                            return;
                        }
                        else {
                            tree.expandPath(path);
                            return;
                        }
                    }
                    else if (node.getParent().toString().compareTo("Stratégie S3") == 0) {
                        if (!BackFileOps.isStepEnabled(4)) {
                            tree.collapsePath(path);
                            return;
                        }
                        else {
                            tree.expandPath(path);
                            return;
                        }
                    }
                }
                // Exit nodes use the odd indices: 1 for S1, 3 for S2, 5 for S3. An 'Entrées' or
                // 'Sorties' node under any other parent falls through the strategy tests to the
                // generic expandPath.
                if (node.toString().compareTo("Sorties") == 0) {
                    if (node.getParent().toString().compareTo("Stratégie S1") == 0) {
                        if (!BackFileOps.isStepEnabled(1)) {
                            tree.collapsePath(path);
                            return;
                        }
                        else {
                            tree.expandPath(path);
                            return;
                        }
                    }
                    else if (node.getParent().toString().compareTo("Stratégie S2") == 0) {
                        if (!BackFileOps.isStepEnabled(3)) {
                            tree.collapsePath(path);
                            return;
                        }
                        else {
                            tree.expandPath(path);
                            return;
                        }
                    }
                    else if (node.getParent().toString().compareTo("Stratégie S3") == 0) {
                        if (!BackFileOps.isStepEnabled(5)) {
                            tree.collapsePath(path);
                            return;
                        }
                        else {
                            tree.expandPath(path);
                            return;
                        }
                    }
                }
                // A strategy node closes only when both of its steps are off. Example: S2 with
                // step 2 off and step 3 on stays open, showing a closed 'Entrées' row and an open
                // 'Sorties' row.
                if (node.toString().compareTo("Stratégie S1") == 0) {
                    if (!BackFileOps.isStepEnabled(0) && !BackFileOps.isStepEnabled(1)) {
                        tree.collapsePath(path);
                        return;
                    }
                    else {
                        tree.expandPath(path);
                        return;
                    }
                }
                if (node.toString().compareTo("Stratégie S2") == 0) {
                    if (!BackFileOps.isStepEnabled(2) && !BackFileOps.isStepEnabled(3)) {
                        tree.collapsePath(path);
                        return;
                    }
                    else {
                        tree.expandPath(path);
                        return;
                    }
                }
                if (node.toString().compareTo("Stratégie S3") == 0) {
                    if (!BackFileOps.isStepEnabled(4) && !BackFileOps.isStepEnabled(5)) {
                        tree.collapsePath(path);
                        return;
                    }
                    else {
                        tree.expandPath(path);
                        return;
                    }
                }
            }
            // The root, the section nodes and every leaf end here; for a leaf JTree does nothing.
            tree.expandPath(path);
        }
        else {
            // With expand false every node on the walk is collapsed, deepest first.
            tree.collapsePath(path);
        }
    }

    /**
     * Re-enables the file, history and help groups and the parameter, quote and results controls,
     * painting each label black. Unlike enableButtons it leaves busy, backtestingButton and
     * analyseMenu as they are.
     */
    public final void enableMenuItems() {
        this.saveButton.setEnabled(true);
        this.saveButton.setForeground(Color.black);
        this.homeButton.setEnabled(true);
        this.homeButton.setForeground(Color.black);
        this.quitButton.setEnabled(true);
        this.quitButton.setForeground(Color.black);
        this.openButton2.setEnabled(true);
        this.openButton2.setForeground(Color.black);
        this.openButton.setEnabled(true);
        this.openButton.setForeground(Color.black);
        this.deleteButton.setEnabled(true);
        this.deleteButton.setForeground(Color.black);
        this.resultButton.setEnabled(true);
        this.resultButton.setForeground(Color.black);
        this.paramButton.setEnabled(true);
        this.paramButton.setForeground(Color.black);
        this.quotesButton.setEnabled(true);
        this.quotesButton.setForeground(Color.black);
        this.fileMenu.setEnabled(true);
        this.fileMenu.setForeground(Color.black);
        this.paramsMenu.setEnabled(true);
        this.paramsMenu.setForeground(Color.black);
        this.historyMenu.setEnabled(true);
        this.historyMenu.setForeground(Color.black);
        this.aboutButton2.setEnabled(true);
        this.aboutButton2.setForeground(Color.black);
        this.guideButton.setEnabled(true);
        this.guideButton.setForeground(Color.black);
        this.manualButton.setEnabled(true);
        this.manualButton.setForeground(Color.black);
        this.aboutButton.setEnabled(true);
        this.aboutButton.setForeground(Color.black);
        this.helpMenu.setEnabled(true);
        this.helpMenu.setForeground(Color.black);
    }

    /**
     * End of the reading behind an evolution chart: the multi-analysis window, whose controls
     * were locked while its files were read, is given back to the user.
     */
    public final void endProcessing() {
        if (BackCall.multiDialog != null) {
            BackCall.multiDialog.enableControls();
        }
    }

    /**
     * Clears busy and re-enables the analysis group: Analyse and Résultats, the Analyse and
     * Paramètres menus, and the Paramètres and Cotations buttons. With all true it also re-enables
     * the file, history and help controls. showAbout calls enableButtons(true) and then
     * disableButtons(false) to leave only those outer controls on while an analysis grid is open.
     */
    public final void enableButtons(boolean all) {
        busy = false;
        this.backtestingButton.setEnabled(true);
        this.backtestingButton.setForeground(Color.black);
        this.resultButton.setEnabled(true);
        this.resultButton.setForeground(Color.black);
        this.analyseMenu.setEnabled(true);
        this.analyseMenu.setForeground(Color.black);
        this.paramButton.setEnabled(true);
        this.paramButton.setForeground(Color.black);
        this.quotesButton.setEnabled(true);
        this.quotesButton.setForeground(Color.black);
        this.paramsMenu.setEnabled(true);
        this.paramsMenu.setForeground(Color.black);
        // all false leaves the outer controls as they are, so a caller that disabled with true
        // must pass true here to get them back.
        if (all) {
            this.homeButton.setEnabled(true);
            this.homeButton.setForeground(Color.black);
            this.quitButton.setEnabled(true);
            this.quitButton.setForeground(Color.black);
            this.openButton2.setEnabled(true);
            this.openButton2.setForeground(Color.black);
            this.openButton.setEnabled(true);
            this.openButton.setForeground(Color.black);
            this.deleteButton.setEnabled(true);
            this.deleteButton.setForeground(Color.black);
            this.fileMenu.setEnabled(true);
            this.fileMenu.setForeground(Color.black);
            this.historyMenu.setEnabled(true);
            this.historyMenu.setForeground(Color.black);
            this.aboutButton2.setEnabled(true);
            this.aboutButton2.setForeground(Color.black);
            this.helpMenu.setEnabled(true);
            this.helpMenu.setForeground(Color.black);
            this.guideButton.setEnabled(true);
            this.guideButton.setForeground(Color.black);
            this.manualButton.setEnabled(true);
            this.manualButton.setForeground(Color.black);
            this.aboutButton.setEnabled(true);
            this.aboutButton.setForeground(Color.black);
            this.saveButton.setEnabled(true);
            this.saveButton.setForeground(Color.black);
        }
    }

    /**
     * Greys the same controls enableMenuItems turns on, painting labels with
     * BacktestAnalysisLoader.colorGrey140. busy stays unchanged, so code testing it still sees the
     * frame as free.
     */
    public final void disableMenuItems() {
        this.saveButton.setEnabled(false);
        this.saveButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.homeButton.setEnabled(false);
        this.homeButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.quitButton.setEnabled(false);
        this.quitButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.openButton.setEnabled(false);
        this.openButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.deleteButton.setEnabled(false);
        this.deleteButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.openButton2.setEnabled(false);
        this.openButton2.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.resultButton.setEnabled(false);
        this.resultButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.paramButton.setEnabled(false);
        this.paramButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.quotesButton.setEnabled(false);
        this.quotesButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.fileMenu.setEnabled(false);
        this.fileMenu.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.paramsMenu.setEnabled(false);
        this.paramsMenu.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.historyMenu.setEnabled(false);
        this.historyMenu.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.aboutButton2.setEnabled(false);
        this.aboutButton2.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.guideButton.setEnabled(false);
        this.guideButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.manualButton.setEnabled(false);
        this.manualButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.aboutButton.setEnabled(false);
        this.aboutButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.helpMenu.setEnabled(false);
        this.helpMenu.setForeground(BacktestAnalysisLoader.colorGrey140);
    }

    /**
     * Greys quitButton2, the Quitter button, which the other disable methods never touch.
     */
    private void disableResultButton() {
        this.quitButton2.setEnabled(false);
        this.quitButton2.setForeground(BacktestAnalysisLoader.colorGrey140);
    }

    /**
     * Sets busy and greys the analysis group. With all true it also greys the file, history and
     * help controls and the save button. quitButton2 stays enabled in both cases.
     */
    public final void disableButtons(boolean all) {
        busy = true;
        this.backtestingButton.setEnabled(false);
        this.backtestingButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.resultButton.setEnabled(false);
        this.resultButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.analyseMenu.setEnabled(false);
        this.analyseMenu.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.paramButton.setEnabled(false);
        this.paramButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.quotesButton.setEnabled(false);
        this.quotesButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        this.paramsMenu.setEnabled(false);
        this.paramsMenu.setForeground(BacktestAnalysisLoader.colorGrey140);
        if (all) {
            this.homeButton.setEnabled(false);
            this.homeButton.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.quitButton.setEnabled(false);
            this.quitButton.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.openButton.setEnabled(false);
            this.openButton.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.deleteButton.setEnabled(false);
            this.deleteButton.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.openButton2.setEnabled(false);
            this.openButton2.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.fileMenu.setEnabled(false);
            this.fileMenu.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.historyMenu.setEnabled(false);
            this.historyMenu.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.aboutButton2.setEnabled(false);
            this.aboutButton2.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.guideButton.setEnabled(false);
            this.guideButton.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.manualButton.setEnabled(false);
            this.manualButton.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.aboutButton.setEnabled(false);
            this.aboutButton.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.helpMenu.setEnabled(false);
            this.helpMenu.setForeground(BacktestAnalysisLoader.colorGrey140);
            this.saveButton.setEnabled(false);
            this.saveButton.setForeground(BacktestAnalysisLoader.colorGrey140);
        }
    }

    /**
     * Reads the public busy flag that disableButtons sets and enableButtons clears.
     */
    private static boolean isBusy() {
        return busy;
    }

    public final JTree getProjectTree() {
        return this.projectTree;
    }

    private void setProjectTree(JTree tree) {
        this.projectTree = tree;
    }

    /**
     * Returns quitButton2, the toolbar's Quitter button, not quitButton, which is Purger.
     */
    private JButton getQuitButton() {
        return this.quitButton2;
    }

    private JButton getSaveButton() {
        return this.saveButton;
    }

    /**
     * Creates every widget, wires each button and menu item to its action, builds the fixed
     * project tree and lays out the toolbar, desktop pane and status strip with GroupLayout. It
     * reads the icon fields, which is why the constructor loads them first.
     */
    private void initComponents() {

        this.toolBar = new JToolBar();
        this.openButton = new StyledButton("Ouvrir");
        this.openButton2 = new StyledButton("Ouvrir");
        this.saveButton = new StyledButton("Enregistrer");
        this.deleteButton = new StyledButton("Supprimer");
        this.toolSeparatorA = new JToolBar.Separator();
        this.homeButton = new StyledButton("Home");
        this.quitButton = new StyledButton("Quitter");
        this.toolSeparatorB = new JToolBar.Separator();
        this.backtestingButton = new StyledButton("Backtesting");
        this.resultButton = new StyledButton("Résultats");
        this.toolSeparatorC = new JToolBar.Separator();
        this.paramButton = new StyledButton("Paramètres");
        this.quotesButton = new StyledButton("Cotations");
        this.toolSeparatorD = new JToolBar.Separator();
        this.guideButton = new StyledButton("Guide");
        this.manualButton = new StyledButton("A propos...");
        this.aboutButton = new StyledButton("A propos...");
        this.aboutButton2 = new StyledButton("A propos...");
        this.toolSeparatorE = new JToolBar.Separator();
        this.quitButton2 = new StyledButton("Quitter");
        this.toolSeparatorF = new JToolBar.Separator();
        this.desktopPane = new JDesktopPane();
        this.treeScrollPane = new JScrollPane();

        this.projectTree = new JTree();

        this.statusPanel = new JPanel();
        this.statusField = new JTextField();
        this.progressBar = new JProgressBar();
        this.menuBar = new JMenuBar();
        this.fileMenu = new JMenu();
        this.createItem = new JMenuItem();
        this.openItem = new JMenuItem();
        this.fileSeparatorA = new JPopupMenu.Separator();
        this.saveItem = new JMenuItem();
        this.deleteItem = new JMenuItem();
        this.fileSeparatorB = new JPopupMenu.Separator();
        this.quitItem = new JMenuItem();
        this.historyMenu = new JMenu();
        this.showHistoryItem = new JMenuItem();
        this.purgeItem = new JMenuItem();
        this.analyseMenu = new JMenu();
        this.analyseItem = new JMenuItem();
        this.multiAnalyseItem = new JMenuItem();
        this.resultItem = new JMenuItem();
        this.paramsMenu = new JMenu();
        this.paramItem = new JMenuItem();
        this.quotesItem = new JMenuItem();
        this.helpMenu = new JMenu();
        this.guideItem = new JMenuItem();
        this.manualItem = new JMenuItem();
        this.forumItem = new JMenuItem();
        this.helpSeparator = new JPopupMenu.Separator();
        this.aboutItem = new JMenuItem();

        // The close box does nothing by itself. windowClosing below routes the request to
        // closeWindow, which can refuse it through confirmInterrupt and otherwise exits the JVM
        // itself.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setBackground(new java.awt.Color(200, 221, 242));
        this.setName("frameMain"); // NOI18N
        // Moves and resizes are recorded only while BackCall.windowState is 0 (normal), so a
        // maximized frame does not overwrite the normal-state bounds that onWindowStateChanged
        // restores.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent evt) {
                saveWindowLocation();
            }

            @Override
            public void componentResized(ComponentEvent evt) {
                saveWindowSize();
            }
        });
        // Keeps BackCall.windowState current; the move and resize handlers above test it.
        this.addWindowStateListener(new WindowStateListener() {
            @Override
            public void windowStateChanged(WindowEvent evt) {
                onWindowStateChanged(evt);
            }
        });
        // Iconifying saves the current bounds into BackCall's main values, and deiconifying
        // applies them again with the constructor's tests: positive size, non-negative location.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                onCloseWindow();
            }

            @Override
            public void windowDeiconified(WindowEvent evt) {
                restoreWindowBounds();
            }

            @Override
            public void windowIconified(WindowEvent evt) {
                saveWindowBounds();
            }
        });

        // Toolbar in light blue (200, 221, 242). setEnabled(false) on the toolbar does not reach
        // its buttons, which keep their own enabled state.
        this.toolBar.setBackground(new java.awt.Color(200, 221, 242));
        this.toolBar.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        this.toolBar.setRollover(true);
        this.toolBar.setEnabled(false);
        this.toolBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
            }
        });


        // Shows 'Créer' with the create icon and opens the project creation dialog through
        // openCreate.
        this.openButton.setBackground(new java.awt.Color(200, 221, 242));
        this.openButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.openButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/creer.gif"))); // NOI18N
        this.openButton.setIcon(this.createIcon);
        this.openButton.setText("Créer");
        this.openButton.setToolTipText("Créer un projet");
        // Toolbar buttons are not focusable, so a click does not take focus from the internal
        // frame in use; the text sits centred under the icon.
        this.openButton.setFocusable(false);
        this.openButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.openButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.openButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openCreate();
            }
        });
        this.toolBar.add(this.openButton);

        // Opens an existing project through openProject.
        this.openButton2.setBackground(new java.awt.Color(200, 221, 242));
        this.openButton2.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.openButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/ouvrir.gif"))); // NOI18N
        this.openButton2.setIcon(this.openIcon);
        this.openButton2.setText("Ouvrir");
        this.openButton2.setToolTipText("Ouvrir un projet");
        this.openButton2.setFocusable(false);
        this.openButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        this.openButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.openButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openProject();
            }
        });
        this.toolBar.add(this.openButton2);

        // Labelled 'Enreg. sous...' and wired to openPreferences, which builds a SaveProjectFrame.
        this.saveButton.setBackground(new java.awt.Color(200, 221, 242));
        this.saveButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/enregistrer.gif"))); // NOI18N
        this.saveButton.setIcon(this.saveIcon);
        this.saveButton.setText("Enreg. sous...");
        this.saveButton.setToolTipText("Enregistrer un projet sous un autre nom");
        this.saveButton.setFocusable(false);
        this.saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openPreferences();
            }
        });
        this.toolBar.add(this.saveButton);

        // Deletes a project through openDelete.
        this.deleteButton.setBackground(new java.awt.Color(200, 221, 242));
        this.deleteButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/suppr.gif"))); // NOI18N
        this.deleteButton.setIcon(this.deleteIcon);
        this.deleteButton.setText("Supprimer");
        this.deleteButton.setToolTipText("Supprimer un projet");
        this.deleteButton.setFocusable(false);
        this.deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openDelete();
            }
        });
        this.toolBar.add(this.deleteButton);

        // Toolbar separators are 2 x 40 with an etched border; this first one is the only one made
        // opaque.
        this.toolSeparatorA.setBorder(BorderFactory.createEtchedBorder());
        this.toolSeparatorA.setOpaque(true);
        this.toolSeparatorA.setSeparatorSize(new java.awt.Dimension(2, 40));
        this.toolBar.add(this.toolSeparatorA);

        // Labelled 'Historique' and wired to openGuide, which opens HistoryDialog.
        this.homeButton.setBackground(new java.awt.Color(200, 221, 242));
        this.homeButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.homeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/historique.gif"))); // NOI18N
        this.homeButton.setIcon(this.historyIcon);
        this.homeButton.setText("Historique");
        this.homeButton.setToolTipText("Historique des raccourcis de projet");
        this.homeButton.setFocusable(false);
        this.homeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.homeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.homeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openGuide();
            }
        });
        this.toolBar.add(this.homeButton);

        // Labelled 'Purger' and wired to purgeHistory, which asks for confirmation before deleting
        // the files of the history folder.
        this.quitButton.setBackground(new java.awt.Color(200, 221, 242));
        this.quitButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.quitButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/trash.gif"))); // NOI18N
        this.quitButton.setIcon(this.trashIcon);
        this.quitButton.setText("Purger");
        this.quitButton.setToolTipText("Purge des raccourcis de projet");
        this.quitButton.setFocusable(false);
        this.quitButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.quitButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.quitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                purgeHistory();
            }
        });
        this.toolBar.add(this.quitButton);

        this.toolSeparatorB.setBorder(BorderFactory.createEtchedBorder());
        this.toolSeparatorB.setSeparatorSize(new java.awt.Dimension(2, 40));
        this.toolBar.add(this.toolSeparatorB);

        // Labelled 'Analyse'. startAnalysis(true) shows a dialog when quotes or the project are
        // missing.
        this.backtestingButton.setBackground(new java.awt.Color(200, 221, 242));
        this.backtestingButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.backtestingButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/analyse.gif"))); // NOI18N
        this.backtestingButton.setIcon(this.analyseIcon);
        this.backtestingButton.setText("Analyse");
        this.backtestingButton.setToolTipText("Analyse du projet");
        this.backtestingButton.setFocusable(false);
        this.backtestingButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.backtestingButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.backtestingButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                startAnalysis(true);
            }
        });
        this.toolBar.add(this.backtestingButton);

        // Labelled 'Résultats'. onResetAnalysis closes any analysis grid, builds the result view
        // and logs a WriteException.
        this.resultButton.setBackground(new java.awt.Color(200, 221, 242));
        this.resultButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.resultButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/resul.gif"))); // NOI18N
        this.resultButton.setIcon(this.resultIcon);
        this.resultButton.setText("Résultats");
        this.resultButton.setToolTipText("Résultats du projet");
        this.resultButton.setFocusable(false);
        this.resultButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.resultButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.resultButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onResetAnalysis();
            }
        });
        this.toolBar.add(this.resultButton);

        this.toolSeparatorC.setBorder(BorderFactory.createEtchedBorder());
        this.toolSeparatorC.setSeparatorSize(new java.awt.Dimension(2, 40));
        this.toolBar.add(this.toolSeparatorC);

        // Opens the standard parameter grid through openParamGrid, which first checks that quotes
        // exist.
        this.paramButton.setBackground(new java.awt.Color(200, 221, 242));
        this.paramButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.paramButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/param.gif"))); // NOI18N
        this.paramButton.setIcon(this.paramIcon);
        this.paramButton.setText("Paramètres");
        this.paramButton.setToolTipText("Paramètres du projet");
        this.paramButton.setFocusable(false);
        this.paramButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.paramButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.paramButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOpenParamGridSafe();
            }
        });
        this.toolBar.add(this.paramButton);

        // Starts quote synchronisation with majMode 1, which asks for the install folder only when
        // no quote date is known yet.
        this.quotesButton.setBackground(new java.awt.Color(200, 221, 242));
        this.quotesButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.quotesButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/cotations.gif"))); // NOI18N
        this.quotesButton.setIcon(this.quotesIcon);
        this.quotesButton.setText("Cotations");
        this.quotesButton.setToolTipText("Cotations du projet");
        this.quotesButton.setFocusable(false);
        this.quotesButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.quotesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.quotesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                synchronizeQuietly();
            }
        });
        this.toolBar.add(this.quotesButton);

        this.toolSeparatorD.setBorder(BorderFactory.createEtchedBorder());
        this.toolSeparatorD.setSeparatorSize(new java.awt.Dimension(2, 40));
        this.toolBar.add(this.toolSeparatorD);

        // Opens the tutorial PDF from the lib folder under the install folder.
        this.guideButton.setBackground(new java.awt.Color(200, 221, 242));
        this.guideButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.guideButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/guide.gif"))); // NOI18N
        this.guideButton.setIcon(this.guideIcon);
        this.guideButton.setText("Guide");
        this.guideButton.setToolTipText("Manuel d'utilisation");
        this.guideButton.setFocusable(false);
        this.guideButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.guideButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.guideButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openTutorial();
            }
        });
        this.toolBar.add(this.guideButton);

        // Labelled 'Manuel'; opens the reference manual PDF.
        this.manualButton.setBackground(new java.awt.Color(200, 221, 242));
        this.manualButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.manualButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/manuel.gif"))); // NOI18N
        this.manualButton.setIcon(this.manualIcon);
        this.manualButton.setText("Manuel");
        this.manualButton.setToolTipText("Manuel de référence");
        this.manualButton.setFocusable(false);
        this.manualButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.manualButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.manualButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openManual();
            }
        });
        this.toolBar.add(this.manualButton);

        // Labelled 'Forum'; opens the forum page under BackCall.quotesSiteUrl.
        this.aboutButton.setBackground(new java.awt.Color(200, 221, 242));
        this.aboutButton.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.aboutButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/forum.gif"))); // NOI18N
        this.aboutButton.setIcon(this.forumIcon);
        this.aboutButton.setText("Forum");
        this.aboutButton.setToolTipText("Forum Backtesting");
        this.aboutButton.setFocusable(false);
        this.aboutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.aboutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.aboutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openForum();
            }
        });
        this.toolBar.add(this.aboutButton);

        // Labelled 'A propos...'. showAbout displays the credit balance and the activation code.
        this.aboutButton2.setBackground(new java.awt.Color(200, 221, 242));
        this.aboutButton2.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.aboutButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/apropos.gif"))); // NOI18N
        this.aboutButton2.setIcon(this.aboutIcon);
        this.aboutButton2.setText("A propos...");
        this.aboutButton2.setToolTipText("Solde des crédits IsoBacktest");
        this.aboutButton2.setFocusable(false);
        this.aboutButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        this.aboutButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.aboutButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showAbout();
            }
        });
        this.toolBar.add(this.aboutButton2);

        this.toolSeparatorE.setBorder(BorderFactory.createEtchedBorder());
        this.toolSeparatorE.setSeparatorSize(new java.awt.Dimension(2, 40));
        this.toolBar.add(this.toolSeparatorE);

        // The Quitter button. onCloseWindowSafe runs closeWindow and logs a WriteException.
        this.quitButton2.setBackground(new java.awt.Color(200, 221, 242));
        this.quitButton2.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.quitButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/fermer.gif"))); // NOI18N
        this.quitButton2.setIcon(this.closeIcon);
        this.quitButton2.setText("Quitter");
        this.quitButton2.setToolTipText("Quitter IsoBacktest");
        this.quitButton2.setFocusable(false);
        this.quitButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        this.quitButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.quitButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCloseWindowSafe();
            }
        });
        this.toolBar.add(this.quitButton2);

        this.toolSeparatorF.setBorder(BorderFactory.createEtchedBorder());
        this.toolSeparatorF.setSeparatorSize(new java.awt.Dimension(2, 40));
        this.toolBar.add(this.toolSeparatorF);

        this.desktopPane.setBackground(BacktestAnalysisLoader.colorBeige);

        // Neither scroll bar is shown, so the tree appears within the fixed bounds set below.
        this.treeScrollPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.treeScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        this.treeScrollPane.setHorizontalScrollBar(null);

        this.projectTree.setBackground(BacktestAnalysisLoader.colorBeige);
        // Bold (style 1) at the scaled size of 11.
        this.projectTree.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11))); // NOI18N

        // project tree
        DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("Backtesting");
        // Each section holds one 'fichier' placeholder leaf. The strategy names and the 'Entrées'
        // and 'Sorties' texts must stay identical to the strings tested in applyExpansion, or
        // those nodes lose their step-based expansion.
        DefaultMutableTreeNode nodeProject = new DefaultMutableTreeNode("Projet");
        nodeProject.add(new DefaultMutableTreeNode("fichier"));
        treeRoot.add(nodeProject);
        DefaultMutableTreeNode nodeQuotes = new DefaultMutableTreeNode("Cotations");
        nodeQuotes.add(new DefaultMutableTreeNode("fichier"));
        treeRoot.add(nodeQuotes);
        DefaultMutableTreeNode nodeIsoBourse = new DefaultMutableTreeNode("IsoBourse");
        nodeIsoBourse.add(new DefaultMutableTreeNode("fichier"));
        treeRoot.add(nodeIsoBourse);
        DefaultMutableTreeNode nodeIsoBacktest = new DefaultMutableTreeNode("IsoBacktest");
        nodeIsoBacktest.add(new DefaultMutableTreeNode("fichier"));
        treeRoot.add(nodeIsoBacktest);
        DefaultMutableTreeNode nodeAnalysis = new DefaultMutableTreeNode("Analyse");
        nodeAnalysis.add(new DefaultMutableTreeNode("fichier"));
        treeRoot.add(nodeAnalysis);
        DefaultMutableTreeNode nodeParams = new DefaultMutableTreeNode("Paramètres");
        nodeParams.add(new DefaultMutableTreeNode("fichier"));
        treeRoot.add(nodeParams);
        DefaultMutableTreeNode strategyS1 = new DefaultMutableTreeNode("Stratégie S1");
        DefaultMutableTreeNode strategyS1Entrees = new DefaultMutableTreeNode("Entrées");
        strategyS1Entrees.add(new DefaultMutableTreeNode("fichier"));
        strategyS1.add(strategyS1Entrees);
        DefaultMutableTreeNode strategyS1Sorties = new DefaultMutableTreeNode("Sorties");
        strategyS1Sorties.add(new DefaultMutableTreeNode("fichier"));
        strategyS1.add(strategyS1Sorties);
        treeRoot.add(strategyS1);
        DefaultMutableTreeNode strategyS2 = new DefaultMutableTreeNode("Stratégie S2");
        DefaultMutableTreeNode strategyS2Entrees = new DefaultMutableTreeNode("Entrées");
        strategyS2Entrees.add(new DefaultMutableTreeNode("fichier"));
        strategyS2.add(strategyS2Entrees);
        DefaultMutableTreeNode strategyS2Sorties = new DefaultMutableTreeNode("Sorties");
        strategyS2Sorties.add(new DefaultMutableTreeNode("fichier"));
        strategyS2.add(strategyS2Sorties);
        treeRoot.add(strategyS2);
        DefaultMutableTreeNode strategyS3 = new DefaultMutableTreeNode("Stratégie S3");
        DefaultMutableTreeNode strategyS3Entrees = new DefaultMutableTreeNode("Entrées");
        strategyS3Entrees.add(new DefaultMutableTreeNode("fichier"));
        strategyS3.add(strategyS3Entrees);
        DefaultMutableTreeNode strategyS3Sorties = new DefaultMutableTreeNode("Sorties");
        strategyS3Sorties.add(new DefaultMutableTreeNode("fichier"));
        strategyS3.add(strategyS3Sorties);
        treeRoot.add(strategyS3);
        this.projectTree.setModel(new DefaultTreeModel(treeRoot));

        // Fixed row height equal to the scaled font size.
        this.projectTree.setRowHeight(AppState.scaleWithB(11));
        this.projectTree.setRequestFocusEnabled(false);

        this.treeScrollPane.setViewportView(this.projectTree);

        // The desktop pane does no layout of its own, so the scroll pane gets explicit bounds of
        // 1320 x 860 at the top left.
        this.desktopPane.add(this.treeScrollPane);
        this.treeScrollPane.setBounds(0, 0, 1320, 860);

        this.statusPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        this.statusPanel.setMaximumSize(new java.awt.Dimension(367, 20));

        this.statusField.setBackground(new java.awt.Color(240, 240, 240));
        this.statusField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(10))); // NOI18N
        // The initial text reads 'Updating quotes...'; the constructor hides the field until it is
        // needed.
        this.statusField.setText("Mise à jour des cotations...  ");
        this.statusField.setBorder(null);

        GroupLayout statusLayout = new GroupLayout(this.statusPanel);
        this.statusPanel.setLayout(statusLayout);
        // A stretchable gap of up to 32767 pushes the 234-wide status field and the 173-wide
        // progress bar to the right edge. In GroupLayout, -2 is PREFERRED_SIZE and -1 is
        // DEFAULT_SIZE.
        statusLayout.setHorizontalGroup(statusLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, statusLayout.createSequentialGroup().addGap(0, 0, 32767).addComponent(this.statusField, -2, 234, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.progressBar, -2, 173, -2).addGap(1, 1, 1)));
        statusLayout.setVerticalGroup(statusLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.statusField, -2, -1, -2).addComponent(this.progressBar, -2, -1, -2));

        // As with the toolbar, disabling the menu bar leaves each menu's own enabled state to the
        // enable and disable methods.
        this.menuBar.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        this.menuBar.setEnabled(false);
        this.menuBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
            }
        });

        // Menu font at the scaled size 12. The scaled maximum width set second replaces the fixed
        // 57.
        this.fileMenu.setText("Fichier");
        this.fileMenu.setToolTipText("");
        this.fileMenu.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(12))); // NOI18N
        this.fileMenu.setMaximumSize(new java.awt.Dimension(57, 32767));
        this.fileMenu.setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(57), 32767));
        this.fileMenu.setRequestFocusEnabled(false);
        // The file menu itself is wired to openCreate as well as its 'Créer' item.
        this.fileMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openCreate();
            }
        });

        // Same create action as the toolbar's 'Créer' button.
        this.createItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.createItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/creer.gif"))); // NOI18N
        this.createItem.setIcon(this.createIcon);
        this.createItem.setText("Créer");
        this.createItem.setToolTipText("Créer un projet");
        this.createItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openCreate();
            }
        });
        this.fileMenu.add(this.createItem);

        // Same open action as the toolbar's 'Ouvrir' button.
        this.openItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.openItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/ouvrir.gif"))); // NOI18N
        this.openItem.setIcon(this.openIcon);
        this.openItem.setText("Ouvrir");
        this.openItem.setToolTipText("Ouvrir un projet");
        this.openItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openProject();
            }
        });
        this.fileMenu.add(this.openItem);
        this.fileMenu.add(this.fileSeparatorA);

        // Same action as the toolbar's save button: openPreferences.
        this.saveItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.saveItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/enregistrer.gif"))); // NOI18N
        this.saveItem.setIcon(this.saveIcon);
        this.saveItem.setText("Enreg. sous...");
        this.saveItem.setToolTipText("Enregistrer un projet sous un autre nom");
        this.saveItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openPreferences();
            }
        });
        this.fileMenu.add(this.saveItem);

        // Same delete action as the toolbar button.
        this.deleteItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.deleteItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/suppr.gif"))); // NOI18N
        this.deleteItem.setIcon(this.deleteIcon);
        this.deleteItem.setText("Supprimer");
        this.deleteItem.setToolTipText("Supprimer un projet");
        this.deleteItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openDelete();
            }
        });
        this.fileMenu.add(this.deleteItem);
        this.fileMenu.add(this.fileSeparatorB);

        // Quitting here goes through onCloseWindowAlt, another wrapper around closeWindow.
        this.quitItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.quitItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/fermer.gif"))); // NOI18N
        this.quitItem.setIcon(this.closeIcon);
        this.quitItem.setText("Quitter");
        this.quitItem.setToolTipText("Quitter IsoBacktest");
        this.quitItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCloseWindowAlt();
            }
        });
        this.fileMenu.add(this.quitItem);

        this.menuBar.add(this.fileMenu);

        // History menu, with a scaled maximum width of 85. The menu itself is wired to
        // purgeHistory, like the 'Purger' item.
        this.historyMenu.setText("Historique");
        this.historyMenu.setToolTipText("");
        this.historyMenu.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(12))); // NOI18N
        this.historyMenu.setMaximumSize(new java.awt.Dimension(83, 32767));
        this.historyMenu.setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(85), 32767));
        this.historyMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                purgeHistory();
            }
        });

        // 'Afficher' opens the history dialog through openGuide.
        this.showHistoryItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.showHistoryItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/historique.gif"))); // NOI18N
        this.showHistoryItem.setIcon(this.historyIcon);
        this.showHistoryItem.setText("Afficher");
        this.showHistoryItem.setToolTipText("Historique des raccourcis de projet");
        this.showHistoryItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openGuide();
            }
        });
        this.historyMenu.add(this.showHistoryItem);

        // 'Purger' empties the history folder after confirmation.
        this.purgeItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.purgeItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/trash.gif"))); // NOI18N
        this.purgeItem.setIcon(this.trashIcon);
        this.purgeItem.setText("Purger");
        this.purgeItem.setToolTipText("Purge des raccourcis de projet");
        this.purgeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                purgeHistory();
            }
        });
        this.historyMenu.add(this.purgeItem);

        this.menuBar.add(this.historyMenu);

        // Analysis menu; disableButtons greys it together with the analysis group.
        this.analyseMenu.setText("Analyse");
        this.analyseMenu.setToolTipText("");
        this.analyseMenu.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(12))); // NOI18N
        this.analyseMenu.setMaximumSize(new java.awt.Dimension(66, 32767));
        this.analyseMenu.setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(66), 32767));
        this.analyseMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
            }
        });

        // Single analysis, the same action as the toolbar 'Analyse' button.
        this.analyseItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.analyseItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/analyse.gif"))); // NOI18N
        this.analyseItem.setIcon(this.analyseIcon);
        this.analyseItem.setText("Analyse");
        this.analyseItem.setToolTipText("Analyse du projet");
        this.analyseItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                startAnalysis(true);
            }
        });
        this.analyseMenu.add(this.analyseItem);

        // Opens the multi-analysis dialog after locking the frame like the other dialog openers.
        this.multiAnalyseItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.multiAnalyseItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/multi.gif"))); // NOI18N
        this.multiAnalyseItem.setIcon(this.multiIcon);
        this.multiAnalyseItem.setText("Multi-Analyse");
        this.multiAnalyseItem.setToolTipText("Analyse multiple");
        this.multiAnalyseItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openMultiWindow();
            }
        });
        this.analyseMenu.add(this.multiAnalyseItem);

        // Results through onResetAnalysisSafe, the menu twin of onResetAnalysis.
        this.resultItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.resultItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/resul.gif"))); // NOI18N
        this.resultItem.setIcon(this.resultIcon);
        this.resultItem.setText("Résultats");
        this.resultItem.setToolTipText("Résultats du projet");
        this.resultItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onResetAnalysisSafe();
            }
        });
        this.analyseMenu.add(this.resultItem);

        this.menuBar.add(this.analyseMenu);

        // Parameters menu, greyed with the analysis group by disableButtons.
        this.paramsMenu.setText("Paramètres");
        this.paramsMenu.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(12))); // NOI18N
        this.paramsMenu.setMaximumSize(new java.awt.Dimension(90, 32767));
        this.paramsMenu.setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(90), 32767));
        this.paramsMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
            }
        });

        // Parameter grid through onOpenParamGridAlt.
        this.paramItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.paramItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/param.gif"))); // NOI18N
        this.paramItem.setIcon(this.paramIcon);
        this.paramItem.setText("Paramètres");
        this.paramItem.setToolTipText("Paramètres du projet");
        this.paramItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOpenParamGridAlt();
            }
        });
        this.paramsMenu.add(this.paramItem);

        // Quote synchronisation with majMode 1 through synchronizeSilently, the same path as the
        // toolbar Cotations button.
        this.quotesItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.quotesItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/cotations.gif"))); // NOI18N
        this.quotesItem.setIcon(this.quotesIcon);
        this.quotesItem.setText("Cotations");
        this.quotesItem.setToolTipText("Cotations du projet");
        this.quotesItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                synchronizeSilently();
            }
        });
        this.paramsMenu.add(this.quotesItem);

        this.menuBar.add(this.paramsMenu);

        // Help menu, enabled and disabled together with the outer controls.
        this.helpMenu.setText("Aide");
        this.helpMenu.setToolTipText("");
        this.helpMenu.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(12))); // NOI18N
        this.helpMenu.setMaximumSize(new java.awt.Dimension(48, 32767));
        this.helpMenu.setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(48), 32767));

        // The Guide, Manuel and Forum items mirror the toolbar buttons with the same labels.
        this.guideItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.guideItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/guide.gif"))); // NOI18N
        this.guideItem.setIcon(this.guideIcon);
        this.guideItem.setText("Guide");
        this.guideItem.setToolTipText("Manuel d'utilisation");
        this.guideItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openTutorial();
            }
        });
        this.helpMenu.add(this.guideItem);

        this.manualItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.manualItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/manuel.gif"))); // NOI18N
        this.manualItem.setIcon(this.manualIcon);
        this.manualItem.setText("Manuel");
        this.manualItem.setToolTipText("Manuel de référence");
        this.manualItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openManual();
            }
        });
        this.helpMenu.add(this.manualItem);

        this.forumItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.forumItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/forum.gif"))); // NOI18N
        this.forumItem.setIcon(this.forumIcon);
        this.forumItem.setText("Forum");
        this.forumItem.setToolTipText("Forum Backtesting");
        this.forumItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openForum();
            }
        });
        this.helpMenu.add(this.forumItem);
        this.helpMenu.add(this.helpSeparator);

        // 'A propos...' mirrors the toolbar button and shows the credit summary.
        this.aboutItem.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        this.aboutItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/apropos.gif"))); // NOI18N
        this.aboutItem.setIcon(this.aboutIcon);
        this.aboutItem.setText("A propos...");
        this.aboutItem.setToolTipText("Solde des crédits IsoBacktest");
        this.aboutItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showAbout();
            }
        });
        this.helpMenu.add(this.aboutItem);

        this.menuBar.add(this.helpMenu);
        this.setJMenuBar(this.menuBar);
        // Menu bar and toolbar are registered so their items show the tooltip texts set above; the
        // delays repeat the shared values.
        ToolTipManager.sharedInstance().registerComponent(this.menuBar);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        GroupLayout layout = new GroupLayout(getContentPane());
        this.getContentPane().setLayout(layout);
        // Horizontally, the toolbar, desktop pane and status strip each span the full width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.toolBar, -1, 1343, 32767).addComponent(this.desktopPane).addComponent(this.statusPanel, -1, -1, 32767));
        // Vertically, the toolbar and status strip keep their preferred heights, while the desktop
        // pane (preferred 849) takes all the remaining space.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.toolBar, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.desktopPane, -1, 849, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.statusPanel, -2, -1, -2)));
        ToolTipManager.sharedInstance().registerComponent(this.toolBar);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        // pack sizes the frame to the layout's preferred size; the constructor then replaces it
        // with the screen or saved size.
        this.pack();
        return;
    }

    /**
     * Runs startAnalysis with error dialogs enabled.
     */
    private void runAnalysis() {
        this.startAnalysis(true);
    }

    /**
     * The listener wrappers around methods declaring WriteException catch it and log it at SEVERE
     * with no message and no dialog, so such a failure shows only in the log.
     */
    private void onResetAnalysis() {
        try {
            resetAnalysis();
        }
        catch (WriteException ex) {
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, ex);
        }
    }

    private static void emptyHook() {
    }

    private void startAnalysisDirect() {
        this.startAnalysis(true);
    }

    /**
     * Both synchronize wrappers call synchronize(1); the menu uses this one and the toolbar
     * synchronizeQuietly.
     */
    private void synchronizeSilently() {
        try {
            synchronize(1);
        }
        catch (WriteException ex) {
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, ex);
        }
    }

    private void synchronizeQuietly() {
        try {
            synchronize(1);
        }
        catch (WriteException ex) {
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, ex);
        }
    }

    private void onOpenProject() {
        this.openProject();
    }

    private void onOpenPreferences() {
        this.openPreferences();
    }

    /**
     * Menu twin of onResetAnalysis.
     */
    private void onResetAnalysisSafe() {
        try {
            resetAnalysis();
        }
        catch (WriteException ex) {
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, ex);
        }
    }

    /**
     * Toolbar path to openParamGrid; onOpenParamGridAlt is the menu path.
     */
    private void onOpenParamGridSafe() {
        try {
            openParamGrid();
        }
        catch (WriteException ex) {
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, ex);
        }
    }

    private void onOpenParamGridAlt() {
        try {
            openParamGrid();
        }
        catch (WriteException ex) {
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, ex);
        }
    }

    private static void noOpHook() {
    }

    private void onShowAbout() {
        this.showAbout();
    }

    /**
     * Toolbar quit. onCloseWindowAlt serves the menu and onCloseWindow the close box, and all
     * three end in closeWindow.
     */
    private void onCloseWindowSafe() {
        try {
            closeWindow();
        }
        catch (WriteException ex) {
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, ex);
        }
    }

    private void onCloseWindowAlt() {
        try {
            closeWindow();
        }
        catch (WriteException ex) {
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, ex);
        }
    }

    private static void idleHook() {
    }

    private void onOpenTutorial() {
        JIhmMain.openTutorial();
    }

    private void onOpenGuide() {
        JIhmMain.openGuide();
    }

    private void onPurgeHistory() {
        this.purgeHistory();
    }

    private void onOpenGuideAlt() {
        JIhmMain.openGuide();
    }

    private void onOpenCreate() {
        JIhmMain.openCreate();
    }

    private void onCloseWindow() {
        try {
            closeWindow();
        }
        catch (WriteException ex) {
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, ex);
        }
    }

    private void onOpenPreferencesAlt() {
        JIhmMain.openPreferences();
    }

    private static void unusedHook() {
    }

    /**
     * Applies the bounds saved by saveWindowBounds when the frame comes back from the task bar.
     * Example: saved 1024 x 768 at (-1, 50) restores only the size, because x is negative.
     */
    private void restoreWindowBounds() {
        if (BackCall.getMainWidth() > 0 && BackCall.getMainHeight() > 0) {
            this.setSize(BackCall.getMainWidth(), BackCall.getMainHeight());
            if (BackCall.getMainX() >= 0 && BackCall.getMainY() >= 0) {
                this.setLocation(BackCall.getMainX(), BackCall.getMainY());
            }
        }
    }

    private void onOpenProjectAlt() {
        this.openProject();
    }

    private void onOpenTutorialAlt() {
        JIhmMain.openTutorial();
    }

    private void onOpenCreateAlt() {
        JIhmMain.openCreate();
    }

    private void onOpenCreateSecond() {
        JIhmMain.openCreate();
    }

    private void onOpenDeleteSafe() {
        JIhmMain.openDelete();
    }

    private void onOpenDeleteAlt() {
        JIhmMain.openDelete();
    }

    private void onPurgeHistoryAlt() {
        this.purgeHistory();
    }

    private void onPurgeHistoryAgain() {
        this.purgeHistory();
    }

    private void onOpenForum() {
        JIhmMain.openForum();
    }

    private void onOpenForumAlt() {
        JIhmMain.openForum();
    }

    private void onOpenManual() {
        JIhmMain.openManual();
    }

    private void onOpenManualAlt() {
        JIhmMain.openManual();
    }

    /**
     * Locks the frame with disableButtons(true), marks a dialog as open in BackFileOps, hands the
     * current analysis file to BackCall.openProject and locks an open analysis grid before
     * building JIhmMulti. openDelete, openGuide, openCreate, openProject, openMulti and
     * openPreferences follow the same steps with other dialogs, and none of them re-enables the
     * buttons itself.
     */
    private void openMultiWindow() {
        BackCall.mainFrame.disableButtons(true);
        BackFileOps.setDialogOpen(Boolean.TRUE);
        BackCall.openProject(BackCall.analysisFile);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.disableControls();
        }
        new JIhmMulti();
    }

    private void onShowAboutAlt() {
        this.showAbout();
    }

    /**
     * A change from state 6 (MAXIMIZED_BOTH) to 0 (NORMAL) puts back the normal-state bounds saved
     * by saveWindowSize and saveWindowLocation. Example: un-maximizing with saved 900 x 600 at
     * (40, 30) gives a 900 x 600 frame at (40, 30). The new state is stored last, so those savers
     * stay off while the frame is maximized.
     */
    private void onWindowStateChanged(WindowEvent evt) {
        if (evt.getNewState() == 0 && evt.getOldState() == 6) {
            if (BackCall.getMainInfWidth() > 0 && BackCall.getMainInfHeight() > 0) {
                this.setSize(BackCall.getMainInfWidth(), BackCall.getMainInfHeight());
            }
            // Location is tested apart from size, so a saved position applies even when no size
            // was saved.
            if (BackCall.getMainInfX() >= 0 && BackCall.getMainInfY() >= 0) {
                this.setLocation(BackCall.getMainInfX(), BackCall.getMainInfY());
            }
        }
        BackCall.windowState = evt.getNewState();
    }

    /**
     * Saves the size only while the frame is in the normal state and registered in BackCall, so a
     * maximized or iconified size never overwrites it.
     */
    private static void saveWindowSize() {
        if (BackCall.windowState == 0 && BackCall.mainFrame != null) {
            BackCall.setMainInfWidth(BackCall.mainFrame.getSize().width);
            BackCall.setMainInfHeight(BackCall.mainFrame.getSize().height);
        }
    }

    /**
     * Each coordinate is saved only when positive. A frame moved to x = 0 or x = -8 keeps the
     * previously saved x, while its y can still update.
     */
    private static void saveWindowLocation() {
        if (BackCall.windowState == 0 && BackCall.mainFrame != null) {
            if (BackCall.mainFrame.getLocation().x > 0) {
                BackCall.setMainInfX(BackCall.mainFrame.getLocation().x);
            }
            if (BackCall.mainFrame.getLocation().y > 0) {
                BackCall.setMainInfY(BackCall.mainFrame.getLocation().y);
            }
        }
    }

    /**
     * Called on iconify. It saves all four values into BackCall's main bounds with no state or
     * sign test and needs BackCall.mainFrame to be set.
     */
    private static void saveWindowBounds() {
        BackCall.setMainWidth(BackCall.mainFrame.getSize().width);
        BackCall.setMainHeight(BackCall.mainFrame.getSize().height);
        BackCall.setMainX(BackCall.mainFrame.getLocation().x);
        BackCall.setMainY(BackCall.mainFrame.getLocation().y);
    }

    /**
     * Builds directoryChooser rooted at temp when that path exists, otherwise at
     * BackCall.backtestingDir. The accept-all filter is removed, and mode 0 (FILES_ONLY) plus the
     * project filter leaves only project files to pick.
     */
    private static void setupFileChooser(String temp) {
        if (new File(temp).exists()) {
            directoryChooser = new JFileChooser(new RootedFileSystemView(new File(temp)));
        }
        else {
            directoryChooser = new JFileChooser(new RootedFileSystemView(new File(BackCall.backtestingDir)));
        }
        directoryChooser.removeChoosableFileFilter((javax.swing.filechooser.FileFilter) directoryChooser.getAcceptAllFileFilter());
        directoryChooser.setFileSelectionMode(0);
        directoryChooser.setFileFilter(fileFilter);
    }

    /**
     * Rebuilds folderChooser rooted at BackCall.backtestingDir; an existing path only sets the
     * start folder inside that root. Mode 1 is DIRECTORIES_ONLY.
     */
    public static void createFolderChooser(String path) {
        if (new File(path).exists()) {
            folderChooser = new JFileChooser(new RootedFileSystemView(new File(BackCall.backtestingDir)));
            folderChooser.setCurrentDirectory(new File(path));
        }
        else {
            folderChooser = new JFileChooser(new RootedFileSystemView(new File(BackCall.backtestingDir)));
        }
        folderChooser.removeChoosableFileFilter((javax.swing.filechooser.FileFilter) folderChooser.getAcceptAllFileFilter());
        folderChooser.setFileSelectionMode(1);
    }

    /**
     * Like createFolderChooser, but rooted at defaultPath instead of BackCall.backtestingDir.
     */
    public static void createFolderChooserWithDefault(String path, String defaultPath) {
        if (new File(path).exists()) {
            folderChooser = new JFileChooser(new RootedFileSystemView(new File(defaultPath)));
            folderChooser.setCurrentDirectory(new File(path));
        }
        else {
            folderChooser = new JFileChooser(new RootedFileSystemView(new File(defaultPath)));
        }
        folderChooser.removeChoosableFileFilter((javax.swing.filechooser.FileFilter) folderChooser.getAcceptAllFileFilter());
        folderChooser.setFileSelectionMode(1);
    }

    /**
     * Builds folderChooser for folders (mode 1) without a rooted view, so the user can browse
     * beyond the start folder. It opens on defaultPath when that exists, else on
     * BackCall.backtestingDir; synchronize uses it to pick the install folder.
     */
    private static void createFileChooser(String defaultPath) {
        if (new File(defaultPath).exists()) {
            folderChooser = new JFileChooser(new File(defaultPath));
        }
        else {
            folderChooser = new JFileChooser(new File(BackCall.backtestingDir));
        }
        folderChooser.removeChoosableFileFilter((javax.swing.filechooser.FileFilter) folderChooser.getAcceptAllFileFilter());
        folderChooser.setFileSelectionMode(1);
    }

    /**
     * The PDF path is joined with backslashes under BackCall.installDir's lib folder and opened
     * through BackFileOps.openFile.
     */
    static void openTutorial() {
        BackFileOps.openFile(BackCall.installDir + "\\lib\\TutoIsoBacktest.pdf");
    }

    static void openManual() {
        BackFileOps.openFile(BackCall.installDir + "\\lib\\ManuelIsoBacktest.pdf");
    }

    /**
     * The forum page path is appended to BackCall.quotesSiteUrl and opened through
     * BacktestExporter.openUrl.
     */
    static void openForum() {
        BacktestExporter.openUrl(BackCall.quotesSiteUrl + "/forum/forum37.php");
    }

    /**
     * Asks for confirmation, and an answer of 0 goes ahead. BackCall.deleteFiles on
     * BackCall.historyDir returns true on full success; false leads to the message that some
     * read-only files could not be purged.
     */
    final void purgeHistory() {
        dialogResult = BacktestExporter.confirm(this, "Etes-vous sûr de vouloir purger l'historique des raccourcis de projet ?", "Purge de l'historique", 0);
        if (dialogResult == 0) {
            if (BackCall.deleteFiles(BackCall.historyDir, false, false)) {
                BacktestExporter.createMessageDialog(this, "L'historique des projets a été purgé.", "Purge de l'historique", 1);
            }
            else {
                BacktestExporter.createMessageDialog(this, "Certains fichiers \"en lecture seule\" n'ont pas pu être purgés.", "Purge de l'historique", 1);
            }
        }
    }

    /**
     * Opener for JIhmSuppr, with the locking steps described at openMultiWindow.
     */
    static void openDelete() {
        BackCall.mainFrame.disableButtons(true);
        BackFileOps.setDialogOpen(Boolean.TRUE);
        BackCall.openProject(BackCall.analysisFile);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.disableControls();
        }
        new JIhmSuppr();
    }

    /**
     * Decides whether a close request must be held back: true makes the caller stop, false lets
     * the shutdown go on. Which wait window matters depends on AppState.uiMode: analysisWaitFrame for
     * mode 0, evolConvertWait otherwise. When that toggle is missing there is nothing to
     * interrupt.
     */
    public static boolean confirmInterrupt() {
        // No wait window for the current mode means no work to interrupt, so the close proceeds.
        if (AppState.uiMode == 0 && BackCall.analysisWaitFrame == null) {
            return false;
        }
        if (AppState.uiMode != 0 && BackCall.evolConvertWait == null) {
            return false;
        }
        // Without an analysis grid nothing is asked and the close proceeds.
        if (BackCall.analysisGrid != null) {
            // A KO status or BackCall.busyFlag holds the close back without any question.
            if (!AppState.hasStatusKo() && !BackCall.busyFlag) {
                // Unlocked grid controls mean the grid is idle, so the close proceeds.
                if (!JIhmAnalyseGrid.isControlsLocked()) {
                    return false;
                }
                // The answer is kept in AppState.lastDialogChoice. Both wait windows are selected
                // again afterwards, so they come back in front of the grid.
                AppState.lastDialogChoice = BacktestExporter.confirm(BackCall.analysisGrid, "Voulez-vous vraiment interrompre le traitement en cours ?", "Analyse backtesting", 0);
                try {
                    if (BackCall.analysisWaitFrame != null) {
                        BackCall.analysisWaitFrame.setSelected(true);
                    }
                    if (BackCall.evolConvertWait != null) {
                        BackCall.evolConvertWait.setSelected(true);
                    }
                }
                catch (PropertyVetoException cancelEx) {
                    // A vetoed selection is printed and logged; the decision below still runs.
                    cancelEx.printStackTrace();
                    Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, (String) null, cancelEx);
                }
                // This repeats the mode test from the top. If the wait window has gone meanwhile,
                // the close is still held back by the return below.
                if (AppState.uiMode == 0 && BackCall.analysisWaitFrame != null || AppState.uiMode > 0 && BackCall.evolConvertWait != null) {
                    // Answer 1 keeps the work running and holds the close back.
                    if (AppState.lastDialogChoice == 1) {
                        return true;
                    }
                    // Any other answer aborts the work: the status label shows the cancellation
                    // text, the progress task is stopped and processing is aborted. The close is
                    // still held back, because every path from here returns true, so the user must
                    // close again once the work has stopped.
                    if (BackCall.analysisWaitFrame != null && BackCall.analysisWaitFrame.getStatusLabel() != null) {
                        BackCall.analysisWaitFrame.getStatusLabel().setText("Annulation en cours...");
                    }
                    if (BackCall.progressMonitor != null) {
                        ProgressMonitor.task.stop();
                    }
                    AppState.abortProcessing(82, "Erreur traitementEnCours", true);
                    return true;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Tears the application down. Outside silent mode it asks confirmInterrupt first and returns
     * when the close is held back. It then hides the frame, closes each owned window and clears
     * its BackCall reference, disposes the frame and progress bar, tidies the log folder, closes
     * the charts and, outside silent mode, logs and exits the JVM.
     */
    final void closeWindow() throws WriteException {
        if (!AppState.silentMode) {
            // During a multi-analysis, the interruption is written to the export file and the run
            // stopped before anything is torn down, unless the user declines to interrupt the work
            // in progress (the close is held back and the status is not KO).
            boolean closeHeldBack = JIhmMain.confirmInterrupt();
            if (AppState.multiAnalysis && (!closeHeldBack || AppState.hasStatusKo())) {
                IhmFile.writeLineToExport("Annalyse multiple interrompue sur " + BackCall.analysisBaseName);
                JIhmMulti.reportMultiResult(1);
            }
            if (closeHeldBack) {
                return;
            }
            // The current analysis file goes through BackCall.openProject before the grids are
            // closed.
            BackCall.openProject(BackCall.analysisFile);
        }
        // Hidden first, so the window disappears while the rest is closed.
        this.setVisible(false);
        // Each owned window is closed and its BackCall reference set to null, so code running
        // later finds none of them.
        if (BackCall.analysisWaitFrame != null) {
            BackCall.analysisWaitFrame.dispose();
            BackCall.analysisWaitFrame = null;
        }
        // JIhmAnalyseGrid.saveLayoutAndClose and the result grid's saveAndClose run before their
        // references are cleared.
        if (BackCall.analysisGrid != null) {
            JIhmAnalyseGrid.saveLayoutAndClose();
            BackCall.analysisGrid = null;
        }
        if (BackCall.getResultGrid() != null) {
            BackCall.getResultGrid().saveAndClose();
            BackCall.setResultGrid((JIhmResulGrid) null);
        }
        // dependentFrame is released before being cleared; it is cleared again below together with
        // mainFrame.
        if (BackCall.dependentFrame != null) {
            BackCall.dependentFrame.release();
            BackCall.dependentFrame = null;
        }
        // BackCall.mainFrame is cleared before dispose, so the static methods here that use it
        // must not run after this point.
        BackCall.mainFrame = null;
        BackCall.dependentFrame = null;
        this.dispose();
        if (BackCall.progressBar != null) {
            BackCall.progressBar.dispose();
            BackCall.progressBar = null;
        }
        // Only when BackCall.isoParamCopyFile is set is the log folder passed to
        // BackCall.deleteFilesExcept with the '.log' extension.
        if (BackCall.isoParamCopyFile != null) {
            BackCall.deleteFilesExcept(BackCall.logDir, false, false, ".log");
        }
        if (BackCall.chartWindow != null) {
            BacktestChartFrame.closeAll();
        }
        // In silent mode the JVM is left running and control returns to the caller.
        if (!AppState.silentMode) {
            BackCall.logClosing();
            System.exit(0);
        }
    }

    /**
     * Disables all controls and closes any analysis grid, then checks for quotes: a quote time of
     * 0 shows a message and re-enables the controls. Otherwise the parameters are validated with
     * BacktestParamFile.validateParams(true, false, false) and JIhmParamStdGrid is built under a
     * wait cursor, and the controls stay disabled.
     */
    final void openParamGrid() throws WriteException {
        BackCall.mainFrame.disableButtons(true);
        if (BackCall.analysisGrid != null) {
            JIhmAnalyseGrid.saveLayoutAndClose();
        }
        if (BackCall.readCotationTime() == 0L) {
            BacktestExporter.createMessageDialog(this, "Veuillez mettre à jour les cotations (bouton Cotations).", "Cotations non renseignées", 1);
            BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
            BackCall.mainFrame.enableButtons(true);
        }
        else {
            // Cursor type 3 is Cursor.WAIT_CURSOR.
            BackCall.mainFrame.setCursor(Cursor.getPredefinedCursor(3));
            String tempParamStdFile = BackCall.paramStdFile;
            String tempParamAvcFile = BackCall.paramAvcFile;
            String tempParamExpFile = BackCall.paramExpFile;
            BacktestParamFile.validateParams(true, false, false);
            new JIhmParamStdGrid();
            BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Static, and reaches the frame through BackCall.mainFrame, which must be set. It closes any
     * analysis grid, clears both BackCall grid references and AppState.analysisRunning, then calls
     * BackCall.createResultGrid.
     */
    static void resetAnalysis() throws WriteException {
        BackCall.mainFrame.setCursor(Cursor.getPredefinedCursor(3));
        if (BackCall.analysisGrid != null) {
            JIhmAnalyseGrid.saveLayoutAndClose();
        }
        BackCall.analysisGrid = null;
        BackCall.analyseGridRef = null;
        AppState.analysisRunning = false;
        BackCall.createResultGrid();
        BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Builds AppState.creditSummary in one of two forms and shows it with an activation code
     * computed by IhmFile.encodeText.
     */
    final void showAbout() {
        BackCall.mainFrame.disableButtons(true);
        BackCall.mainFrame.setCursor(Cursor.getPredefinedCursor(3));
        // The current date is formatted once and used both in the activation code input and in the
        // summary.
        BackCall.currentDate = BackCall.formatNow();
        if (!AppState.webExecsMode) {
            // Example: creditYear 2 and creditMonth 3 give '2.3 = 2 ans et 3 mois'; a creditYear
            // of 1 or less writes 'an' instead of 'ans'.
            BackCall.licenseCheckCode = IhmFile.encodeText(AppState.creditYear + "." + AppState.creditMonth + "." + BackCall.currentDate);
            AppState.creditSummary = "\nSolde des crédits : \n" + AppState.creditYear + "." + AppState.creditMonth + " = " + AppState.creditYear + (AppState.creditYear > 1 ? " ans et " : " an et ") + AppState.creditMonth + " mois\nLicence jusqu'au " + AppState.licenseEndDate + "\n" + "________________________________\n\n" + "Clé d'enregistrement :\n" + AppState.productKey + "\nCode d'activation :\n" + BackCall.licenseCheckCode + "\n" + "________________________________\n";
        }
        else {
            // Per-run credit form: creditsLeft 1 gives '1 backtesting restant', and 4 gives '4
            // backtestings restants'.
            BackCall.licenseCheckCode = IhmFile.encodeText(AppState.creditsLeft + "." + BackCall.currentDate);
            AppState.creditSummary = "\nSolde des crédits : \n" + AppState.creditsLeft + " backtesting" + (AppState.creditsLeft > 1 ? "s restants" : " restant") + "\nau " + BackCall.currentDate + "\n" + "________________________________\n\n" + "Clé d'enregistrement :\n" + AppState.productKey + "\nCode d'activation :\n" + BackCall.licenseCheckCode + "\n" + "________________________________\n";
        }
        BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
        BacktestExporter.createMessageDialog(this, AppState.creditSummary + "\nLogiciel IsoBacktest v3.5.7.34" + "\nCopyright©2011-2023" + " Examplesoft\nTous droits réservés\n" + "________________________________\n\n", "A propos...", 1);
        // All controls come back after the dialog. When an analysis grid is open, the analysis
        // group is then greyed again with disableButtons(false), which also sets busy.
        BackCall.mainFrame.enableButtons(true);
        if (BackCall.analysisGrid != null) {
            BackCall.mainFrame.disableButtons(false);
        }
    }

    /**
     * Opens the analysis grid when quotes and a project exist. AppState.viewReady is false while
     * it works and the cursor shows waiting; showError decides whether the two failed
     * preconditions are reported in a dialog.
     */
    public final void startAnalysis(boolean showError) {
        AppState.viewReady = false;
        BackCall.mainFrame.setCursor(Cursor.getPredefinedCursor(3));
        try {
            // A quote time of 0 means no quotes have been read.
            if (BackCall.readCotationTime() == 0L) {
                if (showError) {
                    BacktestExporter.createMessageDialog(this, "Veuillez mettre à jour les cotations (bouton Cotations).", "Cotations non renseignées", 1);
                }
                BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
                return;
            }
            // An empty analysis file name means no project is open.
            if (BackCall.analysisFile.isEmpty()) {
                if (showError) {
                    BacktestExporter.createMessageDialog(this, "Veuillez ouvrir un projet existant ou créer un nouveau projet.", "Fichier d'analyse vide", 1);
                }
                BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
                return;
            }
            // The run flags are reset before the grid exists: not busy, no stop request, status
            // OK, not finished.
            BackCall.busyFlag = false;
            BackCall.stopFlag = false;
            AppState.setStatus("OK");
            AppState.setFinishedFlag(false);
            // The grid is read from BackCall.analysisGrid straight after construction, so its
            // constructor must store itself there; otherwise the resulting NullPointerException
            // ends up in the catch below.
            new JIhmAnalyseGrid();
            BackCall.analysisGrid.setVisible(true);
            BackCall.analysisGrid.setSelected(true);
        }
        catch (Exception ex) {
            // Any exception from the checks or the grid goes to BackCall.handleError; the cursor
            // and viewReady are restored after the catch.
            BackCall.handleError();
            ex.printStackTrace();
        }
        BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
        AppState.viewReady = true;
    }

    /**
     * Opener for HistoryDialog, with the locking steps of openMultiWindow.
     */
    static void openGuide() {
        BackCall.mainFrame.disableButtons(true);
        BackFileOps.setDialogOpen(Boolean.TRUE);
        BackCall.openProject(BackCall.analysisFile);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.disableControls();
        }
        new HistoryDialog();
    }

    /**
     * Opener for JIhmCreer, same steps.
     */
    static void openCreate() {
        BackCall.mainFrame.disableButtons(true);
        BackFileOps.setDialogOpen(Boolean.TRUE);
        BackCall.openProject(BackCall.analysisFile);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.disableControls();
        }
        new JIhmCreer();
    }

    /**
     * Public opener for JIhmOuvrir, same steps.
     */
    public static void openProject() {
        BackCall.mainFrame.disableButtons(true);
        BackFileOps.setDialogOpen(Boolean.TRUE);
        BackCall.openProject(BackCall.analysisFile);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.disableControls();
        }
        new JIhmOuvrir();
    }

    /**
     * Same steps and dialog as openMultiWindow, as a static method.
     */
    private static void openMulti() {
        BackCall.mainFrame.disableButtons(true);
        BackFileOps.setDialogOpen(Boolean.TRUE);
        BackCall.openProject(BackCall.analysisFile);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.disableControls();
        }
        new JIhmMulti();
    }

    /**
     * Opener for SaveProjectFrame, same steps.
     */
    static void openPreferences() {
        BackCall.mainFrame.disableButtons(true);
        BackFileOps.setDialogOpen(Boolean.TRUE);
        BackCall.openProject(BackCall.analysisFile);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.disableControls();
        }
        new SaveProjectFrame();
    }

    /**
     * Raises and focuses the frame and keeps it on top; synchronize turns always-on-top off again
     * on the exit paths that restore the frame.
     */
    private static void bringToFront() {
        BackCall.mainFrame.toFront();
        BackCall.mainFrame.requestFocus();
        BackCall.mainFrame.setAlwaysOnTop(true);
    }

    /**
     * Checks that the external quotes program sits under baseDir, makes sure it is running and
     * points BackCall.cotationDirPath at baseDir's Data folder. It returns whether a quote date
     * could then be read.
     */
    public final boolean synchronizeQuotes() {
        // Builds the program path in Windows form from baseDir. selectInstallDirectory strips this
        // 24-character sub-path again.
        exePath = baseDir + "\\Programme\\IsoBourse.exe";
        if (!new File(exePath).exists()) {
            BacktestExporter.createMessageDialog(this, "Veuillez fermer l'application IsoBourse si elle est ouverte.", "Répertoire IsoBourse non valide.", 0);
            exePath = "";
            return false;
        }
        JIhmMain.bringToFront();
        // With BackCall.autoIsoSetting '1' the program is launched here through JIhmBar.execute
        // and the user only confirms it is open; otherwise the user is asked to start it.
        if (BackCall.autoIsoSetting.equals("1")) {
            JIhmBar.execute("", baseDir);
            statusText = "Assurez-vous que l'application IsoBourse est ouverte puis cliquez sur OK.";
        }
        else {
            statusText = "Veuillez lancer l'application IsoBourse puis cliquer sur OK.";
        }

        // When the process is not running, the launch prompt is used whatever statusText says. A
        // second test after OK launches the program if the user has not.
        if (!BacktestExporter.isProcessRunning("IsoBourse")) {
            AppState.lastDialogChoice = BacktestExporter.confirm(BackCall.analysisGrid, "Veuillez lancer l'application IsoBourse puis cliquer sur OK.", "Synchronisation avec les cotations IsoBourse", 2);
            // Answer 2 cancels and reports failure.
            if (AppState.lastDialogChoice == 2) {
                return false;
            }
            if (!BacktestExporter.isProcessRunning("IsoBourse")) {
                JIhmBar.execute("", baseDir);
            }
        }
        else {
            AppState.lastDialogChoice = BacktestExporter.confirm(BackCall.analysisGrid, statusText, "Synchronisation avec les cotations IsoBourse", 2);
            if (AppState.lastDialogChoice == 2) {
                return false;
            }
        }
        // The quote data live in baseDir's Data subfolder; the tree is re-expanded and repainted
        // afterwards.
        BackCall.cotationDirPath = baseDir + "\\Data";
        if (BackCall.mainFrame != null) {
            setTreeExpanded(BackCall.mainFrame.projectTree, true);
            BackCall.mainFrame.repaint();
        }
        JIhmMain.bringToFront();
        // The return value is not used here. The result comes from BackCall.lastCotationDate,
        // which must be non-null and after the epoch.
        BackCall.readCotationTime();
        JIhmMain.bringToFront();
        if (BackCall.lastCotationDate != null && BackCall.lastCotationDate.getTime() > 0L) {
            return true;
        }
        return false;
    }

    /**
     * Makes sure the external program runs from baseDir. It fails when the program file is missing
     * there; otherwise it looks up the running program's path and, while that differs from
     * baseDir, asks the user to close it, launching it from baseDir once it is gone. It ends by
     * setting the quote folder and reading the quote date, as synchronizeQuotes does.
     */
    private boolean selectInstallDirectory() {

        // A missing program file under baseDir ends the call at once.
        if (!new File(baseDir + "\\Programme\\IsoBourse.exe").exists()) {
            BacktestExporter.createMessageDialog(this, "Veuillez fermer l'application IsoBourse si elle est ouverte.", "Répertoire IsoBourse non valide.", 0);
            return false;
        }
        // The message repeats the program path so the user sees which folder is expected.
        BacktestExporter.createMessageDialog(this, "Veuillez fermer l'application IsoBourse si elle est ouverte.\n" + baseDir + "\\Programme\\IsoBourse.exe", "Répertoire IsoBourse non valide.", 0);
        JIhmMain.bringToFront();
        exePath = BacktestExporter.findIsoBoursePath();
        if (!exePath.isEmpty()) {
            // Removing 24 characters, the sub-path synchronizeQuotes appends, leaves the install
            // folder, which can then be compared with baseDir.
            exePath = exePath.substring(0, exePath.length() - 24);
            // Example: the program runs from D:\A and baseDir is D:\B. The user is asked to close
            // it; while it still runs from D:\A the prompt repeats, and once the lookup comes back
            // empty it is launched from D:\B and the loop ends.
            while (!exePath.equals(baseDir)) {
                // The frame leaves the top and its controls come back so the prompt can be
                // answered.
                BackCall.mainFrame.setAlwaysOnTop(false);
                BackCall.mainFrame.enableButtons(true);
                AppState.lastDialogChoice = BacktestExporter.confirm(BackCall.mainFrame, "Veuillez fermer l'application IsoBourse puis cliquer sur OK.", "Changement de base des cotations", 2);
                // Answer 2 cancels.
                if (AppState.lastDialogChoice == 2) {
                    return false;
                }
                JIhmMain.bringToFront();
                // Looked up again after the answer to see whether the program still runs.
                exePath = BacktestExporter.findIsoBoursePath();
                if (!exePath.isEmpty()) {
                    exePath = exePath.substring(0, exePath.length() - 24);
                    continue;
                }
                // Empty lookup: the program is closed, so it is launched from baseDir and the loop
                // ends.
                JIhmBar.execute("", baseDir);
                break;
            }
        }
        else {
            // No running program was found, so it is launched from baseDir.
            JIhmMain.bringToFront();
            JIhmBar.execute("", baseDir);
        }
        BackCall.cotationDirPath = baseDir + "\\Data";
        if (BackCall.mainFrame != null) {
            setTreeExpanded(BackCall.mainFrame.projectTree, true);
            BackCall.mainFrame.repaint();
        }
        BackCall.readCotationTime();
        if (BackCall.lastCotationDate != null && BackCall.lastCotationDate.getTime() > 0L) {
            return true;
        }
        return false;
    }

    /**
     * Synchronises quotes from the external program's Data folder. majMode 1 asks for the install
     * folder only when no quote date is known, 2 always asks and 3 never asks. The loop repeats
     * the folder choice until the chosen folder exists, then calls
     * CotationUpdater.launchSync(majMode) for format-2017 data.
     */
    public final void synchronize(int majMode) throws WriteException {
        if (BackCall.analysisGrid != null) {
            JIhmAnalyseGrid.saveLayoutAndClose();
        }
        // Refreshes BackCall.lastCotationDate, which the majMode 1 test reads.
        BackCall.readCotationTime();
        if (majMode == 1) {
            // When either update file exists, the call stops with a 'wait for the current update'
            // message and leaves the frame as it is.
            if (CotationUpdater.partFile != null && CotationUpdater.ibtxFile != null && (CotationUpdater.partFile.exists() || CotationUpdater.ibtxFile.exists())) {
                BacktestExporter.createMessageDialog(BackCall.mainFrame, "Veuillez attendre la fin de la mise à jour en cours des cotations.", "Synchronisation des cotations en cours", 1);
                return;
            }
            // Known quote date: reuse the folder (1). No date: ask for it (0).
            syncMode = BackCall.lastCotationDate != null && BackCall.lastCotationDate.getTime() > 0L ? 1 : 0;
        }
        else if (majMode == 2) {
            syncMode = 0;
        }
        else if (majMode == 3) {
            syncMode = 1;
        }
        do {
            if (syncMode == 0) {
                // The chooser's start folder is BackCall.cotationDirPath minus a final '\data',
                // compared without case. Example: 'C:\Q\DATA' gives 'C:\Q', while 'C:\Q' is kept
                // whole.
                if (BackCall.cotationDirPath.toLowerCase().endsWith("\\data")) {
                    baseDir = BackCall.cotationDirPath.substring(0, BackCall.cotationDirPath.length() - 5);
                }
                else {
                    baseDir = BackCall.cotationDirPath;
                }
                JIhmMain.createFileChooser(baseDir);
                // showDialog returns 0 (APPROVE_OPTION) when the user confirms.
                dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du dossier d'installation d'IsoBourse");
            }
            // A cancelled or failed choice restores the frame and ends the call.
            if (syncMode != 1 && dialogResult != 0) {
                BackCall.mainFrame.setAlwaysOnTop(false);
                BackCall.mainFrame.enableButtons(true);
                BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
                return;
            }
            try {
                if (syncMode == 0) {
                    selectedFile = JIhmMain.folderChooser.getSelectedFile();
                    // The canonical path resolves relative parts and links, so the suffix tests
                    // below see the real folder name.
                    baseDir = selectedFile.getCanonicalPath();
                    // JIhmMajCota is built only when none exists. Its path field is read through
                    // BackCall.majCotaDialog just after, so the dialog's construction must
                    // register it there.
                    if (BackCall.majCotaDialog == null) {
                        BackCall.cotationDirPath = baseDir + "\\Data";
                        new JIhmMajCota();
                    }
                    BackCall.majCotaDialog.getPathField().setText(baseDir);
                    // This suffix test is case-sensitive: a chosen 'C:\Q\Data' becomes 'C:\Q',
                    // while 'C:\Q\data' stays whole.
                    if (baseDir.endsWith("\\Data")) {
                        baseDir = baseDir.substring(0, baseDir.length() - 5);
                    }
                    // From here dialogResult means a usable folder (1) or not (0), and that
                    // decides whether the loop runs again.
                    dialogResult = selectedFile.exists() ? 1 : 0;
                }
                else {
                    // Reusing the known folder: syncMode 1 becomes dialogResult 1, so the loop
                    // ends after one pass.
                    dialogResult = syncMode;
                }
                // A missing folder shows an error and, because dialogResult is 0, the chooser
                // appears again.
                if (dialogResult == 0) {
                    BacktestExporter.createMessageDialog(this, "Veuillez fermer l'application IsoBourse si elle est ouverte.", "Répertoire IsoBourse non valide.", 0);
                }
                else {
                    // Sync starts only for format version 2017; with any other version the loop
                    // ends with nothing launched.
                    if (IhmCotation.getFormatVersion() == 2017) {
                        CotationUpdater.result = CotationUpdater.launchSync(majMode);
                    }
                }
            }
            catch (Exception inst) {
                // Any failure restores the frame and ends the sync. The error dialog is skipped
                // while AppState.hasStatusKo() holds.
                inst.printStackTrace();
                // Any failure restores the frame and ends the call; the error dialog appears only
                // while the status is not KO.
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la synchronisation des cotations", "Synchronisation avec les cotations IsoBourse", 0);
                }
                inst.printStackTrace();
                BackCall.mainFrame.setAlwaysOnTop(false);
                BackCall.mainFrame.enableButtons(true);
                BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
                return;
            }
        } while (dialogResult == 0);
        // With a quote update dialog open, the frame is left locked as it is; otherwise it is
        // restored.
        if (BackCall.majCotaDialog == null) {
            BackCall.mainFrame.setAlwaysOnTop(false);
            BackCall.mainFrame.enableButtons(true);
            BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Swing widgets are created on the event dispatch thread, so start-up is queued there.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new MainFrameLauncher());
    }

    /**
     * Returns a BufferedImage unchanged; any other Image is drawn into a new ARGB (type 2) image
     * of the same size. Images coming from ImageIcon are already loaded, so their width and height
     * are known here.
     */
    private static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), 2);
        graphics = bufferedImage.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        return bufferedImage;
    }

    /**
     * Scales both axes through AppState.scaleWithC; reloadIcons uses it for the logo.
     */
    private static Image scaleImage(BufferedImage bufferedImage) {
        return JIhmMain.scaleImage(bufferedImage, AppState.scaleWithC(bufferedImage.getWidth()), AppState.scaleWithC(bufferedImage.getHeight()));
    }

    /**
     * Scaled copy wrapped as an icon, each dimension passed through AppState.scaleWithC.
     */
    private static ImageIcon toImageIcon(BufferedImage bufferedImage) {
        return new ImageIcon(JIhmMain.scaleImage(bufferedImage, AppState.scaleWithC(bufferedImage.getWidth()), AppState.scaleWithC(bufferedImage.getHeight())));
    }

    /**
     * Draws image into a new screen-compatible image of imageWidth by imageHeight, with the
     * transparency of the source's color model. AlphaComposite.Src copies pixels
     * including alpha instead of blending them, so transparent icon areas stay transparent. The
     * bilinear and quality hints smooth the resize.
     */
    private static BufferedImage scaleImage(BufferedImage image, int imageWidth, int imageHeight) {
        // The source's transparency constant is reused, so the target keeps the source's alpha
        // support.
        imageType = image.getColorModel().getTransparency();
        // Compatible with the default screen, so drawing the result later needs no conversion.
        graphicsConfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        bufferedImage = graphicsConfig.createCompatibleImage(imageWidth, imageHeight, imageType);
        graphics = bufferedImage.createGraphics();
        graphics.setComposite(AlphaComposite.Src);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Drawing into the target size is what performs the scaling.
        graphics.drawImage(image, 0, 0, imageWidth, imageHeight, null);
        graphics.dispose();
        return bufferedImage;
    }

    /**
     * Status text field, hidden at start; the getter lets other windows show it while work runs.
     */
    public final JTextField getStatusField() {
        return this.statusField;
    }

    /**
     * Progress bar of the status strip, a different object from BackCall.progressBar.
     */
    public final JProgressBar getProgressBar() {
        return this.progressBar;
    }

    /**
     * Builds the main frame after the start's own set-up (BackCall.initApp), as BackCall.main does.
     */
    private static final class MainFrameLauncher implements Runnable {
        @Override
        public void run() {
            // Outside silent mode the constructor shows the frame itself, so nothing follows it
            // here.
            BackCall.initApp();
            new JIhmMain();
        }
    }
}
