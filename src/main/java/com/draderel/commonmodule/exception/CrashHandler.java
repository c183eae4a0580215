/*
 * Installs itself as the process-wide handler for uncaught exceptions the first time getInstance
 * is called, remembering the handler it replaced. On a crash it tries to save the stack trace to a
 * timestamped file on external storage. It then always passes the exception on, so the usual crash
 * behaviour still follows.
 */
package com.draderel.commonmodule.exception;

import com.draderel.commonmodule.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Default handler of uncaught exceptions: writes the stack trace to /dianjia/crash-<time>.log,
 * then hands the exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(Utils.GetDir("/dianjia/"));
            // When the directory is absent or not writable, nothing is written; this code never
            // creates it.
            if (dir.isDirectory() && dir.canWrite()) {
                // The name has one-second resolution, and FileWriter overwrites by default, so two
                // crashes in the same second leave only the later trace.
                String name = "crash-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log";
                PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
                ex.printStackTrace(writer);
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no handler was installed before this one; then nothing further is done here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
