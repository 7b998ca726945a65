/*
 * Collects Android helpers reached through static calls and a lazily created instance. An
 * attachment download starts on a background thread that sends the WebView cookie with a GET,
 * reads the Content-Disposition header and posts the first value holding filename= to the main
 * thread. There enqueueDownload derives a file name and MIME type and hands the request to the
 * system DownloadManager. The other members convert paths, units and dates, read assets, hash
 * strings, check permissions and parse a content ID from a binary file header, with
 * bytesToHexaString and reverseByte serving that parser.
 */
package app.player.common.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import kr.co.tellalio.starplayer.R;
import app.player.common.AppHelper;
import app.util.path.StorageConstants;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.CertificateHasher;

public class StarPlayerUtil {
    public static final String TAG = "StarPlayerUtil";
    /**
     * Set on the first getInstance call.
     */
    private static StarPlayerUtil instance;
    public static String storagePath = StorageConstants.ANDROID_EXTERNAL_PUBLIC_DIRECTORY;

    /**
     * Returns at once, since all network work runs on a new thread. If the header map has no entry
     * under that exact key, get yields null and iterator() throws, which the catch turns into a
     * toast; if no value holds filename=, the thread ends with nothing enqueued.
     */
    public void startAttachDownload(final Context context, final String _urlString) {
        Thread thread = new Thread(() -> {
            HttpURLConnection urlConnection = null;
            try {
                String cookie = CookieManager.getInstance().getCookie(_urlString);
                URL url = new URL(_urlString);
                // The cast is needed because openConnection returns a plain URLConnection, which
                // the instrument call wraps for performance monitoring.
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setRequestProperty("Cookie", cookie);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                Map<String, List<String>> map = urlConnection.getHeaderFields();
                Iterator it = map.get("Content-Disposition").iterator();
                while (it.hasNext()) {
                    String contentDisposition = (String) it.next();
                    if (contentDisposition.indexOf("filename=") > -1) {
                        // enqueueDownload shows a Toast, so it is posted to the main looper
                        // instead of being run on this worker thread.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() ->
                                enqueueDownload(context, _urlString, contentDisposition));
                        // Stops at the first matching value; the finally block still disconnects.
                        return;
                    }
                }
            } catch (Exception e) {
                // A Toast must be shown from the main thread, so the error message is posted
                // there.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() ->
                        Toast.makeText(context, context.getString(R.string.contact_app_administrator) + "(" + e.getMessage() + ")", Toast.LENGTH_LONG).show());
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        });
        thread.start();
    }
    /**
     * Works like the two-argument overload but also sends a User-Agent header; enqueueDownload
     * later adds only the Cookie header to the DownloadManager request.
     */
    public void startAttachDownload(final Context context, final String _urlString, final String userAgent) {
        Thread thread = new Thread(() -> {
            HttpURLConnection uc = null;
            try {
                String cookie = CookieManager.getInstance().getCookie(_urlString);
                URL url = new URL(_urlString);
                uc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                uc.setRequestProperty("Cookie", cookie);
                uc.setRequestProperty("User-Agent", userAgent);
                uc.setRequestMethod("GET");
                uc.connect();

                Map<String, List<String>> map = uc.getHeaderFields();
                Iterator it = map.get("Content-Disposition").iterator();
                while (it.hasNext()) {
                    String cd = (String) it.next();
                    if (cd.indexOf("filename=") > -1) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() ->
                                enqueueDownload(context, _urlString, cd));
                        return;
                    }
                }
            } catch (Exception e) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() ->
                        Toast.makeText(context, context.getString(R.string.contact_app_administrator) + "(" + e.getMessage() + ")", Toast.LENGTH_LONG).show());
                e.printStackTrace();
            } finally {
                if (uc != null) {
                    uc.disconnect();
                }
            }
        });
        thread.start();
    }

    /**
     * Builds the request from the header value already read, and DownloadManager fetches the URL
     * again on its own connection.
     */
    private void enqueueDownload(Context context, String urlString, String cd) {
        Uri uri = Uri.parse(urlString);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Fallback name, kept when "filename=" is not found in the lowercased header.
        String fileNameT = Uri.parse(urlString).getLastPathSegment();

        // The search is on a lowercased copy so "FILENAME=" also matches; index+9 skips the nine
        // characters of "filename=".
        int index = cd.toLowerCase().lastIndexOf("filename=");
        if(index >= 0) {
            fileNameT = cd.substring(index+9);
            index = fileNameT.lastIndexOf(";");
            // Keeps the text before the last ';'. For
            // filename="a.pdf"; size=3 the rest is "a.pdf"; size=3, the last ';' is at 7, and
            // substring(0,7) gives "a.pdf" with both quotes; the quotes are stripped next.
            if(index > 0) {
                fileNameT = fileNameT.substring(0,index);
            }
        }
        // Quotes are removed, then getName drops any directory part, so "../x/a.pdf" becomes
        // "a.pdf".
        String fileName = new File(fileNameT.replaceAll("\"", "")).getName();

        // With no dot, lastIndexOf gives -1 and the whole name is taken as the extension, and then
        // the MIME lookup may give null.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        request.setTitle(fileName);
        request.setDescription(urlString);
        request.setMimeType(mime);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // Read again because DownloadManager makes its own request and needs the session cookie.
        String cookie = CookieManager.getInstance().getCookie(urlString);
        if (cookie != null) {
            request.addRequestHeader("Cookie", cookie);
        }

        Toast.makeText(context, AppHelper.getAppContext().getString(R.string.download_start), Toast.LENGTH_LONG).show();
        // Creates the Downloads directory before enqueueing; the mkdirs result is not checked.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    public static boolean isListEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotNull(String string) {
        // Whitespace-only text counts as empty.
        return string != null && string.trim().length() > 0;
    }

    public static String addFileMime(String sdPath) {
        return String.format("%s%s", "file://", sdPath);
    }

    public static String removeFileMime(String localPath) {
        // Removes every occurrence, not only a leading one.
        return localPath.replace("file://", "");
    }

    /**
     * Only the first storage root from StorageDirectories that appears in the path is removed,
     * together with the file scheme; if none matches, the path is returned unchanged, scheme
     * included.
     */
    public static String removeCurrentStoragePathAndMime(String localPath) {
        Collection<String> storagePaths = StorageDirectories.getStorageDirectories();
        for (String path : storagePaths) {
            if (localPath.contains(path)) {
                localPath = localPath.replace("file://", "").replace(path, "");
                break;
            }
        }
        return localPath;
    }

    /**
     * Gives an empty string when the package info is not found.
     */
    public static String appVersion() {
        String version = "";
        try {
            version = AppHelper.getAppContext().getPackageManager().getPackageInfo(AppHelper.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) { }
        return version;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates: at density 2.75, 10 dp is 27.5 and
        // becomes 27 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    public static int pxToDp(int px) {
        // Truncates too: 27 px at density 2.75 is 9.8 and becomes 9 dp, so a round trip can lose a
        // unit.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns printStacktraceMsg when opening or reading throws IOException. On success the lines
     * are joined with '\n' and the last line break is dropped, so "a\nb\n" yields "a\nb" and an
     * empty asset yields "".
     */
    public static String readAsset(String fileName, String printStacktraceMsg) {
        InputStream input = null;
        BufferedReader reader = null;
        String result = printStacktraceMsg;

        try {
            input = AppHelper.getAppResources().getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            if (line != null) {
                sb.append(line);
                for (line = reader.readLine(); line != null; line = reader.readLine()) {
                    sb.append('\n').append(line);
                }
            }
            result = sb.toString();
        } catch (IOException ignored) {
        } finally {
            // Each close swallows its own IOException, so both calls always run.
            close(input);
            close(reader);
        }
        return result;
    }

    /**
     * Returns true only when the object was non-null and closed without an IOException.
     */
    public static boolean close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    public static CharSequence noTrailingWhiteLines(CharSequence text) {
        // The trim guard skips empty, whitespace-only and newline-only text, so the loop never
        // shrinks text to length 0 and calls charAt(-1); "a\n\n" becomes "a", while '\r' is kept.
        if (String.valueOf(text).trim().length() > 0) {
            while (text.charAt(text.length() - 1) == '\n') {
                text = text.subSequence(0, text.length() - 1);
            }
        }
        return text;
    }

    public static String bytesToHexaString(byte[] bytes) {
        // Each byte becomes two uppercase hex characters, high nibble first.
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask keeps negative bytes in 0..255, so (byte)-1 gives "FF".
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = hexDigits[v >>> 4];
            hexChars[i * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns lowercase hex, or null if no MD5 provider exists; the input is encoded with the
     * platform default charset.
     */
    public static String getMD5(String input) {
        String returnValue = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] mdBytes = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < mdBytes.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: 0x0a
                // gives "10a", then "0a".
                hexString.append(Integer.toString((mdBytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            returnValue = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Indexed by a nibble value 0..15.
     */
    protected static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Reverses in place; null or arrays shorter than 2 are left as they are, and {1,2,3} becomes
     * {3,2,1} with the middle untouched.
     */
    public static void reverseByte(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        byte temp;
        for (int i = 0; i < data.length / 2; i++) {
            temp = data[i];
            data[i] = data[data.length - 1 - i];
            data[data.length - 1 - i] = temp;
        }
    }

    // Reads the content ID from the header of a file starting with "AxDRM\x1A"
    public static String extractContentID(String path) {
        // Stays empty on every failure path, so callers get "" rather than null.
        String contentID = "";
        DataInputStream dis = null;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            if (!file.exists()) return contentID;
            if (!file.canRead()) return contentID;
            fis = new FileInputStream(file);
            dis = new DataInputStream(fis);

            byte[] data = new byte[6];
            // A short read of the six-byte signature returns the empty ID.
            if (dis.read(data, 0, data.length) != data.length) return contentID;

            if (data[0] != 'A' || data[1] != 'x' || data[2] != 'D' || data[3] != 'R'
                    || data[4] != 'M' || data[5] != 0x1A) return contentID;
            // skip two header fields
            dis.readShort();
            dis.readShort();
            // DataInputStream reads big-endian and ByteBuffer writes big-endian, so each array
            // holds the bytes in file order.
            byte[] byteData1 = ByteBuffer.allocate(4).putInt(dis.readInt()).array();
            byte[] byteData2 = ByteBuffer.allocate(2).putShort(dis.readShort()).array();
            byte[] byteData3 = ByteBuffer.allocate(2).putShort(dis.readShort()).array();
            byte[] byteData4 = ByteBuffer.allocate(8).putLong(dis.readLong()).array();
            // Only the first three groups are reversed: file bytes 01 02 03 04 in group one print
            // as "04030201", while group four keeps file order.
            reverseByte(byteData1);
            reverseByte(byteData2);
            reverseByte(byteData3);

            String data1 = bytesToHexaString(byteData1);
            String data2 = bytesToHexaString(byteData2);
            String data3 = bytesToHexaString(byteData3);
            String data4 = bytesToHexaString(byteData4);

            // The groups give 8, 4, 4 and 16 hex digits; the dash inserted after four characters
            // of the last one yields an 8-4-4-4-12 layout inside braces.
            contentID = "{" + data1 + "-" + data2 + "-" + data3 + "-" + new StringBuffer(data4).insert(4, "-") + "}";
            contentID = contentID.toUpperCase();
        } catch (IOException ioe) {
            // A header too short for these reads ends in EOFException, which lands here and leaves
            // the ID empty.
            ioe.toString();
        } catch (Exception e) {
            e.toString();
        } finally {
            // Each stream is closed in its own try so a failure on one still lets the other close.
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception ignored) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return contentID;
    }

    public static StarPlayerUtil getInstance() {
        if (instance == null) {
            instance = new StarPlayerUtil();
        }
        return instance;
    }

    /**
     * Returns whole days between two yyyyMMddHHmmss stamps, truncated toward zero: 60 hours gives
     * 2. It returns -1 when either value is null or unparseable, and an end exactly one day before
     * begin also gives -1.
     */
    public long diffOfDate(String begin, String end) {
        if (begin != null && end != null) {
            // Built on each call, so no formatter is shared between threads.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date beginDate = null;
            Date endDate = null;
            try {
                beginDate = formatter.parse(begin);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                endDate = formatter.parse(end);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (beginDate == null || endDate == null) {
                return -1;
            }
            long diff = endDate.getTime() - beginDate.getTime();
            long diffDays = diff / (24 * 60 * 60 * 1000);
            return diffDays;
        }
        return -1;
    }

    /**
     * True when at least one activity resolves with MATCH_DEFAULT_ONLY; check it before
     * startActivity, which throws when nothing can handle the intent.
     */
    public static boolean isCallable(Intent intent) {
        PackageManager packageManager = AppHelper.getAppContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Passes the ANDROID_ID through the CertificateHasher byte and string helpers.
     */
    public static String getDeviceHash()
    {
        String device_id = getDeviceID();
        byte[] n_digest = CertificateHasher.getHashMD5Bytes(device_id);
        return CertificateHasher.getHashMD5String(n_digest);
    }

    /**
     * Applies the same hashing to the ID the caller supplies.
     */
    public static String getDeviceRegisterId(String orgId)
    {
        String device_id = orgId;
        byte[] n_digest = CertificateHasher.getHashMD5Bytes(device_id);
        return CertificateHasher.getHashMD5String(n_digest);
    }

    public static String getDeviceID()
    {
        String device_id = Settings.Secure.getString(AppHelper.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return device_id;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void commitPreferences(SharedPreferences.Editor prefsEditor) {
        // apply writes in the background, while commit writes synchronously; both save the same
        // edits.
        if (SdkVersion.isGingerbreadOrLater()) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        // Before Marshmallow this permission has no runtime check, so the method reports true.
        if(SdkVersion.isMarshMallowOrLater()){
            if(!Settings.canDrawOverlays(context)){
               return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canWriteSettings(Context context) {
        // Same pre-Marshmallow rule as canDrawOverlays.
        if(SdkVersion.isMarshMallowOrLater()){
            if(!Settings.System.canWrite(context)){
                return  false;
            }else {
                return true;
            }
        }
        return true;
    }

    public static String convertDrivePathToDispName(Context context, String path) {
        String dispName = path;
        // The order of the checks matters: "default" is tested first, then "ext" or "sd", then
        // "usb", so "/mnt/usbsd" is labelled an SD card. A path matching none is returned
        // unchanged.
        if (TextUtils.equals(StorageConstants.ANDROID_EXTERNAL_PUBLIC_DIRECTORY, path) || path.toLowerCase().contains("default")) {
            dispName = context.getString(R.string.internal_memory);
        } else if (path.toLowerCase().contains("ext") || path.toLowerCase().contains("sd")) {
            dispName = context.getString(R.string.ext_sdcard);
        } else if (path.toLowerCase().contains("usb")) {
            dispName = context.getString(R.string.usb_drive);
        }
        return dispName;
    }
}
