package gen.minder.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The four message encoders, run through their main as a user runs them. The licence server
 * cannot be reached here: the code's own error path runs and the packet it sent is checked back.
 */
class CryptoProgramsTest {

    private static List<String> runMain(Class<?> program) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            program.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
        finally {
            System.setOut(saved);
        }
        return Arrays.asList(out.toString(StandardCharsets.UTF_8).split("\\R"));
    }

    private static Object read(Class<?> program, String field) throws Exception {
        Field f = program.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Sent message (after the first MESSAGE :), message decoded back (after the last one), verdict. */
    private static void assertRoundTrip(Class<?> program, String version, String verdict) throws Exception {
        List<String> lines = runMain(program);
        String sent = lines.get(lines.indexOf("MESSAGE :") + 1);
        String back = lines.get(lines.lastIndexOf("MESSAGE :") + 1);
        assertTrue(sent.matches("[0-9]" + version.replace(".", "\\.") + ".+"), sent);
        assertTrue(lines.indexOf("EMISSION :") < lines.indexOf("RECEPTION :"));
        assertEquals(sent.substring(1), back.substring(1));
        assertEquals(verdict, lines.get(lines.size() - 1));
    }

    @Test
    void crypto66SendsBonjourAndChecksThePacketBack() throws Exception {
        assertRoundTrip(Crypto66.class, "v0.64.17.32", "== !");
        assertTrue(runMain(Crypto66.class).get(1).endsWith("v0.64.17.32Bonjour"));
    }

    @Test
    void crypto66v1001And1002CheckTheirPacketBack() throws Exception {
        assertRoundTrip(Crypto66v1001.class, "v0.64.17.31", "== OK");
        assertRoundTrip(Crypto66v1002.class, "v0.64.17.32", "== OK");
    }

    @Test
    void crypto66v1000DecodesWhatItEncoded() throws Exception {
        assertEquals(List.of(""), runMain(Crypto66v1000.class));
        String sent = (String) read(Crypto66v1000.class, "msg");
        assertEquals(sent.substring(1), ((String) read(Crypto66v1000.class, "decoded")).substring(1));
    }

    /** The packet that the code itself keeps as its fixed test decodes to its version and message. */
    @Test
    void crypto66v1000DecodesItsFixedPacket() throws Exception {
        Method singleRun = Crypto66v1000.class.getDeclaredMethod("singleRun");
        singleRun.setAccessible(true);
        singleRun.invoke(null);
        assertEquals("20v3.5.6.53Bonjour", read(Crypto66v1000.class, "decoded"));
    }
}
