/*
 * Wraps android.util.Log in static methods that take a per-call enableLog flag. When the flag is
 * true, each call passes the text to saveToLogFile, which does nothing, then forwards to the
 * matching Log method and returns its result. Otherwise it returns NO_LOG. The two e methods log
 * whatever the flag says, and the long-named methods forward to d, e, i and ex.
 */
package app.player.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logger - Helper class wrapping android.util.Log.
 */
public class Logger {
    /**
     * Callers such as AppHelper pass this as enableLog, so with true their debug logs are emitted.
     */
    public static final boolean GLOBAL_LOG_ENABLE = true;

    public static final boolean LOG_SAVE = false;
    /**
     * Log's print methods return a non-negative byte count, so Integer.MIN_VALUE marks "nothing
     * logged" without ambiguity.
     */
    public static final int NO_LOG = Integer.MIN_VALUE;

    // Saving logs to a file is disabled.
    public static void saveToLogFile(String tag, String string) {
    }

    /**
     * enableLog is a Boolean that is unboxed in the test, so passing null throws
     * NullPointerException.
     */
    public static int d(Boolean enableLog, String tag, String string) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.d(tag, string);
        }
        return NO_LOG;
    }

    public static int d(Boolean enableLog, String tag, String string, Throwable throwable) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.d(tag, string, throwable);
        }

        return NO_LOG;
    }

    /**
     * enableLog is not read, so error logs are always written.
     */
    public static int e(Boolean enableLog, String tag, String string) {
        saveToLogFile(tag, string);
        return Log.e(tag, string);
    }

    public static int e(Boolean enableLog, String tag, String string, Throwable throwable) {
        saveToLogFile(tag, string);
        return Log.e(tag, string, throwable);
    }

    public static int i(Boolean enableLog, String tag, String string) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.i(tag, string);
        }

        return NO_LOG;
    }

    public static int i(Boolean enableLog, String tag, String string, Throwable throwable) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.i(tag, string, throwable);
        }

        return NO_LOG;
    }

    /**
     * Returns false when disabled; otherwise returns Log.isLoggable's answer for the tag and
     * level.
     */
    public static boolean isLoggable(Boolean enableLog, String tag, int level) {
        if (enableLog) {
            return Log.isLoggable(tag, level);
        }

        return false;
    }

    /**
     * Logs only the localized message at error level, prints the full trace to stderr, and renders
     * the trace to a string for saveToLogFile. It returns the Log.ERROR priority constant rather
     * than a byte count.
     */
    public static int ex(Boolean enableLog, String tag, Exception e) {
        if (enableLog) {
            Log.e(tag, "Exception occurs: " + e.getLocalizedMessage());
            e.printStackTrace();

            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            saveToLogFile(tag, stringWriter.toString());
            return Log.ERROR;
        }

        return NO_LOG;
    }

    // Long names some callers use for d, e, i and ex.
    public static int debug(Boolean enableLog, String tag, String string) { return d(enableLog, tag, string); }
    /**
     * Inherits e's behaviour, so the flag is ignored here too.
     */
    public static int error(Boolean enableLog, String tag, String string) { return e(enableLog, tag, string); }
    public static int info(Boolean enableLog, String tag, String string) { return i(enableLog, tag, string); }
    public static int logException(Boolean enableLog, String tag, Exception e) { return ex(enableLog, tag, e); }

    /**
     * Returns null when disabled, so a caller that concatenates the result gets the text "null".
     */
    public static String getStackTraceString(Boolean enableLog, Throwable tr) {
        if (enableLog) {
            String returnString = Log.getStackTraceString(tr);
            saveToLogFile(null, returnString);
            return returnString;
        }

        return null;
    }

    /**
     * priority is passed straight to Log.println, for example Log.WARN.
     */
    public static int println(Boolean enableLog, int priority, String tag, String msg) {
        if (enableLog) {
            saveToLogFile(tag, msg);
            return Log.println(priority, tag, msg);
        }

        return NO_LOG;
    }

    public static int v(Boolean enableLog, String tag, String string) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.v(tag, string);
        }

        return NO_LOG;
    }

    public static int v(Boolean enableLog, String tag, String string, Throwable throwable) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.v(tag, string, throwable);
        }

        return NO_LOG;
    }

    public static int w(Boolean enableLog, String tag, String string) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.w(tag, string);
        }

        return NO_LOG;
    }

    public static int w(Boolean enableLog, String tag, String string, Throwable throwable) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.w(tag, string, throwable);
        }

        return NO_LOG;
    }

    /**
     * Passes the rendered stack trace to saveToLogFile, since there is no message string.
     */
    public static int w(Boolean enableLog, String tag, Throwable throwable) {
        if (enableLog) {
            saveToLogFile(tag, Log.getStackTraceString(throwable));
            return Log.w(tag, throwable);
        }
        return NO_LOG;
    }

    /**
     * Log.wtf may end the process, depending on platform and developer settings.
     */
    public static int wtf(Boolean enableLog, String tag, String string) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.wtf(tag, string);
        }

        return NO_LOG;
    }

    public static int wtf(Boolean enableLog, String tag, Throwable throwable) {
        if (enableLog) {
            saveToLogFile(tag, Log.getStackTraceString(throwable));
            return Log.wtf(tag, throwable);
        }
        return NO_LOG;
    }

    public static int wtf(Boolean enableLog, String tag, String string, Throwable throwable) {
        if (enableLog) {
            saveToLogFile(tag, string);
            return Log.wtf(tag, string, throwable);
        }

        return NO_LOG;
    }

}
