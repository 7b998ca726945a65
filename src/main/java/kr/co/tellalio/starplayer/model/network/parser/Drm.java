/*
 * Detects a 35-byte protection header at the start of remote or local media and extracts an 8-byte
 * content key from it. newDrm derives the working key by taking MD5 over that key plus a salt
 * chosen by header version. encrypt and decrypt then XOR data with that key, aligned to the data's
 * stream offset. All state is static and shared: drmCheck sets _majorVersion and _minorVersion,
 * the two content checks set _content_key, newDrm reads the versions and _spk_id to fill
 * CONTENT_KEY, and encrypt reads CONTENT_KEY. A header check therefore has to run before newDrm,
 * and newDrm before any decrypt.
 */
package kr.co.tellalio.starplayer.model.network.parser;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

public class Drm {

    private static final String TAG = "Drm";
    private static final boolean ENABLE_LOG = true;

    private static final String CHARSET = "UTF-8";
    /**
     * Length of the content key and of the rotation cycle used by encrypt.
     */
    private static final int CONTENT_KEY_SIZE = 8;
    private static final String MD5 = "MD5";
    /**
     * Working key written only by newDrm and read by encrypt and decrypt.
     */
    private static byte[] CONTENT_KEY = new byte[CONTENT_KEY_SIZE];

    /**
     * Used as the salt when the header version is 1.2; newDrm sets it to null for version 1.1.
     */
    public static String _spk_id;
    /**
     * Stay -1 until drmCheck sees a buffer of exactly 35 bytes.
     */
    public static byte _majorVersion = -1;
    public static byte _minorVersion = -1;
    /**
     * Replaced with the header key whenever isDRMContent or isLocalDRMContent finds a valid
     * header.
     */
    public static byte[] _content_key = new byte[CONTENT_KEY_SIZE];

    /**
     * XOR is its own inverse, so applying encrypt with the same offset restores the data; the int
     * offset is widened to long.
     */
    public static void decrypt(int offset, byte[] buf, int len) {
        encrypt(offset, buf, len);
    }

    /**
     * Header layout read here: bytes 0-4 are the signature text (six bytes are copied, but only
     * five become the string), byte 26 is the key type, and bytes 6 and 8 hold the versions. A
     * buffer shorter than 27 bytes throws inside the try and yields false. The versions are
     * updated even when the check fails.
     */
    public static boolean drmCheck(byte[] buf) {

        if (ENABLE_LOG)	Log.e(TAG, "drmCheck");

        String signature = null;
        boolean rtn = false;
        if ((buf == null) || buf.length < 1)
            return rtn;

        String type = "";

        try {
            byte keyType = buf[26];
            byte[] signature_byte = new byte[6];
            System.arraycopy(buf, 0, signature_byte, 0, signature_byte.length);
            signature = new String(signature_byte, 0, signature_byte.length - 1);
            type = Byte.toString(keyType);
            _majorVersion = getMajorVersion(buf);
            _minorVersion = getMinorVersion(buf);
            if (ENABLE_LOG)	Log.e(TAG, "Signature: " + signature);
            if (ENABLE_LOG)	Log.e(TAG, "type: " + type);
            // Byte.toString turns key type 0 into "0", so only key type 0 with the expected
            // signature passes.
            if (signature.equals("AxDRM") && type.equals("0")) {
                rtn = true;
            }
        } catch (Exception e) {
        }

        return rtn;
    }

    /**
     * buf[i] is treated as the byte at stream position offset+i. Example: offset 10 gives
     * key_index 2, so key becomes CONTENT_KEY[2..7] followed by CONTENT_KEY[0..1]. With len 13,
     * bytes 0-7 cycle through key and bytes 8-12 use key[0..4].
     */
    public static void encrypt(long offset, byte[] buf, int len) {

        int key_index = (int)(offset % CONTENT_KEY_SIZE);
        int quotient = len / CONTENT_KEY_SIZE;
        int no_encrypt_len_after = CONTENT_KEY_SIZE * quotient;
        int cur_key_index = 0;
        byte[] key = new byte[CONTENT_KEY_SIZE];

        rotateRight(CONTENT_KEY, key_index, key);
        // The whole-block length is a multiple of 8, so restarting cur_key_index at 0 for the tail
        // gives the same key byte that continuing the cycle would.
        for(int i=0; i < no_encrypt_len_after; i++) {
            try {
                buf[i] = (byte) (buf[i] ^ key[(cur_key_index++)% CONTENT_KEY_SIZE]);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        cur_key_index = 0;
        for(int i=no_encrypt_len_after; i < len; i++) {
            try {
                buf[i] = (byte) (buf[i] ^ key[cur_key_index++]);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds the string's bytes as signed values and returns lowercase hex without padding, so "ab"
     * gives 97+98=195, which is "c3".
     */
    public static String getChecksum(String rangeStr) {

        byte[] b = rangeStr.getBytes();
        int checkSum = 0;
        String ret = "";

        for (int i = 0; i < b.length; i++)
            checkSum += b[i];
        ret = Integer.toHexString(checkSum);

        return ret;
    }

    /**
     * Returns bytes 27-34 of a 35-byte header. For any other length it returns a new 8-byte array
     * that was never filled, not null.
     */
    public static byte[] getConentKey(byte[] data) {

        if (ENABLE_LOG)	Log.e(TAG, "getConentKey");

        byte[] conent_key = new byte[8];
        if ((data != null) && (data.length == 35)) {
            try {
                System.arraycopy(data, 27, conent_key, 0, conent_key.length);
            } catch (Exception e) {
                conent_key = null;
            }
        }
        return conent_key;
    }

    /**
     * Returns -1 only for null or empty input. A non-empty array shorter than 27 bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte getKeyType(byte[] data) {
        if ((data == null) || (data.length < 1))
            return -1;

        return data[26];
    }

    public static byte getMajorVersion(byte[] data) {
        byte ret = -1;

        if ((data == null) || (data.length != 35))
            return ret;

        return data[6];
    }

    public static byte getMinorVersion(byte[] data) {
        byte ret = -1;

        if ((data == null) || (data.length != 35))
            return ret;

        return data[8];
    }

    /**
     * Fetches the start of a remote file with a Range request, reads up to 35 bytes and runs
     * drmCheck on them. Any exception is logged and gives false. The host parameter only fills
     * Referer and defaults to the URL's host.
     */
    public static boolean isDRMContent(String url, String host) {

        if (ENABLE_LOG)	Log.e(TAG, "isDRMContent:" + url);

        int read = 0;
        boolean rtn = false;
        HttpURLConnection httpConnection = null;
        InputStream in = null;

        try {
            URL myFileUrl = new URL(url);
            String server = myFileUrl.getHost();

            if (host == null)
                host = server;
            // FirebasePerfUrlConnection.instrument wraps the connection for performance
            // monitoring; the cast assumes an HTTP or HTTPS URL.
            httpConnection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(myFileUrl.openConnection());
            String checksum	= getChecksum("bytes=0-35");
            httpConnection.setRequestProperty("Cache-Control", "no-cache, no-store, no-transform");
            httpConnection.setRequestProperty("Connection", "keep-alive");
            httpConnection.setRequestProperty("Host", server);
            httpConnection.setRequestProperty("Referer", host);
            httpConnection.setRequestProperty("User-Agent", "StarPlayer/1.0");
            httpConnection.setRequestProperty("X-Streaming-Session", "01234567890");
            // The checksum is computed from the same range string sent in the Range header below.
            httpConnection.setRequestProperty("X-Streaming-Checksum", checksum);
            httpConnection.setRequestProperty("Accept", "");
            httpConnection.setRequestProperty("X-Streaming-Domain", server);
            httpConnection.setRequestProperty("Range", "bytes=0-35");
            httpConnection.connect();
            in = httpConnection.getInputStream();

            // read the 35-byte DRM header
            byte[] tmp2 = new byte[35];
            int n;
            // A single read may return fewer bytes, so the loop continues until 35 bytes arrive or
            // the stream ends. A short response leaves zeros at the end of tmp2.
            while (read < tmp2.length && (n = in.read(tmp2, read, tmp2.length - read)) > 0)
                read += n;
            if ((read > 0) && drmCheck(tmp2)) {
                rtn = true;
                _content_key = getConentKey(tmp2);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        return rtn;
    }

    /**
     * The argument is a file path for RandomAccessFile. An unopenable file is logged and gives
     * false.
     */
    public static boolean isLocalDRMContent(String url) {
        if (ENABLE_LOG)	Log.e(TAG, "isLocalDRMContent: " + url);

        boolean rtn = false;
        int read = 0;

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(url, "r");
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        if (raf == null)
            return rtn;

        byte[] drm_header = new byte[65536]; // 64k = 65536
        byte[] tmp2 = new byte[35];

        try {
            // The 64 KiB read only confirms the file is non-empty. The header itself is read again
            // from position 0 into the 35-byte buffer.
            read = raf.read(drm_header);
            if (read > 0) {
                raf.seek(0);
                read = raf.read(tmp2, 0, tmp2.length);
                if (drmCheck(tmp2)) {
                    rtn = true;
                    _content_key = getConentKey(tmp2);

                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return rtn;
    }

    /**
     * Example: major 1 and minor 2 build "1.2", which selects _spk_id as the salt. Version 1.1 and
     * any other value, including "-1.-1" when no header was checked, use the fixed salt. A null
     * _spk_id under 1.2 throws NullPointerException, which is not caught here.
     */
    public static void newDrm(byte[] conent_key) {

        if (ENABLE_LOG)	Log.e(TAG, "newDrm");

        String _soltString;
        String version = null;
        byte[] destinationArray = null;

        version = _majorVersion + "." + _minorVersion;
        if (version.equalsIgnoreCase("1.1")) {
            _soltString = "SampleVendor,Ltd";
            _spk_id = null;
        } else if (version.equalsIgnoreCase("1.2")) {
            _soltString = _spk_id;
        } else{
            _soltString = "SampleVendor,Ltd";
        }

        Log.e(TAG, "DRM version: " + version);
        // The buffer holds the key bytes followed by the salt bytes, and MD5 is taken over all of
        // it.
        destinationArray = new byte[conent_key.length + _soltString.getBytes().length];
        for (int s2 = 0; s2 < destinationArray.length; s2++) {
            destinationArray[s2] = 0;
        }

        try {
            System.arraycopy(conent_key, 0, destinationArray, 0, conent_key.length);
            System.arraycopy(_soltString.getBytes(CHARSET), 0, destinationArray, conent_key.length, _soltString.getBytes().length);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(destinationArray);
            // MD5 yields 16 bytes, and only the first conent_key.length of them (8 for a header
            // key) are copied into CONTENT_KEY.
            System.arraycopy(digest.digest(), 0, CONTENT_KEY, 0, conent_key.length);
        } catch( Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Fills dest so that dest[i] equals key[(i+offset)%8]; for example, offset 3 gives key[3..7]
     * then key[0..2]. Both arrays must hold at least 8 bytes.
     */
    public static void rotateRight(byte[] key, int offset, byte[] dest) {

        int percent = offset % CONTENT_KEY_SIZE;
        int remainder = CONTENT_KEY_SIZE - percent;
        try {
            System.arraycopy(key, percent, dest, 0, remainder);
            System.arraycopy(key, 0, dest, remainder, percent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
