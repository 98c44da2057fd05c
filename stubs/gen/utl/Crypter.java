/*
 * Stand-in for the copy-protection kit's Crypter (its integrity check and the decoder of its protected
 * library files), which can't be had here. It decodes nothing and refuses: the integrity check fails.
 */
package gen.utl;

public class Crypter {

    public static boolean checkIntegrity() {
        return false;
    }

    /** Decodes nothing: the protected library files are not part of this program. */
    public static boolean decrypt(String protectedFile, String outputFile) {
        return false;
    }
}
