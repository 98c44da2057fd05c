/*
 * Encodes a short text message and its version tag into a packet of 66 URL-safe characters, sends
 * it to a web service, and decodes and checks the packet that comes back. A packet has three
 * parts, each shifted through the 66-character alphabet by its own key: a 7-character head holding
 * a random seed digit, a 4-character group holding the version number, and a tail holding the text
 * at five characters per input character. The head is interleaved with the version group, and the
 * whole string is then reordered around its punctuation characters by a step that undoes itself
 * when applied twice. Working values are kept in static fields shared across methods, so
 * initFormatters must run before fillAlphabet, both must run before any encode or decode, and
 * calls must not overlap. The demo and test methods exercise one layer at a time (seed, text,
 * version) or a full round trip.
 */
package gen.minder.crypto;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Random;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Crypto66 {

    /**
     * The version string must be "v" followed by four dot-separated decimal numbers;
     * initFormatters passes it to encodeVersion, which sets encodedVersion and checksum.
     */
    private static String version = "v1.0.0.2";
    private static String buffer = "";
    /**
     * Holds the expected plaintext built by buildMessage (seed digit, encoded version, text).
     * checkPayload compares decoded packets against it from the second character on, and
     * verifyRemote overwrites it with the server's answer.
     */
    private static String serverReply = "";
    /**
     * The packet at its current stage: encryptPayload leaves the outgoing packet here, fetchRemote
     * replaces it with the reply, and checkPayload reads it back.
     */
    private static String payload = "";
    private static String message = "";
    private static String text = "";
    private static String spareA;
    private static String spareB;
    private static String spareC;
    private static String partA = "";
    private static String partB = "";
    private static String partC = "";
    private static String partD = "";
    private static int remainder = 0;
    private static int randomBase = 0;
    /**
     * Current shift on alphabet indices. Every encode step adds it mod 66 and the matching decode
     * subtracts it, so the same value must be in place on both sides. Both formulas that derive it
     * from the seed give 1..65, and the seed group uses the fixed value 33.
     */
    private static int shiftKey = 0;
    private static String spareD;
    private static String spareF;
    private static int scratch = 0;
    private static int checksum = 0;
    private static int accumulator = 0;
    private static long wideValue = 0;
    private static int reservedA;
    private static int reservedB;
    private static int groupX = 0;
    private static int groupY = 0;
    private static int groupZ = 0;
    private static int groupW = 0;
    private static int total = 0;
    private static int check = 0;
    private static int computed = 0;
    private static int cursorA = 0;
    private static int cursorB = 0;
    private static int cursorC = 0;
    private static int spareE;
    private static int digit1 = 0;
    private static int digit2 = 0;
    private static int digit3 = 0;
    private static int digit4 = 0;
    private static int digit5 = 0;
    private static int digit6 = 0;
    private static int digit7 = 0;
    private static int offsetBase;
    private static String work = "";
    private static String tagB;
    private static Random random = null;
    private static NumberFormat format3 = null;
    private static NumberFormat format6 = null;
    private static NumberFormat format9 = null;
    private static int seed = 0;
    private static String headGroup = "";
    private static String oddGroup = "";
    private static String tailGroup = "";
    private static String suffix = "";
    private static String prefix = "";
    private static final int DECIMAL_BASE = 10;
    private static final int ALPHABET_SIZE = 66;
    private static final int BASE_SIX = 6;
    private static final int CHAR_RANGE = 256;
    private static final int BLOCK_SIZE = 9;
    /**
     * Each POW_66_n constant is 66 to the n-th power. POWERS_OF_66 holds 66^0 through 66^6 for the
     * little-endian base-66 conversions.
     */
    private static final int POW_66_2 = 4356;
    private static final int POW_66_3 = 287496;
    private static final long POW_66_4 = 18974736;
    private static final long POW_66_5 = 1252332576;
    private static final long POW_66_6 = 82653950016L;
    /**
     * Index given to the first accepted character in fillAlphabet, and also the fixed shift for
     * the seed group.
     */
    private static final int CHAR_OFFSET = 33;
    private static final long[] POWERS_OF_66 = new long[] {1, 66, POW_66_2, POW_66_3, POW_66_4, POW_66_5, POW_66_6};
    private static int spareCounter;
    private static int index = 0;
    /**
     * Scrambled three-digit groups carry their hidden digit as their remainder mod this value.
     */
    private static int modulus = 17;
    /**
     * Per-position decimal offsets: offsetDigits adds them and parseTriple removes them.
     */
    private static int offsetA = 3;
    private static int offsetB = 5;
    private static int offsetC = 7;
    /**
     * alphabet and charIndex are inverse maps between 0..65 and the 66 characters accepted by
     * isSafeChar; fillAlphabet fills both.
     */
    private static String[] alphabet = null;
    /**
     * Nine slots: encodeVersion first stores the base-6 digits of the version here, then reuses
     * the slots for its base-66 digits.
     */
    private static int[] digitBuffer = null;
    private static int[] charIndex = null;
    private static String spareText;
    private static String encodedVersion = "";
    private static int charCode = 0;
    private static int count = 0;
    private static int length = 0;
    private static char currentChar = 0;
    private static String segment = "";
    private static char lastChar = 0;
    private static String chunks = "";
    private static String decodedText = "";
    private static String verifyText = "";
    private static boolean spareFlag;
    private static boolean verbose = true;
    private static URL url = null;
    private static URLConnection connection = null;
    private static String response = "";

    /**
     * Reads the whole stream as one token, because the "\A" delimiter only matches at the start of
     * input; an empty stream gives "".
     */
    private static String readStream(java.io.InputStream streamIn) {
        java.util.Scanner scannerRead = new Scanner(streamIn).useDelimiter("\\A");
        return scannerRead.hasNext() ? scannerRead.next() : "";
    }

    /**
     * Sends the 66 alphabet characters to the local service and prints OK when the reply echoes
     * them exactly. The loop collects every char accepted by isSafeChar, in code order.
     */
    private static void verifyRemote() {
        try {
            count = 0;
            buffer = "";
            for (currentChar = 0; currentChar < CHAR_RANGE; currentChar++) {
                if (isSafeChar(charCode = (int)currentChar)) {
                    scratch = (count + CHAR_OFFSET) % ALPHABET_SIZE;
                    buffer = buffer + Character.toString(currentChar);
                    count++;
                }
            }
            text = buffer;
            System.out.println(text);
            URL url = new URL("http://localhost/projet/php/projetPhp/gen/crypto/local/crypto66.php?message=" + text);
            connection = url.openConnection();
            serverReply = readStream(connection.getInputStream());
            System.out.println(serverReply);
            if (text.equals(serverReply)) {
                System.out.println("OK !");
            }
            else {
                System.out.println("KO !");
            }
        }
        catch (Exception ex) {
            Logger.getLogger(Crypto66.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Order matters: initFormatters allocates alphabet and charIndex, which fillAlphabet then
     * fills.
     */
    private static void setUp() {
        initFormatters();
        fillAlphabet();
    }

    /**
     * Packs the four version numbers into nine base-6 digits, then rewrites that value as four
     * base-66 digits. Each of the first three numbers takes two base-6 digits, so it must be below
     * 36; the last takes three, so it must be below 216. Otherwise a digit reaches 6 and "" is
     * returned.
     */
    private static String encodeVersion(String stringVersion) {
        index = BLOCK_SIZE;
        accumulator = 0;
        cursorA = stringVersion.indexOf(".");
        // Substring starts at 1 to skip the leading "v".
        digit1 = Integer.valueOf(stringVersion.substring(1, cursorA));
        // Digits are written from slot 8 downward, so the first number ends up most significant.
        digitBuffer[--index] = digit1 / BASE_SIX;
        digitBuffer[--index] = digit1 % BASE_SIX;
        stringVersion = stringVersion.substring(cursorA + 1);
        cursorB = stringVersion.indexOf(".");
        digit2 = Integer.valueOf(stringVersion.substring(0, cursorB));
        digitBuffer[--index] = digit2 / BASE_SIX;
        digitBuffer[--index] = digit2 % BASE_SIX;
        stringVersion = stringVersion.substring(cursorB + 1);
        cursorC = stringVersion.indexOf(".");
        digit3 = Integer.valueOf(stringVersion.substring(0, cursorC));
        digitBuffer[--index] = digit3 / BASE_SIX;
        digitBuffer[--index] = digit3 % BASE_SIX;
        stringVersion = stringVersion.substring(cursorC + 1);
        digit4 = Integer.valueOf(stringVersion);
        digitBuffer[--index] = digit4 / (BASE_SIX * BASE_SIX);
        digit4 = digit4 - digitBuffer[index] * BASE_SIX * BASE_SIX;
        digitBuffer[--index] = digit4 / BASE_SIX;
        digitBuffer[--index] = digit4 % BASE_SIX;
        // index now serves as the running power of 6: slot 0 is weighted 1 and slot 8 is weighted
        // 6^8.
        index = 1;
        for (count = 0; count < BLOCK_SIZE; count++) {
            if (digitBuffer[count] >= BASE_SIX) {
                return "";
            }
            accumulator += digitBuffer[count] * index;
            index *= BASE_SIX;
        }
        checksum = accumulator;
        String stringFinal = "v";
        scratch = 0;
        for (count = 3; count >= 0; count--) {
            digitBuffer[count] = (int)Math.floor(accumulator / POWERS_OF_66[count]);
            accumulator = (int)(accumulator - digitBuffer[count] * POWERS_OF_66[count]);
            if (count < 3) {
                stringFinal += ".";
            }
            scratch = (int)(scratch + digitBuffer[count] * POWERS_OF_66[count]);
            stringFinal += digitBuffer[count];
        }
        // Rebuilds the value from the emitted digits as a consistency check; a mismatch yields "".
        if (checksum != scratch) {
            stringFinal = "";
        }
        return stringFinal;
    }

    private static void buildMessage(String textIn, String versionIn) {
        if (versionIn.isEmpty()) {
            System.out.println("Erreur : version Crypto XKT incorrecte !");
            System.exit(0);
        }
        // seed, prefix and suffix stay in their fields so that the callers can pass them to
        // encryptPayload.
        seed = randomDigit();
        prefix = versionIn;
        suffix = textIn;
        serverReply = seed + prefix + suffix;
        if (verbose) {
            System.out.println(serverReply);
        }
        if (!isPrintableText(serverReply)) {
            System.out.println("Message invalide !");
            return;
        }
    }

    /**
     * Builds the packet from three encodings, each under its own shiftKey: the seed under the
     * fixed 33, the version under a key derived from the seed alone, and the text under a key
     * derived from the seed and checksum. For seed 7 the version key is 1 + 9^4 % 65 = 62; with
     * checksum 279938 the text key is 1 + (9*279938) % 65 = 43.
     */
    private static void encryptPayload(int rand, String version, String message) {
        shiftKey = CHAR_OFFSET;
        seed = rand;
        prefix = version;
        suffix = message;
        headGroup = encodeNumberPair(seed);
        computed = checksumDigits(headGroup);
        // The cast applies to Math.pow before the %. The result lies in 1..65, so the shift is
        // never zero mod 66.
        shiftKey = 1 + (int)Math.pow(2 + seed, 4) % (ALPHABET_SIZE - 1);
        oddGroup = shiftGroup(prefix);
        encodeChars(oddGroup);
        text = suffix;
        shiftKey = 1 + ((2 + seed) * checksum) % (ALPHABET_SIZE - 1);
        tailGroup = encodeText(suffix);
        decodeText(tailGroup);
        // Interleaves the 7-character head with the 4-character version group as h0 o0 h1 o1 h2 o2
        // h3 o3 h4, then appends the tail, then h5 h6. checkPayload splits on exactly these
        // positions.
        text = payload = headGroup.substring(0, 1) + oddGroup.substring(0, 1) + headGroup.substring(1, 2) + oddGroup.substring(1, 2) + headGroup.substring(2, 3) + oddGroup.substring(2, 3) + headGroup.substring(3, 4) + oddGroup.substring(3, 4) + headGroup.substring(4, 5) + tailGroup + headGroup.substring(5, 7);
        buffer = "";
        segment = "";
        chunks = "";
        // Reorders around the four punctuation characters. Each run ending in one of them moves to
        // the front of what has been collected so far, led by the swapped partner of that
        // character, and the trailing plain run goes first. For example, "ab.cd-ef" becomes
        // "ef_cd*ab", and applying the step again gives "ab.cd-ef" back, which is how checkPayload
        // undoes it.
        for (charCode = 0; charCode < payload.length(); charCode++) {
            buffer = payload.substring(charCode, charCode + 1);
            if (buffer.equals("*") || buffer.equals(".") || buffer.equals("-") || buffer.equals("_")) {
                chunks = swapSpecial(buffer) + segment + chunks;
                segment = "";
            }
            else {
                segment = segment + buffer;
            }
        }
        payload = segment + chunks;
        if (verbose) {
            System.out.println(payload);
        }
    }

    /**
     * Reverses encryptPayload on a received packet and returns whether the decoded message matches
     * serverReply, ignoring the first character; with no reference stored it returns true. The
     * packet needs at least 11 characters for the fixed split positions.
     */
    private static boolean checkPayload(String packet) {
        buffer = "";
        segment = "";
        chunks = "";
        payload = packet;
        for (charCode = 0; charCode < payload.length(); charCode++) {
            buffer = payload.substring(charCode, charCode + 1);
            if (buffer.equals("*") || buffer.equals(".") || buffer.equals("-") || buffer.equals("_")) {
                chunks = swapSpecial(buffer) + segment + chunks;
                segment = "";
            }
            else {
                segment = segment + buffer;
            }
        }
        payload = segment + chunks;
        // The head is positions 0, 2, 4, 6 and 8 plus the last two characters.
        headGroup = payload.substring(0, 1) + payload.substring(2, 3) + payload.substring(4, 5) + payload.substring(6, 7) + payload.substring(8, 9) + payload.substring(payload.length() - 2, payload.length());
        oddGroup = payload.substring(1, 2) + payload.substring(3, 4) + payload.substring(5, 6) + payload.substring(7, 8);
        tailGroup = payload.substring(9, payload.length() - 2);
        shiftKey = CHAR_OFFSET;
        // The seed group is decoded under the fixed shift 33, as in encryptPayload; the seed then
        // rebuilds the other two keys.
        seed = checksumDigits(headGroup);
        shiftKey = 1 + (int)Math.pow(2 + seed, 4) % (ALPHABET_SIZE - 1);
        prefix = encodeChars(oddGroup);
        // The tail key uses this side's checksum, not a value read from the packet, so a packet
        // built from another version string decodes to different text.
        shiftKey = 1 + ((2 + seed) * checksum) % (ALPHABET_SIZE - 1);
        suffix = decodeText(tailGroup);
        message = seed + prefix + suffix;
        if (verbose) {
            System.out.println("MESSAGE :");
            System.out.println(message);
        }
        if (!serverReply.isEmpty()) {
            // Skipping the first character leaves the seed digit out of the comparison, so a
            // packet made with a different seed still matches when version and text agree.
            if (!message.substring(1).equals(serverReply.substring(1))) {
                if (verbose) {
                    System.out.println("<> !");
                }
                return false;
            }
            if (verbose) {
                System.out.println("== !");
            }
        }
        return true;
    }

    /**
     * Encrypts "Bonjour" and decodes the result straight back with no network step; seed, prefix
     * and suffix pass from buildMessage through fields.
     */
    private static void runSendDemo() {
        initFormatters();
        fillAlphabet();
        buildMessage("Bonjour", encodedVersion);
        encryptPayload(seed, prefix, suffix);
        checkPayload(payload);
    }

    /**
     * Swaps the pairs - with _ and * with .; any other token is returned unchanged. Applying it
     * twice restores the token.
     */
    private static String swapSpecial(String token) {
        if (token.equals("-")) {
            return "_";
        }
        if (token.equals("_")) {
            return "-";
        }
        if (token.equals("*")) {
            return ".";
        }
        if (token.equals(".")) {
            return "*";
        }
        return token;
    }

    private static String shiftGroup(String token) {
        cursorA = token.indexOf(".");
        digit1 = Integer.valueOf(token.substring(1, cursorA)) + shiftKey;
        digit1 = digit1 % ALPHABET_SIZE;
        token = token.substring(cursorA + 1);
        cursorB = token.indexOf(".");
        digit2 = Integer.valueOf(token.substring(0, cursorB)) + shiftKey;
        digit2 = digit2 % ALPHABET_SIZE;
        token = token.substring(cursorB + 1);
        cursorC = token.indexOf(".");
        digit3 = Integer.valueOf(token.substring(0, cursorC)) + shiftKey;
        digit3 = digit3 % ALPHABET_SIZE;
        token = token.substring(cursorC + 1);
        digit4 = Integer.valueOf(token) + shiftKey;
        digit4 = digit4 % ALPHABET_SIZE;
        work = alphabet[digit4] + alphabet[digit3] + alphabet[digit2] + alphabet[digit1];
        return work;
    }

    /**
     * Inverse of shiftGroup: each character's index minus shiftKey, wrapped into 0..65, is
     * prepended with a dot. The prepending reverses the character order and so restores the
     * original number order, and then "v" is added. Returns "" as soon as a character is outside
     * the alphabet.
     */
    private static String encodeChars(String sourceText) {
        work = "";
        length = sourceText.length();
        for (charCode = 0; charCode < length; charCode++) {
            lastChar = sourceText.charAt(charCode);
            currentChar = lastChar;
            if (!isSafeChar(currentChar)) {
                return "";
            }
            scratch = charIndex[currentChar] - shiftKey;
            if (scratch < 0) {
                scratch = scratch + ALPHABET_SIZE;
            }
            if (!work.isEmpty()) {
                work = "." + work;
            }
            work = scratch + work;
        }
        return "v" + work;
    }

    /**
     * Round-trips every character accepted by isPrintable through encodeText and decodeText under
     * a seed-derived shift, and prints OK or KO.
     */
    private static void runReceiveDemo() {
        initFormatters();
        fillAlphabet();
        randomBase = randomDigit();
        encodeNumberPair(randomBase);
        shiftKey = 1 + (int)Math.pow(2 + randomBase, 4) % (ALPHABET_SIZE - 1);
        count = 0;
        buffer = "";
        for (currentChar = 0; currentChar < CHAR_RANGE; currentChar++) {
            if (isPrintable(charCode = (int)currentChar)) {
                scratch = (count + CHAR_OFFSET) % ALPHABET_SIZE;
                buffer = buffer + Character.toString(currentChar);
                count++;
            }
        }
        System.out.println(buffer);
        text = buffer;
        decodedText = encodeText(buffer);
        System.out.println(decodedText);
        verifyText = decodeText(decodedText);
        if (!text.equals(verifyText)) {
            System.out.println("KO !");
            return;
        }
        System.out.println("OK !");
    }

    /**
     * Besides three zero-padding number formats (3, 6 and 9 integer digits, no grouping),
     * allocates the shared arrays and computes encodedVersion and checksum. digitBuffer must exist
     * before encodeVersion runs.
     */
    private static void initFormatters() {
        format3 = NumberFormat.getNumberInstance();
        format3.setMinimumIntegerDigits(3);
        format3.setMaximumFractionDigits(0);
        format3.setGroupingUsed(false);
        format6 = NumberFormat.getNumberInstance();
        format6.setMinimumIntegerDigits(6);
        format6.setMaximumFractionDigits(0);
        format6.setGroupingUsed(false);
        format9 = NumberFormat.getNumberInstance();
        format9.setMinimumIntegerDigits(9);
        format9.setMaximumFractionDigits(0);
        format9.setGroupingUsed(false);
        random = new Random();
        alphabet = new String[ALPHABET_SIZE];
        digitBuffer = new int[BLOCK_SIZE];
        charIndex = new int[CHAR_RANGE];
        encodedVersion = encodeVersion(version);
    }

    /**
     * Accepts codes 32..126 and 161 and above.
     */
    private static boolean isPrintable(int value) {
        if (value < 32 ) { // Control
            return false;
        }
        if (value < 127) { // Printable
            return true;
        }
        if (value < 161) { // Control
            return false;
        }
        return true;
    }

    private static boolean isAsciiPrintable(int value) {
        if (value < 32 ) { // Control
            return false;
        }
        if (value < 127) { // Printable
            return true;
        }
        return false;
    }

    /**
     * True when every character passes isPrintable; an empty string gives true.
     */
    private static boolean isPrintableText(String sourceText) {
        length = sourceText.length();
        for (charCode = 0; charCode < length; charCode++) {
            lastChar = sourceText.charAt(charCode);
            currentChar = lastChar;
            if (!isPrintable(currentChar)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns each printable character into five alphabet characters. The three decimal digits of
     * its code are each hidden in a scrambled group, giving nine digits, which decodeBlocks
     * rewrites in base 66. Chunks are prepended here and blocks are prepended again in
     * decodeBlocks, so the output keeps the input order. Any unprintable character makes the
     * result "".
     */
    private static String encodeText(String sourceText) {
        buffer = "";
        length = sourceText.length();
        for (charCode = 0; charCode < length; charCode++) {
            lastChar = sourceText.charAt(charCode);
            currentChar = lastChar;
            if (!isPrintable(currentChar)) {
                return "";
            }
            // For example 'B' (66) formats as "066", giving the digits 0, 6 and 6.
            String digits = format3.format(currentChar);
            digit1 = Integer.valueOf(digits.substring(0, 1));
            digit2 = Integer.valueOf(digits.substring(1, 2));
            digit3 = Integer.valueOf(digits.substring(2, 3));
            groupX = scrambleDigit(digit1);
            groupY = scrambleDigit(digit2);
            groupZ = scrambleDigit(digit3);
            partA = offsetDigits(groupX);
            partB = offsetDigits(groupY);
            partC = offsetDigits(groupZ);
            chunks = partA + partB + partC;
            buffer = chunks + buffer;
        }
        buffer = decodeBlocks(buffer);
        return buffer;
    }

    /**
     * Inverse of encodeText: five-character chunks become nine-digit blocks, then each block
     * becomes one character; again the two prepending passes cancel. A length that is not a
     * multiple of 5, or decoded digits that are not a multiple of 9, give "".
     */
    private static String decodeText(String sourceText) {
        String blocks = decodeChunks(sourceText);
        buffer = "";
        while (!blocks.isEmpty()) {
            if (blocks.length() < BLOCK_SIZE) {
                return "";
            }
            work = blocks.substring(0, BLOCK_SIZE);
            blocks = blocks.substring(BLOCK_SIZE);
            buffer = decodeTriple(work) + buffer;
        }
        return buffer;
    }

    /**
     * Applies the same digit scrambling as one iteration of encodeText to a string of at least
     * three digits.
     */
    private static String encodeDigits(String digits) {
        digit1 = Integer.valueOf(digits.substring(0, 1));
        digit2 = Integer.valueOf(digits.substring(1, 2));
        digit3 = Integer.valueOf(digits.substring(2, 3));
        groupX = scrambleDigit(digit1);
        groupY = scrambleDigit(digit2);
        groupZ = scrambleDigit(digit3);
        partA = offsetDigits(groupX);
        partB = offsetDigits(groupY);
        partC = offsetDigits(groupZ);
        return partA + partB + partC;
    }

    /**
     * Undoes offsetDigits on each three-digit part and takes the remainder mod 17 to recover the
     * hidden decimal digit; the three digits form the character code. For example, part "693"
     * becomes 346, and 346 % 17 = 6.
     */
    private static String decodeTriple(String triple) {
        groupX = parseTriple(triple.substring(0, 3));
        groupY = parseTriple(triple.substring(3, 6));
        groupZ = parseTriple(triple.substring(6, 9));
        digit1 = groupX % modulus;
        digit2 = groupY % modulus;
        digit3 = groupZ % modulus;
        segment = String.valueOf(digit1) + String.valueOf(digit2) + String.valueOf(digit3);
        scratch = Integer.valueOf(segment);
        lastChar = (char)scratch;
        return Character.toString(lastChar);
    }

    /**
     * Reads nine-digit blocks as base-10 numbers and rewrites each as five base-66 digits shifted
     * by shiftKey, least significant first. A block below 10^9 fits in an int, and its leading
     * base-66 digit is at most 52. A leftover shorter than nine digits gives "".
     */
    private static String decodeBlocks(String blocks) {
        buffer = "";
        while (!blocks.isEmpty()) {
            if (blocks.length() < BLOCK_SIZE) {
                return "";
            }
            work = blocks.substring(0, BLOCK_SIZE);
            blocks = blocks.substring(BLOCK_SIZE);
            scratch = Integer.valueOf(work);
            digit1 = (int)Math.floor(scratch / POW_66_4);
            scratch = (int)(scratch - digit1 * POW_66_4);
            digit2 = scratch / POW_66_3;
            scratch = scratch - (int)(digit2 * POW_66_3);
            digit3 = scratch / POW_66_2;
            scratch = scratch - digit3 * POW_66_2;
            digit4 = scratch / ALPHABET_SIZE;
            digit5 = scratch - digit4 * ALPHABET_SIZE;
            wideValue = (digit1 * POW_66_4) + (digit2 * POW_66_3) + (digit3 * POW_66_2) + (digit4 * ALPHABET_SIZE) + digit5;
            digit1 = (digit1 + shiftKey) % ALPHABET_SIZE;
            digit2 = (digit2 + shiftKey) % ALPHABET_SIZE;
            digit3 = (digit3 + shiftKey) % ALPHABET_SIZE;
            digit4 = (digit4 + shiftKey) % ALPHABET_SIZE;
            digit5 = (digit5 + shiftKey) % ALPHABET_SIZE;
            buffer = alphabet[digit5] + alphabet[digit4] + alphabet[digit3] + alphabet[digit2] + alphabet[digit1] + buffer;
        }
        return buffer;
    }

    /**
     * Splits the input into five-character chunks and turns each into nine decimal digits with
     * encodeChunk, prepending them; a leftover under five characters gives "".
     */
    private static String decodeChunks(String chunks) {
        buffer = "";
        while (!chunks.isEmpty()) {
            if (chunks.length() < 5) {
                return "";
            }
            work = chunks.substring(0, 5);
            chunks = chunks.substring(5);
            buffer = encodeChunk(work) + buffer;
        }
        return buffer;
    }

    /**
     * The first character is the least significant base-66 digit, which matches the order
     * decodeBlocks writes. Each index has shiftKey removed and is wrapped into 0..65 before
     * weighting, and the result is zero-padded to nine digits.
     */
    private static String encodeChunk(String chunk) {
        wideValue = 0;
        for (count = 0; count < 5; count++) {
            charCode = chunk.charAt(count);
            accumulator = charIndex[charCode] - shiftKey;
            if (accumulator < 0) {
                accumulator = accumulator + ALPHABET_SIZE;
            }
            wideValue = (accumulator * POWERS_OF_66[count]) + wideValue;
        }
        return format9.format(wideValue);
    }

    /**
     * Performs the same conversion as one block of decodeBlocks: a decimal string parsed as an int
     * becomes five shifted alphabet characters, least significant first.
     */
    private static String expandNumber(String wideText) {
        scratch = Integer.valueOf(wideText);
        digit1 = (int)Math.floor(scratch / POW_66_4);
        scratch = (int)(scratch - digit1 * POW_66_4);
        digit2 = scratch / POW_66_3;
        scratch = scratch - (int)(digit2 * POW_66_3);
        digit3 = scratch / POW_66_2;
        scratch = scratch - digit3 * POW_66_2;
        digit4 = scratch / ALPHABET_SIZE;
        digit5 = scratch - digit4 * ALPHABET_SIZE;
        wideValue = (digit1 * POW_66_4) + (digit2 * POW_66_3) + (digit3 * POW_66_2) + (digit4 * ALPHABET_SIZE) + digit5;
        digit1 = (digit1 + shiftKey) % ALPHABET_SIZE;
        digit2 = (digit2 + shiftKey) % ALPHABET_SIZE;
        digit3 = (digit3 + shiftKey) % ALPHABET_SIZE;
        digit4 = (digit4 + shiftKey) % ALPHABET_SIZE;
        digit5 = (digit5 + shiftKey) % ALPHABET_SIZE;
        return alphabet[digit5] + alphabet[digit4] + alphabet[digit3] + alphabet[digit2] + alphabet[digit1];
    }

    /**
     * Reads seven characters as a little-endian base-66 number with shiftKey removed, and returns
     * it as a decimal string zero-padded to at least twelve digits. normalizeBlock begins with the
     * same steps.
     */
    private static String packLong(String chunk) {
        wideValue = 0;
        for (count = 0; count < 7; count++) {
            charCode = chunk.charAt(count);
            accumulator = charIndex[charCode] - shiftKey;
            if (accumulator < 0) {
                accumulator = accumulator + ALPHABET_SIZE;
            }
            wideValue = (accumulator * POWERS_OF_66[count]) + wideValue;
        }
        work = String.valueOf(wideValue);
        while (work.length() < 12) {
            work = "0" + work;
        }
        return work;
    }

    /**
     * Inverse of packLong: splits a decimal value into seven base-66 digits, most significant
     * first, shifts each by shiftKey and emits them least significant first. For the twelve-digit
     * strings from encodeNumberPair the leading digit is at most 12.
     */
    private static String expandLong(String wideText) {
        wideValue = Long.valueOf(wideText);
        digit1 = (int)Math.floor(wideValue / POW_66_6);
        wideValue = wideValue - digit1 * POW_66_6;
        digit2 = (int)Math.floor(wideValue / POW_66_5);
        wideValue = wideValue - digit2 * POW_66_5;
        digit3 = (int)Math.floor(wideValue / POW_66_4);
        wideValue = wideValue - digit3 * POW_66_4;
        digit4 = (int)Math.floor(wideValue / POW_66_3);
        wideValue = wideValue - (int)(digit4 * POW_66_3);
        digit5 = (int)Math.floor(wideValue / POW_66_2);
        wideValue = wideValue - (int)(digit5 * POW_66_2);
        digit6 = (int)Math.floor(wideValue / ALPHABET_SIZE);
        digit7 = (int)wideValue - digit6 * ALPHABET_SIZE;
        wideValue = (digit1 * POW_66_6) + (digit2 * POW_66_5) + (digit3 * POW_66_4) + (digit4 * POW_66_3) + (digit5 * POW_66_2) + (digit6 * ALPHABET_SIZE) + digit7;
        digit1 = (digit1 + shiftKey) % ALPHABET_SIZE;
        digit2 = (digit2 + shiftKey) % ALPHABET_SIZE;
        digit3 = (digit3 + shiftKey) % ALPHABET_SIZE;
        digit4 = (digit4 + shiftKey) % ALPHABET_SIZE;
        digit5 = (digit5 + shiftKey) % ALPHABET_SIZE;
        digit6 = (digit6 + shiftKey) % ALPHABET_SIZE;
        digit7 = (digit7 + shiftKey) % ALPHABET_SIZE;
        return alphabet[digit7] + alphabet[digit6] + alphabet[digit5] + alphabet[digit4] + alphabet[digit3] + alphabet[digit2] + alphabet[digit1];
    }

    /**
     * Decodes a seven-character seed group into twelve decimal digits and swaps the middle two
     * triples, restoring the order that encodeNumberPair joined as A C B D. Any length other than
     * seven gives "".
     */
    private static String normalizeBlock(String block) {
        if (block.length() != 7) {
            return "";
        }
        wideValue = 0;
        for (count = 0; count < 7; count++) {
            charCode = block.charAt(count);
            accumulator = charIndex[charCode] - shiftKey;
            if (accumulator < 0) {
                accumulator = accumulator + ALPHABET_SIZE;
            }
            wideValue = (accumulator * POWERS_OF_66[count]) + wideValue;
        }
        work = String.valueOf(wideValue);
        while (work.length() < 12) {
            work = "0" + work;
        }
        buffer = work;
        partA = buffer.substring(0, 3);
        partC = buffer.substring(3, 6);
        partB = buffer.substring(6, 9);
        partD = buffer.substring(9, 12);
        buffer = partA + partB + partC + partD;
        return buffer;
    }

    /**
     * Runs checkPayload on a fixed packet with verbose output. serverReply is whatever earlier
     * calls left there, so when it is empty the result is true.
     */
    private static void runFixedTest() {
        initFormatters();
        fillAlphabet();
        payload = "..6-tTPo.t4XgUCs7b4YIGn.adev3IKuB0QrX.T.V.W.D.";
        checkPayload(payload);
    }

    /**
     * Prints each code accepted by isPrintable with its running position.
     */
    private static void printPrintable() {
        count = 0;
        for (currentChar = 0; currentChar < CHAR_RANGE; currentChar++) {
            if (isPrintable(charCode = (int)currentChar)) {
                System.out.println(count + " : " + charCode + " = " + Character.toString(currentChar));
                count++;
            }
        }
    }

    /**
     * Assigns indices in character-code order, starting at 33 and wrapping after 65: '*' (42) gets
     * 33, '-' gets 34, '.' gets 35, and 'U', the 34th accepted character, gets 0. isSafeChar
     * accepts exactly 66 codes, so every slot 0..65 is filled once.
     */
    private static void fillAlphabet() {
        count = 0;
        for (currentChar = 0; currentChar < CHAR_RANGE; currentChar++) {
            if (isSafeChar(charCode = (int)currentChar)) {
                scratch = (count + CHAR_OFFSET) % ALPHABET_SIZE;
                alphabet[scratch] = Character.toString(currentChar);
                charIndex[currentChar] = scratch;
                count++;
            }
        }
    }

    /**
     * Returns the 95 characters with codes 32..126, in code order.
     */
    private static String buildPrintableString() {
        count = 0;
        buffer = "";
        for (currentChar = 0; currentChar < CHAR_RANGE; currentChar++) {
            if (isAsciiPrintable(charCode = (int)currentChar)) {
                scratch = (count + CHAR_OFFSET) % ALPHABET_SIZE;
                buffer = buffer + Character.toString(currentChar);
                count++;
            }
        }
        return buffer;
    }

    /**
     * Returns every character from 0..255 accepted by isPrintable, 190 in all.
     */
    private static String buildPrintable() {
        count = 0;
        buffer = "";
        for (currentChar = 0; currentChar < CHAR_RANGE; currentChar++) {
            if (isPrintable(charCode = (int)currentChar)) {
                scratch = (count + CHAR_OFFSET) % ALPHABET_SIZE;
                buffer = buffer + Character.toString(currentChar);
                count++;
            }
        }
        return buffer;
    }

    /**
     * Returns the 66 alphabet characters in code order, the same set fillAlphabet indexes.
     */
    private static String buildSafeString() {
        count = 0;
        buffer = "";
        for (currentChar = 0; currentChar < CHAR_RANGE; currentChar++) {
            if (isSafeChar(charCode = (int)currentChar)) {
                scratch = (count + CHAR_OFFSET) % ALPHABET_SIZE;
                buffer = buffer + Character.toString(currentChar);
                count++;
            }
        }
        return buffer;
    }

    /**
     * Accepts 66 codes: * - . _, the digits, and upper- and lower-case ASCII letters. These are
     * exactly the characters that URL form encoding leaves unchanged, so packets can go into a
     * query string as they are.
     */
    private static boolean isSafeChar(int value) {
        if (value == 42 || value == 45 || value == 46 || value == 95) { // * - . _
            return true;
        }
        if (value < 48) {
            return false;
        }
        if (value < 58) { // 0-9
            return true;
        }
        if (value < 65) {
            return false;
        }
        if (value < 91) { // A-Z
            return true;
        }
        if (value < 97) {
            return false;
        }
        if (value < 123) { // a-z
            return true;
        }
        return false;
    }

    /**
     * Checks that a random seed digit survives encodeNumberPair followed by checksumDigits under
     * the fixed shift 33.
     */
    private static void runCheckDemo() {
        initFormatters();
        fillAlphabet();
        shiftKey = CHAR_OFFSET;
        check = randomDigit();
        if ((check < 0) || (check > 9)) {
            System.out.println("KO !");
        }
        else {
            System.out.println(check);
            text = encodeNumberPair(check);
            System.out.println(text);
            computed = checksumDigits(text);
            System.out.println(computed);
            if (check != computed) {
                System.out.println("KO !");
                return;
            }
            System.out.println("OK !");
        }
    }

    /**
     * Returns a value from 2 to 8 inclusive.
     */
    private static int randomGroupSize() {
        return random.nextInt(BLOCK_SIZE - 2) + 2;
    }

    /**
     * Returns a value from 0 to 9 inclusive.
     */
    private static int randomDigit() {
        return random.nextInt(DECIMAL_BASE);
    }

    /**
     * Adds 3, 5 and 7 to the hundreds, tens and units digits, each mod 10; for example 346 becomes
     * "693". The value needs at least three digits, which scrambleDigit's outputs have.
     */
    private static String offsetDigits(int value) {
        work = String.valueOf(value);
        cursorA = Integer.valueOf(work.substring(0, 1)) + offsetA;
        cursorB = Integer.valueOf(work.substring(1, 2)) + offsetB;
        cursorC = Integer.valueOf(work.substring(2, 3)) + offsetC;
        cursorA = cursorA % DECIMAL_BASE;
        cursorB = cursorB % DECIMAL_BASE;
        cursorC = cursorC % DECIMAL_BASE;
        work = String.valueOf(cursorA) + String.valueOf(cursorB) + String.valueOf(cursorC);
        return work;
    }

    /**
     * Picks a random three-digit number with digits 2..8, rounds it down to a multiple of 17 and
     * adds the value, so the result mod 17 equals the value for values 0..16. For example 345 has
     * remainder 5, so the value 6 gives 346. For values 0..9 the result lies in 221..893.
     */
    private static int scrambleDigit(int value) {
        scratch = randomGroupSize() * 100;
        scratch = scratch + (randomGroupSize() * 10);
        scratch = scratch + (randomGroupSize());
        remainder = scratch % modulus;
        scratch = scratch + (value - remainder);
        return scratch;
    }

    /**
     * Splits each half again, leaving four parts in digit1..digit4 whose sum is the original
     * number.
     */
    private static void splitPair(int half1, int half2) {
        halve(half1);
        digit1 = cursorA;
        digit2 = cursorB;
        halve(half2);
        digit3 = cursorA;
        digit4 = cursorB;
    }

    /**
     * Puts the ceiling half in cursorA and the floor half in cursorB; for example 7 gives 4 and 3.
     */
    private static void halve(int total) {
        cursorB = (int)Math.floor(total / 2.0);
        cursorA = total - cursorB;
    }

    /**
     * Splits the number into four parts (7 gives 2, 2, 2, 1) and hides each in a scrambled group.
     * It joins the groups in the order 1, 3, 2, 4 and packs the twelve digits into seven shifted
     * alphabet characters. checksumDigits reverses this by summing the recovered parts.
     */
    private static String encodeNumberPair(int number) {
        halve(number);
        splitPair(cursorA, cursorB);
        groupX = scrambleDigit(digit1);
        groupY = scrambleDigit(digit2);
        groupZ = scrambleDigit(digit3);
        groupW = scrambleDigit(digit4);
        partA = offsetDigits(groupX);
        partB = offsetDigits(groupY);
        partC = offsetDigits(groupZ);
        partD = offsetDigits(groupW);
        buffer = partA + partC + partB + partD;
        buffer = expandLong(buffer);
        return buffer;
    }

    /**
     * Subtracts the offsets digit by digit, wrapping below zero, and returns the restored
     * three-digit number; "693" gives 346.
     */
    private static int parseTriple(String triple) {
        cursorA = Integer.valueOf(triple.substring(0, 1)) - offsetA;
        if (cursorA < 0) {
            cursorA = cursorA + DECIMAL_BASE;
        }
        cursorB = Integer.valueOf(triple.substring(1, 2)) - offsetB;
        if (cursorB < 0) {
            cursorB = cursorB + DECIMAL_BASE;
        }
        cursorC = Integer.valueOf(triple.substring(2, 3)) - offsetC;
        if (cursorC < 0) {
            cursorC = cursorC + DECIMAL_BASE;
        }
        cursorA = cursorA % DECIMAL_BASE;
        cursorB = cursorB % DECIMAL_BASE;
        cursorC = cursorC % DECIMAL_BASE;
        work = String.valueOf(cursorA) + String.valueOf(cursorB) + String.valueOf(cursorC);
        return Integer.valueOf(work);
    }

    private static int modSeventeen(int value) {
        return value % modulus;
    }

    /**
     * Reads digit1..digit4 as they were last set, so it is meaningful only after checksumDigits
     * fills them.
     */
    private static int sumDigits() {
        total = digit1 + digit2 + digit3 + digit4;
        return total;
    }

    /**
     * Recovers the number encoded by encodeNumberPair. It normalizes the seven characters back to
     * twelve digits, undoes the offsets of each triple and sums their remainders mod 17. shiftKey
     * must match the value used when encoding.
     */
    private static int checksumDigits(String block) {
        block = normalizeBlock(block);
        groupX = parseTriple(block.substring(0, 3));
        groupY = parseTriple(block.substring(3, 6));
        groupZ = parseTriple(block.substring(6, 9));
        groupW = parseTriple(block.substring(9, 12));
        digit1 = groupX % modulus;
        digit2 = groupY % modulus;
        digit3 = groupZ % modulus;
        digit4 = groupW % modulus;
        total = sumDigits();
        return total;
    }

    /**
     * Sends the packet as a query parameter to the local or remote service and stores the whole
     * reply in response and payload. On any exception it only logs, so payload still holds the
     * packet that was sent.
     */
    private static void fetchRemote(String message, boolean local) {
        try {
            text = message;
            if (local) {
                url = new URL("http://localhost/projet/php/projetPhp/gen/crypto/local/crypto66.php?message=" + text);
            }
            else {
                url = new URL("http://www.licence-server.example/licence/crypto66.php?message=" + text);
            }
            connection = url.openConnection();
            try (InputStream streamIn = connection.getInputStream()) {
                response = readStream(streamIn);
            }
            if (verbose) {
                System.out.println(response);
            }
            payload = response;
        }
        catch (Exception ex) {
            Logger.getLogger(Crypto66.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Runs one full exchange for "Bonjour": build the reference message, encrypt it, send it, and
     * decode the reply with checkPayload, whose result is returned. setUp runs first on every
     * call, so each round gets fresh arrays and a fresh Random.
     */
    private static boolean roundTrip(boolean displayable, boolean useLocal) {
        verbose = displayable;
        setUp();
        if (verbose) {
            System.out.println("MESSAGE :");
        }
        buildMessage("Bonjour", encodedVersion);
        if (verbose) {
            System.out.println("EMISSION :");
        }
        encryptPayload(seed, prefix, suffix);
        if (verbose) {
            System.out.println("RECEPTION :");
        }
        fetchRemote(payload, useLocal);
        return checkPayload(payload);
    }

    /**
     * Repeats the local round trip 99 times without verbose output and stops at the first failure,
     * printing its iteration number.
     */
    private static void runLoopTest() {
        boolean ok = false;
        for (int index = 1; index < 100; index++) {
            ok = roundTrip(false, true);
            if (!ok) {
                System.out.println("KO sur " + index);
                return;
            }
        }
        System.out.println("OK !");
    }

    /**
     * Runs one verbose round trip against the remote service and ignores its result.
     */
    public static void main(String[] args) {
        roundTrip(true, false);
    }
}
