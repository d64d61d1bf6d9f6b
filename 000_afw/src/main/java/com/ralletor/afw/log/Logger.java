package com.ralletor.afw.log;

import com.ralletor.afw.Framework;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Logger of the framework. All loggers write to one log file in the settings folder of the user
 * (see {@link #getLogFilename()}); warnings and errors also go to the console.
 * Log levels: 0 = debug, 1 = info, 2 = warning, 3 = error. The level is read once from the
 * system property {@code afw.loglevel} (default 1).
 */
public class Logger {

    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    /**
     * Indexed by level, so the order must match DEBUG, INFO, WARNING, ERROR (0 to 3).
     */
    private static final String[] LEVEL_NAMES = { "DEBUG", "INFO", "WARN", "ERROR" };

    private static final Map<String, Logger> loggers = new HashMap<String, Logger>();

    /**
     * Read once when the class loads; setting the property later has no effect. A value above 3
     * silences every level, and a value below 0 lets all through.
     */
    private static final int logLevel = Integer.getInteger("afw.loglevel", INFO);

    private static PrintWriter out;

    private static boolean fileFailed;

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    /** Gets the logger reporting under the given class. */
    public static Logger getInstanceFor(Class<?> c) {
        // Keyed by class name, so same-named classes from different loaders share one logger.
        String n = c.getName();
        synchronized (loggers) {
            Logger l = loggers.get(n);
            if (l == null) {
                l = new Logger(n);
                loggers.put(n, l);
            }
            return l;
        }
    }

    /** Gets the logger reporting under the class of the given object. */
    public static Logger getInstanceFor(Object o) {
        // o must not be null.
        return getInstanceFor(o.getClass());
    }

    /** The full path of the log file. */
    public static String getLogFilename() {
        return new File(Framework.getSettingsDirectory(), "toolset.log").getAbsolutePath();
    }

    /** The current log level: 0 = debug, 1 = info, 2 = warning, 3 = error. */
    public static int getLogLevel() {
        return logLevel;
    }

    public void debug(Object msg) {
        log(DEBUG, msg, null);
    }

    public void debug(Object msg, Throwable t) {
        log(DEBUG, msg, t);
    }

    public void info(Object msg) {
        log(INFO, msg, null);
    }

    public void info(Object msg, Throwable t) {
        log(INFO, msg, t);
    }

    public void warning(Object msg) {
        log(WARNING, msg, null);
    }

    public void warning(Object msg, Throwable t) {
        log(WARNING, msg, t);
    }

    /** Same as {@link #warning(Object)}. */
    public void warn(Object msg) {
        log(WARNING, msg, null);
    }

    public void error(Object msg) {
        // A Throwable passed as the message also gets its stack trace written.
        log(ERROR, msg, msg instanceof Throwable ? (Throwable) msg : null);
    }

    public void error(Object msg, Throwable t) {
        log(ERROR, msg, t);
    }

    private void log(int level, Object msg, Throwable t) {
        // Checked before the line is built, so suppressed levels skip the date formatting.
        if (level < logLevel) {
            return;
        }
        // A new SimpleDateFormat on each call, because one instance cannot be shared between
        // threads.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " "
                + LEVEL_NAMES[level] + " [" + Thread.currentThread().getName() + "] " + name + " - " + msg;
        // One class-wide lock, so lines and stack traces from several threads never interleave,
        // and out and fileFailed are only touched under it.
        synchronized (Logger.class) {
            PrintWriter pw = getWriter();
            if (pw != null) {
                pw.println(line);
                if (t != null) {
                    t.printStackTrace(pw);
                }
                pw.flush();
            }
            // Warnings and errors always reach the console. Every level does too when the log file
            // could not be opened.
            if (level >= WARNING || pw == null) {
                System.err.println(line);
                if (t != null) {
                    t.printStackTrace();
                }
            }
        }
    }

    private static PrintWriter getWriter() {
        // The file is opened once. After a failure fileFailed stays set, so there is no retry
        // until the program starts again.
        if (out == null && !fileFailed) {
            try {
                // Makes the folder here, since logging can start before Framework.init.
                new File(getLogFilename()).getParentFile().mkdirs();
                // Opened in append mode, so the logs of earlier runs are kept.
                out = new PrintWriter(new FileWriter(getLogFilename(), true));
            } catch (IOException e) {
                System.err.println("Cannot open log file " + getLogFilename() + ": " + e.getMessage());
                fileFailed = true;
            }
        }
        return out;
    }
}
