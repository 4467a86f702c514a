/*
 * Helpers shared by a freezer hook and by UI code. The first two methods keep per-package window
 * tokens and input-method visibility under the package state lock. On the first window or a shown
 * input method they thaw the package through the controller; on the last window or a hidden input
 * method they schedule it after 3000 ms. Other static helpers map global and per-app settings
 * integers to mode enums, check permissions and app ops, locate a system emoji font provider,
 * copy, map and parse font files, and build easing interpolators from theme attributes. Instance
 * methods adapt view alpha and visibility across platform versions, caching reflective lookups in
 * static fields that every instance shares.
 */
package com.alibaba.fastjson2;

import android.animation.TimeInterpolator;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.Trace;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import androidx.core.provider.FontRequest;
import androidx.core.view.ViewPropertyAnimatorListener;
import com.github.houbb.heaven.support.instance.impl.InstanceFactory;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import app.applist.DeviceMode;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.core.graphics.PathParser;
import app.hook.FreezeController;
import app.hook.support.AppUtils;
import app.log.LocalizedText;
import app.log.Logger;
import androidx.emoji2.text.flatbuffer.MetadataList;
import modes.ProcessMode;
import modes.ProcessType;
import state.ResultCode;
import app.hook2.PackageRecord;
import app.hook2.SettingsState;
import app.sched.TaskScheduler;
import app.fragment.StringBuilderHelper;
import androidx.core.util.Preconditions;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Implements the animator listener with empty start and end handlers; onAnimationCancel is not
 * defined here, so concrete subclasses supply it together with the abstract sheet, margin, filter
 * and font callbacks.
 */
public abstract class SharedHelpers implements ViewPropertyAnimatorListener {
    /**
     * Value of the hidden Trace.TRACE_TAG_APP field, read once by isTraceEnabled together with
     * isTagEnabledMethod and reused on later calls.
     */
    public static long traceTagApp;
    public static Method isTagEnabledMethod;

    /**
     * Static and initially true; cleared by the first NoSuchMethodError from the transition-alpha
     * calls, after which every instance uses plain view alpha.
     */
    public static boolean useTransformAlpha = true;

    /**
     * Reflective handle to View.mViewFlags; stays null if the lookup failed, and
     * setTransitionVisibility then does nothing.
     */
    public static Field viewFlagsField;

    public static FreezeController freezeController;

    /**
     * Set after the first lookup attempt, whether or not it succeeded, so a missing field is
     * searched for only once.
     */
    public static boolean viewFlagsFetched;

    /**
     * Adds or removes the token under the pkg.state lock, then acts only when the set flips
     * between empty and non-empty. Example: with two tokens, hiding one leaves the set non-empty
     * and hasWindow already true, so the method returns without thawing. Hiding the last one flips
     * hasWindow to false, logs, and schedules the package.
     */
    public static void updateWindowState(FreezeController controller, PackageRecord pkg, boolean visible, Object token) {
        // The set is fetched before locking but is the same object guarded by pkg.state in every
        // block below.
        HashSet tokens = pkg.state.windowTokens;
        synchronized (pkg.state) {
            if (visible) {
                tokens.add(token);
            } else {
                tokens.remove(token);
            }
        }
        // Protected packages still have their tokens recorded but never change hasWindow, log,
        // thaw or get scheduled here.
        if (pkg.isProtected()) return;
        // This emptiness check runs outside the lock; each branch checks it again under the lock
        // before acting.
        if (tokens.isEmpty()) {
            SettingsState state = pkg.state;
            synchronized (state) {
                // Returns if the package is already marked windowless or a token arrived
                // meanwhile, so the log and schedule happen once per transition.
                if (!state.hasWindow || !tokens.isEmpty()) {
                    return;
                }
                state.hasWindow = false;
            }
            StringBuilder builder = new StringBuilder();
            StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", pkg, " ");
            Logger.debug(builder.append(LocalizedText.REMOVED_WINDOW.getLocalizedText()).toString());
            // Delay of 3000 ms passed with the package to the scheduler.
            TaskScheduler.schedule(pkg, 3000L);
        } else {
            SettingsState state = pkg.state;
            synchronized (state) {
                // Mirror of the removal case: only the first token after an empty set marks
                // hasWindow and thaws.
                if (state.hasWindow || tokens.isEmpty()) {
                    return;
                }
                state.hasWindow = true;
            }
            StringBuilder builder = new StringBuilder();
            StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", pkg, " ");
            Logger.debug(builder.append(LocalizedText.CREATE_WINDOW.getLocalizedText()).toString());
            // Thaw happens after the lock is released, so the controller call does not hold
            // pkg.state.
            controller.thaw(pkg, false);
        }
    }

    /**
     * Flips imeShown under the pkg.state lock and ignores repeated calls with the same value.
     * Hiding schedules the package after 3000 ms, showing thaws it at once.
     */
    public static void updateImeState(FreezeController controller, PackageRecord pkg, boolean hidden) {
        if (hidden) {
            SettingsState state = pkg.state;
            synchronized (state) {
                if (!state.imeShown) {
                    return;
                }
                state.imeShown = false;
            }
            StringBuilder builder = new StringBuilder();
            StringBuilderHelper.appendFormatted(LocalizedText.INPUTMETHOD, builder, " ", pkg, " ");
            Logger.debug(builder.append(LocalizedText.HIDE.getLocalizedText()).toString());
            TaskScheduler.schedule(pkg, 3000L);
        } else {
            SettingsState state = pkg.state;
            synchronized (state) {
                if (state.imeShown) {
                    return;
                }
                state.imeShown = true;
            }
            StringBuilder builder = new StringBuilder();
            StringBuilderHelper.appendFormatted(LocalizedText.INPUTMETHOD, builder, " ", pkg, " ");
            Logger.debug(builder.append(LocalizedText.SHOW.getLocalizedText()).toString());
            controller.thaw(pkg, false);
        }
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied.
    public static int checkAppOpPermission(Context context, String permission) {
        // The pid and uid of this process serve both the permission check and the fallback package
        // lookup.
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();

        int permissionCheck = context.checkPermission(permission, myPid, myUid);
        int result = PermissionChecker.PERMISSION_DENIED;
        // A permission denied at the permission level returns -1 at once; the app op is consulted
        // only once it is granted.
        if (permissionCheck != PackageManager.PERMISSION_DENIED) {
            // A null op means the permission has no app op, so the result drops straight to
            // granted.
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (op != null) {
                // Without a context package name, the first package sharing this uid is used; no
                // packages yields -1.
                if (packageName == null) {
                    String[] packageNames = context.getPackageManager().getPackagesForUid(myUid);
                    if (packageNames == null || packageNames.length <= 0) {
                        return result;
                    }
                    packageName = packageNames[0];
                }
                // The first branch runs when the resolved name is this context's own package,
                // which can differ when it came from getPackagesForUid.
                int currentUid = android.os.Process.myUid();
                String currentPackage = context.getPackageName();
                int mode;
                if (currentUid == myUid && Objects.equals(currentPackage, packageName)) {
                    // From Q on, the op must be allowed both for the calling uid and for this uid
                    // with the op package name; checkOpNoThrow only checks, while the older path
                    // notes a proxy op.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                        mode = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            mode = appOpsManager.checkOpNoThrow(op, myUid,
                                    context.getOpPackageName());
                        }
                    } else {
                        mode = ContextCompat.getSystemService(context, AppOpsManager.class).noteProxyOpNoThrow(op,
                                packageName);
                    }
                } else {
                    mode = ContextCompat.getSystemService(context, AppOpsManager.class).noteProxyOpNoThrow(op,
                            packageName);
                }
                // Any mode other than MODE_ALLOWED returns -2 without reaching the granted
                // assignment.
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return PermissionChecker.PERMISSION_DENIED_APP_OP;
                }
            }
            result = PermissionChecker.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * Null is a no-op and only IOException is swallowed; other exceptions from close still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }

    /**
     * The resource stream is closed even if copying throws; a missing resource id makes
     * openRawResource throw before any file is written.
     */
    public static boolean writeResourceToFile(File file, Resources res, int id) {
        boolean result = false;
        InputStream is = null;
        try {
            is = res.openRawResource(id);
            result = copyStreamToFile(file, is);
        } finally {
            closeQuietly(is);
        }

        return result;
    }

    /**
     * Returns a config for the first provider of the emoji font action that belongs to a system
     * app, or null when there is none or its package lookup fails.
     */
    public static FontRequestEmojiCompatConfig findFontProvider(Context context) {
        PackageManager pm = context.getPackageManager();
        Preconditions.checkNotNull(pm, "Package manager required to " + "locate emoji font provider");

        Intent fontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");

        // Find the first system-installed content provider.
        List<ResolveInfo> providers = pm.queryIntentContentProviders(fontProviderIntent, 0);
        ProviderInfo providerInfo = null;
        for (ResolveInfo resolveInfo : providers) {
            ProviderInfo info = resolveInfo.providerInfo;
            if (info == null) {
                continue;
            }
            ApplicationInfo applicationInfo = resolveInfo.providerInfo.applicationInfo;
            // FLAG_SYSTEM has the bit value 1, so comparing the masked flags with 1 tests exactly
            // that bit.
            if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                providerInfo = info;
                break;
            }
        }

        FontRequest request = null;
        if (providerInfo != null) {
            try {
                String providerAuthority = providerInfo.authority;
                String providerPackage = providerInfo.packageName;
                Signature[] signatures = pm.getPackageInfo(providerPackage,
                        PackageManager.GET_SIGNATURES).signatures;
                List<byte[]> signaturesByteList = new ArrayList<>();
                // All signatures of the provider package go into one inner list, wrapped as a
                // single certificate set for the request.
                for (Signature signature : signatures) {
                    signaturesByteList.add(signature.toByteArray());
                }
                request = new FontRequest(providerAuthority, providerPackage, "emojicompat-emoji-font",
                        Collections.singletonList(signaturesByteList));
            } catch (PackageManager.NameNotFoundException e) {
                // Logged only; request stays null and the method returns null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        if (request != null) {
            return new FontRequestEmojiCompatConfig(context, request);
        } else {
            return null;
        }
    }

    /**
     * Truncates the file and copies in 1024-byte chunks until read returns -1. StrictMode disk
     * writes are allowed for the copy and the previous thread policy is restored in finally. On
     * IOException it returns false and leaves any partly written file; the input stream stays open
     * for the caller.
     */
    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        StrictMode.ThreadPolicy prePolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream outputStream = null;
        boolean result;
        try {
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLen);
            }
            result = true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: "
                    + e.getMessage());
            result = false;
        } finally {
            closeQuietly(outputStream);
            StrictMode.setThreadPolicy(prePolicy);
        }

        return result;
    }

    /**
     * With debugMode off the stored value is ignored and DEFAULT returned; otherwise 1 gives ONE,
     * 2 gives TWO, and any other value, for example 3, gives DEFAULT.
     */
    public static ProcessType getBatteryOptControlMode() {
        GlobalSettings settings = GlobalVars.globalSettings;
        if (!settings.debugMode) return ProcessType.DEFAULT;
        switch (settings.batteryOptControlMode) {
            case 1:
                return ProcessType.ONE;
            case 2:
                return ProcessType.TWO;
            default:
                return ProcessType.DEFAULT;
        }
    }

    /**
     * The lookup key comes from the logical id and app name; a missing key or a null stored value
     * counts as 0 and maps to DEFAULT, 1 to ONE, 2 to TWO.
     */
    public static ResultCode getForegroundCheckMode(int logicalId, String appName) {
        String key = AppUtils.appendIndex(logicalId, appName);
        int mode = 0;
        if (GlobalVars.appSettings.foregroundCheckApps.containsKey(key)) {
            Integer value = GlobalVars.appSettings.foregroundCheckApps.get(key);
            mode = value == null ? 0 : value;
        }
        switch (mode) {
            case 1:
                return ResultCode.ONE;
            case 2:
                return ResultCode.TWO;
            default:
                return ResultCode.DEFAULT;
        }
    }

    /**
     * Bounds are inclusive, so 0 and 1 pass while 1.2 throws; parseFloat trims surrounding spaces,
     * so "0.2, 0.4" splits into usable values, and non-numeric text throws NumberFormatException.
     */
    public static float parseEasingControlPoint(String[] controlPoints, int index) {
        float point = Float.parseFloat(controlPoints[index]);
        if (point < 0 || point > 1) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1;"
                    + " instead got: " + point);
        }
        return point;
    }

    /**
     * With proMode off the result is FIVE, not DEFAULT; values 1 to 5 map to their matching mode
     * and any other value to DEFAULT.
     */
    public static ProcessMode getProviderProcessingMode() {
        GlobalSettings settings = GlobalVars.globalSettings;
        if (!settings.proMode) return ProcessMode.FIVE;
        switch (settings.getProviderProcessingMode) {
            case 1:
                return ProcessMode.ONE;
            case 2:
                return ProcessMode.TWO;
            case 3:
                return ProcessMode.THREE;
            case 4:
                return ProcessMode.FOUR;
            case 5:
                return ProcessMode.FIVE;
            default:
                return ProcessMode.DEFAULT;
        }
    }

    /**
     * Names combine pid and thread id, for example ".font1234-1240-0", so threads try different
     * names. Suffixes 0 to 99 are tried; createNewFile returns false for an existing file and
     * IOExceptions are skipped. Null after all 100 fail or without a cache directory.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // ignore and continue
            }
        }
        return null;
    }

    /**
     * All three must hold; SDK greater than P means Q or later.
     */
    public static boolean shouldComputeOom() {
        GlobalSettings settings = GlobalVars.globalSettings;
        return settings.computeOOM && settings.proMode &&
                Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * While no reflective method is cached, the public Trace.isEnabled is tried first; if that
     * method or class is missing, the hidden tag field and isTagEnabled are looked up and cached.
     * An exception thrown inside isTagEnabled is rethrown unchecked, while other reflection
     * failures are logged and yield false.
     */
    public static boolean isTraceEnabled() {
        try {
            if (isTagEnabledMethod == null) {
                return android.os.Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            return (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }

        return false;
    }

    public static boolean usesFreezerMemoryManagement() {
        // Requires the setting and a device mode other than OFFICIAL.
        return GlobalVars.globalSettings.useFreezerMemoryManagement &&
                GlobalVars.deviceMode != DeviceMode.OFFICIAL;
    }

    public static boolean shouldIncreaseThawingFrequency() {
        GlobalSettings settings = GlobalVars.globalSettings;
        // All three must hold: the setting, debugMode, and a non-OFFICIAL device mode.
        return settings.increaseThawingFrequency && settings.debugMode &&
                GlobalVars.deviceMode != DeviceMode.OFFICIAL;
    }

    /**
     * Example: "cubic-bezier(0.4,0,0.2,1)" matches "cubic-bezier" because it starts with
     * "cubic-bezier(" and ends with ")"; "path" matches only text beginning "path(".
     */
    public static boolean matchesEasingFunction(String easing, String funcName) {
        return easing.startsWith(funcName.concat("(")) && easing.endsWith(")");
    }

    /**
     * Maps the whole content read-only; the mapping stays valid after the descriptor and stream
     * are closed by try-with-resources. A null descriptor or any IOException, including a missing
     * file, returns null.
     */
    public static MappedByteBuffer mapUriToBuffer(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r", null)) {
            if (fd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static int resolveIntAttribute(Context context, int attributeId, int defaultValue) {
        TypedValue value = MaterialAttributes.resolve(context, attributeId);
        // Only a decimal integer attribute yields its data; absent or other types, such as a
        // dimension, give defaultValue.
        return value != null && value.type == TypedValue.TYPE_INT_DEC ? value.data : defaultValue;
    }

    public static MetadataList readFontMetadata(MappedByteBuffer buffer) throws IOException {
        // Reads from a duplicate, so the caller's buffer position and byte order are untouched.
        ByteBuffer duplicated = buffer.duplicate();
        duplicated.order(ByteOrder.BIG_ENDIAN);

        // Skips the first four bytes of the header before the table count.
        duplicated.position(duplicated.position() + 4);

        // Count read as unsigned 16 bits; more than 100 tables is rejected.
        int tableCount = duplicated.getShort() & 0xffff;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }

        // Skips the six bytes after the count so the position lands on the first table record.
        duplicated.position(duplicated.position() + 6);

        long tableOffset = -1;
        // Each record is 16 bytes: tag, four skipped bytes, unsigned offset, four skipped bytes.
        for (int i = 0; i < tableCount; i++) {
            int tag = duplicated.getInt();
            duplicated.position(duplicated.position() + 4);
            long tableOff = duplicated.getInt() & 0xffffffffL;
            duplicated.position(duplicated.position() + 4);
            // 'meta' table tag
            if (0x6d657461 == tag) {
                tableOffset = tableOff;
                break;
            }
        }

        if (tableOffset == -1) {
            throw new IOException("Cannot read metadata.");
        }

        // Adding offset minus position sets the position to tableOffset itself, an absolute offset
        // into the buffer.
        duplicated.position(duplicated.position() + (int) (tableOffset - duplicated.position()));
        // Skips 12 bytes of the table header to reach the count of data maps, each 12 bytes of
        // tag, offset and length.
        duplicated.position(duplicated.position() + 12);
        long dataMapCount = duplicated.getInt() & 0xffffffffL;
        for (int i = 0; i < dataMapCount; i++) {
            int tag = duplicated.getInt();
            long dataOffset = duplicated.getInt() & 0xffffffffL;
            duplicated.getInt(); // dataLength

            // 'Emji' or 'emji' data tag
            if ((0x456D6A69 == tag) || (0x656D6A69 == tag)) {
                // Data offsets are relative to the table start, so tableOffset is added to get the
                // absolute position.
                duplicated.position((int) (dataOffset + tableOffset));
                MetadataList table = new MetadataList();
                // The data block is read little-endian; the int at its start is added to its
                // position, for example 5000 plus 12 places the table at 5012.
                duplicated.order(ByteOrder.LITTLE_ENDIAN);

                int tableVersion = duplicated.getInt(duplicated.position());
                int tableStart = duplicated.position() + tableVersion;
                table.__init(tableStart, duplicated);
                return table;
            }
        }

        // Reached when no data map has either tag.
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Returns the original interpolator when the theme lacks the attribute and throws unless the
     * value is a string. Strings not in cubic-bezier(...) or path(...) form are loaded as an
     * interpolator resource. Example: "cubic-bezier(0.4,0,0.2,1)" becomes "0.4,0,0.2,1", four
     * points each checked to lie in 0 to 1.
     */
    public static TimeInterpolator resolveMotionEasing(Context context, int attrId, Interpolator originalInterpolator) {
        TypedValue easingValue = new TypedValue();
        boolean hasEasingAttr = context.getTheme().resolveAttribute(attrId, easingValue, true);
        if (!hasEasingAttr) {
            return originalInterpolator;
        }
        if (easingValue.type == TypedValue.TYPE_STRING) {
            TimeInterpolator interpolator;
            String easingString = String.valueOf(easingValue.string);
            if (!matchesEasingFunction(easingString, "cubic-bezier") && !matchesEasingFunction(easingString, "path")) {
                return AnimationUtils.loadInterpolator(context, easingValue.resourceId);
            }
            if (matchesEasingFunction(easingString, "cubic-bezier")) {
                // Length plus one also drops the opening parenthesis; the trailing character
                // removed is the closing one.
                easingString = easingString.substring("cubic-bezier".length() + 1, easingString.length() - 1);
                String[] controlPoints = easingString.split(",");
                // Exactly four comma-separated points are required; three or five throw.
                if (controlPoints.length != 4) {
                    throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if"
                            + " using bezier curve format; instead got: " + controlPoints.length);
                }
                float x1 = parseEasingControlPoint(controlPoints, 0);
                float y1 = parseEasingControlPoint(controlPoints, 1);
                float x2 = parseEasingControlPoint(controlPoints, 2);
                float y2 = parseEasingControlPoint(controlPoints, 3);
                interpolator = PathInterpolatorCompat.create(x1, y1, x2, y2);
            } else if (matchesEasingFunction(easingString, "path")) {
                easingString = easingString.substring("path".length() + 1, easingString.length() - 1);
                Path path = new Path();
                // Path data is parsed into nodes and drawn into the Path; drawing failures are
                // rethrown with the text that caused them.
                PathParser.PathDataNode[] pathSegments = PathParser.createNodesFromPathData(easingString);
                try {
                    PathParser.PathDataNode.nodesToPath(pathSegments, path);
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error in parsing " + easingString, e);
                }
                interpolator = PathInterpolatorCompat.create(path);
            } else {
                throw new IllegalArgumentException("Invalid motion easing type: " + easingString);
            }
            return interpolator;
        } else {
            throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for"
                    + " ?attr/motionEasing*Interpolator attributes or a string for"
                    + " ?attr/motionEasing* attributes.");
        }
    }

    public static Object getCachedInstance(Class type) {
        // Instances are keyed by class name and need an accessible no-argument constructor.
        return InstanceFactory.getInstance().singleton(type);
    }

    /**
     * Negative heights throw. The extra spacing is lineHeight minus the font's int metrics height:
     * font height 20 and lineHeight 28 add 8 pixels, a smaller value adds negative spacing, and an
     * equal value leaves existing spacing untouched.
     */
    public static void setLineHeight(TextView textView, int lineHeight) {
        Preconditions.checkArgumentNonnegative(lineHeight);
        int fontHeight = textView.getPaint().getFontMetricsInt(null);
        if (lineHeight != fontHeight) {
            textView.setLineSpacing(lineHeight - fontHeight, 1.0F);
        }
    }

    @Override
    public void onAnimationStart(View view) {
    }

    public abstract int getAdjacentMargin(ViewGroup.MarginLayoutParams params);

    @Override
    public void onAnimationEnd(View view) {
    }

    public abstract float calculateSlideOffset(int offset);

    public abstract InputFilter[] getFilters(InputFilter[] filters);

    public abstract int getExpandedOffset();

    public abstract int getOuterEdge(View view);

    public abstract int getHiddenOffset();

    public abstract int getMinOffset();

    public abstract int getMaxOffset();

    public abstract int getParentInnerEdge(CoordinatorLayout parent);

    public abstract int getSheetEdge();

    /**
     * After one NoSuchMethodError the static flag stays false, so all later calls go straight to
     * getAlpha.
     */
    public float getTransitionAlpha(View view) {
        if (useTransformAlpha) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                useTransformAlpha = false;
            }
        }
        return view.getAlpha();
    }

    public abstract Object parseResult(int resultCode, Intent intent);

    public abstract boolean isExpandingOutwards(float velocity);

    public abstract boolean isReleasedCloseToInnerEdge(View view);

    public abstract boolean isSwipeSignificant(float velocityX, float velocityY);

    public abstract void onFontRetrievalFailed(int reason);

    public abstract void onFontRetrieved(Typeface typeface, boolean fromCache);

    public abstract void setAllCaps(boolean allCaps);

    public abstract void setEnabled(boolean enabled);

    /**
     * Returns after a successful transition-alpha write; otherwise falls back to setAlpha,
     * permanently once the method is found missing.
     */
    public void setTransitionAlpha(View view, float alpha) {
        if (useTransformAlpha) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                useTransformAlpha = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * The first call looks up the field; on failure it logs and the field stays null, so this and
     * later calls change nothing.
     */
    public void setTransitionVisibility(View view, int visibility) {
        if (!viewFlagsFetched) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                // The mask 0xc clears the visibility bits and visibility is ORed in: flags 0x1F
                // with visibility 8 become 0x13 then 0x1B; bits of visibility outside 0xc are ORed
                // in unchanged.
                int viewFlags = field.getInt(view);
                // replace the visibility bits of the view flags
                viewFlagsField.setInt(view, visibility | viewFlags & ~0xc);
            } catch (IllegalAccessException e) {
                // ignore exception
            }
        }
    }

    public abstract boolean shouldHide(View view, float velocity);

    public abstract void updateSiblingLayoutParams(ViewGroup.MarginLayoutParams params, int left, int right);
}
