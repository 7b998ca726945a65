/*
 * Holds player-wide state in a single enum instance and collects the helpers the player screens
 * call. The constructor seeds the folder name, recent-DB flag and drawables from
 * StarPlayerOptions, and setInit or the setters can override them later. The watermark flow runs
 * in two steps: parseParamToPosition turns a pair of align strings into a cell number from 1 to 9,
 * and showImageWaterMark or showTextWaterMark turns that cell into padding or gravity. The
 * remaining helpers are mostly independent and cover timestamp strings, connectivity, subtitle
 * fetching, file-URL conversion, thumbnail encoding and building the Intent that opens the player.
 */
package kr.co.tellalio.starplayer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import app.player.common.AppHelper;
import app.util.path.PathUtils;
import app.player.common.util.StarPlayerUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import kr.co.tellalio.libaxis.util.AxisUtil;
import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.emulator.EmulatorDetector;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.popup.PopupManager;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * The single INSTANCE constant makes the constructor run once, on first use of the enum. Most
 * fields are public and mutable with no locking, and only the URL and subtitle helpers are
 * synchronized.
 */
public enum StarPlayerViewUtil {

    INSTANCE;

    /**
     * start() puts this literal into content_spk_id whenever the caller passes a null spkId.
     */
    public static final String SPK_ID = "spkId";

    public Context appContext;
    public PopupManager mPopupManager;
    public IStarPlayerViewListener mStarPlayerViewListener;
    public boolean isAutoPlaying = true;
    public boolean isBackPlaying = false;
    public IStarPlayerMediaGuardListener mStarPlayerMediaGuardListener;
    public int folderDrawable;
    /**
     * This flag is parsed from the folder-recent-db property at construction, and setInit can
     * replace it later.
     */
    public boolean isRecentDB;
    /**
     * The value -1 stands until setPushIconDrawable assigns a real drawable id.
     */
    public int pushIconDrawable;
    /**
     * getSelectedSubtitleLanguage returns this index, and setSelectedLanguage stores it unchecked.
     */
    private int mSelectedLanguage = 0;
    /**
     * An empty or blank value tells getFolderName to load folder-name from the options on its next
     * call.
     */
    private String folderName = "";
    private String propIsRecentDB;
    public boolean scmsDuplexing = false;

    public final int MEDIA_REQUEST_CODE = 9000;
    public final int MEDIA_STREAMING_REQUEST_CODE = 9001;

    /**
     * The options are read only once, so later changes to folder-recent-db take effect only
     * through setInit. Boolean.parseBoolean yields false for null or for any text other than
     * "true" in any case.
     */
    StarPlayerViewUtil() {
        folderName = "";
        propIsRecentDB = StarPlayerOptions.getProperty("folder-recent-db");
        isRecentDB = Boolean.parseBoolean(propIsRecentDB);
        folderDrawable = R.drawable.icon;
        pushIconDrawable = -1;
    }

    /**
     * The cells are numbered row by row: row times 3 plus column plus 1, with rows top, center,
     * bottom and columns left, center, right. For example, the bottom row (2) and center column
     * (1) give 8, which is CENTER_BOTTOM.
     */
    public static final int LEFT_TOP = 1;
    public static final int CENTER_TOP = 2;
    public static final int RIGHT_TOP = 3;
    public static final int LEFT_CENTER = 4;
    public static final int CENTER_CENTER = 5;
    public static final int RIGHT_CENTER = 6;
    public static final int LEFT_BOTTOM = 7;
    public static final int CENTER_BOTTOM = 8;
    public static final int RIGHT_BOTTOM = 9;


    /**
     * Produces a 14-digit stamp of year, month, day, hour, minute and second in the device's
     * default time zone. This is the same pattern that stringToDate and diffTimes parse.
     */
    public String currentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date());
    }

    /**
     * All three checks must pass. When there is no active network, getActiveNetworkInfo returns
     * null and the method returns false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * When orgURL is null, the method returns without ever calling the callback. A local file
     * calls the callback at once on the caller's thread. Any other value is fetched by
     * SimpleDownloader.
     */
    public synchronized void startDownloadStreamingSubtitleUrl(String orgURL, final SimpleDownloader.Callback callback) {
        if(orgURL == null) {
            return;
        }
        // A subtitle beside a local media (MediaWrapper.getSubtitlePath) needs no download.
        if (new File(orgURL).isFile()) {
            callback.onDownloadEnd(true, null, orgURL);
            return;
        }

        SimpleDownloader downloader = new SimpleDownloader();

        // The target name is the MD5 of the full URL plus the URL's extension, so the same URL
        // always maps to the same temp file. For example, a ".srt" link becomes "<md5>.srt" under
        // SubtitleManager's temp directory.
        downloader.download(null, orgURL,
                SubtitleManager.getSubtitleTempPath() + File.separator + StarPlayerUtil.getMD5(orgURL) + "." + PathUtils.getExtFromPath(orgURL),
                callback);
    }

    public String getFolderName() {
        // trim() means a name made only of spaces also counts as unset and triggers the reload.
        if (folderName.trim().isEmpty()) {
            folderName = StarPlayerOptions.getProperty("folder-name");
        }
        return folderName;
    }

    /**
     * getX and getY include translation and are measured in the parent's coordinates, so x and y
     * must be in that same space. All four edges count as inside.
     */
    public boolean isTouchInside(View view, int x, int y) {
        int[] pos = new int[2];
        pos[0] = (int) view.getX();
        pos[1] = (int) view.getY();
        int right = pos[0] + view.getWidth();
        int bottom = pos[1] + view.getHeight();

        // Example: a view at (100, 50) sized 200 by 80 accepts x from 100 to 300 and y from 50 to
        // 130.
        return x >= pos[0] && x <= right && y >= pos[1] && y <= bottom;
    }


    /**
     * string to Date
     *
     * @param strDate ,date(yyyyMMddHHmmss)
     * @return date
     */
    public Date stringToDate(String strDate) {
        // Blank or null input returns null instead of going to the parser.
        if (strDate == null || strDate.trim().isEmpty()) {
            return null;
        }
        // With a ParsePosition, parse returns null on failure instead of throwing ParseException.
        // It also accepts input whose leading part matches the pattern and ignores the rest.
        ParsePosition pos = new ParsePosition(0);
        String pattern = "yyyyMMddHHmmss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date strtodate = dateFormat.parse(strDate, pos);

        return strtodate;
    }

    /**
     * Overrides all three values the constructor took from the options.
     */
    public void setInit(String folder, boolean isRecent, int folderDrawable) {
        setFolderName(folder);
        this.isRecentDB = isRecent;
        this.folderDrawable = folderDrawable;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public synchronized String convertToAbsoluteUrlWithFileMime(String key, String relativePath) {

        if (URLUtil.isFileUrl(relativePath)) {
            return relativePath;
        } else {
            return String.format("%s%s%s", "file://", key, relativePath);
        }
    }

    /**
     * Works as the inverse of convertToAbsoluteUrlWithFileMime. It percent-decodes the URL, strips
     * the file scheme through StarPlayerUtil, then removes every occurrence of key, not only the
     * leading one.
     */
    public synchronized String convertToRelativeUrl(String key, String url) {
        return StarPlayerUtil.removeFileMime(Uri.decode(url)).replace(key, "");
    }

    /**
     * The model's id is treated as a path relative to key and turned into a file Uri. The stored
     * picture becomes the wrapper's thumbnail when it can be decoded.
     */
    public MediaWrapper MediaModelToMediaWrapper(String key, MediaModel dbModel) {

        Uri rui = Uri.parse(convertToAbsoluteUrlWithFileMime(key, dbModel.getId()));
        Bitmap bitmap = null;
        byte[] infoThumbnail;
        try {
            infoThumbnail = dbModel.getPicture();

            // Only pictures between 2 and 499,999 bytes are decoded. decodeByteArray returns null
            // for bytes it cannot read, and in that case the wrapper gets a null bitmap.
            if (infoThumbnail != null && infoThumbnail.length > 1 && infoThumbnail.length < 500000) {
                bitmap = BitmapFactory.decodeByteArray(infoThumbnail, 0, infoThumbnail.length);
            }
        } catch (OutOfMemoryError ooe) {
            // no thumbnail when memory runs out
        }

        MediaWrapper mw = new MediaWrapper(dbModel, rui, bitmap);

        return mw;
    }

    /**
     * The watermark fills a box 15% of the layout's width and height, and the padding pushes the
     * image into that box within the chosen cell. layoutParams.width and height must be explicit
     * pixel sizes, because the negative MATCH_PARENT and WRAP_CONTENT constants would produce
     * meaningless padding. A position outside 1 to 9 leaves the padding unchanged.
     */
    public void showImageWaterMark(ImageView imageView, ViewGroup.LayoutParams layoutParams, final int position, String imagePath) {

        int waterMarkWidth;
        int waterMarkHeight;
        waterMarkWidth = (int) (layoutParams.width * 0.15);
        waterMarkHeight = (int) (layoutParams.height * 0.15);

        // Glide loads the image asynchronously, so the padding set below is already in place when
        // the picture is laid out.
        image(imagePath, imageView);
        imageView.setLayoutParams(layoutParams);

        switch (position) {
            //좌측 끝 배치
            case 1:
                imageView.setPadding(0, 0, (layoutParams.width - (waterMarkWidth)), (layoutParams.height - (waterMarkHeight)));
                break;
            //가운데 위 배치
            case 2:
                imageView.setPadding((layoutParams.width / 2 - (waterMarkWidth / 2)), 0,
                        (layoutParams.width / 2 - (waterMarkWidth / 2)),
                        (layoutParams.height - (waterMarkHeight)));
                break;
            //오른쪽 위
            case 3:
                imageView.setPadding((layoutParams.width - (waterMarkWidth)), 0, 0,
                        (layoutParams.height - (waterMarkHeight)));
                break;
            //가운데 왼쪽
            case 4:
                imageView.setPadding(0, (layoutParams.height / 2 - (waterMarkHeight / 2)),
                        (layoutParams.width - (waterMarkWidth)),
                        (layoutParams.height / 2 - (waterMarkHeight / 2)));
                break;
            //가운데
            case 5:
                // Example: for a 1000 by 500 layout the box is 150 by 75. Here the left and right
                // padding are 500 - 75 = 425 and the top and bottom padding are 250 - 37 = 213,
                // which leaves 150 by 74 in the middle.
                imageView.setPadding((layoutParams.width / 2 - (waterMarkWidth / 2)),
                        (layoutParams.height / 2 - (waterMarkHeight / 2)),
                        (layoutParams.width / 2 - (waterMarkWidth / 2)),
                        (layoutParams.height / 2 - (waterMarkHeight / 2)));
                break;
            //오른쪽 중간
            case 6:
                imageView.setPadding((layoutParams.width - waterMarkWidth),
                        (layoutParams.height / 2 - (waterMarkHeight / 2)), 0,
                        (layoutParams.height / 2 - (waterMarkHeight / 2)));
                break;
            //좌측 하단
            case 7:
                imageView.setPadding(0, (layoutParams.height - waterMarkHeight),
                        (layoutParams.width - (waterMarkWidth)), 0);
                break;
            //가운데 하단
            case 8:
                imageView.setPadding((layoutParams.width / 2 - (waterMarkWidth / 2)),
                        (layoutParams.height - waterMarkHeight),
                        (layoutParams.width / 2 - (waterMarkWidth / 2)), 0);
                break;
            //오른쪽 하단
            case 9:
                // With the same 1000 by 500 layout, this gives a left padding of 850 and a top
                // padding of 425, so the image sits in the last 150 by 75 pixels.
                imageView.setPadding((layoutParams.width - waterMarkWidth),
                        (layoutParams.height - waterMarkHeight), 0, 0);
                break;
        }
        imageView.invalidate();
    }

    /**
     * Has the same body as the ViewGroup overload. Java picks this overload at compile time only
     * when the argument's static type is RelativeLayout.LayoutParams.
     */
    public void showImageWaterMark(ImageView imageView, RelativeLayout.LayoutParams layoutParams, final int position, String imagePath) {

        int waterMarkWidth;
        int waterMarkHeight;
        waterMarkWidth = (int) (layoutParams.width * 0.15);
        waterMarkHeight = (int) (layoutParams.height * 0.15);

        image(imagePath, imageView);
        imageView.setLayoutParams(layoutParams);

        switch (position) {
            //좌측 끝 배치
            case 1:
                imageView.setPadding(0, 0, (layoutParams.width - (waterMarkWidth)), (layoutParams.height - (waterMarkHeight)));
                break;
            //가운데 위 배치
            case 2:
                imageView.setPadding((layoutParams.width / 2 - (waterMarkWidth / 2)), 0,
                        (layoutParams.width / 2 - (waterMarkWidth / 2)),
                        (layoutParams.height - (waterMarkHeight)));
                break;
            //오른쪽 위
            case 3:
                imageView.setPadding((layoutParams.width - (waterMarkWidth)), 0, 0,
                        (layoutParams.height - (waterMarkHeight)));
                break;
            //가운데 왼쪽
            case 4:
                imageView.setPadding(0, (layoutParams.height / 2 - (waterMarkHeight / 2)),
                        (layoutParams.width - (waterMarkWidth)),
                        (layoutParams.height / 2 - (waterMarkHeight / 2)));
                break;
            //가운데
            case 5:
                imageView.setPadding((layoutParams.width / 2 - (waterMarkWidth / 2)),
                        (layoutParams.height / 2 - (waterMarkHeight / 2)),
                        (layoutParams.width / 2 - (waterMarkWidth / 2)),
                        (layoutParams.height / 2 - (waterMarkHeight / 2)));
                break;
            //오른쪽 중간
            case 6:
                imageView.setPadding((layoutParams.width - waterMarkWidth),
                        (layoutParams.height / 2 - (waterMarkHeight / 2)), 0,
                        (layoutParams.height / 2 - (waterMarkHeight / 2)));
                break;
            //좌측 하단
            case 7:
                imageView.setPadding(0, (layoutParams.height - waterMarkHeight),
                        (layoutParams.width - (waterMarkWidth)), 0);
                break;
            //가운데 하단
            case 8:
                imageView.setPadding((layoutParams.width / 2 - (waterMarkWidth / 2)),
                        (layoutParams.height - waterMarkHeight),
                        (layoutParams.width / 2 - (waterMarkWidth / 2)), 0);
                break;
            //오른쪽 하단
            case 9:
                imageView.setPadding((layoutParams.width - waterMarkWidth),
                        (layoutParams.height - waterMarkHeight), 0, 0);
                break;
        }
        imageView.invalidate();
    }

    /**
     * The position only sets the text's gravity inside the TextView's own bounds, and the layout
     * params are then applied as given. A position outside 1 to 9 keeps the current gravity.
     */
    public void showTextWaterMark(TextView view, ViewGroup.LayoutParams layoutParams, final int position, String color, float size, String text) {
        switch (position) {
            //좌측 끝 배치
            case 1:
                // TextView adds TOP when no vertical gravity bit is set, so LEFT alone places the
                // text at the top left.
                view.setGravity(Gravity.LEFT);
                break;
            //가운데 위 배치
            case 2:
                view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;
            //오른쪽 위
            case 3:
                view.setGravity(Gravity.RIGHT);
                break;
            //가운데 왼쪽
            case 4:
                view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            //가운데
            case 5:
                view.setGravity(Gravity.CENTER);
                break;
            //오른쪽 중간
            case 6:
                view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            //좌측 하단
            case 7:
                view.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                break;
            //가운데 하단
            case 8:
                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                break;
            //오른쪽 하단
            case 9:
                view.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                break;
        }

        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and a set of color names,
        // and throws IllegalArgumentException for anything else.
        if (color != null && !color.isEmpty()) {
            try {
                view.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                // keep the current color when the value cannot be parsed
            }
        }
        // The size is in scaled pixels, so it follows the user's font-size setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setText(text);
        view.setLayoutParams(layoutParams);
        view.invalidate();

    }

    /**
     * Sets the same gravity mapping as the ViewGroup overload.
     */
    public void showTextWaterMark(TextView view, RelativeLayout.LayoutParams layoutParams, final int position, String color, float size, String text) {
        switch (position) {
            //좌측 끝 배치
            case 1:
                view.setGravity(Gravity.LEFT);
                break;
            //가운데 위 배치
            case 2:
                view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;
            //오른쪽 위
            case 3:
                view.setGravity(Gravity.RIGHT);
                break;
            //가운데 왼쪽
            case 4:
                view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            //가운데
            case 5:
                view.setGravity(Gravity.CENTER);
                break;
            //오른쪽 중간
            case 6:
                view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            //좌측 하단
            case 7:
                view.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                break;
            //가운데 하단
            case 8:
                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                break;
            //오른쪽 하단
            case 9:
                view.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                break;
        }

        // Unlike the other overload, the color goes straight to Color.parseColor, so the caller
        // must pass a non-null, parseable color string.
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setText(text);
        view.setLayoutParams(layoutParams);
        view.invalidate();
    }

    /**
     * Glide is bound to the application context, so the request follows the application lifecycle
     * rather than a single screen's. With disk caching off, the file is read again on each call,
     * and ic_no_media is shown while loading and on failure.
     */
    private void image(String imagePath, ImageView imageView) {

        RequestOptions options = new RequestOptions();
        options.fitCenter().placeholder(R.drawable.ic_no_media).
                error(R.drawable.ic_no_media).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                priority(Priority.HIGH);

        Glide.with(AppHelper.getAppContext()).load(imagePath).apply(options).into(imageView);
    }

    public int getSelectedSubtitleLanguage() {
        return mSelectedLanguage;
    }

    public void setSelectedLanguage(int lang) {
        mSelectedLanguage = lang;
    }

    /**
     * AxisUtil returns raw pixels at the card's thumbnail size, and this method re-encodes them as
     * JPEG at quality 90. The result is never null: when no pixels come back, a 1 by 1 image is
     * encoded instead.
     */
    public byte[] extractThumbnail(final MediaWrapper mw, float position) {
        int mThumbnailWidth = AppHelper.getAppResources().getDimensionPixelSize(R.dimen.grid_card_thumb_width);
        int mThumbnailHeight = AppHelper.getAppResources().getDimensionPixelSize(R.dimen.grid_card_thumb_height);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] extractThumbnailArr = AxisUtil.getThumbnail2(StarPlayerInstance.get(),
                mw,
                mThumbnailWidth,
                mThumbnailHeight,
                position,
                mw.getSpkId());

        if (extractThumbnailArr == null) {
            Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            emptyBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            return baos.toByteArray();
        }

        Bitmap bm = Bitmap.createBitmap(mThumbnailWidth, mThumbnailHeight, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads the array as ARGB_8888 and needs at least width times height
        // times 4 bytes, or it throws. For example, a 320 by 180 card needs 230,400 bytes.
        bm.copyPixelsFromBuffer(ByteBuffer.wrap(extractThumbnailArr));
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * Works the same as the two-argument version, except that the extra base64 string is passed
     * through to AxisUtil.getThumbnail2.
     */
    public byte[] extractThumbnail(final MediaWrapper mw, float position, String base64) {
        int mThumbnailWidth = AppHelper.getAppResources().getDimensionPixelSize(R.dimen.grid_card_thumb_width);
        int mThumbnailHeight = AppHelper.getAppResources().getDimensionPixelSize(R.dimen.grid_card_thumb_height);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] extractThumbnailArr = AxisUtil.getThumbnail2(StarPlayerInstance.get(),
                mw,
                mThumbnailWidth,
                mThumbnailHeight,
                position,
                mw.getSpkId(),
                base64);

        if (extractThumbnailArr == null) {
            Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            emptyBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            return baos.toByteArray();
        }

        Bitmap bm = Bitmap.createBitmap(mThumbnailWidth, mThumbnailHeight, Bitmap.Config.ARGB_8888);
        bm.copyPixelsFromBuffer(ByteBuffer.wrap(extractThumbnailArr));
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * Returns the gap in whole hours, with long division truncating toward zero. For example,
     * 10:00:00 to 12:59:59 gives 2, and an end 90 minutes before the start gives -1.
     */
    public long diffTimes(String startTime, String endTime) {
        long differTime = 0;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date startDate;
        Date endDate;
        try {
            startDate = format.parse(startTime);
            endDate = format.parse(endTime);

            long diff = endDate.getTime() - startDate.getTime();
            differTime = (diff / (1000 * 60 * 60));

        } catch (ParseException e) {
            // A parse failure leaves differTime at 0, which callers cannot tell apart from a real
            // gap of under an hour.
            e.printStackTrace();
        }
        return differTime;
    }

    public String getDateTodayToString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The zone is fixed, unlike currentDate, which uses the device zone, so the two can
        // disagree on the date near midnight.
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return format.format(new Date());
    }

    public int getPlayerThemeStyle(Context context) {
        // Only an equals match with WHITE_THEME selects the white style, and every other value
        // falls through to the dark one.
        if (I.A.getAppTheme(context).equals(I.A.WHITE_THEME)) {
            return R.style.WhiteThemePlayer;
        } else {
            return R.style.DarkThemePlayer;
        }
    }


    private static Sensor getSensor(SensorManager manger) {
        return manger.getDefaultSensor(Sensor.TYPE_ALL);
    }

    private static final String KEY_BLUE_STACKS = "BlueStacks";

    /**
     * Reports through the listener on the caller's thread and calls onResult once on every path.
     * The result is true only when the sensor's toString text contains KEY_BLUE_STACKS.
     */
    public static void isCheckedBlueStacks(Context context, EmulatorDetector.OnEmulatorDetectorListener onEmulatorDetectorListener) {
        Sensor sensor = getSensor((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        if (sensor == null) {
            onEmulatorDetectorListener.onResult(false);
            return;
        }
        String deviceName = sensor.toString();

        if (deviceName == null || deviceName.isEmpty()) {
            onEmulatorDetectorListener.onResult(false);
            return;
        }

        if (deviceName.contains(KEY_BLUE_STACKS)) {
            onEmulatorDetectorListener.onResult(true);
        } else {
            onEmulatorDetectorListener.onResult(false);
        }
    }

    /**
     * Maps an aspect-ratio option key to a surface code. The original and full labels come from
     * string resources and so follow the app's language, while "16:9" and "4:3" are matched
     * literally. An unknown key returns 0, the same as original, and key must not be null.
     */
    public int getSurfaceType(Context context, String key) {
        if (key.equals(context.getString(R.string.option_aspect_ratio_original))) {
            return 0;
        }

        if (key.equals(context.getString(R.string.option_aspect_ratio_full))) {
            return 3;
        }

        if (key.equals("16:9")) {
            return 4;
        }

        if (key.equals("4:3")) {
            return 5;
        }

        return 0;
    }

    public static boolean isLivePlay(String url) {
        // Detects an HLS playlist by its extension, either at the end of the URL or just before a
        // query string. The match is case-sensitive, so "live.m3u8?t=1" passes but ".M3U8" does
        // not.
        return url != null && (url.endsWith(".m3u8") || url.contains(".m3u8?"));
    }

    public boolean isEventLog(){
        // Event logging stays on unless the property reads "false" in any letter case.
        String value = StarPlayerOptions.getProperty("event-log");
        return !value.equalsIgnoreCase("false");
    }

    public boolean isTrackerLog(){
        String value = StarPlayerOptions.getProperty("tracker-log");
        return !value.equalsIgnoreCase("false");
    }

    /**
     * Compares I.P.folderName with "StarplayerS", ignoring case.
     */
    public boolean isStarPlayerS(){
        return (I.P.folderName.equalsIgnoreCase("StarplayerS")) ? true : false;
    }

    /**
     * An absent property counts as enabled, the same as any value other than "false".
     */
    public boolean isSendDelEvent(){
        String value = StarPlayerOptions.getProperty("send-del-event");
        if(value == null){
            return true;
        }
        return !value.equalsIgnoreCase("false");
    }

    public void setPushIconDrawable(int pushIcon) {
        pushIconDrawable = pushIcon;
    }

    /**
     * Rounds half up to one decimal, so 1.25f gives "1.3". The separator follows the default
     * locale, so some devices return "1,3".
     */
    public String getRateString(float cRate) {
        return String.format("%.1f", cRate);
    }

    /**
     * Matches by fully qualified class name. Passing Integer.MAX_VALUE asks for every entry the
     * platform is willing to report.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the Intent but does not start it. Most extras are added only when they carry a value.
     * index and position go in only when greater than 0, so on the receiving side 0 and "absent"
     * look the same.
     */
    public Intent start(Context packageContext, Class<?> cls,ArrayList<MediaContent> playlist,final int index,String echoId,final int position,String contentId,String contentKey,String spkId,String subtitle,String subpage,String webPage,final boolean normalScreen,String trackerId,final ResultWaterMark waterMark) {
        Intent intent = new Intent(packageContext, cls);

        if(playlist!=null) {
            // The ArrayList goes in as a Serializable extra, so every MediaContent in it must be
            // serializable when the Intent is delivered.
            intent.putExtra("playlist",playlist);
        }

        if(index > 0) {
            intent.putExtra("index", index);
        }

        if(position > 0) {
            intent.putExtra("content_position", position);
        }

        if(contentId!=null) {
            intent.putExtra("content_id", contentId);
        }

        if(contentKey!=null) {
            intent.putExtra("content_key", contentKey);
        }

        if(spkId!=null){
            intent.putExtra("content_spk_id", spkId);
        }else {
            intent.putExtra("content_spk_id", SPK_ID);
        }

        if(subtitle != null) {
            intent.putExtra("subtitle_url", subtitle);
        }

        if(subpage!=null){
            intent.putExtra("subpage", subpage);
        }

        if(webPage != null){
            intent.putExtra("webPage", webPage);
        }
        // The extra stores the inverse of the argument, so passing normalScreen as true puts false
        // under isNormalScreen.
        intent.putExtra("isNormalScreen", !normalScreen);
        // This is added even when trackerId is null, so the key always exists.
        intent.putExtra("tracker", trackerId);

        // The watermark travels as a Gson JSON string, and the receiver must parse it back into a
        // ResultWaterMark.
        if (waterMark != null) {
            Gson gson = new Gson();
            String json = gson.toJson(waterMark);
            intent.putExtra("waterMark", json);
        }
        return intent;
    }

    /**
     * Works the same as the fifteen-argument builder, plus a lock_play_mode extra that is always
     * written, even when null.
     */
    public Intent start(Context packageContext, Class<?> cls,ArrayList<MediaContent> playlist,final int index,String echoId,final int position,String contentId,String contentKey,String spkId,String subtitle,String subpage,String webPage,final boolean normalScreen,String trackerId,final ResultWaterMark waterMark,String lockPlayMode) {
        Intent intent = new Intent(packageContext, cls);

        if(playlist!=null) {
            intent.putExtra("playlist",playlist);
        }

        if(index > 0) {
            intent.putExtra("index", index);
        }

        if(position > 0) {
            intent.putExtra("content_position", position);
        }

        if(contentId!=null) {
            intent.putExtra("content_id", contentId);
        }

        if(contentKey!=null) {
            intent.putExtra("content_key", contentKey);
        }

        if(spkId!=null){
            intent.putExtra("content_spk_id", spkId);
        }else {
            intent.putExtra("content_spk_id", SPK_ID);
        }

        if(subtitle != null) {
            intent.putExtra("subtitle_url", subtitle);
        }

        if(subpage!=null){
            intent.putExtra("subpage", subpage);
        }

        if(webPage != null){
            intent.putExtra("webPage", webPage);
        }
        intent.putExtra("isNormalScreen", !normalScreen);
        intent.putExtra("tracker", trackerId);
        intent.putExtra("lock_play_mode", lockPlayMode);

        if (waterMark != null) {
            Gson gson = new Gson();
            String json = gson.toJson(waterMark);
            intent.putExtra("waterMark", json);
        }
        return intent;
    }

    /**
     * Delegates with no watermark, and eventId fills the echoId slot.
     */
    public Intent start(Context packageContext, Class<?> cls,ArrayList<MediaContent> playlist,final int index,String eventId,final int position,String contentId,String contentKey,String spkId,String subtitle,String subpage,String webPage,final boolean normalScreen,String trackerId) {
        return start(packageContext,cls,playlist,index,eventId,position,contentId,contentKey,spkId,subtitle,subpage,webPage,normalScreen,trackerId,null);
    }

    /**
     * Delegates with a null trackerId, so the tracker extra is present but holds null.
     */
    public Intent start(Context packageContext, Class<?> cls,ArrayList<MediaContent> playlist,final int index,String echoId,final int position,String contentId,String contentKey,String spkId,String subtitle,String subpage,String webPage,final boolean normalScreen) {
        return start(packageContext,cls,playlist,index,echoId,position,contentId,contentKey,spkId,subtitle,subpage,webPage,normalScreen,null);
    }

    /**
     * Compares both strings with "WatermarkAlign.X" forms, ignoring case. A null argument returns
     * -1, which matches no case in the watermark methods. An unknown pair falls back to LEFT_TOP.
     * RANDOM on one axis picks one of the three cells along the other axis, and RANDOM on both
     * picks any of the nine.
     */
    public int parseParamToPosition(String startAlign, String topAlign) {
        if(startAlign==null || topAlign==null){
            return -1;
        }
        ArrayList<String> position = new ArrayList<>(10);

        if (startAlign.equalsIgnoreCase("WatermarkAlign.LEFT") && topAlign.equalsIgnoreCase("WatermarkAlign.TOP")) {
            //좌측 위
            return LEFT_TOP;
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.CENTER") && topAlign.equalsIgnoreCase("WatermarkAlign.TOP")) {
            //가운데 위 배치
            return CENTER_TOP;
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.RIGHT") && topAlign.equalsIgnoreCase("WatermarkAlign.TOP")) {
            //오른쪽 위
            return RIGHT_TOP;
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.LEFT") && topAlign.equalsIgnoreCase("WatermarkAlign.CENTER")) {
            //가운데 왼쪽
            return LEFT_CENTER;
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.CENTER") && topAlign.equalsIgnoreCase("WatermarkAlign.CENTER")) {
            //가운데
            return CENTER_CENTER;
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.RIGHT") && topAlign.equalsIgnoreCase("WatermarkAlign.CENTER")) {
            //오른쪽 중간
            return RIGHT_CENTER;
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.LEFT") && topAlign.equalsIgnoreCase("WatermarkAlign.BOTTOM")) {
            //좌측 하단
            return LEFT_BOTTOM;
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.CENTER") && topAlign.equalsIgnoreCase("WatermarkAlign.BOTTOM")) {
            //가운데 하단
            return CENTER_BOTTOM;
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.RIGHT") && topAlign.equalsIgnoreCase("WatermarkAlign.BOTTOM")) {
            //오른쪽 하단
            return RIGHT_BOTTOM;
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.LEFT") && topAlign.equalsIgnoreCase("WatermarkAlign.RANDOM")) {
            position.add("1");
            position.add("4");
            position.add("7");
            // Shuffling and then taking the first element gives a uniform pick. For example, RIGHT
            // with RANDOM yields 3, 6 or 9, each with probability one third.
            Collections.shuffle(position);
            return Integer.parseInt(position.get(0));
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.CENTER") && topAlign.equalsIgnoreCase("WatermarkAlign.RANDOM")) {
            position.add("2");
            position.add("5");
            position.add("8");
            Collections.shuffle(position);
            return Integer.parseInt(position.get(0));
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.RIGHT") && topAlign.equalsIgnoreCase("WatermarkAlign.RANDOM")) {
            position.add("3");
            position.add("6");
            position.add("9");
            Collections.shuffle(position);
            return Integer.parseInt(position.get(0));
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.RANDOM") && topAlign.equalsIgnoreCase("WatermarkAlign.TOP")) {
            position.add("1");
            position.add("2");
            position.add("3");
            Collections.shuffle(position);
            return Integer.parseInt(position.get(0));
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.RANDOM") && topAlign.equalsIgnoreCase("WatermarkAlign.CENTER")) {
            position.add("4");
            position.add("5");
            position.add("6");
            Collections.shuffle(position);
            return Integer.parseInt(position.get(0));
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.RANDOM") && topAlign.equalsIgnoreCase("WatermarkAlign.BOTTOM")) {
            position.add("7");
            position.add("8");
            position.add("9");
            Collections.shuffle(position);
            return Integer.parseInt(position.get(0));
        } else if (startAlign.equalsIgnoreCase("WatermarkAlign.RANDOM") && topAlign.equalsIgnoreCase("WatermarkAlign.RANDOM")) {
            position.add("1");
            position.add("2");
            position.add("3");
            position.add("4");
            position.add("5");
            position.add("6");
            position.add("7");
            position.add("8");
            position.add("9");
            Collections.shuffle(position);
            return Integer.parseInt(position.get(0));
        }

        return LEFT_TOP;
    }

    public boolean isTablet(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int minDeviceSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Integer division of pixels by dpi gives the short side in whole inches, truncated. For
        // example, 1080 px at 420 dpi gives 2, which returns false, while 1600 px at 320 dpi gives
        // 5, which returns true.
        int dpDeviceSize = minDeviceSize / metrics.densityDpi;

        if (dpDeviceSize > 2.0) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * @param context
     *
     * @return true if the device shows a soft navigation bar
     */
    public boolean useSoftNavigation(final Context context) {

        // When the platform's config_showNavigationBar resource exists, its value decides the
        // answer. Otherwise the method falls back to checking for hardware keys.
        int id = context.getResources().getIdentifier(
                "config_showNavigationBar", "bool", "android");

        boolean isUse = true;
        // getIdentifier returns 0 when the resource is not found, so any positive id means the
        // resource exists.
        if (id > 0) {
            isUse = context.getResources().getBoolean(id);
        } else {
            boolean hasBackKey = KeyCharacterMap
                    .deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap
                    .deviceHasKey(KeyEvent.KEYCODE_HOME);

            // When either the hardware Back key or the Home key is missing, the method assumes an
            // on-screen navigation bar.
            if (!hasBackKey || !hasHomeKey) {
                isUse = true;
            } else {
                isUse = false;
            }
        }

        return isUse;
    }

    /**
     * Maps a skip option index to milliseconds: 0 gives 5 seconds, 1 gives 10, 2 gives 30 and 3
     * gives 60. Any other value, including a negative one, gives 30 seconds, the same as index 2.
     */
    public int getSkipTime(int value) {
        switch (value) {
            case 0:
                return 5000;
            case 1:
                return 10000;
            case 2:
                return 30000;
            case 3:
                return 60000;
            default:
                return 30000;
        }
    }

}
