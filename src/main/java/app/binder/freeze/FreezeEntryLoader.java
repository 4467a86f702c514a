/*
 * Builds a list of processes and, for a given process, picks out the other processes tied to it by
 * parent pid or uid. loadEntries chooses a list mode from the ProcessFreezer flags and reads a
 * listing of entries through ProcFiles. It keeps the lines that look like pids and reads each
 * pid's info and name files to build FreezeEntry objects. The result is published in the shared
 * static entries. filterEntries scans only that published list, so it sees whatever the last
 * completed load stored, which starts out empty.
 */
package app.binder.freeze;

import app.fragment.StringBuilderHelper;

import app.applist.FreezeMode;
import app.process.hook.EntryCache;
import strings.StringDecoder;
import app.freezer.AppOpsChecker;
import app.log.Logger;
import state.ProcessState;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XposedHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nep.timeline.freezer.GlobalVars;

public abstract class FreezeEntryLoader {

    /**
     * Replaced as a whole by loadEntries rather than changed in place, so a reader that holds the
     * old reference keeps a consistent snapshot.
     */
    public static ArrayList entries = new ArrayList(0x100);

    public static ArrayList loadEntries() {
        ProcessListMode mode;
        ProcessFreezer processFreezer = SharedHelpers.freezeController.processFreezer;
        boolean useSignals = processFreezer.useSignals;
        // useSignals wins over legacyMode; otherwise apiVersion 2 gives MODE_TWO, 1 gives MODE_ONE
        // and any other value gives MODE_DEFAULT.
        if (useSignals) {
            mode = ProcessListMode.MODE_PRIMARY;
        } else if (processFreezer.legacyMode) {
            mode = ProcessListMode.MODE_SKIP;
        } else {
            int apiVersion = processFreezer.apiVersion;
            if (apiVersion == 2) {
                mode = ProcessListMode.MODE_TWO;
            } else if (apiVersion == 1) {
                mode = ProcessListMode.MODE_ONE;
            } else {
                mode = ProcessListMode.MODE_DEFAULT;
            }
        }
        // Because && binds tighter than ||, loading needs disableForceTotalFreeze off and either a
        // mode other than MODE_TWO, or a non-AUTO preferred V2 mode together with a freezeMode
        // other than NONE. When loading is skipped, the method returns a fresh empty list and
        // leaves entries untouched.
        if (!GlobalVars.globalSettings.disableForceTotalFreeze && (AppOpsChecker.getPreferredV2Mode() != ProcessState.AUTO && GlobalVars.freezeMode != FreezeMode.NONE || mode != ProcessListMode.MODE_TWO)) {
            // MODE_SKIP also returns an empty list without replacing entries.
            if (mode != ProcessListMode.MODE_SKIP) {
                List procEntries;
                // Falls back to the second source when the first one is empty or unreadable.
                try {
                    // If both sources come back empty, only an error is logged, and the empty list
                    // still replaces entries further down.
                    procEntries = ProcFiles
                            .readLines(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (procEntries.isEmpty()) {
                        procEntries = ProcFiles
                                .readLinesAsRoot(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (procEntries.isEmpty()) {
                            Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                } catch (IOException e) {
                    procEntries = ProcFiles
                            .readLinesAsRoot(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (procEntries.isEmpty()) {
                        Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                ArrayList loaded = new ArrayList();
                Iterator it = procEntries.iterator();
                while (it.hasNext()) {
                    String procEntry = (String) it.next();
                    // The trimmed line must match TextUtils.pattern, but the untrimmed line is
                    // what gets parsed for the pid.
                    if (TextUtils.pattern.matcher(procEntry.trim()).matches()) {
                        Integer pid = TextUtils.parseDigits(procEntry);
                        int pidValue = pid.intValue();
                        StringBuilder infoPathBuilder = new StringBuilder();
                        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, infoPathBuilder, pidValue);
                        String infoPath = infoPathBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
                        List infoLines = ProcFiles.listLines(infoPath);
                        // A pid whose info file yields no lines is skipped and adds no entry.
                        if (!infoLines.isEmpty()) {
                            StringBuilder namePathBuilder = new StringBuilder();
                            StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, namePathBuilder, pidValue);
                            String name = HookResults
                                    .readFileContent(namePathBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString(), false).trim();
                            Iterator lines = infoLines.iterator();
                            Integer uid = null;
                            Integer parentPid = null;
                            while (lines.hasNext()) {
                                String line = (String) lines.next();
                                // The name file takes priority; only when it is empty does a
                                // matching info line supply the name, built from a decoded prefix,
                                // the rest of that line and decoded trailing bytes.
                                if (name.isEmpty() && line.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    StringBuilder nameBuilder = new StringBuilder();
                                    nameBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    nameBuilder.append(line.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "").trim());
                                    name = StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, nameBuilder);
                                }
                                if (line.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    String uidText = line.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                                    // The uid is the field that substringBetween marks off with an
                                    // empty start and a tab end, after the line prefix is removed.
                                    uid = TextUtils.parseDigits(TextUtils.substringBetween(uidText, "", "\t"));
                                }
                                if (line.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    String parentPidText = line.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                                    parentPid = TextUtils.parseDigits(parentPidText);
                                }
                            }
                            // When the info file lacks these fields, the parent pid comes from a
                            // reflective static call on android.os.Process and the uid from
                            // ProcFiles.getUidForPid.
                            if (parentPid == null) {
                                parentPid = (Integer) XposedHelpers.callStaticMethod(android.os.Process.class, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{pid});
                            }
                            if (uid == null) {
                                uid = ProcFiles.getUidForPid(pidValue);
                            }
                            ProcFiles.getUidForPid(parentPid);
                            loaded.add(new FreezeEntry(uid, pid, parentPid, name));
                        }
                    }
                }
                // Published only after the whole scan, so filterEntries never sees a half-built
                // list.
                entries = loaded;
                return loaded;
            }
            return new ArrayList();
        }
        return new ArrayList();
    }

    /**
     * Returns stored entries related to the given process, excluding the process itself and any
     * pid already present in EntryCache.entries.
     */
    public static ArrayList filterEntries(int uid, int pid) {
        ArrayList result = new ArrayList();
        StringBuilder nameBuilder = new StringBuilder();
        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, nameBuilder, pid);
        String name = HookResults
                .readFileContent(nameBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString(), false).trim();
        boolean hasSeparator = name.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (hasSeparator) {
            // String.split treats the decoded separator as a regular expression, and only the part
            // before the first match is kept as the base name.
            name = name.split(StringDecoder.decode(new byte[]{}, new byte[]{}))[0];
        }
        boolean noSeparator = !hasSeparator;
        boolean strict = GlobalVars.globalSettings.disableForceTotalFreeze;
        ArrayList loaded = entries;
        int size = loaded.size();
        for (int index = 0; index < size; index++) {
            FreezeEntry entry = (FreezeEntry) loaded.get(index);
            int entryPid = entry.pid;
            if (entryPid != pid && !EntryCache.entries.containsKey(entryPid)) {
                int entryParentPid = entry.parentPid;
                int entryUid = entry.uid;
                // In strict mode (disableForceTotalFreeze on) an entry must be a direct child that
                // also shares the uid; otherwise being a child or sharing the uid is enough.
                boolean related = strict ? entryParentPid == pid && entryUid == uid : entryParentPid == pid || entryUid == uid;
                if (related) {
                    StringBuilder entryNameBuilder = new StringBuilder();
                    StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, entryNameBuilder, entryPid);
                    String entryName = HookResults
                            .readFileContent(entryNameBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString(), false)
                            .trim();
                    // Working the clauses through, a related entry is left out only when it is not
                    // a direct child, its name contains the base name and it lacks the decoded
                    // marker. For example, a same-uid sibling named after the base process is
                    // excluded, while one with an unrelated name is included.
                    if (entryParentPid == pid || (!entryName.trim().contains(name.trim()) && noSeparator) || !(entryName.contains(name.trim()) && !entryName.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                        result.add(entry);
                    }
                }
            }
        }
        return result;
    }
}
