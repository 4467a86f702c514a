/*
 * Implements a transformer whose behaviour depends on an integer kind fixed at construction, with
 * a data object passed alongside. Kind 0 turns an incoming number into a new VisibilityBinding and
 * registers it on a BindingHost. Kind 1 pushes an incoming value to every binding registered that
 * way. Any other kind builds a PackageState for the package named in a SubActivity's intent from
 * the package manager and the global application settings, then registers a FreezeOptionsBuilder
 * page with the PageHost. PageBuilder pairs a kind-0 and a kind-1 action on one host, so the
 * second updates the bindings the first made, but only after each has had bindView called.
 */
package app.binding;

import app.applist.FreezeOptionsBuilder;
import app.binder.freeze.TaskExecutor;
import app.hook.BindingHost;
import app.hook3.Transformer;
import app.info.PackageState;
import app.log.Logger;
import kotlin.Unit;
import app.service.LogService;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Collections;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SubActivity;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;

import app.collection.CollectionUtils;

import text.Limits;

import strings.StringDecoder;

import runtime.Action;
import kotlin.jvm.internal.Intrinsics;
import runtime.FreezeConfig;

import app.hook.support.AppUtils;

/**
 * Extends Action and implements Transformer so one class can serve as each of the three callbacks,
 * with apply dispatching on kind.
 */
public final class BindingAction extends Action implements Transformer {

    /**
     * Selects the branch in apply: 0 and 1 expect a BindingHost as data, and every other value
     * expects a SubActivity.
     */
    public final int kind;

    /**
     * The expected type depends on kind and is cast without checks, so a mismatch throws
     * ClassCastException when apply runs.
     */
    public final Object data;
    public BindingAction(int kind, Object data) {
        super();
        this.kind = kind;
        this.data = data;
    }

    /**
     * Runs the branch for kind with the given argument; kind 0 returns the new binding, and the
     * other branches return Unit.INSTANCE.
     */
    @Override
    public final Object apply(Object any) {
        Object data = this.data;
        switch (kind) {
            case 0:
                // Kind 0: the argument must be a Number, and its int value becomes the binding's
                // visibility mode; VisibilityBinding leaves the view untouched for any mode other
                // than 1 or 2.
                int visibility = ((Number) any).intValue();
                BindingHost host = (BindingHost) data;
                Object bindActivityState = host.tag;
                VisibilityBinding binding = new VisibilityBinding(host, visibility);
                // Registering on the host is what lets a later kind-1 call on the same host reach
                // this binding.
                host.bindings.add(binding);
                return binding;
            case 1:
                // Kind 1: a null value is rejected here before any binding is touched.
                Intrinsics.checkNotNull(any, "data");
                BindingHost owner = (BindingHost) data;
                owner.getClass();
                // Every registered binding receives the same value; applyValue casts it to Boolean
                // and throws if that binding has no view bound yet.
                Iterator iterator = owner.bindings.iterator();
                Intrinsics.checkNotNull(iterator, "iterator(...)");

                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    Intrinsics.checkNotNull(next, "next(...)");
                    ((VisibilityBinding) next).applyValue(any);
                }

                return Unit.INSTANCE;
            default:
                // Other kinds: the argument is the PageHost that receives the finished page, and
                // data is the SubActivity whose intent supplies the entry key, package name and
                // user.
                PageHost pageHost = (PageHost) any;
                Intrinsics.checkNotNull(pageHost, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity activity = (SubActivity) data;
                // A missing entry key is only caught by the checkNotNull before addPage, and only
                // when a page is about to be added.
                String entryKey = activity.getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String packageName = activity.getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                FreezeConfig userRef = new FreezeConfig();
                String userExtra = activity.getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String userIdValue;

                // A missing user extra falls back to a fixed decoded default string.
                if (userExtra == null) {
                    userIdValue = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    userIdValue = userExtra;
                }

                userRef.userId = userIdValue;
                Context context = activity.activity;
                String userIdText = userRef.userId;
                // state starts empty and is filled field by field; any path that cannot complete
                // the lookup sets it to null, which suppresses the page.
                PackageState state = new PackageState();

                // The label lets the package-not-found case leave the try block early with break,
                // skipping all settings lookups.
                lookup:
                try {
                    // The user id text must parse as an int; it selects which user's install is
                    // queried, requesting activities, receivers, services, providers and signing
                    // certificates.
                    int userId = Integer.parseInt(userIdText);
                    PackageInfo info = AppUtils.getPackageInfo(
                            context.getPackageManager(),
                            packageName,
                            PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
                                    | PackageManager.GET_PROVIDERS | PackageManager.GET_SIGNING_CERTIFICATES,
                            userId);

                    if (info == null) {
                        state = null;
                        break lookup;
                    }

                    state.packageInfo = info;
                    // Process names from all four component arrays go into a LinkedHashSet, so
                    // each name appears once in first-seen order; null arrays are skipped.
                    LinkedHashSet processNames = new LinkedHashSet();
                    ArrayList components = new ArrayList();

                    if (info.activities != null) {
                        components.addAll(Arrays.asList(info.activities));
                    }

                    if (info.services != null) {
                        components.addAll(Arrays.asList(info.services));
                    }

                    if (info.receivers != null) {
                        components.addAll(Arrays.asList(info.receivers));
                    }

                    if (info.providers != null) {
                        components.addAll(Arrays.asList(info.providers));
                    }

                    Iterator componentIterator = components.iterator();

                    while (componentIterator.hasNext()) {
                        Object component = componentIterator.next();
                        String processName = ((ComponentInfo) component).processName;

                        // Components without an explicit process name contribute nothing.
                        if (processName != null) {
                            // A name beginning with the decoded prefix is rewritten as the package
                            // name, then a decoded separator, then the name minus its first
                            // character.
                            if (processName.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                processName = packageName + StringDecoder.decode(new byte[]{}, new byte[]{}) + processName.substring(1);
                            }

                            processNames.add(processName);
                        }
                    }

                    // processKey combines user id and package name and is the key for every
                    // per-app settings lookup below.
                    String processKey = AppUtils.appendIndex(userId, packageName);
                    state.processNames = processNames;
                    // blackSystemApp is evaluated only when AppUtils.shouldHook marks the app as a
                    // system app; otherwise it keeps PackageState's default.
                    state.systemApp = AppUtils.shouldHook(context, info);

                    if (state.systemApp) {
                        state.blackSystemApp = (GlobalVars.appSettings.blackSystemApps.contains(processKey));
                    }

                    ApplicationSettings settings = GlobalVars.appSettings;
                    Map<String, Integer> oomPriorityApps = settings.oomPriorityApps;
                    Set<String> whiteApps = settings.whiteApps;
                    Map<String, Integer> foregroundCheckApps = settings.foregroundCheckApps;
                    Set<String> absoluteApps = settings.absoluteApps;
                    Set<String> socketApps = settings.socketApps;
                    Set<String> netReceiveApps = settings.netReceiveApps;
                    Set<String> networkCheckApps = settings.networkCheckApps;
                    Set<String> idleApps = settings.idleApps;
                    Set<String> intervalUnfreezeApps = settings.intervalUnfreezeApps;
                    Map<String, Integer> backgroundPlayCheckApps = settings.backgroundPlayCheckApps;
                    Set<String> backgroundIntentApps = settings.backgroundIntentApps;
                    Set<String> notificationKeepApps = settings.notificationKeepApps;

                    Map<String, Integer> locationCheckApps = settings.locationCheckApps;
                    Set<String> ignoreRecordingApps = settings.ignoreRecordingApps;
                    Set<String> bluetoothCheckApps = settings.bluetoothCheckApps;
                    Set<String> ignoreBinderApps = settings.ignoreBinderApps;
                    Set<String> binderFreezeApps = settings.binderFreezeApps;
                    int oomPriority;
                    Integer configured;

                    // Each numeric setting follows one rule: the mapped value if the key is
                    // present, and 0 if it is absent or mapped to null. For example,
                    // oomPriorityApps with key→5 gives 5, and key→null gives 0.
                    if (oomPriorityApps.containsKey(processKey)) {
                        configured = oomPriorityApps.get(processKey);

                        if (configured == null) {
                            configured = 0;
                        }

                        oomPriority = configured;
                    } else {
                        oomPriority = 0;
                    }

                    int defaultValue = 0;
                    state.oomPriority = oomPriority;

                    int checkValue;

                    if (foregroundCheckApps.containsKey(processKey)) {
                        configured = foregroundCheckApps.get(processKey);

                        if (configured == null) {
                            configured = 0;
                        }

                        checkValue = configured;
                    } else {
                        checkValue = 0;
                    }

                    state.foregroundCheck = checkValue;

                    if (locationCheckApps.containsKey(processKey)) {
                        configured = locationCheckApps.get(processKey);

                        if (configured == null) {
                            configured = 0;
                        }

                        checkValue = configured;
                    } else {
                        checkValue = 0;
                    }

                    state.locationCheck = checkValue;

                    // backgroundPlayCheck follows the same rule, with defaultValue supplying the 0
                    // for a null mapping.
                    if (backgroundPlayCheckApps.containsKey(processKey)) {
                        configured = backgroundPlayCheckApps.get(processKey);

                        if (configured == null) {
                            configured = defaultValue;
                        }

                        checkValue = configured;
                    } else {
                        checkValue = 0;
                    }

                    state.backgroundPlayCheck = checkValue;
                    // Each boolean flag is simply whether processKey is in the matching set of the
                    // settings object read above.
                    state.whiteApp = whiteApps.contains(processKey);
                    state.absoluteApp = absoluteApps.contains(processKey);
                    state.socketApp = socketApps.contains(processKey);
                    state.netReceiveApp = netReceiveApps.contains(processKey);
                    state.networkCheckApp = networkCheckApps.contains(processKey);
                    state.idleApp = idleApps.contains(processKey);
                    state.intervalUnfreezeApp = intervalUnfreezeApps.contains(processKey);
                    state.binderFreezeApp = binderFreezeApps.contains(processKey);
                    state.backgroundIntentApp = backgroundIntentApps.contains(processKey);
                    state.notificationKeepApp = notificationKeepApps.contains(processKey);
                    state.ignoreRecordingApp = ignoreRecordingApps.contains(processKey);
                    state.bluetoothCheckApp = bluetoothCheckApps.contains(processKey);
                    state.ignoreBinderApp = ignoreBinderApps.contains(processKey);
                    // The process lists are read from GlobalVars.appSettings again and are not
                    // filtered by processKey.
                    ApplicationSettings currentSettings = GlobalVars.appSettings;
                    state.whiteProcessList = currentSettings.whiteProcessList;
                    state.killProcessList = currentSettings.killProcessList;
                } catch (NullPointerException e) {
                    state = null;
                    if (!AppUtils.isSystemServer()) {
                        try {
                            LogService.obtainProxy().e(StringDecoder.decode(new byte[]{
                                    -69, -121, 123, -18, 110, -78, -13, -9, -110, -58, 117, -25, 127,
                                    -10, -93, -15, -110, -123, 119, -15, 120, -10, -96, -26, -119}, new byte[]{}));
                            TaskExecutor.logStackTraceRemote(e);
                        } catch (RemoteException ignored) {
                        }
                    } else {
                        Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        TaskExecutor.logStackTrace(e);
                    }
                }

                // key identifies this package for FreezeOptionsBuilder; targets collects the keys
                // the options apply to, with duplicates removed by the HashSet.
                String key = AppUtils.appendSuffix(userRef.userId, packageName, true);
                HashSet targets = new HashSet();

                // In compatible mode every package sharing this package's uid becomes a target;
                // otherwise, or when the lookup failed, only key is added.
                if (state != null && GlobalVars.globalSettings.compatibleMode) {
                    Context applicationContext = activity.getApplicationContext();
                    int uid = state.packageInfo.applicationInfo.uid;
                    String[] sharedPackages;

                    // Without an application context no package list is fetched, and the
                    // checkNotNull below then throws.
                    if (applicationContext == null) {
                        sharedPackages = null;
                    } else {
                        sharedPackages = applicationContext.getPackageManager().getPackagesForUid(uid);
                    }

                    Intrinsics.checkNotNull(sharedPackages, "array");
                    int nextIndex;

                    // index advances through nextIndex, visiting each shared package once.
                    for (int index = 0; index < sharedPackages.length; index = nextIndex) {
                        nextIndex = index + 1;
                        CharSequence sequence;

                        // An out-of-range read is reported as NoSuchElementException instead of
                        // ArrayIndexOutOfBoundsException.
                        try {
                            sequence = sharedPackages[index];
                        } catch (ArrayIndexOutOfBoundsException e) {
                            throw new NoSuchElementException(e.getMessage());
                        }

                        Intrinsics.checkNotNull(sequence);
                        // The delimiter pattern is decoded and compiled again for every shared
                        // package.
                        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        Intrinsics.checkNotNull(pattern, "compile(...)");
                        Limits.requireNonNegativeLimit(0);
                        Matcher matcher = pattern.matcher(sequence);
                        List parts;

                        // The split is done by hand: with no match the whole name is the single
                        // part; otherwise the text before each match, plus the tail after the last
                        // one, become the parts.
                        if (!matcher.find()) {
                            parts = Collections.singletonList(sequence.toString());
                        } else {
                            ArrayList found = new ArrayList(10);
                            int start = 0;

                            // For example, if the pattern matches once between 'a' and 'b' and
                            // once at the very end, the parts are 'a', 'b' and an empty string.
                            do {
                                found.add(sequence.subSequence(start, matcher.start()).toString());
                                start = matcher.end();
                            } while (matcher.find());

                            // The tail after the last match is always added, so it is empty when a
                            // match ends the name.
                            found.add(sequence.subSequence(start, sequence.length()).toString());
                            parts = found;
                        }

                        // Drop trailing empty parts of the split
                        Collection trimmed;
                        trim:
                        {
                            if (!parts.isEmpty()) {
                                // Walking backward, the first non-empty part found at index i
                                // leaves nextIndex() at i, so take(i + 1) keeps parts 0 to i; for
                                // example 'a', 'b', '' keeps 'a' and 'b'.
                                ListIterator partIterator = parts.listIterator(parts.size());

                                while (partIterator.hasPrevious()) {
                                    if (((String) partIterator.previous()).length() != 0) {
                                        trimmed = CollectionUtils.take(parts, partIterator.nextIndex() + 1);
                                        break trim;
                                    }
                                }
                            }

                            // If every part is empty, the result is the empty collection.
                            trimmed = CollectionUtils.EMPTY_COLLECTION;
                        }

                        // Only the first part, the text before the first match or the whole name,
                        // names the shared package in the target key.
                        String sharedPackage = ((String[]) trimmed.toArray(new String[0]))[0];
                        targets.add(AppUtils.appendSuffix(userRef.userId, sharedPackage, true));
                    }
                } else {
                    targets.add(key);
                }

                // A failed lookup adds no page; otherwise entryKey must be non-null and the
                // builder receives the state, activity, key, user reference, targets and package
                // name.
                if (state != null) {
                    Intrinsics.checkNotNull(entryKey);
                    pageHost.addPage(entryKey, new FreezeOptionsBuilder(state, (SubActivity) data, key, userRef, targets, packageName));
                }

                // Returns Unit.INSTANCE whether or not a page was added.
                return Unit.INSTANCE;
        }
    }
}
