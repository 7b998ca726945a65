/*
 * Encrypts or decrypts a byte array with AES in CBC mode, deriving both the key and the IV from
 * MD5 digests of caller strings. The flag picks the direction. An unknown flag returns null, and
 * the caught crypto exceptions are logged and also return null.
 */
package kr.co.tellalio.axissupportlibrary.lib.cert.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.player.common.Logger;

/**
 * AES/CBC/PKCS7Padding 암복호화
 * 키와 IV는 전달된 문자열의 MD5 해시를 사용한다.
 */
public class CipherHelper {

    public final static int CP_FLAG_ENCRYPT = 0;
    public final static int CP_FLAG_DECRYPT = 1;

    public static byte[] cyperWrapping(byte[] data, int flag, String salt, String iv) {
        byte[] result = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            // An MD5 digest is 16 bytes, so the key is AES-128.
            byte[] hashKey = CertificateHasher.getHashMD5Bytes( salt );
            SecretKeySpec secretKey = new SecretKeySpec(hashKey, "AES");

            // The IV must match the 16-byte AES block, which an MD5 digest does; equal salt and iv
            // strings give identical key and IV bytes.
            byte[] hashSalt = CertificateHasher.getHashMD5Bytes( iv );
            IvParameterSpec ivParameterSpec = new IvParameterSpec(hashSalt);

            if ( flag == CP_FLAG_ENCRYPT ) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            } else if ( flag == CP_FLAG_DECRYPT ) {
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            } else {
                // Flags other than 0 and 1 return here, before any cipher work runs.
                return null;
            }

            // Encryption pads to the next multiple of 16 bytes, so 5 input bytes give 16 and 16
            // give 32; decrypting with the wrong key or length throws, and the exception is caught
            // below.
            result = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException niex) {
            Logger.ex(true, "Cipher", niex);
        } catch (NoSuchPaddingException nsex) {
            Logger.ex(true, "Cipher", nsex);
        } catch (InvalidKeyException inex) {
            Logger.ex(true, "Cipher", inex);
        } catch (InvalidAlgorithmParameterException ialpa) {
            Logger.ex(true, "Cipher", ialpa);
        } catch (IllegalBlockSizeException ibsex) {
            Logger.ex(true, "Cipher", ibsex);
        } catch (BadPaddingException bpex) {
            Logger.ex(true, "Cipher", bpex);
        }

        return result;
    }
}
