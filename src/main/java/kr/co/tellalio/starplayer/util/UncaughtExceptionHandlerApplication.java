/*
 * Records crashes to a text file in the primary external storage and then hands each crash to the
 * handler it wraps. writeLog rewrites the whole file each time. It first reads the current
 * contents through readLogList, then appends the new block and writes everything back.
 * getStackTrace flattens the throwable and its causes into that block.
 */
package kr.co.tellalio.starplayer.util;

import android.os.Build;

import app.util.path.StorageConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler
{
    Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private static final String FILE_NAME_LOG = "axis_ent_log.txt";

    public UncaughtExceptionHandlerApplication(Thread.UncaughtExceptionHandler ueh)
    {
        mUncaughtExceptionHandler = ueh;
    }

    private String getStackTrace(Throwable th)
    {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        Throwable cause = th;
        // Walks the cause chain and prints each throwable's trace into the same writer, one after
        // another.
        while(cause != null)
        {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        final String stacktraceAsString = result.toString();
        printWriter.close();
        return stacktraceAsString;
    }

    /**
     * Reads the log line by line while the reader reports ready, ending each line with a line
     * feed. A missing file raises FileNotFoundException, which is caught, so the result is then an
     * empty string.
     */
    public String readLogList() {
        StringBuffer strBuffer = new StringBuffer();
        FileInputStream fis = null ;
        BufferedReader reader = null;

        try {
            fis = new FileInputStream(StorageConstants.getExternalStorage() + File.separator + FILE_NAME_LOG);
            reader = new BufferedReader(new InputStreamReader(fis));
            while(reader.ready()){
                strBuffer.append(reader.readLine()+ Character.toString ((char) 10));
            }
            fis.close();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strBuffer.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        try {
            writeLog(getStackTrace(ex));
        } finally {
            if (mUncaughtExceptionHandler != null) {
                mUncaughtExceptionHandler.uncaughtException(thread, ex);
            }
        }
    }

    public void writeLog(String errorLog){
        String strTemp = "";
        try{

            String newLogContent;
            // The old contents are read back and the file is then overwritten, so each crash makes
            // the file grow by one block. That block holds two blank lines, the trace, the time,
            // the OS release and the device model.
            newLogContent = readLogList();
            newLogContent += Character.toString ((char) 10);
            newLogContent += Character.toString ((char) 10);
            
            newLogContent += errorLog;
            newLogContent += Character.toString ((char) 10);
            newLogContent += " 시간 : " + I.P.getDateTodayToString();
            newLogContent += Character.toString ((char) 10);
            newLogContent += " Version : " + Build.VERSION.RELEASE;
            newLogContent += Character.toString ((char) 10);
             newLogContent += " Model : " + Build.MODEL;
            strTemp = newLogContent;
            FileOutputStream fos = new FileOutputStream(StorageConstants.getExternalStorage() + File.separator + FILE_NAME_LOG);
            try {
                fos.write(strTemp.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
