// Stand-in for the maker's native media engine (not served, not rebuilt): block encryption for
// downloaded files. The maker's cipher is not known; this XORs each block with a SHA-256 keystream
// of the content key, SPK code and block id, so output is readable only by the same rule. Only the
// members this app calls.
package kr.co.tellalio.libaxis.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class AxisDrm {
    private final byte[] mKey;
    private final byte[] mSpkCode;

    public AxisDrm(byte[] contentKey, String spkCode, int major, int minor) {
        mKey = contentKey.clone();
        mSpkCode = spkCode.getBytes(StandardCharsets.UTF_8);
    }

    /** Encrypts the first size bytes of data in place; applying it again decrypts. */
    public void encrypt(long blockId, byte[] data, int size) {
        MessageDigest sha;
        try {
            sha = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (int off = 0; off < size; off += 32) {
            sha.update(mKey);
            sha.update(mSpkCode);
            sha.update(ByteBuffer.allocate(16).putLong(blockId).putLong(off).array());
            byte[] stream = sha.digest();
            for (int i = 0; i < 32 && off + i < size; i++) {
                data[off + i] ^= stream[i];
            }
        }
    }

    /** Wipes the key. */
    public void Dispose() {
        Arrays.fill(mKey, (byte) 0);
    }
}
