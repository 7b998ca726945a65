/*
 * Thin wrappers over android.util.Base64: encoding turns bytes into a string, and decoding turns a
 * UTF-8 string back into bytes, returning null on failure.
 */
package kr.co.tellalio.axissupportlibrary.lib.cert.crypto;

import android.util.Base64;

import app.player.common.Logger;

import java.io.UnsupportedEncodingException;

/**
 * android.util.Base64 인코딩/디코딩 헬퍼
 */
public class Base64Helper {

    /**
     * Aliases of the platform flag values, which may be combined with bitwise OR; for example,
     * NO_WRAP | URL_SAFE gives 2 | 8 = 10.
     */
    public static final int B64_DEFAULT   = (Base64.DEFAULT) ;               // 0
    public static final int B64_NO_PADDING= (Base64.NO_PADDING);             // 1
    public static final int B64_NO_WRAP   = (Base64.NO_WRAP);                // 2
    public static final int B64_CRLF      = (Base64.CRLF);                   // 4
    public static final int B64_URL_SAFE  = (Base64.URL_SAFE);               // 8
    public static final int B64_NO_CLOSE  = (Base64.NO_CLOSE);               // 16

    public static String getBase64EncodedStr(byte[] data
                                             , int flag) {
        byte[] result = null;
        result = Base64.encode(data, flag);
        // Base64 output is pure ASCII, which Android's default UTF-8 charset decodes unchanged.
        return new String(result);
    }

    public static byte[]  getBase64DecodedBytes(String msg
                                               , int flag) {
        byte[] result = null;

        try {
            result = Base64.decode(msg.getBytes("UTF-8"), flag);
        } catch (UnsupportedEncodingException exten) {
            Logger.ex(true, "Base64", exten);
        } catch (IllegalArgumentException exargu) {
            Logger.ex(true, "Base64", exargu);
        }

        return result;
    }
}
