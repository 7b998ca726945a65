/*
 * Computes MD5 or SHA-512 digests of a string's UTF-8 bytes, returning null after logging a
 * failure, and formats a digest as lowercase hex.
 */
package kr.co.tellalio.axissupportlibrary.lib.cert.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.player.common.Logger;

/**
 * MD5, SHA-512 해시 헬퍼
 */
public class CertificateHasher {

    public static byte[] getHashMD5Bytes(String salt) {
        // Stays null if the algorithm or charset is unavailable; otherwise MD5 yields 16 bytes.
        byte[] digest = null;

        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(salt.getBytes("UTF-8"));
            digest = digester.digest();
        } catch (NoSuchAlgorithmException niex) {
            Logger.ex(true, "Hash", niex);
        } catch (UnsupportedEncodingException uniex) {
            Logger.ex(true, "Hash", uniex);
        }

        return digest;
    }

    public static String getHashMD5String(byte[] digest) {

        StringBuffer rStringBuffer = null;

        for (int i = 0; i < digest.length; i++) {
            if (rStringBuffer == null) {
                rStringBuffer = new StringBuffer();
            }

            // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: byte
            // 0x0A gives 266, then "10a", then "0a"; byte -1 masks to 255, then "1ff", then "ff".
            rStringBuffer.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }

        // An empty digest never creates the buffer, so the result is null rather than an empty
        // string.
        if (rStringBuffer == null || rStringBuffer.length() <= 0) {
            return null;
        }

        return rStringBuffer.toString();
    }

    public static byte[] getHashSHA512Bytes(String salt) {
        // SHA-512 yields 64 bytes, or null on the same failures as the MD5 variant.
        byte[] digest = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-512");
            digester.update(salt.getBytes("UTF-8"));
            digest = digester.digest();
        } catch (NoSuchAlgorithmException niex) {
            Logger.ex(true, "Hash", niex);
        } catch (UnsupportedEncodingException uniex) {
            Logger.ex(true, "Hash", uniex);
        }

        return digest;
    }
}
