package gen.jpanel.parametres.avance;

import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;

import java.awt.Font;

import javax.swing.JTabbedPane;

/**
 * Onglets de la fenêtre des paramètres avancés : Capital, Entrées, Sorties et Suivi.
 */
public class ParamTabsPanel extends JTabbedPane {

    private JPanelParamOngletCapitalGrid capitalTab;
    private JPanelParamOngletEntreesGrid entreesTab;
    private JPanelParamOngletSortiesGrid sortiesTab;
    private JPanelParamOngletSuiviGrid suiviTab;

    /**
     * Crée les quatre onglets et les remplit avec les paramètres courants (AppState). Dans la copie
     * en lecture seule (fenêtre qui n'est pas la fenêtre principale), les valeurs lues dans le
     * fichier d'analyse portent leur "%", donc les libellés "%" des onglets sont masqués.
     */
    public final void initTabs() {
        capitalTab = new JPanelParamOngletCapitalGrid();
        entreesTab = new JPanelParamOngletEntreesGrid();
        sortiesTab = new JPanelParamOngletSortiesGrid();
        suiviTab = new JPanelParamOngletSuiviGrid();

        setBackground(BacktestAnalysisLoader.colorSkyBlue);
        setFont(new Font("Tahoma", 0, 11));
        addTab("Capital", capitalTab);
        addTab("Entr\u00e9es", entreesTab);
        addTab("Sorties", sortiesTab);
        addTab("Suivi", suiviTab);

        // The tabs' load methods read the registered parameter window, which is absent when a
        // window runs on its own.
        if (BackCall.getAdvancedParamGridRef() != null) {
            capitalTab.loadFromParams();
            entreesTab.refreshFromSettings();
            sortiesTab.loadParameterValues();
            suiviTab.loadSettings();
            if (!BackCall.getAdvancedParamGridRef().isTopLevel()) {
                capitalTab.hidePercentSigns();
                entreesTab.hidePercentLabel();
                sortiesTab.clearPercentLabels();
            }
        }
    }

    public final JPanelParamOngletCapitalGrid getCapitalTab() {
        return capitalTab;
    }

    public final JPanelParamOngletEntreesGrid getEntreesTab() {
        return entreesTab;
    }

    public final JPanelParamOngletSortiesGrid getSortiesTab() {
        return sortiesTab;
    }

    public final JPanelParamOngletSuiviGrid getSuiviTab() {
        return suiviTab;
    }
}
