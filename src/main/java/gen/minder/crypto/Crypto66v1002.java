/*
 * Encrypts a message into a 66-symbol alphabet, sends it to an HTTP endpoint and decrypts the
 * reply to confirm the same message comes back. The cipher text interleaves a 7-symbol header,
 * which encodes a random digit 0–9 under key 33, with 4 symbols of version numbers. The body
 * follows at 5 symbols per character, under keys derived from that digit and the version value,
 * and two self-inverse permutations then reorder the whole string. Decryption undoes the
 * permutations, decodes the header first and rebuilds the keys from it. Methods share static
 * fields as working storage, so key must be set before each step and calls must not overlap.
 */
package gen.minder.crypto;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Random;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Before any encoding, initFormatters and then initSymbolTable must run, as each entry point does.
 * Values left in buffer, scratch, count, loopIndex and the indexN and groupN fields are valid only
 * until the next call that reuses them.
 */
public class Crypto66v1002 {
    
    /**
     * Parsed by normalizeVersion as 'v' followed by four dot-separated integers; its result feeds
     * serverVersion and sum, which drive the version and body keys.
     */
    private static String version="v1.0.0.2";
    
    private static String buffer="" ;
    /**
     * Plaintext built by buildAndVerify as offset digit, version string and message; verifyMessage
     * compares its decoded result against this from the second character on, and skips the
     * comparison while it is empty.
     */
    private static String response="" ;
    /**
     * Current cipher text: the output of encryptMessage, then the server reply, then the
     * intermediate strings inside verifyMessage.
     */
    private static String payload="" ;
    private static String decoded="" ;
    private static String text="" ;
    
    private static String lastEncoded;
    private static String lastDecoded;
    
    private static String pending;
    
    private static String part1="" ;
    private static String part2="" ;
    private static String part3="" ;
    private static String part4="" ;
    
    private static int checkDigit=0 ;
    private static int number=0 ;
    
    /**
     * Shift added to every alphabet index on encoding and subtracted on decoding. Each encoder or
     * decoder reads it, so callers set it first: 33 for the offset header, a value from 1 to 65
     * for the version and body.
     */
    private static int key=0 ;
    private static String digits ;
    private static int code=0 ;
    private static int sum=0 ;
    private static int total=0 ;
    private static long bigValue=0 ;
    private static int seed ;
    private static int width ;
    
    private static int group1=0 ;
    private static int group2=0 ;
    private static int group3=0 ;
    private static int group4=0 ;
    
    private static int checksum=0 ;
    
    private static int input=0 ;
    private static int expected=0 ;
    
    private static int first=0 ;
    private static int second=0 ;
    private static int third=0 ;
    
    private static int offset ;
    
    private static int index1=0 ;
    private static int index2=0 ;
    private static int index3=0 ;
    private static int index4=0 ;
    private static int index5=0 ;
    private static int index6=0 ;
    private static int index7=0 ;
    
    private static int shift ;
    private static String scratch="" ;
    private static String spare ;
    private static String lastSum ;
    
    /**
     * Created in initFormatters; randomOffset and randomDigit throw a NullPointerException if
     * called before that.
     */
    private static Random random=null ;
    
    /**
     * integerFormat pads character codes to 3 digits and nineDigitFormat pads decodeFive results
     * to 9 digits; all three are built in initFormatters.
     */
    private static NumberFormat integerFormat=null ;
    private static NumberFormat sixDigitFormat=null ;
    private static NumberFormat nineDigitFormat=null ;
    
    /**
     * Random digit 0–9 chosen in buildAndVerify; it leads the plaintext and selects the version
     * and body keys.
     */
    private static int cipherOffset=0 ;
    /**
     * headPart is the 7-symbol encoding of cipherOffset, tailPart the 4-symbol version and
     * middlePart the encoded body; encryptMessage interleaves them and verifyMessage splits them
     * back out.
     */
    private static String headPart="" ;
    private static String tailPart="" ;
    private static String middlePart="" ;
    private static String suffix="" ;
    private static String prefix="" ;
    
    private static final int DECIMAL_BASE = 10;
    private static final int ALPHABET_SIZE = 66;                // taille de l'alphabet
    private static final int RADIX = 6;                         // base utilisée pour la représentation de la version
    private static final int CHAR_LIMIT = 256;                  // limite supérieure de la plage de caractères parcourue
    /**
     * Nine is both the number of decimal digits per encoded character and the number of base-6
     * digits normalizeVersion fills.
     */
    private static final int BLOCK_SIZE = 9;
    /**
     * Powers of the alphabet size, 66^2 through 66^6, used to split decimal numbers into base-66
     * digits.
     */
    private static final int SQUARE_RADIX = 4356;
    private static final int CUBE_RADIX = 287496;
    private static final long RADIX_POW4 = 18974736L;
    private static final long RADIX_POW5 = 1252332576L;
    private static final long RADIX_POW6 = 82653950016L;
    /**
     * Key for the offset header in runCheckDigit; encryptMessage and verifyMessage use the literal
     * 33 instead.
     */
    private static final int HALF_ALPHABET = 33;
    /**
     * radixPowers[i] is 66^i for i from 0 to 6; the base-66 readers weight the i-th symbol of a
     * group by it, least significant symbol first.
     */
    private static final long[] radixPowers = {1L, ALPHABET_SIZE, SQUARE_RADIX,
            CUBE_RADIX, RADIX_POW4, RADIX_POW5, RADIX_POW6};
       
    private static int pad ;
    private static int position=0 ;
    
    /**
     * Every code made by randomizeCode has its embedded digit as its remainder by this modulus;
     * digits 0 to 9 are below 17, so the remainder recovers them exactly.
     */
    private static int modulus=17 ;
    /**
     * Per-position shifts that shiftDigits adds to the hundreds, tens and units digits and
     * decodeGroup removes, each modulo 10.
     */
    private static int offsetA=3 ;
    private static int offsetB=5 ;
    private static int offsetC=7 ;
    
    /**
     * symbols maps an alphabet index 0–65 to its one-character string, and symbolIndex maps a
     * character code below 256 back to that index. Both are allocated empty in initFormatters and
     * filled by initSymbolTable; digitBuffer holds the nine base-6 digits of normalizeVersion.
     */
    private static String[] symbols=null ;
    private static int[] digitBuffer=null ;
    private static int[] symbolIndex=null ;
    
    private static String lastKey ;
    private static String serverVersion="" ;
    private static int loopIndex=0 ;
    private static int count=0 ;
    private static int length=0 ;
    private static char currentChar='\0' ;
    private static String accumulator="";
    private static char lastChar='\0' ;
    private static String tempPart="" ;
    
    private static String encodedCheck="" ;
    private static String decodedCheck="" ;
    private static boolean flagA;
    
    /**
     * When true, intermediate strings and verdicts are printed; roundTrip sets it from its first
     * argument.
     */
    private static boolean verbose=true ;
    
    private static URL requestUrl=null ; 
    private static URLConnection connection=null ;
    
    private static String serverResponse="" ;
    
    /**
     * Reads the whole stream into one string: the \A delimiter matches only at the start of input,
     * so next() returns everything, and an empty stream gives "". Closing the Scanner also closes
     * the stream.
     */
    private static String readStream (InputStream stream) {
        try (Scanner tempScanner = new Scanner(stream).useDelimiter("\\A")) {
            return tempScanner.hasNext() ? tempScanner.next() : "";
        }
    }
    
    /**
     * Sends the 66 alphabet characters in ascending code order to the local endpoint as the
     * message parameter, and prints OK when the reply equals what was sent. Any exception, such as
     * a failed connection, is logged and no verdict is printed.
     */
    private static void checkRoundTrip () {

        try {

            count=0 ;

            buffer="" ;

            for (currentChar = '\0' ; currentChar < CHAR_LIMIT ; currentChar++) {

                loopIndex=currentChar;

                // Same set as initSymbolTable and isSafeUrlChar: '*', '-', '.', '_', the ten
                // digits, and upper- and lower-case letters, 66 characters in all.
                if (loopIndex==42
                ||loopIndex==45
                ||loopIndex==46
                ||loopIndex==95
                ||loopIndex>47&&loopIndex<58
                ||loopIndex>64&&loopIndex<91
                ||loopIndex>96&&loopIndex<123) {

                    code=(count+33)%66;

                    buffer=buffer+Character.toString(currentChar);

                    count++;

                }

            }

            text=buffer;

            System.out.println(text);

            // The text goes into the query unescaped; every character in it is one that
            // java.net.URLEncoder would leave unchanged.
            URL url=new URL ("http://localhost/projet/php/projetPhp/gen/crypto/local/crypto66v1002.php?message="+text) ; 
            connection = url.openConnection();
            response=readStream(connection.getInputStream());
            
            System.out.println (response) ;

            if (text.equals(response)) {System.out.println ("OK !");}else{System.out.println ("KO !");}             

        }catch (Exception ex) {Logger.getLogger(Crypto66v1002.class.getName()).log(Level.SEVERE, null, ex);}
       
    }
    
    /**
     * initFormatters allocates fresh symbols and symbolIndex arrays, so initSymbolTable must
     * follow it; in the reverse order the filled tables would be replaced by empty ones.
     */
    private static void initTables(){
        
        initFormatters ();
        
        initSymbolTable () ;
        
    }
    
    private static String normalizeVersion (String v) {

        // Digits are written from index 8 downward: A takes 8 and 7, B 6 and 5, C 4 and 3, D 2, 1
        // and 0, so A is the most significant.
        position=BLOCK_SIZE;
        total=0;
        
        // Each number is read from the text after the previous dot; with fewer than three dots
        // indexOf returns -1 and substring throws.
        first=v.indexOf(".");
        index1=Integer.valueOf(v.substring (1,first));
        
        // index1/RADIX and index1%RADIX are the two base-6 digits of A.
        position--;digitBuffer[position]=index1/RADIX;
        position--;digitBuffer[position]=index1%RADIX;
        
        second=v.substring(first+1).indexOf(".") ;
        index2=Integer.valueOf(v.substring (first+1).substring (0,second));
        
        position--;digitBuffer[position]=index2/RADIX;
        position--;digitBuffer[position]=index2%RADIX;
        
        third=v.substring (first+1).substring (second+1).indexOf(".") ;
        index3=Integer.valueOf (v.substring (first+1).substring (second+1).substring (0,third)) ;
        
        position--;digitBuffer[position]=index3/RADIX;
        position--;digitBuffer[position]=index3%RADIX;
        
        index4=Integer.valueOf (v.substring (first+1).substring (second+1).substring (third+1)) ;
        
        // D gets three base-6 digits: its 36s digit first, then the remainder split into 6s and
        // units.
        position--;digitBuffer[position]=index4/36;
        index4=index4-digitBuffer[position]*RADIX*RADIX;
        position--;digitBuffer[position]=index4/RADIX;
        position--;digitBuffer[position]=index4%RADIX;
        
        // position now holds the place value 6^count while the digits are summed from least
        // significant up.
        position=1;
        count=0;
    
        while (count<BLOCK_SIZE) {
            
            // A part too large for its slots leaves a digit of 6 or more: A, B and C must be below
            // 36 and D below 216.
            if (digitBuffer[count]>=RADIX) {return "";}
            
            total=total+digitBuffer[count]*position;
            
            position=position*6 ;
            
            count++;
            
        }
        
        sum = total ;
        
        v="v";
        
        code=0;
        
        // Rewrites the value as four base-66 digits, most significant first and separated by dots;
        // code re-adds them for the comparison with sum.
        count=3 ;
    
        while (count>=0) {
            
            digitBuffer[count]=(int) Math.floor(total/radixPowers[count]);
            
            total=(int) (total-(int)digitBuffer[count]*radixPowers[count]);

            if (count<3) {v=v+".";}
            
            code=(int) (code+digitBuffer[count]*radixPowers[count]);
            
            v=v+digitBuffer[count];
            
            count--;

        }
        
        if (sum!=code) {v="";}
        
        return v;
        
    }

    private static void buildAndVerify (String d,String v) {

        if (v.isEmpty()) {System.out.println("Erreur : version Crypto IBT incorrecte !");System.exit(0);}
        
        cipherOffset=randomDigit () ;
        
        prefix=v;

        suffix=d;

        response=cipherOffset+prefix+suffix;

        if (verbose) {System.out.println(response);}

        if (!isValidText (response)) {System.out.println("Message invalide !");return;}
        
    }
    
    /**
     * Encrypts offset n, version p and message s into payload. The header is the 7-symbol offset
     * code, the version becomes 4 symbols under key 1 + ((2+n)^4 mod 65), and the body is encoded
     * under key 1 + ((2+n)·sum mod 65). For n=0 and sum 279938 these keys are 17 and 32.
     */
    private static void encryptMessage (int n,String p,String s) {
        
        // The header is encoded under the fixed key 33 because the receiver must decode it before
        // it knows the offset that selects the other keys.
        key=33;
        cipherOffset=n;
        prefix=p;
        suffix=s;
        expected=checkDigitOf(headPart=encodeChecked (cipherOffset));
            
        // The cast binds to the power before the remainder: for offset 3, 625 mod 65 = 40, so key
        // is 41, and the range is 1 to 65.
        key=1+(int) Math.pow ((2+cipherOffset),4)%65;
        
        first=prefix.indexOf(".");
        index1=Integer.valueOf(prefix.substring (1,first));
        
        index1 = (index1+key)%ALPHABET_SIZE;
        
        second=prefix.substring(first+1).indexOf(".") ;
        index2=Integer.valueOf(prefix.substring (first+1).substring (0,second));
        
        index2 = (index2+key)%ALPHABET_SIZE;
        
        third=prefix.substring (first+1).substring (second+1).indexOf(".") ;
        index3=Integer.valueOf (prefix.substring (first+1).substring (second+1).substring (0,third)) ;
        
        index3 = (index3+key)%ALPHABET_SIZE;
        
        index4=Integer.valueOf (prefix.substring (first+1).substring (second+1).substring (third+1)) ;
        
        index4 = (index4+key)%ALPHABET_SIZE;
        
        scratch = symbols[index4]+symbols[index3]+symbols[index2]+symbols[index1];
        
        tailPart = scratch;
        
        encodeToDigits (scratch);
        
        text = suffix;
        
        // Precedence makes this 1 + (((2 + offset) · sum) mod 65); with sum 279938 and offset 0,
        // 559876 mod 65 = 31, so key is 32.
        key=1+(2+cipherOffset)*sum%65;
        
        middlePart = encodeText(suffix);

        decodeText (middlePart);

        // entrelacement de l'en-tête et de la version, puis corps du message
        text=payload=headPart.substring (0,1)+tailPart.substring (0,1)+headPart.substring (1,2)+tailPart.substring (1,2)+headPart.substring (2,3)+tailPart.substring (2,3)+headPart.substring (3,4)+tailPart.substring (3,4)+headPart.substring (4,5)+middlePart+headPart.substring (5,7);

        // The payload now has header symbols 0–4 alternating with the four version symbols in its
        // first 9 characters, then the body, then header symbols 5 and 6; verifyMessage relies on
        // exactly these positions.
        buffer="";
        accumulator="";
        tempPart="";
        
        loopIndex=0;
            
        // permutation des caractères spéciaux
        while (loopIndex < payload.length()) {
            
            // Each special character ends a run, and the swapped character plus that run are
            // pushed to the front of tempPart, so runs come out in reverse order. "ab.cd-ef"
            // becomes "ef_cd*ab", and a second pass restores "ab.cd-ef", which is how
            // verifyMessage undoes it.
            buffer=payload.substring (loopIndex,loopIndex+1);
            
            if (buffer.equals ("*")||buffer.equals (".")||buffer.equals ("-")||buffer.equals ("_")) {
                tempPart=swapSpecialChar (buffer)+accumulator+tempPart;
                accumulator="";
            }else{
                accumulator=accumulator+buffer;
            }
            
            loopIndex++;
            
        }
        
        // Whatever follows the last special character leads the result.
        text = payload = accumulator + tempPart;
       
        buffer = "";
        accumulator = "";
        tempPart = "";
        
        loopIndex=0;
        
        // permutation et décalage des chiffres
        while (loopIndex < payload.length()) {
            
            // Same run reversal with digits as separators, each digit d replaced by (d+5) mod 10:
            // "a1b2c" becomes "c7b6a", and a second pass restores it. Both passes map alphabet
            // characters to alphabet characters, so the payload stays within the 66 symbols.
            buffer=payload.substring (loopIndex,loopIndex+1);
            total=buffer.charAt(0);
            
            if (total>=48&&total<=57) {
                total=Integer.valueOf(buffer);
                total=(total+5)%10;
                tempPart=String.valueOf(total)+accumulator+tempPart;
                accumulator="";
            }else{
                accumulator=accumulator+buffer;
            }
            
            loopIndex++;
            
        }
        
        payload = accumulator+tempPart;
        
        if (verbose) {System.out.println(payload);}
        

    }
    
    /**
     * Decrypts d and checks it against response. It splits header, version and body at the
     * positions encryptMessage used, recovers the offset from the header under key 33, and
     * rebuilds the other two keys from that offset and sum. Returns false only when response is
     * non-empty and differs from the result after the first character. A payload shorter than 11
     * characters makes substring throw.
     */
    private static boolean verifyMessage (String d) {

        buffer="";
        accumulator="";
        tempPart="";
        
        payload=d;
        
        loopIndex=0;
        
        // The digit pass runs first because encryptMessage applied it last; each pass is its own
        // inverse.
        while (loopIndex < payload.length()) {
            
            buffer=payload.substring (loopIndex,loopIndex+1);
            total=buffer.charAt(0);
            
            if (total>=48&&total<=57) {
                total=Integer.valueOf(buffer);
                total=(total+5)%10;
                tempPart=String.valueOf(total)+accumulator+tempPart;
                accumulator="";
            }else{
                accumulator=accumulator+buffer;
            }
            
            loopIndex++;
            
        }
        
        payload = accumulator+tempPart;
        
        buffer="";
        accumulator="";
        tempPart="";
        
        loopIndex=0;
            
        // Then the special-character pass undoes the first permutation.
        while (loopIndex < payload.length()) {
            
            buffer=payload.substring (loopIndex,loopIndex+1);
            
            if (buffer.equals ("*")||buffer.equals (".")||buffer.equals ("-")||buffer.equals ("_")) {
                tempPart=swapSpecialChar (buffer)+accumulator+tempPart;
                accumulator="";
            }else{
                accumulator=accumulator+buffer;
            }
            
            loopIndex++;
            
        }
        
        payload = accumulator + tempPart;
        
        // Header symbols sit at even positions 0–8 plus the last two characters, version symbols
        // at odd positions 1–7, and the body lies between.
        headPart=payload.substring (0,1)+payload.substring (2,3)+payload.substring (4,5)+payload.substring (6,7)+payload.substring (8,9)+payload.substring (payload.length()-2,payload.length());
            
        tailPart=payload.substring (1,2)+payload.substring (3,4)+payload.substring (5,6)+payload.substring (7,8);
        
        middlePart=payload.substring (9,payload.length()-2);
        
        key=33;
        
        // checkDigitOf sums the four pieces encodeChecked split the digit into, which gives back
        // the offset.
        cipherOffset=checkDigitOf (headPart);
        
        key=1+(int) Math.pow ((2+cipherOffset),4)%65;
        
        // encodeToDigits reverses the symbol order and subtracts the key, rebuilding the dotted
        // version string.
        prefix = encodeToDigits(tailPart);   
        
        key=1+(2+cipherOffset)*sum%65;
        
        suffix = decodeText (middlePart);
        
        // Rebuilt in the same shape as response: offset digit, version string, message.
        decoded=cipherOffset+prefix+suffix;

        if (verbose) {System.out.println("MESSAGE :");System.out.println(decoded);}

        if (!response.isEmpty()) {

            // The leading offset digit is left out, so a reply built with a different random
            // offset can still match.
            if (!decoded.substring(1).equals(response.substring(1))) {
                if (verbose) {System.out.println("<> KO");}

                return false;
            }else{
               if (verbose) {System.out.println("== OK");}

                return true;
            }
            

        }
        
        return true;
        
    }
    
    /**
     * Runs one local encrypt-then-decrypt of "Bonjour" with no network; verifyMessage compares
     * against the plaintext buildAndVerify left in response.
     */
    private static void runEncryptDemo () {
        
        initFormatters ();
        
        initSymbolTable () ;
        
        buildAndVerify ("Bonjour",serverVersion);
        
        encryptMessage (cipherOffset,prefix,suffix) ;
        
        verifyMessage (payload);
    
    }
    
    /**
     * Swaps '-' with '_' and '*' with '.'; applied twice it returns the input, which both
     * permutation passes depend on. Other strings pass through unchanged.
     */
    private static String swapSpecialChar (String s) {
        
        if (s.equals("-")) {return "_";}
        if (s.equals("_")) {return "-";}
        if (s.equals("*")) {return ".";}
        if (s.equals(".")) {return "*";}

        return s;
        
    }
    
    /**
     * Maps the four numbers of a dotted version string to four symbols, each shifted by key modulo
     * 66 and written last number first; encodeToDigits undoes it under the same key. Throws if the
     * string has fewer than three dots.
     */
    private static String mapDigitsToSymbols (String v) {
        
        first=v.indexOf(".");
        index1=Integer.valueOf(v.substring (1,first));
        
        index1 = (index1+key)%ALPHABET_SIZE;
        
        second=v.substring(first+1).indexOf(".") ;
        index2=Integer.valueOf(v.substring (first+1).substring (0,second));
        
        index2 = (index2+key)%ALPHABET_SIZE;
        
        third=v.substring (first+1).substring (second+1).indexOf(".") ;
        index3=Integer.valueOf (v.substring (first+1).substring (second+1).substring (0,third)) ;
        
        index3 = (index3+key)%ALPHABET_SIZE;
        
        index4=Integer.valueOf (v.substring (first+1).substring (second+1).substring (third+1)) ;
        
        index4 = (index4+key)%ALPHABET_SIZE;
        
        scratch = symbols[index4]+symbols[index3]+symbols[index2]+symbols[index1];
        
        return scratch;
        
    }
    
    private static String encodeToDigits (String c) {
        
        scratch="";
        
        length=c.length();

        loopIndex=0;

        while (loopIndex < length) {

            lastChar = c.charAt(loopIndex); 
            
            currentChar=lastChar;
            
            if (!isSafeUrlChar(currentChar)) {return "";}

            code=(int) (symbolIndex[currentChar])-key;

            if (code<0) {code=code+66;}
            
            if (!scratch.isEmpty()) {scratch="."+scratch;}
            
            scratch=code+scratch;

            loopIndex++;

        }
        
        return "v"+scratch;
        
    }
    
    /**
     * Encodes the 190 printable Latin characters below 256 as a body and decodes them again under
     * a key derived from a random digit, printing OK when the text survives unchanged.
     */
    private static void runDecryptDemo () {

        initFormatters ();

        initSymbolTable();

        number=randomDigit();

        encodeChecked(number) ;

        key=1+(int) Math.pow ((2+number),4)%65;

        buffer = buildPrintable () ;

        System.out.println(buffer);

        text=buffer;

        encodedCheck = encodeText(buffer);

        System.out.println(encodedCheck);

        decodedCheck = decodeText(encodedCheck);

        if (!text.equals(decodedCheck)) {System.out.println("KO !");return;}

        System.out.println("OK !");


    }
    
    /**
     * Besides the formatters, this creates the random generator, allocates empty symbol and index
     * tables, and recomputes serverVersion and sum. normalizeVersion writes into digitBuffer, so
     * the allocation must come first.
     */
    private static void initFormatters () {
        
        // Grouping is off and there are no fraction digits, so each number prints as plain
        // zero-padded digits, e.g. 66 as "066".
        integerFormat=NumberFormat.getNumberInstance();
        integerFormat.setMinimumIntegerDigits(3);
        integerFormat.setMaximumFractionDigits(0);
        integerFormat.setGroupingUsed(false);

        sixDigitFormat=NumberFormat.getNumberInstance();
        sixDigitFormat.setMinimumIntegerDigits(6);
        sixDigitFormat.setMaximumFractionDigits(0);
        sixDigitFormat.setGroupingUsed(false);

        nineDigitFormat=NumberFormat.getNumberInstance();
        nineDigitFormat.setMinimumIntegerDigits(9);
        nineDigitFormat.setMaximumFractionDigits(0);
        nineDigitFormat.setGroupingUsed(false);
        
        random=new Random () ;
        
        symbols = new String [66] ;
        digitBuffer =  new int[9] ;
        symbolIndex=new int[256] ;
        
        serverVersion = normalizeVersion (version);
        
    }
    
    /**
     * Rejects codes below 32 and from 127 through 160, the DEL and C1 control range; every code
     * from 161 up is accepted, including those above 255.
     */
    private static boolean isPrintableLatin (int c) {// c entre 32 et 255 caractère imprimable
        if (c < 32) return false;   
        if (c < 127) return true;   
        if (c < 161) return false;  
        return true;                
    }
    
    private static boolean isAsciiPrintable (int c) { // c entre 32 et 126 sans accent
        if (c < 32) return false;   
        if (c < 127) return true;   
        return false;                
    }
    
    /**
     * True when every character passes isPrintableLatin; an empty string counts as valid.
     */
    private static boolean isValidText (String c) {
        
        length=c.length();
        
        loopIndex=0;
        
        while (loopIndex<length) {
            
            currentChar=c.charAt(loopIndex);
            lastChar=currentChar;

            if (!isPrintableLatin(currentChar)) {return false;}

            loopIndex++;
            
        }
        
        return true;
    
    }
    
    /**
     * Turns each character into its 3-digit decimal code, expands that to 9 digits with
     * encodeTriple and prepends it, so blocks end up in reverse character order. decodeBlocks then
     * writes each 9-digit block as 5 symbols and reverses the block order back, so each character
     * costs 5 symbols. Returns "" on a character rejected by isPrintableLatin.
     */
    private static String encodeText(String c) {
        
        buffer = "";
        
        length=c.length();

        loopIndex=0;

        while (loopIndex < length) {

            lastChar = c.charAt(loopIndex); 
            
            currentChar=lastChar;
            
            if (!isPrintableLatin(currentChar)) {return "";}
            
            // The char widens to a number here, so 'B' formats as "066".
            tempPart = encodeTriple(integerFormat.format(currentChar));
            
            buffer = tempPart + buffer;

            loopIndex++;

        }
        
        return decodeBlocks(buffer);
        
    }
    
    /**
     * Reverses encodeText. splitIntoFives turns each 5-symbol group back into a 9-digit block,
     * reversing block order, and each 9-digit block then becomes one character via decodeBlock,
     * prepended so the original order returns. Returns "" when the symbol count is not a multiple
     * of 5.
     */
    private static String decodeText(String r) {

        r=splitIntoFives(r) ;

        // splitIntoFives left its result in buffer too, so buffer is cleared before reuse while r
        // keeps its own reference.
        buffer = "";

        while (!r.isEmpty()) {

            if (r.length()<BLOCK_SIZE) {return "";}

            scratch = r.substring(0,BLOCK_SIZE);

            r=r.substring(BLOCK_SIZE);

            buffer = decodeBlock(scratch)+buffer;

        }

        return buffer;
     
    }
    
    /**
     * Hides each of the three decimal digits inside a random 3-digit code whose remainder by 17
     * equals it, then shifts the code's digits, giving 9 digits in total. n must have at least
     * three digits.
     */
    private static String encodeTriple (String n) {
        
        index1=Integer.valueOf(n.substring(0,1));
        index2=Integer.valueOf(n.substring(1,2));
        index3=Integer.valueOf(n.substring(2,3));
        
        group1 = randomizeCode(index1);
        group2 = randomizeCode(index2);
        group3 = randomizeCode(index3);
        
        part1=shiftDigits(group1);
        part2=shiftDigits(group2);
        part3=shiftDigits(group3);

        return part1+part2+part3;
        
    }

    /**
     * Undoes encodeTriple: each 3-digit group is unshifted and reduced modulo 17 to one decimal
     * digit, and the three digits are read as one character code. Groups unshifting to 221, 346
     * and 380 give 0, 6 and 6, so code 66 and 'B'.
     */
    private static String decodeBlock (String r) {

        group1=decodeGroup(r.substring(0,3));

        group2=decodeGroup(r.substring(3,6));

        group3=decodeGroup(r.substring(6,9));
        
        index1=group1%modulus;
        index2=group2%modulus;
        index3=group3%modulus;
        
        accumulator=String.valueOf(index1)+String.valueOf(index2)+String.valueOf(index3);
        
        code=Integer.valueOf(accumulator);
        
        lastChar=(char) code;
        
        return Character.toString (lastChar);

    }

    /**
     * Reads each 9-digit block as a number, splits it into five base-66 digits with 66^4 as the
     * top place, shifts each by key modulo 66 and writes them least significant first; each block
     * is prepended, reversing block order. A 9-digit value stays below 66^5 and its top digit
     * below 53, so five symbols suffice. Block 000000066 has digits 0,1,0,0,0 from the least
     * significant up.
     */
    private static String decodeBlocks (String r) {
        
        buffer = "";

        while (!r.isEmpty()) {

            if (r.length()<BLOCK_SIZE) {return "";}

            scratch = r.substring(0,BLOCK_SIZE);

            r=r.substring(BLOCK_SIZE);

            code=Integer.valueOf (scratch);
            
            index1 = (int) Math.floor(code / RADIX_POW4);
            code = (int) (code - index1 * RADIX_POW4);

            index2 = code / CUBE_RADIX;
            code -= index2 * CUBE_RADIX;

            index3 = code / SQUARE_RADIX;
            code -= index3 * SQUARE_RADIX;

            index4 = code / ALPHABET_SIZE;
            index5 = code - index4 * ALPHABET_SIZE;

            bigValue = index1 * RADIX_POW4 + index2 * CUBE_RADIX
                       + index3 * SQUARE_RADIX + index4 * ALPHABET_SIZE
                       + index5;

            index1 = (index1 + key) % ALPHABET_SIZE;
            index2 = (index2 + key) % ALPHABET_SIZE;
            index3 = (index3 + key) % ALPHABET_SIZE;
            index4 = (index4 + key) % ALPHABET_SIZE;
            index5 = (index5 + key) % ALPHABET_SIZE;

            buffer = symbols[index5] + symbols[index4] + symbols[index3]
                     + symbols[index2] + symbols[index1] + buffer;

        }
        
        return buffer;
        
    }

    /**
     * Cuts the symbol string into groups of 5 and turns each into a 9-digit block with decodeFive,
     * prepending each. Returns "" if the length is not a multiple of 5, so a truncated body
     * decodes to nothing.
     */
    private static String splitIntoFives (String r) {

        buffer = "";

        while (!r.isEmpty()) {

            if (r.length() < 5) {return "";}

            scratch = r.substring(0,5);

            r=r.substring(5);

            buffer = decodeFive(scratch)+buffer;

        }

        return buffer;
    }

    /**
     * Reads five symbols as a base-66 number, first symbol least significant, after subtracting
     * key from each index and wrapping into 0–65; the value is zero-padded to 9 digits. A
     * character below 256 that is outside the alphabet reads as index 0 before the shift.
     */
    private static String decodeFive (String f) {

        bigValue=0; 

        for (count=0;count<5;count++) {

            loopIndex=f.charAt(count);
            
            total=symbolIndex[loopIndex]-key;
            
            if (total<0) {total=total+66;}
            
            bigValue = total*radixPowers[count]+bigValue;

        }

        return nineDigitFormat.format(bigValue);

    }

    /**
     * Converts one 9-digit decimal string into 5 symbols exactly as one block of decodeBlocks
     * does: least significant digit first, each shifted by key.
     */
    private static String encodeNumber (String n) {

        code=Integer.valueOf(n);

        index1=(int) Math.floor (code/RADIX_POW4);
        code=(int) (code-index1*RADIX_POW4);

        index2=code/CUBE_RADIX; code=code-index2*CUBE_RADIX;
        index3=code/SQUARE_RADIX; code=code-index3*SQUARE_RADIX;
        index4=code/ALPHABET_SIZE;
        index5=code-index4*ALPHABET_SIZE;

        bigValue=index1*RADIX_POW4+index2*CUBE_RADIX+index3*SQUARE_RADIX+index4*ALPHABET_SIZE+index5;
        
        index1 = (index1+key)%66;
        index2 = (index2+key)%66;
        index3 = (index3+key)%66;
        index4 = (index4+key)%66;
        index5 = (index5+key)%66;

        return symbols[index5]+symbols[index4]+symbols[index3]+symbols[index2]+symbols[index1];

    }

    /**
     * Reads seven symbols as a base-66 number, least significant first, after removing key, and
     * zero-pads the decimal value to 12 digits. It inverts encodeLongDigits without the group
     * reordering that normalizeSeven adds.
     */
    private static String encodeSeven (String s) {

        bigValue=0;

        for (count=0;count<7;count++) {

            loopIndex=s.charAt(count);
            
            total=symbolIndex[loopIndex]-key;
            
            if (total<0) {total=total+66;}
            
            bigValue=total*radixPowers[count]+bigValue;

        }

        scratch=String.valueOf (bigValue);
        
        while (scratch.length()<12) {scratch="0"+scratch;}

        return scratch;

    }

    /**
     * Splits a decimal string of up to 12 digits into seven base-66 digits with the 66^6 place
     * first, shifts each by key modulo 66 and returns them least significant first. A 12-digit
     * value is below 66^7 and its top digit is at most 12, so nothing is lost.
     */
    private static String encodeLongDigits (String l) {

        index1=(int) Math.floor (Long.valueOf(l)/RADIX_POW6);
        bigValue=Long.valueOf(l)-index1*RADIX_POW6;

        index2=(int) Math.floor (bigValue/RADIX_POW5);
        bigValue=bigValue-index2*RADIX_POW5;

        index3=(int) Math.floor (bigValue/RADIX_POW4);
        bigValue=bigValue-index3*RADIX_POW4;
        
        index4=(int) Math.floor (bigValue/CUBE_RADIX);
        bigValue=bigValue-index4*CUBE_RADIX;
        
        index5=(int) Math.floor (bigValue/SQUARE_RADIX);
        bigValue=bigValue-index5*SQUARE_RADIX;
        
        index6=(int) Math.floor (bigValue/ALPHABET_SIZE);

        index7=(int) bigValue-index6*66;
        
        bigValue=index1*RADIX_POW6+index2*RADIX_POW5+index3*RADIX_POW4+index4*CUBE_RADIX+index5*SQUARE_RADIX+index6*ALPHABET_SIZE+index7;
        
        index1 = (index1+key)%66;
        index2 = (index2+key)%66;
        index3 = (index3+key)%66;
        index4 = (index4+key)%66;
        index5 = (index5+key)%66;
        index6 = (index6+key)%66;
        index7 = (index7+key)%66;

        return symbols[index7]+symbols[index6]+symbols[index5]+symbols[index4]+symbols[index3]+symbols[index2]+symbols[index1];

    }

    /**
     * Decodes a 7-symbol header back to its 12 digits as encodeSeven does, then swaps the middle
     * two 3-digit groups to undo the part1+part3+part2+part4 order of encodeChecked. Returns ""
     * unless the input has exactly 7 characters, and checkDigitOf then throws on substring.
     */
    private static String normalizeSeven (String c) {
        
        if (c.length() != 7) {return "";}

        String s = c ;

        bigValue=0;

        for (count=0;count<7;count++) {

            loopIndex=s.charAt(count);
            
            total=symbolIndex[loopIndex]-key;
            
            if (total<0) {total=total+66;}

            bigValue=total*radixPowers[count]+bigValue;

        }

        scratch=String.valueOf (bigValue);
        
        // Left-padding to 12 digits restores leading zeros lost in the number, so the four 3-digit
        // groups line up; a part can begin with 0 after shiftDigits.
        while (scratch.length()<12) {scratch="0"+scratch;}
        
        buffer=scratch;
        
        // Digits 3–5 came from part3 and digits 6–8 from part2, so they are put back in their
        // original order.
        part1=buffer.substring (0,3);
        part3=buffer.substring (3,6);
        part2=buffer.substring (6,9);
        part4=buffer.substring (9,12);

        buffer=part1+part2+part3+part4;


        return buffer;

    }
    
    /**
     * Prints each printable Latin character below 256 with its running index and its code.
     */
    private static void printCharTable () {
        
        /* affiche la table des caractères */
        
        count=0;

        for (currentChar = '\0' ; currentChar < CHAR_LIMIT ; currentChar++) {
            
            loopIndex=currentChar;
            
            if (!isPrintableLatin (loopIndex)) {continue;}
            
            System.out.println(count+" : "+loopIndex+" = "+Character.toString (currentChar));
            
            count++;
            
        }
        
    }
    
    private static void initSymbolTable () {
        
        /* crée l'alphabet de 66 symboles à partir des caractères autorisés sous la forme d'un tableau de String symbols
           et crée un tableau d'indices symbolIndex qui donne l'indice de chaque caractère dans l'alphabet
        */
       
        count=0;

        for (currentChar = '\0' ; currentChar < CHAR_LIMIT ; currentChar++) {
            
            loopIndex = currentChar;
            
            if (loopIndex==42
            ||loopIndex==45
            ||loopIndex==46
            ||loopIndex==95
            ||loopIndex>47&&loopIndex<58
            ||loopIndex>64&&loopIndex<91
            ||loopIndex>96&&loopIndex<123) {

                // The k-th allowed character in ascending code order gets index (k+33) mod 66, so
                // '*' (k=0) is 33, '0' is 36 and 'z' (k=65) is 32. Each of the 66 characters gets
                // a distinct index in 0–65.
                code=(count+33)%66;
                
                symbols[code]=Character.toString (currentChar);
                symbolIndex[loopIndex]=code;
                
                count++;
            
            }
                         
        }
        
    }

    private static String printableChars () {
        
        /* construit la chaîne des caractères ASCII imprimables */
        
        count=0;
        
        buffer = "";

        for (currentChar = '\0' ; currentChar < CHAR_LIMIT ; currentChar++) {
            
            loopIndex = currentChar;
            
            if (isAsciiPrintable(loopIndex)) {
                
                code=(count+33)%66;
                
                buffer=buffer+Character.toString (currentChar);
                
                count++;
            
            }
                         
        }
        
        return buffer;
        
    }
    
    /**
     * Returns the 190 printable Latin characters below 256 (32–126 and 161–255) in code order;
     * roundTrip repeats it eight times as its test message.
     */
    private static String buildPrintable() {
        
        count=0;
        
        buffer = "";

        for (currentChar = '\0' ; currentChar < CHAR_LIMIT ; currentChar++) {
            
            loopIndex = currentChar;
            
            if (!isPrintableLatin(loopIndex)) {continue;}

            code=(count+33)%66;
            
            buffer=buffer+Character.toString (currentChar);
                
            count++;
                         
        }
        
        return buffer;
        
    }
    
    /**
     * Returns the 66 alphabet characters in ascending code order, the same string checkRoundTrip
     * builds.
     */
    private static String buildSpecialChars () {
        
        count=0;
        
        buffer = "";

        for (currentChar = '\0' ; currentChar < CHAR_LIMIT ; currentChar++) {
            
             loopIndex = currentChar;
            
            if (loopIndex==42
            ||loopIndex==45
            ||loopIndex==46
            ||loopIndex==95
            ||loopIndex>47&&loopIndex<58
            ||loopIndex>64&&loopIndex<91
            ||loopIndex>96&&loopIndex<123) {

                code=(count+33)%66;

                buffer=buffer+Character.toString (currentChar);

                count++;
            
            }
                         
        }
        
        return buffer;
        
    }
    
    /**
     * True exactly for the 66 alphabet characters, which are also the characters
     * java.net.URLEncoder leaves unchanged.
     */
    private static boolean isSafeUrlChar (int code) {

        if (code==42
        ||code==45
        ||code==46
        ||code==95
        ||code>47&&code<58
        ||code>64&&code<91
        ||code>96&&code<123) {

            return true ;
        }

        return false ;
        
    }

    /**
     * Self-test of the offset header: encodes a random digit under key 33 and prints OK when
     * checkDigitOf returns the same digit.
     */
    private static void runCheckDigit () {
        
        initFormatters ();
        
        initSymbolTable () ;
        
        key=HALF_ALPHABET;
        
        input =  randomDigit ();
        
        if (input<0||input>9) {System.out.println("KO !");return;}
        
        System.out.println (input) ;
        
        text = encodeChecked (input);
        
        System.out.println (text) ;
        
        expected = checkDigitOf (text) ;
        
        System.out.println (expected) ;

        if (input!=expected) {System.out.println ("KO !");return;}
        
        System.out.println("OK !");
        
    }
    
    /**
     * Returns 2 to 8, so each digit of a code built by randomizeCode lies in 2–8.
     */
    private static int randomOffset() {
        return random.nextInt(7) + 2;
    }
    
    private static int randomDigit() {
        
        return random.nextInt(10);
        
    }
    
    /**
     * Adds 3, 5 and 7 to the hundreds, tens and units digits modulo 10, so 346 becomes 693. Only
     * the first three digits of n are used, and n must have at least three.
     */
    private static String shiftDigits (int n) {
        
        scratch=String.valueOf (n);
        
        first=Integer.valueOf(scratch.substring(0,1)).intValue();
        second=Integer.valueOf(scratch.substring(1,2)).intValue();
        third=Integer.valueOf(scratch.substring(2,3)).intValue();
        
        first=first+offsetA;
        second=second+offsetB;
        third=third+offsetC;
        
        first=first%10 ;
        second=second%10 ;
        third=third%10 ;
        
        scratch=String.valueOf(first)+String.valueOf(second)+String.valueOf(third);  
        
        return scratch;
        
    }
    
    /**
     * Builds a random code from three digits in 2–8 (222 to 888) and replaces its remainder by 17
     * with c. For 352, whose remainder is 12, the result is 352 − 12 + 6 = 346, and 346 mod 17 =
     * 6. For c from 0 to 9 the result lies in 221–893 and always has three digits.
     */
    private static int randomizeCode(int c) {
        
        code=randomOffset()*100+randomOffset()*10+randomOffset();
        
        checkDigit = code%modulus;
        
        code=code+c-checkDigit;
        
        return code;
        
    }

    /**
     * Halves a and then b, leaving the four pieces in index1–index4; the pieces sum to a + b.
     */
    private static void splitPair(int a, int b) {
        
        // sépare les deux entiers

        halve (a);
        index1=first;
        index2=second;

        halve (b);
        index3=first;
        index4=second;

    }

    /**
     * Splits a into second = floor(a/2) and first = the rest, so first + second = a; 7 gives 4 and
     * 3.
     */
    private static void halve (int a) {
        
        second=(int) Math.floor(a/2.0);
        first=a-second;
        
    }

    /**
     * Encodes a digit as 7 symbols. It is quartered with halve and splitPair (7 gives 2, 2, 2, 1),
     * each quarter is hidden in a random code and shifted, the middle groups are swapped, and the
     * 12 digits are written as base-66 symbols under the current key. The random codes make the
     * output differ on each call while checkDigitOf still returns the digit.
     */
    private static String encodeChecked (int cipher) {
    
        // utilisé dans la boucle principale d'émission
        
        halve (cipher);
        
        splitPair (first,second);
        
        group1=randomizeCode(index1);
        group2=randomizeCode(index2);
        group3=randomizeCode(index3);
        group4=randomizeCode(index4);
        
        part1=shiftDigits(group1);
        part2=shiftDigits(group2);
        part3=shiftDigits(group3);
        part4=shiftDigits(group4);

        // réorganisation

        buffer=part1+part3+part2+part4;
        
        return buffer = encodeLongDigits (buffer);
        
    }

    /**
     * Inverse of shiftDigits: subtracts 3, 5 and 7 from the three digits with wraparound, so "693"
     * returns 346. Expects at least three digit characters.
     */
    private static int decodeGroup (String s) {

        first=Integer.valueOf(s.substring(0,1));
        second=Integer.valueOf(s.substring(1,2));
        third=Integer.valueOf(s.substring(2,3));
        
        first=first-offsetA;
        second=second-offsetB;
        third=third-offsetC;
        
        // Adding 10 keeps a digit smaller than its offset in range: 3 − 7 becomes 6.
        if (first<0) {first=first+10;}
        if (second<0) {second=second+10;}
        if (third<0) {third=third+10;}
        
        first=first%10 ;
        second=second%10 ;
        third=third%10 ;
        
        scratch=String.valueOf(first)+String.valueOf(second)+String.valueOf(third);
        
        return Integer.valueOf(scratch);
        
    }
    
    /**
     * Remainder by modulus (17), which recovers the digit randomizeCode embedded.
     */
    private static int modAlphabet (int n) {
        
        return n % modulus;
        
    }
    
    /**
     * Adds the four recovered pieces; for a header made by encodeChecked this equals the original
     * digit.
     */
    private static int sumGroups () {
        
        checksum=index1+index2+(index3+index4);
        
        return checksum;
        
    }
    
    /**
     * Recovers the digit encoded by encodeChecked. normalizeSeven gives back the 12 digits in part
     * order, each 3-digit group is unshifted and reduced modulo 17, and the four pieces are
     * summed. key must equal the value used when encoding.
     */
    private static int checkDigitOf (String cipher) {

        String digitsText = normalizeSeven (cipher);

        group1=decodeGroup(digitsText.substring(0,3));
        group2=decodeGroup(digitsText.substring(3,6));
        group3=decodeGroup(digitsText.substring(6,9));
        
        group4=decodeGroup(digitsText.substring(9,12));

        index1=modAlphabet(group1);
        index2=modAlphabet(group2);
        index3=modAlphabet(group3);
        index4=modAlphabet(group4);

        checksum=sumGroups();

        return checksum;

    }

    /**
     * Sends t as the message parameter to the local endpoint when l is true, otherwise to the
     * remote one, and stores the reply in serverResponse and payload. On any exception the error
     * is logged and payload keeps its old value.
     */
    private static void fetchFromServer(String t, boolean l) {

        try {

            text=t;

            if (l) {
                requestUrl=new URL ("http://localhost/projet/php/projetPhp/gen/crypto/local/crypto66v1002.php?message="+text) ; 

            }else{
                requestUrl=new URL ("http://www.crypto-licence.example/licence/crypto66v1002.php?message="+text) ; 
            }

            connection = requestUrl.openConnection();
            connection.setRequestProperty ("Accept-Charset", StandardCharsets.UTF_8.name());
            serverResponse=readStream(connection.getInputStream());

            if (verbose) {System.out.println(serverResponse);}

            payload = serverResponse ;

        }catch (Exception ex) {Logger.getLogger(Crypto66v1002.class.getName()).log(Level.SEVERE, null, ex);}
        
    }

    /**
     * Encrypts eight copies of the printable characters with a fresh offset, sends the payload to
     * the endpoint chosen by l, takes the reply as the new payload, and returns whether
     * verifyMessage decodes it to the same plaintext. If the request fails, payload still holds
     * the local cipher text, and that is verified instead.
     */
    private static boolean roundTrip(boolean v,boolean l) {
        
        verbose=v;

        initFormatters ();
        
        initSymbolTable () ;
       
        if (verbose) {System.out.println("MESSAGE :");}
        
        String message = buildPrintable ();
        // Eight copies of 190 characters give a 1520-character message, about 7600 body symbols at
        // 5 symbols per character.
        message=message+message+message+message+message+message+message+message;
        
        buildAndVerify (message,serverVersion);
        
        if (verbose) {System.out.println("EMISSION :");}
        
        encryptMessage (cipherOffset,prefix,suffix);
        
        if (verbose) {System.out.println("RECEPTION :");}
        
        try {

            // The same request as fetchFromServer, done inline.
            text = payload ;
            if (l) {
                requestUrl=new URL ("http://localhost/projet/php/projetPhp/gen/crypto/local/crypto66v1002.php?message="+text) ; 
               
            }else{
                requestUrl=new URL ("http://www.crypto-licence.example/licence/crypto66v1002.php?message="+text) ; 
            }
            
            connection = requestUrl.openConnection();
            connection.setRequestProperty ("Accept-Charset", StandardCharsets.UTF_8.name());
            serverResponse=readStream(connection.getInputStream());

            if (verbose) {System.out.println(serverResponse);}

            payload = serverResponse ;

        }catch (Exception ex) {Logger.getLogger(Crypto66v1002.class.getName()).log(Level.SEVERE, null, ex);}
        
       
        return verifyMessage (payload)?true:false;
        
        
    }
    
    /**
     * Runs roundTrip 99 times against the local endpoint and then 99 times against the remote one,
     * quietly. The first failure prints its pass number, and the labelled break skips every later
     * test and success message.
     */
    private static void runLoopTests() {
        
        roundTripTest:
        {
            
            for (int i=1;i<100;i++) {
            
                if (!roundTrip(false,true)) {
                    System.out.println("KO en local boucle numéro "+i);
                    break roundTripTest;
                }
                
            }
            
            System.out.println("En local OK !");
                
            for (int i=1;i<100;i++) {
            
                if (!roundTrip(false,false)) {
                    System.out.println("KO sur serveur boucle numéro "+i);
                    break roundTripTest;
                }
                
            }
            
            System.out.println("Sur serveur OK !");
            
        }
        
    }
    
    /**
     * Decodes one fixed payload and prints the message; unless response was set earlier,
     * verifyMessage skips the comparison and returns true.
     */
    private static void runFixedTest() {
        
        initFormatters ();
        
        initSymbolTable () ;
        
        payload="..6-tTPo.t4XgUCs7b4YIGn.adev3IKuB0QrX.T.V.W.D.";
        
        verifyMessage ("..6-tTPo.t4XgUCs7b4YIGn.adev3IKuB0QrX.T.V.W.D.");
        
    }

    /**
     * Runs one verbose round trip against the remote endpoint.
     */
    public static void main(String[] args) {

        roundTrip(true,false);

    }
    
}
