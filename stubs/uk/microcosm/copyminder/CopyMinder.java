/*
 * Stand-in for the CopyMinder copy-protection service (a vendor licence service reached through a native
 * library, which can't be had here). It is not a rebuild: it holds only the members the program calls and
 * it always refuses, whatever it is asked: no licence, no expiry date, no credit, nothing stored.
 */
package uk.microcosm.copyminder;

public class CopyMinder {

    /** The error every call reports: no licence here. */
    public static final int NOT_LICENSED = 1;

    public static void checkProtectionAlg1(int mode, int[] features) {
    }

    public static int getLastError() {
        return NOT_LICENSED;
    }

    public static long getExpiryDate() {
        return -1;
    }

    public static String getProductKey() {
        return "";
    }

    public static int getFeatures() {
        return 0;
    }

    public static int getWebExecsLeft() {
        return 0;
    }

    public static int getLocalExecsLeft() {
        return 0;
    }

    /** Reads nothing: no licence sector here. */
    public static int sdaRead(byte[] buffer, int offset, int length, int sector) {
        return 0;
    }

    /** Writes nothing: no licence sector here. */
    public static int sdaWrite(byte[] buffer, int offset, int length, int sector) {
        return 0;
    }
}
