/*
 * Hands out one lazily created Logger whose two LogBase channels, dev and debug, are opened right
 * after construction; dev() and debug() both go through rel(), so the first call to either opens
 * both.
 */
package com.calvevia.sdk.log;

public class Logger {
    private static boolean isDebug = false;
    private static Logger sLogger;
    private LogBase devLogger = new LogBase();
    private LogBase debugLogger = new LogBase();

    public static void setDebug(boolean isDebug) {
        Logger.isDebug = isDebug;
    }

    public static Logger rel() {
        if (sLogger == null) {
            sLogger = new Logger();
            sLogger.devLogger.open();
            sLogger.debugLogger.open();
        }
        return sLogger;
    }

    public static LogBase dev() {
        return rel().devLogger;
    }

    public static LogBase debug() {
        return rel().debugLogger;
    }
}
