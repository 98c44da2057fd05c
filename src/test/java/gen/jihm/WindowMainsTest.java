/*
 * Starts the program through its main entry point, dismisses the licence message and checks that
 * the main frame shows. It then calls the static main of the evolution wait window, and by
 * reflection that of each dialog, parameter window, result window and tab in the list. After each
 * call it waits for a component of that class to be found. The main frame must be up before any
 * other main is called.
 */
package gen.jihm;

import static gen.back.Program.edt;
import static gen.back.Program.find;
import static gen.back.Program.message;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gen.back.BackCall;
import gen.back.Program;
import gen.jihm.dialog.JIhmCreer;
import gen.jihm.dialog.JIhmMajCota;
import gen.jihm.dialog.JIhmMulti;
import gen.jihm.dialog.JIhmOuvrir;
import gen.jihm.dialog.JIhmSuppr;
import gen.jpanel.parametres.avance.JPanelParamOngletCapitalGrid;
import gen.jpanel.parametres.avance.JPanelParamOngletEntreesGrid;
import gen.jpanel.parametres.avance.JPanelParamOngletSortiesGrid;
import gen.jpanel.parametres.avance.JPanelParamOngletSuiviGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletCapitalGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletDureeGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletGainGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletNbTradeGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletPerteGrid;
import gen.jpanel.portefeuille.JPanelPortifOngletProfitGrid;
import gen.jpanel.synthese.JPanelSyntheseGrid;

import java.awt.Component;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The standalone main of each window and tab shows that window or tab. */
class WindowMainsTest {

    @Test
    void eachWindowMainShowsItsWindow() throws Exception {
        // JIhmMain.main is the program's start: the licence check refuses, and behind it the main window shows.
        Program.start(JIhmMain::main);
        message("Licence IsoBacktest © | La validité de votre version a expiré");
        assertTrue(edt(() -> BackCall.mainFrame.isShowing()));
        // The evolution wait window drives the main window's progress bar: it needs the main window.
        JIhmWaitEvol.main(new String[0]);
        find(null, JIhmWaitEvol.class, k -> true);
        // Each class listed must declare a public static main(String[]). Otherwise getMethod
        // throws NoSuchMethodException and the test fails on that class.
        List<Class<? extends Component>> windows = List.of(JIhmCreer.class, JIhmOuvrir.class, JIhmSuppr.class, JIhmMajCota.class,
                JIhmMulti.class, JIhmParamStdGrid.class, JIhmParamAvcGrid.class, JIhmParamExp.class, JIhmResulGrid.class, JIhmWait.class,
                JPanelParamOngletCapitalGrid.class, JPanelParamOngletEntreesGrid.class, JPanelParamOngletSortiesGrid.class,
                JPanelParamOngletSuiviGrid.class, JPanelPortifOngletCapitalGrid.class, JPanelPortifOngletDureeGrid.class,
                JPanelPortifOngletGainGrid.class, JPanelPortifOngletNbTradeGrid.class, JPanelPortifOngletPerteGrid.class,
                JPanelPortifOngletProfitGrid.class, JPanelSyntheseGrid.class);
        for (Class<? extends Component> window : windows) {
            // The receiver is null because main is static. The cast to Object passes the array as
            // the single argument: left uncast, the empty String[] would fill invoke's varargs and
            // main would receive no argument at all.
            window.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            // The predicate accepts every instance, so any component of that class that appears
            // ends the wait.
            find(null, window, k -> true);
        }
    }
}
