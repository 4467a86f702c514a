/*
 * Reads a binder transaction log from the first of four candidate directories that yields content,
 * and unfreezes the target app of each new matching transaction. Lines are kept only when they
 * contain two marker keywords, and a transaction id, an action and sender and target ids are cut
 * out of each. A static high-water mark plus a list of skipped ids lets late arrivals inside a gap
 * be handled once while stale ids are dropped. The release channel decides whether the sender is
 * checked before unfreezing.
 */
package app.binder.freeze;

import app.hook2.AppRecord;
import app.config.ReleaseChannel;
import app.hook.FreezeController;
import app.io.LineStream;
import app.io.LineStreams;
import app.log.LocalizedText;
import app.log.Logger;
import app.process.hook.EntryCache;
import app.fragment.StringBuilderHelper;
import strings.StringDecoder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binder transaction sync log processor.
 */
public abstract class BinderSync {

    public static final byte[] logDirBytes = {};
    public static final byte[] fallbackDirBytes = {};
    public static final byte[] secondaryDirBytes = {};
    public static final byte[] tertiaryDirBytes = {};
    public static final byte[] fileNameBytes = {};
    public static final byte[] markerBytesA = {};
    public static final byte[] markerBytesB = {};
    public static final byte[] markerBytesC = {};
    /**
     * Highest transaction id handled so far; readBinderLines also uses it to drop older lines, and
     * 0 means none yet.
     */
    public static long lastTransactionId = 0;
    /**
     * Set after all four directories fail, so the unsupported message is logged once until a read
     * succeeds again.
     */
    public static boolean unsupportedWarned = false;
    /**
     * Ids skipped over when a later id arrived; each is removed once it shows up, so it is handled
     * at most once.
     */
    public static final CopyOnWriteArrayList seenIds = new CopyOnWriteArrayList<>();

    public static void processBinderLog(FreezeController am) {
            byte[] path = HookResults.decodeBytes(logDirBytes);
            byte[] name = fileNameBytes;
            List lines = readBinderLines(path, HookResults.decodeBytes(name));
            // Falls through the candidate directories in order; null means the file could not be
            // read, a line failed to parse, or no non-blank line was found.
            if (lines == null && (lines = readBinderLines(HookResults.decodeBytes(fallbackDirBytes), HookResults.decodeBytes(name))) == null)
                if ((lines = readBinderLines(HookResults.decodeBytes(secondaryDirBytes), HookResults.decodeBytes(name))) == null)
                    if ((lines = readBinderLines(HookResults.decodeBytes(tertiaryDirBytes), HookResults.decodeBytes(name))) == null) {
                        if (!unsupportedWarned) {
                            unsupportedWarned = true;
                            Logger.debug(LocalizedText.YOUR_SYSTEM_MAYBE_IS_UNSUPPORTED_BINDER_LOGIC.getLocalizedText());
                        }
                        return;
                    }
            // A successful read after a warning logs the supported message and rearms the warning.
            if (unsupportedWarned) {
                Logger.debug(LocalizedText.YOUR_SYSTEM_MAYBE_IS_SUPPORTED_BINDER.getLocalizedText());
                unsupportedWarned = false;
            }
            if (lines.isEmpty()) return;
            final int count = lines.size();
            for (int i = 0; i < count; i++) {
                String line = (String) lines.get(i);
                if (line.isEmpty())
                    continue;
                // Both markers are decoded again for every line, and a line counts only if it
                // contains both.
                String startKeyword = HookResults.decodeString(new String(HookResults.decodeBytes(markerBytesA)), false).trim();
                String secondKeyword = HookResults.decodeString(new String(HookResults.decodeBytes(markerBytesB)), false).trim();
                if (!line.contains(startKeyword) || !line.contains(secondKeyword))
                    continue;
                String action = HookResults.decodeString(new String(HookResults.decodeBytes(markerBytesC)), false).trim();
                long transactionId = Long.parseLong(TextUtils.substringBetween(line, "", StringDecoder.decode(new byte[]{}, new byte[]{})).trim());
                String targetAction = TextUtils.substringBetween(line, StringDecoder.decode(new byte[]{}, new byte[]{}), " " + startKeyword).trim();
                int from = Integer.parseInt(TextUtils.substringBetween(line, StringBuilderHelper.concat(startKeyword, " "), StringDecoder.decode(new byte[]{}, new byte[]{})).trim());
                int to = Integer.parseInt(TextUtils.substringBetween(line, StringBuilderHelper.concat(secondKeyword, " "), StringDecoder.decode(new byte[]{}, new byte[]{})));
                // Example: with lastTransactionId 5 and an incoming 9, if 6 is not already listed,
                // ids 6, 7 and 8 are recorded as gaps and 9 becomes the new mark.
                long expectedNextId = lastTransactionId + 1L;
                if (expectedNextId != transactionId && lastTransactionId > 0L && !seenIds.contains(expectedNextId)) {
                    // The gap list is emptied once it passes 1000 entries to bound its size; gaps
                    // dropped this way are later treated as stale.
                    if (seenIds.size() > 1000) seenIds.clear();
                    seenIds.addAll(buildMissingIds(lastTransactionId, transactionId));
                }
                // Ids at or below the mark are skipped unless they are listed gaps.
                if (lastTransactionId >= transactionId && !seenIds.contains(transactionId))
                    continue;
                // A listed gap is consumed without moving the mark back; any other id advances the
                // mark to itself.
                if (seenIds.contains(transactionId)) {
                    seenIds.remove(Long.valueOf(transactionId));
                } else {
                    lastTransactionId = transactionId;
                }

                // Lines whose action equals the third decoded marker are still recorded as seen
                // but trigger no unfreeze.
                if (targetAction.equals(action))
                    continue;

                // In this channel the sender must resolve to a record whose pid lies outside 1001
                // to 1999 before the target is unfrozen.
                if (StringDecoder.getReleaseChannel() == ReleaseChannel.ANDROID_ONLY_SYSTEM) {
                    AppRecord fromApp = EntryCache.getEntry(from);
                    if (fromApp == null || (fromApp.pid > 1000 && fromApp.pid <= 1999)) {
                        continue;
                    }
                    AppRecord toApp = EntryCache.getEntry(to);
                    if (toApp != null) {
                        am.unfreezePackage(toApp.getOrCreateRecord(), LocalizedText.RECEIVED_ANDROID_SYNC_BINDER.getLocalizedText());
                    }
                } else if (StringDecoder.getReleaseChannel() == ReleaseChannel.AUTO || StringDecoder.getReleaseChannel() == ReleaseChannel.ANDROID) {
                    AppRecord toApp = EntryCache.getEntry(to);
                    if (toApp != null) {
                        am.unfreezePackage(toApp.getOrCreateRecord(), LocalizedText.RECEIVED_ANDROID_SYNC_BINDER.getLocalizedText());
                    }
                }
            }
    }

    /**
     * Returns ids strictly between start and end, empty when end is at most start + 1; start 5 and
     * end 9 give 6, 7 and 8.
     */
    private static ArrayList buildMissingIds(long start, long end) {
        ArrayList missingIds = new ArrayList<>();
        for (long i = start + 1; i < end; i++) {
            missingIds.add(Long.valueOf(i));
        }
        return missingIds;
    }

    /**
     * Returns the trimmed non-blank lines whose leading id exceeds lastTransactionId, or null when
     * the file cannot be opened, any line fails to parse, or no non-blank line exists.
     */
    public static ArrayList readBinderLines(byte[] dirBytes, byte[] nameBytes) {
        boolean failed = true;
        ArrayList result = new ArrayList<>();
        try {
            File file = new File(HookResults.decodeString(new String(dirBytes), false).trim(), HookResults.decodeString(new String(nameBytes), false).trim());
            try (InputStream stream = Files.newInputStream(file.toPath());
                 LineStream lines = LineStreams.lines(stream)) {
                // A log without any non-blank line counts as unreadable
                boolean noLines = true;
                while (lines.hasNext()) {
                    if (!lines.hasNext()) {
                        throw new NoSuchElementException("No more lines");
                    }
                    String line = lines.nextLine;
                    lines.nextLine = null;
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    int n = Integer.parseInt(TextUtils.substringBetween(line, "", StringDecoder.decode(new byte[]{}, new byte[]{})).trim());
                    // Lines at or below the mark are parsed but not kept, yet still count as
                    // content, so a file of only old lines yields an empty list rather than null.
                    if (n > lastTransactionId) {
                        result.add(line.trim());
                    }
                    noLines = false;
                }
                failed = noLines;
            }
        } catch (Throwable ignored) {
        }
        return failed ? null : result;
    }
}
