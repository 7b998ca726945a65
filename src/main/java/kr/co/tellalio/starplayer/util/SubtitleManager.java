/*
 * Loads one subtitle file (SMI, SRT or WebVTT), chosen by its extension, into in-memory lists held
 * by a process-wide singleton, and answers which text to show at a playback position.
 * loadSubtitleFile picks the parser: SMI is read in an encoding sniffed from the file, SRT is read
 * as UTF-8, and WebVTT is handed to a background loader. getSubtitleText then binary-searches the
 * list for the current type. setSyncSubtitle shifts every entry's timing and keeps a running total
 * of the offsets. Languages are tracked only for SMI, as one entry list per class name.
 */
package kr.co.tellalio.starplayer.util;

import android.content.pm.PackageManager;
import android.text.Html;

import app.player.common.Logger;
import app.player.common.AppHelper;
import app.util.path.PathUtils;
import app.player.common.util.StarPlayerUtil;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.util.media.SmiInfo;
import kr.co.tellalio.starplayer.util.media.SrtInfo;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.util.subtitle.SubtitleLoader;
import kr.co.tellalio.starplayer.util.subtitle.data.WebVTTModule;

public class SubtitleManager {
    public static final String TAG = "SubtitleManager";
    private static final boolean ENABLE_LOG = true;

    /**
     * NONE is set for an unrecognised extension; getSubtitleText then returns null.
     */
    public enum Subtitle_Type {NONE, SMI, SRT, VTT};

    /**
     * The parsers and the encoding checks re-open the file from this path, so it must be assigned
     * before parseSmiInfo or parseSrtInfo runs.
     */
    private String mSubtitleFilePath = "";
    private Subtitle_Type mSubtitle_type = Subtitle_Type.NONE;
    /**
     * Holds one inner list per SMI class name, at the same index as that name in mLanguages, with
     * entries in file order; the SMI binary search relies on that order being ascending in time.
     */
    private ArrayList<ArrayList<SmiInfo>> mSmiList = new ArrayList<ArrayList<SmiInfo>>();
    /**
     * SRT cues in file order; getSrtSyncIndex assumes their times ascend.
     */
    private ArrayList<SrtInfo> mParsedSrtList = new ArrayList<SrtInfo>();
    private WebVTTModule mWebVTTModule;

    private ArrayList<String> mLanguages = new ArrayList<String>();

    private int mSelectedLanguageIdx = 0;
    /**
     * Last delta passed to setSyncSubtitle, stored after an int cast.
     */
    private long subtitleMilliSecSync;
    private static SubtitleManager instance = null;
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * True while loadSubtitleFile runs, so that getSubtitleText returns empty text instead of
     * reading lists that are being cleared and refilled.
     */
    boolean isStartLoadSubtitle = false;
    /**
     * Running total of all sync deltas since the last file load, reported in seconds by
     * getSycValueToSec.
     */
    private long sumSubtitleMilliSec = 0;

    /**
     * Creates the instance lazily under INSTANCE_LOCK, so concurrent first callers share a single
     * object.
     */
    public static SubtitleManager getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new SubtitleManager();
            }
        }
        return instance;
    }

    /**
     * Returns the app's private data directory, or null if the package lookup fails.
     */
    public static String getSubtitleTempPath() {
        String dataDir;
        try {
            dataDir = AppHelper.getAppContext().getPackageManager().getPackageInfo(AppHelper.getAppContext().getPackageName(), 0).applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            dataDir = null;
        }
        return dataDir;
    }
    
    /**
     * -1 means the loaded file is not SMI; an SMI file with no class names gives 0.
     */
    public int getLanguageCount() {
        if (mSubtitle_type == Subtitle_Type.SMI) {
            return mLanguages.size();
        }
        return -1;
    }
    
    /**
     * A true result means the extension was recognised, not that any entry was parsed. A parser
     * that stops early still leaves the type set, and the lists hold whatever was read before the
     * stop.
     */
    public synchronized boolean loadSubtitleFile(String subtitleFile) {
        if (subtitleFile == null || subtitleFile.isEmpty()) {
            return false;
        }

        // The same path with parsed SMI or SRT entries is not read again. A WebVTT load leaves
        // both lists empty, so loading the same WebVTT path again always re-reads it.
        if ((mSmiList.size() > 0 || mParsedSrtList.size() > 0) && mSubtitleFilePath.equals(subtitleFile)) {
            isStartLoadSubtitle = false;
            return true;
        }

        isStartLoadSubtitle = true;
        
        File f = new File(subtitleFile);
        if (!f.exists()) {
            isStartLoadSubtitle = false;
            return false;
        }

        mSubtitleFilePath = subtitleFile;
        String ext = PathUtils.getExtFromPath(subtitleFile);

        // Parsed entries start with no shift, so the accumulated offset from the previous file
        // must not carry over.
        sumSubtitleMilliSec = 0;

        // Both parsers append, so stale entries from the previous file must be removed first.
        mSmiList.clear();
        mParsedSrtList.clear();
        mLanguages.clear();

        boolean isParseSuccess = false;
        if (ext.equalsIgnoreCase("smi") || ext.equalsIgnoreCase("smistar") ) {
            // parsing
            parseSmiInfo();
            mSubtitle_type = Subtitle_Type.SMI;
            isParseSuccess = true;
        } else if (ext.equalsIgnoreCase("srt") || ext.equalsIgnoreCase("srtstar")) {
            // parsing
            parseSrtInfo();
            mSubtitle_type = Subtitle_Type.SRT;
            isParseSuccess = true;
        } else if (ext.equalsIgnoreCase("vtt") || ext.equalsIgnoreCase("vttstar")) {
            // read on a background thread; no cue is shown until the module is ready
            mWebVTTModule = new WebVTTModule();
            new SubtitleLoader(f, mWebVTTModule, () -> Logger.debug(true, TAG, "WebVTT ready")).execute();
            mSubtitle_type = Subtitle_Type.VTT;
            isParseSuccess = true;
        } else {
            mSubtitle_type = Subtitle_Type.NONE;
        }
        
        isStartLoadSubtitle = false;
        return isParseSuccess;
    }


    public ArrayList<String> getLanguages() {
        return mLanguages;
    }

    /**
     * Each block is read as an index line, which is discarded, then a time line, then text lines
     * up to a blank line. Parsing stops at the first time line whose start cannot be parsed,
     * keeping the cues already added.
     */
    private void parseSrtInfo() {
        Logger.debug(true, TAG, "parseSrtInfo");
        File f = new File(mSubtitleFilePath);
        if (!f.isFile() || !f.canRead()) {
            return;
        }
        BufferedReader input = null;
        try {
            // load the file as UTF-8
            input = new LineNumberReader(new InputStreamReader(
                    new FileInputStream(new File(f.toString())),
                    StandardCharsets.UTF_8));
            String line = "";

            // Parse subtitles: index line, time line, then text lines up to a blank line
            while (input.readLine() != null) {
                String time = input.readLine();
                String subtitle = "";

                while ((line = input.readLine()) != null) {
                    if (line.trim().equals(""))
                        break;
                    subtitle += line + "\n";
                }

                // A block with no text lines makes one more line be read and dropped before the
                // next block starts.
                if (subtitle.length() == 0) {
                    input.readLine();
                }

                if (time != null) {
                    // For "00:01:02,500 --> 00:01:04,000", the start is 62500 ms and the end is
                    // 64000 ms. The end value is not checked, so a malformed end is stored as -1.
                    long startTime = parseTime(time.split("-->")[0]);
                    if (startTime < 0)
                        return;
                    long endTime = parseTime(time.split("-->")[1]);
                    // Line breaks become <br> because Html.fromHtml in getSubtitleText would
                    // otherwise join the lines.
                    subtitle = subtitle.replace("\n", "<br>");
                    subtitle = subtitle.replace("\r\n", "<br>");
                    mParsedSrtList.add(new SrtInfo(startTime, endTime, subtitle));
                }
            }
            input.close();
        } catch (IOException e) {
            Logger.logException(true, TAG, e);
        } finally {
            StarPlayerUtil.close(input);
        }
    }
    
    /**
     * Converts "HH:MM:SS,mmm" to milliseconds. For example, "01:02:03,450" gives 3600000 + 120000
     * + 3000 + 450 = 3723450. The millisecond field is taken as written, so ",5" adds 5 ms. Any
     * missing field or non-number returns -1.
     */
    private long parseTime(String time) {

        try {
            long hour = Long.parseLong(time.split(":")[0].trim());
            long min = Long.parseLong(time.split(":")[1].trim());
            long sec = Long.parseLong(time.split(":")[2].split(",")[0].trim());
            long milisec = Long.parseLong(time.split(":")[2].split(",")[1]
                    .trim());
            long startTime = hour * 60 * 60 * 1000 + min * 60 * 1000 + sec
                    * 1000 + milisec;

            return startTime;
        } catch (NumberFormatException n) {
            Logger.logException(true, TAG, n);
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads as UTF-8 unless isKRCCFile finds "krcc" near the top of the file; only then is
     * fileEncodingCheck used to pick the charset.
     */
    private void parseSmiInfo() {
        String targetEncoding = "UTF-8";

        if (isKRCCFile()) {
            targetEncoding = fileEncodingCheck();
        }
        
        if (targetEncoding == null) {
            targetEncoding = "UTF-8";
        }

        File file = new File(mSubtitleFilePath);
        if (!file.isFile() || !file.canRead()) {
            return;
        }

        if(ENABLE_LOG) Logger.debug(true, TAG, "SMI FILE EXIST #####");
                
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(
                    new File(file.toString())), targetEncoding));

            String line = null;

            
            String name = null;
            
            String subtitle = "";
            boolean started = false;
            // Stays -1 until the first sync line, so nothing is stored before one; name carries
            // over from block to block.
            long timestamp = -1;
            while ((line = br.readLine()) != null) {
                if (line.contains("</BODY>") || line.contains("</Body>") || line.contains("</body>")) {
                    // closing body tag: the last block ends here; nothing is collected from this line
                    if (mLanguages.indexOf(name) >= 0 && timestamp != -1) {
                        mSmiList.get(mLanguages.indexOf(name)).add(new SmiInfo(timestamp, name, adjustSmiText(subtitle)));
                    }
                    continue;
                } else if (line.contains("<SYNC") || line.contains("<Sync") || line.contains("<sync")) {
                    // The previous block is stored when the next sync line (or the closing body
                    // tag) arrives, under the last class name seen. A block with no class of its own reuses the previous
                    // name.
                    if (mSmiList.size() > 0 && mLanguages.size() > 0 && timestamp != -1) {
                        int idx = mLanguages.indexOf(name);
                        if (idx >= 0) {
                            subtitle = adjustSmiText(subtitle);
                            mSmiList.get(idx).add(new SmiInfo(timestamp, name, subtitle));
                        }
                    }

                    // Takes the text between the first '=' and the first '>': "<SYNC Start=1500><P
                    // Class=KRCC>" gives 1500. A non-numeric value throws NumberFormatException,
                    // which ends the parse while keeping the entries already stored.
                    timestamp = Integer.parseInt(line.substring(
                            line.indexOf("=") + 1, line.indexOf(">")));
                    // Whatever follows the first '>' on the sync line starts the new block's text,
                    // including any <P> tag, which adjustSmiText removes later.
                    subtitle = line.substring(line.indexOf(">") + 1);
                    // A sync line with nothing after it opens a block under the previous name; if
                    // no name has been seen yet, the block is never stored.
                    if (subtitle.isEmpty()) {
                        started = true;
                    } else {
                        // 9 is the length of "<p class="; a miss gives -1 + 9 = 8, which is why
                        // the test below is nameStart < 9.
                        int nameStart = subtitle.toLowerCase().indexOf("<p class=") + 9;
                        if (nameStart < 9) {
                            // No class: the last name stays, or "" (listed as English) at first.
                            if (name == null) {
                                name = "";
                            }
                        } else {
                            int nameEnd = subtitle.indexOf(">", nameStart);
                            if (nameEnd < 0) {
                                nameEnd = subtitle.length();
                            }
                            // The name runs from after "class=" to the next '>', in lowercase: "<P
                            // Class=KRCC>" gives "krcc". Quotes or further attributes would become
                            // part of the name.
                            name = subtitle.substring(nameStart, nameEnd).toLowerCase();
                        }
                        // A new name adds both the language and an empty list, so indexes in
                        // mLanguages and mSmiList stay aligned.
                        if (!mLanguages.contains(name)) {
                            mLanguages.add(name);
                            mSmiList.add(new ArrayList<SmiInfo>());
                        }
                        started = true;
                    }
                } else if (started) {
                    subtitle += line;
                    if (subtitle.length() < 4
                            || !subtitle.substring(subtitle.length() - 4).toLowerCase()
                                    .contains("<br>")) {
                        subtitle += "<br>";
                    }

                }

            }
            
            br.close();

        } catch (IOException | NumberFormatException e1) {
            Logger.logException(true, TAG, e1);
        } finally {
            StarPlayerUtil.close(br);
        }
    }
    
    /*
     * detecting encoding charset
     */
    public String fileEncodingCheck() {
        FileInputStream fis = null;
        Logger.debug(true, TAG, "fileEncodingCheck: " + mSubtitleFilePath);
        try {
            fis = new FileInputStream(mSubtitleFilePath);
        } catch (FileNotFoundException e) {
            Logger.logException(true, TAG, e);
        }
        if (fis != null) {
            byte[] buf = new byte[4];
            try {
                // These four bytes are consumed, so the detector below starts at the fifth byte.
                fis.read(buf, 0, buf.length);
            } catch (IOException e) {
                Logger.logException(true, TAG, e);
            }
            if ((buf[0] & 0xFF) == 0xEF && (buf[1] & 0xFF) == 0xBB
                    && (buf[2] & 0xFF) == 0xBF) {
                StarPlayerUtil.close(fis);
                return "UTF-8";
            }
            if ((buf[0] & 0xFF) == 0xFE && (buf[1] & 0xFF) == 0xFF) {
                StarPlayerUtil.close(fis);
                return "UTF-16BE";
            }
            // The UTF-32LE mark begins with the same FF FE bytes as UTF-16LE, so it must be tested
            // before the UTF-16LE check.
            if ((buf[0] & 0xFF) == 0xFF && (buf[1] & 0xFF) == 0xFE
                    && (buf[2] & 0xFF) == 0x00 && (buf[3] & 0xFF) == 0x00) {
                StarPlayerUtil.close(fis);
                return "UTF-32LE";
            }
            if ((buf[0] & 0xFF) == 0xFF && (buf[1] & 0xFF) == 0xFE) {
                StarPlayerUtil.close(fis);
                return "UTF-16LE";
            }
            if ((buf[0] & 0xFF) == 0x00 && (buf[1] & 0xFF) == 0x00
                    && (buf[2] & 0xFF) == 0xFE && (buf[3] & 0xFF) == 0xFF) {
                StarPlayerUtil.close(fis);
                return "UTF-32BE";
            }

            try {
                byte[] buffer = new byte[2048];
                UniversalDetector detector = new UniversalDetector(null);
                int nread;
                // Reading stops early once the detector reports a result, so large files are not
                // read in full.
                while ((nread = fis.read(buffer, 0, buffer.length)) > 0 && !detector.isDone()) {
                    detector.handleData(buffer, 0, nread);
                }
                // Notify detector that end-of-data has been reached.
                detector.dataEnd();

                String detectedCharset = detector.getDetectedCharset();
                if (detectedCharset == null) {
                    detectedCharset = "UTF-8";
                }
                fis.close();
                return detectedCharset;

            } catch (IOException e) {
                try {
                    fis.close();
                } catch (IOException e1) {
                }
                return "EUC-KR";
            }
        }

        return null;
    }
    
    /**
     * Drops everything up to the first '>' when a "<p class=" tag is present. "<P
     * Class=KRCC>Hello<br>" becomes "Hello<br>". start >= 9 requires the '>' to sit at or after
     * index 9, where the shortest class tag ends.
     */
    private String adjustSmiText(String subtitle) {
        if (subtitle.toLowerCase().contains("<p class=")) {
            // drop the leading <p class=...> tag
            int start = subtitle.indexOf(">");
            int end = subtitle.length();
            if (start >= 9 && end > start) {
                subtitle = subtitle.substring(subtitle.indexOf(">") + 1);
            }
        }
        return subtitle;
    }
    
    /**
     * Returns "" during a load. It returns null when no entry covers the position or the type is
     * NONE. Otherwise it returns the entry's HTML rendered as styled text, with trailing blank
     * lines removed.
     */
    public CharSequence getSubtitleText(long currentPlayPos, int selectedLanguageIdx) {
        if (isStartLoadSubtitle) {
            return "";
        }
        CharSequence subtitleText = null;

        if (mSubtitle_type == Subtitle_Type.SMI) {
            int smiIdx = getSmiSyncIndex(currentPlayPos, selectedLanguageIdx);

            // getSmiSyncIndex searches list 0 when the index is out of range, but this check still
            // yields null for such an index.
            if (smiIdx >= 0 && selectedLanguageIdx < mSmiList.size()) {
                subtitleText = StarPlayerUtil.noTrailingWhiteLines(
                        Html.fromHtml(String.format("%s", mSmiList.get(selectedLanguageIdx).get(smiIdx).getText())));
            }

        } else if (mSubtitle_type == Subtitle_Type.SRT) {
            int srtIdx = getSrtSyncIndex(currentPlayPos);

            if (srtIdx >= 0) {
                subtitleText = StarPlayerUtil.noTrailingWhiteLines(Html.fromHtml(String.format("%s", mParsedSrtList.get(srtIdx).getText())));
            }
        } else if (mSubtitle_type == Subtitle_Type.VTT) {
            subtitleText = mWebVTTModule.getText(currentPlayPos);
        }
        return subtitleText;
    }

    /**
     * Binary search for the cue whose [start, end) range holds the position, or -1 if there is
     * none. With cues [0,1000), [1000,2000) and [3000,4000), 1500 returns 1 at once. For 2500, the
     * search moves to index 2, finds 3000 > 2500, sets end to 1 and returns -1 for the gap.
     */
    public int getSrtSyncIndex(long mediaPlayPosTime) {
        if (mParsedSrtList != null && mParsedSrtList.size() > 0) {
            int start = 0;
            int end = mParsedSrtList.size();
            while (start <= end) {
                int mid = (start + end) / 2;
                // end starts at size rather than size - 1, so mid can reach size and must be
                // stopped here before get is called.
                if (mParsedSrtList.size() < (mid + 1)) {
                    return -1;
                }
                // The last cue is tested on its own, and the search then continues with a smaller
                // end so the loop ends.
                if ((mParsedSrtList.size() == (mid + 1))) {
                    if (mParsedSrtList.get(mid).getStartTime() <= mediaPlayPosTime
                            && mediaPlayPosTime < mParsedSrtList.get(mid).getEndTime()) {
                        return mid;
                    } else {
                        end = mid - 1;
                    }
                    continue;
                }

                try {
                if (mParsedSrtList.get(mid).getStartTime() <= mediaPlayPosTime
                        && mediaPlayPosTime < mParsedSrtList.get(mid).getEndTime()) {
                    return mid;
                } else if (mediaPlayPosTime >= mParsedSrtList.get(mid).getEndTime()) {
                    start = (mid + 1);
                } else {
                    end = mid - 1;
                }
                } catch (IndexOutOfBoundsException e) {
                    Logger.logException(true, TAG, e);
                    return -1;
                }

            }
        }
        return -1;
    }

    /**
     * An SMI entry lasts until the next entry's time, and the last entry lasts from its time
     * onward. An out-of-range language index falls back to 0 and is recorded in
     * mSelectedLanguageIdx. With times 0, 1000 and 2500 and a position of 1200, the first mid is
     * 1, where 1000 <= 1200 < 2500, so 1 is returned.
     */
    private int getSmiSyncIndex(long mediaPlayPosTime, int selectedLanguageIdx) {
        mSelectedLanguageIdx = selectedLanguageIdx;
        if (mSmiList.size() <= mSelectedLanguageIdx) {
            if (mSmiList.size() > 0) {
                mSelectedLanguageIdx = 0;
            } else {
                return -1;
            }
        }

        ArrayList<SmiInfo> selectedSmiList = mSmiList.get(mSelectedLanguageIdx);
        if (selectedSmiList != null && selectedSmiList.size() > 0) {
            int start = 0;
            int end = selectedSmiList.size();
            while (start <= end) {
                int mid = (start + end) / 2;
                if (selectedSmiList.size() < (mid + 1)) {
                    return -1;
                }
                if ((selectedSmiList.size() == (mid + 1))) {
                    if (selectedSmiList.get(mid).getTime() <= mediaPlayPosTime) {
                        return mid;
                    } else {
                        end = mid - 1;
                    }
                    continue;
                }

                try {

                if (selectedSmiList.get(mid).getTime() <= mediaPlayPosTime
                        && mediaPlayPosTime < selectedSmiList.get(mid + 1).getTime()) {
                    return mid;
                } else if (mediaPlayPosTime >= selectedSmiList.get(mid + 1).getTime()) {
                    start = (mid + 1);
                } else {
                    end = mid - 1;
                }

                } catch (IndexOutOfBoundsException e) {
                    Logger.logException(true, TAG, e);
                    return -1;
                }
            }
        }
        return -1;
    }
    
    /**
     * Maps class names to localised labels in the same order as mLanguages, so a display index is
     * also a language index. An empty name, meaning no class was given, is shown as English, and
     * unknown names appear unchanged.
     */
    public ArrayList<String> getDisplayLanguages() {
        ArrayList<String> languages = new ArrayList<String>();
        for (int i = 0; i < mLanguages.size(); i++) {
            String lang = mLanguages.get(i);
            String name = null;
            if (lang.equalsIgnoreCase("krcc") || lang.equalsIgnoreCase("kr")) {
                name = AppHelper.getAppContext().getResources().getString(R.string.subtitle_disp_lang_name_korean);
            }
            else if (lang.equalsIgnoreCase("encc") || lang.equalsIgnoreCase("en") || lang.equalsIgnoreCase("egcc") || lang.equalsIgnoreCase("")) {
                name = AppHelper.getAppContext().getResources().getString(R.string.subtitle_disp_lang_name_english);
            }
            else if (lang.equalsIgnoreCase("jpcc") || lang.equalsIgnoreCase("jp") || lang.equalsIgnoreCase("jn")) {
                name = AppHelper.getAppContext().getResources().getString(R.string.subtitle_disp_lang_name_japanese);
            }

            if(name != null) {
                languages.add(name);
            }
            else {
                languages.add(lang);
            }

        }
        return languages;
    }

    /**
     * Clamps the size to 5..45 before storing it in preferences, so 3 becomes 5 and 60 becomes 45;
     * getSubtitleSize reads the stored value back.
     */
    public void setSubtitleSize(int subtitleSize) {
        if (subtitleSize < 5) {
            subtitleSize = 5;
        } else if (subtitleSize > 45) {
            subtitleSize = 45;
        }

        StarPlayerPreferences.setPrefSubtitleSize(AppHelper.getAppContext(), subtitleSize);
    }

    /**
     * Each entry receives this call's delta, not the running total, while sumSubtitleMilliSec
     * accumulates the deltas for display. The int cast truncates values outside the 32-bit range.
     */
    public void setSyncSubtitle(long syncMilliSec) {

        subtitleMilliSecSync = (int) syncMilliSec;
        sumSubtitleMilliSec += syncMilliSec;

        if (mSubtitle_type == Subtitle_Type.SMI && mSmiList != null) {
            for (int i = 0; i < mSmiList.size(); i++) {
                for (SmiInfo smi : mSmiList.get(i)) {
                    if(smi != null) {
                        smi.setSync(subtitleMilliSecSync);
                    }
                }
            }
        } 
        if (mSubtitle_type == Subtitle_Type.SRT && mParsedSrtList != null) {
            for (int i = 0; i < mParsedSrtList.size(); i++) {
                SrtInfo srt = mParsedSrtList.get(i);
                if(srt != null) {
                    srt.setSync(subtitleMilliSecSync);
                }
            }
        }
        // The type is VTT only after mWebVTTModule has been created in loadSubtitleFile, so the
        // module is non-null here.
        if (mSubtitle_type == Subtitle_Type.VTT) {
            mWebVTTModule.setSync(subtitleMilliSecSync);
        }
    }

    /**
     * Integer division truncates toward zero, so 2500 gives 2 and -1500 gives -1.
     */
    public long getSycValueToSec() {
        if (sumSubtitleMilliSec != 0) {
            return (sumSubtitleMilliSec / 1000);
        } else {
            return 0L;
        }
    }

    public int getSubtitleSize() {
        return StarPlayerPreferences.getPrefSubtitleSize(AppHelper.getAppContext());

    }

   
    /**
     * Scans up to the first 20 lines in the platform default charset for "krcc" in any case. In a
     * file shorter than that, the null from readLine throws, the catch handles it, and the result
     * is false unless a match came earlier.
     */
    private boolean isKRCCFile() {
        Logger.debug(true, TAG, "isKRCCFile");

        File file = new File(mSubtitleFilePath);
        if (!file.isFile() || !file.canRead()) {
            return false;
        }
        
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(file.toString()))));

            for (int i = 0; i < 20; i++) {

                String line = br.readLine();
                if (line.toLowerCase().contains("krcc")) {
                    return true;
                }
            }

            br.close();

        } catch (Exception e) {
            Logger.logException(true, TAG, e);
        } finally {
            StarPlayerUtil.close(br);
        }
        return false;
    }
}
