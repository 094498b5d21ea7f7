/*
 * Writes Android log lines tagged with the calling class's name and prefixed with the caller's
 * source file and line, which it finds by capturing a stack trace on each call. Each public method
 * takes a message, and optionally an extra string joined with one space and a Throwable passed on
 * to Log. The v and d forms are gated by ENABLE_LOGGING, while i, w and e always write.
 */
package com.epson.lwprint.sdk;

import android.os.Debug;
import android.util.Log;

import java.util.Locale;

public class LWPrintLogger {
    /**
     * This is a compile-time constant. While it is false, every v and d overload and heap() emit
     * nothing and capture no stack trace.
     */
    private static final boolean ENABLE_LOGGING = false;

    public static void v(String msg) {
        if (ENABLE_LOGGING) {
            // Depth 2 skips getStackTrace itself (index 0) and this method (index 1), so it lands
            // on the code that called v. A wrapper added between a caller and these methods would
            // become the reported location.
            StackTraceElement stack = getStackTrace(2);
            Log.v(getTag(stack), getHead(stack) + msg);
        }
    }

    public static void d(String msg) {
        if (ENABLE_LOGGING) {
            StackTraceElement stack = getStackTrace(2);
            Log.d(getTag(stack), getHead(stack) + msg);
        }
    }

    public static void i(String msg) {
        StackTraceElement stack = getStackTrace(2);
        Log.i(getTag(stack), getHead(stack) + msg);
    }

    public static void w(String msg) {
        StackTraceElement stack = getStackTrace(2);
        Log.w(getTag(stack), getHead(stack) + msg);
    }

    public static void e(String msg) {
        StackTraceElement stack = getStackTrace(2);
        Log.e(getTag(stack), getHead(stack) + msg);
    }

    public static void v(String msg, String args) {
        if (ENABLE_LOGGING) {
            StackTraceElement stack = getStackTrace(2);
            Log.v(getTag(stack), getHead(stack) + msg + " " + args);
        }
    }

    public static void d(String msg, String args) {
        if (ENABLE_LOGGING) {
            StackTraceElement stack = getStackTrace(2);
            Log.d(getTag(stack), getHead(stack) + msg + " " + args);
        }
    }

    public static void i(String msg, String args) {
        StackTraceElement stack = getStackTrace(2);
        Log.i(getTag(stack), getHead(stack) + msg + " " + args);
    }

    public static void w(String msg, String args) {
        StackTraceElement stack = getStackTrace(2);
        Log.w(getTag(stack), getHead(stack) + msg + " " + args);
    }

    public static void e(String msg, String args) {
        StackTraceElement stack = getStackTrace(2);
        Log.e(getTag(stack), getHead(stack) + msg + " " + args);
    }

    public static void v(String msg, String args, Throwable e) {
        if (ENABLE_LOGGING) {
            StackTraceElement stack = getStackTrace(2);
            Log.v(getTag(stack), getHead(stack) + msg + " " + args, e);
        }
    }

    public static void d(String msg, String args, Throwable e) {
        if (ENABLE_LOGGING) {
            StackTraceElement stack = getStackTrace(2);
            Log.d(getTag(stack), getHead(stack) + msg + " " + args, e);
        }
    }

    public static void i(String msg, String args, Throwable e) {
        StackTraceElement stack = getStackTrace(2);
        Log.i(getTag(stack), getHead(stack) + msg + " " + args, e);
    }

    public static void w(String msg, String args, Throwable e) {
        StackTraceElement stack = getStackTrace(2);
        Log.w(getTag(stack), getHead(stack) + msg + " " + args, e);
    }

    public static void e(String msg, String args, Throwable e) {
        StackTraceElement stack = getStackTrace(2);
        Log.e(getTag(stack), getHead(stack) + msg + " " + args, e);
    }

    public static void v(String msg, Throwable e) {
        if (ENABLE_LOGGING) {
            StackTraceElement stack = getStackTrace(2);
            Log.v(getTag(stack), getHead(stack) + msg, e);
        }
    }

    public static void d(String msg, Throwable e) {
        if (ENABLE_LOGGING) {
            StackTraceElement stack = getStackTrace(2);
            Log.d(getTag(stack), getHead(stack) + msg, e);
        }
    }

    public static void i(String msg, Throwable e) {
        StackTraceElement stack = getStackTrace(2);
        Log.i(getTag(stack), getHead(stack) + msg, e);
    }

    public static void w(String msg, Throwable e) {
        StackTraceElement stack = getStackTrace(2);
        Log.w(getTag(stack), getHead(stack) + msg, e);
    }

    public static void e(String msg, Throwable e) {
        StackTraceElement stack = getStackTrace(2);
        Log.e(getTag(stack), getHead(stack) + msg, e);
    }

    private static String getHead(StackTraceElement stack) {
        // No space follows the closing parenthesis, so the message is joined directly to the
        // location. When the runtime lacks the information, getFileName can be null and
        // getLineNumber negative, and these are printed as they are.
        return String.format(Locale.JAPANESE, "at (%s:%d)", stack.getFileName(), stack.getLineNumber());
    }

    private static StackTraceElement getStackTrace(int level) {
        // Builds a new Throwable on every logged call, which costs an allocation and a full stack
        // walk.
        return new Throwable().getStackTrace()[level];
    }

    private static String getTag(StackTraceElement stack) {
        // The tag is the fully qualified class name, including the package.
        return stack.getClassName();
    }

    /**
     * This function is for debug.
     * Output current memory information for native library.
     */
    public static void heap() {
        // Sizes are converted from bytes with integer division, so 1536 bytes prints as 1kb.
        // Because this goes through v, depth 2 lands on heap itself and the tag is this class.
        v("heap : Free=" + Long.toString(Debug.getNativeHeapFreeSize()/1024) + "kb" + ", Allocated=" + Long.toString(Debug.getNativeHeapAllocatedSize()/1024) + "kb" + ", Size=" + Long.toString(Debug.getNativeHeapSize()/1024) + "kb");
    }

}
