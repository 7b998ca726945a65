/*
 * Reads a WebVTT-style subtitle file on a background thread, line by line. Each timing line and
 * the text lines after it become one WebVTTData added to the module. A cue closes at the next
 * empty line or at end of file. The module is then marked ready and the ready callback fires, both
 * from doInBackground, so off the UI thread.
 */
package kr.co.tellalio.starplayer.util.subtitle;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import app.player.common.util.StarPlayerUtil;
import kr.co.tellalio.starplayer.util.subtitle.data.WebVTTData;
import kr.co.tellalio.starplayer.util.subtitle.data.WebVTTModule;

public class SubtitleLoader extends AsyncTask<Void, Void, String> {

    private final WebVTTModule webVTTModule;
    private WebVTTParser.ReadyCallBack mReadyCallBack;
    private File file;

    /**
     * matches() needs the whole line to fit. The hours field is optional, and cue settings may
     * follow the end time.
     */
    private static final String TIME_MATCHER = "(?:(\\d+):)?(\\d+):(\\d+).(\\d+)\\s+[-][-][>]\\s+(?:(\\d+):)?(\\d+):(\\d+).(\\d+)(\\s.*)?";
    private static final String SPLIT_TIME_MATCHER = "-->";

    public SubtitleLoader(File inputFile, WebVTTModule webVTTModule, WebVTTParser.ReadyCallBack readyCallBack) {
        file = inputFile;
        this.webVTTModule = webVTTModule;
        mReadyCallBack = readyCallBack;
    }

    @Override
    protected String doInBackground(Void... voids) {
        BufferedReader reader = null;
        try {
            StringBuilder cueTextBuilder = null;
            boolean timeCodeFound = false;
            Long startTime = null;
            Long endTime = null;
            String cueText;
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(file)));
            String line = "";
            while (true) {
                line = reader.readLine();
                if (line != null) {
                    if (line.matches(TIME_MATCHER)) {
                        String[] lineTimeList;
                        lineTimeList = line.split(SPLIT_TIME_MATCHER);
                        // A matched line normally splits into exactly two parts. Otherwise the
                        // line is dropped and the previous times and flag stay as they were.
                        if (lineTimeList.length == 2) {
                            startTime = getASSTime(lineTimeList[0].trim());
                            // Cue settings after the end time are cut off by taking the first
                            // whitespace-separated token. For example, "00:05.000 align:start"
                            // becomes "00:05.000".
                            endTime = getASSTime(lineTimeList[1].trim().split("\\s+")[0]);
                            timeCodeFound = true;
                        }
                        continue;
                    }
                    // Lines before the first timing line, such as the header or cue identifiers,
                    // are skipped because the flag is still false.
                    if (timeCodeFound) {
                        cueText = "";
                        if (line != null && !line.equals("") && line != "\n") {
                            if (cueTextBuilder != null) {
                                cueTextBuilder.append("\n");
                            } else {
                                cueTextBuilder = new StringBuilder();
                            }
                            cueTextBuilder.append(line);
                            continue;
                        } else {
                            if (cueTextBuilder != null && cueTextBuilder.length() > 0) {
                                cueText = cueTextBuilder.toString();
                            }
                            // A timing line followed directly by a blank line still adds a cue,
                            // with empty text.
                            webVTTModule.addWebVTTData(new WebVTTData(startTime, endTime, cueText));
                        }
                        // Resetting both means later lines are ignored until the next timing line.
                        cueTextBuilder = null;
                        timeCodeFound = false;
                    }
                } else {
                    // The last cue is added here when the file ends without a blank line. A
                    // pending cue with no text is dropped.
                    if (cueTextBuilder != null && cueTextBuilder.length() > 0 && timeCodeFound) {
                        webVTTModule.addWebVTTData(new WebVTTData(startTime, endTime, cueTextBuilder.toString()));
                    }
                    break;
                }
            }
            reader.close();
            // The module is marked ready before the callback, so the receiver sees it ready. On an
            // IOException neither call runs.
            webVTTModule.setReady();
            mReadyCallBack.onReady();
        } catch (IOException e) {
            //Ignore
        } finally {
            // This also covers the path where opening failed and reader is still null.
            StarPlayerUtil.close(reader);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

    }

    /**
     * Turns "H:M:S.f" or "M:S.f" into milliseconds. For example, "01:02:03.450" gives 3600000 + 120000 + 3000
     * + 450 = 3723450.
     */
    private static long getASSTime(String time) {
        String[] array = time.split(":");
        if (array.length == 2) {
            // Missing hours become "0". For example, "02:03.450" becomes {"0", "02", "03.450"}.
            array = new String[]{"0", array[0], array[1]};
        }
        long result = 0;
        result += (1000 * 60 * 60) * Integer.parseInt(array[0]);
        result += (1000 * 60) * Integer.parseInt(array[1]);
        result += 1000 * Integer.parseInt(array[2].split("\\.")[0]);
        // Everything but digits and dots is stripped from the fractional part before parsing.
        result += Integer.parseInt(array[2].split("\\.")[1].replaceAll("[^0-9.]", ""));
        return result;


    }
}
