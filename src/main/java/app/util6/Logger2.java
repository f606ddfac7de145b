/*
 * Wraps android.util.Log behind one static switch that is off until setEnabled(true); while it is
 * false, every method here writes nothing. The level methods that take a tag and content prefix
 * the message with the caller's class, method and line, read from the current stack trace, and
 * debug also splits long messages into chunks. The shorter forms further down write the content as
 * given, with no location prefix. The Throwable forms pass the exception to Log so that its stack
 * trace is printed too.
 */
package app.util6;

import android.util.Log;

/**
 * 基于android原生{@code Log.x()}以及处理方法的类。
 *
 */
public class Logger2 {
    /**
     * Chunk limit for debug. It is compared with the character count first, then applied to the
     * encoded bytes.
     */
    private static final int MAX_LOG_LENGTH = 4000;

    /**
     * Static and false by default, so logging stays off until setEnabled or setDebug turns it on.
     */
    private static boolean enabled;

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static void error(String frontName, String content) {
        if (isEnabled()) {
            // Index 3 steps past the stack-capture frames and this method itself, so the prefix
            // names the code that called error; calling through another helper would name that
            // helper instead.
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            Log.e(frontName,
                    stacks[index].getClassName() + "." + stacks[index].getMethodName() + "()" + "<"
                            + stacks[index].getLineNumber() + "> : " + content);
        }
    }

    public static void info(String frontName, String content) {
        if (isEnabled()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            Log.i(frontName,
                    stacks[index].getClassName() + "." + stacks[index].getMethodName() + "()" + "<"
                            + stacks[index].getLineNumber() + "> : " + content);
        }
    }

    public static void verbose(String frontName, String content) {
        if (isEnabled()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            Log.v(frontName,
                    stacks[index].getClassName() + "." + stacks[index].getMethodName() + "()" + "<"
                            + stacks[index].getLineNumber() + "> : " + content);
        }
    }

    public static void warning(String frontName, String content) {
        if (isEnabled()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            Log.w(frontName,
                    stacks[index].getClassName() + "." + stacks[index].getMethodName() + "()" + "<"
                            + stacks[index].getLineNumber() + "> : " + content);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds the same caller prefix as the other levels, then splits output longer than
     * MAX_LOG_LENGTH into several Log.d calls under the same tag.
     */
    public static void debug(String frontName, String content) {
        if (isEnabled()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            StringBuilder buffer = new StringBuilder();
            buffer.append(stacks[index].getClassName()).append(".")
                    .append(stacks[index].getMethodName()).append("()").append("<")
                    .append(stacks[index].getLineNumber()).append("> : ").append(content);
            if (buffer.length() > MAX_LOG_LENGTH) {
                //若大于最大长度，则循环分割打印
                byte[] bt = buffer.toString().getBytes();
                int length = bt.length;
                int offset = 0;
                String out;
                while (offset < length) {
                    int count = MAX_LOG_LENGTH;
                    // The last piece takes all remaining bytes. Otherwise the cut moves back while
                    // the byte at the cut is a UTF-8 continuation byte (10xxxxxx), so no character
                    // is split across two pieces.
                    if (offset + count >= length) {
                        count = length - offset;
                    } else {
                        while (count > 0 && (bt[offset + count] & 0xC0) == 0x80) {
                            count--;
                        }
                    }
                    // Decoded with the default charset, which is UTF-8 on Android; 9000 ASCII
                    // bytes become pieces of 4000, 4000 and 1000.
                    out = new String(bt, offset, count);
                    // The offset moves by the chunk just written, so the last chunk ends the
                    // loop.
                    offset = offset + count;
                    Log.d(frontName, out);
                }
            } else {
                //小于最大长度，直接打印
                Log.d(frontName, buffer.toString());
            }
        }
    }

    /**
     * Allows multiple content to be added, for human reading & easier debugging.
     *
     */
    public static void error(String frontName, String link, String secondLink) {
        // Same prefix as the two-argument error, with the two parts joined by ">> "; these
        // three-argument variants never split long text.
        if (isEnabled()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            Log.e(frontName,
                    stacks[index].getClassName() + "." + stacks[index].getMethodName() + "()" + "<"
                            + stacks[index].getLineNumber() + "> : " + link + ">> " + secondLink);
        }
    }

    /**
     * Allows multiple content to be added, for human reading & easier debugging.
     *
     */
    public static void info(String frontName, String link, String secondLink) {
        if (isEnabled()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            Log.i(frontName,
                    stacks[index].getClassName() + "." + stacks[index].getMethodName() + "()" + "<"
                            + stacks[index].getLineNumber() + "> : " + link + ">> " + secondLink);
        }
    }

    /**
     * Allows multiple content to be added, for human reading & easier debugging.
     *
     */
    public static void verbose(String frontName, String link, String secondLink) {
        if (isEnabled()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            Log.v(frontName,
                    stacks[index].getClassName() + "." + stacks[index].getMethodName() + "()" + "<"
                            + stacks[index].getLineNumber() + "> : " + link + ">> " + secondLink);
        }
    }

    /**
     * Allows multiple content to be added, for human reading & easier debugging.
     *
     */
    public static void warning(String frontName, String link, String secondLink) {
        if (isEnabled()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            Log.w(frontName,
                    stacks[index].getClassName() + "." + stacks[index].getMethodName() + "()" + "<"
                            + stacks[index].getLineNumber() + "> : " + link + ">> " + secondLink);
        }
    }

    /**
     * Allows multiple content to be added, for human reading & easier debugging.
     *
     */
    public static void debug(String frontName, String link, String secondLink) {
        if (isEnabled()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            int index = 3;
            Log.d(frontName,
                    stacks[index].getClassName() + "." + stacks[index].getMethodName() + "()" + "<"
                            + stacks[index].getLineNumber() + "> : " + link + ">> " + secondLink);
        }
    }

    // Short forms used by the download, upload, draft and pre-cache code; each writes only while
    // enabled, like the methods above.

    public static boolean isDebug() {
        // isDebug, isDebugEnabled and setDebug are aliases that read and write the same flag as
        // isEnabled and setEnabled.
        return isEnabled();
    }

    public static boolean isDebugEnabled() {
        return isEnabled();
    }

    public static void setDebug(boolean flag) {
        setEnabled(flag);
    }

    public static void log(String content) {
        if (isEnabled()) {
            // String.valueOf writes a null content as the text null, and the fixed tag Logger2 is
            // used when no tag is given.
            Log.d("Logger2", String.valueOf(content));
        }
    }

    public static void log(String frontName, String content) {
        if (isEnabled()) {
            Log.d(frontName, String.valueOf(content));
        }
    }

    public static void log(String frontName, String subTag, String content) {
        if (isEnabled()) {
            // Joins subTag and content with ">> "; unlike debug, it adds no caller location and
            // does no splitting.
            Log.d(frontName, subTag + ">> " + content);
        }
    }

    public static void print(String frontName, String subTag, String content) {
        // print, debug(content), d and logDebug each forward to a log overload, so they share its
        // tag, its debug level and its gating.
        log(frontName, subTag, content);
    }

    public static void debug(String content) {
        log(content);
    }

    public static void d(String frontName, String content) {
        log(frontName, content);
    }

    public static void logDebug(String frontName, String content) {
        log(frontName, content);
    }

    public static void logInfo(String frontName, String content) {
        if (isEnabled()) {
            Log.i(frontName, String.valueOf(content));
        }
    }

    public static void e(String content) {
        if (isEnabled()) {
            // Error-level counterparts of log; the one-argument form also uses the fixed tag
            // Logger2.
            Log.e("Logger2", String.valueOf(content));
        }
    }

    public static void e(String frontName, String content) {
        if (isEnabled()) {
            Log.e(frontName, String.valueOf(content));
        }
    }

    public static void log(String frontName, Throwable error) {
        if (isEnabled()) {
            // The Throwable is passed as Log's third argument, so its stack trace is appended; the
            // message is its toString, or null.
            Log.d(frontName, String.valueOf(error), error);
        }
    }

    public static void error(String frontName, Throwable error) {
        // Delegates to logError, so it writes at error level with the stack trace.
        logError(frontName, error);
    }

    public static void logError(String frontName, Throwable error) {
        if (isEnabled()) {
            Log.e(frontName, String.valueOf(error), error);
        }
    }
}
