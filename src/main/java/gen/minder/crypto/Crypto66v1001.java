package gen.minder.crypto;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Random;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Crypto66v1001 {

    // <editor-fold defaultstate="collapsed" desc="Variables Globales">
        // <editor-fold defaultstate="collapsed" desc="Globales Multi-Versions">
            // <editor-fold defaultstate="collapsed" desc="Version">
                private static String version = "v1.0.0.1"; // XX.XX.XX.XX
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="Chaines">
                private static String buffer = "";
                private static String response = "";
                private static String message = "";
                private static String decoded = "";

                private static String text = "";

                private static String encodedKey;
                private static String hashKey;

                private static String spareString;
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="Resultats">
                private static String blockA = "";
                private static String blockB = "";
                private static String blockC = "";
                private static String blockD = "";

                private static int remainder = 0;
                private static int randomSeed = 0;

                private static int shift = 0;

                private static String spareText;
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="Entiers">
                private static int scratchInt = 0;
                private static int checksum = 0;
                private static int accumulator = 0;

                private static long longAccumulator = 0;

                private static int reservedA;
                private static int reservedB;

                private static int keyX = 0;
                private static int keyY = 0;
                private static int keyZ = 0;
                private static int keyA = 0;

                private static int sumB = 0;

                private static int digitCheck = 0;
                private static int checkDigit = 0;
                
                private static int halfE = 0;
                private static int halfF = 0;
                private static int halfG = 0;

                private static int reservedH;

                private static int slotI = 0;
                private static int slotJ = 0;
                private static int slotK = 0;
                private static int slotL = 0;
                private static int slotM = 0;
                private static int slotN = 0;
                private static int slotO = 0;
                
                private static int baseOffset;
            // </editor-fold>

            // <editor-fold desc="Chaines" defaultstate="collapsed">
                private static String workBuffer = "";
                private static String spareStrA;
                private static String spareStrB;
            // </editor-fold>

            // <editor-fold desc="Objets" defaultstate="collapsed">
                private static Random rng = null;

                private static NumberFormat format3 = null;
                private static NumberFormat format6 = null;
                private static NumberFormat format9 = null;

                private static int checkValue = 0;

                private static String encodedHead = "";
                private static String encodedTail = "";
                private static String encodedMiddle = "";
                private static String payload = "";

                private static String prefix = "";
                        
                private static final int digitBase = 10;     // Chiffres de 0 à 9 inclus

                private static final int base66    = 66;     // 66 caractères sûrs dans une chaine

                private static final int groupSize6 = 6;
                private static final int byteRange  = 256;   // Valeurs 0 à 255 inclus ==> 256 possibilités

                private static final int groupSize9 = 9;
            
                private static final int pow66Squared = 4356;                // 66 ^ 2
                private static final int pow66Cubed   = pow66Squared* base66;// 66 ^ 3
                private static final long pow66To4     = pow66Cubed  * base66;// 66 ^ 4
                private static final long pow66To5     = pow66To4    * base66;// 66 ^ 5
                private static final long pow66To6     = pow66To5    * base66;// 66 ^ 6
            
                // Offset de départ
                private static final int offsetStart    = 33;

                private static final long[] powers = { 1, base66, pow66Squared, pow66Cubed, pow66To4, pow66To5, pow66To6 };
            // </editor-fold>

            // <editor-fold desc="Entiers" defaultstate="collapsed">
                private static int spareP;

                private static int position = 0;
        
                private static int modulus = 17;

                private static int shiftA = 3;
                private static int shiftB = 5;
                private static int shiftC = 7;
        
                private static String[] alphabet = null;
                private static int[] digitBuffer = null;
                private static int[] charIndex = null;
            // </editor-fold>

            // <editor-fold desc="Chaines" defaultstate="collapsed">
                private static String spareY;
            
                private static String encodedVersion = "";
            // </editor-fold>

            // <editor-fold desc="Boucles" defaultstate="collapsed">
                private static int loopIndex = 0;
                private static int counter = 0;
        
                private static int length = 0;
            // </editor-fold>

            // <editor-fold desc="Caracteres" defaultstate="collapsed">
                private static char currentChar = 0;
                private static String segment = "";
            // </editor-fold>

            // <editor-fold desc="Caracteres" defaultstate="collapsed">
                private static char lastChar = 0;
                private static String reversed = "";
            // </editor-fold>

            // <editor-fold desc="Chaines" defaultstate="collapsed">
                private static String encodedText = "";
                private static String decodedText = "";
            // </editor-fold>

            // <editor-fold desc="Booléens" defaultstate="collapsed">
                private static boolean spareFlag;
            // </editor-fold>

            // <editor-fold desc="Verbose" defaultstate="collapsed">
                private static boolean verbose = true;
            // </editor-fold>

            // <editor-fold desc="Connexion" defaultstate="collapsed">
                private static URL url = null;
                private static URLConnection connection = null;
                
                private static String remoteBody = "";
            
                private static  String readStream(InputStream is) {
                    try (Scanner s = new Scanner(is).useDelimiter("\\A")) {
                        return s.hasNext() ? s.next() : "";
                    }
                }
            // </editor-fold>
        // </editor-fold>
    // </editor-fold>

    private static void verifyRemote() {
        try {
            counter = 0;
            buffer = "";
            
            for (currentChar = 0; currentChar < 256; currentChar++) {
                loopIndex = currentChar;
                
                if (isSafeChar(currentChar)) {
                    // Position décalée de 33 modulo 66
                    scratchInt = (33 + counter) % base66;

                    buffer = buffer + Character.toString(currentChar);

                    counter++;
                }
            }
            
            text = buffer;
                       
            System.out.println(text);

            URL url = new URL("http://localhost/projet/php/projetPhp/gen/crypto/local/crypto66v1001.php?message=" + text);
            connection = url.openConnection();

            response = readStream(connection.getInputStream());
            
            System.out.println(response);
            
            if (text.equals(response)) {
                System.out.println("OK !");
            }
            else {
                System.out.println("KO !");
            }
        } catch (Exception ex) {
            Logger.getLogger(Crypto66v1001.class.getName()).log(Level.SEVERE, null, ex);
        }        
    }

    private static void setUp() {
        // Initialisations
        initFormatters();
        buildAlphabet();
    }
    
    private static String parseVersion(String v) {
        position = 9;   // Le tableau de chiffres est rempli depuis la droite
        accumulator = 0;
        
        // Isole le premier nombre de la version
        halfE = v.indexOf(".");

        String s = v.substring(1, halfE);
        
        slotI = Integer.valueOf(s);
        
        // Décompose le nombre en 2 chiffres de base 6
        position--; digitBuffer[position] = slotI / 6;   position--;    digitBuffer[position] = slotI % 6;

        // Isole le second nombre de la version
        String v1 = v.substring(halfE + 1);
        halfF = v1.indexOf(".");
        s = v1.substring(0, halfF);

        slotJ = Integer.valueOf(s);

        // Décompose le nombre en 2 chiffres de base 6
        position--; digitBuffer[position] = slotJ / 6;   position--;    digitBuffer[position] = slotJ % 6;

        // Isole le troisième nombre de la version
        v = v1.substring(halfF + 1);
        halfG = v.indexOf(".");
        s = v.substring(0, halfG);

        slotK = Integer.valueOf(s);

        // Décompose le nombre en 2 chiffres de base 6
        position--; digitBuffer[position] = slotK / 6;   position--;    digitBuffer[position] = slotK % 6;
        
        // Isole le quatrième nombre de la version
        v1 = v.substring(halfG + 1);

        slotL = Integer.valueOf(v1);

        // Décompose le nombre en 3 chiffres de base 6
        position--; digitBuffer[position] = slotL / 36; slotL = slotL - digitBuffer[position] * 6 * 6; position--; digitBuffer[position] = slotL / 6;   position--;  digitBuffer[position] = slotL % 6;

        // Rejet si un chiffre dépasse la base 6, sinon calcul de la valeur du tableau
        position = 1;

        counter = 0;
        
        while (counter < groupSize9) {
            if (digitBuffer[counter] >= groupSize6) {
                return "";
            }
 
            accumulator += digitBuffer[counter] * position;
            
            position *= groupSize6;
            
            counter++;
        }
        
        // Mémorisation de la valeur du tableau
        checksum = accumulator;

        v1 = "v";
                        
        // Conversion de la valeur en 4 chiffres de base 66 séparés par des points
        scratchInt = 0;

        counter = 3;
        
        while (counter >= 0) {
            // Chiffre de base 66 au rang courant
            digitBuffer[counter] = (int) Math.floor(accumulator / powers[counter]);

            // Memorisation du reste
            accumulator = (int) (accumulator - (digitBuffer[counter] * powers[counter]));

            // Ajout des points entre les nombres de la version
            if (counter < (groupSize6 >> 1 )) {
                v1 = v1 + ".";
            }
            
            // Recalcul de la valeur pour comparaison
            scratchInt += digitBuffer[counter] * powers[counter];
                        
            v1 = v1 + digitBuffer[counter];

            counter--;
        }

        // Compare la valeur mémorisée avec la valeur recalculée
        if (checksum != scratchInt) {
            v1 = "";
        }
        
        return v1;
    }

    // Composition du Message
    private static void composeMessage(String payloadAccess, String prefixAccess) {
        if (prefixAccess.isEmpty()) {
            System.out.println("Erreur : version Crypto XYZ incorrecte !");
            System.exit(0);
        }

        checkValue = randomDigit();

        prefix = prefixAccess;
        payload = payloadAccess;
        
        // Message = nombre de contrôle + version + contenu
        response = checkValue + prefix + payload;

        // Affichage du Message
        if (verbose) {
            System.out.println(response);
        }

        // Vérification du Message (caracteres imprimables uniquement)
        if (!isPrintableText(response)) {
            System.out.println("Message invalide !");

            return;
        }
    }

    private static void encodeMessage(int control, String version, String payload) {
        shift = offsetStart;
        
        checkValue = control;
        prefix = version;
        Crypto66v1001.payload = payload;
        
        // Encodage du nombre de contrôle sur 7 caractères
        encodedHead = encodeSlots(checkValue);
        
        checkDigit = checksumOf(encodedHead);
                
        // Décalage dérivé du nombre de contrôle : 1 + ((2 + nombre) ^ 4) % 65
        shift = 1 + (int) Math.pow(2 + checkValue, 4) % 65;
        
        // Isole le premier nombre de la version
        String s = prefix;
        halfE = s.indexOf(".");
        slotI = Integer.valueOf(s.substring(1, halfE));

        slotI = (slotI + shift) % base66;

        // Isole le second nombre de la version
        s = s.substring(halfE + 1);
        halfF = s.indexOf(".");
        slotJ = Integer.valueOf(s.substring(0, halfF));

        slotJ = (slotJ + shift) % base66;

        // Isole le troisième nombre de la version
        s = s.substring(halfF + 1);
        halfG = s.indexOf(".");
        slotK = Integer.valueOf(s.substring(0, halfG));

        slotK = (slotK + shift) % base66;
        
        // Isole le quatrième nombre de la version
        s = s.substring(halfG + 1);
        slotL = Integer.valueOf(s);

        slotL = (slotL + shift) % base66;
                
        // Version encodée sur 4 caractères (ordre inversé)
        String versionChars = alphabet[slotL] + alphabet[slotK] + alphabet[slotJ] + alphabet[slotI];

        workBuffer = versionChars;
                
        encodedTail = workBuffer;

        formatVersion(versionChars);
        
        text = payload;

        // Décalage dérivé du nombre de contrôle et de la valeur de la version
        shift = (1 + (2 + checkValue) * checksum % 65);

        // Encodage du contenu
        encodedMiddle = encodeText(payload);
        
        // Décodage du contenu encodé
        decodeText(encodedMiddle);
        
        // Entrelacement du contrôle et de la version, puis contenu et fin du contrôle
        text = message = encodedHead.substring(0, 1) + encodedTail.substring(0, 1) + encodedHead.substring(1, 2) + encodedTail.substring(1, 2) + encodedHead.substring(2, 3) + encodedTail.substring(2, 3) + encodedHead.substring(3, 4) + encodedTail.substring(3, 4) + encodedHead.substring(4, 5) + encodedMiddle + encodedHead.substring(5, 7);
               
        // Réordonnancement des segments délimités par '*', '.', '-' et '_' (séparateurs permutés)
        buffer = "";
        segment = "";
        reversed = "";

        for (loopIndex = 0; loopIndex < message.length(); loopIndex++) {
            // Copie de caractere à la position actuelle depuis le Message
            buffer = message.substring(loopIndex, loopIndex + 1);

            if (buffer.equals("*") || buffer.equals(".") || buffer.equals("-") || buffer.equals("_")) {
                // Le segment et son séparateur permuté passent en tête de la partie inversée
                reversed = flipSpecialChar(buffer) + segment + reversed;

                segment = "";
            }
            else {
                segment = segment + buffer;
            }
        }

        message = segment + reversed;

        // Affichage du Message
        if (verbose) {
            System.out.println(message);
        }
    }

    private static boolean decodeAndCheck(String messageRcv) {
        // Réordonnancement des segments délimités par '*', '.', '-' et '_' (séparateurs permutés)
        buffer = "";
        segment = "";
        reversed = "";
        
        message = messageRcv;
        
        for (loopIndex = 0; loopIndex < message.length(); loopIndex++) {
            // Copie de caractere à la position actuelle depuis le Message
            buffer = message.substring(loopIndex, loopIndex + 1);

            if (buffer.equals("*") || buffer.equals(".") || buffer.equals("-") || buffer.equals("_")) {
                // Le segment et son séparateur permuté passent en tête de la partie inversée
                reversed = flipSpecialChar(buffer) + segment + reversed;

                segment = "";
            }
            else {
                segment = segment + buffer;
            }
        }

        message = segment + reversed;
       
        // Extraction des parties du Message
        encodedHead = message.substring(0, 1) + message.substring(2, 3) + message.substring(4, 5) + message.substring(6, 7) + message.substring(8, 9) + message.substring(message.length() - 2, message.length());
        encodedTail = message.substring(1, 2) + message.substring(3, 4) + message.substring(5, 6) + message.substring(7, 8);
        encodedMiddle = message.substring(9, message.length() - 2);

        shift = 33;
        
        // Décodage du nombre de contrôle
        checkValue = checksumOf(encodedHead);
        
        // Décalage dérivé du nombre de contrôle : 1 + ((2 + nombre) ^ 4) % 65
        shift = 1 + (int) Math.pow(2 + checkValue, 4) % 65;
        
        // Décodage de la version
        prefix = formatVersion(encodedTail);

        // Décalage dérivé du nombre de contrôle et de la valeur de la version
        shift =(1 + (2 + checkValue) * checksum % 65);

        // Décodage du contenu
        payload = decodeText(encodedMiddle);

        // Message décodé
        decoded = checkValue + prefix + payload;
        
        if (verbose) {
            System.out.println("MESSAGE :");
            System.out.println(decoded);
        }
                               
        // Vérification
        if (!response.isEmpty()) {
            if (!decoded.substring(1).equals(response.substring(1))) {
                if (verbose) {
                    System.out.println("<> KO");
                }

                return false;
            }
            else {
                if (verbose) {
                    System.out.println("== OK");
                }
            }
        }

        return true;
    }
    
    private static void runEncodeDecodeTest() {        
        // Initialisations
        initFormatters();        
        buildAlphabet();

        composeMessage("Bonjour", encodedVersion);
        
        encodeMessage(checkValue, prefix, payload);

        decodeAndCheck(message);
    }
    
    private static String flipSpecialChar(String c) {
        if (c.equals("-")) {
            return "_";
        } 
        else if (c.equals("_")) {
            return "-";
        }
        else if (c.equals("*")) {
            return ".";
        }
        else if (c.equals(".")) {
            return "*";
        }
        
        return c;
    }
    
    private static String encodeIndices(String key) {
        // Isolation du premier nombre de la version
        halfE = key.indexOf(".");
        slotI = Integer.valueOf(key.substring(1, halfE));
        
        slotI = (slotI + shift) % base66;

        // Isolation du second nombre de la version
        String s = key.substring(halfE + 1);
        halfF = s.indexOf(".");
        slotJ = Integer.valueOf(s.substring(0, halfF));

        slotJ = (slotJ + shift) % base66;

        // Isolation du troisième nombre de la version
        s = s.substring(halfF + 1);
        halfG = s.indexOf(".");
        slotK = Integer.valueOf(s.substring(0, halfG));

        slotK = (slotK + shift) % base66;

        // Isolation du quatrième nombre de la version
        s = s.substring(halfG + 1);
        slotL = Integer.valueOf(s);

        slotL = (slotL + shift) % base66;
 
        // Version encodée sur 4 caractères (ordre inversé)
        workBuffer = alphabet[slotL] + alphabet[slotK] + alphabet[slotJ] + alphabet[slotI];

        return workBuffer;
    }

    // Décodage d'une version encodée en nombres de base 66 séparés par des points
    private static String formatVersion(String s) {
        workBuffer = "";
        length = s.length();

        for (loopIndex = 0; loopIndex < length; loopIndex++) {
            lastChar = s.charAt(loopIndex);

            currentChar = lastChar;

            if (!isSafeChar(currentChar)) {
                return "";
            }

            // Retrait du décalage (modulo 66)
            scratchInt = charIndex[currentChar] - shift;

            if (scratchInt < 0) {
                scratchInt = scratchInt + base66;
            }

            if (!workBuffer.isEmpty()) {
                workBuffer = "." + workBuffer;
            }

            workBuffer = scratchInt + workBuffer;
        }

        return "v" + workBuffer;
    }
    
    private static boolean isSafeChar(int i) {
        // Caracteres retenus : '*', '-', '.', '_', chiffres, majuscules et minuscules (66 au total)
        if (i == 42 || i == 45 || i == 46 || i == 95) {
            return true;
        }

        if (i < 48) {
            return false;
        }
        else if (i < 58) {
            return true;
        }
        else if (i < 65) {
            return false;
        }
        else if (i < 91) {
            return true;
        }
        else if (i < 97) {
            return false;
        }
        else if (i < 123) {
            return true;
        }

        return false;
    }
    
    private static void testRoundTrip() {
        // Initialisations
        initFormatters();
        buildAlphabet();

        randomSeed = randomDigit();

        encodeSlots(randomSeed);

        // Décalage dérivé du nombre : 1 + ((2 + nombre) ^ 4) % 65
        shift = 1 + (int) Math.pow(2 + randomSeed, 4) % 65;

        // Collecte des caracteres imprimables
        buffer = collectPrintable();
        System.out.println(buffer);
        
        text = buffer;
                
        // Encodage
        encodedText = encodeText(text);
        System.out.println(encodedText);
                
        // Decodage
        decodedText = decodeText(encodedText);
        if (!text.equals(decodedText)) {
            System.out.println("KO !");
        }
        else {
            System.out.println("OK !");
        }
    }
    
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
        
        rng = new Random();

        alphabet = new String[base66];
        digitBuffer = new int[groupSize9]; // '9' chiffres de base 6 par version
        charIndex = new int[byteRange];
        
        // Encodage de la version
        encodedVersion = parseVersion(version);
    }

    private static boolean isPrintable(int i) {
        // Caracteres de contrôle indésirables
        if (i < 32) {
            return false;   // Contrôle
        }
        else if (i < 127) {
            return true;
        }
        else if (i < 161) {
            return false;   // Contrôle
        }
        
        return true;
    }

    private static boolean isAsciiPrintable(int i) {
        // Caracteres de contrôle ASCII indésirables
        if (i < 32) {
            return false;   // Contrôle
        }
        else if (i < 127) {
            return true;
        }
        return false;
        
    }

    private static boolean isPrintableText(String s) {
        length = s.length();
        
        for (loopIndex = 0; loopIndex < length; loopIndex++) {
            lastChar = s.charAt(loopIndex);

            currentChar = lastChar;

            if (!isPrintable(currentChar)) {
                return false;
            }
        }
        
        return true;
    }

    // "Message (Payload)"  Codage
    private static String encodeText(String s) {
        buffer = "";
        length = s.length();
        
        for (loopIndex = 0; loopIndex < length; loopIndex++) {
            lastChar = s.charAt(loopIndex);

            currentChar = lastChar;

            if (!isPrintable(currentChar)) {
                return "";
            }
            
            // Encodage des '3' chiffres du code du caractère
            reversed = encodeDigitTriplet(format3.format((int) currentChar));

            // Ajout en tête (ordre inversé)
            buffer = reversed + buffer;
        }

        return decodeBlocks(buffer);
    }
    
    // "Message (Payload)"  Décodage
    private static String decodeText(String s) {
        s = packChunks(s);
        
        buffer = "";

        while (!s.isEmpty()) {
            if (s.length() < 9) {
                return "";
            }

            workBuffer = s.substring(0, 9);

            s = s.substring(9);
            
            // Décodage d'un caractère (ordre inversé)
            buffer = decodeTriplet(workBuffer) + buffer;
        }
        
        return buffer;
    }
    
    // Encodage des 3 chiffres d'un code de caractère en 9 chiffres
    private static String encodeDigitTriplet(String s) {
        // Isolation individuelle des '3' chiffres
        slotI = Integer.valueOf(s.substring(0, 1));
        slotJ = Integer.valueOf(s.substring(1, 2));
        slotK = Integer.valueOf(s.substring(2, 3));

        // Dispersion aléatoire de chaque chiffre
        keyX = randomizeValue(slotI);
        keyY = randomizeValue(slotJ);
        keyZ = randomizeValue(slotK);

        blockA = encodeIntDigits(keyX);
        blockB = encodeIntDigits(keyY);
        blockC = encodeIntDigits(keyZ);

        return blockA + blockB + blockC;
    }
    
    // Décodage d'un caractère depuis 9 chiffres
    private static String decodeTriplet(String s) {
        // keyX est la première triplette
        keyX = parseTriplet(s.substring(0, 3));
        
        // keyY est la seconde triplette
        keyY = parseTriplet(s.substring(3, 6));
        
        // keyZ est la troisième et dernière triplette
        keyZ = parseTriplet(s.substring(6, 9));

        slotI = modulus(keyX);
        slotJ = modulus(keyY);
        slotK = modulus(keyZ);

        // Chiffres du code du caractère
        segment = String.valueOf(slotI) + String.valueOf(slotJ) + String.valueOf(slotK);

        // Conversion en code du caractère
        scratchInt = Integer.valueOf(segment);

        // Conversion du code en caractère
        lastChar = (char) scratchInt;

        return Character.toString(lastChar);
    }

    // Conversion de blocs de 9 chiffres en blocs de 5 caractères de l'alphabet
    private static String decodeBlocks(String s) {
        buffer = "";

        while (!s.isEmpty()) {
            if (s.length() < 9) {
                return "";
            }

            workBuffer = s.substring(0, 9);

            s = s.substring(9);

            // Décomposition du bloc en 5 chiffres de base 66
            slotI = (int) Math.floor(Integer.valueOf(workBuffer) / pow66To4);

            scratchInt = (int) (Integer.valueOf(workBuffer) - (slotI * pow66To4));
          
            slotJ = scratchInt / pow66Cubed;
                             
            scratchInt = scratchInt - (slotJ * pow66Cubed);
            
            slotK = scratchInt / pow66Squared;
            
            scratchInt = scratchInt - (slotK * pow66Squared);
            
            slotL = scratchInt / base66;

            slotM = scratchInt - (slotL * base66);
            
            longAccumulator = (slotI * pow66To4) + (slotJ * pow66Cubed) + (slotK * pow66Squared) + (slotL * base66) + slotM;

            // Ajout du décalage (modulo 66)
            slotI = (slotI + shift) % base66;
            
            slotJ = (slotJ + shift) % base66;

            slotK = (slotK + shift) % base66;

            slotL = (slotL + shift) % base66;

            slotM = (slotM + shift) % base66;
            
            // Caractères du bloc (ordre inversé)
            buffer = alphabet[slotM] + alphabet[slotL] + alphabet[slotK] + alphabet[slotJ] + alphabet[slotI] + buffer;
        }
        
        return buffer;
    }

    private static String packChunks(String s) {
        buffer = "";
        
        while (!s.isEmpty()) {
            if (s.length() < 5) {
                return "";
            }

            workBuffer = s.substring(0, 5);

            s = s.substring(5);

            // Conversion d'un bloc de 5 caractères (ordre inversé)
            buffer = packChunk(workBuffer) + buffer;
        }      

        return buffer;
    }
    
    private static String packChunk(String s) {       
        longAccumulator = 0;
        
        // Conversion de 5 caractères de l'alphabet en nombre de 9 chiffres
        for (counter = 0; counter < 5; counter++) {
            loopIndex = (int) s.charAt(counter);
            
            // Retrait du décalage (modulo 66)
            accumulator = charIndex[loopIndex];            
            accumulator = accumulator - shift;
            
            if (accumulator < 0) {
                accumulator = accumulator + base66;
            }

            longAccumulator = accumulator * powers[counter] + longAccumulator;
        }

        return format9.format(longAccumulator);
    }

    private static String encodeNumber(String s) {
        // Décomposition du nombre en 5 chiffres de base 66
        slotI = (int) Math.floor(Integer.valueOf(s) / pow66To4);

        scratchInt = (int)(Integer.valueOf(s) - (slotI * pow66To4));

        slotJ = scratchInt / pow66Cubed;

        scratchInt = scratchInt - (slotJ * pow66Cubed);

        slotK = scratchInt / pow66Squared;

        scratchInt = scratchInt - (slotK * pow66Squared);

        slotL = scratchInt / base66;

        slotM = scratchInt - (slotL * base66);

        longAccumulator = (long) (slotI * pow66To4) + (slotJ * pow66Cubed) + (slotK * pow66Squared) + (slotL * base66) + slotM;

        // Ajout du décalage (modulo 66)
        slotI = (slotI + shift) % base66;
        slotJ = (slotJ + shift) % base66;
        slotK = (slotK + shift) % base66;
        slotL = (slotL + shift) % base66;
        slotM = (slotM + shift) % base66;

        // Caractères du bloc (ordre inversé)
        return alphabet[slotM] + alphabet[slotL] + alphabet[slotK] + alphabet[slotJ] + alphabet[slotI];
    }
    
    private static String packSeven(String s) {        
        longAccumulator = 0;
        
        // Conversion de 7 caractères de l'alphabet en nombre
        for (counter = 0; counter < 7; counter++) {
            loopIndex = (int) s.charAt(counter);
            
            // Retrait du décalage (modulo 66)
            accumulator = charIndex[loopIndex];            
            accumulator = accumulator - shift;
            
            if (accumulator < 0) {
                accumulator = accumulator + base66;
            }

            longAccumulator = accumulator * powers[counter] + longAccumulator;
        }
        
        // Formatage sur '12' chiffres
        workBuffer = String.valueOf(longAccumulator);
        
        while (workBuffer.length() < 12) {
            workBuffer = "0" + workBuffer;
        }
        
        return workBuffer;
    }
    
    private static String encodeLongValue(String s) {
        // Décomposition du nombre en 7 chiffres de base 66
        slotI = (int) Math.floor(Long.valueOf(s) / pow66To6);
        longAccumulator = Long.valueOf(s) - (slotI * pow66To6);

        slotJ = (int) Math.floor(longAccumulator / pow66To5);
        longAccumulator = longAccumulator - (slotJ * pow66To5);

        slotK = (int) Math.floor(longAccumulator / pow66To4);
        longAccumulator = longAccumulator - (slotK * pow66To4);

        slotL = (int) Math.floor(longAccumulator / pow66Cubed);
        longAccumulator = longAccumulator - (slotL * pow66Cubed);

        slotM = (int) Math.floor(longAccumulator / pow66Squared);
        longAccumulator = longAccumulator - (slotM * pow66Squared);

        slotN = (int) Math.floor(longAccumulator / base66);

        slotO = (int) longAccumulator - slotN * base66;

        // Recalcul de la valeur depuis les chiffres de base 66
        longAccumulator = (slotI * pow66To6) + (slotJ * pow66To5) + (slotK * pow66To4) + (slotL * pow66Cubed) + (slotM * pow66Squared) + (slotN * base66) + slotO;
                                
        // Ajout du décalage (modulo 66)
        slotI = (slotI + shift) % base66;
        slotJ = (slotJ + shift) % base66;
        slotK = (slotK + shift) % base66;
        slotL = (slotL + shift) % base66;
        slotM = (slotM + shift) % base66;
        slotN = (slotN + shift) % base66;
        slotO = (slotO + shift) % base66;

        // Caractères du bloc (ordre inversé)
        return alphabet[slotO] + alphabet[slotN] + alphabet[slotM] + alphabet[slotL] + alphabet[slotK] + alphabet[slotJ] + alphabet[slotI];
    }

    private static String normalizeSeven(String s) {
        if (s.length() != 7) {
            return "";
        }

        longAccumulator = 0;
                
        // Conversion de 7 caractères de l'alphabet en nombre
        for (counter = 0; counter < 7; counter++) {
            loopIndex = (int) s.charAt(counter);

            // Retrait du décalage (modulo 66)
            accumulator = charIndex[loopIndex];
            
            accumulator = accumulator - shift;
            
            if (accumulator < 0) {
                accumulator = accumulator + base66;
            }

            longAccumulator = accumulator * powers[counter] + longAccumulator;
        }
        
        // Formatage sur '12' chiffres
        workBuffer = String.valueOf(longAccumulator);

        while (workBuffer.length() < 12) {
            workBuffer = "0" + workBuffer;
        }
        
        // Réorganisation (les 2e et 3e triplettes sont permutées)
        buffer = workBuffer;
        blockA = buffer.substring(0, 3);   buffer = buffer.substring(3);
        blockC = buffer.substring(0, 3);   buffer = buffer.substring(3);
        blockB = buffer.substring(0, 3);   buffer = buffer.substring(3);
        blockD = buffer;
        buffer = blockA + blockB + blockC + blockD;

        return buffer;
    }
    
    // Liste des caracteres imprimables
    private static void listPrintable() {
        counter = 0;
        
        for (currentChar = 0; currentChar < 256; currentChar++) {
            loopIndex = currentChar;

            if (isPrintable(currentChar)) {
                System.out.println((counter + " : " + (int) (currentChar) + " = ") + (Character.toString(currentChar)));
                
                counter++;
            }
        }
    }
    
    private static void buildAlphabet() {
        counter = 0;
        
        for (currentChar = 0; currentChar < 256; currentChar++) {
            loopIndex = currentChar;
                        
            if (isSafeChar(currentChar)) {
                // Position dans l'alphabet décalée de 33 modulo 66
                scratchInt = (counter + 33) % 66;
                
                alphabet[scratchInt] = Character.toString(currentChar);

                // Index inverse : caractère --> position dans l'alphabet
                charIndex[loopIndex] = scratchInt;

                counter++;
            }
        }   
    }

    // Collecte des caracteres ASCII imprimables
    private static String collectAscii() {
        counter = 0;
        buffer = "";
        
        for (currentChar = 0; currentChar < 256; currentChar++) {
            loopIndex = currentChar;
                        
            if (isAsciiPrintable(currentChar)) {
                // Position décalée de 33 modulo 66
                scratchInt = (counter + 33) % 66;
                
                buffer = buffer + Character.toString(currentChar);
                
                counter++;
            }
        }
        
        return buffer;
    }

    // Collecte des caracteres imprimables
    private static String collectPrintable() {
        counter = 0;
        buffer = "";
        
        for (currentChar = 0; currentChar < 256; currentChar++) {
            loopIndex = currentChar;
            
            if (isPrintable(currentChar)) {
                // Position décalée de 33 modulo 66
                scratchInt = (counter + 33) % 66;

                buffer = buffer + Character.toString(currentChar);
                counter++;
            }
        }
        
        return buffer;
    }
    
    // Collecte des caracteres de l'alphabet sûr
    private static String collectSpecial() {
        counter = 0;
        buffer = "";
        
        for (currentChar = 0; currentChar < 256; currentChar++) {
            loopIndex = currentChar;
            
            if (isSafeChar(currentChar)) {
                // Position décalée de 33 modulo 66
                scratchInt = (counter + 33) % 66;

                buffer = buffer + Character.toString(currentChar);
                counter++;
            }
        }
        
        return buffer;
    }
 
    // Autotest de validation (encodage)
    private static void testDigitCheck() {
        // Initialisations
        initFormatters();
        
        buildAlphabet();
                
        shift = offsetStart;

        // Chiffre généré (0 à 9)
        digitCheck = randomDigit();

        if ((digitCheck < 0) || (digitCheck > 9)) {
            System.out.println("KO !");
        }
        else {
            System.out.println(digitCheck);

            // 7 Caracteres
            text = encodeSlots(digitCheck);

            System.out.println(text);

            // Conversion 7 Chars --> 1 Chiffre
            checkDigit = checksumOf(text);

            System.out.println(checkDigit);

            if (digitCheck != checkDigit) {
                System.out.println("KO !");
            }
            else {
                System.out.println("OK !");
            }
        }        
    }
    
    // Nombre aléatoire de 2 à 8
    private static int randomSmall() {
        return rng.nextInt(7) + 2;
    }
    
    // Nombres aléatoires (< 10)
    private static int randomDigit() {
        return rng.nextInt(10);
    }

    // Décalage individuel des '3' chiffres d'un nombre (modulo 10)
    private static String encodeIntDigits(int n) {
        workBuffer = String.valueOf(n);
        
        // Isolation individualisée des '3' chiffres
        halfE = Integer.valueOf(workBuffer.substring(0, 1));
        halfF = Integer.valueOf(workBuffer.substring(1, 2));
        halfG = Integer.valueOf(workBuffer.substring(2, 3));
                        
        halfE = halfE + shiftA;
        halfF = halfF + shiftB;
        halfG = halfG + shiftC;
        
        halfE = halfE % 10;
        halfF = halfF % 10;
        halfG = halfG % 10;

        // Regroupement des '3' chiffres encodés
        workBuffer = String.valueOf(halfE) + String.valueOf(halfF) + String.valueOf(halfG);
        
        return workBuffer;
    }
    
    // Nombre aléatoire à 3 chiffres dont le reste modulo 'modulus' vaut la valeur donnée
    private static int randomizeValue(int v) {        
        // Nombre aléatoire dont chaque chiffre est entre 2 et 8
        scratchInt = (randomSmall() * 100) + (randomSmall() * 10) + randomSmall();
        
        remainder = scratchInt % modulus;

        scratchInt = scratchInt + v - remainder;

        return scratchInt;
    }
    
    // Partage de deux entiers en deux moitiés chacun
    private static void splitPair(int p, int q) {
        halve(p);
        
        slotI = halfE;
        slotJ = halfF;

        halve(q);
        
        slotK = halfE;
        slotL = halfF;
    }

    private static void halve(int p) {
        // Moitié inférieure
        halfF = (int) Math.floor(p / 2.0);

        // Moitié supérieure
        halfE = p - halfF;
    }
        
    // Encodage d'un nombre en 7 caractères
    private static String encodeSlots(int n) {
        // Partage du nombre en quatre parts
        halve(n);

        splitPair(halfE, halfF);
                
        // Dispersion aléatoire de chaque part
        keyX = randomizeValue(slotI);
        keyY = randomizeValue(slotJ);
        keyZ = randomizeValue(slotK);
        keyA = randomizeValue(slotL);
        
        blockA = encodeIntDigits(keyX);
        blockB = encodeIntDigits(keyY);
        blockC = encodeIntDigits(keyZ);
        blockD = encodeIntDigits(keyA);

        buffer = encodeLongValue(blockA + blockC + blockB + blockD);
        
        return buffer;
    }
    
    private static int parseTriplet(String synk) {
        // Isolation individualisée des 3 chiffres de la triplette
        halfE = Integer.valueOf(synk.substring(0, 1));
        halfF = Integer.valueOf(synk.substring(1, 2));
        halfG = Integer.valueOf(synk.substring(2, 3));
                
        // Retrait des décalages individuels
        halfE = halfE - shiftA;
        if (halfE < 0) {
            halfE = halfE + 10;
        }

        halfF = halfF - shiftB;
        if (halfF < 0) {
            halfF = halfF + 10;
        }

        halfG = halfG - shiftC;
        if (halfG < 0) {
            halfG = halfG + 10;
        }

        halfE = halfE % 10;
        halfF = halfF % 10;
        halfG = halfG % 10;
        
        workBuffer = String.valueOf(halfE) + String.valueOf(halfF) + String.valueOf(halfG);
 
        scratchInt = Integer.valueOf(workBuffer);

        return scratchInt;
    }

    private static int modulus(int n) {
        return n % modulus;
    }
    
    private static int sumSlots() {
        // Somme des quatre parts
        sumB = slotI + slotJ + slotK + slotL;

        return sumB;
    }
    
    // Décodage d'un nombre depuis 7 caractères
    private static int checksumOf(String s) {
        String digits = normalizeSeven(s);

        // Décodage des 4 triplettes
        keyX = parseTriplet(digits.substring(0, 3));

        keyY = parseTriplet(digits.substring(3, 6));

        keyZ = parseTriplet(digits.substring(6, 9));

        keyA = parseTriplet(digits.substring(9, 12));

        slotI = modulus(keyX);

        slotJ = modulus(keyY);

        slotK = modulus(keyZ);

        slotL = modulus(keyA);

        // Somme des quatre parts
        sumB = sumSlots();
        
        return sumB;
    }

    // Translation du Message
    private static void sendMessage(String msg, boolean isLocal) {
        try {
            text = msg;
                        
            if (isLocal) {
                url = new URL("http://localhost/projet/php/projetPhp/gen/crypto/local/crypto66v1001.php?message=" + text);
            }
            else {
                url = new URL("http://www.licence-server.example/licence/crypto66v1001.php?message=" + text);
            }

            connection = url.openConnection();

            remoteBody = readStream(connection.getInputStream());
            
            if (verbose) {
                System.out.println(remoteBody);
            }

            message = remoteBody;
        } catch (Exception ex) {
            Logger.getLogger(Crypto66v1001.class.getName()).log(Level.SEVERE, null, ex);
        }        
    }
    
    // Aller-retour complet d'un message (affichage optionnel, serveur local ou distant)
    private static boolean roundTrip(boolean verbose, boolean isLocal) {
        // Initialisation des paramètres
        Crypto66v1001.verbose = verbose;

        initFormatters();
        buildAlphabet();

        // Affichage du Message
        if (Crypto66v1001.verbose) System.out.println("MESSAGE :");

        // Message composé des caracteres imprimables
        composeMessage(collectPrintable(), encodedVersion);

        // Affichage du Message
        if (Crypto66v1001.verbose) System.out.println("EMISSION :");

        encodeMessage(checkValue, prefix, payload);

        // Affichage du Message
        if (Crypto66v1001.verbose) System.out.println("RECEPTION :");

        // Translation du Message
        sendMessage(message, isLocal);

        return decodeAndCheck(message);
    }
    
    // Boucle des messages
    private static void stressTest() {
        for (int i = 1; i < 100; i++) {
            if (!roundTrip(false, true)) {
                System.out.println("KO sur " + i);
                
                return;
            }
        }
        
        System.out.println("OK !");
    }

    private static void runSample() {
        // Initialisations
        initFormatters();        
        buildAlphabet();

        message = "..6-tTPo.t4XgUCs7b4YIGn.adev3IKuB0QrX.T.V.W.D.";

        decodeAndCheck("..6-tTPo.t4XgUCs7b4YIGn.adev3IKuB0QrX.T.V.W.D.");

    }
    
    public static void main(String argv[]) {
        roundTrip(true, false);
    }
}
