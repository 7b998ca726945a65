/*
 * Builds and recognises a fixed 35-byte "AxDRM" file header and passes block encryption to a
 * native library instance created in the constructor. Both header writers emit the same fields in
 * the same order: the magic, a 0x1A byte, the major and minor versions, 16 bytes of a random UUID
 * string, a zero byte and the 8-byte content key. prePackaging checks for that magic when a header
 * is read back. The static helpers convert between ints or shorts and byte arrays, low byte first.
 * After despose, encrypt does nothing.
 */
package kr.co.tellalio.filedownloader.download;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

import kr.co.tellalio.filedownloader.stream.FileDownloadOutputStream;

public class AxisDrm {
    kr.co.tellalio.libaxis.util.AxisDrm nativeAxisDrm = null;

    private  byte[] content_key = new byte[8];
    private String SPK_CODE = "";
    private int major;
    private int minor;
    /**
     * 5 magic + 1 marker + 2 major + 2 minor + 16 id + 1 zero + 8 key = 35, which matches what
     * both writeHeader overloads emit.
     */
    public final static int HEADER_SIZE = 35;

    private static final int CONTENT_KEY_SIZE = 8;

    private static final String CHARSET = "UTF-8";

    private static final String MD5 = "MD5";

    /**
     * construct AxisDrm instance
     *
     * @param contentKey content key
     * @param spkCode spk code
     * @param major drm major version
     * @param minor drm minor version
     */
    public AxisDrm(byte[] contentKey, String spkCode, int major, int minor) {
        this.nativeAxisDrm = new kr.co.tellalio.libaxis.util.AxisDrm(contentKey, spkCode, major, minor);
        this.SPK_CODE = spkCode;
        this.major = major;
        this.minor = minor;
    }

    /**
     * generate content key
     *
     * @return content key
     */
    public static byte[] generateKey() {
        byte[] key = new byte[CONTENT_KEY_SIZE];
        Random rn = new SecureRandom();
        for (int i = 0; i < CONTENT_KEY_SIZE; ++i) {
            // The cast keeps only the low 8 bits of each random int.
            key[i] = (byte)rn.nextInt();
        }
        return key;
    }


    /**
     * Reads b[0..3] with b[0] as the least significant byte, the inverse of intToByte; for example
     * {1,0,0,0} gives 1. An array shorter than 4 throws.
     */
    public static int getBigEndian(byte[] b) throws Exception{
        int MASK = 0xFF;
        int result[] = new int[4];
        for(int i = 0;i < 4;i++){
            result[i] = b[3-i] & MASK;
        }
        return (result[0] << 3*8) + (result[1] << 2*8) + (result[2] << 1*8) + (result[3] << 0*8);
    }


    public static short getBigEndianShort(byte[] b) throws Exception{
        short MASK = 0xFF;
        short result[] = new short[2];
        for(short i = 0;i < 2;i++){
            result[i] = (short)(b[1-i] & MASK);
        }
        return (short)((result[0] << 1*8) + (result[1] << 0*8));
    }


    /**
     * Stores the low byte at b[0], so 0x01020304 gives {4,3,2,1}.
     */
    public static byte[] intToByte(int value) {
        byte[] b = new byte[4];
        b[3] |= (byte) ((value & 0xFF000000) >> 24  );
        b[2] |= (byte) ((value & 0x00FF0000) >> 16  );
        b[1] |= (byte) ((value & 0x0000FF00) >> 8   );
        b[0] |= (byte) ((value & 0x000000FF)		 );
        return b;
    }


    /**
     * Compares only the first five bytes with the magic, and a header shorter than five bytes
     * makes arraycopy throw.
     */
    public static boolean prePackaging(byte[] header) {
        byte[] magic = new byte[5];
        System.arraycopy(header, 0, magic, 0, 5);

        byte[] t_magic = ("AxDRM").getBytes();
        for (int i = 0; i < magic.length; i++) {
            if (magic[i] != t_magic[i]) return false;
        }

        return true;
    }


    /**
     * Puts the low byte at b[0] and the high byte at b[1], so 258 gives {2,1}.
     */
    public static byte[] shortToByte(short value) {
        byte[] b = new byte[2];
        b[1] |= (byte) ((value & 0xFF00) >>> 8);
        b[0] |= (byte)((value & 0xFF) & 0xFF);
        return b;
    }

    /**
     * clear native instance
     */
    public void despose() {
        // Setting the field to null makes later encrypt calls no-ops and keeps a second call from
        // disposing twice.
        if (this.nativeAxisDrm != null) {
            this.nativeAxisDrm.Dispose();
            this.nativeAxisDrm = null;
        }
    }

    /**
     * encrypt data
     *
     * @param blockId the block id
     * @param data data to encrypt
     * @param size the length of data to encrypt
     */
    public void encrypt(long blockId, byte[] data, int size) {
        if (this.nativeAxisDrm != null) {
            this.nativeAxisDrm.encrypt(blockId, data, size);
        }
    }

    /**
     * write axdrm header
     *
     * @param driver randomaccessfile instance to write with
     * @param key content key
     * @throws IOException
     */
    public void writeHeader(RandomAccessFile driver, byte[] key) throws IOException {
        driver.writeBytes("AxDRM");
        driver.writeByte('\032');
        driver.write(this.shortToByte((short)major));
        driver.write(this.shortToByte((short)minor));
        String uuidStr = UUID.randomUUID().toString();
        // Only the first 16 characters of the 36-character UUID text, hex digits and hyphens, are
        // written as the id field.
        driver.write(uuidStr.getBytes(), 0, 16);
        driver.writeByte(0);
        driver.write(key);
    }


    public void writeHeader(FileDownloadOutputStream stream, byte[] key)
            throws IOException {
        stream.write("AxDRM".getBytes(), 0, 5);
        stream.write(new byte[] {'\032'}, 0, 1);

        stream.write(this.shortToByte((short)major), 0, 2);
        stream.write(this.shortToByte((short)minor), 0, 2);

        String uuidStr = UUID.randomUUID().toString();
        stream.write(uuidStr.getBytes(), 0, 16);

        stream.write(new byte[] {0}, 0, 1);
        // Writes exactly the first 8 key bytes, whereas the RandomAccessFile overload writes the
        // whole key array.
        stream.write(key, 0, 8);
    }
}
