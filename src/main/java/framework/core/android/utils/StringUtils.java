package framework.core.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils {

    /**
     * Instantiates a new string utilities.
     */
    private StringUtils() {

    }

    /**
     * Check if the char sequence is null or empty.
     *
     * @param data the char sequence
     * @return true, if is null or empty
     */
    public static boolean isNullOrEmpty(CharSequence data) {
        return data == null
                || data.equals("")
                || data.length() == 0;
    }

    public static boolean isNullOrEmpty(String data) {
        return data == null || data.equalsIgnoreCase("");
    }

    /**
     * Convert a Java String to a SHA-1 as a {@link String}.
     *
     * @param pData the {@link String} value to convert.
     * @return the SHA-1 as a String.
     * @throws NoSuchAlgorithmException throws on SHA-1 algorithm.
     */
    public static String getSHA1ForString(final String pData) throws NoSuchAlgorithmException {
        final byte[] sha1Data;
        sha1Data = MessageDigest.getInstance("SHA-1").digest(StringUtils.getBytesTryUTF8Encoding(pData));
        return byteToHex(sha1Data);
    }

    /**
     * Convert a Java String to a SHA-256 as a {@link String}.
     *
     * @param pData the {@link String} value to convert.
     * @return the SHA-256 as a String.
     * @throws NoSuchAlgorithmException throws on SHA-256 algorithm.
     */
    public static String getSHA256ForString(final String pData)
            throws NoSuchAlgorithmException {
        final byte[] sha256Data;
        sha256Data = MessageDigest.getInstance("SHA-256").digest(StringUtils.getBytesTryUTF8Encoding(pData));
        return byteToHex(sha256Data);
    }

    /**
     * Convert a Java String to a MD5 as a {@link String}.
     *
     * @param pData the {@link String} value to convert.
     * @return the MD5 as a String.
     * @throws NoSuchAlgorithmException throws on MD5 algorithm.
     */
    public static String getMD5ForString(final String pData)
            throws NoSuchAlgorithmException {
        final byte[] md5Data;
        md5Data = MessageDigest.getInstance("MD5").digest(StringUtils.getBytesTryUTF8Encoding(pData));
        return byteToHex(md5Data);
    }

    /**
     * Convert a {@code byte} array to a hex {@link String}.
     *
     * @param pData the byte value to convert.
     * @return the hex String representation.
     */
    public static String byteToHex(final byte[] pData) {
        final StringBuilder pBuilder = new StringBuilder();
        for (final byte iData : pData) {
            pBuilder.append(Integer.toString((iData & 0xff) + 0x100, 16)
                    .substring(1));
        }
        return pBuilder.toString();
    }

    /**
     * Try getting UTF-8 bytes of {@link String}.
     *
     * @param pData to get bytes for.
     * @return encoded string bytes.
     */
    public static byte[] getBytesTryUTF8Encoding(final String pData) {
        return pData.getBytes(StandardCharsets.UTF_8);
    }


}
