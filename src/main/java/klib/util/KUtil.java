package klib.util;

public class KUtil {

    /**
     * Two lowercase hex digits a byte, the form CryptText.hexToBytes reads back.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }

        return hex.toString();
    }
}
