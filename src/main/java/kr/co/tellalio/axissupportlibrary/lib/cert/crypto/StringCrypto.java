package kr.co.tellalio.axissupportlibrary.lib.cert.crypto;

import android.util.Base64;

/**
 * StringCrypto class
 * AES/CBC/PKCS7Padding 문자열 암복호화
 * 1. 키 : 호출 시 전달되는 saltKey
 * 2. IV : defaultIv 문자열의 MD5 해시
 * 3. Base64 Flag : Base64.NO_WRAP
 */
public class StringCrypto {

    private static String defaultIv = "starplayer";
    private static int base64Flags = (Base64.NO_WRAP);

    /**
     * @param enString : AES/CBC/PKCS7Padding 으로 암호화된 Base64 형태의 문자열
     * @param saltKey : 암호화 키로 사용되는 문자열
     * @return result : String
     */
    public static String getDecryptedString(String enString, String saltKey) {
        String result = null;

        byte[] decBytes = Base64Helper.getBase64DecodedBytes(enString, base64Flags);
        if ( decBytes == null )
            return null;

        byte[] decryptedBytes = CipherHelper.cyperWrapping(decBytes
                                                    , CipherHelper.CP_FLAG_DECRYPT
                                                    , saltKey, defaultIv);

        if ( decryptedBytes != null ) {
            result = new String (decryptedBytes);
        }

        return result;
    }

    /**
     * @param sourceString : AES/CBC/PKCS7Padding 으로 암호화할 문자열
     * @param saltKey : 암호화 키로 사용되는 문자열
     * @return result : String
     */
    public static String getEncryptedString(String sourceString
                                            ,String saltKey) {
        String result = null;
        byte[] sourceByte = null;

        try {
            sourceByte = sourceString.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }

        byte[] encryptedBytes
                = CipherHelper.cyperWrapping(sourceByte
                                            , CipherHelper.CP_FLAG_ENCRYPT
                                            , saltKey
                                            , defaultIv);
        if ( encryptedBytes != null ) {
            result = Base64Helper.getBase64EncodedStr(encryptedBytes, base64Flags);
        }

        return result;
    }
}
