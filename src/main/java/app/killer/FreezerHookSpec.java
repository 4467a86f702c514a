/*
 * Describes one Xposed hook target per integer index: every overridden HookBase getter switches on
 * the same index to supply the class name, method name, parameter types, callback, SDK value,
 * nesting flag and log text for that target. Indices 0 to 21 have explicit cases, and any other
 * value falls to the default branch of each switch, which together describe one further target.
 * Many entries vary with Build.VERSION.SDK_INT or GlobalVars.deviceMode, and a few parameter lists
 * are resolved at run time against the class loader through HookResults.findMethod. Callbacks are
 * FreezerHook or ProcessHook instances chosen by a numeric code, or XC_MethodReplacement stubs
 * that replace the target method outright.
 */
package app.killer;

import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

import nep.timeline.freezer.GlobalVars;

import app.applist.DeviceMode;
import app.hook.base.HookBase;
import app.binder.freeze.HookResults;
import app.freezer.hooks.FreezerHook;
import app.hook6.ProcessHook;
import app.service.LogService;
import strings.StringDecoder;

import static app.log.LocalizedText.*;

/**
 * The switches in all getters must stay aligned by index: adding a target means adding the same
 * case to each getter, otherwise the missing getter silently returns its default-branch value,
 * which belongs to a different target.
 */
public final class FreezerHookSpec extends HookBase {

    public FreezerHookSpec(int index, ClassLoader classLoader) {
        super(classLoader);
        // The index is assigned before install() runs so that any getter reached during
        // installation already switches on the final value rather than the field's default of 0.
        this.index = index;
        install();
    }

    /**
     * Called only from case 21 of getClassName; the other cases build their names inline.
     */
    private final String getFallbackClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Selects which target this instance describes; 0 to 21 map to explicit cases and any other
     * value, including negatives, takes every default branch.
     */
    public final int index;

    @Override
    public boolean isNested() {
        // Indices 10, 11, 12, 20 and 21 report true unconditionally; every other index defers to
        // the base class's answer.
        switch (index) {
            case 10:
            case 11:
            case 12:
            case 20:
            case 21: return true;
            default: return super.isNested();
        }
    }

    @Override
    public final int getSdkVersion() {
        // Only indices 5 (34) and 6, 7, 15 (29) carry a value; every other index reports -1.
        switch (index) {
            case 5:  return 34;
            case 6:
            case 7:  return 29;
            case 15: return 29;
            default: return -1;
        }
    }

    @Override
    public final String getClassName() {
        switch (index) {
            case 0:  return android.os.Process.class.getTypeName();
            // Three-way choice: SDK above 28 with a non-default device mode takes the first name,
            // SDK 28 or lower takes the second, and SDK above 28 in DEFAULT mode takes the third;
            // for example SDK 33 in DEFAULT mode resolves to the third name.
            case 1:  return
                    (
                            Build.VERSION.SDK_INT > 28 &&
                            GlobalVars.deviceMode != DeviceMode.DEFAULT
                    )
                            ? StringDecoder.decode(new byte[]{}, new byte[]{})
                            : Build.VERSION.SDK_INT <= 28
                                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                                : StringDecoder.decode(new byte[]{}, new byte[]{}) ;
            case 2:  return StringDecoder.decode(new byte[]{}, new byte[]{});
            // Same three-way condition as case 1; getHookParams and getMethodName test the
            // identical condition for index 3, so class, method and signature switch together.
            case 3:  return
                    (
                            Build.VERSION.SDK_INT > 28 &&
                            GlobalVars.deviceMode != DeviceMode.DEFAULT
                    )
                            ? StringDecoder.decode(new byte[]{}, new byte[]{})
                            : Build.VERSION.SDK_INT <= 28
                                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                                : StringDecoder.decode(new byte[]{}, new byte[]{}) ;
            case 4:  return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 5:  return android.os.Process.class.getTypeName();
            case 6:  return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 7:  return StringDecoder.decode(new byte[]{}, new byte[]{});
            // The cut is SDK above 30, so SDK 30 itself still takes the second name.
            case 8:  return Build.VERSION.SDK_INT  > 30
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{})
            ;
            case 9:  return Build.VERSION.SDK_INT  > 30
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{})
            ;
            case 10: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 11: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 12: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 13: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 14: return StringDecoder.decode(new byte[]{}, new byte[]{});
            // Cases 15 and 16 switch at SDK above 28, so SDK 29 already takes the first name.
            case 15: return Build.VERSION.SDK_INT > 28
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{})
            ;
            case 16: return Build.VERSION.SDK_INT > 28
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{})
            ;
            case 17: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 18: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 19: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 20: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 21: return getFallbackClassName();
            default: return StringDecoder.decode(new byte[]{}, new byte[]{}) ;
        }
    }

    @Override
    public final XC_MethodHook getHook() {
        // Indices 0 to 5 map to FreezerHook codes 24 to 29, that is the index plus 24.
        switch (index) {
            case 0:  return new FreezerHook(24);
            case 1:  return new FreezerHook(25);
            case 2:  return new FreezerHook(26);
            case 3:  return new FreezerHook(27);
            case 4:  return new FreezerHook(28);
            case 5:  return new FreezerHook(29);
            // ProcessHook codes run 0 to 11 in index order, skipping the indices that use a method
            // replacement instead; the default branch takes code 11.
            case 6:  return new ProcessHook(0);
            case 7:  return new ProcessHook(1);
            case 8:  return new ProcessHook(2);
            case 9:  return new ProcessHook(3);
            case 10: return new ProcessHook(4);
            // returnConstant replaces the target entirely, so the original body never runs and
            // callers always receive false.
            case 11: return XC_MethodReplacement.returnConstant(Boolean.FALSE);
            case 12: return XC_MethodReplacement.returnConstant(Boolean.FALSE);
            case 13: return new ProcessHook(5);
            case 14: return new ProcessHook(6);
            case 15: return new ProcessHook(7);
            // DO_NOTHING replaces the target with a body that returns null without running the
            // original.
            case 16: return XC_MethodReplacement.DO_NOTHING;
            case 17: return new ProcessHook(8);
            case 18: return new ProcessHook(9);
            case 19: return new ProcessHook(10);
            // Indices 20 and 21 force the target to return true without running its original body.
            case 20: return XC_MethodReplacement.returnConstant(Boolean.TRUE);
            case 21: return XC_MethodReplacement.returnConstant(Boolean.TRUE);
            default: return new ProcessHook(11);
        }
    }

    @Override
    public final Object[] getHookParams() {
        // Entries mix Class objects with String entries; Xposed's helpers accept a String as a
        // class name and resolve it through the class loader when matching the signature.
        switch (index) {
            case 0: return new Object[]{
                    int.class,
                    int.class
            };
            case 1: return
                    Build.VERSION.SDK_INT > 28 &&
                    GlobalVars.deviceMode != DeviceMode.DEFAULT
                            ? new Object[]{}
                            : new Object[]{}
                    ;
            // Matches getMethodName case 2, which supplies a name only above SDK 29.
            case 2: return Build.VERSION.SDK_INT > 29 ? new Object[]{} : new Object[]{} ;
            // The two-argument signature applies only with SDK above 28 and a non-default device
            // mode, the same condition that picks the class and method name for index 3.
            case 3: return
                    Build.VERSION.SDK_INT > 28 &&
                    GlobalVars.deviceMode != DeviceMode.DEFAULT
                            ? new Object[]{
                                          String.class,
                                          int.class
                            }
                            : new Object[]{} ;
            case 4: return new Object[]{
                    int.class
            };
            case 5: return new Object[]{
                    int.class,
                    int.class,
                    int.class
            };
            case 6: {
                // fall back to the default signature when none was found
                Object[] parameterTypes = getParameterTypes();
                if (parameterTypes == null) parameterTypes = new Object[]{
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        boolean.class,
                        long.class,
                        long.class,
                };
                return parameterTypes;
            }
            case 7: {
                // findClassIfExists returns null instead of throwing when the class is absent from
                // this class loader.
                Class<?> cls = XposedHelpers.findClassIfExists(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        classLoader
                );
                Object[] parameterTypes = new Object[]{
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        int.class,
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        boolean.class,
                        long.class,
                        boolean.class,
                        boolean.class,
                };
                // When the class exists, the looked-up result replaces the static list; when it
                // does not, the static seven-entry list is returned unchanged.
                if (cls != null)
                    return HookResults.findMethod(
                            cls,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            parameterTypes
                    );
                 return parameterTypes;
            }
            // Above SDK 28 the signature has eight entries; on SDK 28 and lower an empty array is
            // returned.
            case 8: return Build.VERSION.SDK_INT > 28 ? new Object[]{
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.class,
                            IBinder.class,
                            int.class,
                            String.class,
                            String.class,
                            boolean.class,
                            int.class,
            }
                    :new Object[]{}
            ;
            case 9: return Build.VERSION.SDK_INT > 28 ? new Object[]{
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.class,
                            IBinder.class,
                            int.class,
                            String.class,
                            String.class,
                            boolean.class,
                            int.class,
            }
                    :new Object[]{}
            ;
            // Index 10 pairs an empty signature with a null method name from getMethodName.
            case 10: return new Object[]{};
            case 11: return new Object[]{
                                           StringDecoder.decode(new byte[]{}, new byte[]{}),
                                           String.class,
                                           int.class,
                                           boolean.class,
                                           boolean.class
            };
            // Same pattern as case 7: the static five-entry list is the fallback when the class
            // cannot be found.
            case 12: {
                Class<?> cls = XposedHelpers.findClassIfExists(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        classLoader
                );
                Object[] parameterTypes = new Object[]{
                        String.class,
                        int.class,
                        ArrayList.class,
                        String.class,
                        boolean.class
                };
                if (cls != null)
                    return HookResults.findMethod(
                            cls,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            parameterTypes
                    );
                return parameterTypes;
            }
            case 13: return new Object[]{
                    View.class
            };
            case 14: return new Object[]{};
            case 15: {
                // Three SDK bands: SDK 30 or higher resolves the signature by lookup, SDK 29 uses
                // a fixed four-entry list, and SDK 28 or lower returns an empty array.
                if (Build.VERSION.SDK_INT > 29) {
                    Class<?> cls = XposedHelpers.findClassIfExists(
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            classLoader
                    );
                    Object[] parameterTypes = new Object[]{
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            int.class,
                            int.class,
                            boolean.class
                    };
                    return HookResults.findMethod(
                            cls,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            parameterTypes
                    );
                } else if (Build.VERSION.SDK_INT == 29) {
                    return new Object[]{
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            int.class,
                            int.class,
                            boolean.class,
                    };
                } else {
                    return new Object[]{};
                }
            }
            case 16: return new Object[]{};
            case 17: return new Object[]{};
            case 18: return new Object[]{};
            case 19: return new Object[]{};
            case 20: return new Object[]{};
            case 21: return new Object[]{};
            // Three SDK bands, each newer band inserting one more String after the first entry:
            // above 30 gives nine entries, exactly 30 gives eight, and 29 or lower gives seven.
            default: return Build.VERSION.SDK_INT > 30
                    ? new Object[]{
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.class,
                            String.class,
                            String.class,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            IntentFilter.class,
                            String.class,
                            int.class,
                            int.class,
                    }
                    : Build.VERSION.SDK_INT > 29
                            ? new Object[]{
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.class,
                            String.class,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            IntentFilter.class,
                            String.class,
                            int.class,
                            int.class,
                    }
                            : new Object[]{
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.class,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            IntentFilter.class,
                            String.class,
                            int.class,
                            int.class,
                    }
            ;
        }
    }

    @Override
    public final String getMethodName() {
        switch (index) {
            case 0:  return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 1:  return Build.VERSION.SDK_INT > 28 &&
                    GlobalVars.deviceMode != DeviceMode.DEFAULT
                            ? StringDecoder.decode(new byte[]{}, new byte[]{})
                            : StringDecoder.decode(new byte[]{}, new byte[]{});
            // Returns null on SDK 29 and lower, matching the SDK split used for this index's
            // parameter list.
            case 2:  return
                    Build.VERSION.SDK_INT > 29
                            ? StringDecoder.decode(new byte[]{}, new byte[]{})
                            : null;
            case 3:  return
                    Build.VERSION.SDK_INT > 28 &&
                    GlobalVars.deviceMode != DeviceMode.DEFAULT
                            ? StringDecoder.decode(new byte[]{}, new byte[]{})
                            : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 4:  return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 5:  return StringDecoder.decode(new byte[]{}, new byte[]{});
            // Cases 6 and 7 switch method names at SDK above 30, while their class names stay
            // fixed.
            case 6:  return Build.VERSION.SDK_INT  > 30 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}) ;
            case 7:  return Build.VERSION.SDK_INT  > 30 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}) ;
            case 8:  return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 9:  return StringDecoder.decode(new byte[]{}, new byte[]{});
            // Index 10 never supplies a method name; its parameter list is likewise empty.
            case 10: return null;
            case 11: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 12: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 13: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 14: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 15: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 16: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 17: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 18: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 19: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 20: return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 21: return StringDecoder.decode(new byte[]{}, new byte[]{});
            // The method name switches at SDK above 29, one level below the parameter list's top
            // band: SDK 30 gets the first name with the eight-entry signature, SDK 31 the same
            // name with nine entries.
            default: return Build.VERSION.SDK_INT > 29
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{})
            ;
        }
    }

    @Override
    public final String getLogMessage() {
        // Several indices share a message: 10, 11 and 20 report the freezer-block text, while 12
        // and 21 report the thaw-block text.
        switch (index) {
            case 0:  return LISTEN_KILL_PROCESS_GROUP.getLocalizedText();
            case 1:  return LISTEN_PROCESS_ADD.getLocalizedText();
            case 2:  return GET_PROCESS_LIST_PROXY_OBJECT.getLocalizedText();
            case 3:  return LISTEN_PROCESS_REMOVE.getLocalizedText();
            case 4:  return LISTEN_PROCESS_UPDATE.getLocalizedText();
            case 5:  return LISTEN_SEND_SIGNAL_PROCESS_GROUP.getLocalizedText();
            case 6:  return LISTEN_APPLY_OOM_ADJ.getLocalizedText();
            case 7:  return BLOCK_APP_COMPUTE_OOM_ADJ.getLocalizedText();
            case 8:  return LISTEN_RETURN_CONTENT_PROVIDER.getLocalizedText();
            case 9:  return LISTEN_GET_CONTENT_PROVIDER.getLocalizedText();
            case 10: return BLOCK_ANOTHER_SYSTEM_FREEZER.getLocalizedText();
            case 11: return BLOCK_ANOTHER_SYSTEM_FREEZER.getLocalizedText();
            case 12: return BLOCK_ANOTHER_SYSTEM_THAW.getLocalizedText();
            // Index 13 reports through LogService itself and returns null instead of returning
            // text.
            case 13: {
                try {
                    // The proxy receives String.valueOf of the constant, not its localized text;
                    // the localized form is used only in the fallback below.
                    LogService.obtainProxy().i(String.valueOf(LISTEN_CLICK_TILE));
                } catch (Throwable error) {
                    // If the proxy call throws, the header, the localized text and the error
                    // itself are written straight to the Xposed log so the failure is still
                    // recorded.
                    XposedBridge.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    XposedBridge.log(LISTEN_CLICK_TILE.getLocalizedText());
                    XposedBridge.log(error);
                }
                return null;
            }
            case 14: return GET_POWER_MANAGER_SERVICE.getLocalizedText();
            case 15: return BLOCK_TASK_HIDE.getLocalizedText();
            case 16: return BLOCK_TASK_TRIM.getLocalizedText();
            case 17: return LISTEN_ZYGOTE_PROCESS_ADD.getLocalizedText();
            case 18: return LISTEN_ZYGOTE_PROCESS_UPDATE.getLocalizedText();
            case 19: return LISTEN_ZYGOTE_PROCESS_REMOVE.getLocalizedText();
            case 20: return BLOCK_ANOTHER_SYSTEM_FREEZER.getLocalizedText();
            case 21: return BLOCK_ANOTHER_SYSTEM_THAW.getLocalizedText();
            default: return LISTEN_REGISTER_RECEIVER.getLocalizedText();
        }
    }
}
