package gen.back;

import static gen.back.Program.answer;
import static gen.back.Program.click;
import static gen.back.Program.message;
import static gen.back.Program.type;
import static org.junit.jupiter.api.Assertions.assertEquals;

import gen.report.IhmCotation;
import gen.report.Quote;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/** Quotes in the 2010 layout (no IBBT.exe beside the quote program): read in place from Data\index<m>.dat and cotation<m>.dat. */
class QuoteLayout2010Test {

    @Test
    void theQuoteFolderIsReadInPlaceAndItsDateShown() throws Exception {
        Program.start();
        String quotes = QuoteData.lay2010(Files.createTempDirectory("quotes").toString()).toString();
        click(null, "Créer");
        type("Créer un projet", 0, "Demo");
        click("Créer un projet", "Créer");
        message("Projet Demo créé dans :");
        click(null, "Cotations du projet");
        Program.choose(quotes);
        click("Synchronisation avec les cotations IsoBourse", "Oui");
        answer("Ok");
        Program.await(() -> BackCall.majCotaDialog == null);
        assertEquals(2010, IhmCotation.getFormatVersion());
        assertEquals("Cotations jusqu'au 29/12/2023 à 18:00", QuoteSyncTest.quotesShown());
        TreeMap<Integer, Quote> beta = IhmCotation.getMap("FR0000000002 (1)", (byte) 1);
        assertEquals(QuoteData.DAYS, beta.size());
        assertEquals(LocalDate.of(2023, 12, 29).toEpochDay(), (long) beta.lastKey());
        assertEquals(54.10, beta.lastEntry().getValue().open);
        assertEquals(54.05, beta.lastEntry().getValue().close);
        TreeMap<Integer, Quote> delta = IhmCotation.getMap("US0000000001 (17)", (byte) 17);
        assertEquals(110.00, delta.firstEntry().getValue().close);
        assertEquals(LocalDate.of(2022, 1, 3).toEpochDay(), (long) delta.firstKey());
        // Paramètres' Valider finds the default referent FR0003500008 (market 1) in these quotes and closes.
        click(null, "Paramètres du projet");
        Program.edt(() -> {
            BackCall.paramStdGrid.getMinEntryField().setText("02/01/2023");
            BackCall.paramStdGrid.getMaxExitField().setText("01/12/2023");
            return null;
        });
        click("Paramètres", "Valider");
        Program.await(() -> Program.edt(() -> !BackCall.paramStdGrid.isDisplayable()));
    }
}
