/*
 * Describes one hook per numeric profile id: the target class and method, the parameter types to
 * match, the XC_MethodHook to attach, an SDK number, a nested flag and a log text. Each HookBase
 * override switches on the final profileId, so one instance answers every question for a single
 * id, and the constructor stores that id before calling install(). Several answers branch on
 * Build.VERSION.SDK_INT or LoaderCheck, so one id can target a different class, method name or
 * signature on different Android releases. The static parseTarget and printHelp methods serve a
 * text command interface, writing messages to a PrintWriter and resolving an optional user id plus
 * a package name to a PackageRecord.
 */
package hook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.StrictMode;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.io.PrintWriter;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import app.hook2.PackageRecord;

import app.hook.base.HookBase;

import app.log.LocalizedText;

import app.binder.freeze.HookResults;

import app.freezer.hooks.FreezerHook;

import app.hook.system.ClearFlagHook;

import app.hooks.system.SystemServiceHook;

import app.hook5.ResultOverrideHook;

import app.service.LogService;

import app.process.hook.AppInfoCache;

import check.LoaderCheck;

import strings.StringDecoder;

/**
 * Ids 0 to 28 have explicit cases in most switches. Any other id, such as 29, falls to the default
 * branches: SDK value -1, the default class and method names, FreezerHook(23), no parameters, and
 * the same log text as id 18. Adding an id means adding a matching case to every switch, or it
 * silently takes those defaults.
 */
public final class HookProfile extends HookBase {
    /**
     * Public, static and initially true. No code in this class reads or changes it.
     */
    public static boolean booting = true;
    /**
     * Selects the branch taken in every switch below. It is final, so a profile's answers cannot
     * drift after construction.
     */
    public final int profileId;

    /**
     * profileId is assigned before install() runs. If the two lines were swapped, any override
     * reached during install() would read the field's default of 0 and describe profile 0 instead.
     */
    public HookProfile(int id, ClassLoader classLoader) {
        super(classLoader);
        profileId = id;
        install();
    }

    // The argument is a package name, optionally prefixed with a user id.
    public static PackageRecord parseTarget(PrintWriter writer, String[] args) {
        // Only the first argument is used, and extra arguments are ignored. An empty args array is
        // treated like a missing argument.
        String userAndPackage = (args.length > 0) ? args[0] : null;

        // Missing or empty input prints one message and returns null instead of throwing, so
        // callers must check for null.
        if (userAndPackage == null || userAndPackage.isEmpty()) {
            writer.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }

        // String.split treats the decoded separator as a regular expression. With one part, the
        // text is the package name and the user id stays 0. With two or more parts, part 0 is the
        // user id, part 1 is the package, and any later parts are dropped.
        String[] parts = userAndPackage.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int userId = 0;
        String packageName;

        if (parts.length < 2) {
            packageName = parts[0];
        } else {
            // For an input such as "10", a separator and then a package name, the package is taken
            // from parts[1] and userId becomes 10. A non-numeric first part takes the catch
            // branch, prints a message and returns null.
            packageName = parts[1];
            try {
                userId = Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
                writer.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return null;
            }
        }

        // The package is first checked reflectively through PackageManager. The cached record is
        // looked up only if that check returns a non-null object.
        try {
            Context context = StringDecoder.appListHook.getContext();
            PackageManager pm = context.getPackageManager();
            // Calls a PackageManager method, named by the decoded string, with (packageName, flags
            // 0, userId) through XposedHelpers, so the lookup is scoped to the parsed user rather
            // than the calling one.
            Object result = XposedHelpers.callMethod(pm, StringDecoder.decode(new byte[]{}, new byte[]{}), packageName, 0, userId);
            // Even after a non-null check result, the returned value is whatever
            // AppInfoCache.findAppInfo gives for this user and package, which may itself be null.
            if (result != null) {
                return AppInfoCache.findAppInfo(userId, packageName);
            }
        } catch (Throwable ignored) {
        }

        // Reached when the reflective call throws, when it returns null, or when getContext fails.
        // All of these print the same message and return null.
        writer.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return null;
    }

    /**
     * Each of these private helpers backs one case of getClassName (ids 22 to 28) and returns a
     * fixed decoded name.
     */
    private String getPendingIntentStartClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private String getPowerOptRemoveClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private String getMilletCallClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Backs id 25. SDK 31 and above selects one class name and SDK 30 and below the other, so the
     * hook follows that class across releases.
     */
    private String getJobCheckClassName() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > 30) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private String getNotificationManagerClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private String getJobSchedulerClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private String getMilletGreezeManagerClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Writes four fixed decoded lines to the given writer and does nothing else.
     */
    public static void printHelp(PrintWriter writer) {
        writer.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        writer.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        writer.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        writer.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Ids 17, 18, 24, 28 and 29 report true. Every other id defers to HookBase, so changing this
     * list changes those profiles only.
     */
    @Override
    public boolean isNested() {
        switch (profileId) {
            case 17:
            case 18:
            case 24:
            case 28:
            case 29:
                return true;
        }
        return super.isNested();
    }

    /**
     * Backs getHookParams for id 23. Above SDK 33 it returns a 13-entry list directly. String
     * entries in such lists are class names that XposedHelpers resolves with the class loader,
     * which is why Strings sit among Class objects.
     */
    private Object[] getPendingIntentStartParamTypes() {
        if (Build.VERSION.SDK_INT > 33) {
            return new Object[]{
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    Integer.TYPE,
                    Intent.class,
                    String.class,
                    IBinder.class,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    String.class,
                    IBinder.class,
                    String.class,
                    Integer.TYPE,
                    Integer.TYPE,
                    Integer.TYPE,
                    Bundle.class
            };
        }

        // Older releases: the parameter list is resolved against a class looked up at runtime.
        Class<?> targetClass = XposedHelpers.findClass(StringDecoder.decode(new byte[]{}, new byte[]{}), classLoader);
        // On SDK 33 and below, the method name and the 12-entry list, which lacks the leading
        // class-name entry of the newer list, are passed to HookResults.findMethod together with
        // the looked-up class. Its Object[] result becomes the parameter list.
        String methodName = StringDecoder.decode(new byte[]{}, new byte[]{});
        Object[] params = new Object[]{
                Integer.TYPE,
                Intent.class,
                String.class,
                IBinder.class,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                String.class,
                IBinder.class,
                String.class,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Bundle.class
        };

        return HookResults.findMethod(targetClass, methodName, params);
    }

    /**
     * Gives each id a fixed number: 31 for ids 3, 5, 10, 11 and 12; 29 for ids 4 and 8; 30 for ids
     * 6 and 26; 28 for id 13; 34 for id 20. Every other id, listed or not, gets -1.
     */
    @Override
    public final int getSdkVersion() {
        switch (profileId) {
            case 0:
            case 1:
            case 2:
            case 7:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 28:
                return -1;

            case 3:
            case 5:
            case 10:
            case 11:
            case 12:
                return 31;

            case 4:
            case 8:
                return 29;

            case 6:
            case 26:
                return 30;

            case 13:
                return 28;

            case 20:
                return 34;

            default:
                return -1;
        }
    }

    /**
     * Each id maps to one target class name, mostly decoded strings. Ids 2, 3, 13 and 19 choose
     * between names by SDK level, and ids 22 to 28 delegate to the private helpers above.
     */
    @Override
    public final String getClassName() {
        int sdk;
        switch (profileId) {
            case 0:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 1:
                return StringDecoder.decode(new byte[]{}, new byte[]{});

            // Ids 2 and 3 split at SDK 30, the same boundary getHookParams uses for their
            // parameter lists, so class and signature change together.
            case 2:
                sdk = Build.VERSION.SDK_INT;
                return (sdk > 30) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});

            case 3:
                sdk = Build.VERSION.SDK_INT;
                return (sdk > 30) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});

            case 4:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 5:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 6:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 7:
                // Id 7 uses the platform StrictMode class directly, so its name comes from the
                // Class object instead of a decoded string.
                return StrictMode.class.getTypeName();
            case 8:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 9:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 10:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 11:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 12:
                return StringDecoder.decode(new byte[]{}, new byte[]{});

            // Three ranges: above 29, exactly 29, and below 29. getHookParams for id 13 gives a
            // single boolean parameter only above 29 and an empty list otherwise.
            case 13:
                sdk = Build.VERSION.SDK_INT;
                if (sdk > 29) {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (sdk == 29) {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                }

            case 14:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 15:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 16:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 17:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 18:
                return StringDecoder.decode(new byte[]{}, new byte[]{});

            case 19:
                sdk = Build.VERSION.SDK_INT;
                return (sdk > 33) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});

            case 20:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 21:
                return StringDecoder.decode(new byte[]{}, new byte[]{});

            // These ids take their class name from the helper methods. Their method names still
            // come from getMethodName, which returns null for ids 26 and 28.
            case 22:
                return this.getPowerOptRemoveClassName();
            case 23:
                return this.getPendingIntentStartClassName();
            case 24:
                return this.getMilletCallClassName();
            case 25:
                return this.getJobCheckClassName();
            case 26:
                return this.getJobSchedulerClassName();
            case 27:
                return this.getNotificationManagerClassName();
            case 28:
                return this.getMilletGreezeManagerClassName();

            default:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * A new hook object is created on every call; nothing is cached. FreezerHook and
     * SystemServiceHook receive an integer code, and SystemServiceHook also receives this profile.
     */
    @Override
    public final XC_MethodHook getHook() {
        switch (profileId) {
            case 0:
                return new FreezerHook(4);
            case 1:
                return new FreezerHook(5);
            case 2:
                return new FreezerHook(6);
            case 3:
                return new FreezerHook(7);
            case 4:
                return new FreezerHook(8);
            case 5:
                return new ClearFlagHook(0);
            case 6:
                return new ClearFlagHook(1);
            case 7:
                return new FreezerHook(9);
            case 8:
                // Ids 8, 19 and 20 pass this profile to SystemServiceHook, together with codes 10,
                // 22 and 23.
                return new SystemServiceHook(10, this);
            case 9:
                // DO_NOTHING replaces the hooked method and returns null, so ids 9 and 22 suppress
                // the original call entirely. Ids 10, 18 and 21 instead replace it with the
                // constants false, true and 0.
                return XC_MethodReplacement.DO_NOTHING;
            case 10:
                return XC_MethodReplacement.returnConstant(false);
            case 11:
                return new FreezerHook(10);
            case 12:
                return new FreezerHook(11);
            case 13:
                return new FreezerHook(12);
            case 14:
                return new FreezerHook(13);
            case 15:
                return new FreezerHook(14);
            case 16:
                return new FreezerHook(15);
            case 17:
                return new FreezerHook(17);
            case 18:
                return XC_MethodReplacement.returnConstant(true);
            case 19:
                return new SystemServiceHook(22, this);
            case 20:
                return new SystemServiceHook(23, this);
            case 21:
                return XC_MethodReplacement.returnConstant(0);
            case 22:
                return XC_MethodReplacement.DO_NOTHING;
            case 23:
                // HookResults.getCachedValue() is read each time getHook runs for id 23, so the
                // override carries the value cached at that moment.
                return new ResultOverrideHook(HookResults.getCachedValue());
            case 24:
                return new FreezerHook(18);
            case 25:
                return new FreezerHook(19);
            case 26:
                return new FreezerHook(20);
            case 27:
                return new FreezerHook(21);
            case 28:
                return new FreezerHook(22);
            // Any id outside 0 to 28 gets FreezerHook(23).
            default:
                return new FreezerHook(23);
        }
    }

    /**
     * Returns the parameter types matched for the target method, as Class objects or class-name
     * Strings. An empty array targets a method with no parameters.
     */
    @Override
    public final Object[] getHookParams() {
        switch (profileId) {
            case 0:
                return new Object[0];

            case 1:
                return new Object[]{StringDecoder.decode(new byte[]{}, new byte[]{}), Boolean.TYPE, Boolean.TYPE};

            case 2:
                return (Build.VERSION.SDK_INT > 30)
                        ? new Object[]{Integer.TYPE, String.class}
                        : new Object[]{Integer.TYPE, String.class, Boolean.TYPE};

            case 3:
                return (Build.VERSION.SDK_INT > 30)
                        ? new Object[]{Integer.TYPE, String.class}
                        : new Object[]{Integer.TYPE, String.class, Boolean.TYPE};

            case 4:
                return new Object[0];

            case 5:
                return new Object[]{Boolean.TYPE};

            case 6:
                return new Object[0];

            case 7:
                return new Object[]{ApplicationInfo.class};

            case 8:
                return new Object[]{String.class};

            case 9:
                return new Object[0];

            case 10:
                // For id 10, LoaderCheck on the class loader decides whether the sixth parameter
                // is a float or an int. The other six entries are the same in both lists.
                if (LoaderCheck.test(classLoader)) {
                    return new Object[]{
                            Long.TYPE,
                            Boolean.TYPE,
                            Long.TYPE,
                            String.class,
                            String.class,
                            Float.TYPE,
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    };
                } else {
                    return new Object[]{
                            Long.TYPE,
                            Boolean.TYPE,
                            Long.TYPE,
                            String.class,
                            String.class,
                            Integer.TYPE,
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    };
                }

            // Ids 11, 12 and 24 first take getParameterTypes() from HookBase and build a built-in
            // list only when that returns null. An existing value therefore wins over the
            // SDK-specific defaults.
            case 11:
                // Example: on SDK 34 with nothing stored, id 11 gets five entries (long, long,
                // long, a named class, int). On SDK 33 it gets the first four only.
                Object[] savedParams = getParameterTypes();
                if (savedParams == null) {
                    if (Build.VERSION.SDK_INT > 33) {
                        savedParams = new Object[]{
                                Long.TYPE,
                                Long.TYPE,
                                Long.TYPE,
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                Integer.TYPE
                        };
                    } else {
                        savedParams = new Object[]{
                                Long.TYPE,
                                Long.TYPE,
                                Long.TYPE,
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        };
                    }
                }
                return savedParams;

            case 12:
                Object[] savedParamsArray = getParameterTypes();
                if (!Objects.nonNull(savedParamsArray)) {
                    if (Build.VERSION.SDK_INT > 33) {
                        savedParamsArray = new Object[]{
                                String.class,
                                ApplicationInfo.class,
                                String.class,
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                Boolean.TYPE,
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                ExecutorService.class,
                                Boolean.TYPE,
                                Boolean.TYPE,
                                Future.class
                        };
                    } else {
                        savedParamsArray = new Object[]{
                                String.class,
                                ApplicationInfo.class,
                                String.class,
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                Boolean.TYPE,
                                String.class,
                                Boolean.TYPE
                        };
                    }
                }
                return savedParamsArray;

            case 13:
                // Above 29 the list is one boolean. At 29 and below both branches give an empty
                // list, matching the three-way class choice in getClassName.
                int sdkId = Build.VERSION.SDK_INT;
                return (sdkId > 29)
                        ? new Object[]{Boolean.TYPE}
                        : (sdkId == 29)
                        ? new Object[0]
                        : new Object[0];

            case 14:
                return new Object[]{ApplicationInfo.class};

            case 15:
            case 16:
            case 18:
                return new Object[0];

            // Id 17 matches a method taking three ints.
            case 17:
                return new Object[]{Integer.TYPE, Integer.TYPE, Integer.TYPE};

            case 19:
                return LoaderCheck.test(classLoader)
                        ? new Object[0]
                        : new Object[0];

            case 20:
                return new Object[0];

            // The boundary is below 30, the same one getMethodName uses for id 21, so the name and
            // the single parameter (String or List) switch together.
            case 21:
                return (Build.VERSION.SDK_INT < 30)
                        ? new Object[]{String.class}
                        : new Object[]{List.class};

            case 22:
                return new Object[]{String.class};

            case 23:
                return this.getPendingIntentStartParamTypes();

            // Default for id 24 when nothing is stored: int, Parcel, Parcel, int.
            case 24:
                Object[] millet = getParameterTypes();
                if (!Objects.nonNull(millet)) {
                    Class<?> commandType = Integer.TYPE;
                    millet = new Object[]{
                            commandType,
                            Parcel.class,
                            Parcel.class,
                            commandType
                    };
                }
                return millet;

            case 25:
                return new Object[]{Integer.TYPE, String.class, Boolean.TYPE};

            case 26:
                return new Object[]{Context.class};

            case 27:
                return new Object[0];

            case 28:
                return new Object[]{Context.class};

            default:
                return new Object[0];
        }
    }

    /**
     * Ids 9 and 21 choose between two names by SDK level. Their boundaries (at most 30, and below
     * 30) match the class and parameter choices made elsewhere for the same ids.
     */
    @Override
    public final String getMethodName() {
        switch (profileId) {
            case 0:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 1:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 2:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 3:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 4:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 5:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 6:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 7:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 8:
                return StringDecoder.decode(new byte[]{}, new byte[]{});

            case 9:
                return (Build.VERSION.SDK_INT <= 30)
                        ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{});

            case 10:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 11:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 12:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 13:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 14:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 15:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 16:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 17:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 18:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 19:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 20:
                return StringDecoder.decode(new byte[]{}, new byte[]{});

            case 21:
                return (Build.VERSION.SDK_INT < 30)
                        ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{});

            case 22:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 23:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 24:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 25:
                return StringDecoder.decode(new byte[]{}, new byte[]{});

            // Ids 26 and 28 return null rather than a method name. Both pair it with a single
            // Context parameter.
            case 26:
                return null;
            case 27:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 28:
                return null;

            default:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Ids 0 and 1 log directly and return null. Every other id returns its localized text for the
     * caller to use.
     */
    @Override
    public final String getLogMessage() {
        switch (profileId) {
            case 0:
                // The constant's string form goes to the LogService proxy at info level. Any
                // failure, including failure to obtain the proxy, is caught here.
                try {
                    LogService.obtainProxy().i(String.valueOf(LocalizedText.LISTEN_DOCUMENTS_PROVIDER));
                } catch (Throwable e) {
                    // The fallback writes three entries to the Xposed log: a decoded header line,
                    // the localized text and the throwable.
                    XposedBridge.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    XposedBridge.log(LocalizedText.LISTEN_DOCUMENTS_PROVIDER.getLocalizedText());
                    XposedBridge.log(e);
                }
                return null;

            case 1:
                try {
                    LogService.obtainProxy().i(String.valueOf(LocalizedText.LISTEN_CARD_TASK));
                } catch (Throwable e) {
                    XposedBridge.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    XposedBridge.log(LocalizedText.LISTEN_CARD_TASK.getLocalizedText());
                    XposedBridge.log(e);
                }
                return null;

            // Ids 9 and 10 share the same text, and the default branch reuses the text of id 18.
            case 2:
                return LocalizedText.LISTEN_ALARM_CHECK.getLocalizedText();
            case 3:
                return LocalizedText.LISTEN_ALARM_EXECUTE.getLocalizedText();
            case 4:
                return LocalizedText.GET_ACTIVITY_TASK_MANAGER_SERVICE.getLocalizedText();
            case 5:
                return LocalizedText.DISABLE_ANDROID_ENABLE_FREEZER.getLocalizedText();
            case 6:
                return LocalizedText.DISABLE_ANDROID_USE_FREEZER.getLocalizedText();
            case 7:
                return LocalizedText.LISTEN_DEVICE_READY.getLocalizedText();
            case 8:
                return LocalizedText.LISTEN_COMMAND_PROCESSING.getLocalizedText();
            case 9:
                return LocalizedText.BLOCK_EXCESSIVE_PROCESS_CHECK.getLocalizedText();
            case 10:
                return LocalizedText.BLOCK_EXCESSIVE_PROCESS_CHECK.getLocalizedText();
            case 11:
                return LocalizedText.BLOCK_OOM_UPDATE_AND_TRIM_PROCESS.getLocalizedText();
            case 12:
                return LocalizedText.BLOCK_APP_ERROR_STATE_ANR.getLocalizedText();
            case 13:
                return LocalizedText.BLOCK_APP_KEEPING_ANR.getLocalizedText();
            case 14:
                return LocalizedText.LISTEN_APP_BACKUP_UNBIND.getLocalizedText();
            case 15:
                return LocalizedText.LISTEN_PROCESS_ACTIVE.getLocalizedText();
            case 16:
                return LocalizedText.LISTEN_PROCESS_INACTIVE.getLocalizedText();
            case 17:
                return LocalizedText.BLOCK_HANS_CALL.getLocalizedText();
            case 18:
                return LocalizedText.BLOCK_ANOTHER_SYSTEM_FREEZER.getLocalizedText();
            case 19:
                return LocalizedText.LISTEN_BROADCAST_DELIVERY.getLocalizedText();
            case 20:
                return LocalizedText.LISTEN_DISPATCH_BROADCAST_RECEIVERS.getLocalizedText();
            case 21:
                return LocalizedText.BLOCK_POWER_OPT_ADD.getLocalizedText();
            case 22:
                return LocalizedText.BLOCK_POWER_OPT_REMOVE.getLocalizedText();
            case 23:
                return LocalizedText.LISTEN_PENDING_INTENT_START.getLocalizedText();
            case 24:
                return LocalizedText.BLOCK_MILLET_CALL.getLocalizedText();
            case 25:
                return LocalizedText.LISTEN_JOB_CHECK.getLocalizedText();
            case 26:
                return LocalizedText.GET_JOB_SCHEDULER_SERVICE.getLocalizedText();
            case 27:
                return LocalizedText.GET_NOTIFICATION_MANAGER_SERVICE.getLocalizedText();
            case 28:
                return LocalizedText.GET_MILLET_GREEZE_MANAGER_SERVICE.getLocalizedText();

            default:
                return LocalizedText.BLOCK_ANOTHER_SYSTEM_FREEZER.getLocalizedText();
        }
    }
}
