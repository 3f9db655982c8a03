/*
 * Computes a signature as the lowercase hex SHA-1 of a list of strings joined in order with no
 * separator. SHA1 hashes the text, and convertToHex turns the 20 digest bytes into 40 hex
 * characters.
 */
package com.cyneza.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * SignatureManger Class.
 */

public class SignatureManager {

    private static SignatureManager instance;

    /**
     * Lazily creates one shared instance on the first call. The signing methods are static and
     * need no instance.
     */
    public static SignatureManager getInstance() {
        if (instance == null) {
            instance = new SignatureManager();
        }
        return instance;
    }

    /* The signature is the SHA-1 of all the params concatenated in order.
       Returns an empty string for a null or empty list and null if hashing fails.
     */
    public static String getSign(List<String> listParams) {
        String joinedParams;
        String sign;

        if (listParams == null || listParams.size() <= 0) {
            sign = "";
        } else {
            joinedParams = "";

            for (String param : listParams) {
                // This is plain concatenation, so ["ab","c"] and ["a","bc"] both hash "abc".
                joinedParams += param;
            }

            try {
                sign = SHA1(joinedParams);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

        }

        return sign;
    }

    /*
    Hashes text using SHA-1 and returns it as lowercase hex
    */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");

        byte[] sha1hash;
        // ISO-8859-1 encodes one byte per character, so text.length() equals the byte count and
        // the whole string is hashed.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());

        sha1hash = md.digest();

        return convertToHex(sha1hash);
    }

    private static String convertToHex(byte[] data) {

        StringBuilder buf = new StringBuilder();

        for (byte aData : data) {
            // The high nibble is written first, then the loop runs once more for the low nibble:
            // 0xA3 gives 'a' then '3'.
            int halfByte = (aData >>> 4) & 0x0F;
            int twoHalfs = 0;

            do {

                if ((0 <= halfByte) && (halfByte <= 9)) {

                    buf.append((char) ('0' + halfByte));

                } else {
                    buf.append((char) ('a' + (halfByte - 10)));
                }

                halfByte = aData & 0x0F;

            } while (twoHalfs++ < 1);
        }

        return buf.toString();
    }

}
