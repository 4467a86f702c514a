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

    public static ArrayList entries = new ArrayList(0x100);

    public static ArrayList loadEntries() {
        SocketParcel mode;
        ProcessFreezer processFreezer = SharedHelpers.freezeController.processFreezer;
        boolean isNewApi = processFreezer.usesNewApi;
        if (isNewApi) {
            mode = SocketParcel.MODE_PRIMARY;
        } else if (processFreezer.legacyMode) {
            mode = SocketParcel.MODE_SKIP;
        } else {
            int apiVersion = processFreezer.apiVersion;
            if (apiVersion == 2) {
                mode = SocketParcel.MODE_TWO;
            } else if (apiVersion == 1) {
                mode = SocketParcel.MODE_ONE;
            } else {
                mode = SocketParcel.MODE_DEFAULT;
            }
        }
        if (!GlobalVars.globalSettings.disableForceTotalFreeze && (AppOpsChecker.getPreferredV2Mode() != ProcessState.AUTO && GlobalVars.freezeMode != FreezeMode.NONE || mode != SocketParcel.MODE_TWO)) {
            if (mode != SocketParcel.MODE_SKIP) {
                List linesReadLines;
                // Falls back to the second source when the first one is empty or unreadable.
                try {
                    linesReadLines = ProcessStateCache
                            .readLines(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (linesReadLines.isEmpty()) {
                        linesReadLines = ProcessStateCache
                                .readOutputLines(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (linesReadLines.isEmpty()) {
                            Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                } catch (IOException e) {
                    linesReadLines = ProcessStateCache
                            .readOutputLines(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (linesReadLines.isEmpty()) {
                        Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                ArrayList arrayList = new ArrayList();
                Iterator it = linesReadLines.iterator();
                while (it.hasNext()) {
                    String s = (String) it.next();
                    if (TextUtils.pattern.matcher(s.trim()).matches()) {
                        Integer numParseDigits = TextUtils.parseDigits(s);
                        int iIntValue = numParseDigits.intValue();
                        StringBuilder sb = new StringBuilder();
                        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, iIntValue);
                        String string = sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
                        List listListLines = ProcessStateCache.listLines(string);
                        if (!listListLines.isEmpty()) {
                            StringBuilder sb2 = new StringBuilder();
                            StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb2, iIntValue);
                            String string2 = HookResults
                                    .readFileContent(sb2.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString(), false).trim();
                            Iterator it2 = listListLines.iterator();
                            Integer num = null;
                            Integer numParseDigits2 = null;
                            while (it2.hasNext()) {
                                String string3 = (String) it2.next();
                                if (string2.isEmpty() && string3.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    StringBuilder sb4 = new StringBuilder();
                                    sb4.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    sb4.append(string3.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "").trim());
                                    string2 = StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, sb4);
                                }
                                if (string3.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    String strReplace = string3.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                                    num = TextUtils.parseDigits(TextUtils.substringBetween(strReplace, "", "\t"));
                                }
                                if (string3.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    String strReplace2 = string3.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                                    numParseDigits2 = TextUtils.parseDigits(strReplace2);
                                }
                            }
                            if (numParseDigits2 == null) {
                                numParseDigits2 = (Integer) XposedHelpers.callStaticMethod(android.os.Process.class, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{numParseDigits});
                            }
                            if (num == null) {
                                num = ProcessStateCache.resolvePid(iIntValue);
                            }
                            ProcessStateCache.resolvePid(numParseDigits2);
                            arrayList.add(new FreezeEntry(num, numParseDigits, numParseDigits2, string2));
                        }
                    }
                }
                entries = arrayList;
                return arrayList;
            }
            return new ArrayList();
        }
        return new ArrayList();
    }

    public static ArrayList filterEntries(int i, int i2) {
        ArrayList arrayList = new ArrayList();
        StringBuilder sb = new StringBuilder();
        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, i2);
        String strTrim = HookResults
                .readFileContent(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString(), false).trim();
        boolean zContains = strTrim.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (zContains) {
            strTrim = strTrim.split(StringDecoder.decode(new byte[]{}, new byte[]{}))[0];
        }
        boolean z = !zContains;
        boolean z2 = GlobalVars.globalSettings.disableForceTotalFreeze;
        ArrayList arrayList2 = entries;
        int size = arrayList2.size();
        for (int i3 = 0; i3 < size; i3++) {
            FreezeEntry freezeEntry = (FreezeEntry) arrayList2.get(i3);
            int i4 = freezeEntry.userId;
            if (i4 != i2 && !EntryCache.entries.containsKey(i4)) {
                int i5 = freezeEntry.pid;
                int i6 = freezeEntry.parentId;
                boolean zEquals = z2 ? i5 == i2 && i6 == i : i5 == i2 || i6 == i;
                if (zEquals) {
                    StringBuilder sb2 = new StringBuilder();
                    StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb2, i4);
                    String strTrim2 = HookResults
                            .readFileContent(sb2.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString(), false)
                            .trim();
                    if (i5 == i2 || (!strTrim2.trim().contains(strTrim.trim()) && z) || !(strTrim2.contains(strTrim.trim()) && !strTrim2.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                        arrayList.add(freezeEntry);
                    }
                }
            }
        }
        return arrayList;
    }
}
