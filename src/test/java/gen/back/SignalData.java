package gen.back;

import gen.report.IhmFile;

/**
 * Test helper: signal files (.ibt), written through the program's own writer (IhmFile).
 * <p>
 * From a try: {@code mvn -q test-compile}, then {@code java -cp target/test-classes:target/classes gen.back.SignalData
 * FILE LINE...} (each line's fields separated by tabs, as line lays them out).
 */
public final class SignalData {

    private SignalData() {
    }

    public static void main(String[] args) {
        write(args[0], java.util.Arrays.copyOfRange(args, 1, args.length));
    }

    /**
     * A signal line of a backtest (21 fields): code, name, direction (1 long), signal date, price, exit signal date,
     * price, market (field 11), entry date (field 17), exit date (field 18); "-" for the others.
     */
    public static String line(String code, String name, String entry, String exit) {
        return code + "\t" + name + "\t1\t" + entry + "\t1\t" + exit + "\t1\t-\t-\t-\t1\t-\t-\t-\t-\t-\t" + entry + "\t" + exit + "\t-\t-\t-";
    }

    /** Writes the lines, in order, as the signal file at path (a program path). */
    public static void write(String path, String... lines) {
        if (!IhmFile.openStrategyForWrite(path, 1)) {
            throw new IllegalStateException("cannot write " + path);
        }
        for (String line : lines) {
            IhmFile.encodeAndWriteLine(line);
        }
        IhmFile.releaseDataFile();
    }
}
