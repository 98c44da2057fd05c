/*
 * Implements a text cipher over a 66-symbol alphabet (asterisk, dash, dot, underscore, digits and
 * ASCII letters), along with local and HTTP round-trip tests. For each plaintext character, every
 * decimal digit of its code is replaced by a random three-digit value congruent to it modulo
 * MOD_KEY and then offset digit by digit with KEY_A, KEY_B and KEY_C. Each resulting nine-digit
 * block is rewritten as five base-66 symbols moved by the current shift. A message is a random
 * sign digit, a dotted pair string and a word: locRecep codes the digit under shift 33 as seven
 * symbols, derives the message shift from it, codes pair and word under that shift, interleaves
 * the parts and reorders the result around its separator characters, while locRecepAuth undoes
 * each step in reverse. All state lives in static fields that the methods share, so init must run
 * before any coding and both sides must use the same shift for each piece.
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

/**
 * Every member is static and most fields are scratch variables that callees overwrite freely, so
 * calls must not overlap, and a caller must copy a field it still needs before calling another
 * builder.
 */
public class Crypto66v1000
{
    private static String min;
    /**
     * Shared result buffer that most builders reset and fill; callers copy it to a local or pass
     * it as an argument before the next builder clears it.
     */
    private static String strResp = "";
    /**
     * Set by locEmit to the sign digit, pair and word joined together; locRecepAuth compares
     * against it when it is non-empty.
     */
    private static String msg = "";
    /**
     * Holds the cipher text from locRecep for locRecepAuth; remote round trips replace it with the
     * server reply.
     */
    private static String encoded = "";
    private static String decoded = "";
    private static String plainText = "";
    private static String strPadded;
    private static String intStr;
    private static String rep;
    private static String groupA = "";
    private static String groupB = "";
    private static String groupC = "";
    private static String groupD = "";
    private static int randomDigit = 0;
    private static int localSign = 0;
    /**
     * Offset added to base-66 digits before alphabet lookup: 33 while the sign is coded, then 1 +
     * ((2 + digit)^4 mod 65), which always falls in 1..65, so a single +66 is enough to undo it.
     */
    private static int shift = 0;
    private static String sRev;
    private static int index = 0;
    private static int dig = 0;
    private static long sum = 0L;
    private static int sign;
    private static int signe;
    private static int valA = 0;
    private static int valB = 0;
    private static int valC = 0;
    private static int valD = 0;
    private static int total = 0;
    private static int nd1 = 0;
    private static int checksum = 0;
    private static int digit1 = 0;
    private static int digit2 = 0;
    private static int digit3 = 0;
    private static int sum2;
    private static int part1 = 0;
    private static int part2 = 0;
    private static int part3 = 0;
    private static int part4 = 0;
    private static int part5 = 0;
    private static int part6 = 0;
    private static int part7 = 0;
    private static int lenEff;
    private static String chunk = "";
    private static String src2;
    private static String dst;
    private static Random random = null;
    /**
     * f3 pads character codes to three digits and f9 pads decoded blocks to nine; grouping is off
     * so no separators enter the digit strings.
     */
    private static NumberFormat f3 = null;
    private static NumberFormat f6 = null;
    private static NumberFormat f9 = null;
    private static int nombreSigne = 0;
    private static String encodedSign = "";
    private static String encodedPair = "";
    private static String encodedWord = "";
    private static String mot = "";
    private static String strPair = "";

    private static final int RADIX = 10;
    /**
     * Count of characters accepted by isSafeChar: 4 separators, 10 digits and 52 letters.
     */
    private static final int ALPHABET_SIZE = 66;
    private static final int CHAR_LIMIT = 256;
    /**
     * Powers of ALPHABET_SIZE (66^2 through 66^6), used as place values when splitting numbers
     * into base-66 digits.
     */
    private static final int BASE_SQUARE = 4356;
    private static final int BASE_CUBE = 287496;
    private static final long BASE_4 = 18974736L;
    private static final long BASE_5 = 1252332576L;
    private static final long BASE_6 = 82653950016L;
    /**
     * Serves both as the index buildAlphabet starts numbering from and as the fixed shift for the
     * sign digit.
     */
    private static final int SHIFT_BASE = 33;
    private static final String VERSION = "v3.5.6.53";

    /**
     * 66^0 through 66^6, indexed by symbol position; position 0 is the least significant.
     */
    private static final long[] POWERS = new long[] {1,66,4356,287496,18974736,1252332576,82653950016L};
    private static int spareCount;

    /**
     * scrambleValue keeps values congruent to their digit modulo this; since digits 0..9 are below
     * 17, value % MOD_KEY returns the digit itself.
     */
    private static int MOD_KEY = 17;
    /**
     * Digit offsets for the three positions, added mod 10 by shiftDigits and removed by
     * decodeTriple.
     */
    private static int KEY_A = 3;
    private static int KEY_B = 5;
    private static int KEY_C = 7;
    /**
     * Maps indices 0..65 to symbols; filled by buildAlphabet.
     */
    private static String[] alphabet = null;
    /**
     * Maps character codes below 256 to alphabet indices; codes of non-alphabet characters keep
     * the default 0.
     */
    private static int[] reverseMap = null;
    private static String notes;

    private static int pos = 0;
    private static int count = 0;
    private static int len = 0;
    private static char ch = '\0';
    private static String segment = "";
    private static char lastCh = '\0';
    private static String tail = "";
    private static String cipherText = "";
    private static String decipheredText = "";
    private static boolean ok;

    /**
     * Gates diagnostic printing; remoteRoundTrip sets it to false.
     */
    private static boolean verbose = false;
    private static URL url = null;
    private static URLConnection conn = null;
    private static String res = "";

    /**
     * The \\A delimiter matches only at the start of input, so next() returns the whole stream as
     * a single token, and an empty stream gives "". Closing the scanner also closes the stream.
     */
    private static String constructResponse(InputStream inputStream)
    {
        try (Scanner scanner = new Scanner(inputStream).useDelimiter("\\A")) {
            return(scanner.hasNext() ? scanner.next() : "");
        }
    }

    /**
     * Sends the 66 safe characters to a local endpoint and prints OK when the response body echoes
     * them back unchanged; the text is not URL-encoded, but it contains only letters, digits and *
     * - . _.
     */
    private static void manualRoundTrip()
    {
        try
        {

            count = 0;
            strResp = "";
            ch = '\0';

            // Builds the same string as buildSafeString.
            while(ch < CHAR_LIMIT)
            {

                if(isSafeChar(pos = ch))
                {
                    index = (count + SHIFT_BASE) % ALPHABET_SIZE;
                    strResp = strResp + Character.toString(ch);
                    count++;
                }

                ch++;
            }

            plainText = strResp;
            System.out.println(plainText);

            URL localUrl = new URL("http://localhost/projet/php/projetPhp/gen/crypto/local/crypto66.php?message=" + plainText);
            URLConnection connection = localUrl.openConnection();
            msg = constructResponse(connection.getInputStream());
            System.out.println(msg);

            if(plainText.equals(msg))
            {
                System.out.println("OK !");
            }

            else
            {
                System.out.println("KO !");
            }

        }

        catch(Exception ex)
        {
            // A failed request is logged, and neither OK nor KO is printed.
            Logger.getLogger(Crypto66v1000.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Order matters: initFormatters allocates empty alphabet and reverseMap tables and a fresh
     * Random, and buildAlphabet then fills the tables; this must run before any encode or decode.
     */
    private static void init()
    {
        initFormatters();
        buildAlphabet();
    }

    /**
     * Picks a random sign digit 0..9 and stores the three message parts in nombreSigne, strPair
     * and mot for locRecep; msg holds them joined, so digit 4, pair P and word W give "4PW".
     */
    private static void locEmit(String some2, String home)
    {
        nombreSigne = randomDigitValue();
        strPair = home;
        mot = some2;
        msg = nombreSigne + strPair + mot;

        if(verbose)
        {
            System.out.println(msg);
        }

        // A failed check only prints a notice, because the fields above are already set.
        if(!isPrintable(msg))
        {
            System.out.println("Message invalide !");
            return;
        }

    }

    /**
     * Builds the cipher text for one message in encoded: a seven-symbol sign, a four-symbol pair
     * and five symbols per word character, interleaved and then reordered around separators.
     */
    private static void locRecep(int nbSigne, String paire, String mot12)
    {
        // The sign is always coded under shift 33, so the receiver can read it before it knows the
        // message shift.
        shift = SHIFT_BASE;
        nombreSigne = nbSigne;
        strPair = paire;
        mot = mot12;
        // encodeNumber yields seven symbols.
        encodedSign = encodeNumber(nombreSigne);
        // Decodes the sign straight back under the same shift and stores the result in checksum.
        checksum = computeChecksum(encodedSign);
        // The cast binds before %, so this is 1 + ((2 + d)^4 mod 65); for example, d = 3 gives 625
        // % 65 = 40, so shift is 41.
        shift = 1 + (int) Math.pow(2 + nombreSigne, 4) % 65;

        // The pair must be one leading character followed by four dot-separated integers; it
        // becomes four symbols under the message shift.
        encodedPair = decodeTextResult(strPair);
        encodeTextResult(encodedPair);

        plainText = mot;
        // Produces five symbols for each word character.
        encodedWord = encodeText(mot);
        decodeText(encodedWord);

        // Entrelace le signe, la paire et le mot
        plainText = encoded = encodedSign.substring(0, 1) + encodedPair.substring(0, 1) + encodedSign.substring(1, 2) + encodedPair.substring(1, 2) + encodedSign.substring(2, 3) + encodedPair.substring(2, 3) + encodedSign.substring(3, 4) + encodedPair.substring(3, 4) + encodedSign.substring(4, 5) + encodedWord + encodedSign.substring(5, 7);

        // The interleaved layout is sign 0, pair 0, sign 1, pair 1, sign 2, pair 2, sign 3, pair
        // 3, sign 4, the word, then signs 5 and 6, for 11 + 5n symbols with an n-character word.
        strResp = "";
        segment = "";
        tail = "";
        pos = 0;

        // Chaque separateur est permute et deplace avec le segment qui le precede
        while(pos < encoded.length())
        {
            strResp = encoded.substring(pos, pos + 1);

            if(!strResp.equals("*") && !strResp.equals(".") && !strResp.equals("-") && !strResp.equals("_"))
            {
                segment = segment + strResp;
            }

            else
            {
                // The result is the text after the last separator, followed by each earlier
                // separator in swapped form with the segment before it, last one first: "ab.cd-ef"
                // becomes "ef_cd*ab". This reverses the order of the pieces and swaps each
                // separator, so running the same loop again restores the input.
                tail = swapSpecial(strResp) + segment + tail;
                segment = "";
            }

            pos++;
        }

        // Text after the last separator goes first, and the length stays the same.
        encoded = segment + tail;

        if(verbose)
        {
            System.out.println(encoded);
        }

    }

    /**
     * Reverses locRecep: restores the separator order, pulls out sign, pair and word by position,
     * decodes them and compares the result with msg when msg is set. The input needs at least 11
     * characters, which is the size of the sign plus the pair.
     */
    private static boolean locRecepAuth(String home)
    {
        strResp = "";
        segment = "";
        tail = "";
        encoded = home;
        pos = 0;

        // Same loop as in locRecep; because the reordering is its own inverse, running it again
        // restores the interleaved string.
        while(pos < encoded.length())
        {
            strResp = encoded.substring(pos, pos + 1);

            if(!strResp.equals("*") && !strResp.equals(".") && !strResp.equals("-") && !strResp.equals("_"))
            {
                segment = segment + strResp;
            }

            else
            {
                tail = swapSpecial(strResp) + segment + tail;
                segment = "";
            }

            pos++;
        }

        encoded = segment + tail;

        // Positions mirror the interleave: even indices 0 to 8 and the last two hold the sign, odd
        // indices 1 to 7 hold the pair, and the rest is the word.
        encodedSign = encoded.substring(0, 1) + encoded.substring(2, 3) + encoded.substring(4, 5) + encoded.substring(6, 7) + encoded.substring(8, 9) + encoded.substring(encoded.length() - 2, encoded.length());
        encodedPair = encoded.substring(1, 2) + encoded.substring(3, 4) + encoded.substring(5, 6) + encoded.substring(7, 8);
        encodedWord = encoded.substring(9, encoded.length() - 2);
        // The sign must be read under shift 33 before the message shift can be derived.
        shift = SHIFT_BASE;

        // computeChecksum sums the sign's four parts, which gives back the sign digit itself.
        nombreSigne = computeChecksum(encodedSign);
        shift = 1 + (int) Math.pow(2 + nombreSigne, 4) % 65;

        // Turns the four pair symbols back into "v" followed by four dot-separated indices.
        strPair = encodeTextResult(encodedPair);
        mot = decodeText(encodedWord);
        decoded = nombreSigne + strPair + mot;

        if(verbose)
        {
            System.out.println("MESSAGE :");
            System.out.println(decoded);
        }

        // When msg is empty, as it is before any locEmit call, no comparison is made and the
        // result is true.
        if(!msg.isEmpty())
        {

            // substring(1) drops the leading sign digit, so only the pair and word are compared.
            if(!decoded.substring(1).equals(msg.substring(1)))
            {
                if(verbose)
                {
                    System.out.println("<> !");
                }
                return false;
            }

            if(verbose)
            {
                System.out.println("== !");
            }

        }

        return true;
    }

    /**
     * Runs the full local pipeline with every extended printable character below 256 as the word.
     */
    private static void testLocalDecode()
    {
        init();
        locEmit(buildExtendedString(), VERSION);
        locRecep(nombreSigne, strPair, mot);
        locRecepAuth(encoded);
    }

    /**
     * Swaps - with _ and * with ., and returns any other string unchanged; applying it twice gives
     * back the input.
     */
    private static String swapSpecial(String s)
    {

        if(s.equals("-"))
        {
            return "_";
        }

        if(s.equals("_"))
        {
            return "-";
        }

        if(s.equals("*"))
        {
            return ".";
        }

        if(s.equals("."))
        {
            return "*";
        }

        return s;
    }

    /**
     * Skips the first character, parses four dot-separated integers, shifts each mod 66 and
     * returns their symbols in reverse order. It throws if there are fewer than three dots or a
     * part is not an integer. encodeTextResult reverses it for numbers below 66.
     */
    private static String decodeTextResult(String home)
    {
        digit1 = home.indexOf(".");
        part1 = Integer.valueOf(home.substring(1, digit1));
        part1 = (part1 + shift) % ALPHABET_SIZE;

        String rest = home.substring(digit1 + 1);
        digit2 = rest.indexOf(".");
        part2 = Integer.valueOf(rest.substring(0, digit2));
        part2 = (part2 + shift) % ALPHABET_SIZE;

        String rest2 = rest.substring(digit2 + 1);
        digit3 = rest2.indexOf(".");
        part3 = Integer.valueOf(rest2.substring(0, digit3));
        part3 = (part3 + shift) % ALPHABET_SIZE;

        part4 = Integer.valueOf(rest2.substring(digit3 + 1));
        part4 = (part4 + shift) % ALPHABET_SIZE;

        return chunk = alphabet[part4] + alphabet[part3] + alphabet[part2] + alphabet[part1];
    }

    /**
     * Maps each symbol to its index minus shift, wrapped into 0..65, and prepends it, so the
     * indices come out in reverse order, dot-separated, after "v". It returns "" at the first
     * non-alphabet character, and an empty input gives "v".
     */
    private static String encodeTextResult(String home)
    {
        chunk = "";
        len = home.length();
        pos = 0;

        while(pos < len)
        {
            char charAt = home.charAt(pos);
            lastCh = charAt;
            ch = charAt;

            if(!isSafeChar(charAt))
            {
                return "";
            }

            index = reverseMap[ch] - shift;

            if(index < 0)
            {
                index += ALPHABET_SIZE;
            }

            if(!chunk.isEmpty())
            {
                chunk = "." + chunk;
            }

            chunk = index + chunk;
            pos++;
        }

        return "v" + chunk;
    }

    /**
     * Checks encodeText and decodeText on the 190 extended printable characters below 256 under a
     * random message shift, printing OK when the text survives the round trip.
     */
    private static void localHttpstringByChar()
    {
        init();
        encodeNumber(localSign = randomDigitValue());
        shift = 1 + (int) Math.pow(2 + localSign, 4) % 65;
        strResp = buildExtendedString();
        System.out.println(strResp);
        plainText = strResp;

        cipherText = encodeText(strResp);

        System.out.println(cipherText);
        decipheredText = decodeText(cipherText);

        if(!plainText.equals(decipheredText))
        {
            System.out.println("KO !");
            return;
        }

        System.out.println("OK !");
    }

    /**
     * Also creates a fresh Random and empty alphabet and reverseMap tables, so buildAlphabet has
     * to follow.
     */
    private static void initFormatters()
    {
        f3 = NumberFormat.getNumberInstance();
        f3.setMinimumIntegerDigits(3);
        f3.setMaximumFractionDigits(0);
        f3.setGroupingUsed(false);

        f6 = NumberFormat.getNumberInstance();
        f6.setMinimumIntegerDigits(6);
        f6.setMaximumFractionDigits(0);
        f6.setGroupingUsed(false);

        f9 = NumberFormat.getNumberInstance();
        f9.setMinimumIntegerDigits(9);
        f9.setMaximumFractionDigits(0);
        f9.setGroupingUsed(false);

        random = new Random();
        alphabet = new String[ALPHABET_SIZE];
        reverseMap = new int[CHAR_LIMIT];
    }

    /**
     * Autorise accents et symboles
     */
    private static boolean isExtendedPrintable(int c)
    {

        // Returns true for 32..126 and for 161 and above, and false for control codes and for
        // 127..160.
        if(c < 32)
        {
            return false;
        }

        if(c < 127)
        {
            return true;
        }

        if(c < 161)
        {
            return false;
        }

        return true;
    }

    /**
     * ASCII strict
     */
    private static boolean isAsciiPrintable(int c)
    {

        // Returns true only for 32..126.
        if(c < 32)
        {
            return false;
        }

        if(c < 127)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns true when every character passes isExtendedPrintable, and an empty string also gives
     * true; the loop keeps its state in the shared pos and len fields.
     */
    private static boolean isPrintable(String s)
    {
        len = s.length();
        pos = 0;

        while(pos < len)
        {
            char charAt = s.charAt(pos);
            lastCh = charAt;
            ch = charAt;

            if(!isExtendedPrintable(charAt))
            {
                return false;
            }

            pos++;
        }

        return true;
    }

    /**
     * Each character code is padded to three digits ("A" = 65 becomes "065"), expanded to nine
     * digits by encodeTriple and prepended, and packChunks then turns each nine-digit block into
     * five symbols. The two reversals cancel, so symbols 5k to 5k+4 encode character k and the
     * output is five times the input length. Any character that fails isExtendedPrintable makes
     * the whole result "".
     */
    private static String encodeText(String home)
    {
        strResp = "";
        len = home.length();
        pos = 0;

        while(pos < len)
        {
            char charAt = home.charAt(pos);
            lastCh = charAt;
            ch = charAt;

            if(!isExtendedPrintable(charAt))
            {
                return "";
            }

            // encodeTriple, scrambleValue and shiftDigits leave pos and len alone, which this loop
            // depends on.
            tail = encodeTriple(f3.format(ch));
            strResp = tail + strResp;
            pos++;

        }

        // strResp is passed by value, so packChunks resetting the field does not lose this input.
        return packChunks(strResp);
    }

    /**
     * Inverse of encodeText under the same shift: symbols become nine-digit blocks and each block
     * becomes one character; a digit count that is not a multiple of nine returns "".
     */
    private static String decodeText(String home)
    {
        // The result goes to a local because decodeChunks builds it in strResp, which is reset on
        // the next line.
        String digits = decodeChunks(home);
        strResp = "";

        while(!digits.isEmpty())
        {
            if(digits.length() < 9)
            {
                return "";
            }

            chunk = digits.substring(0, 9);
            digits = digits.substring(9);
            // Prepending reverses the block order that decodeChunks left, which restores the
            // character order.
            strResp = decodeChar(chunk) + strResp;

        }

        return strResp;
    }

    /**
     * Takes three decimal digits and returns nine. Each digit becomes a random value in 221..893
     * congruent to it mod 17, and then its digits are offset by the keys; for example, digit 7
     * with random 345 gives 345 % 17 = 5 and 345 + 7 - 5 = 347, which is shifted to "694".
     */
    private static String encodeTriple(String home)
    {
        part1 = Integer.valueOf(home.substring(0, 1));
        part2 = Integer.valueOf(home.substring(1, 2));
        part3 = Integer.valueOf(home.substring(2, 3));

        valA = scrambleValue(part1);
        valB = scrambleValue(part2);
        valC = scrambleValue(part3);

        groupA = shiftDigits(valA);
        groupB = shiftDigits(valB);
        groupC = shiftDigits(valC);

        return groupA + groupB + groupC;
    }

    /**
     * Undoes encodeTriple: decodeTriple removes the key offsets and % MOD_KEY recovers each
     * original digit, so "694" gives 347 and then 7. The three digits read as one number give the
     * character code.
     */
    private static String decodeChar(String home)
    {

        valA = decodeTriple(home.substring(0, 3));
        valB = decodeTriple(home.substring(3, 6));
        valC = decodeTriple(home.substring(6, 9));

        part1 = valA % MOD_KEY;
        part2 = valB % MOD_KEY;
        part3 = valC % MOD_KEY;

        segment = String.valueOf(part1) + String.valueOf(part2) + String.valueOf(part3);

        index = Integer.valueOf(segment);
        lastCh = (char) index;

        return Character.toString(lastCh);
    }

    /**
     * Each nine-digit block, at most 999,999,999 and so below 66^5, is split into five base-66
     * digits with part1 the most significant. Each digit is shifted mod 66 and written least
     * significant first, and later blocks are prepended. Returns "" if the length is not a
     * multiple of nine.
     */
    private static String packChunks(String home1)
    {
        strResp = "";

        while(!home1.isEmpty())
        {

            if(home1.length() < 9)
            {
                return "";
            }

            chunk = home1.substring(0, 9);
            home1 = home1.substring(9);

            index = Integer.valueOf(chunk);

            part1 = (int) Math.floor(index / BASE_4);
            index = (int) (index - part1 * BASE_4);

            part2 = index / BASE_CUBE;
            index -= part2 * BASE_CUBE;

            part3 = index / BASE_SQUARE;
            index -= part3 * BASE_SQUARE;

            part4 = index / ALPHABET_SIZE;
            part5 = index - part4 * ALPHABET_SIZE;

            sum = part1 * BASE_4 + part2 * BASE_CUBE + part3 * BASE_SQUARE + part4 * ALPHABET_SIZE + part5;
            // Adding shift before the lookup is undone by subtracting it in fiveCharsToDigits.
            part1 = (part1 + shift) % ALPHABET_SIZE;
            part2 = (part2 + shift) % ALPHABET_SIZE;
            part3 = (part3 + shift) % ALPHABET_SIZE;
            part4 = (part4 + shift) % ALPHABET_SIZE;
            part5 = (part5 + shift) % ALPHABET_SIZE;

            strResp = alphabet[part5] + alphabet[part4] + alphabet[part3] + alphabet[part2] + alphabet[part1] + strResp;

        }

        return strResp;
    }

    /**
     * Turns each five-symbol block into nine digits and prepends it; returns "" if the length is
     * not a multiple of five.
     */
    private static String decodeChunks(String home1)
    {
        strResp = "";

        while(!home1.isEmpty())
        {

            if(home1.length() < 5)
            {
                return "";
            }

            chunk = home1.substring(0, 5);
            home1 = home1.substring(5);
            strResp = fiveCharsToDigits(chunk) + strResp;

        }

        return strResp;
    }

    /**
     * Reads the symbols as a little-endian base-66 number, taking each index minus shift (plus 66
     * if negative) times 66^position. f9 keeps the block's leading zeros, so a sum of 65 gives
     * "000000065". The shared pos and count fields are overwritten here.
     */
    private static String fiveCharsToDigits(String home)
    {
        sum = 0L;
        count = 0;

        while(count < 5)
        {
            pos = home.charAt(count);

            dig = reverseMap[pos] - shift;

            if(dig < 0)
            {
                dig += ALPHABET_SIZE;
            }

            sum = dig * POWERS[count] + sum;
            count++;

        }

        return f9.format(sum);
    }

    /**
     * Same steps as one pass of the packChunks loop: one nine-digit string becomes five shifted
     * symbols, least significant first.
     */
    private static String digitsToChars(String home)
    {

        index = Integer.valueOf(home);

        part1 = (int) Math.floor(index / BASE_4);
        index = (int) (index - part1 * BASE_4);
        part2 = index / BASE_CUBE;
        index -= part2 * BASE_CUBE;
        part3 = index / BASE_SQUARE;
        index -= part3 * BASE_SQUARE;
        part4 = index / ALPHABET_SIZE;
        part5 = index - part4 * ALPHABET_SIZE;
        sum = part1 * BASE_4 + part2 * BASE_CUBE + part3 * BASE_SQUARE + part4 * ALPHABET_SIZE + part5;

        part1 = (part1 + shift) % ALPHABET_SIZE;
        part2 = (part2 + shift) % ALPHABET_SIZE;
        part3 = (part3 + shift) % ALPHABET_SIZE;
        part4 = (part4 + shift) % ALPHABET_SIZE;
        part5 = (part5 + shift) % ALPHABET_SIZE;

        return alphabet[part5] + alphabet[part4] + alphabet[part3] + alphabet[part2] + alphabet[part1];
    }

    /**
     * Turns seven symbols into a little-endian base-66 value under the current shift, left-padded
     * with zeros to twelve digits.
     */
    private static String decodeRNumber(String chars)
    {

        sum = 0L;
        count = 0;
        while(count < 7)
        {
            pos = chars.charAt(count);

            dig = reverseMap[pos] - shift;

            if(dig < 0)
            {
                dig += ALPHABET_SIZE;
            }

            sum = dig * POWERS[count] + sum;
            count++;

        }

        chunk = String.valueOf(sum);

        while(chunk.length() < 12)
        {
            chunk = "0" + chunk;
        }

        return chunk;
    }

    /**
     * Splits a twelve-digit string into seven base-66 digits (66^7 is above 10^12) with part1 the
     * most significant, shifts each mod 66 and writes them least significant first. Long.valueOf
     * drops leading zeros, which normalizeRNumber pads back.
     */
    private static String encodeRNumber(String digits)
    {

        sum = Long.valueOf(digits);

        part1 = (int) Math.floor(sum / BASE_6);
        sum -= part1 * BASE_6;
        part2 = (int) Math.floor(sum / BASE_5);
        sum -= part2 * BASE_5;
        part3 = (int) Math.floor(sum / BASE_4);
        sum -= part3 * BASE_4;
        part4 = (int) Math.floor(sum / BASE_CUBE);
        sum -= part4 * BASE_CUBE;
        part5 = (int) Math.floor(sum / BASE_SQUARE);
        sum -= part5 * BASE_SQUARE;
        part6 = (int) Math.floor(sum / ALPHABET_SIZE);
        part7 = (int) sum - part6 * ALPHABET_SIZE;

        sum = part1 * BASE_6 + part2 * BASE_5 + part3 * BASE_4 + part4 * BASE_CUBE + part5 * BASE_SQUARE + part6 * ALPHABET_SIZE + part7;

        part1 = (part1 + shift) % ALPHABET_SIZE;
        part2 = (part2 + shift) % ALPHABET_SIZE;
        part3 = (part3 + shift) % ALPHABET_SIZE;
        part4 = (part4 + shift) % ALPHABET_SIZE;
        part5 = (part5 + shift) % ALPHABET_SIZE;
        part6 = (part6 + shift) % ALPHABET_SIZE;
        part7 = (part7 + shift) % ALPHABET_SIZE;

        return alphabet[part7] + alphabet[part6] + alphabet[part5] + alphabet[part4] + alphabet[part3] + alphabet[part2] + alphabet[part1];
    }

    /**
     * Inverse of encodeRNumber combined with the group order of encodeNumber: returns "" unless
     * the input is exactly seven characters, and otherwise returns the twelve digits with the
     * middle triples swapped, so A C B D becomes A B C D.
     */
    private static String normalizeRNumber(String home)
    {
        if(home.length() != 7)
        {
            return "";
        }

        String chars = home;
        sum = 0L;
        count = 0;
        while(count < 7)
        {
            pos = chars.charAt(count);

            dig = reverseMap[pos] - shift;

            if(dig < 0)
            {
                dig += ALPHABET_SIZE;
            }

            sum = dig * POWERS[count] + sum;
            count++;
        }

        chunk = String.valueOf(sum);

        // Padding restores the leading zeros lost in encodeRNumber; a first triple such as "047"
        // would otherwise shift every later group.
        while(chunk.length() < 12)
        {
            chunk = "0" + chunk;
        }

        strResp = chunk;
        groupA = strResp.substring(0, 3);
        groupC = strResp.substring(3, 6);
        groupB = strResp.substring(6, 9);
        groupD = strResp.substring(9, 12);
        strResp = groupA + groupB + groupC + groupD;

        return strResp;
    }

    /**
     * Prints each extended printable code below 256 with a running count.
     */
    private static void listPrintable()
    {
        count = 0;
        ch = '\0';

        while(ch < CHAR_LIMIT)
        {
            if(isExtendedPrintable(pos = ch))
            {
                System.out.println(count + " : " + pos + " = " + Character.toString(ch));
                count++;
            }

            ch++;
        }

    }

    /**
     * Numbers the 66 safe characters in code order, starting at 33 and wrapping: * gets 33, - gets
     * 34, . gets 35, 0 gets 36, and U, the 34th, gets 0. reverseMap stores the same index, so
     * reverseMap[alphabet[i]] equals i for every i.
     */
    private static void buildAlphabet()
    {
        count = 0;
        ch = '\0';
        while(ch < CHAR_LIMIT)
        {

            if(isSafeChar(pos = ch))
            {
                index = (count + SHIFT_BASE) % ALPHABET_SIZE;
                alphabet[index] = Character.toString(ch);
                reverseMap[pos] = index;

                count++;
            }

            ch++;
        }

    }

    /**
     * Returns the 95 codes from 32 to 126 in code order.
     */
    private static String buildPrintableString()
    {
        count = 0;
        strResp = "";
        ch = '\0';

        while(ch < CHAR_LIMIT)
        {

            if(isAsciiPrintable(pos = ch))
            {
                index = (count + SHIFT_BASE) % ALPHABET_SIZE;
                strResp = strResp + Character.toString(ch);
                count++;
            }

            ch++;
        }

        return strResp;
    }

    /**
     * Construit une chaine imprimable incluant les accents/symboles
     */
    private static String buildExtendedString()
    {
        // Returns 190 characters in code order, starting with the space.
        count = 0;
        strResp = "";
        ch = '\0';

        while(ch < CHAR_LIMIT)
        {

            if(isExtendedPrintable(pos = ch))
            {
                index = (count + SHIFT_BASE) % ALPHABET_SIZE;
                strResp = strResp + Character.toString(ch);
                count++;
            }

            ch++;
        }

        return strResp;
    }

    /**
     * Construit une chaine sûre pour l'encodage.
     */
    private static String buildSafeString()
    {
        // Returns 66 characters in code order: * - . then the digits, uppercase letters, _ and
        // lowercase letters.
        count = 0;
        strResp = "";
        ch = '\0';

        while(ch < CHAR_LIMIT)
        {

            if(isSafeChar(pos = ch))
            {
                index = (count + SHIFT_BASE) % ALPHABET_SIZE;
                strResp = strResp + Character.toString(ch);
                count++;
            }

            ch++;
        }

        return strResp;
    }

    /**
     * Accepts 42, 45, 46, 95, 48..57, 65..90 and 97..122, which is 66 codes, matching
     * ALPHABET_SIZE.
     */
    private static boolean isSafeChar(int nd)
    {

        if(nd == 42 || nd == 45 || nd == 46 || nd == 95)
        {
            return true;
        }

        if(nd < 48)
        {
            return false;
        }

        if(nd < 58)
        {
            return true;
        }

        if(nd < 65)
        {
            return false;
        }

        if(nd < 91)
        {
            return true;
        }

        if(nd < 97)
        {
            return false;
        }

        if(nd < 123)
        {
            return true;
        }

        return false;
    }

    /**
     * Codes a random digit as a seven-symbol sign under shift 33 and checks that computeChecksum
     * gives it back.
     */
    private static void localDigitRoundRobin()
    {
        init();
        shift = SHIFT_BASE;
        nd1 = randomDigitValue();

        if(nd1 < 0 || nd1 > 9)
        {
            System.out.println("KO !");
            return;
        }

        System.out.println(nd1);
        plainText = encodeNumber(nd1);

        System.out.println(plainText);
        checksum = computeChecksum(plainText);
        System.out.println(checksum);

        if(nd1 != checksum)
        {
            System.out.println("KO !");
        }

        else
        {
            System.out.println("OK !");
        }

    }

    /**
     * Returns a uniform value in 2..8.
     */
    private static int randomSmallInt()
    {
        return random.nextInt(7) + 2;
    }

    /**
     * Returns a uniform value in 0..9.
     */
    private static int randomDigitValue()
    {
        return random.nextInt(RADIX);
    }

    /**
     * Reads the first three digits of base, so base must be at least 100; it adds KEY_A, KEY_B and
     * KEY_C mod 10, so 347 becomes "694".
     */
    private static String shiftDigits(int base)
    {

        chunk = String.valueOf(base);
        digit1 = Integer.valueOf(chunk.substring(0, 1)) + KEY_A;
        digit2 = Integer.valueOf(chunk.substring(1, 2)) + KEY_B;
        digit3 = Integer.valueOf(chunk.substring(2, 3)) + KEY_C;
        digit1 %= RADIX;
        digit2 %= RADIX;
        digit3 %= RADIX;
        chunk = (String.valueOf(digit1)) + (String.valueOf(digit2)) + String.valueOf(digit3);
        return chunk;
    }

    /**
     * Ajoute a la valeur un multiple aleatoire de MOD_KEY.
     */
    private static int scrambleValue(int base)
    {

        // Builds a random value in 222..888 from three digits in 2..8, lowers it to the nearest
        // multiple of 17 at or below it and adds base, so the result is congruent to base mod 17;
        // 345 with base 7 gives 345 - 5 + 7 = 347.
        index = (randomSmallInt() * 100) + (randomSmallInt() * 10) + randomSmallInt();
        randomDigit = index % MOD_KEY;
        index += base - randomDigit;

        return index;
    }

    /**
     * Splits d1 into part1 and part2 and d2 into part3 and part4, so the four parts sum to d1 +
     * d2.
     */
    private static void splitIndices(int d1, int d2)
    {
        splitHalves(d1);
        part1 = digit1;
        part2 = digit2;

        splitHalves(d2);
        part3 = digit1;
        part4 = digit2;
    }

    /**
     * Sets digit2 to floor(value / 2) and digit1 to the rest, so digit1 >= digit2 and the two sum
     * to value; 7 gives 4 and 3.
     */
    private static void splitHalves(int value)
    {

        digit2 = (int) Math.floor(value / 2.0);
        digit1 = value - digit2;

    }

    /**
     * Encode un chiffre en chaine chiffree.
     */
    private static String encodeNumber(int value)
    {
        // Splits the digit into four parts that sum to it (7 becomes 4 and 3, then 2, 2, 2 and 1),
        // scrambles and key-shifts each into three digits, joins them in the order A, C, B, D and
        // writes the twelve digits as seven symbols under the current shift.
        splitHalves(value);

        int d1 = digit1;
        int d2 = digit2;

        splitIndices(d1, d2);
        valA = scrambleValue(part1);
        valB = scrambleValue(part2);
        valC = scrambleValue(part3);
        valD = scrambleValue(part4);

        groupA = shiftDigits(valA);
        groupB = shiftDigits(valB);
        groupC = shiftDigits(valC);
        groupD = shiftDigits(valD);

        return strResp = encodeRNumber(groupA + groupC + groupB + groupD);
    }

    /**
     * Subtracts KEY_A, KEY_B and KEY_C from the three digits mod 10, undoing shiftDigits so "694"
     * becomes 347; Integer.valueOf drops any leading zero of the result.
     */
    private static int decodeTriple(String s)
    {

        digit1 = Integer.valueOf(s.substring(0, 1)) - KEY_A;
        if(digit1 < 0)
        {
            digit1 += RADIX;
        }

        digit2 = Integer.valueOf(s.substring(1, 2)) - KEY_B;
        if(digit2 < 0)
        {
            digit2 += RADIX;
        }

        digit3 = Integer.valueOf(s.substring(2, 3)) - KEY_C;
        if(digit3 < 0)
        {
            digit3 += RADIX;
        }

        digit1 %= RADIX;
        digit2 %= RADIX;
        digit3 %= RADIX;

        chunk = (String.valueOf(digit1)) + (String.valueOf(digit2)) + String.valueOf(digit3);

        return Integer.valueOf(chunk);
    }

    private static int modKey(int base)
    {
        return base % MOD_KEY;
    }

    /**
     * Stores and returns part1 + part2 + part3 + part4, so the part fields must have been set just
     * before the call.
     */
    private static int sumIndices()
    {
        return total = part1 + part2 + (part3 + part4);
    }

    /**
     * Decodes a seven-symbol sign back to its digit: normalizeRNumber gives the triples in A B C D
     * order, decodeTriple and % 17 recover each part, and their sum is the digit. It must run
     * under the shift that encodeNumber used, and if the input is not seven characters long, the
     * substring calls on "" throw.
     */
    private static int computeChecksum(String stream)
    {
        String digits = normalizeRNumber(stream);

        valA = decodeTriple(digits.substring(0, 3));
        valB = decodeTriple(digits.substring(3, 6));
        valC = decodeTriple(digits.substring(6, 9));
        valD = decodeTriple(digits.substring(9, 12));

        part1 = valA % MOD_KEY;
        part2 = valB % MOD_KEY;
        part3 = valC % MOD_KEY;
        part4 = valD % MOD_KEY;

        return total = sumIndices();
    }

    /**
     * Sends text as the message query parameter without URL encoding and stores the whole body in
     * encoded; on failure encoded keeps its previous value and the error is logged.
     */
    private static void remoteEncode(String text)
    {
        try
        {
            plainText = text;
            url = new URL("http://www.licence-server.example/licence/crypto66.php?message=" + plainText);
            conn = url.openConnection();
            res = constructResponse(conn.getInputStream());
            if(verbose)
            {
                System.out.println(res);
            }
            encoded = res;
        }
        catch(Exception ex)
        {
            Logger.getLogger(Crypto66v1000.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds the message for the word Bonjour locally, sends the locRecep output to the remote
     * service and returns whether locRecepAuth, checking the reply against msg, accepts it.
     */
    private static boolean remoteRoundTrip(boolean flag)
    {
        verbose = false;
        init();

        if(verbose)
        {
            System.out.println("MESSAGE :");
        }

        locEmit("Bonjour", VERSION);

        if(verbose)
        {
            System.out.println("EMISSION :");
        }

        locRecep(nombreSigne, strPair, mot);

        if(verbose)
        {
            System.out.println("RECEPTION :");
        }

        // If the request fails, encoded still holds this local cipher text, and locRecepAuth
        // decodes that instead.
        String message = encoded;

        try
        {

            plainText = message;

            url = new URL("http://www.licence-server.example/licence/crypto66.php?message=" + plainText);
            conn = url.openConnection();
            res = constructResponse(conn.getInputStream());
            if(verbose)
            {
                System.out.println(res);
            }
            encoded = res;

        }
        catch(Exception ex)
        {
            Logger.getLogger(Crypto66v1000.class.getName()).log(Level.SEVERE, null, ex);
        }

        return locRecepAuth(encoded);
    }

    /**
     * Calls remoteRoundTrip for i from 1 to 99, which is 99 runs, and stops at the first failure,
     * printing its index.
     */
    private static void roundRobin100()
    {
        for(int i = 1; i < 100; i++)
        {
            if(!remoteRoundTrip(false))
            {
                System.out.println("KO sur " + i);
                return;
            }
        }

        System.out.println("OK !");
    }

    /**
     * Decodes a fixed cipher string; the comparison is skipped while msg is still empty, as it is
     * at the start.
     */
    private static void singleRun()
    {
        init();
        encoded = "..6-tTPo.t4XgUCs7b4YIGn.adev3IKuB0QrX.T.V.W.D.";
        locRecepAuth("..6-tTPo.t4XgUCs7b4YIGn.adev3IKuB0QrX.T.V.W.D.");

    }

    /**
     * Encodes and decodes the extended printable set as the word with the VERSION pair; with
     * verbose false, a successful run prints nothing and the locRecepAuth result is discarded.
     */
    public static void main(String corrupt[])
    {

        init();
        locEmit(buildExtendedString(), VERSION);
        locRecep(nombreSigne, strPair, mot);
        locRecepAuth(encoded);

    }

}
