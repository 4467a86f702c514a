/*
 * Holds two groups of static helpers and an abstract base that subclasses complete. The cgroup
 * group probes for a freezer hierarchy: initUseV2 loads settings and picks selectedRoot and
 * useV2Layout, initV2Paths and loadCgroupPaths fill the other path fields, and writeStateFlags
 * builds a per-uid, per-pid path under selectedRoot and writes 1 or 0 through writeIntToFile,
 * which first creates any missing folders. The path fields are shared static state that each init
 * method leaves alone once set, and writeStateFlags reads selectedRoot, which only initUseV2
 * assigns, so that call must come first. The other members cover font selection, view-drag
 * callbacks, Material text-field tinting, a theme-checked ColorStateList cache, settings-to-enum
 * mappings, and handlers that thaw a package or schedule it when its notifications or location
 * listeners change.
 */
package app.freezer;

import app.fragment.StringBuilderHelper;

import app.hook.FreezeController;

import androidx.appcompat.widget.TintTypedArray;

import app.freezer.dispatch.ViewApi21;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import app.hook8.HookInstaller;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import app.hook2.NotificationHolder;
import app.hook2.PackageRecord;
import app.hook2.ProcessRecord;
import app.hook2.SettingsState;

import app.config.SettingsLoader;

import app.hook.support.AppUtils;

import app.cache.MapCache;

import app.sched.TaskScheduler;

import app.log.LocalizedText;
import app.log.LogPrintMode;
import app.log.Logger;

import app.sort.StringConverter;

import app.binder.freeze.HookResults;

import androidx.core.graphics.drawable.DrawableCompat;

import app.text.StringBuilders;

import androidx.core.content.res.FontResourcesParserCompat;
import app.res.ColorStateListCache;
import app.res.ColorStateListCacheEntry;
import app.res.ColorStateListCacheKey;
import androidx.core.content.res.ColorStateListInflaterCompat;
import app.res.ResourcesApi23;

import strings.StringDecoder;

import app.io.FontFileStream;

import app.io.FilePathSource;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.ClassReference;

import kotlin.reflect.KClass;

import app.state.BackgroundPlayMode;
import app.state.CompactMode;
import state.ProcessState;
import app.state.ResultStatus;

import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;

import app.widget.EdgeEffectApi21;
import app.widget.EdgeEffectApi31;

import app.transition.ViewGroupApi29;

import androidx.core.provider.FontsContractCompat.FontInfo;

import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.appcompat.content.res.AppCompatResources;

import com.alibaba.fastjson2.StreamFilter;
import com.alibaba.fastjson2.SharedHelpers;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.resources.MaterialAttributes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.R;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EdgeEffect;
import android.widget.ImageView;

public abstract class AppOpsChecker {

    /**
     * Fills v1Path and v2Path by probing each FrozenPathFinder.v1Roots entry for decoded suffixes,
     * and returns at once when both are already set. It is synchronized so two threads cannot
     * probe and assign at the same time. For v1Path the null check makes the first matching root
     * win. Within one root the second v2 probe runs after the first, so when both files exist the
     * later suffix's path is the one kept.
     */
    public static synchronized void initV2Paths() {
        if (v2Path != null && v1Path != null) {
            return;
        }

        for (String cgroupPathCandidate : FrozenPathFinder.v1Roots) {
            if (v1Path == null && fileExists(cgroupPathCandidate + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                v1Path = cgroupPathCandidate + StringDecoder.decode(new byte[]{}, new byte[]{});
                Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + v1Path);
            }

            if (v2Path == null) {
                if (fileExists(cgroupPathCandidate + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    v2Path = cgroupPathCandidate + StringDecoder.decode(new byte[]{}, new byte[]{});
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + v2Path);
                }
                if (fileExists(cgroupPathCandidate + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    v2Path = cgroupPathCandidate + StringDecoder.decode(new byte[]{}, new byte[]{});
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + v2Path);
                }
            }
        }
    }

    public static synchronized void initUseV2() {
        // useV2Layout also serves as the "already ran" flag. It stays null when no candidate root
        // matches, so a later call probes again.
        if (useV2Layout != null) return;

        // Settings are loaded before GlobalVars.globalSettings is read. With no settings, proMode
        // becomes false and preferredMode becomes 0, which selects the order that checks the
        // two-file layout first.
        SettingsLoader.load();
        GlobalSettings settings = GlobalVars.globalSettings;
        if (settings == null) {
            proMode = false;
            preferredMode = 0;
        } else {
            // proMode and preferredMode are filled only while still null, so values kept from an
            // earlier unsuccessful call survive into this one.
            if (proMode == null) proMode = settings.proMode;
            if (proMode) {
                if (preferredMode == null) preferredMode = GlobalVars.globalSettings.preferV2Mode;
            } else {
                // Without proMode the stored preference is ignored and forced to 0.
                preferredMode = 0;
            }
        }

        // preferredMode sets the order of the checks. For any value other than 1, a root where
        // both files exist selects useV2Layout false before the either-of-two check can select
        // true. For 1 the v2 check runs first. Example: with a root that has all the files,
        // preferredMode 1 gives true and 0 gives false. The first root that passes any check wins
        // and ends the method.
        for (String cgroupRoot : FrozenPathFinder.candidateRoots) {
            if (preferredMode != 1) {
                if (fileExists(cgroupRoot + StringDecoder.decode(new byte[]{}, new byte[]{})) && fileExists(cgroupRoot + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    useV2Layout = false;
                    selectedRoot = cgroupRoot;
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + selectedRoot + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }

                if (fileExists(cgroupRoot + StringDecoder.decode(new byte[]{}, new byte[]{})) || fileExists(cgroupRoot + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    useV2Layout = true;
                    selectedRoot = cgroupRoot;
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + selectedRoot + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
            } else {
                if (fileExists(cgroupRoot + StringDecoder.decode(new byte[]{}, new byte[]{})) || fileExists(cgroupRoot + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    useV2Layout = true;
                    selectedRoot = cgroupRoot;
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + selectedRoot + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }

                if (fileExists(cgroupRoot + StringDecoder.decode(new byte[]{}, new byte[]{})) && fileExists(cgroupRoot + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    useV2Layout = false;
                    selectedRoot = cgroupRoot;
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + selectedRoot + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
            }
        }
    }

    /**
     * Reads a decoded file, splits it into lines, and splits each line on a decoded separator. A
     * line whose field 3 ends with a decoded suffix adds its field 1 as a candidate directory.
     * Every line must split into at least four fields, because a shorter one makes pathFields[3]
     * throw.
     */
    public static void loadCgroupPaths() {
        ArrayList<String> freezerPathCandidates = new ArrayList<>();
        String[] cgroupInfoLines = HookResults.readFileContent(StringDecoder.decode(new byte[]{}, new byte[]{}), true).split("\n");
        for (String cgroupInfo : cgroupInfoLines) {
            String[] pathFields = cgroupInfo.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (pathFields[3].endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                freezerPathCandidates.add(pathFields[1]);
            }
        }

        // For each candidate, cgroupPathAlt and cgroupPath each take the last match of a recursive
        // search for a different freeze value. Once a field is non-null, later candidates no
        // longer replace it. An empty result logs an error and leaves the field null, so the next
        // candidate is tried.
        for (String cgroupPathCandidate : freezerPathCandidates) {
            if (cgroupPathAlt == null) {
                ArrayList<String> paths = collectMatchingPaths(cgroupPathCandidate, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (paths.isEmpty()) {
                    cgroupPathAlt = null;
                    Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    cgroupPathAlt = paths.get(paths.size() - 1);
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + cgroupPathAlt);
                }
            }

            if (cgroupPath == null) {
                ArrayList<String> paths = collectMatchingPaths(cgroupPathCandidate, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (paths.isEmpty()) {
                    cgroupPath = null;
                    Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    cgroupPath = paths.get(paths.size() - 1);
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + cgroupPath);
                }
            }
        }
    }

    // Loop cgroup folder
    public static ArrayList<String> collectMatchingPaths(String cgroupPath, String freezeValue) {
        // Walks the tree depth first. It lists the children, keeps those accepted by the
        // StreamFilter, and maps them to path strings with the StringConverter. A null listing
        // yields an empty list, which ends the recursion. A folder is added, with a decoded
        // suffix, when its freeze file exists and its trimmed content equals freezeValue. The walk
        // recurses into every folder whether or not it matched, so a parent's match precedes its
        // descendants'. Example: matches at root/a and root/a/b give [a…, a/b…], and
        // loadCgroupPaths keeps the a/b entry.
        ArrayList<String> matchingPaths = new ArrayList<>();
        FilePathSource[] children = FontFileStream.getFile(cgroupPath).listChildren();
        List<String> cgroupFolders = children == null ? Collections.emptyList() : (List<String>) Arrays.stream(children).filter(new StreamFilter(6)).map(new StringConverter(11)).collect(Collectors.toList());
        for (String folder : cgroupFolders) {
            String freezeFilePath = StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, StringBuilders.of(folder));
            if (fileExists(freezeFilePath)) {
                String content = HookResults.readFileContent(freezeFilePath, true);
                if (content.trim().equals(freezeValue)) {
                    String matchedPath = StringBuilders.of(folder).append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
                    matchingPaths.add(matchedPath);
                }
            }
            matchingPaths.addAll(collectMatchingPaths(folder, freezeValue));
        }
        return matchingPaths;
    }

    // Write value to specify cgroup node
    public static boolean writeStateFlags(int pid, int uid, boolean isFrozen) {
        // Builds the path as selectedRoot, then decoded segments carrying uid and then pid, then a
        // decoded leaf name. A frozen state writes 1 and a thawed state writes 0. The result is
        // writeIntToFile's: true on success, false on any failure.
        StringBuilder cgroupPathBuilder = new StringBuilder();
        cgroupPathBuilder.append(selectedRoot);
        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, cgroupPathBuilder, uid);
        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, cgroupPathBuilder, pid);
        return writeIntToFile(isFrozen ? 1 : 0, cgroupPathBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
    }

    // Write file
    public static boolean writeIntToFile(int state, String targetPath) {
        // createParentDirs runs first so the folders and the target exist before the stream opens,
        // and try-with-resources closes the writer. The state is written as decimal text with no
        // newline. Any exception, including one from folder creation, is logged with its message
        // and becomes false, so callers never see an exception.
        try {
            createParentDirs(targetPath);
            try (PrintWriter writer = new PrintWriter(StringDecoder.openOutputStream(targetPath))) {
                writer.write(Integer.toString(state));
                writer.flush();
            }
            return true;
        } catch (Exception ex) {
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.getMessage());
            return false;
        }
    }

    // Create folders
    public static void createParentDirs(String childPath) throws FileNotFoundException {
        // The parent is everything before the last decoded separator. A path without that
        // separator makes substring throw, which writeIntToFile reports as false. The parent is
        // then rebuilt one segment at a time from the top, skipping empty segments. mkdir creates
        // only one level, which is why the path is built step by step. A failed mkdir on a missing
        // folder raises FileNotFoundException.
        String parentPath = childPath.substring(0, childPath.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{})));
        String[] segments = parentPath.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String tempPath = "";

        for (String segment : segments) {
            if (!segment.isEmpty()) {
                tempPath = StringBuilders.of(tempPath).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(segment).toString();
                File tempDir = FontFileStream.getFile(tempPath);
                if (!tempDir.exists() && !tempDir.mkdir()) {
                    throw new FileNotFoundException();
                }
            }
        }

        File file = FontFileStream.getFile(childPath);
        // An existing target is returned as is, without being recreated.
        if (file.exists()) {
            return;
        }
        // Both a false return from createNewFile and any exception it throws become
        // FileNotFoundException, so callers handle a single exception type.
        try {
            if (!file.createNewFile()) {
                throw new FileNotFoundException();
            }
        } catch (Exception e) {
            throw new FileNotFoundException();
        }
    }

    /**
     * Uses FontFileStream.getFile, the same File factory the other path helpers in this class use.
     */
    public static boolean fileExists(String filePath) {
        File file = FontFileStream.getFile(filePath);
        return file.exists();
    }

    public static boolean initialized;
    /**
     * Null until initUseV2 picks a root. It is false for the layout chosen when both probe files
     * exist and true for the either-of-two layout.
     */
    public static Boolean useV2Layout;
    /**
     * Prefix from which writeStateFlags builds every per-process path; only initUseV2 assigns it.
     */
    public static String selectedRoot;
    /**
     * v1Path and v2Path are filled only by initV2Paths, and each keeps its first assigned value.
     */
    public static String v1Path;
    public static String v2Path;
    /**
     * cgroupPath and cgroupPathAlt hold the last collectMatchingPaths result for two different
     * freeze values, set by loadCgroupPaths.
     */
    public static String cgroupPath;
    public static String cgroupPathAlt;

    /**
     * Boxed so that null means the value has not yet been taken from settings; initUseV2 reads and
     * fills both.
     */
    public static Boolean proMode;
    public static Integer preferredMode;
    public static Method cachedMethod;

    public abstract Typeface createFromFonts(Context context, FontInfo[] fonts, int style);

    public abstract Typeface createFromProvider(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry provider, Resources resources, int value);

    // Copies the font resource into a temporary file and loads the typeface from it.
    public Typeface createFromResource(Context context, Resources resources, int id, String value, int style) {
        // Returns null when the temp file cannot be made, the resource cannot be written, or
        // Typeface.createFromFile throws a RuntimeException. Once the file exists, the finally
        // block deletes it on every path, including success.
        File tmpFile = SharedHelpers.createTempFontFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!SharedHelpers.writeResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Scores each font as twice the absolute weight gap plus 1 for an italic mismatch. The target
     * weight is 700 when the BOLD bit is set, otherwise 400. The doubling makes any weight gap
     * outweigh italic. A strictly lower score is needed to replace the current best, so ties keep
     * the earlier font, and an empty array returns null. Example: BOLD|ITALIC with fonts (700,
     * upright) and (400, italic) scores 1 and 600, so the first wins.
     */
    public FontInfo findBestFont(int requestedStyle, FontInfo[] fonts) {
        HookInstaller matcher = new HookInstaller(3);
        int targetWeight = (requestedStyle & Typeface.BOLD) == 0 ? 400 : 700;
        boolean targetItalic = (requestedStyle & Typeface.ITALIC) != 0;
        FontInfo bestFont = null;
        int minDiff = Integer.MAX_VALUE;
        for (FontInfo font : fonts) {
            int diff = Math.abs(matcher.getWeight(font) - targetWeight) * 2
                    + (matcher.isItalic(font) == targetItalic ? 0 : 1);
            if (bestFont == null || minDiff > diff) {
                bestFont = font;
                minDiff = diff;
            }
        }
        return bestFont;
    }

    /**
     * The drag callbacks with bodies are defaults, a no-op or a zero return, that subclasses may
     * override. The abstract ones must be supplied.
     */
    public void onViewCaptured(View capturedChild, int activePointerId) {}

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    public abstract boolean tryCaptureView(View child, int pointerId);

    public int getViewDragRange(View child) {
        return 0;
    }

    public abstract void onDragStateChanged(int state);

    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);

    public abstract int clampViewPositionX(View child, int left);

    public abstract int clampViewPositionY(View child, int top);

    public int getMaxDragOffset() {
        return 0;
    }

    /**
     * Throws IllegalArgumentException with the given message when the condition is false.
     */
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Zero passes; only negative values throw.
     */
    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object arg, String errorMessage) {
        if (arg == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    public AppOpsChecker() {
    }

    public AppOpsChecker(int i) {}

    /**
     * Wraps data in a new ProcessRecord and uses its binder as the key into the shared
     * MapCache.cache. Types 1 and 2 behave the same: they return the record already cached for
     * that binder, or store and return the new one. Any other type removes the entry and returns
     * the removed record, or the new, uncached record when none was stored. A null binder makes
     * the ConcurrentHashMap call throw NullPointerException.
     */
    public static ProcessRecord createConnection(int type, Object data) {
        ProcessRecord record = new ProcessRecord(data);

        ConcurrentHashMap cacheMap = MapCache.cache;
        ProcessRecord cached;
        switch (type) {
            case 1 -> {
                cached = (ProcessRecord) cacheMap.get(record.binder);
                if (cached != null) {
                    return cached;
                } else {
                    cacheMap.put(record.binder, record);
                    return record;
                }
            }
            case 2 -> {
                cached = (ProcessRecord) cacheMap.get(record.binder);
                if (cached != null) {
                    return cached;
                } else {
                    cacheMap.put(record.binder, record);
                    return record;
                }
            }
            default -> {
                cached = (ProcessRecord) cacheMap.remove(record.binder);
                if (cached != null) {
                    return cached;
                }
            }
        }

        return record;
    }

    /**
     * mutate keeps this tint from changing other drawables that share the same constant state. A
     * stateful list is resolved to one color against the text field's states followed by the
     * button's states, and that single color is applied. Any other list, including null, is passed
     * through as given. The drawable is set back only when mutate returned a different instance.
     * With no drawable, nothing changes.
     */
    public static void applyButtonTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList buttonTintList, PorterDuff.Mode buttonTintMode) {
        Drawable buttonDrawable = checkableImageButton.getDrawable();

        if (buttonDrawable != null) {
            buttonDrawable = buttonDrawable.mutate();
            if (buttonTintList != null && buttonTintList.isStateful()) {
                int[] baseStates = textInputLayout.getDrawableState();
                int[] secondaryStates = checkableImageButton.getDrawableState();
                int baseStatesLength = baseStates.length;
                // Example: 2 field states and 3 button states give a 5-element array, with the
                // button states copied in from index 2.
                int[] combinedStates = Arrays.copyOf(baseStates, baseStates.length + secondaryStates.length);
                System.arraycopy(secondaryStates, 0, combinedStates, baseStatesLength, secondaryStates.length);
                int color = buttonTintList.getColorForState(combinedStates, buttonTintList.getDefaultColor());
                DrawableCompat.setTintList(buttonDrawable, ColorStateList.valueOf(color));
            } else {
                DrawableCompat.setTintList(buttonDrawable, buttonTintList);
            }
            if (buttonTintMode != null) {
                DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
            }
        }
        if (checkableImageButton.getDrawable() != buttonDrawable) {
            checkableImageButton.setImageDrawable(buttonDrawable);
        }
    }

    // A per-thread scratch array for the XYZ conversion below
    private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    // Converts the color to CIE XYZ and compares its relative luminance with one half.
    public static boolean isDarkColor(int backgroundColor) {
        // The exact int 0 returns false without any computation, and alpha is otherwise ignored.
        // Each channel is linearized: values below 0.04045 are divided by 12.92, others become
        // ((c+0.055)/1.055)^2.4. Y is 0.2126R + 0.7152G + 0.0722B, scaled to 0–100, and the result
        // is true only when Y/100 exceeds 0.5. Example: white gives Y = 100, so true. Gray
        // 0xFF808080 gives c ≈ 0.216 and Y ≈ 21.6, so false.
        if (backgroundColor != 0) {
            // A per-thread scratch array avoids an allocation on every call without sharing the
            // array between threads.
            ThreadLocal local = TEMP_ARRAY;
            double[] xyz = (double[]) local.get();
            if (xyz == null) {
                xyz = new double[3];
                local.set(xyz);
            }
            int red = Color.red(backgroundColor);
            int green = Color.green(backgroundColor);
            int blue = Color.blue(backgroundColor);
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            double sr = red / 255.0;
            double r;
            if (sr < 0.04045) {
                r = sr / 12.92;
            } else {
                r = Math.pow((sr + 0.055) / 1.055, 2.4);
            }
            double sg = green / 255.0;
            double g;
            if (sg < 0.04045) {
                g = sg / 12.92;
            } else {
                g = Math.pow((sg + 0.055) / 1.055, 2.4);
            }
            double sb = blue / 255.0;
            double b;
            if (sb < 0.04045) {
                b = sb / 12.92;
            } else {
                b = Math.pow((sb + 0.055) / 1.055, 2.4);
            }
            xyz[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0;
            double luminance = xyz[1] = (0.0722 * b + (0.7152 * g + 0.2126 * r)) * 100.0;
            xyz[2] = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0;
            if (luminance / 100.0 > 0.5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales the overlay's own alpha by overlayAlpha, rounds it, then composites the overlay over
     * the background. Example: alpha 255 × 0.5 = 127.5, which rounds to 128. The scaled alpha
     * stays within 0–255 only while overlayAlpha is within 0–1.
     */
    public static int blendColors(int backgroundColor, int overlayColor, float overlayAlpha) {
        return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)),
                backgroundColor);
    }

    public static void updateButtonTint(
            TextInputLayout textInputLayout,
            CheckableImageButton checkableImageButton,
            ColorStateList color) {
        // Unlike applyButtonTint, this returns without change when there is no drawable or the
        // list is null or not stateful. Otherwise it always sets the mutated drawable back.
        Drawable buttonDrawable = checkableImageButton.getDrawable();
        if (checkableImageButton.getDrawable() == null || color == null || !color.isStateful()) {
            return;
        }

        // Create a combined list of the text field state and drawable state and then use that to
        // get the actual color we need to tint with.
        int[] baseStates = textInputLayout.getDrawableState();
        int[] secondaryStates = checkableImageButton.getDrawableState();
        int baseStatesLength = baseStates.length;
        int[] combinedStates = Arrays.copyOf(baseStates, baseStatesLength + secondaryStates.length);
        // Add the drawable states after the text field states.
        System.arraycopy(secondaryStates, 0, combinedStates, baseStatesLength, secondaryStates.length);
        int newColor = color.getColorForState(combinedStates, color.getDefaultColor());

        buttonDrawable = buttonDrawable.mutate();
        DrawableCompat.setTintList(buttonDrawable, ColorStateList.valueOf(newColor));
        checkableImageButton.setImageDrawable(buttonDrawable);
    }

    /**
     * min is tested first, so when min > max a value below min returns min. Example: clampInt(5,
     * 10, 3) returns 10.
     */
    public static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static CornerTreatment createCornerTreatment(int i) {
        // 1 gives CutCornerTreatment; 0 and every other value give RoundedCornerTreatment.
        return i != 0 ? (i != 1 ? new RoundedCornerTreatment() : new CutCornerTreatment()) : new RoundedCornerTreatment();
    }

    /**
     * 0 to 3, 5 and 6 map to specific types. 4 and any unlisted value, such as 7, fall through to
     * CENTER.
     */
    public static ImageView.ScaleType toScaleType(int i) {
        if (i == 0) {
            return ImageView.ScaleType.FIT_XY;
        }
        if (i == 1) {
            return ImageView.ScaleType.FIT_START;
        }
        if (i == 2) {
            return ImageView.ScaleType.FIT_CENTER;
        }
        if (i == 3) {
            return ImageView.ScaleType.FIT_END;
        }
        if (i == 5) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        if (i != 6) {
            return ImageView.ScaleType.CENTER;
        }
        return ImageView.ScaleType.CENTER_INSIDE;
    }

    public static ColorStateList getColorStateList(
            Context context,
            TintTypedArray attributes,
            int index) {
        // Loads by resource id through loadColorStateList, the theme-checked cache, first. It
        // falls back to the wrapper's own lookup when the index has no value, the id is 0, or
        // loading returns null.
        TypedArray typedArray = attributes.getWrappedTypeArray();
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value =
                        loadColorStateList(
                                context,
                                resourceId
                        );
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    public static ColorStateList getColorStateList(
            Context context,
            TypedArray typedArray,
            int index) {
        // Same fallback order as the TintTypedArray overload, applied to a plain TypedArray.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value =
                        loadColorStateList(
                                context,
                                resourceId
                        );
                if (value != null) {
                    return value;
                }
            }
        }

        return typedArray.getColorStateList(index);
    }

    public static ColorStateList extractColorStateList(Drawable drawable) {
        // ColorDrawable gives a single-color list, and on API 29+ a ColorStateListDrawable gives
        // its own list. Anything else, including null, returns null.
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        if (Build.VERSION.SDK_INT >= 29
                && drawable instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }

    public static Drawable getDrawableFromArray(
            Context context,
            TypedArray typedArray,
            int index) {
        // Resolves by resource id through AppCompatResources first and uses the array's own
        // drawable when there is no id or that lookup returns null.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value =
                        AppCompatResources.getDrawable(
                                context,
                                resourceId
                        );
                if (value != null) {
                    return value;
                }
            }
        }

        return typedArray.getDrawable(index);
    }

    public static int getThemeColor(View view, int attr) {
        Context context = view.getContext();
        // A non-zero resourceId is resolved through ContextCompat.getColor. Otherwise the raw data
        // field is returned as the color int.
        TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
        int resourceId = value.resourceId;
        return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : value.data;
    }

    public static ColorStateList loadColorStateList(
            Context context,
            int resourceId) {
        // The cache key pairs Resources with Theme. The cache is read under LOCK, and inflation
        // happens outside the lock so other threads are not held up.
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorStateListCacheKey key = new ColorStateListCacheKey(resources, theme);
        ColorStateList inflated = null;
        ColorStateList value = null;
        // Use a cached entry only while configuration and theme still match.
        synchronized (ColorStateListCache.LOCK) {
            SparseArray entries = (SparseArray) ColorStateListCache.CACHE.get(key);
            if (entries != null && entries.size() > 0) {
                ColorStateListCacheEntry entry = (ColorStateListCacheEntry) entries.get(resourceId);
                if (entry != null) {
                    // A null theme matches only an entry stored with themeHash 0. A stale entry is
                    // removed, so the lookup below replaces it.
                    if (entry.configuration.equals(resources.getConfiguration())
                            && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                        value = entry.value;
                    } else {
                        entries.remove(resourceId);
                    }
                }
            }
        }
        if (value == null) {
            // A per-thread TypedValue avoids allocating one on every cache miss.
            ThreadLocal local = ColorStateListCache.TYPED_VALUE;
            TypedValue typedValue = (TypedValue) local.get();
            if (typedValue == null) {
                typedValue = new TypedValue();
                local.set(typedValue);
            }
            resources.getValue(resourceId, typedValue, true);
            int type = typedValue.type;
            // Plain color values are not inflated from XML.
            if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
                XmlResourceParser xml = resources.getXml(resourceId);
                try {
                    inflated = ColorStateListInflaterCompat.createFromXml(resources, xml, theme);
                } catch (Exception e) {
                    // A failed inflation leaves inflated null, so the framework path below is
                    // used.
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }
            // Only XML-inflated lists are stored in the cache; color values and framework results
            // are looked up again on each call.
            if (inflated != null) {
                synchronized (ColorStateListCache.LOCK) {
                    WeakHashMap cache = ColorStateListCache.CACHE;
                    SparseArray entries = (SparseArray) cache.get(key);
                    if (entries == null) {
                        entries = new SparseArray<>();
                        cache.put(key, entries);
                    }
                    entries.append(resourceId, new ColorStateListCacheEntry(inflated, key.resources.getConfiguration(), theme));
                    value = inflated;
                }
            } else {
                value = ResourcesApi23.getColorStateList(resources, resourceId, theme);
            }
        }
        return value;
    }

    /**
     * Uses reflection to call android.text.EmojiConsistency.getEmojiConsistencySet. Any Throwable,
     * such as a missing class or method on an older platform, gives an empty set, and so does a
     * null result. A single element that is not int[] empties the whole result rather than being
     * filtered out. Otherwise the set from the call is returned itself.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet").invoke(null);

            if (result == null) {
                return Collections.emptySet();
            }

            Set set = (Set) result;
            // Check that the elements are int[].
            for (Object element : set) {
                if (!(element instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable t) {
            return Collections.emptySet();
        }
    }

    /**
     * Starts true and becomes false after the first NoSuchMethodError, so later calls below API 29
     * skip the attempt.
     */
    public static boolean reflectionAvailableV29 = true;

    public static void setTransitionsEnabled(ViewGroup viewGroup, boolean enabled) {
        // enabled is passed straight as the suppress flag, so true suppresses layout. Below API 29
        // the same call is tried until it fails once.
        if (Build.VERSION.SDK_INT >= 29) {
            ViewGroupApi29.suppressLayout(viewGroup, enabled);
        } else if (reflectionAvailableV29) {
            try {
                ViewGroupApi29.suppressLayout(viewGroup, enabled);
            } catch (NoSuchMethodError e) {
                reflectionAvailableV29 = false;
            }
        }
    }

    public static void setIconClickable(CheckableImageButton button, View.OnLongClickListener listener) {
        // The listener is only tested for null and is not attached here. Focus follows either kind
        // of listener, click and press follow only existing click listeners, and long-click
        // follows only the argument. Importance for accessibility is 1 (yes) when the button is
        // interactive, otherwise 2 (no).
        boolean hasOnClickListeners = button.hasOnClickListeners();
        boolean hasLongClickListener = listener != null;
        boolean clickable = hasOnClickListeners || hasLongClickListener;
        button.setFocusable(clickable);
        button.setClickable(hasOnClickListeners);
        button.setPressable(hasOnClickListeners);
        button.setLongClickable(hasLongClickListener);
        button.setImportantForAccessibility(clickable ? 1 : 2);
    }

    // Sums the elevation of all parent views and passes it to the drawable.
    public static void setParentAbsoluteElevation(View view, MaterialShapeDrawable drawable) {
        // Nothing happens when elevation overlay is off. The walk stops at the first parent that
        // is not a View, and the view's own elevation is not counted. Example: parents at 2 and 4
        // give 6.
        if (drawable.isElevationOverlayEnabled()) {
            ViewParent parent = view.getParent();
            float elevation = 0.0F;
            for (; parent instanceof View; parent = parent.getParent()) {
                View parentView = (View) parent;
                elevation += ViewApi21.getElevation(parentView);
            }
            // The drawable redraws only when the sum changed.
            drawable.setParentAbsoluteElevation(elevation);
        }
    }

    public static final Class toObjectClass(KClass kClass) {
        // A null kClass throws inside Intrinsics, and a KClass that is not a ClassReference throws
        // ClassCastException. Primitives map to their box types, so int gives Integer.class, while
        // other classes are returned unchanged.
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Class clazz = ((ClassReference) kClass).getJClass();
        if (!clazz.isPrimitive()) {
            return clazz;
        }
        String name = clazz.getName();
        switch (name) {
            case "double":
                return Double.class;
            case "int":
                return Integer.class;
            case "byte":
                return Byte.class;
            case "char":
                return Character.class;
            case "long":
                return Long.class;
            case "void":
                return Void.class;
            case "boolean":
                return Boolean.class;
            case "float":
                return Float.class;
            case "short":
                return Short.class;
            default:
                return clazz;
        }
    }

    public static LogPrintMode getLogPrintMode() {
        // Reads GlobalVars.globalSettings directly, so settings must be loaded first. 0 and any
        // unknown value give ASYNC.
        switch (GlobalVars.globalSettings.logPrintMode) {
            case 0:
            default:
                return LogPrintMode.ASYNC;
            case 1:
                return LogPrintMode.XPOSED;
            case 2:
                return LogPrintMode.OFF;
        }
    }

    public static ProcessState getPreferredV2Mode() {
        // 1 gives PREFER_V2 and everything else gives AUTO. Unlike initUseV2, proMode is not
        // consulted.
        switch (GlobalVars.globalSettings.preferV2Mode) {
            case 0:
            default:
                return ProcessState.AUTO;
            case 1:
                return ProcessState.PREFER_V2;
        }
    }

    public static BackgroundPlayMode getBackgroundPlayState(int uid, String packageName) {
        // A missing key or a null value gives mode 0, which maps to NONE. 1 is ALL, 2 ACTIVE, 3
        // BLOCKED and 4 BLOCKED_STRICT.
        String key = AppUtils.appendIndex(uid, packageName);
        int mode = 0;
        if (GlobalVars.appSettings.backgroundPlayCheckApps.containsKey(key)) {
            Integer value = GlobalVars.appSettings.backgroundPlayCheckApps.get(key);
            mode = value == null ? 0 : value;
        }
        switch (mode) {
            case 2:
                return BackgroundPlayMode.ACTIVE;
            case 1:
                return BackgroundPlayMode.ALL;
            case 3:
                return BackgroundPlayMode.BLOCKED;
            case 4:
                return BackgroundPlayMode.BLOCKED_STRICT;
            case 0:
            default:
                return BackgroundPlayMode.NONE;
        }
    }

    public static boolean isBackgroundPlayActive(int uid, String packageName) {
        BackgroundPlayMode state = getBackgroundPlayState(uid, packageName);
        // ALL counts as active here and as blocked in isBackgroundPlayBlocked, so mode 1 makes
        // both checks true.
        return state == BackgroundPlayMode.ACTIVE || state == BackgroundPlayMode.ALL;
    }

    public static boolean isBackgroundPlayBlocked(int uid, String packageName) {
        BackgroundPlayMode state = getBackgroundPlayState(uid, packageName);
        return state == BackgroundPlayMode.BLOCKED_STRICT
                || state == BackgroundPlayMode.BLOCKED
                || state == BackgroundPlayMode.ALL;
    }

    public static CompactMode getCompactMode() {
        // With debugMode off the result is NONE whatever compactMode holds.
        if (!GlobalVars.globalSettings.debugMode) {
            return CompactMode.NONE;
        }

        switch (GlobalVars.globalSettings.compactMode) {
            case 1:
                return CompactMode.LIGHT;
            case 2:
                return CompactMode.MEDIUM;
            case 3:
                return CompactMode.HEAVY;
            default:
                return CompactMode.NONE;
        }
    }

    public static boolean isLargeFontScale(Context context) {
        // The bound is inclusive: a scale of exactly 1.3 gives true and 1.15 gives false.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        // Below API 31 the distance is reported as 0.
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.getDistance(edgeEffect);
        } else {
            return 0F;
        }
    }

    public static float onEdgePull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        // Below API 31 the full delta is treated as consumed. On 31 and above the platform's
        // consumed amount is returned.
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        } else {
            EdgeEffectApi21.onPull(edgeEffect, deltaDistance, displacement);
            return deltaDistance;
        }
    }

    public static void handleNotification(FreezeController controller, NotificationHolder notification, PackageRecord packageRecord) {
        // The notification's key is removed from the package's live set in place, then the same
        // set is re-evaluated.
        HashSet<String> holders = packageRecord.state.notificationKeys;
        holders.remove(notification.notification.getKey());
        updateNotificationKeys(controller, packageRecord, holders);
    }

    public static void updateNotificationKeys(FreezeController controller, PackageRecord packageRecord, HashSet<String> notificationNames) {
        String key = AppUtils.appendIndex(packageRecord.userId, packageRecord.packageName);
        // Acts only for packages listed in notificationKeepApps that are not protected.
        if (!GlobalVars.appSettings.notificationKeepApps.contains(key)) return;
        if (packageRecord.isProtected()) {
            return;
        }
        // keptByNotification is tested and flipped under the state's lock, so a repeated call with
        // no change returns early. Logging and the follow-up action happen once per transition. An
        // empty set clears the flag and schedules the package after 3000 ms; a non-empty set sets
        // the flag and thaws it.
        if (notificationNames.isEmpty()) {
            SettingsState state = packageRecord.state;
            synchronized (state) {
                if (!state.keptByNotification) return;
                state.keptByNotification = false;
            }
            StringBuilder builder = new StringBuilder();
            StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", packageRecord, " ");
            Logger.debug(builder.append(LocalizedText.REMOVED_NOTIFICATION.getLocalizedText()).toString());
            TaskScheduler.schedule(packageRecord, 3000L);
        } else {
            SettingsState state = packageRecord.state;
            synchronized (state) {
                if (state.keptByNotification) return;
                state.keptByNotification = true;
            }
            StringBuilder builder = new StringBuilder();
            StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", packageRecord, " ");
            Logger.debug(builder.append(LocalizedText.ADDED_NOTIFICATION.getLocalizedText()).toString());
            controller.thaw(packageRecord, false);
        }
    }

    public static void updateLocationListeners(FreezeController controller, PackageRecord packageRecord, boolean registered) {
        SettingsState state = packageRecord.state;
        // The count is stored before any early return, so it tracks every call even for unchecked
        // or protected packages. Extra unregisters can push it below zero, which is treated the
        // same as none.
        int referenceCount = state.locationListenerCount;

        // Update the reference count based on whether we are trying to register or unregister a listener.
        if (registered) {
            referenceCount++;
        } else {
            referenceCount--;
        }

        state.locationListenerCount = referenceCount;

        // A package whose location check mode is NONE only has its count updated.
        if (StringDecoder.getLocationCheckMode(packageRecord.userId, packageRecord.packageName) ==
                ResultStatus.NONE) {
            return;
        }

        if (packageRecord.isProtected()) {
            return;
        }

        // No listener left: mark the location listener as unregistered and schedule a delayed task.
        if (referenceCount <= 0) {
            if (packageRecord.state.setLocationActive(false)) {
                StringBuilder builder = new StringBuilder();
                StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", packageRecord, " ");
                Logger.debug(builder.append(LocalizedText.UNREGISTER_LOCATION_LISTENER.getLocalizedText()).toString());

                TaskScheduler.schedule(packageRecord, 3000L);
            }
        } else {
            // At least one listener is registered.
            if (packageRecord.state.setLocationActive(true)) {
                StringBuilder builder = new StringBuilder();
                StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", packageRecord, " ");
                Logger.debug(builder.append(LocalizedText.REGISTER_LOCATION_LISTENER.getLocalizedText()).toString());

                controller.thaw(packageRecord, false);
            }
        }
    }
}
