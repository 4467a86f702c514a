/*
 * Routes Xposed hook installation and several unrelated helper callbacks through one class,
 * choosing behaviour from the integer type fixed at construction. applyHooks is the main entry
 * point: it switches on type to flag the module's GlobalVars inside a target process, run the full
 * system hook sequence, install ModeHook variants or the four core freezer hooks. The system
 * sequence first loads settings and builds a shared AppListHook and FreezeController. It then
 * constructs hook objects in a set order, many gated by device mode, SDK level, settings and
 * release channel. The remaining members hold Material calendar style parsing, emoji-aware
 * deletion around the cursor, FontInfo accessors and ProfileInstaller diagnostic logging.
 */
package app.hook8;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import app.freezer.dispatch.TaskDispatcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.util.Size;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;
import androidx.core.provider.FontsContractCompat;
import androidx.lifecycle.ViewModel;
import androidx.profileinstaller.ProfileInstaller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.ShapeAppearanceModel;

import app.attrs.AttrIds;
import app.hook.FreezeController;
import app.applist.DeviceMode;
import app.applist.StateCheckTask;
import app.freezer.AppOpsChecker;
import app.freezer.hooks.AppHookLoader;
import app.freezer.hooks.FreezerHook;
import app.screen.BinderRegistry;
import app.config.SettingsLoader;
import app.hook2.AppListHook;
import app.hook.system.SystemReadyListener;
import app.hook.args.ArgHook;
import app.hook.service.HansServiceListener;
import app.hook.service.UnfreezeKernelListener;
import app.hook4.ListenerHooker;
import app.hook5.ReflectHook;
import app.broadcast.ModuleHookSpec;
import app.killer.FreezerHookSpec;
import app.hooks.system.FeatureHook;
import app.log.Logger;
import app.log.LocalizedText;
import app.binder.freeze.ProcessFreezer;
import app.binder.freeze.HookResults;
import app.binder.freeze.SyncEnvironment;
import app.binder.freeze.TaskExecutor;
import app.service.FileService;
import app.service.FrozenService;
import app.service.FrozenStateService;
import app.service.PackageService;
import app.service.LogService;
import app.service.HWIDService;
import hook.HookProfile;
import hooks.mode.ModeHook;
import hooks.version.VersionHook;
import hooks.lookup.ServiceHook;
import modes.FreezerType;
import modes.ProcessType;
import app.config.ReleaseChannel;
import strings.StringDecoder;

import com.alibaba.fastjson2.StreamFilter;
import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nep.timeline.freezer.GlobalVars;

public class HookInstaller implements MenuPresenter.Callback, ProfileInstaller.DiagnosticsCallback {

    public static HookInstaller instance;

    /**
     * Set once by the constructor. It picks the branch taken in applyHooks, and a value of 10
     * silences both ProfileInstaller callbacks.
     */
    public final int type;

    public HookInstaller(int type) {
        this.type = type;
    }

    private final void reserved(int code, Serializable data) {
    }

    /**
     * Casts the argument to FontsContractCompat.FontInfo, so any other object type throws
     * ClassCastException.
     */
    public int getWeight(Object obj) {
        return ((FontsContractCompat.FontInfo) obj).getWeight();
    }

    /**
     * Reads ten attributes from the given style through the MATERIAL_CALENDAR_ITEM attribute array
     * and passes them to the six-argument constructor. A styleResId of 0 fails the argument check
     * before any attributes are read.
     */
    public static HookInstaller fromStyleRes(Context context, int styleResId) {
        AppOpsChecker.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(styleResId, AttrIds.MATERIAL_CALENDAR_ITEM);
        int dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(0, 0);
        int dimensionPixelOffset2 = obtainStyledAttributes.getDimensionPixelOffset(2, 0);
        int dimensionPixelOffset3 = obtainStyledAttributes.getDimensionPixelOffset(1, 0);
        int dimensionPixelOffset4 = obtainStyledAttributes.getDimensionPixelOffset(3, 0);
        // Rect takes left, top, right, bottom, so indexes 0, 2, 1, 3 become left, top, right and
        // bottom. For example, offsets 4, 8, 6, 2 at indexes 0–3 give Rect(4, 6, 8, 2).
        Rect rect = new Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4);
        ColorStateList backgroundColor = AppOpsChecker.getColorStateList(context, obtainStyledAttributes, 4);
        ColorStateList textColor = AppOpsChecker.getColorStateList(context, obtainStyledAttributes, 9);
        ColorStateList strokeColor = AppOpsChecker.getColorStateList(context, obtainStyledAttributes, 7);
        int strokeWidth = obtainStyledAttributes.getDimensionPixelSize(8, 0);
        // Builds the item shape from two resource ids at indexes 5 and 6, each defaulting to 0
        // when the attribute is absent.
        ShapeAppearanceModel itemShape = ShapeAppearanceModel.builder(context, obtainStyledAttributes.getResourceId(5, 0), obtainStyledAttributes.getResourceId(6, 0)).build();
        // The TypedArray must be recycled after the last read and not used afterwards, so every
        // attribute is read before this call.
        obtainStyledAttributes.recycle();
        return new HookInstaller(backgroundColor, textColor, strokeColor, strokeWidth, itemShape, rect);
    }

    /**
     * Returns a new Path holding a single straight segment from the start point to the end point.
     */
    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * Deletes text around a collapsed cursor and widens the range so that any EmojiSpan it touches
     * is removed whole. It returns true only when at least one EmojiSpan overlapped the range and
     * a deletion ran. Null arguments, negative lengths, a missing selection or a non-empty
     * selection all return false without touching the text.
     */
    public static boolean deleteSurroundingEmoji(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        boolean deleted = false;
        if (editable != null && inputConnection != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Only a cursor (start equal to end) is handled. A selected range falls through and
            // returns false.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // step back by code points; an unpaired surrogate makes the range invalid (-1)
                    int remainingBefore = Math.max(beforeLength, 0);
                    // The backward walk moves selectionStart left one char at a time, counting a
                    // surrogate pair as one code point. A low surrogate sets waitingForHigh, and
                    // the next char must be its high surrogate.
                    int length = editable.length();
                    backward: {
                        if (selectionStart >= 0 && length >= selectionStart && remainingBefore >= 0) {
                            invalidBefore: while (true) {
                                boolean waitingForHigh = false;
                                while (true) {
                                    // When the count is used up, selectionStart already sits at
                                    // the left edge of the range. Example: in "a😀b" with the
                                    // cursor at 3 and beforeLength 1, the walk sees the low
                                    // surrogate at 2, then the high surrogate at 1, and stops at
                                    // 1.
                                    if (remainingBefore == 0) {
                                        break backward;
                                    }
                                    // Running off the front of the text clamps the start to 0 if
                                    // no pair is half-read. A half-read pair there is invalid.
                                    if (--selectionStart < 0) {
                                        if (waitingForHigh) {
                                            break invalidBefore;
                                        }
                                        selectionStart = 0;
                                        break backward;
                                    }
                                    char charAt = editable.charAt(selectionStart);
                                    if (waitingForHigh) {
                                        if (!Character.isHighSurrogate(charAt)) {
                                            break invalidBefore;
                                        }
                                        remainingBefore--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(charAt)) {
                                        remainingBefore--;
                                        continue;
                                    }
                                    // A high surrogate seen without its low partner after it is an
                                    // unpaired surrogate, so the whole range is marked invalid.
                                    if (Character.isHighSurrogate(charAt)) {
                                        break invalidBefore;
                                    }
                                    waitingForHigh = true;
                                }
                            }
                        }
                        // Reached only through an invalid break, and the -1 makes the method
                        // return false below.
                        selectionStart = -1;
                    }
                    // step forward by code points in the same way
                    int remainingAfter = Math.max(afterLength, 0);
                    // end starts at the text length. If the forward walk reaches the end of the
                    // text with no pair half-read, that length stays as the clamped right edge.
                    end = editable.length();
                    forward: {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            invalidAfter: while (true) {
                                boolean waitingForLow = false;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        // The count is used up, so the right edge is the position
                                        // just after the last code point consumed.
                                        end = selectionEnd;
                                        break forward;
                                    }
                                    if (selectionEnd >= end) {
                                        if (waitingForLow) {
                                            break invalidAfter;
                                        }
                                        break forward;
                                    }
                                    char charAt = editable.charAt(selectionEnd);
                                    if (waitingForLow) {
                                        if (!Character.isLowSurrogate(charAt)) {
                                            break invalidAfter;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(charAt)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    // A low surrogate with no high surrogate before it is
                                    // unpaired, so the range is invalid.
                                    if (Character.isLowSurrogate(charAt)) {
                                        break invalidAfter;
                                    }
                                    // A high surrogate is stepped over and its low partner is
                                    // expected next. The count drops only once both halves are
                                    // consumed.
                                    selectionEnd++;
                                    waitingForLow = true;
                                }
                            }
                        }
                        end = -1;
                    }
                    // Either side being invalid cancels the whole deletion, so no partial edit is
                    // made.
                    if (selectionStart == -1 || end == -1) {
                        return deleted;
                    }
                } else {
                    // Plain char mode clamps the range to the text bounds and does no surrogate
                    // checks. For example, a cursor at 2 with beforeLength 5 starts at 0.
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                // getSpans returns spans that overlap the range. The loop below stretches the
                // range over each span's full extent, so an emoji is never cut in half.
                EmojiSpan[] spans = editable.getSpans(selectionStart, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    // Clamping keeps the widened range inside the text before delete is called.
                    int max = Math.max(selectionStart, 0);
                    int min = Math.min(end, editable.length());
                    // The batch edit brackets the delete so the editor handles it as one change.
                    inputConnection.beginBatchEdit();
                    editable.delete(max, min);
                    inputConnection.endBatchEdit();
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    private final void reservedNoOp() {
    }

    /**
     * Hooks four target methods, with FreezerHook variants 0–3, whose parameter lists are (int[],
     * long, String), (int[], long, String, boolean), (int[], String) and (int[], String). The
     * class and method names come from StringDecoder.decode. Then it runs TaskDispatcher 14
     * against the same class loader.
     */
    private final void hookCoreMethods(ClassLoader classLoader) {
        try {
            // The hooks are installed one after another in a single try, so a failure on any of
            // them skips the later hooks and the dispatcher run.
            XposedHelpers.findAndHookMethod(StringDecoder.decode(new byte[0], new byte[0]), classLoader, StringDecoder.decode(new byte[0], new byte[0]), new Object[]{int[].class, long.class, String.class, new FreezerHook(0)});
            XposedHelpers.findAndHookMethod(StringDecoder.decode(new byte[0], new byte[0]), classLoader, StringDecoder.decode(new byte[0], new byte[0]), new Object[]{int[].class, long.class, String.class, boolean.class, new FreezerHook(1)});
            XposedHelpers.findAndHookMethod(StringDecoder.decode(new byte[0], new byte[0]), classLoader, StringDecoder.decode(new byte[0], new byte[0]), new Object[]{int[].class, String.class, new FreezerHook(2)});
            XposedHelpers.findAndHookMethod(StringDecoder.decode(new byte[0], new byte[0]), classLoader, StringDecoder.decode(new byte[0], new byte[0]), new Object[]{int[].class, String.class, new FreezerHook(3)});
            TaskDispatcher taskDispatcher = new TaskDispatcher(14, classLoader);
            // reading the executor makes sure TaskExecutor is initialised
            ExecutorService executor = TaskExecutor.executor;
            // This inner try logs a dispatcher failure through TaskExecutor without reaching the
            // outer handler, so hooks already installed stay in place.
            try {
                taskDispatcher.run();
            } catch (Throwable th) {
                TaskExecutor.logStackTrace(th);
            }
        } catch (Throwable th) {
            // The outer handler writes the full stack trace into the Xposed log, framed by one
            // decoded line before and one after.
            XposedBridge.log(StringDecoder.decode(new byte[0], new byte[0]));
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            XposedBridge.log(stringWriter.toString());
            XposedBridge.log(StringDecoder.decode(new byte[0], new byte[0]));
        }
    }

    @Override // MenuPresenter.Callback
    public void onCloseMenu(MenuBuilder menu, boolean closing) {
    }

    /**
     * Casts the argument to FontsContractCompat.FontInfo, so any other object type throws
     * ClassCastException.
     */
    public boolean isItalic(Object obj) {
        return ((FontsContractCompat.FontInfo) obj).isItalic();
    }

    /**
     * Entry point, called with the class loader of the process being hooked. Types 23–27 have
     * their own branches, and every other value takes the default ModeHook branch.
     */
    public void applyHooks(ClassLoader classLoader) {
        switch (this.type) {
            case 23:
                // Looks up GlobalVars by its own type name through the target loader, so the
                // static fields written are on the copy loaded in that process rather than this
                // module's copy.
                Class globalVarsClass = XposedHelpers.findClassIfExists(GlobalVars.class.getTypeName(), classLoader);
                if (globalVarsClass == null) {
                    // If the class is not visible from this loader, a line is logged and nothing
                    // else is done.
                    XposedBridge.log(StringDecoder.decode(new byte[0], new byte[0]));
                    return;
                }
                // Sets one static boolean to true and one static int to the running Xposed bridge
                // version. Both field names come from StringDecoder.decode.
                XposedHelpers.setStaticBooleanField(globalVarsClass, StringDecoder.decode(new byte[0], new byte[0]), true);
                XposedHelpers.setStaticIntField(globalVarsClass, StringDecoder.decode(new byte[0], new byte[0]), XposedBridge.getXposedVersion());
                return;
            case 24:
                // Settings load before anything else because later steps read globalSettings, such
                // as debugMode, proMode, disableDontKill and disableCommandInject.
                SettingsLoader.load();
                SyncEnvironment.renameLegacyFile();
                XposedBridge.log(LocalizedText.START_HOOKING_ANDROID.getLocalizedText());
                Logger.info(LocalizedText.START_HOOKING_ANDROID.getLocalizedText());
                if (GlobalVars.globalSettings.debugMode) {
                    Logger.debug(StringDecoder.decode(new byte[0], new byte[0]));
                }
                // Boot time is stored in whole seconds, for example 1700000000123 ms becomes
                // 1700000000.
                GlobalVars.bootTime = System.currentTimeMillis() / 1000;
                GlobalVars.classLoader = classLoader;
                // One AppListHook is created and shared with every VersionHook, ProcessFreezer and
                // the static slot on StringDecoder, so all of them see the same instance.
                AppListHook appListHook = new AppListHook();
                StringDecoder.appListHook = appListHook;
                new VersionHook(classLoader, appListHook, 1);
                SystemReadyListener systemReadyListener = new SystemReadyListener(classLoader);
                // The listener is created and then left with enabled set to false.
                systemReadyListener.enabled = false;
                ProcessFreezer processFreezer = new ProcessFreezer(classLoader, appListHook);
                // The single FreezeController is built from the shared app list and freezer, then
                // published on SharedHelpers. It is passed to every later hook that takes a
                // controller.
                FreezeController freezeController = new FreezeController(appListHook, processFreezer, 19, false);
                SharedHelpers.freezeController = freezeController;
                // Six binder services are registered under names from StringDecoder.decode before
                // any hook specs are constructed.
                BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new FileService());
                BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new LogService());
                BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new FrozenService());
                BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new PackageService());
                BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new HWIDService());
                BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new FrozenStateService());
                new FreezerHookSpec(22, classLoader);
                new HookProfile(27, classLoader);
                new VersionHook(classLoader, appListHook, 4);
                new ModuleHookSpec(classLoader, freezeController, 7);
                new ModuleHookSpec(classLoader, freezeController, 8);
                new FreezerHookSpec(14, classLoader);
                // shouldIncreaseThawingFrequency is checked twice in this method. When it is
                // false, VersionHook 0 and HookProfile 26 are added here, and HookProfile 19 and
                // its SDK-dependent hooks are added further down.
                if (!SharedHelpers.shouldIncreaseThawingFrequency()) {
                    new VersionHook(classLoader, appListHook, 0);
                    new HookProfile(26, classLoader);
                }
                new VersionHook(classLoader, appListHook, 2);
                // signalReport is the result of comparing the binder support string with a decoded
                // value. It later gates UnfreezeKernelListener's mode, FeatureHook 25,
                // ModuleHookSpec 14 and the background state check.
                boolean signalReport = SyncEnvironment.getBinderSupport(classLoader).equals(StringDecoder.decode(new byte[0], new byte[0]));
                new ModuleHookSpec(classLoader, freezeController, 15);
                new ModuleHookSpec(classLoader, freezeController, 16);
                new FreezerHookSpec(0, classLoader);
                new FreezerHookSpec(5, classLoader);
                new VersionHook(classLoader, appListHook, 3);
                // HookProfiles 21 and 22 are installed only when the battery optimisation control
                // mode differs from ProcessType.DEFAULT.
                if (SharedHelpers.getBatteryOptControlMode() != ProcessType.DEFAULT) {
                    new HookProfile(21, classLoader);
                    new HookProfile(22, classLoader);
                }
                // deviceMode is read once here. Every later "!= officialMode" test uses this
                // snapshot rather than re-reading GlobalVars.
                DeviceMode deviceMode = GlobalVars.deviceMode;
                DeviceMode officialMode = DeviceMode.OFFICIAL;
                if (deviceMode != officialMode) {
                    new HookProfile(2, classLoader);
                    new HookProfile(3, classLoader);
                    new HookProfile(25, classLoader);
                }
                new HookProfile(13, classLoader);
                // Runs the ClassLoader constructor below, which hooks the target methods found by
                // name and parameter type while it is being constructed.
                new HookInstaller(classLoader);
                new HookProfile(12, classLoader);
                new HookProfile(4, classLoader);
                if (deviceMode != officialMode) {
                    new FeatureHook(classLoader, freezeController, 5);
                    new FeatureHook(classLoader, freezeController, 7);
                }
                new FeatureHook(classLoader, freezeController, 22);
                new FeatureHook(classLoader, freezeController, 21);
                new ReflectHook(classLoader, freezeController, 1);
                // only pro mode on an official build with freezerMode 1 uses the alternate freezer hooks
                if (StringDecoder.freezerType() == FreezerType.STANDARD) {
                    new ServiceHook(classLoader, freezeController);
                    if (deviceMode == officialMode) {
                        new FeatureHook(classLoader, freezeController, 4);
                    }
                } else if (Build.VERSION.SDK_INT > 28) {
                    new FeatureHook(classLoader, freezeController, 3);
                    new FeatureHook(classLoader, freezeController, 4);
                }
                new HookProfile(28, classLoader);
                new FeatureHook(classLoader, freezeController, 24);
                new FeatureHook(classLoader, freezeController, 18);
                // When thawing frequency is not increased, SDK above 33 adds FeatureHooks 16 and
                // 17 and HookProfile 20. Older SDKs add only FeatureHook 14, and only off official
                // mode. When thawing frequency is increased, only FeatureHook 15 is added, again
                // only off official mode.
                if (!SharedHelpers.shouldIncreaseThawingFrequency()) {
                    new HookProfile(19, classLoader);
                    if (Build.VERSION.SDK_INT > 33) {
                        new FeatureHook(classLoader, freezeController, 16);
                        new FeatureHook(classLoader, freezeController, 17);
                        new HookProfile(20, classLoader);
                    } else if (deviceMode != officialMode) {
                        new FeatureHook(classLoader, freezeController, 14);
                    }
                } else if (deviceMode != officialMode) {
                    new FeatureHook(classLoader, freezeController, 15);
                }
                new ListenerHooker(classLoader, freezeController, 0);
                new ReflectHook(classLoader, freezeController, 0);
                new FreezerHookSpec(2, classLoader);
                new FreezerHookSpec(1, classLoader);
                new FreezerHookSpec(4, classLoader);
                new FreezerHookSpec(3, classLoader);
                new FreezerHookSpec(17, classLoader);
                new FreezerHookSpec(18, classLoader);
                new FreezerHookSpec(19, classLoader);
                new HookProfile(7, classLoader);
                new HookProfile(6, classLoader);
                new HookProfile(5, classLoader);
                new FeatureHook(classLoader, freezeController, 10);
                new FeatureHook(classLoader, freezeController, 11);
                new FeatureHook(classLoader, freezeController, 12);
                new ListenerHooker(classLoader, freezeController, 1);
                new ModuleHookSpec(classLoader, freezeController, 1);
                new ModuleHookSpec(classLoader, freezeController, 0);
                // shouldComputeOom is consulted here and again inside the block below, where it
                // adds HookProfile 11.
                if (SharedHelpers.shouldComputeOom()) {
                    new FreezerHookSpec(6, classLoader);
                    new FreezerHookSpec(7, classLoader);
                }
                // This is false only when both disableDontKill and proMode are set. For example,
                // proMode true with disableDontKill false still gives true.
                boolean dontKillEnabled = !GlobalVars.globalSettings.disableDontKill || !GlobalVars.globalSettings.proMode;
                if (dontKillEnabled || SharedHelpers.usesFreezerMemoryManagement()) {
                    // Exactly one of HookProfile 9 (below SDK 31) or HookProfile 10 (SDK 31 and
                    // up) is installed inside this block.
                    if (Build.VERSION.SDK_INT < 31) {
                        new HookProfile(9, classLoader);
                    } else {
                        new HookProfile(10, classLoader);
                    }
                    new FreezerHookSpec(15, classLoader);
                    new FreezerHookSpec(16, classLoader);
                    if (dontKillEnabled) {
                        new VersionHook(classLoader);
                    }
                    if (SharedHelpers.shouldComputeOom()) {
                        new HookProfile(11, classLoader);
                    }
                }
                new ModuleHookSpec(classLoader, freezeController, 9);
                new ModuleHookSpec(classLoader, freezeController, 2);
                new HookProfile(23, classLoader);
                new FeatureHook(classLoader, freezeController, 0);
                new ModuleHookSpec(classLoader, freezeController, 4);
                new ModuleHookSpec(classLoader, freezeController, 6);
                new ModuleHookSpec(classLoader, freezeController, 5);
                new ModuleHookSpec(classLoader, freezeController, 3);
                // HookProfile 8 is skipped when disableCommandInject is set.
                if (!GlobalVars.globalSettings.disableCommandInject) {
                    new HookProfile(8, classLoader);
                }
                // Calls a static boolean method on a class from the target loader with a decoded
                // key and a default of false. A true result only logs the localized missing-config
                // error and blocks no later step.
                if (((Boolean) XposedHelpers.callStaticMethod(XposedHelpers.findClass(StringDecoder.decode(new byte[0], new byte[0]), classLoader), StringDecoder.decode(new byte[0], new byte[0]), new Object[]{StringDecoder.decode(new byte[0], new byte[0]), false})).booleanValue()) {
                    Logger.error(LocalizedText.IT_SEEMS_THAT_YOU_HAVEN_T_INSTALLED_MILLET_CONFIG_FOR_YOUR_DEVICE.getLocalizedText());
                }
                new UnfreezeKernelListener(classLoader, freezeController, signalReport);
                // When this static no-argument check returns false, HansServiceListener and
                // HookProfile 17 are installed.
                if (!((Boolean) XposedHelpers.callStaticMethod(XposedHelpers.findClass(StringDecoder.decode(new byte[0], new byte[0]), classLoader), StringDecoder.decode(new byte[0], new byte[0]), new Object[0])).booleanValue()) {
                    new HansServiceListener(classLoader);
                    new HookProfile(17, classLoader);
                }
                new FeatureHook(classLoader, freezeController, 23);
                if (signalReport) {
                    new FeatureHook(classLoader, freezeController, 25);
                }
                new HookProfile(24, classLoader);
                new HookProfile(18, classLoader);
                new HookProfile(29, classLoader);
                new FreezerHookSpec(11, classLoader);
                new FreezerHookSpec(12, classLoader);
                new ModuleHookSpec(classLoader, freezeController, 12);
                if (signalReport) {
                    new ModuleHookSpec(classLoader, freezeController, 14);
                }
                new ModuleHookSpec(classLoader, freezeController, 13);
                new FreezerHookSpec(10, classLoader);
                new FreezerHookSpec(20, classLoader);
                new FreezerHookSpec(21, classLoader);
                new HookProfile(15, classLoader);
                new HookProfile(16, classLoader);
                // SDK above 30 gets FeatureHooks 29 and 28. Older releases get 26 and 27, and
                // later FeatureHook 9 with HookProfile 14 in place of FeatureHook 13.
                if (Build.VERSION.SDK_INT > 30) {
                    new FeatureHook(classLoader, freezeController, 29);
                    new FeatureHook(classLoader, freezeController, 28);
                } else {
                    new FeatureHook(classLoader, freezeController, 26);
                    new FeatureHook(classLoader, freezeController, 27);
                }
                new FeatureHook(classLoader, freezeController, 6);
                new FeatureHook(classLoader, freezeController, 20);
                new FeatureHook(classLoader, freezeController, 19);
                new FeatureHook(classLoader, freezeController, 8);
                if (Build.VERSION.SDK_INT > 30) {
                    new FeatureHook(classLoader, freezeController, 13);
                } else {
                    new FeatureHook(classLoader, freezeController, 9);
                    new HookProfile(14, classLoader);
                }
                new FeatureHook(classLoader, freezeController, 1);
                new FeatureHook(classLoader, freezeController, 2);
                if (deviceMode != officialMode) {
                    new FreezerHookSpec(9, classLoader);
                    new FreezerHookSpec(8, classLoader);
                    new ModuleHookSpec(classLoader, freezeController, 11);
                }
                new ModuleHookSpec(classLoader, freezeController, 10);
                // The state check runs in the background only above SDK 28. By the grouping of the
                // conditions, it is triggered by a kernel channel, by AUTO with the primary path
                // not ready, by signalReport with the binder path not ready, or by stateReady
                // being false on any channel.
                if (Build.VERSION.SDK_INT > 28 && (StringDecoder.getReleaseChannel() == ReleaseChannel.KERNEL || StringDecoder.getReleaseChannel() == ReleaseChannel.KERNEL_ONLY_SYSTEM || ((StringDecoder.getReleaseChannel() == ReleaseChannel.AUTO && !GlobalVars.primaryReady) || ((signalReport && !GlobalVars.binderReady) || !GlobalVars.stateReady)))) {
                    TaskExecutor.runInBackground(new StateCheckTask(1));
                }
                // HookResults is installed for the Android channels, or for AUTO when neither the
                // primary nor the secondary path is ready. For example, AUTO with both flags false
                // also starts the state check above, so both paths run.
                if (StringDecoder.getReleaseChannel() == ReleaseChannel.ANDROID || StringDecoder.getReleaseChannel() == ReleaseChannel.ANDROID_ONLY_SYSTEM || (StringDecoder.getReleaseChannel() == ReleaseChannel.AUTO && !GlobalVars.primaryReady && !GlobalVars.secondaryReady)) {
                    HookResults.install(freezeController);
                }
                // ControllerHook is constructed last among the hooks so that it receives the fully
                // configured controller.
                new ControllerHook(freezeController);
                // Per-app hook loading happens only if the base directory exists and its
                // subdirectory already exists or can be created. If mkdir fails, the scan is
                // skipped.
                File file = new File(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                if (file.exists()) {
                    File file2 = new File(file, StringDecoder.decode(new byte[0], new byte[0]));
                    if (file2.exists() || file2.mkdir()) {
                        try {
                            StreamFilter filter = new StreamFilter(3);
                            // The listing covers the base directory itself, not the subdirectory.
                            // Its entries are filtered by StreamFilter 3 and each match is handed
                            // to AppHookLoader 3.
                            Stream list = Files.list(Paths.get(file.getPath()));
                            List list2;
                            try {
                                list2 = (List) list.filter(filter).collect(Collectors.toList());
                            } catch (Throwable th) {
                                if (list != null) {
                                    try {
                                        list.close();
                                    } catch (Throwable th2) {
                                        th.addSuppressed(th2);
                                    }
                                }
                                throw th;
                            }
                            list.close();
                            if (!list2.isEmpty()) {
                                list2.forEach(new AppHookLoader(3, classLoader));
                            }
                        } catch (IOException e) {
                            TaskExecutor.logStackTrace(e);
                        }
                    }
                }
                // Case 24 has no surrounding catch, so a throw from any earlier step leaves later
                // hooks uninstalled and skips this success message.
                XposedBridge.log(LocalizedText.ANDROID_HOOK_SUCCESS.getLocalizedText());
                Logger.info(LocalizedText.ANDROID_HOOK_SUCCESS.getLocalizedText());
                return;
            case 25:
                // Types 25, 26 and the default case install a ModeHook only off official mode.
                // They differ only in the AppHookLoader variant (0, 1 or 2) and the ModeHook flag
                // (1, 0 or 1).
                if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                    new ModeHook(classLoader, new AppHookLoader(0, classLoader), 1);
                }
                return;
            case 26:
                if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                    new ModeHook(classLoader, new AppHookLoader(1, classLoader), 0);
                }
                return;
            case 27:
                hookCoreMethods(classLoader);
                return;
            default:
                if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                    new ModeHook(classLoader, new AppHookLoader(2, classLoader), 1);
                }
                return;
        }
    }

    @Override // ProfileInstaller.DiagnosticsCallback
    public void onResultReceived(int code, Object data) {
        String str;
        switch (this.type) {
            case 10:
                break;
            default:
                switch (code) {
                    case 1:
                        str = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        str = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        str = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        str = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        str = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        str = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 9:
                    // Code 9 and any unlisted code produce an empty message.
                    default:
                        str = "";
                        break;
                    case 10:
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                }
                // Codes 6, 7 and 8 are error results. They are logged at error level with data
                // cast to Throwable, so data must be a Throwable or null for these codes.
                if (code == 6 || code == 7 || code == 8) {
                    Log.e("ProfileInstaller", str, (Throwable) data);
                    return;
                } else {
                    Log.d("ProfileInstaller", str);
                    return;
                }
        }
    }

    @Override // ProfileInstaller.DiagnosticsCallback
    public void onDiagnosticReceived(int code, Object data) {
        switch (this.type) {
            case 10:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    @Override // MenuPresenter.Callback
    public boolean onOpenSubMenu(MenuBuilder menu) {
        switch (this.type) {
            default:
                return false;
        }
    }

    /**
     * Sets type 14 and keeps no reference to the view.
     */
    public HookInstaller(RecyclerView recyclerView) {
        this(14);
    }

    /**
     * Sets type 29, then hooks every void method on a decoded target class whose name matches one
     * of two decoded names. Each hook gets an ArgHook that knows which argument position to act
     * on.
     */
    public HookInstaller(ClassLoader classLoader) {
        this(29);
        try {
            Class targetClass = XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[0], new byte[0]), classLoader);
            // If the class cannot be found, the constructor returns silently with no hooks and no
            // log line.
            if (targetClass == null) {
                return;
            }
            int hooked = 0;
            for (Method method : targetClass.getDeclaredMethods()) {
                if ((method.getName().equals(StringDecoder.decode(new byte[0], new byte[0])) || method.getName().equals(StringDecoder.decode(new byte[0], new byte[0]))) && method.getReturnType().equals(Void.TYPE)) {
                    // The first loop stops at the first parameter whose class name equals the
                    // first decoded type name. For example, with parameters (int, T, String) and T
                    // matching, firstIndex becomes 1.
                    String firstTypeName = StringDecoder.decode(new byte[0], new byte[0]);
                    Integer firstIndex = null;
                    int index = 0;
                    while (true) {
                        if (index >= method.getParameterTypes().length) {
                            break;
                        } else if (firstTypeName.equals(method.getParameterTypes()[index].getName())) {
                            firstIndex = Integer.valueOf(index);
                            break;
                        } else {
                            index++;
                        }
                    }
                    // The parameter types are copied and the hook callback is appended, because
                    // findAndHookMethod expects the exact parameter types followed by the callback
                    // as its last element.
                    ArrayList arrayList = new ArrayList(Arrays.asList(method.getParameterTypes()));
                    // The second type name is tried only when the first one is absent. A method
                    // with neither is left unhooked.
                    if (firstIndex == null) {
                        String secondTypeName = StringDecoder.decode(new byte[0], new byte[0]);
                        Integer secondIndex = null;
                        int index2 = 0;
                        while (true) {
                            if (index2 >= method.getParameterTypes().length) {
                                break;
                            } else if (secondTypeName.equals(method.getParameterTypes()[index2].getName())) {
                                secondIndex = Integer.valueOf(index2);
                                break;
                            } else {
                                index2++;
                            }
                        }
                        if (secondIndex != null) {
                            // ArgHook mode 0 marks a match on the second type and mode 1 a match
                            // on the first, each with the matched argument index.
                            arrayList.add(new ArgHook(0, secondIndex.intValue()));
                            XposedHelpers.findAndHookMethod(targetClass, method.getName(), arrayList.toArray());
                            hooked++;
                        }
                    } else {
                        arrayList.add(new ArgHook(1, firstIndex.intValue()));
                        XposedHelpers.findAndHookMethod(targetClass, method.getName(), arrayList.toArray());
                        hooked++;
                    }
                }
            }
            // The info line is logged only when at least one method was hooked.
            if (hooked > 0) {
                Logger.info(LocalizedText.BLOCK_APP_ANR.getLocalizedText());
            }
        } catch (Throwable th) {
            XposedBridge.log(StringDecoder.decode(new byte[0], new byte[0]) + LocalizedText.FAILED_TO_HOOK.getLocalizedText() + " " + LocalizedText.BLOCK_APP_ANR.getLocalizedText() + StringDecoder.decode(new byte[0], new byte[0]) + th.getMessage());
            Logger.error(LocalizedText.FAILED_TO_HOOK.getLocalizedText() + " " + LocalizedText.BLOCK_APP_ANR.getLocalizedText() + StringDecoder.decode(new byte[0], new byte[0]) + th.getMessage());
        }
    }

    /**
     * Sets type 20 and checks that each side of the inset rect is non-negative.
     */
    public HookInstaller(ColorStateList backgroundColor, ColorStateList textColor, ColorStateList strokeColor, int strokeWidth, ShapeAppearanceModel itemShape, Rect rect) {
        this(20);
        AppOpsChecker.checkNonNegative(rect.left);
        AppOpsChecker.checkNonNegative(rect.top);
        AppOpsChecker.checkNonNegative(rect.right);
        AppOpsChecker.checkNonNegative(rect.bottom);
    }

    /**
     * Sets type 22 and runs a fixed comparison that never depends on the two sizes.
     */
    public HookInstaller(Size first, Size second) {
        this(22);
        if (!(0.0f <= 0.0f)) {
            throw new IllegalArgumentException();
        }
    }
}
