package gen.report;

import gen.app.AppState;
import gen.app.ReportInfo;
import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestExporter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IhmFile {

    static private int passIndex = 0;
    static private int recordIndex = 0;

    static private int keyC = 0;
    static private int keyD = 0;
    static private final int SEVEN = 7;
    static private final int LENGTH_DIVISOR = 11;
    static private final int THREE = 3;
    static private final int TWO = 2;
    static private BigInteger bigIntA = null;
    static private BigInteger bigIntB = null;
    static private BigInteger bigIntC = null;
    static private BigInteger bigIntD = null;

    static private int position = 0;
    static private int bitShift = 0;
    static private int sampleCount = 0;
    static private int recordCount = 0;
    static private int blockLength = 0;         // nombre de codes de la ligne
    static private long filePosition = 0;
    static private int blockCount = 0;
    static private int byteCount = 0;
    static private byte[] keyBytes = null;      // tableau contenant la clé
    static private byte[] oneByte = null;
    static private byte[] textBytes = null;     // tableau contenant la chaine à crypter
    static private byte[] shiftedBytes = null;  // tableau contenant la chaine décalée

    // buffer fixe pour coder ou décoder
    static private int[] codeBuffer = null;
    static private int[] tempCodes = null;

    static private int currentValue = 0;
    static private int charIndex = 0;
    static private int lineCount = 0;
    static private int BASE_CHAR = 32;
    static private int scratchCount;
    static private String decodedChar = "";
    static private int carry = 0;
    static private int outByte = 0;
    static private int savedValue = 0;

    // chaîne décodée de la ligne en cours
    static private String decodedLine = "";

    // tableaux et variables de codage
    static private final int[] POWERS_OF_TWO = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536};
    static private final int[] KEY_PRIMES_A = {101, 103, 107, 109, 113, 127, 131, 137, 139, 149, 151, 157, 163, 167, 173, 179, 181, 191, 193, 197};
    static private final int[] KEY_PRIMES_B = {199, 211, 223, 227, 229, 233, 239, 241, 251, 257, 263, 269, 271, 277, 281, 283, 293, 307, 311, 313};
    static private final int[] KEY_PRIMES_C = {317, 331, 337, 347, 349, 353, 359, 367, 373, 379, 383, 389, 397, 401, 409, 419, 421, 431, 433, 439};
    static private int mixState = 0;
    static private int lengthHigh = 0;
    static private int lengthLow = 0;
    static private int seedByte = 0;

    static private String CHARSET_NAME = "Cp1252";

    private static final int BYTE_BITS = 8;
    private static final int OCTET_BITS = 8;
    private static final int TEN = 10;
    private static final int MIN_HEADER_LEN = 2;
    static final private int SIX = 6;
    static final private int ELEVEN = 11;
    static final private int BYTE_MASK = 255;
    static final private int RANDOM_RANGE = 39;
    static final private int TWENTY = 20;
    static final private int MODULUS = 1023;
    static final private int SEVENTEEN = 17;
    static final private int PRINTABLE_RANGE = 95;

    static private final int BLOCK_SIZE = 5701;
    static private int cubeA = 0;
    static private int squareA = 0;
    static private int fourthA = 0;
    static private int modStateB = 0;
    static private int modStateA = 0;
    static private int modStateC = 0;
    static private int modStateD = 0;
    static private int modStateE = 0;
    static private int modOutA = 0;
    static private int modOutB = 0;
    static private BigInteger bigTempA = null;
    static private BigInteger bigTempB = null;

    static private String ibtPath = "";
    static private RandomAccessFile dataFile = null;
    static private String line = "";
    static private int lineIndex = 0;
    static private String[] lineTable = null;
    static private int maxLines = 100000;
    static private int lineLength = 0;
    static private boolean indicateur = false;
    static private boolean verifyMode = true;
    static private boolean traceMode = false;
    static private boolean printLineNumbers = true;
    static private boolean usePadding = true;
    static private boolean useEncryption = true;
    static private boolean writeMode = true;
    static private boolean displayLine = true;
    static private Random generator = null;
    static private char expectedChar = '\0';
    static private char actualChar = '\0';
    static private int readCount = 0;
    static private int padValue = 0;
    static private int padSum = 0;
    static private int padCount = 0;
    static private int maxPadFlag = 2;
    static private File sourceFile;
    static private File outFile = null;
    static private File inFile = null;
    static private File tempFile;
    static private String bakPath = "";
    static private String bakFolder = "";
    static private Boolean showError = Boolean.TRUE;
    static private int expectedRecords = 0;
    static private long dataStart = 0L;
    static private int expectedCount = 0;
    static private long dataEnd = 0L;
    static private long dataLength = 0L;
    static private long blockStart = 0L;
    static private long configStart;
    static private long configLength;
    static private long resultStart;
    static private long resultLength;
    static private long filterStart;
    static private long filterLength;
    static private boolean isFullFile = false;
    static private boolean progAllowed = false;
    static private ReportInfo reportInfo = null;
    static private String filterIndexText = "";
    static private String dailyFilterPrefix = "";
    static private String weeklyFilterPrefix = "";
    static private String monthlyFilterPrefix = "";
    static private String quarterFilterPrefix = "";
    static private String biMonthlyFilterPrefix = "";
    static private String dailyProgPrefix = "";
    static private String weeklyProgPrefix = "";
    static private String monthlyProgPrefix = "";
    static private String quarterProgPrefix = "";
    static private String biMonthlyProgPrefix = "";
    static private String marginPrefix = "";
    static private String riskPrefix = "";
    static private String stopN2Prefix = "";
    static private String modeStopN2Prefix = "";
    static private String stopN3Prefix = "";
    static private String modeStopN3Prefix = "";
    static private String stopN4Prefix = "";
    static private String modeStopN4Prefix = "";
    static private String sourceLine;
    static private String headerText;
    static private String resultText;
    static private String filterText;
    static private String variantText;
    static private String versionText;
    static private String exportText;
    static private final int HEADER_BYTES = 24;
    static private String mergedText = "";
    static private String strHeadInit = "";
    static private String strResultInit = "";
    static private String strHeadFilter = "";
    static private String strResultFilter = "";
    static private String strHeadVariant = "";
    static private String strResultVariant = "";
    static private boolean backupResult = false;
    static private String KEY = "s*$gsDM-_&l<>OP,dS?!m@=dml<cfb,dS?!mfklngqmllGR%25";
    static private int sumA = 0;
    static private int sumB = 0;
    static private int keyShift = 3;
    static private boolean foundHeader = false;

    public static void main(final String[] args) {
        decodeText("7Ny&Jys``4J*:ZA!9PTD");
    }

    static private void decodeSample() {
        final String text = "7Ny&Jys``4J*:ZA!9PTD";
        decodeText(text);
    }

    // procédure de test
    static private void runCodingTest() {
        ibtPath = "C:\\Users\\user\\Documents\\work\\IBT\\recette\\codage\\encode.ibt";
        try {
            openStrategyForRead(ibtPath);
            line = readLine();
            line = readLine();
            line = readLine();
            closeDataFile();

            openStrategyForRead(ibtPath);
            line = readLine();
            line = readLine();
            line = readLine();
            closeDataFile();
        } catch (final Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        } finally {

            if (dataFile != null) {
                try {
                    dataFile.close();
                } catch (final IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    static public String encodeText(String text) {

        if (text == null) return "";
        if (!AppState.useSuffix) text = text + "89";
        final String clean = text.replaceAll("\\s", "");
        if (clean.length() < MIN_HEADER_LEN + 1) return ""; // 3
        if (clean.length() > MIN_HEADER_LEN + 48) return ""; // 50
        lineLength = clean.length();
        textBytes = new byte[lineLength];
        keyBytes = new byte[lineLength];
        shiftedBytes = new byte[lineLength];

        // les deux derniers chiffres servent à ajuster la clé
        try {
            sumA = TWO + Integer.valueOf(clean.substring(clean.length() - 1 - 1, clean.length() - 1));
            sumB = TWO + Integer.valueOf(clean.substring(clean.length() - 1, clean.length()));
            textBytes = clean.getBytes(CHARSET_NAME);
            charIndex = 0;

            // décalage à droite
            while (charIndex < lineLength) {
                shiftedBytes[lineLength - charIndex - 1] = (byte) ((int) textBytes[charIndex] - 33);
                charIndex++;
            }
            keyBytes = KEY.substring(0, lineLength).getBytes(CHARSET_NAME);

            charIndex = 0;
            while (charIndex < lineLength) {

                // ajustement de la clé qui change pour chaque caractère
                if (charIndex <= 1) {
                    keyShift = 0;
                } else {
                    keyShift = sumA + sumB + charIndex;
                }
                keyShift = keyShift + ((int) keyBytes[lineLength - charIndex - 1] - 33);

                // ajustement caractère par caractère
                if (keyShift > 92) keyShift = keyShift - 92;
                textBytes[charIndex] = (byte) ((shiftedBytes[charIndex] + keyShift) % 92 + 33);
                charIndex++;
            }
            return new String(textBytes, CHARSET_NAME);

        } catch (final Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    static private String decodeText(final String text) {

        if (text.length() < MIN_HEADER_LEN + 1) return "";
        if (text.length() > MIN_HEADER_LEN + 48) return "";
        lineLength = text.length();
        textBytes = new byte[lineLength];
        keyBytes = new byte[lineLength];
        oneByte = new byte[1];
        shiftedBytes = new byte[lineLength];

        try {
            textBytes = text.getBytes(CHARSET_NAME);
            charIndex = 0;

            // décalage à droite
            while (charIndex < lineLength) {
                shiftedBytes[lineLength - charIndex - 1] = (byte) (textBytes[charIndex] - 33);
                charIndex++;
            }

            keyBytes = KEY.substring(0, lineLength).getBytes(CHARSET_NAME);
            charIndex = lineLength - 1;   // on traite les derniers caractères d'abord

            while (charIndex >= 0) {

                if (charIndex == lineLength - 1) {

                    // décalage à gauche
                    keyShift = (keyBytes[charIndex]) - 33;
                    textBytes[charIndex] = (byte) (((shiftedBytes[charIndex] - keyShift + 92) % 92) + 33);
                    oneByte[0] = textBytes[charIndex];
                    sumB = TWO + Integer.valueOf(new String(oneByte));
                } else if (charIndex == lineLength - 1 - 1) {

                    keyShift = (keyBytes[charIndex]) - 33;
                    textBytes[charIndex] = (byte) (((shiftedBytes[charIndex] - keyShift + 92) % 92) + 33);
                    oneByte[0] = textBytes[charIndex];
                    sumA = TWO + Integer.valueOf(new String(oneByte));
                } else {
                    keyShift = sumA + sumB + (lineLength - charIndex - 1);
                    keyShift = keyShift + ((int) keyBytes[charIndex] - 33);
                    if (keyShift > 92) keyShift = keyShift - 92;

                    // décalage à gauche
                    textBytes[charIndex] = (byte) ((shiftedBytes[charIndex] - keyShift + 92) % 92 + 33);
                }
                charIndex--;
            }

            return new String(textBytes, CHARSET_NAME);

        } catch (final Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }

        return "";
    }

    static private int nextKeyA() {

        modStateB = (int) (Math.pow(currentValue, THREE) % MODULUS
                * (Math.pow(currentValue, THREE) % MODULUS)) % MODULUS;

        modStateA = (int) (Math.pow(modStateB, THREE) % MODULUS
                * (Math.pow(modStateB, THREE) % MODULUS)) % MODULUS;

        modStateC = (int) (Math.pow(modStateA, THREE) % MODULUS
                * (Math.pow(modStateA, THREE) % MODULUS)) % MODULUS;

        modStateD = (int) (Math.pow(modStateB, THREE) % MODULUS
                * (Math.pow(modStateB, TWO) % MODULUS)) % MODULUS;

        modStateE = modStateA * modStateA * modStateA % MODULUS *
                (modStateC * modStateC * modStateC % MODULUS) % MODULUS;

        modOutA = modStateE * modStateA % MODULUS * (modStateD * currentValue % MODULUS) % MODULUS;

        return modOutA;
    }

    static private int nextKeyB() {

        modStateB = (int) (Math.pow(currentValue, THREE) % MODULUS
                * (Math.pow(currentValue, THREE) % MODULUS)) % MODULUS;

        modStateA = (int) (Math.pow(modStateB, THREE) % MODULUS
                * (Math.pow(modStateB, THREE) % MODULUS)) % MODULUS;

        modStateC = (int) (Math.pow(modStateA, THREE) % MODULUS
                * (Math.pow(modStateA, THREE) % MODULUS)) % MODULUS;

        modStateD = (int) (Math.pow(currentValue, THREE) % MODULUS
                * (Math.pow(currentValue, TWO) % MODULUS)) % MODULUS;

        modStateE = modStateA * modStateA * modStateA % MODULUS *
                (modStateC * modStateC * modStateC % MODULUS) % MODULUS;

        modOutA = modStateE * modStateE * modStateA % MODULUS *
                (modStateB * modStateB * modStateB % MODULUS) % MODULUS;

        modOutB = modOutA * modStateD % MODULUS;

        return modOutB;
    }

    static private int modPowIntA() {
        return ((bigTempB = (bigTempB = new BigInteger(String.valueOf(currentValue))).modPow(bigTempA, bigIntA)
        )).intValue();
    }

    static private int modPowIntB() {
        return ((bigTempB = (bigTempB = new BigInteger(String.valueOf(currentValue))).modPow(bigTempA, bigIntA)
        )).intValue();
    }

    static private void advanceCipher() {

        position++;

        if (useEncryption) {

            mixState = 1 + POWERS_OF_TWO[position % SEVENTEEN] * KEY_PRIMES_A[seedByte % TWENTY] % MODULUS;
            keyC = KEY_PRIMES_A[(position + recordCount) % TWENTY] * KEY_PRIMES_C[mixState % TWENTY] % MODULUS;
            keyD = KEY_PRIMES_B[(position + mixState) % TWENTY] * KEY_PRIMES_C[recordCount % TWENTY] % MODULUS;

            switch (position * mixState % 8) {

                case 0 -> {
                    currentValue = ((currentValue = nextKeyA()) - keyC + MODULUS) % MODULUS;
                }
                case 1 -> {
                    currentValue = (currentValue - keyC + MODULUS) % MODULUS;
                    currentValue = nextKeyA();
                }
                case 2 -> {
                    currentValue = ((currentValue = nextKeyB()) - keyC + MODULUS) % MODULUS;
                }
                case 3 -> {
                    currentValue = (currentValue - keyC + MODULUS) % MODULUS;
                    currentValue = nextKeyB();
                }
                case 4 -> {
                    currentValue = ((currentValue = nextKeyA()) - keyD + MODULUS) % MODULUS;
                }
                case 5 -> {
                    currentValue = (currentValue - keyD + MODULUS) % MODULUS;
                    currentValue = nextKeyA();
                }
                case 6 -> {
                    currentValue = ((currentValue = nextKeyB()) - keyD + MODULUS) % MODULUS;
                }
                case 7 -> {
                    currentValue = (currentValue - keyD + MODULUS) % MODULUS;
                    currentValue = nextKeyB();
                }
                default -> {
                }
            }
        }

        decodedLine = decodedLine + byteToChar(currentValue, CHARSET_NAME);

        if (verifyMode) {
            tempCodes[position - 1] = currentValue;
        }
    }

    static private char byteToChar(final int value, final String charset) {

        keyBytes[0] = (byte) value;
        try {
            decodedChar = new String(keyBytes, charset);
        } catch (final UnsupportedEncodingException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);

            decodedChar = "";
        }
        return decodedChar.charAt(0);
    }

    static private void shiftStepA() {

        savedValue = currentValue;
        bitShift += 6;
        currentValue /= POWERS_OF_TWO[bitShift];
        currentValue = carry + currentValue & 0x3FF;
        advanceCipher();

        if (position == blockLength) {
            bitShift = 0;
            carry = 0;
        }

        if (bitShift > 0) {
            if (bitShift >= 10) {
                currentValue = (savedValue / POWERS_OF_TWO[bitShift - 10]) & 0x3FF;
                advanceCipher();
                bitShift -= 10;
            }
            carry = (savedValue * POWERS_OF_TWO[10 - bitShift]) & 0x3FF;
        }

        if (position == blockLength) {
            bitShift = 0;
            carry = 0;
        }
    }

    static private void shiftStepB() {

        savedValue = currentValue;
        bitShift += 6;
        currentValue /= POWERS_OF_TWO[bitShift];
        currentValue = carry + currentValue & 0x3FF;
        advanceCipher();

        if (position == blockLength) {
            bitShift = 0;
            carry = 0;
        }

        if (bitShift > 0) {
            if (bitShift >= 10) {
                currentValue = (savedValue / POWERS_OF_TWO[bitShift - 10]) & 0x3FF;
                advanceCipher();
                bitShift -= 10;
            }
            carry = (savedValue * POWERS_OF_TWO[10 - bitShift]) & 0x3FF;
        }

        if (position == blockLength) {
            bitShift = 0;
            carry = 0;
        }
    }

    // boucle de décodage principale
    static private String readEncodedLine() {

        try {

            decodedLine = "";

            lengthHigh = dataFile.read();
            lengthHigh = lengthHigh * POWERS_OF_TWO[OCTET_BITS];  // [8]
            lengthLow = dataFile.read();
            mixState = lengthHigh + lengthLow;
            blockLength = (mixState / ELEVEN) - seedByte;  // longueur
            recordCount++;
            position = 0;
            if (blockLength <= 0) return null;

            byteCount = (blockLength * TEN % OCTET_BITS == 0)
                    ? blockLength * TEN / OCTET_BITS : 1 + blockLength * TEN / OCTET_BITS;

            blockCount = (byteCount % 2 == 0) ? byteCount / 2 : 1 + (byteCount / 2);
            sampleCount = 1;

            while (sampleCount <= blockCount) {

                if (byteCount == 1) {
                    currentValue = dataFile.read();
                    if (currentValue == -1) return null;
                    currentValue = currentValue * POWERS_OF_TWO[8];
                    byteCount--;
                } else {
                    int first = dataFile.read();
                    int second = dataFile.read();
                    if (first == -1 || second == -1) return null;
                    currentValue = first * POWERS_OF_TWO[8] + second;
                    byteCount = byteCount - 2;
                }

                if (currentValue == -1) {
                    return null;
                }

                savedValue = currentValue;
                bitShift += 6;
                currentValue /= POWERS_OF_TWO[bitShift];
                currentValue = carry + currentValue & 0x3FF;
                advanceCipher();

                if (position == blockLength) {
                    bitShift = 0;
                    carry = 0;
                }

                if (bitShift > 0) {
                    if (bitShift >= 10) {
                        currentValue = (savedValue / POWERS_OF_TWO[bitShift - 10]) & 0x3FF;
                        advanceCipher();
                        bitShift -= 10;
                    }
                    carry = (savedValue * POWERS_OF_TWO[10 - bitShift]) & 0x3FF;
                }

                if (position == blockLength) {
                    bitShift = 0;
                    carry = 0;
                }

                sampleCount++;
            }
            return decodedLine;

        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    private static void resetLineState() {
        decodedLine = "";
        recordCount = 0;
        position = 0;
        keyBytes = new byte[1];
        lineIndex = 0;
        readCount = 0;
        lineCount = 0;
        padSum = 0;
        padValue = 0;
        filePosition = 0;
        showError = Boolean.FALSE;
        verifyMode = false;
    }

    private static void resetAllState() {
        dataFile = null;
        reportInfo = null;
        decodedLine = "";
        recordCount = 0;
        position = 0;
        keyBytes = new byte[1];
        lineIndex = 0;
        readCount = 0;
        lineCount = 0;
        padSum = 0;
        padValue = 0;
        filePosition = 0;
        showError = Boolean.FALSE;
        verifyMode = false;
        isFullFile = false;
    }

    private static void initFileState() {
        codeBuffer = new int[BLOCK_SIZE];
        dataFile = null;
        keyBytes = new byte[1];
        lineCount = 0;
        readCount = 0;
        generator = new Random();
        padSum = 0;
        padValue = 0;
        recordCount = 0;
        showError = Boolean.FALSE;
        verifyMode = false;
    }

    private static void initMemoryState() {
        codeBuffer = new int[BLOCK_SIZE];
        keyBytes = new byte[1];
        lineCount = 0;
        readCount = 0;
        generator = new Random();
        padSum = 0;
        padValue = 0;
        recordCount = 0;
        showError = Boolean.FALSE;
        verifyMode = false;
    }

    static private void loadStrategyFile() {

        resetAllState();

        try {

            if (openReadFile(ibtPath)) {

                while ((seedByte = dataFile.read()) != -1) {
                    readCount++;

                    if (printLineNumbers) {
                        System.out.println("NumLine = '" + readCount + "'");
                    }

                    if (seedByte == 0) {
                        BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier de stratégie au format invalide",
                                "Lecture du fichier de stratégie", 0);
                        return;
                    }

                    decodedLine = readEncodedLine();
                    if (decodedLine == null) {
                        BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier de stratégie au format invalide",
                                "Lecture du fichier de stratégie", 0);
                        return;
                    }

                    if (displayLine) {
                        System.out.println();
                        System.out.println("Ligne = '" + sourceLine + "'");
                        System.out.println("Line = '" + decodedLine + "'");
                    }

                    if (verifyMode) {
                        indicateur = (decodedLine.compareTo(sourceLine) == 0);
                        if (!indicateur) {
                            for (int index = 0; index < BLOCK_SIZE; index++) {
                                expectedChar = byteToChar(codeBuffer[index], CHARSET_NAME);
                                actualChar = byteToChar(tempCodes[index], CHARSET_NAME);
                                if (expectedChar != actualChar) {
                                    break;
                                }
                            }
                            return;  // indicateur est vrai si les lignes sont identiques
                        }
                    }

                    lineIndex++;
                }

                return;
            } else {
                closeDataFile();
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDataFile();
        }
    }

    static private boolean readControlFileIni() throws IOException {

        reportInfo = new ReportInfo();
        foundHeader = false;

        for (passIndex = 0; passIndex < 2; passIndex++) {

            dataFile.seek(dataStart);
            resetLineState();

            for (recordIndex = 0; recordIndex < expectedRecords; recordIndex++) {

                line = readLine();
                if (line == null) {
                    AppState.logCatch(3, "controlFileIni");
                    return false;
                }

                progAllowed = true;

                line = line.replaceAll("\r", "");
                line = line.trim();                 // retirer espaces
                line = line.replaceAll("\n", "");

                if (passIndex == 0) {

                    if (!foundHeader && (line.length() != 13 || !line.toUpperCase().equals("[ISOBACKTEST]"))) {
                        continue;
                    }

                    if (!foundHeader) {
                        foundHeader = true;
                        continue;
                    }

                    if (line.length() < 7) continue;

                    if (!line.substring(0, 4).equals("IBT_")) break;

                    if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_Q=") == 0) {

                        filterIndexText = line.substring(line.indexOf("=") + 1);
                        filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);

                        dailyFilterPrefix = "FILTRE" + filterIndexText + "=";
                        dailyProgPrefix = "PROG" + filterIndexText + "=";

                        if (filterIndexText.compareTo("0") == 0) {
                            ReportInfo.dailyFilterLabel = "Filtre Quotidien : << Aucun filtre >>";
                            ReportInfo.dailyFilterText = "";
                            ReportInfo.dailyProgText = "";
                        }

                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_H=") == 0) {

                        filterIndexText = line.substring(line.indexOf("=") + 1);
                        filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                        weeklyFilterPrefix = "FILTRE" + filterIndexText + "=";
                        weeklyProgPrefix = "PROG" + filterIndexText + "=";

                        if (filterIndexText.compareTo("0") == 0) {
                            ReportInfo.weeklyFilterLabel = "Filtre Hebdomadaire : << Aucun filtre >>";
                            ReportInfo.weeklyFilterText = "";
                            ReportInfo.weeklyProgText = "";
                        }

                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_M=") == 0) {

                        filterIndexText = line.substring(line.indexOf("=") + 1);
                        filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                        monthlyFilterPrefix = "FILTRE" + filterIndexText + "=";
                        monthlyProgPrefix = "PROG" + filterIndexText + "=";

                        if (filterIndexText.compareTo("0") == 0) {
                            ReportInfo.monthlyFilterLabel = "Filtre Mensuel : << Aucun filtre >>";
                            ReportInfo.monthlyFilterText = "";
                            ReportInfo.monthlyProgText = "";
                        }
                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_T=") == 0) {

                        filterIndexText = line.substring(line.indexOf("=") + 1);
                        filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                        quarterFilterPrefix = "FILTRE" + filterIndexText + "=";
                        quarterProgPrefix = "PROG" + filterIndexText + "=";

                        if (filterIndexText.compareTo("0") == 0) {
                            ReportInfo.quarterlyFilterLabel = "Filtre Trimestriel : << Aucun filtre >>";
                            ReportInfo.quarterlyFilterText = "";
                            ReportInfo.quarterlyProgText = "";
                        }
                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_B=") == 0) {

                        filterIndexText = line.substring(line.indexOf("=") + 1);
                        filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                        biMonthlyFilterPrefix = "FILTRE" + filterIndexText + "=";
                        biMonthlyProgPrefix = "PROG" + filterIndexText + "=";

                        if (filterIndexText.compareTo("0") == 0) {
                            ReportInfo.biMonthlyFilterLabel = "Filtre Bimensuel : << Aucun filtre >>";
                            ReportInfo.biMonthlyFilterText = "";
                            ReportInfo.biMonthlyProgText = "";
                        }
                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_DEB=") == 0) {

                        if (line.length() >= 16) {
                            ReportInfo.startDate = "Date de début : " + line.substring(8 + 6, 8 + 6 + 2) + "/" +
                                    line.substring(8 + 4, 8 + 4 + 2) + "/" + line.substring(8 + 0, 8 + 0 + 4);
                        }
                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_FIN=") == 0) {

                        if (line.length() >= 16) {
                            ReportInfo.endDate = "Date de fin : " + line.substring(8 + 6, 8 + 6 + 2) + "/" +
                                    line.substring(8 + 4, 8 + 4 + 2) + "/" + line.substring(8 + 0, 8 + 0 + 4);
                        }

                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_PER=") == 0) {

                        switch (Integer.parseInt(line.substring(line.indexOf("=") + 1, line.indexOf("=") + 2))) {
                            case 1 -> ReportInfo.periodLabel = "Période : Chaque fin de journée";
                            case 2 -> ReportInfo.periodLabel = "Période : Chaque fin de semaine";
                            case 3 -> ReportInfo.periodLabel = "Période : Chaque fin de mois";
                            case 4 -> ReportInfo.periodLabel = "Période : Chaque fin de trimestre";
                            case 5 -> ReportInfo.periodLabel = "Période : Chaque fin de quinzaine";
                        }
                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_SGN=") == 0) {

                        if (line.substring(line.indexOf("=") + 1, line.indexOf("=") + 2).compareTo("1") == 0) {
                            ReportInfo.signal = "Signal : Achat";
                        }

                        if (line.substring(line.indexOf("=") + 1, line.indexOf("=") + 2).compareTo("2") == 0) {
                            ReportInfo.signal = "Signal : Vente";
                        }

                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_PLA=") == 0) {

                        line = line.trim();
                        line = line.substring(line.indexOf("=") + 1);
                        ReportInfo.marchLabel = "Marché : " + IhmCotation.getLabel(Integer.parseInt(line));

                        modeStopN2Prefix = "MODESTOPN2_" + line + "=";
                        modeStopN3Prefix = "MODESTOPN3_" + line + "=";
                        modeStopN4Prefix = "MODESTOPN4_" + line + "=";
                        stopN2Prefix = "STOPN2_" + line + "=";
                        stopN3Prefix = "STOPN3_" + line + "=";
                        stopN4Prefix = "STOPN4_" + line + "=";
                        marginPrefix = "MARGE_" + line + "=";
                        riskPrefix = "RISQUE_" + line + "=";

                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_ISO=") == 0) {
                        ReportInfo.exportVersion = "Version d'export : " + line.substring(8);
                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_LIST_I=") == 0) {
                        ReportInfo.universeSize = "Taille univers : " + line.substring(11);
                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_LIST_N=") == 0) {
                        ReportInfo.listLabel = "Liste : " + line.substring(11);
                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_REP=") == 0) {
                        ReportInfo.repertory = line.substring(8);
                    }

                } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_DAT=") == 0) {

                    ReportInfo.exportDate = "Date d'export : " + line.substring(8);

                } else {

                    if (!dailyFilterPrefix.isEmpty() && line.length() > dailyFilterPrefix.length() &&
                            line.substring(0, dailyFilterPrefix.length()).compareTo(dailyFilterPrefix) == 0) {

                        line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1).replace("\u0004", "").replace("#", "");

                        ReportInfo.dailyFilterLabel = "Filtre Quotidien : Filtre n°" +
                                dailyFilterPrefix.substring(6, dailyFilterPrefix.length() - 1) +
                                " - " + line.substring(line.lastIndexOf("#") + 1);
                        ReportInfo.dailyFilterText = line + "\n";
                    }

                    if (!dailyProgPrefix.isEmpty() && line.length() > dailyProgPrefix.length() &&
                            line.substring(0, dailyProgPrefix.length()).compareTo(dailyProgPrefix) == 0 && progAllowed) {

                        ReportInfo.dailyProgText = line;
                        while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                            recordIndex++;
                            line = readLine();
                            if (line == null) {
                                AppState.logCatch(5, "controlFileIni");
                                return false;
                            }
                            line = line.replaceAll("\r", "");
                            line = line.replaceAll("\n", "");
                            ReportInfo.dailyProgText += line;
                        }
                        progAllowed = false;
                        ReportInfo.dailyProgText += "\n";
                    }

                    if (!weeklyFilterPrefix.isEmpty() && line.length() > weeklyFilterPrefix.length() &&
                            line.substring(0, weeklyFilterPrefix.length()).compareTo(weeklyFilterPrefix) == 0) {

                        line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1).replace("\u0004", "").replace("#", "");

                        ReportInfo.weeklyFilterLabel = "Filtre Hebdomadaire : Filtre n°" +
                                weeklyFilterPrefix.substring(6, weeklyFilterPrefix.length() - 1) +
                                " - " + line.substring(line.lastIndexOf("#") + 1);
                        ReportInfo.weeklyFilterText = line + "\n";
                    }

                    if (!weeklyProgPrefix.isEmpty() && line.length() > weeklyProgPrefix.length() &&
                            line.substring(0, weeklyProgPrefix.length()).compareTo(weeklyProgPrefix) == 0 && progAllowed) {

                        ReportInfo.weeklyProgText = line;
                        while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                            recordIndex++;
                            line = readLine();
                            if (line == null) {
                                AppState.logCatch(6, "controlFileIni");
                                return false;
                            }
                            line = line.replaceAll("\r", "");
                            line = line.replaceAll("\n", "");
                            ReportInfo.weeklyProgText += line;
                        }
                        progAllowed = false;
                        ReportInfo.weeklyProgText += "\n";
                    }

                    if (!monthlyFilterPrefix.isEmpty() && line.length() > monthlyFilterPrefix.length() &&
                            line.substring(0, monthlyFilterPrefix.length()).compareTo(monthlyFilterPrefix) == 0) {

                        line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1).replace("\u0004", "").replace("#", "");

                        ReportInfo.monthlyFilterLabel = "Filtre Mensuel : Filtre n°" +
                                monthlyFilterPrefix.substring(6, monthlyFilterPrefix.length() - 1) +
                                " - " + line.substring(line.lastIndexOf("#") + 1);
                        ReportInfo.monthlyFilterText = line + "\n";
                    }

                    if (!monthlyProgPrefix.isEmpty() && line.length() > monthlyProgPrefix.length() &&
                            line.substring(0, monthlyProgPrefix.length()).compareTo(monthlyProgPrefix) == 0 && progAllowed) {

                        ReportInfo.monthlyProgText = line;
                        while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                            recordIndex++;
                            line = readLine();
                            if (line == null) {
                                AppState.logCatch(7, "controlFileIni");
                                return false;
                            }
                            line = line.replaceAll("\r", "");
                            line = line.replaceAll("\n", "");
                            ReportInfo.monthlyProgText += line;
                        }
                        progAllowed = false;
                        ReportInfo.monthlyProgText += "\n";
                    }

                    if (!quarterFilterPrefix.isEmpty() && line.length() > quarterFilterPrefix.length() &&
                            line.substring(0, quarterFilterPrefix.length()).compareTo(quarterFilterPrefix) == 0) {

                        line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1).replace("\u0004", "").replace("#", "");

                        ReportInfo.quarterlyFilterLabel = "Filtre Trimestriel : Filtre n°" +
                                quarterFilterPrefix.substring(6, quarterFilterPrefix.length() - 1) +
                                " - " + line.substring(line.lastIndexOf("#") + 1);
                        ReportInfo.quarterlyFilterText = line + "\n";
                    }

                    if (!quarterProgPrefix.isEmpty() && line.length() > quarterProgPrefix.length() &&
                            line.substring(0, quarterProgPrefix.length()).compareTo(quarterProgPrefix) == 0 && progAllowed) {

                        ReportInfo.quarterlyProgText = line;
                        while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                            recordIndex++;
                            line = readLine();
                            if (line == null) {
                                AppState.logCatch(8, "controlFileIni");
                                return false;
                            }
                            line = line.replaceAll("\r", "");
                            line = line.replaceAll("\n", "");
                            ReportInfo.quarterlyProgText += line;
                        }
                        progAllowed = false;
                        ReportInfo.quarterlyProgText += "\n";
                    }

                    if (!biMonthlyFilterPrefix.isEmpty() && line.length() > biMonthlyFilterPrefix.length() &&
                            line.substring(0, biMonthlyFilterPrefix.length()).compareTo(biMonthlyFilterPrefix) == 0) {

                        line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1).replace("\u0004", "").replace("#", "");

                        ReportInfo.biMonthlyFilterLabel = "Filtre Bimensuel : Filtre n°" +
                                biMonthlyFilterPrefix.substring(6, biMonthlyFilterPrefix.length() - 1) +
                                " - " + line.substring(line.lastIndexOf("#") + 1);
                        ReportInfo.biMonthlyFilterText = line + "\n";
                    }

                    if (!biMonthlyProgPrefix.isEmpty() && line.length() > biMonthlyProgPrefix.length() &&
                            line.substring(0, biMonthlyProgPrefix.length()).compareTo(biMonthlyProgPrefix) == 0 && progAllowed) {

                        ReportInfo.biMonthlyProgText = line;
                        while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                            recordIndex++;
                            line = readLine();
                            if (line == null) {
                                AppState.logCatch(4, "controlFileIni");
                                return false;
                            }
                            line = line.replaceAll("\r", "");
                            line = line.replaceAll("\n", "");
                            ReportInfo.biMonthlyProgText += line;
                        }
                        progAllowed = false;
                        ReportInfo.biMonthlyProgText += "\n";
                    }

                    if (line.length() > marginPrefix.length() && line.substring(0, marginPrefix.length()).compareTo(marginPrefix) == 0) {
                        ReportInfo.stopMarginText = "Marge de sécurité des stops : " + line.substring(line.indexOf("=") + 1) + "%";
                    } else if (line.length() > riskPrefix.length() && line.substring(0, riskPrefix.length()).compareTo(riskPrefix) == 0) {
                        ReportInfo.riskText = "Risque max. par position : " + line.substring(line.indexOf("=") + 1) + "%";
                    } else if (line.length() > modeStopN2Prefix.length() && line.substring(0, modeStopN2Prefix.length()).compareTo(modeStopN2Prefix) == 0) {
                        ReportInfo.stopDynFlag = line.substring(line.indexOf("=") + 1);
                    } else if (line.length() > modeStopN3Prefix.length() && line.substring(0, modeStopN3Prefix.length()).compareTo(modeStopN3Prefix) == 0) {
                        ReportInfo.stopOffFlag = line.substring(line.indexOf("=") + 1);
                    } else if (line.length() > modeStopN4Prefix.length() && line.substring(0, modeStopN4Prefix.length()).compareTo(modeStopN4Prefix) == 0) {
                        ReportInfo.stopVeryOffFlag = line.substring(line.indexOf("=") + 1);
                    } else if (line.length() > stopN2Prefix.length() && line.substring(0, stopN2Prefix.length()).compareTo(stopN2Prefix) == 0) {
                        ReportInfo.stopDynPct = line.substring(line.indexOf("=") + 1);
                    } else if (line.length() > stopN3Prefix.length() && line.substring(0, stopN3Prefix.length()).compareTo(stopN3Prefix) == 0) {
                        ReportInfo.stopOffPct = line.substring(line.indexOf("=") + 1);
                    } else if (line.length() > stopN4Prefix.length() && line.substring(0, stopN4Prefix.length()).compareTo(stopN4Prefix) == 0) {
                        ReportInfo.stopVeryOffPct = line.substring(line.indexOf("=") + 1);
                    }
                }
            }
        }

        if (ReportInfo.stopDynFlag.compareTo("1") == 0) {
            ReportInfo.stopDynLabel = "Stop dynamique à " + ReportInfo.stopDynPct + "% activé";
        }
        if (ReportInfo.stopDynFlag.compareTo("0") == 0) {
            ReportInfo.stopDynLabel = "Stop dynamique désactivé";
        }
        if (ReportInfo.stopOffFlag.compareTo("1") == 0) {
            ReportInfo.stopOffLabel = "Stop offensif à " + ReportInfo.stopOffPct + "% activé";
        }
        if (ReportInfo.stopOffFlag.compareTo("0") == 0) {
            ReportInfo.stopOffLabel = "Stop offensif désactivé";
        }
        if (ReportInfo.stopVeryOffFlag.compareTo("1") == 0) {
            ReportInfo.stopVeryOffLabel = "Stop très offensif à " + ReportInfo.stopVeryOffPct + "% activé";
        }
        if (ReportInfo.stopVeryOffFlag.compareTo("0") == 0) {
            ReportInfo.stopVeryOffLabel = "Stop très offensif désactivé";
        }

        return true;
    }

    static private boolean readControlFileIndex() throws IOException {

        boolean returnResult = true;

        // index d'accès aux données
        expectedRecords = dataFile.readInt(); // lignes d'en-tête
        expectedCount = dataFile.readInt();  // nombre de lignes de données

        if (expectedCount == 0) {
            isFullFile = true;
        } else {
            isFullFile = false;
        }

        if (expectedCount == -1) {
            AppState.logCatch(9, "controlFileIndex");
            return false;
        }

        dataLength = dataFile.readInt();  // taille du bloc d'en-tête placé après les données
        dataFile.readInt();
        dataFile.readInt();
        dataFile.readInt();
        dataStart = dataFile.getFilePointer(); // position début des lignes de données

        if (isFullFile) {

            // charger l'entête si l'index est absent
            reportInfo = new ReportInfo();
            foundHeader = false;

            passLoop:
            for (passIndex = 0; passIndex < 2; passIndex++) {

                dataFile.seek(dataStart);
                resetLineState();

                for (recordIndex = 0; recordIndex < expectedRecords; recordIndex++) {

                    line = readLine();
                    if (line == null) {
                        AppState.logCatch(3, "controlFileIni");
                        returnResult = false;
                        break passLoop;
                    }

                    progAllowed = true;

                    line = line.replaceAll("\r", "");
                    line = line.trim();                 // retirer espaces
                    line = line.replaceAll("\n", "");

                    if (passIndex == 0) {

                        if (!foundHeader && (line.length() != 13 || !line.toUpperCase().equals("[ISOBACKTEST]"))) {
                            continue;
                        }

                        if (!foundHeader) {
                            foundHeader = true;
                            continue;
                        }

                        if (line.length() < 7) continue;

                        if (!line.substring(0, 4).equals("IBT_")) break;

                        if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_Q=") == 0) {

                            filterIndexText = line.substring(line.indexOf("=") + 1);
                            filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);

                            dailyFilterPrefix = "FILTRE" + filterIndexText + "=";
                            dailyProgPrefix = "PROG" + filterIndexText + "=";

                            if (filterIndexText.compareTo("0") == 0) {
                                ReportInfo.dailyFilterLabel = "Filtre Quotidien : << Aucun filtre >>";
                                ReportInfo.dailyFilterText = "";
                                ReportInfo.dailyProgText = "";
                            }

                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_H=") == 0) {

                            filterIndexText = line.substring(line.indexOf("=") + 1);
                            filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                            weeklyFilterPrefix = "FILTRE" + filterIndexText + "=";
                            weeklyProgPrefix = "PROG" + filterIndexText + "=";

                            if (filterIndexText.compareTo("0") == 0) {
                                ReportInfo.weeklyFilterLabel = "Filtre Hebdomadaire : << Aucun filtre >>";
                                ReportInfo.weeklyFilterText = "";
                                ReportInfo.weeklyProgText = "";
                            }

                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_M=") == 0) {

                            filterIndexText = line.substring(line.indexOf("=") + 1);
                            filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                            monthlyFilterPrefix = "FILTRE" + filterIndexText + "=";
                            monthlyProgPrefix = "PROG" + filterIndexText + "=";

                            if (filterIndexText.compareTo("0") == 0) {
                                ReportInfo.monthlyFilterLabel = "Filtre Mensuel : << Aucun filtre >>";
                                ReportInfo.monthlyFilterText = "";
                                ReportInfo.monthlyProgText = "";
                            }

                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_T=") == 0) {

                            filterIndexText = line.substring(line.indexOf("=") + 1);
                            filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                            quarterFilterPrefix = "FILTRE" + filterIndexText + "=";
                            quarterProgPrefix = "PROG" + filterIndexText + "=";

                            if (filterIndexText.compareTo("0") == 0) {
                                ReportInfo.quarterlyFilterLabel = "Filtre Trimestriel : << Aucun filtre >>";
                                ReportInfo.quarterlyFilterText = "";
                                ReportInfo.quarterlyProgText = "";
                            }

                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_B=") == 0) {

                            filterIndexText = line.substring(line.indexOf("=") + 1);
                            filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                            biMonthlyFilterPrefix = "FILTRE" + filterIndexText + "=";
                            biMonthlyProgPrefix = "PROG" + filterIndexText + "=";

                            if (filterIndexText.compareTo("0") == 0) {
                                ReportInfo.biMonthlyFilterLabel = "Filtre Bimensuel : << Aucun filtre >>";
                                ReportInfo.biMonthlyFilterText = "";
                                ReportInfo.biMonthlyProgText = "";
                            }

                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_DEB=") == 0) {

                            if (line.length() >= 16) {
                                ReportInfo.startDate = "Date de début : " + line.substring(8 + 6, 8 + 6 + 2) + "/" +
                                        line.substring(8 + 4, 8 + 4 + 2) + "/" + line.substring(8 + 0, 8 + 0 + 4);
                            }

                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_FIN=") == 0) {

                            if (line.length() >= 16) {
                                ReportInfo.endDate = "Date de fin : " + line.substring(8 + 6, 8 + 6 + 2) + "/" +
                                        line.substring(8 + 4, 8 + 4 + 2) + "/" + line.substring(8 + 0, 8 + 0 + 4);
                            }

                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_PER=") == 0) {

                            switch (Integer.parseInt(line.substring(line.indexOf("=") + 1, line.indexOf("=") + 2))) {
                                case 1 -> ReportInfo.periodLabel = "Période : Chaque fin de journée";
                                case 2 -> ReportInfo.periodLabel = "Période : Chaque fin de semaine";
                                case 3 -> ReportInfo.periodLabel = "Période : Chaque fin de mois";
                                case 4 -> ReportInfo.periodLabel = "Période : Chaque fin de trimestre";
                                case 5 -> ReportInfo.periodLabel = "Période : Chaque fin de quinzaine";
                            }
                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_SGN=") == 0) {

                            if (line.substring(line.indexOf("=") + 1, line.indexOf("=") + 2).compareTo("1") == 0) {
                                ReportInfo.signal = "Signal : Achat";
                            }

                            if (line.substring(line.indexOf("=") + 1, line.indexOf("=") + 2).compareTo("2") == 0) {
                                ReportInfo.signal = "Signal : Vente";
                            }

                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_PLA=") == 0) {

                            line = line.trim();
                            line = line.substring(line.indexOf("=") + 1);
                            ReportInfo.marchLabel = "Marché : " + IhmCotation.getLabel(Integer.parseInt(line));

                            modeStopN2Prefix = "MODESTOPN2_" + line + "=";
                            modeStopN3Prefix = "MODESTOPN3_" + line + "=";
                            modeStopN4Prefix = "MODESTOPN4_" + line + "=";
                            stopN2Prefix = "STOPN2_" + line + "=";
                            stopN3Prefix = "STOPN3_" + line + "=";
                            stopN4Prefix = "STOPN4_" + line + "=";
                            marginPrefix = "MARGE_" + line + "=";
                            riskPrefix = "RISQUE_" + line + "=";

                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_ISO=") == 0) {
                            ReportInfo.exportVersion = "Version d'export : " + line.substring(8);
                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_LIST_I=") == 0) {
                            ReportInfo.universeSize = "Taille univers : " + line.substring(11);
                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_LIST_N=") == 0) {
                            ReportInfo.listLabel = "Liste : " + line.substring(11);
                        } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_REP=") == 0) {
                            ReportInfo.repertory = line.substring(8);
                        }

                    } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_DAT=") == 0) {

                        ReportInfo.exportDate = "Date d'export : " + line.substring(8);

                    } else {

                        if (!dailyFilterPrefix.isEmpty() && line.length() > dailyFilterPrefix.length() &&
                                line.substring(0, dailyFilterPrefix.length()).compareTo(dailyFilterPrefix) == 0) {

                            line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                    line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                            .replace("\u0004", "").replace("#", "");

                            ReportInfo.dailyFilterLabel = "Filtre Quotidien : Filtre n°" +
                                    dailyFilterPrefix.substring(6, dailyFilterPrefix.length() - 1) +
                                    " - " +
                                    line.substring(line.lastIndexOf("#") + 1);
                            ReportInfo.dailyFilterText = line + "\n";
                        }

                        if (!dailyProgPrefix.isEmpty() && line.length() > dailyProgPrefix.length() &&
                                line.substring(0, dailyProgPrefix.length()).compareTo(dailyProgPrefix) == 0 && progAllowed) {

                            ReportInfo.dailyProgText = line;
                            while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                recordIndex++;
                                line = readLine();
                                if (line == null) {
                                    AppState.logCatch(5, "controlFileIni");
                                    returnResult = false;
                                    break passLoop;
                                }
                                line = line.replaceAll("\r", "");
                                line = line.replaceAll("\n", "");
                                ReportInfo.dailyProgText += line;
                            }
                            progAllowed = false;
                            ReportInfo.dailyProgText += "\n";
                        }

                        if (!weeklyFilterPrefix.isEmpty() && line.length() > weeklyFilterPrefix.length() &&
                                line.substring(0, weeklyFilterPrefix.length()).compareTo(weeklyFilterPrefix) == 0) {

                            line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                    line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                            .replace("\u0004", "").replace("#", "");

                            ReportInfo.weeklyFilterLabel = "Filtre Hebdomadaire : Filtre n°" +
                                    weeklyFilterPrefix.substring(6, weeklyFilterPrefix.length() - 1) +
                                    " - " +
                                    line.substring(line.lastIndexOf("#") + 1);
                            ReportInfo.weeklyFilterText = line + "\n";
                        }

                        if (!weeklyProgPrefix.isEmpty() && line.length() > weeklyProgPrefix.length() &&
                                line.substring(0, weeklyProgPrefix.length()).compareTo(weeklyProgPrefix) == 0 && progAllowed) {

                            ReportInfo.weeklyProgText = line;
                            while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                recordIndex++;
                                line = readLine();
                                if (line == null) {
                                    AppState.logCatch(6, "controlFileIni");
                                    returnResult = false;
                                    break passLoop;
                                }
                                line = line.replaceAll("\r", "");
                                line = line.replaceAll("\n", "");
                                ReportInfo.weeklyProgText += line;
                            }
                            progAllowed = false;
                            ReportInfo.weeklyProgText += "\n";
                        }

                        if (!monthlyFilterPrefix.isEmpty() && line.length() > monthlyFilterPrefix.length() &&
                                line.substring(0, monthlyFilterPrefix.length()).compareTo(monthlyFilterPrefix) == 0) {

                            line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                    line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                            .replace("\u0004", "").replace("#", "");

                            ReportInfo.monthlyFilterLabel = "Filtre Mensuel : Filtre n°" +
                                    monthlyFilterPrefix.substring(6, monthlyFilterPrefix.length() - 1) +
                                    " - " +
                                    line.substring(line.lastIndexOf("#") + 1);
                            ReportInfo.monthlyFilterText = line + "\n";
                        }

                        if (!monthlyProgPrefix.isEmpty() && line.length() > monthlyProgPrefix.length() &&
                                line.substring(0, monthlyProgPrefix.length()).compareTo(monthlyProgPrefix) == 0 && progAllowed) {

                            ReportInfo.monthlyProgText = line;
                            while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                recordIndex++;
                                line = readLine();
                                if (line == null) {
                                    AppState.logCatch(7, "controlFileIni");
                                    returnResult = false;
                                    break passLoop;
                                }
                                line = line.replaceAll("\r", "");
                                line = line.replaceAll("\n", "");
                                ReportInfo.monthlyProgText += line;
                            }
                            progAllowed = false;
                            ReportInfo.monthlyProgText += "\n";
                        }

                        if (!quarterFilterPrefix.isEmpty() && line.length() > quarterFilterPrefix.length() &&
                                line.substring(0, quarterFilterPrefix.length()).compareTo(quarterFilterPrefix) == 0) {

                            line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                    line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                            .replace("\u0004", "").replace("#", "");

                            ReportInfo.quarterlyFilterLabel = "Filtre Trimestriel : Filtre n°" +
                                    quarterFilterPrefix.substring(6, quarterFilterPrefix.length() - 1) +
                                    " - " +
                                    line.substring(line.lastIndexOf("#") + 1);
                            ReportInfo.quarterlyFilterText = line + "\n";
                        }

                        if (!quarterProgPrefix.isEmpty() && line.length() > quarterProgPrefix.length() &&
                                line.substring(0, quarterProgPrefix.length()).compareTo(quarterProgPrefix) == 0 && progAllowed) {

                            ReportInfo.quarterlyProgText = line;
                            while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                recordIndex++;
                                line = readLine();
                                if (line == null) {
                                    AppState.logCatch(8, "controlFileIni");
                                    returnResult = false;
                                    break passLoop;
                                }
                                line = line.replaceAll("\r", "");
                                line = line.replaceAll("\n", "");
                                ReportInfo.quarterlyProgText += line;
                            }
                            progAllowed = false;
                            ReportInfo.quarterlyProgText += "\n";
                        }

                        if (!biMonthlyFilterPrefix.isEmpty() && line.length() > biMonthlyFilterPrefix.length() &&
                                line.substring(0, biMonthlyFilterPrefix.length()).compareTo(biMonthlyFilterPrefix) == 0) {

                            line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                    line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                            .replace("\u0004", "").replace("#", "");

                            ReportInfo.biMonthlyFilterLabel = "Filtre Bimensuel : Filtre n°" +
                                    biMonthlyFilterPrefix.substring(6, biMonthlyFilterPrefix.length() - 1) +
                                    " - " +
                                    line.substring(line.lastIndexOf("#") + 1);
                            ReportInfo.biMonthlyFilterText = line + "\n";
                        }

                        if (!biMonthlyProgPrefix.isEmpty() && line.length() > biMonthlyProgPrefix.length() &&
                                line.substring(0, biMonthlyProgPrefix.length()).compareTo(biMonthlyProgPrefix) == 0 && progAllowed) {

                            ReportInfo.biMonthlyProgText = line;
                            while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                recordIndex++;
                                line = readLine();
                                if (line == null) {
                                    AppState.logCatch(4, "controlFileIni");
                                    returnResult = false;
                                    break passLoop;
                                }
                                line = line.replaceAll("\r", "");
                                line = line.replaceAll("\n", "");
                                ReportInfo.biMonthlyProgText += line;
                            }
                            progAllowed = false;
                            ReportInfo.biMonthlyProgText += "\n";
                        }

                        if (line.length() > marginPrefix.length() && line.substring(0, marginPrefix.length()).compareTo(marginPrefix) == 0) {
                            ReportInfo.stopMarginText = "Marge de sécurité des stops : " + line.substring(line.indexOf("=") + 1) + "%";
                        } else if (line.length() > riskPrefix.length() && line.substring(0, riskPrefix.length()).compareTo(riskPrefix) == 0) {
                            ReportInfo.riskText = "Risque max. par position : " + line.substring(line.indexOf("=") + 1) + "%";
                        } else if (line.length() > modeStopN2Prefix.length() && line.substring(0, modeStopN2Prefix.length()).compareTo(modeStopN2Prefix) == 0) {
                            ReportInfo.stopDynFlag = line.substring(line.indexOf("=") + 1);
                        } else if (line.length() > modeStopN3Prefix.length() && line.substring(0, modeStopN3Prefix.length()).compareTo(modeStopN3Prefix) == 0) {
                            ReportInfo.stopOffFlag = line.substring(line.indexOf("=") + 1);
                        } else if (line.length() > modeStopN4Prefix.length() && line.substring(0, modeStopN4Prefix.length()).compareTo(modeStopN4Prefix) == 0) {
                            ReportInfo.stopVeryOffFlag = line.substring(line.indexOf("=") + 1);
                        } else if (line.length() > stopN2Prefix.length() && line.substring(0, stopN2Prefix.length()).compareTo(stopN2Prefix) == 0) {
                            ReportInfo.stopDynPct = line.substring(line.indexOf("=") + 1);
                        } else if (line.length() > stopN3Prefix.length() && line.substring(0, stopN3Prefix.length()).compareTo(stopN3Prefix) == 0) {
                            ReportInfo.stopOffPct = line.substring(line.indexOf("=") + 1);
                        } else if (line.length() > stopN4Prefix.length() && line.substring(0, stopN4Prefix.length()).compareTo(stopN4Prefix) == 0) {
                            ReportInfo.stopVeryOffPct = line.substring(line.indexOf("=") + 1);
                        }
                    }
                }
            }

            if (!returnResult) {
                AppState.logCatch(10, "controlFileIndex");
                return false;
            }

            if (ReportInfo.stopDynFlag.compareTo("1") == 0) {
                ReportInfo.stopDynLabel = "Stop dynamique à " + ReportInfo.stopDynPct + "% activé";
            }
            if (ReportInfo.stopDynFlag.compareTo("0") == 0) {
                ReportInfo.stopDynLabel = "Stop dynamique désactivé";
            }
            if (ReportInfo.stopOffFlag.compareTo("1") == 0) {
                ReportInfo.stopOffLabel = "Stop offensif à " + ReportInfo.stopOffPct + "% activé";
            }
            if (ReportInfo.stopOffFlag.compareTo("0") == 0) {
                ReportInfo.stopOffLabel = "Stop offensif désactivé";
            }
            if (ReportInfo.stopVeryOffFlag.compareTo("1") == 0) {
                ReportInfo.stopVeryOffLabel = "Stop très offensif à " + ReportInfo.stopVeryOffPct + "% activé";
            }
            if (ReportInfo.stopVeryOffFlag.compareTo("0") == 0) {
                ReportInfo.stopVeryOffLabel = "Stop très offensif désactivé";
            }

            resetLineState();
            return true;
        }

        return true;
    }

    static private boolean readDecodeHeader() {

        if (!usePadding) return true;

        try {
            // lire les octets de remplissage jusqu'à ce que leur somme atteigne 255
            while ((padValue = dataFile.read()) != -1) {
                byteCount++;
                padSum += padValue;
                if ((padSum >= 255) || (padValue == -1)) break;
            }

            if (padSum > 255) {

                padSum = padSum - padValue;

            } else {
                padValue = dataFile.read();
            }

            if (padSum == 255) {
                if (padValue > 0) {
                    if (padValue <= maxPadFlag) {
                        if (padValue == 2) {
                            boolean returnResult = true;

                            // index d'accès aux données
                            expectedRecords = dataFile.readInt();    // lignes d'en-tête
                            expectedCount = dataFile.readInt();   // nombre de lignes de données

                            if (expectedCount == 0) {
                                isFullFile = true;
                            } else {
                                isFullFile = false;
                            }

                            if (expectedCount == -1) {
                                AppState.logCatch(9, "controlFileIndex");
                                AppState.logCatch(11, "controlDecodeFile");
                                return false;
                            }

                            dataLength = dataFile.readInt();   // taille du bloc d'en-tête placé après les données
                            dataFile.readInt();
                            dataFile.readInt();
                            dataFile.readInt();
                            dataStart = dataFile.getFilePointer(); // position début des lignes de données

                            if (isFullFile) {

                                // stratégie non indexée : charger l'entête
                                reportInfo = new ReportInfo();
                                foundHeader = false;

                                passLoop:
                                for (passIndex = 0; passIndex < 2; passIndex++) {

                                    dataFile.seek(dataStart);
                                    resetLineState();

                                    for (recordIndex = 0; recordIndex < expectedRecords; recordIndex++) {  // nombre de lignes d'en-tête

                                        line = readLine();
                                        if (line == null) {
                                            AppState.logCatch(3, "controlFileIni");
                                            returnResult = false;
                                            break passLoop;
                                        }

                                        progAllowed = true;

                                        // retirer les retours de ligne et les espaces de début et de fin
                                        line = line.replaceAll("\r", "");
                                        line = line.trim();
                                        line = line.replaceAll("\n", "");

                                        if (passIndex == 0) {

                                            // recherche de [ISOBACKTEST]
                                            if (!foundHeader && (line.length() != 13 || !line.toUpperCase().equals("[ISOBACKTEST]"))) {
                                                continue;
                                            } else if (!foundHeader) {
                                                foundHeader = true;
                                                continue;
                                            }

                                            if (line.length() < 7) continue;

                                            // les lignes d'en-tête commencent par IBT_
                                            if (!line.substring(0, 4).equals("IBT_")) {
                                                break;
                                            }

                                            if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_Q=") == 0) {

                                                filterIndexText = line.substring(line.indexOf("=") + 1);
                                                filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);

                                                dailyFilterPrefix = "FILTRE" + filterIndexText + "=";
                                                dailyProgPrefix = "PROG" + filterIndexText + "=";

                                                if (filterIndexText.compareTo("0") == 0) {
                                                    ReportInfo.dailyFilterLabel = "Filtre Quotidien : << Aucun filtre >>";
                                                    ReportInfo.dailyFilterText = "";
                                                    ReportInfo.dailyProgText = "";
                                                }

                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_H=") == 0) {

                                                filterIndexText = line.substring(line.indexOf("=") + 1);
                                                filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                                                weeklyFilterPrefix = "FILTRE" + filterIndexText + "=";
                                                weeklyProgPrefix = "PROG" + filterIndexText + "=";

                                                if (filterIndexText.compareTo("0") == 0) {
                                                    ReportInfo.weeklyFilterLabel = "Filtre Hebdomadaire : << Aucun filtre >>";
                                                    ReportInfo.weeklyFilterText = "";
                                                    ReportInfo.weeklyProgText = "";
                                                }

                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_M=") == 0) {

                                                filterIndexText = line.substring(line.indexOf("=") + 1);
                                                filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                                                monthlyFilterPrefix = "FILTRE" + filterIndexText + "=";
                                                monthlyProgPrefix = "PROG" + filterIndexText + "=";

                                                if (filterIndexText.compareTo("0") == 0) {
                                                    ReportInfo.monthlyFilterLabel = "Filtre Mensuel : << Aucun filtre >>";
                                                    ReportInfo.monthlyFilterText = "";
                                                    ReportInfo.monthlyProgText = "";
                                                }
                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_T=") == 0) {

                                                filterIndexText = line.substring(line.indexOf("=") + 1);
                                                filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                                                quarterFilterPrefix = "FILTRE" + filterIndexText + "=";
                                                quarterProgPrefix = "PROG" + filterIndexText + "=";

                                                if (filterIndexText.compareTo("0") == 0) {
                                                    ReportInfo.quarterlyFilterLabel = "Filtre Trimestriel : << Aucun filtre >>";
                                                    ReportInfo.quarterlyFilterText = "";
                                                    ReportInfo.quarterlyProgText = "";
                                                }
                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_B=") == 0) {

                                                filterIndexText = line.substring(line.indexOf("=") + 1);
                                                filterIndexText = String.valueOf(Integer.parseInt(filterIndexText) - 1);
                                                biMonthlyFilterPrefix = "FILTRE" + filterIndexText + "=";
                                                biMonthlyProgPrefix = "PROG" + filterIndexText + "=";

                                                if (filterIndexText.compareTo("0") == 0) {
                                                    ReportInfo.biMonthlyFilterLabel = "Filtre Bimensuel : << Aucun filtre >>";
                                                    ReportInfo.biMonthlyFilterText = "";
                                                    ReportInfo.biMonthlyProgText = "";
                                                }
                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_DEB=") == 0) {

                                                if (line.length() >= 16) {
                                                    ReportInfo.startDate = "Date de début : " + line.substring(8 + 6, 8 + 6 + 2) + "/" +
                                                            line.substring(8 + 4, 8 + 4 + 2) + "/" + line.substring(8 + 0, 8 + 0 + 4);
                                                }

                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_FIN=") == 0) {

                                                if (line.length() >= 16) {
                                                    ReportInfo.endDate = "Date de fin : " + line.substring(8 + 6, 8 + 6 + 2) + "/" +
                                                            line.substring(8 + 4, 8 + 4 + 2) + "/" + line.substring(8 + 0, 8 + 0 + 4);
                                                }

                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_PER=") == 0) {

                                                switch (Integer.parseInt(line.substring(line.indexOf("=") + 1, line.indexOf("=") + 2))) {
                                                    case 1 -> ReportInfo.periodLabel = "Période : Chaque fin de journée";
                                                    case 2 -> ReportInfo.periodLabel = "Période : Chaque fin de semaine";
                                                    case 3 -> ReportInfo.periodLabel = "Période : Chaque fin de mois";
                                                    case 4 -> ReportInfo.periodLabel = "Période : Chaque fin de trimestre";
                                                    case 5 -> ReportInfo.periodLabel = "Période : Chaque fin de quinzaine";
                                                }
                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_SGN=") == 0) {

                                                if (line.substring(line.indexOf("=") + 1, line.indexOf("=") + 2).compareTo("1") == 0) {
                                                    ReportInfo.signal = "Signal : Achat";
                                                }

                                                if (line.substring(line.indexOf("=") + 1, line.indexOf("=") + 2).compareTo("2") == 0) {
                                                    ReportInfo.signal = "Signal : Vente";
                                                }

                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_PLA=") == 0) {

                                                line = line.trim();
                                                line = line.substring(line.indexOf("=") + 1);
                                                ReportInfo.marchLabel = "Marché : " + IhmCotation.getLabel(Integer.parseInt(line));

                                                modeStopN2Prefix = "MODESTOPN2_" + line + "=";
                                                modeStopN3Prefix = "MODESTOPN3_" + line + "=";
                                                modeStopN4Prefix = "MODESTOPN4_" + line + "=";
                                                stopN2Prefix = "STOPN2_" + line + "=";
                                                stopN3Prefix = "STOPN3_" + line + "=";
                                                stopN4Prefix = "STOPN4_" + line + "=";
                                                marginPrefix = "MARGE_" + line + "=";
                                                riskPrefix = "RISQUE_" + line + "=";

                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_ISO=") == 0) {
                                                ReportInfo.exportVersion = "Version d'export : " + line.substring(8);
                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_LIST_I=") == 0) {
                                                ReportInfo.universeSize = "Taille univers : " + line.substring(11);
                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_LIST_N=") == 0) {
                                                ReportInfo.listLabel = "Liste : " + line.substring(11);
                                            } else if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_REP=") == 0) {
                                                ReportInfo.repertory = line.substring(8);
                                            }

                                        } else {

                                            if (line.substring(0, line.indexOf("=") + 1).compareTo("IBT_DAT=") == 0) {

                                                ReportInfo.exportDate = "Date d'export : " + line.substring(8);

                                            } else {

                                                if (!dailyFilterPrefix.isEmpty() && line.length() > dailyFilterPrefix.length() &&
                                                        line.substring(0, dailyFilterPrefix.length()).compareTo(dailyFilterPrefix) == 0) {

                                                    line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                                            line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                                                    .replace("\u0004", "").replace("#", "");

                                                    ReportInfo.dailyFilterLabel = "Filtre Quotidien : Filtre n°" +
                                                            dailyFilterPrefix.substring(6, dailyFilterPrefix.length() - 1) +
                                                            " - " +
                                                            line.substring(line.lastIndexOf("#") + 1);
                                                    ReportInfo.dailyFilterText = line + "\n";
                                                }

                                                if (!dailyProgPrefix.isEmpty() && line.length() > dailyProgPrefix.length() &&
                                                        line.substring(0, dailyProgPrefix.length()).compareTo(dailyProgPrefix) == 0 && progAllowed) {

                                                    ReportInfo.dailyProgText = line;
                                                    while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                                        recordIndex++;
                                                        line = readLine();
                                                        if (line == null) {
                                                            AppState.logCatch(5, "controlFileIni");
                                                            returnResult = false;
                                                            break passLoop;
                                                        }
                                                        line = line.replaceAll("\r", "");
                                                        line = line.replaceAll("\n", "");
                                                        ReportInfo.dailyProgText += line;
                                                    }
                                                    progAllowed = false;
                                                    ReportInfo.dailyProgText += "\n";
                                                }

                                                if (!weeklyFilterPrefix.isEmpty() && line.length() > weeklyFilterPrefix.length() &&
                                                        line.substring(0, weeklyFilterPrefix.length()).compareTo(weeklyFilterPrefix) == 0) {

                                                    line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                                            line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                                                    .replace("\u0004", "").replace("#", "");

                                                    ReportInfo.weeklyFilterLabel = "Filtre Hebdomadaire : Filtre n°" +
                                                            weeklyFilterPrefix.substring(6, weeklyFilterPrefix.length() - 1) +
                                                            " - " +
                                                            line.substring(line.lastIndexOf("#") + 1);
                                                    ReportInfo.weeklyFilterText = line + "\n";
                                                }

                                                if (!weeklyProgPrefix.isEmpty() && line.length() > weeklyProgPrefix.length() &&
                                                        line.substring(0, weeklyProgPrefix.length()).compareTo(weeklyProgPrefix) == 0 && progAllowed) {

                                                    ReportInfo.weeklyProgText = line;
                                                    while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                                        recordIndex++;
                                                        line = readLine();
                                                        if (line == null) {
                                                            AppState.logCatch(6, "controlFileIni");
                                                            returnResult = false;
                                                            break passLoop;
                                                        }
                                                        line = line.replaceAll("\r", "");
                                                        line = line.replaceAll("\n", "");
                                                        ReportInfo.weeklyProgText += line;
                                                    }
                                                    progAllowed = false;
                                                    ReportInfo.weeklyProgText += "\n";
                                                }

                                                if (!monthlyFilterPrefix.isEmpty() && line.length() > monthlyFilterPrefix.length() &&
                                                        line.substring(0, monthlyFilterPrefix.length()).compareTo(monthlyFilterPrefix) == 0) {

                                                    line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                                            line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                                                    .replace("\u0004", "").replace("#", "");

                                                    ReportInfo.monthlyFilterLabel = "Filtre Mensuel : Filtre n°" +
                                                            monthlyFilterPrefix.substring(6, monthlyFilterPrefix.length() - 1) +
                                                            " - " +
                                                            line.substring(line.lastIndexOf("#") + 1);
                                                    ReportInfo.monthlyFilterText = line + "\n";
                                                }

                                                if (!monthlyProgPrefix.isEmpty() && line.length() > monthlyProgPrefix.length() &&
                                                        line.substring(0, monthlyProgPrefix.length()).compareTo(monthlyProgPrefix) == 0 && progAllowed) {

                                                    ReportInfo.monthlyProgText = line;
                                                    while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                                        recordIndex++;
                                                        line = readLine();
                                                        if (line == null) {
                                                            AppState.logCatch(7, "controlFileIni");
                                                            returnResult = false;
                                                            break passLoop;
                                                        }
                                                        line = line.replaceAll("\r", "");
                                                        line = line.replaceAll("\n", "");
                                                        ReportInfo.monthlyProgText += line;
                                                    }
                                                    progAllowed = false;
                                                    ReportInfo.monthlyProgText += "\n";
                                                }

                                                if (!quarterFilterPrefix.isEmpty() && line.length() > quarterFilterPrefix.length() &&
                                                        line.substring(0, quarterFilterPrefix.length()).compareTo(quarterFilterPrefix) == 0) {

                                                    line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                                            line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                                                    .replace("\u0004", "").replace("#", "");

                                                    ReportInfo.quarterlyFilterLabel = "Filtre Trimestriel : Filtre n°" +
                                                            quarterFilterPrefix.substring(6, quarterFilterPrefix.length() - 1) +
                                                            " - " +
                                                            line.substring(line.lastIndexOf("#") + 1);
                                                    ReportInfo.quarterlyFilterText = line + "\n";
                                                }

                                                if (!quarterProgPrefix.isEmpty() && line.length() > quarterProgPrefix.length() &&
                                                        line.substring(0, quarterProgPrefix.length()).compareTo(quarterProgPrefix) == 0 && progAllowed) {

                                                    ReportInfo.quarterlyProgText = line;
                                                    while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                                        recordIndex++;
                                                        line = readLine();
                                                        if (line == null) {
                                                            AppState.logCatch(8, "controlFileIni");
                                                            returnResult = false;
                                                            break passLoop;
                                                        }
                                                        line = line.replaceAll("\r", "");
                                                        line = line.replaceAll("\n", "");
                                                        ReportInfo.quarterlyProgText += line;
                                                    }
                                                    progAllowed = false;
                                                    ReportInfo.quarterlyProgText += "\n";
                                                }

                                                if (!biMonthlyFilterPrefix.isEmpty() && line.length() > biMonthlyFilterPrefix.length() &&
                                                        line.substring(0, biMonthlyFilterPrefix.length()).compareTo(biMonthlyFilterPrefix) == 0) {

                                                    line = line.substring(0, line.indexOf("#", line.indexOf("#") + 1) + 1) +
                                                            line.substring(line.indexOf("#", line.indexOf("#") + 1) + 1)
                                                                    .replace("\u0004", "").replace("#", "");

                                                    ReportInfo.biMonthlyFilterLabel = "Filtre Bimensuel : Filtre n°" +
                                                            biMonthlyFilterPrefix.substring(6, biMonthlyFilterPrefix.length() - 1) +
                                                            " - " +
                                                            line.substring(line.lastIndexOf("#") + 1);
                                                    ReportInfo.biMonthlyFilterText = line + "\n";
                                                }

                                                if (!biMonthlyProgPrefix.isEmpty() && line.length() > biMonthlyProgPrefix.length() &&
                                                        line.substring(0, biMonthlyProgPrefix.length()).compareTo(biMonthlyProgPrefix) == 0 && progAllowed) {

                                                    ReportInfo.biMonthlyProgText = line;
                                                    while (!line.endsWith("@0") && recordIndex < expectedRecords - 1) {
                                                        recordIndex++;
                                                        line = readLine();
                                                        if (line == null) {
                                                            AppState.logCatch(4, "controlFileIni");
                                                            returnResult = false;
                                                            break passLoop;
                                                        }
                                                        line = line.replaceAll("\r", "");
                                                        line = line.replaceAll("\n", "");
                                                        ReportInfo.biMonthlyProgText += line;
                                                    }
                                                    progAllowed = false;
                                                    ReportInfo.biMonthlyProgText += "\n";
                                                }

                                                if (line.length() > marginPrefix.length() && line.substring(0, marginPrefix.length()).compareTo(marginPrefix) == 0) {
                                                    ReportInfo.stopMarginText = "Marge de sécurité des stops : " + line.substring(line.indexOf("=") + 1) + "%";
                                                } else if (line.length() > riskPrefix.length() && line.substring(0, riskPrefix.length()).compareTo(riskPrefix) == 0) {
                                                    ReportInfo.riskText = "Risque max. par position : " + line.substring(line.indexOf("=") + 1) + "%";
                                                } else if (line.length() > modeStopN2Prefix.length() && line.substring(0, modeStopN2Prefix.length()).compareTo(modeStopN2Prefix) == 0) {
                                                    ReportInfo.stopDynFlag = line.substring(line.indexOf("=") + 1);
                                                } else if (line.length() > modeStopN3Prefix.length() && line.substring(0, modeStopN3Prefix.length()).compareTo(modeStopN3Prefix) == 0) {
                                                    ReportInfo.stopOffFlag = line.substring(line.indexOf("=") + 1);
                                                } else if (line.length() > modeStopN4Prefix.length() && line.substring(0, modeStopN4Prefix.length()).compareTo(modeStopN4Prefix) == 0) {
                                                    ReportInfo.stopVeryOffFlag = line.substring(line.indexOf("=") + 1);
                                                } else if (line.length() > stopN2Prefix.length() && line.substring(0, stopN2Prefix.length()).compareTo(stopN2Prefix) == 0) {
                                                    ReportInfo.stopDynPct = line.substring(line.indexOf("=") + 1);
                                                } else if (line.length() > stopN3Prefix.length() && line.substring(0, stopN3Prefix.length()).compareTo(stopN3Prefix) == 0) {
                                                    ReportInfo.stopOffPct = line.substring(line.indexOf("=") + 1);
                                                } else if (line.length() > stopN4Prefix.length() && line.substring(0, stopN4Prefix.length()).compareTo(stopN4Prefix) == 0) {
                                                    ReportInfo.stopVeryOffPct = line.substring(line.indexOf("=") + 1);
                                                }
                                            }
                                        }
                                    }
                                }

                                if (!returnResult) {
                                    AppState.logCatch(10, "controlFileIndex");
                                    AppState.logCatch(11, "controlDecodeFile");
                                    return false;
                                }

                                if (ReportInfo.stopDynFlag.compareTo("1") == 0) {
                                    ReportInfo.stopDynLabel = "Stop dynamique à " + ReportInfo.stopDynPct + "% activé";
                                }
                                if (ReportInfo.stopDynFlag.compareTo("0") == 0) {
                                    ReportInfo.stopDynLabel = "Stop dynamique désactivé";
                                }
                                if (ReportInfo.stopOffFlag.compareTo("1") == 0) {
                                    ReportInfo.stopOffLabel = "Stop offensif à " + ReportInfo.stopOffPct + "% activé";
                                }
                                if (ReportInfo.stopOffFlag.compareTo("0") == 0) {
                                    ReportInfo.stopOffLabel = "Stop offensif désactivé";
                                }
                                if (ReportInfo.stopVeryOffFlag.compareTo("1") == 0) {
                                    ReportInfo.stopVeryOffLabel = "Stop très offensif à " + ReportInfo.stopVeryOffPct + "% activé";
                                }
                                if (ReportInfo.stopVeryOffFlag.compareTo("0") == 0) {
                                    ReportInfo.stopVeryOffLabel = "Stop très offensif désactivé";
                                }

                                resetLineState();
                            }

                            return true;
                        }

                        // réinitialiser l'index de positionnement
                        expectedRecords = 0;
                        dataStart = 0;
                        expectedCount = 0;
                        dataEnd = 0;
                        dataLength = 0;
                        blockStart = 0;
                        return true;

                    } else {

                        if (showError) {
                            BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier de stratégie au format invalide.",
                                    "Lecture du fichier de stratégie", 0);
                        }
                        AppState.logCatch(1, "controlDecodeFile");
                        return false;
                    }
                } else {
                    if (showError) {
                        BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier de stratégie au format invalide.",
                                "Lecture du fichier de stratégie", 0);
                    }
                    AppState.logCatch(1, "controlDecodeFile");
                    return false;
                }
            } else {
                if (showError) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier de stratégie au format invalide.",
                            "Lecture du fichier de stratégie", 0);
                }
                AppState.logCatch(1, "controlDecodeFile");
                return false;
            }
        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            AppState.logCatch(12, "controlDecodeFile");
        }
        return false;
    }

    static private void encodeTextFile() {

        keyBytes = new byte[1];
        lineCount = 0;
        lineIndex = 0;
        generator = new Random();
        padSum = 0;
        padValue = 0;
        String sourcePath = "C:\\Users\\user\\Documents\\work\\IBT\\recette\\codage\\Backtest_nyse_m_pmacd_a_S2.txt";

        if (writeMode) {
            dataFile = null;
            new File(ibtPath).delete();
            if (!openWriteFile(ibtPath)) {
                if (writeMode) closeDataFile();
                return;
            }
        }

        try {

            FileInputStream in = new FileInputStream(sourcePath);
            InputStreamReader inr = new InputStreamReader(in);
            BufferedReader bufferedStream = new BufferedReader(inr);

            while ((line = bufferedStream.readLine()) != null) {
                lineCount++;
                lineTable[lineIndex] = line;  // tableau de stockage lignes pour validation
                lineLength = line.length();

                charIndex = 0;
                while (charIndex < lineLength) {
                    currentValue = line.charAt(charIndex);
                    codeBuffer[charIndex] = currentValue;
                    charIndex++;
                }
                lineTable[lineIndex] = line;

                if (writeMode) writeEncodedLine(line);  // écriture fichier
                lineIndex++;
            }
            bufferedStream.close();

        } catch (final Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.toString());
        }
        maxLines = lineIndex;
        if (writeMode)
            closeDataFile();
    }

    static private boolean writeRandomPadding() {
        if (!usePadding) return true;

        try {
            // créer un bloc de longueur aléatoire
            while (padSum < 255) {
                padValue = 1 + generator.nextInt(RANDOM_RANGE) + ELEVEN;
                padSum = padSum + padValue;
                if (padSum < 255) dataFile.write(padValue);
            }

            // dernier octet pour que la somme des octets fasse 255
            padValue = 255 - (padSum - padValue);
            if (padValue > 0) dataFile.write(padValue);
            if (padCount > 0 && padCount <= maxPadFlag) {
                dataFile.write(padCount);
                return true;
            } else
                return false;

        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    static private void fillAndEncodeFile() {

        initFileState();

        if (writeMode) {
            new File(ibtPath).delete();
            if (!openWriteFile(ibtPath)) {
                if (writeMode) closeDataFile();
                return;
            }
        }

        lineIndex = 0;
        while (lineIndex < maxLines) {
            line = "";
            lineCount++;

            if (printLineNumbers)
                System.out.println("NumLigne = '" + lineCount + "'");

            charIndex = 0;
            while (charIndex < BLOCK_SIZE) {
                currentValue = BASE_CHAR + (charIndex + lineIndex) % PRINTABLE_RANGE;  // première ligne commence à ' '
                line = line + byteToChar(currentValue, CHARSET_NAME);
                codeBuffer[charIndex] = currentValue;
                charIndex++;
            }
            lineTable[lineIndex] = line;

            if (writeMode)
                writeEncodedLine(line);
            lineIndex++;
        }
        if (writeMode)
            closeDataFile();
    }

    static private byte[] readFully(final InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    static private boolean openWriteFile(final String path) {
        try {
            readCount = 0;
            dataFile = new RandomAccessFile(path, "rw");
            if (writeRandomPadding()) {
                return true;
            }
            closeDataFile();
            return false;
        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            closeDataFile();
            return false;
        }
    }

    static private boolean openReadFile(final String path) {
        try {
            dataFile = new RandomAccessFile(path, "rw");
            if (readDecodeHeader()) {
                return true;
            }
            closeDataFile();
            AppState.logCatch(13, "ouvreDecodeFile");
            return false;
        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            closeDataFile();
            return false;
        }
    }

    public static void closeDataFile() {
        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (final IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                dataFile = null;
                return;
            }
            dataFile = null;
        }
    }

    public static void closeReadStream() {
        try {
            FileReader reader = AppState.fileReader;
            FileInputStream stream = AppState.fileStream;
            if (AppState.readStream != null) {
                AppState.readStream.close();
                AppState.readStream = null;
            }
        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            AppState.fileReader = null;
            AppState.fileStream = null;
            AppState.readStream = null;
        }
    }

    static private boolean writeEncodedLine(final String text) {
        try {
            if (text.isEmpty()) return false;
            if (text.length() >= BLOCK_SIZE) return false;
            recordCount++;
            position = 0;
            carry = 0;
            currentValue = 0;
            position = 0;
            bitShift = 0;

            // octet aléatoire servant de graine au codage de la ligne
            seedByte = 1 + generator.nextInt(255);
            if (seedByte <= 0) seedByte = 1;
            if (seedByte > 255) seedByte = 255;
            dataFile.write(seedByte);

            blockLength = text.length();

            mixState = (seedByte + blockLength) * ELEVEN;
            lengthHigh = mixState / POWERS_OF_TWO[8] & 0xFF;
            dataFile.write(lengthHigh);
            lengthLow = mixState & 0xFF;
            dataFile.write(lengthLow);

            position = 1;
            while (position <= blockLength) {
                currentValue = codeBuffer[position - 1];
                encodeAndWriteByte();
                position++;
            }

            if (bitShift > 0) {
                currentValue = carry & 0xFF;
                dataFile.write(currentValue);
                carry = 0;
                bitShift = 0;
            }
            return true;
        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public static void initFlags() {
        indicateur = false;
        verifyMode = false;
        traceMode = false;
        printLineNumbers = false;
        usePadding = true;
        useEncryption = true;
        writeMode = true;
        displayLine = false;
        byteCount = 0;
    }

    //--------------------------------------------------------------------
    // routines utilisées pour l'écriture et chiffrement
    //--------------------------------------------------------------------

    static private int mixValueA() {
        cubeA = (int) Math.pow(currentValue, 3) % MODULUS;
        squareA = cubeA * cubeA * currentValue % MODULUS;
        return squareA;
    }

    static private int mixValueB() {
        cubeA = (int) Math.pow(currentValue, 3) % MODULUS;
        squareA = cubeA * cubeA * currentValue % MODULUS;
        fourthA = squareA * cubeA * currentValue % MODULUS;
        return fourthA;
    }

    static private int modPowIntC() {
        return ((bigTempB = (bigTempB = new BigInteger(String.valueOf(currentValue))).modPow(bigTempA, bigIntA)
        )).intValue();
    }

    static private int modPowIntD() {
        return ((bigTempB = (bigTempB = new BigInteger(String.valueOf(currentValue))).modPow(bigTempA, bigIntA)
        )).intValue();
    }

    static private void encodeStep() {

        if (useEncryption) {

            mixState = 1 + POWERS_OF_TWO[position % 17] * KEY_PRIMES_A[seedByte % 20] % MODULUS;
            keyC = KEY_PRIMES_A[(position + recordCount) % 20] * KEY_PRIMES_C[mixState % 20] % MODULUS;
            keyD = KEY_PRIMES_B[(position + mixState) % 20] * KEY_PRIMES_C[recordCount % 20] % MODULUS;

            switch (position * mixState % 8) {
                case 0:
                    currentValue = (currentValue + keyC) % MODULUS;
                    currentValue = mixValueA();
                    break;
                case 1:
                    currentValue = ((currentValue = mixValueA()) + keyC) % MODULUS;
                    break;
                case 2:
                    currentValue = (currentValue + keyC) % MODULUS;
                    currentValue = mixValueB();
                    break;
                case 3:
                    currentValue = ((currentValue = mixValueB()) + keyC) % MODULUS;
                    break;
                case 4:
                    currentValue = (currentValue + keyD) % MODULUS;
                    currentValue = mixValueA();
                    break;
                case 5:
                    currentValue = ((currentValue = mixValueA()) + keyD) % MODULUS;
                    break;
                case 6:
                    currentValue = (currentValue + keyD) % MODULUS;
                    currentValue = mixValueB();
                    break;
                case 7:
                    currentValue = ((currentValue = mixValueB()) + keyD) % MODULUS;
                    break;
            }
        }
    }

    static private void writeEncodedByte() throws IOException {

        bitShift += 2;
        outByte = currentValue / POWERS_OF_TWO[bitShift];
        outByte = carry + outByte & 0xFF;
        dataFile.write(outByte);
        carry = currentValue * POWERS_OF_TWO[8 - bitShift] & 0xFF;
        if (bitShift == OCTET_BITS) {
            currentValue = carry & 0xFF;
            dataFile.write(currentValue);
            carry = 0;
            bitShift = 0;
        }
    }

    static private void encodeAndWriteByte() throws IOException {
        encodeStep();
        writeEncodedByte();
    }

    public static void releaseDataFile() {
        closeDataFile();
    }

    public static void closeWriter() {

        if (AppState.reportWriter != null) {
            try {
                AppState.reportWriter.close();
            } catch (final IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                AppState.reportWriter = null;
                return;
            }
            AppState.reportWriter = null;
        }
    }

    public static void closeAppendWriter() {
        if (AppState.exportWriter != null) {
            try {
                AppState.exportWriter.close();
            } catch (final IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                AppState.exportWriter = null;
                return;
            }
            AppState.exportWriter = null;
        }
    }

    public static void closeAndReleaseFile() {
        closeDataFile();
    }

    public static boolean createWriter(String path, boolean overwriteFlag) {
        try {
            File file = new File(path);
            file.delete();
            outFile = new File(path);
            if (outFile.exists()) {
                outFile.delete();
            }
            AppState.reportWriter = new BufferedWriter(new FileWriter(path, true));
            return true;

        } catch (final Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        AppState.reportWriter = null;
        return false;
    }

    static private boolean createAppendWriter(String path, boolean overwriteFlag) {
        try {
            AppState.exportWriter = new BufferedWriter(new FileWriter(path, true));
            outFile = new File(path);
            return true;
        } catch (final Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        AppState.exportWriter = null;
        return false;
    }

    public static boolean openStrategyForWrite(final String path, final int flag) {

        padCount = flag;
        initFileState();
        new File(path).delete();
        if (!openWriteFile(path)) {
            closeDataFile();
            return false;
        }
        return true;
    }

    public static boolean openStrategyForRead(String stratPath) {

        resetAllState();
        AppState.readRecords = 0;

        if (!openReadFile(stratPath)) {
            closeDataFile();
            AppState.readStream = null;
            AppState.logCatch(14, "initLectureTrade");
            return false;
        }

        try {
            filePosition = dataFile.getFilePointer();
            if (expectedCount == 0) {
                dataEnd = filePosition;
            }

            while ((seedByte = dataFile.read()) != -1) {

                if (seedByte == 0) {
                    throw new Exception();
                }

                mixState = dataFile.read() * POWERS_OF_TWO[8];
                blockLength = mixState + dataFile.read();
                blockLength = blockLength / ELEVEN;
                blockLength = blockLength - seedByte;  // longueur de la ligne codée
                if (blockLength <= 0) {
                    throw new Exception();
                }

                byteCount = (blockLength * 10 % 8 == 0) ?
                        blockLength * 10 / 8 : 1 + blockLength * 10 / 8;
                filePosition = filePosition + (long) (byteCount + 3);  // position saut d'un enregistrement

                dataFile.seek(filePosition);
                AppState.readRecords++;
                if (!isFullFile && expectedRecords == AppState.readRecords) {
                    dataEnd = dataFile.getFilePointer();
                }

                if (!isFullFile && expectedRecords + expectedCount == AppState.readRecords) {
                    blockStart = dataFile.getFilePointer();  // bloc en-têtes stocké après les données
                    break;
                }
            }

            // vérification de la longueur totale du fichier
            if (filePosition + dataLength != dataFile.length()) {
                throw new Exception();
            }

            if (isFullFile) {
                backupFile(stratPath);
                if (!writeHeaderAndPosition()) {
                    AppState.logCatch(15, "initLectureTrade");
                    return false;
                }
            }

            if (dataEnd > 0) {
                dataFile.seek(dataEnd);
            }

            if (expectedCount < 0) {
                AppState.logCatch(16, "initLectureTrade");
                return false;
            }

            return true;
        } catch (final Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        AppState.readRecords = 0;
        AppState.readStream = null;
        AppState.logCatch(17, "initLectureTrade");
        return false;
    }

    static private boolean backupFile(final String sourcePath) {
        BackCall.ensureProjectDirs();
        inFile = new File(sourcePath);
        try {
            bakFolder = inFile.getParentFile().getCanonicalPath() + "\\bak";
            if (!new File(bakFolder).exists()) {
                new File(bakFolder).mkdir();
            }
            bakPath = bakFolder + "\\" + inFile.getName() + ".bak";
            backupResult = BackFileOps.copyFile(inFile, new File(bakPath));
            return backupResult;
        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;

    }

    static private boolean writeHeaderAndPosition() {
        try {

            // positionner index d'édition des données
            expectedCount = AppState.readRecords;
            if (expectedCount == 0) expectedCount = -1;
            blockStart = dataFile.getFilePointer();

            line = ReportInfo.startDate + "\n" + ReportInfo.endDate + "\n" +
                    ReportInfo.periodLabel + "\n" + ReportInfo.listLabel + "\n" +
                    ReportInfo.signal + "\n" + ReportInfo.dailyFilterLabel + "\n" +
                    ReportInfo.weeklyFilterLabel + "\n" + ReportInfo.biMonthlyFilterLabel + "\n" +
                    ReportInfo.monthlyFilterLabel + "\n" + ReportInfo.quarterlyFilterLabel + "\n\n" +
                    ReportInfo.exportVersion + "\n" + ReportInfo.exportDate +
                    "\n \n\n \n\n\n" +
                    ReportInfo.dailyFilterText + ReportInfo.dailyProgText + ReportInfo.weeklyFilterText +
                    ReportInfo.weeklyProgText + ReportInfo.biMonthlyFilterText + ReportInfo.biMonthlyProgText +
                    ReportInfo.monthlyFilterText + ReportInfo.monthlyProgText + ReportInfo.quarterlyFilterText +
                    ReportInfo.quarterlyProgText + " \n\n";

            // les en-têtes sont inscrits après les données
            dataFile.writeBytes(line);
            // mettre à jour les valeurs de positionnement
            dataLength = dataFile.length() - blockStart; // taille du bloc d'en-tête

            dataFile.seek(dataStart - HEADER_BYTES + 4);  // se placer sur le deuxième entier de l'index i.e. expectedCount

            dataFile.writeInt(expectedCount);

            dataFile.writeInt((int) dataLength);  // écrire la longueur du bloc

            dataFile.seek(dataFile.length());  // se positionner en bout de fichier

        } catch (final Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    public static boolean writeBlock(byte[] data, boolean initFlag, int counter) {
        if (dataFile == null) return false;

        if (data == null) return false;

        try {

            if (initFlag) {

                dataFile.writeInt(counter);  // expectedRecords
                dataFile.writeInt(0);   // expectedCount
                dataFile.writeInt(0);   // dataLength
                dataFile.writeInt(0);
                dataFile.writeInt(0);
                dataFile.writeInt(0);
                dataStart = dataFile.getFilePointer();
                dataFile.write(data);
                dataEnd = dataFile.getFilePointer();

            } else {

                expectedCount = recordCount;

                blockStart = dataFile.getFilePointer();

                dataFile.write(data);
                // mettre à jour les valeurs de décalage blocs de données
                dataLength = dataFile.length() - blockStart; // taille du bloc écrit

                dataFile.seek(dataStart - HEADER_BYTES + 4);  // se placer sur le deuxième entier de l'index i.e. expectedCount

                dataFile.writeInt(expectedCount);
                dataFile.writeInt((int) dataLength);  // écrire la longueur du bloc

                dataFile.seek(dataFile.length());  // se positionner en bout de fichier
            }
        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    public static boolean writeThreeParts(byte[] initData, byte[] filterData, byte[] variantData) {

        try {
            if (dataFile == null) {
                return false;
            }

            expectedCount = recordCount;
            blockStart = dataFile.getFilePointer();

            mergedText = "";
            strHeadInit = "";
            strHeadFilter = "";
            strHeadVariant = "";

            strResultInit = "";
            strResultFilter = "";
            strResultVariant = "";

            if (initData != null) {
                mergedText = new String(initData, "Cp1252");
                lineIndex = mergedText.indexOf(" \n\n\n");
                strHeadInit = mergedText.substring(0, lineIndex);
                strResultInit = mergedText.substring(lineIndex + 4, mergedText.length());
            }

            if (filterData != null) {
                mergedText = new String(filterData, "Cp1252");
                lineIndex = mergedText.indexOf(" \n\n\n");
                strHeadFilter = mergedText.substring(0, lineIndex);
                strResultFilter = mergedText.substring(lineIndex + 4, mergedText.length());
            }

            if (variantData != null) {
                mergedText = new String(variantData, "Cp1252");
                lineIndex = mergedText.indexOf(" \n\n\n");
                strHeadVariant = mergedText.substring(0, lineIndex);
                strResultVariant = mergedText.substring(lineIndex + 4, mergedText.length());
            }

            mergedText = strHeadInit + strHeadFilter + strHeadVariant +
                    " \n\n\n" +
                    strResultInit + strResultFilter + strResultVariant;

            if (mergedText.compareTo(" \n\n\n") != 0) {
                dataFile.write(mergedText.getBytes("Cp1252"));
            }

            // mettre à jour les valeurs de positionnement
            dataLength = dataFile.length() - blockStart; // taille du bloc écrit

            dataFile.seek(dataStart - HEADER_BYTES + 4);  // se placer sur le deuxième entier de l'index i.e. expectedCount

            dataFile.writeInt(expectedCount);
            dataFile.writeInt((int) dataLength);  // écrire la longueur du bloc

            dataFile.seek(dataFile.length());  // se positionner en bout de fichier

            return true;
        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    public static byte[] readBlock(boolean index) {

        shiftedBytes = null;
        try {
            if (dataFile == null) return null;
            if (index) {

                dataFile.seek(dataStart);
                shiftedBytes = new byte[(int) dataEnd - (int) dataStart];
                if (dataFile.read(shiftedBytes) == -1)
                    shiftedBytes = null;

            } else {

                dataFile.seek(blockStart);
                shiftedBytes = new byte[(int) dataLength];
                if (dataFile.read(shiftedBytes) == -1)
                    shiftedBytes = null;
            }

            dataFile.seek(dataEnd);

        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        return shiftedBytes;
    }

    static private boolean seekToData() {
        try {
            reportInfo = new ReportInfo();
            if (dataFile == null) return false;
            dataFile.seek(blockStart);
        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    static private ReportInfo readReportHeader() {
        reportInfo = null;
        try {

            reportInfo = new ReportInfo();
            if (dataFile == null) return null;

            ReportInfo.startDate = dataFile.readLine();
            ReportInfo.endDate = dataFile.readLine();
            ReportInfo.periodLabel = dataFile.readLine();
            ReportInfo.universeSize = dataFile.readLine();
            ReportInfo.listLabel = dataFile.readLine();
            ReportInfo.extraLine = dataFile.readLine();
            ReportInfo.signal = dataFile.readLine();
            ReportInfo.repertory = dataFile.readLine();

            ReportInfo.dailyFilterLabel = dataFile.readLine();
            ReportInfo.weeklyFilterLabel = dataFile.readLine();
            ReportInfo.monthlyFilterLabel = dataFile.readLine();
            ReportInfo.quarterlyFilterLabel = dataFile.readLine();

            dataFile.readLine();
            return reportInfo;

        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public static String readLine() {

        try {
            if (dataFile == null)
                return null;

            if ((seedByte = dataFile.read()) <= 0) return null;

            // si expectedCount vaut 0 lire tous les enregistrements
            if (expectedCount != 0 && readCount == expectedCount) return null;

            readCount++;
            return readEncodedLine();

        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public static boolean encodeAndWriteLine(String str) {

        if (dataFile == null)
            return false;

        if (str.isEmpty())
            return false;

        lineLength = str.length();
        textBytes = new byte[lineLength];

        try {

            textBytes = str.getBytes(CHARSET_NAME);
            charIndex = 0;

            // écrire la chaîne dans le tableau
            while (charIndex < lineLength && charIndex < codeBuffer.length) {
                codeBuffer[charIndex] = textBytes[charIndex] & 0xFF;
                charIndex++;
            }

        } catch (final UnsupportedEncodingException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }

        return writeEncodedLine(str);
    }

    public static boolean writeLineToReport(String str) {

        try {
            if (AppState.reportWriter == null) return false;
            AppState.reportWriter.write(str);
            AppState.reportWriter.newLine();
            return true;

        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    public static boolean writeLineToExport(String str) {
        try {
            if (!createAppendWriter(BackCall.logFilePath, true)) return false;
            if (AppState.exportWriter == null) return false;

            AppState.exportWriter.write(str);
            AppState.exportWriter.newLine();
            closeAppendWriter();

            return true;

        } catch (final IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
            closeAppendWriter();
        }
        return false;
    }

    private static long getDataStart() {
        return dataStart;
    }

    private static long getDataEnd() {
        return dataEnd;
    }

    public static int getExpectedCount() {
        return expectedCount;
    }

    public static int getExpectedRecords() {
        return expectedRecords;
    }
}
