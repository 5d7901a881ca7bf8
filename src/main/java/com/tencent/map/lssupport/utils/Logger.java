/*
 * Sends messages to TLog under the account's tag at debug, info, warn or error level. The four
 * shortcuts fix the level, with a use level of 4 for dev logs and 1 for the rest. All of them
 * funnel through log, which splits long text into numbered pieces and hands each piece to printLog
 * for the level switch.
 */
package com.tencent.map.lssupport.utils;

import android.util.Log;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.navi.surport.logutil.TLog;

public class Logger {
    public static void devLog(TLSAccount account, String log) {
        log(account, Log.DEBUG, 4, log);
    }

    public static void usrLog(TLSAccount account, String log) {
        log(account, Log.INFO, 1, log);
    }

    public static void errLog(TLSAccount account, String log) {
        log(account, Log.ERROR, 1, log);
    }

    public static void warnLog(TLSAccount account, String log) {
        log(account, Log.WARN, 1, log);
    }

    /**
     * Messages up to 3072 characters go out unchanged; longer ones are cut into 3072-character
     * pieces. The first piece is unprefixed and later pieces carry "[i] ". A 7000-character
     * message prints characters 0–3071, then "[1] " with the next 3072, then "[2] " with the
     * remaining 856 after the loop.
     */
    public static void log(TLSAccount account, int logLevel, int useLevel, String log) {
        if (log.length() <= 3072) {
            printLog(logLevel, account.getTag(), useLevel, log);
            return;
        }

        int i = 0;
        while (log.length() > 3072) {
            String logPiece = log.substring(0, 3072);
            if (i == 0) {
                printLog(logLevel, account.getTag(), useLevel, logPiece);
            } else {
                String formatLog = "[" + i + "] " + logPiece;
                printLog(logLevel, account.getTag(), useLevel, formatLog);
            }
            log = log.substring(3072);
            i++;
        }
        String formatLog = "[" + i + "] " + log;
        printLog(logLevel, account.getTag(), useLevel, formatLog);
    }

    private static void printLog(int logLevel, String tag, int useLevel, String log) {
        switch (logLevel) {
            case Log.DEBUG:
                TLog.d(tag, useLevel, log);
                break;
            case Log.INFO:
                TLog.i(tag, useLevel, log);
                break;
            case Log.WARN:
                TLog.w(tag, useLevel, log);
                break;
            case Log.ERROR:
                TLog.e(tag, useLevel, log);
                break;
            // Any level other than the four handled falls back to info.
            default:
                TLog.i(tag, useLevel, log);
                break;
        }
    }
}
