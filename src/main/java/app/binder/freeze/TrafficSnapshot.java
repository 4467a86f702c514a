/*
 * Captures a uid's cumulative received and sent byte counters together with a timestamp. Two
 * snapshots give per-second rates, which isOverThreshold logs and compares against limits.
 * formatSpeed renders a speed by scaling large values down by 1024 or 1048576.
 */
package app.binder.freeze;

import app.fragment.StringBuilderHelper;

import android.net.TrafficStats;

import app.log.LocalizedText;
import app.log.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class TrafficSnapshot {
    public final long createdAt;
    public final long rxBytes;
    public final long txBytes;

    public TrafficSnapshot(int uid) {
        this.createdAt = System.currentTimeMillis();
        this.rxBytes = TrafficStats.getUidRxBytes(uid);
        this.txBytes = TrafficStats.getUidTxBytes(uid);
    }

    public static boolean isOverThreshold(String label, TrafficSnapshot before, TrafficSnapshot after, long uploadThreshold, long downloadThreshold) {
        boolean over = false;
        // A zero or negative interval returns false and avoids dividing by zero.
        if (after.createdAt - before.createdAt <= 0) {
            return false;
        }
        // Rates in bytes per second
        float downloadRate = ((float) (after.rxBytes - before.rxBytes)) / ((float) (after.createdAt - before.createdAt)) * 1000.0f;
        float uploadRate = ((float) (after.txBytes - before.txBytes)) / ((float) (after.createdAt - before.createdAt)) * 1000.0f;
        // Only the logged values are divided by 1024; the thresholds are compared against raw
        // bytes-per-second rates. For example, 51200 bytes in 500 ms gives 102400 B/s, which is
        // logged from 100.
        String uploadSpeed = formatSpeed(uploadRate / 1024.0f);
        String downloadSpeed = formatSpeed(downloadRate / 1024.0f);
        Logger.debug(label + " " + LocalizedText.UPLOAD.getLocalizedText() + " " + uploadSpeed + " " + LocalizedText.DOWNLOAD.getLocalizedText() + " " + downloadSpeed);
        // Thresholds are in bytes per second, and exceeding either one strictly is enough.
        if (uploadRate > uploadThreshold || downloadRate > downloadThreshold) {
            over = true;
        }
        return over;
    }

    public static String formatSpeed(float speed) {
        // The value is rounded to an integer first. Below 1000 it is printed as is; below 1024000
        // it is divided by 1024, otherwise by 1048576, both to two places. For example, 1536.4
        // becomes 1536 and then 1.50, and 2048000 becomes 1.95.
        BigDecimal rounded = new BigDecimal(speed).setScale(0, RoundingMode.HALF_UP);
        if (speed >= 1000.0f) {
            if (speed < 1024000.0f) {
                StringBuilder builder = new StringBuilder();
                builder.append(rounded.divide(new BigDecimal(1024), 2, RoundingMode.HALF_UP));
                return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
            }
            StringBuilder builder = new StringBuilder();
            builder.append(rounded.divide(new BigDecimal(1048576), 2, RoundingMode.HALF_UP));
            return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(rounded);
        return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
    }

    // True while the snapshot is younger than one second.
    public final boolean isRecent() {
        return System.currentTimeMillis() - this.createdAt < 1000;
    }
}
