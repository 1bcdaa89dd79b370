/*
 * Installs itself as the default uncaught-exception handler. For each crash it appends the time in
 * milliseconds, the thread name and the stack trace to a log file, then passes the exception on.
 * init must run first, because until then logFile and the saved handler are both null.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to crash.log in the app's files, then hands it on to
 * the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private File logFile;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        logFile = new File(context.getFilesDir(), "crash.log");
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is saved before this one replaces it, so it can still be called
        // after logging.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Opened in append mode, so earlier crashes stay in the file. A failure to write is
        // printed and does not stop the hand-off below.
        try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
            writer.println(System.currentTimeMillis() + " " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Chaining to the saved handler lets the earlier handler's usual crash handling still run
        // after the log is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
