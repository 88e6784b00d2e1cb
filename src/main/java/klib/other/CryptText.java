/*
 * Encrypts and decrypts strings and byte arrays with a block cipher, using an IV and key held in
 * static fields, and hex-encodes the ciphertext of strings. The static init call must run before
 * any instance is built, because the constructor turns the current static bytes into its key and
 * IV specs. Later init calls replace the arrays, so existing instances keep their old specs. Each
 * call re-initialises the instance's one cipher with the same key and IV. Input is padded to a
 * 16-byte multiple (spaces for strings, zero bytes for arrays), and those pad bytes are stripped
 * after decryption.
 */
package klib.other;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import klib.util.KUtil;

public class CryptText {

    private static byte[] s_IvParam = "".getBytes();
    private static byte[] s_SecKey = "".getBytes();
    private IvParameterSpec m_IvSpec = null;
    private SecretKeySpec m_KeySpec = null;
    private Cipher m_Cipher = null;

    /**
     * Takes the bytes of both strings in the platform default charset. Only instances created
     * after this call use them.
     */
    public static void init(String ivParam, String secKey) {
        s_IvParam = ivParam.getBytes();
        s_SecKey = secKey.getBytes();
    }

    /**
     * If getInstance throws, the exception is only printed and m_Cipher stays null. Every later
     * encrypt or decrypt call then fails inside its own try block and returns null.
     */
    public CryptText() {
        m_IvSpec = new IvParameterSpec(s_IvParam);
        m_KeySpec = new SecretKeySpec(s_SecKey,  new String(new byte[]{'A','E','S'}));
        try {
            // AES in CBC mode with no padding of its own, which is why every input is padded to 16
            // bytes before doFinal.
            m_Cipher = Cipher.getInstance(new String(new byte[]{'A','E','S','/','C','B','C','/','N','o','P','a','d','d','i','n','g'}));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses pairs of hex digits into bytes. An odd trailing digit is ignored, so "0aF" gives the
     * single byte 0x0a, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String s) {
        if (s == null)
            return null;

        int length = s.length();
        if (length < 2)
            return null;

        byte[] results = new byte[length / 2];
        for (int i = 0; i < results.length; i++) {
            int index = 2 * i;
            results[i] = (byte) Integer.parseInt(s.substring(index, index + 2), 16);
        }

        return results;
    }

    /**
     * Appends spaces until the default-charset byte length is a multiple of 16. A length already
     * on a multiple still gets a full block, so 5 bytes get 11 spaces and 16 bytes get 16.
     */
    private static String padString(String source) {
        int paddingLen = 16 - source.getBytes().length % 16;
        for (int i = 0; i < paddingLen; ++i)
            source += " ";

        return source;
    }

    /**
     * Copies the input into a larger array whose new tail stays zero, so 20 bytes become 32 and 32
     * become 48.
     */
    private static byte[] padByte(byte[] source) {
        int paddingLen = 16 - source.length % 16;
        byte[] results = new byte[source.length + paddingLen];
        for (int i = 0; i < source.length; ++i)
            results[i] = source[i];
        for (int i = 0; i < paddingLen; ++i)
            results[source.length + i] = 0x00;

        return results;
    }
    /**
     * Returns null for null or empty input and for any cipher failure.
     */
    public String encrypt(String content) {
        if (content == null || content.length() == 0) {
            return null;
        }

        try {
            m_Cipher.init(Cipher.ENCRYPT_MODE, m_KeySpec, m_IvSpec);
            return KUtil.bytesToHex(m_Cipher.doFinal(padString(content).getBytes()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String decrypt(String content) {
        if (content == null || content.length() == 0) {
            return null;
        }

        try {
            m_Cipher.init(Cipher.DECRYPT_MODE, m_KeySpec, m_IvSpec);
            // A one-character string makes hexToBytes return null, doFinal rejects that, and the
            // method returns null.
            byte[] results = m_Cipher.doFinal(hexToBytes(content));
            if (results.length > 0) {
                int padLen = 0;
                // Counts trailing zero and space bytes, which covers both padString and padByte
                // output, so ciphertext from either encrypt overload decodes here. Trailing spaces
                // that belonged to the original text are removed as well.
                for (int i = results.length - 1; i >= 0; --i) {
                    if (results[i] == 0x00 || results[i] == ' ') {
                        ++padLen;
                    } else {
                        break;
                    }
                }

                if (padLen > 0) {
                    byte[] tmp = new byte[results.length - padLen];
                    System.arraycopy(results, 0, tmp, 0, results.length - padLen);
                    results = tmp;
                }

                // A result made up only of pad bytes comes back as an empty string.
                return new String(results, "UTF-8");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte[] encrypt(byte[] content) {
        if (content == null || content.length == 0) {
            return null;
        }

        try {
            m_Cipher.init(Cipher.ENCRYPT_MODE, m_KeySpec, m_IvSpec);
            return m_Cipher.doFinal(padByte(content));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte[] decrypt(byte[] content) {
        if (content == null || content.length == 0) {
            return null;
        }

        try {
            m_Cipher.init(Cipher.DECRYPT_MODE, m_KeySpec, m_IvSpec);
            byte[] results = m_Cipher.doFinal(content);
            if (results.length > 0) {
                int padLen = 0;
                for (int i = results.length - 1; i >= 0; --i) {
                    // Strips only zero bytes, so trailing zero bytes that belonged to the original
                    // data are removed too.
                    if (results[i] == 0x00) {
                        ++padLen;
                    } else {
                        break;
                    }
                }

                if (padLen > 0) {
                    byte[] tmp = new byte[results.length - padLen];
                    System.arraycopy(results, 0, tmp, 0, results.length - padLen);
                    results = tmp;
                }

                return results;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
