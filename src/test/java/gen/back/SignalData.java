package gen.back;

import gen.report.IhmFile;

/**
 * Test helper: signal files (.ibt), written through the program's own writer (IhmFile).
 */
public final class SignalData {

    private SignalData() {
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
