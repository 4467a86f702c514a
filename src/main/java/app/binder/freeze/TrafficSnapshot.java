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

    public static boolean isOverThreshold(String str, TrafficSnapshot trafficSnapshot, TrafficSnapshot trafficSnapshot2, long uploadThreshold, long downloadThreshold) {
        boolean z = false;
        if (trafficSnapshot2.createdAt - trafficSnapshot.createdAt <= 0) {
            return false;
        }
        // Rates in bytes per second
        float downloadRate = ((float) (trafficSnapshot2.rxBytes - trafficSnapshot.rxBytes)) / ((float) (trafficSnapshot2.createdAt - trafficSnapshot.createdAt)) * 1000.0f;
        float uploadRate = ((float) (trafficSnapshot2.txBytes - trafficSnapshot.txBytes)) / ((float) (trafficSnapshot2.createdAt - trafficSnapshot.createdAt)) * 1000.0f;
        String strFormatSpeed = formatSpeed(uploadRate / 1024.0f);
        String strFormatSpeed2 = formatSpeed(downloadRate / 1024.0f);
        Logger.debug(str + " " + LocalizedText.UPLOAD.getLocalizedText() + " " + strFormatSpeed + " " + LocalizedText.DOWNLOAD.getLocalizedText() + " " + strFormatSpeed2);
        if (uploadRate > uploadThreshold || downloadRate > downloadThreshold) {
            z = true;
        }
        return z;
    }

    public static String formatSpeed(float f) {
        BigDecimal bigDecimalSetScale = new BigDecimal(f).setScale(0, RoundingMode.HALF_UP);
        if (f >= 1000.0f) {
            if (f < 1024000.0f) {
                StringBuilder sb = new StringBuilder();
                sb.append(bigDecimalSetScale.divide(new BigDecimal(1024), 2, RoundingMode.HALF_UP));
                return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, sb);
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(bigDecimalSetScale.divide(new BigDecimal(1048576), 2, RoundingMode.HALF_UP));
            return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, sb2);
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append(bigDecimalSetScale);
        return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, sb3);
    }

    // True while the snapshot is younger than one second.
    public final boolean isRecent() {
        return System.currentTimeMillis() - this.createdAt < 1000;
    }
}
