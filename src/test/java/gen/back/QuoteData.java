package gen.back;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: lays out the quote program's install folder (Programme\ and Data\), holding the quotes below, in
 * the form the quote sync reads it (BackCall.readCotationTime, CotationUpdater, IhmCotation).
 * <p>
 * Days: the 520 weekdays from Monday 03/01/2022 to Friday 29/12/2023, no holidays; day d (0..519) is
 * 03/01/2022 + 7*(d/5) + d%5 days ({@link #date}). The quote program's last quotes: 29/12/2023 at 18:00.
 * <p>
 * Prices in euros (what the .eur copy holds): close(d) as below, open(d) = close(d-1) (open(0) = close(0)),
 * high = max(open, close) + 0.50, low = min(open, close) - 0.50. The quote file (.cto) holds them in the
 * security's own currency: the euro price times the market's rate (and times 100 for pence on market 8).
 * <pre>
 * code          name        market                close(d) in euros           stored as
 * FR0000000001  ALPHA       1 France              20.00 + 0.10 d              euros
 * FR0000000002  BETA        1 France              80.00 - 0.05 d              euros
 * FR0000000003  GAMMA       1 France              50.00 + min(d%20, 20-d%20)  euros (50 to 60 and back, 20 days)
 * FR0003500008  INDICE      1 France              6000.00 + 2.00 d            euros (the parameters' default Référent)
 * US0000000001  DELTA       17 USA/Nasdaq         100.00 + 0.20 d             dollars: x 1.10 (110.00 + 0.22 d)
 * VAL&lt;m&gt;        VALEUR &lt;m&gt;  each other market m   10.00                       x its rate (x 85 on market 8)
 * EURUSD ...    EURUSD ...  19 Forex              open = high = low = close = the rate, every day
 * </pre>
 * Other markets: 3, 4, 6, 7, 9 in euros; 5 EURCHF 0.95, 8 EURGBP 0.85 (pence), 18 EURUSD 1.10, 20 EURCAD 1.50,
 * 21 EURCNY 8.00, 22 EURBRL 5.00, 23 EURHKD 8.50. Every market that the quote index must hold (1, 3-9, 17-23)
 * holds one security at least.
 * <p>
 * From a try: {@code mvn -q test-compile}, then
 * {@code java -cp target/test-classes gen.back.QuoteData FOLDER WORKDIR} (WORKDIR: the working folder the try runs
 * the program in, whose data\cot\tmp the quote program exports to), or {@code ... QuoteData FOLDER 2010} for the
 * 2010 layout. Then choose FOLDER after the Cotations button (try steps: {@code "Cotations du projet"},
 * {@code "Sélection du dossier d'installation d'IsoBourse>#0=FOLDER"}, then that title twice, joined by {@code >},
 * to approve; {@code "Synchronisation avec les cotations IsoBourse>Oui"}, {@code "Ok"}). Folders whose path holds
 * "tmp" won't do: the sync turns every "tmp" of the export path into "nov".
 */
public final class QuoteData {

    public static final int DAYS = 520;
    /** Size of a security's block in the quote file: 77 header bytes and 10,000 days of 24 bytes. */
    static final int BLOCK = 240077;
    static final int[] MARKETS = {1, 3, 4, 5, 6, 7, 8, 9, 17, 18, 19, 20, 21, 22, 23};
    static final String[] PAIRS = {"EURUSD", "EURCAD", "EURCNY", "EURBRL", "EURHKD", "EURCHF", "EURGBP"};
    static final double[] RATES = {1.10, 1.50, 8.00, 5.00, 8.50, 0.95, 0.85};

    private QuoteData() {
    }

    public static LocalDate date(int d) {
        return LocalDate.of(2022, 1, 3).plusDays(7 * (d / 5) + d % 5);
    }

    /** Close of day d in euros; for the pairs, the rate. */
    public static double close(String code, int d) {
        switch (code) {
            case "FR0000000001":
                return 20.00 + 0.10 * d;
            case "FR0000000002":
                return 80.00 - 0.05 * d;
            case "FR0000000003":
                return 50.00 + Math.min(d % 20, 20 - d % 20);
            case "FR0003500008":
                return 6000.00 + 2.00 * d;
            case "US0000000001":
                return 100.00 + 0.20 * d;
            default:
                return code.startsWith("EUR") ? RATES[List.of(PAIRS).indexOf(code)] : 10.00;
        }
    }

    /** Factor from euros to the currency the quote file holds the market in. */
    public static double rate(int market) {
        switch (market) {
            case 5:
                return RATES[5];
            case 8:
                return RATES[6] * 100;
            case 17:
            case 18:
                return RATES[0];
            case 20:
            case 21:
            case 22:
            case 23:
                return RATES[market - 19];
            default:
                return 1;
        }
    }

    /** The securities of a market: {code, name}. */
    static List<String[]> securities(int market) {
        List<String[]> list = new ArrayList<>();
        if (market == 1) {
            list.add(new String[] {"FR0000000001", "ALPHA"});
            list.add(new String[] {"FR0000000002", "BETA"});
            list.add(new String[] {"FR0000000003", "GAMMA"});
            list.add(new String[] {"FR0003500008", "INDICE"});
        } else if (market == 17) {
            list.add(new String[] {"US0000000001", "DELTA"});
        } else if (market == 19) {
            for (String pair : PAIRS) {
                list.add(new String[] {pair, pair});
            }
        } else {
            list.add(new String[] {"VAL" + market, "VALEUR " + market});
        }
        return list;
    }

    /** Day d's 24-byte entry as stored: day number, open, high, low, close, and 4 bytes the code does not read. */
    static void putDay(ByteBuffer b, String code, int market, int d) {
        double close = close(code, d);
        double open = close(code, Math.max(d - 1, 0));
        double spread = code.startsWith("EUR") ? 0 : 0.50;
        double f = rate(market);
        b.putInt((int) date(d).toEpochDay() + 62092);
        for (double p : new double[] {open, Math.max(open, close) + spread, Math.min(open, close) - spread, close}) {
            b.putFloat((float) (Math.round(p * f * 100) / 100.0));
        }
        b.putInt(0);
    }

    static byte[] text(String s, int length) {
        return String.format("%-" + length + "s", s).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Lays out the quote program's install folder (newer layout): Programme\ with the program (the stand-in of
     * stubs/quotes), IBBT.exe (a blank placeholder: its presence selects this layout) and the ini (Last, and the
     * export folder: backtestDir's data\cot\tmp); Data\ with the quote file and its index. Returns the folder.
     * The records of the codes shortPairs names end one day early (28/12/2023).
     */
    public static Path lay(String folder, String backtestDir, String... shortPairs) throws IOException {
        Path root = program(folder);
        Files.createFile(root.resolve("Programme/IBBT.exe"));
        Files.write(root.resolve("Programme/IsoBourse.ini"), List.of("Last=202312291800",
                "Export=" + backtestDir.replace('\\', '/') + "/data/cot/tmp"));
        List<String> index = new ArrayList<>(List.of("[INDEX_MARCHE]"));
        try (var out = Files.newOutputStream(root.resolve("Data/cotations.cto"))) {
            long offset = 0;
            for (int market : MARKETS) {
                index.add("IDX_" + market + "=" + offset);
                for (String[] security : securities(market)) {
                    ByteBuffer b = ByteBuffer.allocate(BLOCK).order(ByteOrder.LITTLE_ENDIAN);
                    int days = List.of(shortPairs).contains(security[0]) ? DAYS - 1 : DAYS;
                    b.put(4, text(security[0], 15)).put(19, text(security[1], 50)).putInt(69, market).putInt(73, days).position(77);
                    for (int d = 0; d < days; d++) {
                        putDay(b, security[0], market, d);
                    }
                    out.write(b.array());
                    offset += BLOCK;
                }
            }
            index.add("IDX_MAX=" + offset);
        }
        index.add("[PARAM_MARCHE]");
        Files.write(root.resolve("Data/cotations.ind"), index);
        return root;
    }

    /**
     * Lays out the quote program's install folder in the 2010 layout: Programme\ with the program alone, and in
     * Data\, for each market m, cotation&lt;m&gt;.dat (the days of its securities, one after the other) and
     * index&lt;m&gt;.dat (112 bytes a security: offset of its first day at 88, number of days at 92, code at 100),
     * the cotation files last written on 29/12/2023 at 18:00 (that layout's quote time).
     */
    public static Path lay2010(String folder) throws IOException {
        Path root = program(folder);
        for (int market : MARKETS) {
            List<String[]> list = securities(market);
            ByteBuffer days = ByteBuffer.allocate(list.size() * DAYS * 24).order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer index = ByteBuffer.allocate(list.size() * 112).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < list.size(); i++) {
                index.putInt(i * 112 + 88, days.position()).putInt(i * 112 + 92, DAYS).put(i * 112 + 100, text(list.get(i)[0], 12));
                for (int d = 0; d < DAYS; d++) {
                    putDay(days, list.get(i)[0], market, d);
                }
            }
            Files.write(root.resolve("Data/cotation" + market + ".dat"), days.array());
            Files.write(root.resolve("Data/index" + market + ".dat"), index.array());
            Files.setLastModifiedTime(root.resolve("Data/cotation" + market + ".dat"),
                    FileTime.from(LocalDateTime.of(2023, 12, 29, 18, 0).atZone(ZoneId.systemDefault()).toInstant()));
        }
        return root;
    }

    private static Path program(String folder) throws IOException {
        Path root = Path.of(folder.replace('\\', '/'));
        Files.createDirectories(root.resolve("Data"));
        Files.createDirectories(root.resolve("Programme"));
        Files.copy(Path.of("stubs/quotes/quote-program.sh"), root.resolve("Programme/IsoBourse.exe"), StandardCopyOption.COPY_ATTRIBUTES);
        return root;
    }

    /** From a try: QuoteData FOLDER WORKDIR (newer layout) or QuoteData FOLDER 2010. */
    public static void main(String[] args) throws IOException {
        if (args[1].equals("2010")) {
            lay2010(args[0]);
        } else {
            lay(args[0], Path.of(args[1]).toAbsolutePath().toString());
        }
    }
}
