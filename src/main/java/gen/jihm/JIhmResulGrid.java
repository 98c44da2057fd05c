/*
 * Shows the results of one backtest analysis in an internal frame. Its tabs hold a summary, a
 * nested set of portfolio pages, trades and liquidations, and its buttons open the charts, the
 * parameter windows, the analysis file and a trace of the log. The public constructor reads the
 * file named by BackCall.analysisFile through BacktestAnalysisLoader, builds the Swing components,
 * sizes the tables, and then creates the chart and parameter windows it owns; a failure at any
 * step ends in saveAndClose and an early return. BackCall registers one result window at a time,
 * and saveAndClose and closeOpenResults clear that registration and refresh the analysis grid or
 * the main frame. For editor algorithms run by users who are not authorized, checkCredits derives
 * from the test's start and end dates the months and years the test consumes, and the constructor
 * later writes the reduced balance back.
 */
package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.jihm.chart.ChartFrame;
import gen.jpanel.portefeuille.JPanelPortifOngletCapitalGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletDureeGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletGainGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletLiquidationGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletNbTradeGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletPerteGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletProfitGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletTradesGrid;
import gen.jpanel.synthese.JPanelSyntheseGrid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/*
 * Fenêtre affichant à l'aide d'une JTabbedPane les résultats du backtesting. 
 * Les pages sont contenues dans les panels 
 * gen.jpanel.synthese.JPanelSyntheseGrid 
 * et gen.jpanel.portefeuille.JPanelPortif*Grid. 
 */
public class JIhmResulGrid extends javax.swing.JInternalFrame {
    
    /**
     * Static loop counter and column count for the column-width loops in configureTables; they are
     * shared by every instance and hold nothing meaningful between calls.
     */
    private static int loopCount = 0;
    private static int columnCount = 0;
    
    /**
     * Copied from BackCall.analysisFile in the public constructor; editFile opens it only when it
     * is non-empty, exists and is readable.
     */
    String analysisFilePath = "";
    private java.io.File analysisFile = null;
    /**
     * File name minus its last four characters, e.g. "abc.ext" gives "abc"; it appears in the
     * titles of this window, the chart window and the trace window, and is passed to
     * JIhmParamStdGrid.
     */
    String analysisName = "";
    /**
     * Stays null when the analysis has no valid sheets; showCharts then shows an error dialog
     * instead of a window.
     */
    ChartFrame chartFrame = null;
    /**
     * The three parameter windows are created together and set back to null together when
     * populateParamGrids fails, so showParams needs all three to be non-null.
     */
    JIhmParamStdGrid paramStdGrid = null;
    JIhmParamAvcGrid paramAvcGrid = null;
    JIhmParamExp paramExp = null;
    // Variables Swing
    private JPanel contentPanel;
    /**
     * Host frame used only by main.
     */
    private static JFrame testFrame = null;
    /**
     * Set to true by the private constructor and never reset; while true, scaleValue returns sizes
     * unscaled and configureTables skips the desktop refresh and all table sizing.
     */
    private static boolean appletMode = false;
    /**
     * One constraints object reused for every cell; GridBagLayout copies the constraints when a
     * component is added, so changing them afterwards does not move cells already placed.
     */
    private GridBagConstraints constraints;
    private JLabel label;
    /**
     * Layout cursor of layoutMain: column and row of the next cell.
     */
    private int gridX = -1;
    private int gridY = 0;
    /**
     * Inset sizes in pixels, used by layoutMain for the tab pane and the button row.
     */
    private final int padL = 15, padT = 2,
            padM = 7, padN = 10, padS = 5;
    private Object userData = null;
    private JButton editButton;
    private JButton closeButton;
    private JButton chartsButton;
    private JButton infoButton;
    private JButton paramsButton;
    private JButton traceButton;
    private JTextField textField;
    private JPanelPortifOngletCapitalGrid capitalPanel;
    private JPanelPortifOngletDureeGrid durationPanel;
    private JPanelPortifOngletGainGrid gainPanel;
    private JPanelPortifOngletNbTradeGrid tradeCountPanel;
    private JPanelPortifOngletPerteGrid lossPanel;
    private JPanelPortifOngletProfitGrid profitPanel;
    private JPanelPortifOngletTradesGrid tradesPanel;
    private JPanelPortifOngletLiquidationGrid liquidationPanel;
    JPanelSyntheseGrid summaryPanel;
    /**
     * Holds the six portfolio pages and is itself added as the Portefeuille tab of jTabbedPane.
     */
    private JTabbedPane jTabbedPanePortif;
    private JTabbedPane jTabbedPane;
    /**
     * Empty filler cell in the button row that absorbs spare width.
     */
    private JPanel dummyPanel;

    /**
     * Builds and shows the result window for BackCall.analysisFile. The order matters: the
     * previous window is closed and this one registered before anything is read, the components
     * exist before configureTables sizes their tables, and the chart and parameter windows are
     * built only after the loader has accepted the file. Every failure calls saveAndClose, which
     * skips null child windows, and returns, leaving a disposed frame.
     */
    public JIhmResulGrid() {
        
        // Une seule fenêtre d'analyse ouverte à la fois	
        if(BackCall.getResultGrid() != null) { BackCall.getResultGrid().closeOpenResults(); }
        // Registered early, so checkCredits and openTrace, which reach this window through
        // BackCall.getResultGrid, refer to this instance.
        BackCall.setResultGrid( this );
        
        analysisFilePath = BackCall.analysisFile;		
        analysisFile = new java.io.File(analysisFilePath);
        analysisName = analysisFile.getName().substring(0,analysisFile.getName().length()-4);
        chartFrame = null;
        paramStdGrid = null;
        paramAvcGrid = null;
        paramExp = null;
        
        // Added to the desktop pane before any loading; a window that fails later stays there
        // until saveAndClose disposes it.
        BackCall.desktopPane.add(this);
        
        // Lecture du fichier d'analyse
        try { new gen.back.BacktestAnalysisLoader();
        } catch(Exception exception) {
            exception.printStackTrace();
            gen.back.BacktestExporter.createMessageDialog(this, "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
            saveAndClose();
            return;
        }
        
        // An invalid or missing file closes the window without a dialog at this point and puts
        // back the default cursor on the analysis grid, or on the main frame when there is no
        // grid.
        if(!gen.back.BacktestAnalysisLoader.fileValid) { // Fichier invalide ou inexistant
            saveAndClose();
            
            // Rebasculement font le curseur sur le diagramme
            if(BackCall.analysisGrid != null) { BackCall.analysisGrid.setCursor(java.awt.Cursor.getDefaultCursor());}
            else BackCall.mainFrame.setCursor(java.awt.Cursor.getDefaultCursor());
            
            return;
        } 
        
        // setTabColors runs after the tab panes exist, and updateComponentTreeUI then reinstalls
        // their UI so the new UIManager colors are read; setUI afterwards swaps in a Metal UI
        // whose empty paintContentBorder draws no border around the tab content.
        initComponents();
        setTabColors();	
        
        // Onglets Synthèse et Portefeuille
        SwingUtilities.updateComponentTreeUI(this.jTabbedPane);
        this.jTabbedPane.setUI(new MetalTabbedPaneUI() {
            @Override
            protected void paintContentBorder(Graphics graphics, int param, int x) { }
        });
        
        // Gestion des sous-onglets du Portefeuille (Capital, Profit, Gain, ...)
        SwingUtilities.updateComponentTreeUI(this.jTabbedPanePortif);
        this.jTabbedPanePortif.setUI(new MetalTabbedPaneUI() {
            @Override
            protected void paintContentBorder(Graphics graphics, int param, int x) { }
        });	
                 
        // A false result closes the window here without a dialog of its own.
        if(!gen.back.BacktestAnalysisLoader.applyGraphTexts()) { // Cas d'un message d'erreur
            saveAndClose();		
            return;
        }

        // Sizes and places the frame from the saved geometry, disposes the wait frame, clears
        // busyFlag, refreshes the analysis grid and sets the row heights and column widths of
        // every results table.
        configureTables();
        
        // Chargement des graphiques
        if(gen.back.BacktestAnalysisLoader.validateSheets()) {
            try { chartFrame = new ChartFrame(this);
            } catch(Exception exception) {
                    exception.printStackTrace();
                    gen.back.BacktestExporter.createMessageDialog(this, "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
                    saveAndClose();			
                    return;
             }
             chartFrame.setTitle("Graphiques - "+analysisName);
        } else chartFrame = null; // Pas de données graphiques
        
        // Chargement des paramètres utilises pour le test
        try { 
            // The standard parameter window builds the advanced and expert ones; they are fetched
            // from it so that saveAndClose can close each of them.
            paramStdGrid = new JIhmParamStdGrid(analysisName, this);	
            paramAvcGrid = paramStdGrid.getAvcGrid();
            paramExp = paramStdGrid.getExpParams();
        } catch(Exception exception) {
            exception.printStackTrace();
            gen.back.BacktestExporter.createMessageDialog(this, "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
            saveAndClose();
            return;
        }
        
        // When the parameters cannot be filled in, the three references are dropped together
        // without closing the windows, and showParams then reports an error.
        if(!gen.back.BacktestAnalysisLoader.populateParamGrids(paramStdGrid, paramAvcGrid, paramExp)) {
            paramStdGrid = null;
            paramAvcGrid = null;
            paramExp = null;
        }
        
        // lastText equal to "1" selects the title with the (EUR) suffix; any other value gives the
        // plain title.
        if(gen.back.BacktestAnalysisLoader.lastText.equals("1")) this.setTitle("Résultats (EUR) - "+analysisName);
        else this.setTitle("Résultats - "+analysisName);
        
        // Déduction du nombre de crédits 
        if(!AppState.authorizedUser && AppState.editorAlgorithm) {
        
            // Only a non-zero cost computed by checkCredits is written: the new balance replaces
            // the stored one and the license is rewritten; if writing fails, the analysis file is
            // deleted, a dialog is shown and the JVM exits.
            if(AppState.creditMonths + AppState.creditYears > 0) { // Ecriture du nombre de crédits
        
                    AppState.creditMonth = AppState.newRemainingMonths;
                    AppState.creditYear = AppState.newRemainingYears;
                    BackCall.openProject(BackCall.analysisFile);
                    if(!BackCall.writeLicense()) {
                            new java.io.File(BackCall.analysisFile).delete();
                            gen.back.BacktestExporter.createMessageDialog(this, "Echec lors du test de validité de la licence.\nFermeture d'IsoBacktest pour des raisons de sécutité.", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
                            System.exit(0);
                            return;
                    }
                        
            }
            
            // Réinitialisation du nombre de crédits déduits
            AppState.newRemainingMonths = 0;
            AppState.newRemainingYears = 0;
            AppState.creditMonths = 0;
            AppState.creditYears = 0;	
            
        }
        
        // The size from BackCall's result width and height fields replaces the one configureTables
        // set from getResulWidth and getResulHeight.
        this.setPreferredSize(new java.awt.Dimension(BackCall.resulWidthValue, BackCall.resulHeightValue));
        this.setSize(new java.awt.Dimension(BackCall.resulWidthValue, BackCall.resulHeightValue));		
        this.setVisible(true);
                
        // Renseignement du menu Backtesting/Ouverture Récente d'IsoBacktest
        if( AppState.multiAnalysis ) {
            // During a multi-analysis, the parameter file of this run joins the successes that
            // JIhmMulti.reportMultiResult lists at the end.
            if( BackCall.spareListB != null && BackCall.multiDialog != null ) { 
                BackCall.spareListB.add(gen.jihm.dialog.JIhmMulti.getParamFileName());
            }
        }

    }
    
    /**
     * Builds the window without reading any analysis file, for main only. It sets appletMode for
     * the rest of the JVM, so sizes are not scaled and tables are not sized. Unlike the public
     * constructor, it disposes the previous window directly instead of calling closeOpenResults.
     * The boolean only selects this overload.
     */
    private JIhmResulGrid(boolean standalone) { // Fenêtre qui ne sera pas insérée dans IsoBackTest
            
        appletMode = true;
        
        // Une seule fenêtre d'analyse ouverte à la fois	
        if(BackCall.getResultGrid() != null) { BackCall.getResultGrid().dispose(); BackCall.setResultGrid(null); }
        BackCall.setResultGrid( this );
        
        initComponents();
        configureTables();
        this.setVisible(true);
           
    }
    
    public static void main(String args[] ) { // Test autonome de la fenêtre de résultats 
        testFrame = new JFrame("frame");
        // The argument is always true here; only the choice of constructor matters.
        JIhmResulGrid resultWindow = new JIhmResulGrid( testFrame != null );

        testFrame.add(resultWindow);		
        testFrame.setSize(945, 580);
        testFrame.setLocation(600, 400);
        testFrame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        testFrame.setVisible(true);
    }
    
    /**
     * Puts the tab colors into the UIManager defaults, which affect every JTabbedPane whose UI is
     * installed after this call, not only this window's. The constructor reinstalls its two tab
     * UIs right afterwards so the colors take effect.
     */
    public static void setTabColors() {
        
        javax.swing.UIManager.put("TabbedPane.selected", gen.back.BacktestAnalysisLoader.colorBeigeAlt);
        javax.swing.UIManager.put("TabbedPane.borderHightlightColor", gen.back.BacktestAnalysisLoader.colorBeigeAlt);
        javax.swing.UIManager.put("TabbedPane.focus", gen.back.BacktestAnalysisLoader.colorBeigeAlt);
        javax.swing.UIManager.put("TabbedPane.selectHighlight", gen.back.BacktestAnalysisLoader.colorBeigeAlt);
        javax.swing.UIManager.put("TabbedPane.darkShadow", gen.back.BacktestAnalysisLoader.colorSky);
        javax.swing.UIManager.put("TabbedPane.light", gen.back.BacktestAnalysisLoader.colorSky);	
        javax.swing.UIManager.put("TabbedPane.unselectedBackground", gen.back.BacktestAnalysisLoader.colorSky);
        
    }
    
    /**
     * Decides whether the credit balance covers the test period and prepares the deduction; false
     * means the run must stop. Only editor algorithms are checked: an authorized user goes through
     * processAuthorizedUser instead, and other algorithms always pass. The cost is left in
     * creditYears and creditMonths and the balance after it in newRemainingYears and
     * newRemainingMonths, which the constructor writes back.
     */
    public static boolean checkCredits() { 
        
        if(AppState.editorAlgorithm) { // Algorithme éditeur
            
            if(!AppState.authorizedUser) {
            
                AppState.creditDays = 0;	
                AppState.creditMonths = 0;
                AppState.creditYears = 0;		
                AppState.newRemainingMonths = 0;
                AppState.newRemainingYears = 0;		
                // After trimming, each date must be exactly 10 characters in the dd/mm/yyyy layout
                // that the substring positions assume; any other length, or a part that is not a
                // number, throws and ends in the catch block.
                AppState.startDateText = AppState.startDateText.trim();
                AppState.endDateText = AppState.endDateText.trim();

                try {
                        // Dates au format jj/mm/aaaa
                        if(AppState.startDateText.length() != 10 
                        || AppState.endDateText.length() != 10)
                            throw(new Exception());	

                        // Years are the difference of the parts after the last slash; e.g. start
                        // 15/03/2020 and end 10/01/2022 give 2.
                        AppState.creditYears = Integer.valueOf(AppState.endDateText.substring(AppState.endDateText.lastIndexOf("/") + 1)).intValue()
                     - Integer.valueOf(AppState.startDateText.substring(AppState.startDateText.lastIndexOf("/") + 1)).intValue();		
                        if(AppState.creditYears < 0) throw(new Exception());		

                        // Months come from characters 3 and 4 and days from characters 0 and 1; in
                        // the same example months are 1-3 = -2 and days 10-15 = -5.
                        AppState.creditMonths = Integer.valueOf(AppState.endDateText.substring(AppState.endDateText.indexOf("/") + 1, 5)).intValue()
                     - Integer.valueOf(AppState.startDateText.substring(AppState.startDateText.indexOf("/") + 1, 5)).intValue();
                        AppState.creditDays = Integer.valueOf(AppState.endDateText.substring(0,2)).intValue() - Integer.valueOf(AppState.startDateText.substring(0,2)).intValue();
                        // A negative day count borrows a month and a negative month count borrows
                        // a year: -2 becomes -3, then 9 with years dropping to 1, so the cost is 1
                        // year 9 months; days take no other part in the cost.
                        if(AppState.creditDays < 0) AppState.creditMonths--;
                        if(AppState.creditMonths < 0) { AppState.creditMonths += 12; AppState.creditYears--;}
                        // After borrowing, months must lie in 0 to 11 and years must not be
                        // negative; an end date earlier than the start fails here.
                        if(AppState.creditMonths < 0 || AppState.creditMonths > 11) throw(new Exception());

                        if(AppState.creditYears < 0) throw(new Exception()); 

                        // The cost is taken from the current balance with the same borrow: a
                        // balance of 3 years 4 months gives 4-9 = -5, which becomes 7 with 2
                        // years, and 2-1 leaves 1 year 7 months.
                        AppState.newRemainingMonths = AppState.creditMonth;
                        AppState.newRemainingYears = AppState.creditYear;
                        AppState.newRemainingMonths -= AppState.creditMonths;
                        if(AppState.newRemainingMonths < 0) { AppState.newRemainingMonths += 12; AppState.newRemainingYears--;}
                        AppState.newRemainingYears -= AppState.creditYears;
                        // A negative year count means too few credits: the dialog shows the
                        // required and remaining credits as years.months, the counters are zeroed
                        // and false is returned.
                        if(AppState.newRemainingYears < 0) { 
                                gen.back.BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Nombre de crédits insuffisant.\nNombre de crédits requis : "+AppState.creditYears+"."+AppState.creditMonths+"\nNombre de crédits restants : "+AppState.creditYear+"."+AppState.creditMonth+"\n" ,"Ecriture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
                                AppState.creditMonths = 0;	
                                AppState.creditYears = 0;		
                                AppState.newRemainingMonths = 0;
                                AppState.newRemainingYears = 0;
                                return false;
                        } 
                       
                } catch(Exception exception) {
                        exception.printStackTrace();
                        gen.back.BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse." ,"Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);		
                        AppState.creditMonths = 0;	
                        AppState.creditYears = 0;		
                        AppState.newRemainingMonths = 0;
                        AppState.newRemainingYears = 0;	
                        resetCursor();
                        return false;
                }			
                
            } else BackCall.processAuthorizedUser(); // Algorithme de l'utilisateur autorisé
            
        }
        
        return true;
        
    }
    
    public static void resetCursor() {
        
        // Retour à la fenêtre des diagrammes
        if(BackCall.analysisGrid != null) BackCall.analysisGrid.setCursor(java.awt.Cursor.getDefaultCursor());
        else BackCall.mainFrame.setCursor(java.awt.Cursor.getDefaultCursor());
        
    }
    
    /**
     * Saves size and position when the window has been shown, then closes each child window that exists. Null
     * children are skipped, so this may run at any failure point of the constructor.
     */
    public final void saveAndClose() {  // Enregistrement des paramètres de la fenêtre et fermeture des fenêtres de paramètres et de présentation des graphiques 
        
        // Geometry is saved only for a frame that has been shown, so a constructor failure before
        // setVisible(true) keeps the previously saved values.
        if(this.isVisible()) {
            BackCall.setResulWidth(this.getSize().width, false);
            BackCall.setResulHeight(this.getSize().height, false);
            BackCall.setResulX(this.getLocation().x);
            BackCall.setResulY(this.getLocation().y);	
        }
        if(chartFrame != null) chartFrame.saveStateAndClose();
        if(paramStdGrid != null) paramStdGrid.closeWindow();
        if(paramAvcGrid != null) paramAvcGrid.closeWindow();
        if(paramExp != null) paramExp.closeFrame();
        // The registration is cleared first, so that restoreMainWindow shows the analysis grid again.
        BackCall.setResultGrid(null);
        restoreMainWindow();
        this.setVisible(false);
        this.dispose();
           
    }
    
    /**
     * Refreshes the analysis grid, and redisplays its internal frame only when no result window is
     * registered any more; with no grid, enableButtons(false) is called on the main frame. The
     * default cursor is restored in both cases.
     */
    public static void restoreMainWindow() {
        
        // Restauration de la fenêtre des diagrammes d'analyse
        if(BackCall.analysisGrid != null) {
            BackCall.analysisGrid.refresh();	
            if(BackCall.getResultGrid() == null) {
                    gen.report.BacktestParamFile.refreshInternalFrame(BackCall.analysisGrid);	
            }
        } else BackCall.mainFrame.enableButtons(false);	
        
        // Rebasculement font le curseur sur le diagramme
        resetCursor();
        
    }
    
    /**
     * Called by the next constructor on the window registered before it. Child windows are closed
     * only while they are hidden, so visible ones stay open. This frame is disposed and
     * unregistered only if some window is registered, and the grid refresh runs in every case.
     */
    public final void closeOpenResults() {
        
        // Tests whether any window is registered, not whether this instance is the registered one.
        if(BackCall.getResultGrid() != null) {
            if(chartFrame != null && !chartFrame.isVisible()) chartFrame.saveStateAndClose();
            if(paramStdGrid != null &&!paramStdGrid.isVisible()) paramStdGrid.closeWindow();
            if(paramAvcGrid != null && !paramAvcGrid.isVisible()) paramAvcGrid.closeWindow();
            if(paramExp != null && !paramExp.isVisible()) paramExp.closeFrame();
            this.setVisible(false);
            this.dispose();
            BackCall.setResultGrid(null);
        }	
        
        if(BackCall.analysisGrid != null) {
            BackCall.analysisGrid.refresh();
            gen.report.BacktestParamFile.refreshInternalFrame(BackCall.analysisGrid);	
        } else BackCall.mainFrame.enableButtons(false);	
        
    }
    
    /**
     * Applies the window geometry and the table sizes once initComponents has built the pages, and
     * ends the waiting state that the analysis started.
     */
    private void configureTables() {
        
        final JIhmResulGrid resultWindow = this; 
        
        // Bouton Info masqué
        this.infoButton.setVisible(false);
        
        this.contentPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);		
        this.setSize(BackCall.getResulWidth(), BackCall.getResulHeight());
        // A negative saved x or y means no position was saved, so the frame is placed by
        // placeInternalFrameRelativeTo with no reference frame.
        if(BackCall.getResulX() >=0 && BackCall.getResulY() >= 0) resultWindow.setLocation(BackCall.getResulX(), BackCall.getResulY());
        else gen.report.BacktestParamFile.placeInternalFrameRelativeTo(resultWindow, null);
        
        if(BackCall.analysisWaitFrame != null) { 
            BackCall.analysisWaitFrame.setVisible(false);
            BackCall.analysisWaitFrame.dispose();
            BackCall.analysisWaitFrame = null;
        }
        
        if(BackCall.busyFlag) { BackCall.busyFlag = false; }
        
        // In applet mode the desktop's analysis grid and main frame are left untouched.
        if(!appletMode) {
                
            if(BackCall.analysisGrid != null) {
                BackCall.analysisGrid.refresh();	
                gen.report.BacktestParamFile.refreshInternalFrame(BackCall.analysisGrid);
            } else BackCall.mainFrame.enableButtons(false);	   

        }
        
        // La fenêtre d'analyse ne peut pas être réduite pour les utilisateurs de Windows XP
        if((System.getProperty("os.name").trim().toUpperCase()).compareTo("WINDOWS XP") == 0) this.setIconifiable(false);
        // La fenêtre d'analyse ne peut pas être réduite pour les utilisateurs de Windows 2000
        if((System.getProperty("os.name").trim().toUpperCase()).compareTo("WINDOWS 2000") == 0) this.setIconifiable(false);
           
        // Most pages follow one pattern: rows of 18 scaled pixels with row 0 at 14, and
        // BacktestAnalysisLoader.maxRows as the minimum width of the first column of one table and
        // of every column of the other.
        if(!appletMode) {
                
            // Page Synthèse
            // -------------

            // Taille des cases
            summaryPanel.getLeftTable().setRowHeight(scaleValue(18));		
            summaryPanel.getLeftTable().setRowHeight(0, scaleValue(14));
            summaryPanel.getRightTable().setRowHeight(scaleValue(18));		

            // Largeur des colonnes du tableau de droite
            columnCount = summaryPanel.getRightTable().getColumnModel().getColumnCount();
            // Runs once per column reported by the column model, so a table with no columns is
            // left alone.
            for (loopCount = 0; loopCount < columnCount; loopCount++)
                summaryPanel.getRightTable().getColumnModel().getColumn(loopCount).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);

            // Page Capital (Portefeuille)
            // ---------------------------

            // Taille des cases
            capitalPanel.getCapitalTable().setRowHeight(scaleValue(18));
            capitalPanel.getCapitalTable().setRowHeight(0, scaleValue(14));

            // Largeur des colonnes
            capitalPanel.getCapitalTable().getColumnModel().getColumn(0).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            capitalPanel.getPortefeuilleTable().setRowHeight(scaleValue(18));
            columnCount = capitalPanel.getPortefeuilleTable().getColumnModel().getColumnCount();
            for (loopCount = 0; loopCount < columnCount; loopCount++) capitalPanel.getPortefeuilleTable().getColumnModel().getColumn(loopCount).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);

            // Page Profit (Portefeuille)
            // --------------------------

            // Taille des cases
            profitPanel.getTradeTable().setRowHeight(scaleValue(18));
            profitPanel.getTradeTable().setRowHeight(0, scaleValue(14));
            profitPanel.getTradeTable().getColumnModel().getColumn(0).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            profitPanel.getSummaryTable().setRowHeight(scaleValue(18));
            columnCount = profitPanel.getSummaryTable().getColumnModel().getColumnCount();
            for (loopCount = 0; loopCount < columnCount; loopCount++) {
                profitPanel.getSummaryTable().getColumnModel().getColumn(loopCount).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            }

            // Page Gain (Portefeuille)
            // ------------------------

            // Taille des cases
            gainPanel.getSecondTable().setRowHeight(scaleValue(18));
            gainPanel.getSecondTable().setRowHeight(0, scaleValue(14));

            // Largeur des colonnes
            gainPanel.getSecondTable().getColumnModel().getColumn(0).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            gainPanel.getMainTable().setRowHeight(scaleValue(18));
            columnCount = gainPanel.getMainTable().getColumnModel().getColumnCount();
            for (loopCount = 0; loopCount < columnCount; loopCount++) gainPanel.getMainTable().getColumnModel().getColumn(loopCount).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);

            // Page Perte (Portefeuille)
            // -------------------------

            // Taille des cases
            lossPanel.getTopTable().setRowHeight(scaleValue(18));
            lossPanel.getTopTable().setRowHeight(0, scaleValue(14));

            // Largeur des colonnes
            lossPanel.getTopTable().getColumnModel().getColumn(0).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            lossPanel.getBottomTable().setRowHeight(scaleValue(18));
            columnCount = lossPanel.getBottomTable().getColumnModel().getColumnCount();
            for (loopCount = 0; loopCount < columnCount; loopCount++) {
                lossPanel.getBottomTable().getColumnModel().getColumn(loopCount).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            }

            // Page Durée (Portefeuille)
            // ---------------------------

            // Taille des cases
            durationPanel.getSecondTable().setRowHeight(scaleValue(18));
            durationPanel.getSecondTable().setRowHeight(0, scaleValue(14));

            // Largeur des colonnes
            durationPanel.getSecondTable().getColumnModel().getColumn(0).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            durationPanel.getFirstTable().setRowHeight(scaleValue(18));
            columnCount = durationPanel.getFirstTable().getColumnModel().getColumnCount();
            for (loopCount = 0; loopCount < columnCount; loopCount++) {
                durationPanel.getFirstTable().getColumnModel().getColumn(loopCount).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            }

            // Page Nombre de Trades (Portefeuille)
            // ------------------------------------
            
            // Taille des cases
            tradeCountPanel.getSummaryTable().setRowHeight(scaleValue(18));
            tradeCountPanel.getSummaryTable().setRowHeight(0, scaleValue(14));

            // Largeur des colonnes
            tradeCountPanel.getSummaryTable().getColumnModel().getColumn(0).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            tradeCountPanel.getTradeTable().setRowHeight(scaleValue(18));
            columnCount = tradeCountPanel.getTradeTable().getColumnModel().getColumnCount();
            for (loopCount = 0; loopCount < columnCount; loopCount++) {
                tradeCountPanel.getTradeTable().getColumnModel().getColumn(loopCount).setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
            }

            // Page Trades
            // -----------
            
            // Taille des cases
            tradesPanel.getTradesTable().setRowHeight(scaleValue(18));
            // The trades table gets fixed minimum widths by column index, so it needs at least 13
            // columns (0 to 12), since asking for a missing index throws. Columns 0 and 1 are
            // widest at 150 and 250, columns 8, 11 and 12 get 50 and the rest 100, all scaled.
            tradesPanel.getTradesTable().getColumnModel().getColumn(0).setMinWidth(scaleValue(150));
            tradesPanel.getTradesTable().getColumnModel().getColumn(1).setMinWidth(scaleValue(250));
            tradesPanel.getTradesTable().getColumnModel().getColumn(7).setMinWidth(scaleValue(100));
            tradesPanel.getTradesTable().getColumnModel().getColumn(8).setMinWidth(scaleValue(50));
            tradesPanel.getTradesTable().getColumnModel().getColumn(10).setMinWidth(scaleValue(100));
            tradesPanel.getTradesTable().getColumnModel().getColumn(11).setMinWidth(scaleValue(50));
            tradesPanel.getTradesTable().getColumnModel().getColumn(12).setMinWidth(scaleValue(50));
            tradesPanel.getTradesTable().getColumnModel().getColumn(2).setMinWidth(scaleValue(100));
            tradesPanel.getTradesTable().getColumnModel().getColumn(3).setMinWidth(scaleValue(100));
            tradesPanel.getTradesTable().getColumnModel().getColumn(4).setMinWidth(scaleValue(100));
            tradesPanel.getTradesTable().getColumnModel().getColumn(5).setMinWidth(scaleValue(100));
            tradesPanel.getTradesTable().getColumnModel().getColumn(6).setMinWidth(scaleValue(100));
            tradesPanel.getTradesTable().getColumnModel().getColumn(9).setMinWidth(scaleValue(100));

            // Page Liquidation
            // ----------------

            // Taille des cases
            liquidationPanel.getLiquidationTable().setRowHeight(scaleValue(18));
            // Same column widths as the trades table, with the same need for at least 13 columns.
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(0).setMinWidth(scaleValue(150));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(1).setMinWidth(scaleValue(250));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(7).setMinWidth(scaleValue(100));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(8).setMinWidth(scaleValue(50));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(10).setMinWidth(scaleValue(100));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(11).setMinWidth(scaleValue(50));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(12).setMinWidth(scaleValue(50));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(2).setMinWidth(scaleValue(100));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(3).setMinWidth(scaleValue(100));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(4).setMinWidth(scaleValue(100));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(5).setMinWidth(scaleValue(100));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(6).setMinWidth(scaleValue(100));
            liquidationPanel.getLiquidationTable().getColumnModel().getColumn(9).setMinWidth(scaleValue(100));
        
        }
           
    }
    
    /**
     * Creates every component, adds the pages to the tab panes in display order, styles the
     * buttons and connects each one to its listener class. The layout is built and the frame
     * packed at the end.
     */
    private void initComponents() { 
        
        contentPanel = (JPanel)this.getContentPane();
        contentPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        dummyPanel = new JPanel();
        dummyPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        dummyPanel.setBorder(null);
        closeButton = new JButton();
        jTabbedPane = new JTabbedPane();
        summaryPanel = new JPanelSyntheseGrid();
        jTabbedPanePortif = new JTabbedPane();
        capitalPanel = new JPanelPortifOngletCapitalGrid();
        profitPanel = new JPanelPortifOngletProfitGrid();
        gainPanel = new JPanelPortifOngletGainGrid();
        lossPanel = new JPanelPortifOngletPerteGrid();
        durationPanel = new JPanelPortifOngletDureeGrid();
        tradeCountPanel = new JPanelPortifOngletNbTradeGrid();
        tradesPanel = new JPanelPortifOngletTradesGrid();
        liquidationPanel = new JPanelPortifOngletLiquidationGrid();
        editButton = new JButton();
        paramsButton = new gen.utl.StyledButton("Paramètres");
        infoButton = new JButton();
        traceButton = new gen.utl.StyledButton("Paramètres");
        dummyPanel = new JPanel();
        this.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        this.setClosable(true);
        this.setResizable(true);
        this.setTitle(" Résullats ");
        this.setFrameIcon(AppState.defaultIcon);
        // The BackCall limits bound how far the user can resize the frame.
        this.setMaximumSize(new java.awt.Dimension( BackCall.resulWidthMax, BackCall.resulHeightMax ));
        this.setMinimumSize(new java.awt.Dimension( BackCall.resulWidthBase, BackCall.resulHeightBase ));
        // The mouse wheel moves the frame; closing it from its title bar goes through
        // FrameListener to saveAndClose, as the Fermer button does.
        this.addMouseWheelListener( new WheelListener(this) );
        this.addInternalFrameListener( new FrameListener(this) );		
        closeButton = new gen.utl.StyledButton("Fermer");
        closeButton.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        closeButton.setFont(new java.awt.Font("Tahoma", 1, scaleValue(11)));
        closeButton.setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        closeButton.setIcon(JIhmMain.closeIcon);
        closeButton.setText("Fermer");
        closeButton.setToolTipText("Fermeture de Résultats");
        closeButton.setBorder(null);
        closeButton.setContentAreaFilled(false);
        closeButton.addActionListener( new CloseAction(this) );
        contentPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        dummyPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jTabbedPane.setBackground(gen.back.BacktestAnalysisLoader.colorSkyBlue);
        jTabbedPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jTabbedPane.setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        jTabbedPane.setFont(new java.awt.Font("Tahoma", 0, scaleValue(11)));
        jTabbedPane.setMinimumSize(new Dimension(650, 460));
        jTabbedPane.setPreferredSize(new Dimension(700, 460));
        jTabbedPane.setRequestFocusEnabled(false);
        summaryPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        summaryPanel.setFont(new java.awt.Font("Tahoma", 0, scaleValue(12)));
        // Top-level tab order is Synthèse, Portefeuille, Trades, Liquidation; the six portfolio
        // pages sit inside jTabbedPanePortif, added before it becomes the Portefeuille tab.
        jTabbedPane.addTab("Synthèse", summaryPanel);
        jTabbedPanePortif.setBackground(gen.back.BacktestAnalysisLoader.colorSkyBlue);
        jTabbedPanePortif.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jTabbedPanePortif.setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        jTabbedPanePortif.setFont(new java.awt.Font("Tahoma", 0, scaleValue(11)));
        capitalPanel.setPreferredSize(new Dimension(400, 350));
        jTabbedPanePortif.addTab("Capital", capitalPanel);
        profitPanel.setPreferredSize(new Dimension(400, 338));
        jTabbedPanePortif.addTab("Profit", profitPanel);
        gainPanel.setPreferredSize(new Dimension(350, 338));
        jTabbedPanePortif.addTab("Gain", gainPanel);
        lossPanel.setMinimumSize(new Dimension(300, 353));
        lossPanel.setPreferredSize(new Dimension(350, 338));
        jTabbedPanePortif.addTab("Perte", lossPanel);
        durationPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        durationPanel.setPreferredSize(new Dimension(400, 338));
        jTabbedPanePortif.addTab("Durée", durationPanel);
        tradeCountPanel.setMinimumSize(new Dimension(300, 338));
        tradeCountPanel.setPreferredSize(new Dimension(350, 338));
        jTabbedPanePortif.addTab("NbTrade", tradeCountPanel);
        jTabbedPane.addTab("Portefeuille", jTabbedPanePortif);
        tradesPanel.setBackground(gen.back.BacktestAnalysisLoader.colorSkyBlue);
        tradesPanel.setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        jTabbedPane.addTab("Trades", tradesPanel);
        liquidationPanel.setBackground(gen.back.BacktestAnalysisLoader.colorSkyBlue);
        liquidationPanel.setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        jTabbedPane.addTab("Liquidation", liquidationPanel);
        editButton = new gen.utl.StyledButton("Edition");
        editButton.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        editButton.setFont(new java.awt.Font("Tahoma", 1, scaleValue(11)));
        editButton.setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        editButton.setIcon(JIhmMain.excelIcon);
        editButton.setText("Edition ");
        editButton.setToolTipText("Edition des résultats");
        editButton.setBorder(null);
        editButton.setContentAreaFilled(false);
        editButton.addActionListener( new EditAction(this));
        chartsButton = new gen.utl.StyledButton("Graphiques");
        chartsButton.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        chartsButton.setFont(new java.awt.Font("Tahoma", 1, scaleValue(11)));
        chartsButton.setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        chartsButton.setIcon(JIhmMain.analyseIcon);
        chartsButton.setText("Graphiques");
        chartsButton.setToolTipText("Graphiques des résultats");
        chartsButton.setBorder(null);
        chartsButton.setContentAreaFilled(false);
        chartsButton.addActionListener( new ChartsAction(this) );
        paramsButton.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        paramsButton.setFont(new java.awt.Font("Tahoma", 1, scaleValue(11)));
        paramsButton.setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        paramsButton.setIcon(JIhmMain.paramIcon);
        paramsButton.setText("Paramètres");
        paramsButton.setToolTipText("Paramètres des résultats");
        paramsButton.setBorder(null);
        paramsButton.setContentAreaFilled(false);
        paramsButton.addActionListener( new ParamsAction(this));
        infoButton.setFont(new java.awt.Font("Tahoma", 1, scaleValue(11)));
        infoButton.setText("Info");
        infoButton.addActionListener( new InfoAction(this));
        traceButton.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        traceButton.setFont(new java.awt.Font("Tahoma", 1, scaleValue(11)));
        traceButton.setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        traceButton.setIcon(JIhmMain.manualIcon);
        traceButton.setText("Trace");
        traceButton.setToolTipText("Trace du backtesting");
        traceButton.setBorder(null);
        traceButton.setContentAreaFilled(false);
        traceButton.addActionListener( new TraceAction(this) );
        // The layout is built before pack so the packed size follows the grid layout.
        initLayout();
        pack();
        
    }
    
    /**
     * Handler of the Fermer button.
     */
    private void onClose() { 
        
        saveAndClose();        
        
    }

    /**
     * Handler of the frame's own close action, reached through FrameListener.
     */
    private void onDismiss() { 
        
        saveAndClose();        
        
    }
    
    /**
     * Opens the analysis file through BackFileOps.openFile, with a wait cursor on the main frame
     * during the call; an empty, missing or unreadable path shows an error dialog instead.
     */
    private void editFile() { 
        
        // Basculement du curseur d'attente
        BackCall.mainFrame.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                
        if(analysisFilePath.compareTo("") != 0 && new java.io.File(analysisFilePath).exists() && new java.io.File(analysisFilePath).canRead()) {
            gen.back.BackFileOps.openFile(analysisFilePath);
        } else
            gen.back.BacktestExporter.createMessageDialog(this, "Impossible d'éditer le fichier d'analyse.", "Edition des résultats d'analyse", JOptionPane.ERROR_MESSAGE);
                    
        // Rebasculement font le curseur sur le diagramme
        BackCall.mainFrame.setCursor(java.awt.Cursor.getDefaultCursor()); 
        
    }
    
    /**
     * Shows the chart window built by the constructor without rebuilding it: its size comes from
     * the saved chart geometry, and its position too when the saved x and y are both non-negative,
     * otherwise it is placed relative to this frame.
     */
    private void showCharts() { 
        
        // Basculement du curseur d'attente
        BackCall.mainFrame.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        
        if(chartFrame != null) {
            chartFrame.setSize(BackCall.getGraphWidth(), BackCall.getGraphHeight());
            if(BackCall.getGraphX() >=0 && BackCall.getGraphY() >= 0) chartFrame.setLocation(BackCall.getGraphX(), BackCall.getGraphY());
            else gen.report.BacktestParamFile.placeInternalFrameRelativeTo(chartFrame, this);
            gen.report.BacktestParamFile.refreshInternalFrame(chartFrame);
        } else gen.back.BacktestExporter.createMessageDialog(this, "Impossible d'afficher les graphiques du backtesting.", "Affichage des résultats d'analyse", JOptionPane.ERROR_MESSAGE);

        // Rebasculement font le curseur sur le diagramme
        BackCall.mainFrame.setCursor(java.awt.Cursor.getDefaultCursor());        
        
    }
    
    private static void reservedAction() { }

    /**
     * All three parameter windows must exist, but only the standard one is positioned relative to
     * this frame and redisplayed here.
     */
    private void showParams() { 
        
        // Basculement du curseur d'attente
        BackCall.mainFrame.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        
        if(paramStdGrid != null && paramAvcGrid != null && paramExp != null) {
            gen.report.BacktestParamFile.placeInternalFrameRelativeTo(paramStdGrid, this);
            gen.report.BacktestParamFile.refreshInternalFrame(paramStdGrid);

        } else gen.back.BacktestExporter.createMessageDialog(this, "Impossible d'afficher les paramètres du backtesting.", "Affichage des résultats d'analyse", JOptionPane.ERROR_MESSAGE);

        // Rebasculement font le curseur sur le diagramme
        BackCall.mainFrame.setCursor(java.awt.Cursor.getDefaultCursor());        
        
    }
    
    /**
     * Makes the header and left summary tables 20 percent taller at the same width: a table 100
     * pixels high becomes 120, rounded to the nearest pixel. It is reached only through
     * infoButton, which configureTables hides.
     */
    private void enlargeSummary() { 
        
        java.awt.Dimension size;
        int width = getSize().width;
        int height = getSize().height;

        size = summaryPanel.getHeaderTable(). getSize();
        int tableHeight = (int)Math.round(size.getHeight()*1.2);
        int tableWidth = (int)size.getWidth();
        java.awt.Dimension vDim = new java.awt.Dimension(tableWidth, tableHeight);
        summaryPanel.getHeaderTable().setSize(vDim);

        size = summaryPanel.getLeftTable(). getSize();
        tableHeight = (int)Math.round(size.getHeight()*1.2);
        tableWidth = (int)size.getWidth();
        vDim = new java.awt.Dimension(tableWidth, tableHeight);
        summaryPanel.getLeftTable().setSize(vDim);	

    }
    
    /**
     * Each wheel notch offsets the frame by 10 pixels vertically: a rotation of 1 gives +10 and -2
     * gives -20, and offsetInternalFrameY applies the offset.
     */
    private void onWheelZoom( java.awt.event.MouseWheelEvent e ) { 
        
        // Défilement vertical selon la roulette de la souris
        gen.report.BacktestParamFile.offsetInternalFrameY(this, 10*e.getWheelRotation());
        
    }
    
    /**
     * Creates a new trace window on each call, stores it in BackCall.traceWindow and shows it
     * before the log is read, so a later failure still leaves a visible window; exceptions are
     * printed and swallowed.
     */
    private void openTrace() { 
        
        try {
            
            String f = "";				
            // f stays empty when the log file is missing, which selects the "Trace vide" branch.
            if(new java.io.File(BackCall.logFilePath).exists()) f = new java.io.File(BackCall.logFilePath).getName();
            
            // Fenêtre de trace
            BackCall.traceWindow = new TraceWindow();
            BackCall.desktopPane.add(BackCall.traceWindow);
            gen.report.BacktestParamFile.placeInternalFrameRelativeTo(BackCall.traceWindow, BackCall.getResultGrid());
            BackCall.traceWindow.setTitle("Trace - "+analysisName);
            BackCall.traceWindow.getHeaderLabel().setFocusable(false);
            BackCall.traceWindow.getFooterLabel().setFocusable(false);
            BackCall.traceWindow.setVisible(true);
            
            if( !f.isEmpty() ) { // Cas d'un fichier de log exploitable
                
                // Characters 12 to 24 of the log file name are parsed as milliseconds for
                // java.util.Date and then formatted; a shorter name or a non-numeric part throws
                // and ends in the catch block, with the window already shown.
                BackCall.traceWindow.getHeaderLabel().setText("Backtesting du "+
                AppState.dateTimeFrFormat.format(new java.util.Date(java.lang.Long.parseLong(f.substring(12, 25)))));
                BackCall.traceWindow.getFooterLabel().setText("Fermer \\IsoBacktest\\log\\"+(new java.io.File(BackCall.logFilePath)).getName());
                
                // Lecture du fichier de log
                StringBuilder contents = new StringBuilder();
                // Reads the whole log into memory; readLine strips line endings, so each line gets
                // "\n" back, and the finally block closes the reader even when reading fails.
                BufferedReader input =  new BufferedReader(new FileReader(BackCall.logFilePath));
                try {
                    
                    String line = null; //not declared within while loop
                    while(( line = input.readLine()) != null) contents.append(line).append("\n");
                    BackCall.traceWindow.getTextArea().setText(contents.toString());
                    
                } finally { input.close(); }
                
            } else { // Fichier de log non exploitable
                BackCall.traceWindow.getHeaderLabel().setText("Trace vide");
                BackCall.traceWindow.getFooterLabel().setText("Fermer");
            }
            
        } catch(Exception exception) {
            exception.printStackTrace();
            return;
        }
        
    }
    
    public final JPanelSyntheseGrid getSummaryPanel(){ return this.summaryPanel;} 
    public final JPanelPortifOngletCapitalGrid getCapitalPanel(){ return this.capitalPanel;}
    public final JPanelPortifOngletDureeGrid getDurationPanel(){ return this.durationPanel;}     
    public final JPanelPortifOngletGainGrid getGainPanel(){ return this.gainPanel;} 
    public final JPanelPortifOngletNbTradeGrid getTradeCountPanel(){ return this.tradeCountPanel;}
    public final JPanelPortifOngletPerteGrid getLossPanel(){ return this.lossPanel;}
    public final JPanelPortifOngletProfitGrid getProfitPanel(){ return this.profitPanel;}
    private JPanelPortifOngletTradesGrid getTradesPanel(){ return this.tradesPanel;}
    private JPanelPortifOngletLiquidationGrid getLiquidationPanel(){ return this.liquidationPanel;}

    // Mise en place des composants Swing
    private void layoutMain() { 
        
        // Row 0 holds the tab pane across the full width; row 1 holds trace, filler, charts, edit,
        // params and close. gridwidth REMAINDER is set after setConstraints because setConstraints
        // resets it to 1.
        gridY = 0;
        gridX = 0;

        setConstraints(gridX, gridY, 1, 0, padM, padN, 0, padN);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(contentPanel, (Component)jTabbedPane);

        gridX = 0;
        gridY++;
        // The anchor stays PAGE_END for every later cell because setConstraints does not change
        // it, and the fill stays HORIZONTAL from initConstraints.
        constraints.anchor = GridBagConstraints.PAGE_END;
        setConstraints(gridX, gridY, 0, 0, 45, 20, padM, 0);
        addToGrid(contentPanel, (Component)traceButton);
        // Only the filler has weightx 1, so it takes all spare width, which keeps trace at the
        // left and the other four buttons at the right edge.
        setConstraints(++gridX, gridY, 1, 0, 45, padN, padM, 0);
        addToGrid(contentPanel, (Component)dummyPanel);
        setConstraints(++gridX, gridY, 0, 0, 45, padN, padM, 0);
        addToGrid(contentPanel, (Component)chartsButton);
        setConstraints(++gridX, gridY, 0, 0, 45, padN, padM, 0);
        addToGrid(contentPanel, (Component)editButton);
        setConstraints(++gridX, gridY, 0, 0, 45, padN, padM, 0);
        addToGrid(contentPanel, (Component)paramsButton);
        // Only the last button gets a 20-pixel right inset.
        setConstraints(++gridX, gridY, 0, 0, 45, padN, padM, 20);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(contentPanel, (Component)closeButton);
        
    }
    
    /**
     * addToGrid also installs a GridBagLayout on contentPanel if it has any other layout.
     */
    private void initLayout() { 
        
        setLayout(new GridBagLayout());
        initConstraints();
        layoutMain();
        contentPanel.setVisible(true);
        
    }
        
    /**
     * Returns the size unchanged in applet mode and scaled by AppState.scaleWithC otherwise; e.g.
     * scaleValue(18) is 18 in applet mode.
     */
    private static int scaleValue(int value) { 
        
        if(appletMode) return value;
        else return AppState.scaleWithC(value);
        
    }
    
    /**
     * Same computation as scaleValue.
     */
    private static int scaleValueAlt(int value) { 
        
        if(appletMode) return value;
        else return AppState.scaleWithC(value);
        
    }

    /**
     * Fresh constraints with horizontal fill and no internal padding; this must run before
     * layoutMain, which uses the constraints object.
     */
    private void initConstraints() { 
        
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.gridwidth = 1;
        
    }
    
    private void addToGrid(final Container container, final Component component) { 
        
        if(!(container.getLayout() instanceof GridBagLayout)) container.setLayout(new GridBagLayout());
        container.add(component, constraints);
        
    }
    
    /**
     * Sets the cell position, weightx and insets, always puts weighty at 0 whatever is passed, and
     * resets gridwidth to 1; anchor and fill keep their current values.
     */
    private void setConstraints(final int x, final int y, double weightx, final double weighty, final int top, final int left, final int bottom, final int right) { 
        
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.weightx = weightx;
        constraints.weighty = 0;
        constraints.insets = new Insets(top, left, bottom, right);
        constraints.gridwidth = 1;		
        
    }  
    

    /**
     * Forwards wheel events to onWheelZoom.
     */
    private class WheelListener implements java.awt.event.MouseWheelListener {
        JIhmResulGrid adaptee;

        WheelListener(JIhmResulGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            adaptee.onWheelZoom(e);
        }
    }

    /**
     * Only internalFrameClosing is handled; it leads to onDismiss and so to saveAndClose.
     */
    private class FrameListener extends javax.swing.event.InternalFrameAdapter {
        JIhmResulGrid adaptee;

        FrameListener(JIhmResulGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void internalFrameClosing(javax.swing.event.InternalFrameEvent e) {
            adaptee.onDismiss();
        }
    }

    private class CloseAction implements java.awt.event.ActionListener {
        JIhmResulGrid adaptee;

        CloseAction(JIhmResulGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.onClose();
        }
    }

    private class EditAction implements java.awt.event.ActionListener {
        JIhmResulGrid adaptee;

        EditAction(JIhmResulGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.editFile();
        }
    }

    private class ChartsAction implements java.awt.event.ActionListener {
        JIhmResulGrid adaptee;

        ChartsAction(JIhmResulGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.showCharts();
        }
    }

    private class ParamsAction implements java.awt.event.ActionListener {
        JIhmResulGrid adaptee;

        ParamsAction(JIhmResulGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.showParams();
        }
    }

    /**
     * Forwards to enlargeSummary; its button is hidden, so it does not fire in normal use.
     */
    private class InfoAction implements java.awt.event.ActionListener {
        JIhmResulGrid adaptee;

        InfoAction(JIhmResulGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.enlargeSummary();
        }
    }

    /**
     * Forwards to openTrace, so each click opens one more trace window.
     */
    private class TraceAction implements java.awt.event.ActionListener {
        JIhmResulGrid adaptee;

        TraceAction(JIhmResulGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.openTrace();
        }
    }
}
