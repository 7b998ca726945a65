/*
 * Stores and serves preview thumbnails packed into a .bin file. loadImage resets the state, then
 * loadThumbFile and readFile read the file into an in-memory list of encoded images.
 * getThumbToTime decodes the entry for a playback time, and the load_type flag keeps it returning
 * null until a read finishes. Static helpers create and delete the thumb_streaming folder and
 * download a thumbnail pack to a .bin path.
 */
package kr.co.tellalio.starplayer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.player.common.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ImageProcess {

    /**
     * 파일 저장 폴더 명
     */
    public static final String DEFAUTL_THUMB_FOLDER = "thumb_streaming";
    /**
     * 파일 이름
     */
    public static final String DEFAULT_FILE_NAME = "thumb";

    private ArrayList<byte[]> imageList = new ArrayList<byte[]>();
    private Bitmap currentBitmap;
    /**
     * Milliseconds per second, used to turn playback time into seconds.
     */
    private final int ONE_SEC = 1 * 1000;

    private enum LOAD_TYPE {
        LOAD_START,
        LOADED
    };

    private LOAD_TYPE load_type = LOAD_TYPE.LOADED;

    public ImageProcess()
    {

    }

    /**
     * mkdir creates only the last level, so rootPath itself must already exist.
     */
    public static void makeStreamingRootFolder(String rootPath)
    {
        File file_dir = new File(rootPath + File.separator + DEFAUTL_THUMB_FOLDER);

        if(!file_dir.exists())
            file_dir.mkdir();
    }

    public static void clearFolder(String rootPath)
    {
        File file_dir = new File(rootPath + File.separator + DEFAUTL_THUMB_FOLDER);

        if(file_dir.exists())
            FileUtils.deleteDirectory(file_dir);
    }

    public static void downloadPrThumbImage(String fullPath, String url, SimpleDownloader.Callback callback)
    {

        // The .bin suffix added here matches what loadImage appends, so the same base path works
        // for both.
        new SimpleDownloader().download(null, url, fullPath + ".bin", callback);
    }

    public void readFile(FileInputStream fileInputStream)
    {
        try {
            InputStreamReader inReader = new InputStreamReader(fileInputStream);
            // Each entry is a 2-byte little-endian length followed by the image bytes
            while (fileInputStream != null && inReader.ready())
            {
                // Reading stops when the reader reports no more input. A length of 0x8000 or more
                // reads as a negative short and is masked back into 0 to 65535; for example, bytes
                // 0x00,0x80 give 32768.
                byte[] size = new byte[2];
                fileInputStream.read(size);

                byte[] data = new byte[ByteArrayToShort(size) & 0xFFFF];
                fileInputStream.read(data);
                imageList.add(data);
            }

            // Reached only when reading ends without an IOException; otherwise the flag stays
            // LOAD_START and getThumbToTime keeps returning null.
            load_type = LOAD_TYPE.LOADED;
        } catch (IOException e1)
        {
            e1.printStackTrace();
        } finally
        {
            try {
                fileInputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private boolean loadThumbFile(File file)
    {
        boolean success = false;
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(file);
            readFile(fileInputStream);
            success = true;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } finally
        {
            if (fileInputStream != null)
                try {
                    // readFile has already closed the stream, and closing a FileInputStream a
                    // second time does nothing.
                    fileInputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
        }

        return success;
    }

    public boolean loadImage(String fullPath)
    {
        // 이미지가 저장되어있었다면.
        load_type = LOAD_TYPE.LOAD_START;

        imageList.clear();

        // indexOf accepts .bin anywhere in the path; /a/clip becomes /a/clip.bin.
        if(fullPath.indexOf(".bin") < 0)
            fullPath = fullPath + ".bin";
        File folder = new File(fullPath);

        if(!folder.exists())
            return false;

        return loadThumbFile(folder);
    }

    public void clearList()
    {
        imageList.clear();
    }


    public Bitmap getThumbToTime(long currentTime) {
        long currentTimeSec = currentTime / ONE_SEC;

        // The previous Bitmap is recycled on every call, even when null is returned, so a caller
        // must not use an earlier result after calling again.
        if(currentBitmap != null)
            currentBitmap.recycle();

        // One thumbnail per two seconds
        int position = (int) (currentTimeSec / 2);

        if(load_type == LOAD_TYPE.LOAD_START)
            return null;

        // For example, 7500 ms gives 7 s and position 3, the fourth image; times past the last
        // entry return null.
        if (position >= imageList.size())
            return null;

        currentBitmap = BitmapFactory.decodeByteArray(imageList.get(position), 0, imageList.get(position).length);

        return currentBitmap;
    }

    /**
     * Decodes little-endian: the bytes are swapped and read big-endian, so 0x10,0x02 gives 0x0210,
     * which is 528. Input longer than two bytes writes to a negative index and throws.
     */
    public static short ByteArrayToShort(byte[] bytes) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byte[] newBytes = new byte[2];

        for(int i =0; i < 2; i++)
            newBytes[i] = 0;

        for(int i=0; i < bytes.length; i++)
        {
            newBytes[1-i] = bytes[i];
        }

        byteBuffer = ByteBuffer.wrap(newBytes);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        short value = byteBuffer.getShort();

        return value;
    }
}
