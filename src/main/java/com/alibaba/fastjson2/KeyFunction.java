package com.alibaba.fastjson2;

import android.media.AudioRecordingConfiguration;

import java.util.ArrayList;
import java.util.function.Function;

import app.hook.support.AppUtils;
import app.info.AppInfo;
import app.process.hook.AppInfoCache;

/**
 * The app's one-argument functions, chosen by kind.
 * 12/14/20/22: a process-list entry to the key of its app; 13/15: a new group list;
 * 16: a recording configuration to the record of its app; 21, 23-29: the app list's sort keys.
 */
public final class KeyFunction implements Function {
    public final int kind;

    public KeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 12:
            case 14:
            case 20:
            case 22:
                // Only these kinds take a String. The kinds below expect a recording configuration
                // or an AppInfo.
                return appKey((String) obj);

            case 13:
            case 15:
                return new ArrayList();

            case 16: {
                AudioRecordingConfiguration configuration = (AudioRecordingConfiguration) obj;
                // Android gives each user a range of 100000 uids, so uid 1010123 belongs to user
                // 10.
                return AppInfoCache.findAppInfo(configuration.getClientUid() / 100000, configuration.getClientPackageName());
            }

            case 21:
                return ((AppInfo) obj).oomPriority;

            case 23:
                return ((AppInfo) obj).isIdleApp;

            case 24:
                return ((AppInfo) obj).isIgnoreBinderApp;

            case 25:
                return ((AppInfo) obj).isSocketApp;

            case 26:
                return ((AppInfo) obj).isNetReceiveApp;

            case 27:
                return ((AppInfo) obj).killProcessCount;

            case 28:
                return ((AppInfo) obj).whiteProcessCount;

            // Kind 29 and any unlisted kind return the label.
            default:
                return ((AppInfo) obj).label;
        }
    }

    // An entry is AppUtils.appendIndex(userId, processName), the process name being "package" or
    // "package:name": the app's key is AppUtils.appendIndex(userId, package), the entry without ":name".
    // What appendIndex puts before the user id is its text for user 0 without the "0".
    private static String appKey(String entry) {
        // The first colon marks the end of the package name.
        int colon = entry.indexOf(':');
        if (colon < 0) {
            // With no colon, the entry is already the app's key.
            return entry;
        }
        String separator = AppUtils.appendIndex(0, "");
        separator = separator.substring(0, separator.length() - 1);
        // lastIndexOf keeps only the final separator and user id, so the text between the colon
        // and it is dropped even if that text contains the separator.
        return entry.substring(0, colon) + entry.substring(entry.lastIndexOf(separator));
    }
}
