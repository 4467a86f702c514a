/*
 * Describes one listener hook per caseIndex. Each override switches on caseIndex to supply the
 * target class name, method name, parameter types, callback and log text for that case. Several
 * cases choose among names or signatures by Build.VERSION.SDK_INT, so getClassName, getMethodName
 * and getHookParams must stay in step for the same case and SDK split. Cases 0 to 14 attach a
 * ProcessStateHook, while case 15 and any other index attach a SpecMethodHook. Cases 12 to 14 also
 * set shared GlobalVars flags when their result is logged, and the constructor ends by calling
 * install().
 */
package app.broadcast;

import app.hook.FreezeController;

import android.media.session.PlaybackState;
import android.net.LinkAddress;
import android.os.Build;

import app.hook.base.HookBase;

import de.robv.android.xposed.XC_MethodHook;

import nep.timeline.freezer.GlobalVars;

import app.freezer.hook.ProcessStateHook;
import app.hook7.SpecMethodHook;
import app.log.LocalizedText;
import strings.StringDecoder;

/**
 * Describes one of several listener hooks; caseIndex selects the target class,
 * method, parameter types, callback and log message.
 */
public final class ModuleHookSpec extends HookBase {
    /**
     * Selects the hook case. Indices 0 to 15 have their own branches; any other value falls to the
     * default branches, which share case 15's class name and parameter types but have their own
     * method-name decode, SpecMethodHook argument and log text.
     */
    public final int caseIndex;

    /**
     * Stored for the callbacks, which receive this spec rather than the controller itself.
     */
    public final FreezeController controller;

    public ModuleHookSpec(ClassLoader classLoader, FreezeController controller, int caseIndex) {
        super(classLoader);
        this.caseIndex = caseIndex;
        this.controller = controller;
        // Both fields are assigned before install() because every override below switches on
        // caseIndex; any of them reached from install() would otherwise see the field default of
        // 0.
        install();
    }

    @Override
    public final int getSdkVersion() {
        // Only case 10 returns a version code, Build.VERSION_CODES.Q; every other case returns -1.
        return switch (caseIndex) {
            case 10 -> Build.VERSION_CODES.Q;
            default -> -1;
        };
    }

    @Override
    public boolean isNested() {
        // The three Samsung report cases are flagged nested; all others defer to the base answer.
        return switch (caseIndex) {
            case 12, 13, 14 -> true;
            default -> super.isNested();
        };
    }

    @Override
    public final String getClassName() {
        switch (caseIndex) {
            case 0: return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 1: return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 2: return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 3: return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 4: return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 5: return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 6: return StringDecoder.decode(new byte[] {}, new byte[] {});
            // Picks one of three class names by SDK: above 33 the first, 29 through 33 the second,
            // 28 and below the third. For example, SDK_INT 31 fails the first test, passes the
            // second and returns the middle name.
            case 7:
                if (Build.VERSION.SDK_INT > 33) return StringDecoder.decode(new byte[] {}, new byte[] {});
                if (Build.VERSION.SDK_INT > 28) return StringDecoder.decode(new byte[] {}, new byte[] {});
                return StringDecoder.decode(new byte[] {}, new byte[] {});
            // Uses the same three-way SDK split as case 7, while its parameter types in
            // getHookParams switch only at the 28 boundary.
            case 8:
                if (Build.VERSION.SDK_INT > 33) return StringDecoder.decode(new byte[] {}, new byte[] {});
                if (Build.VERSION.SDK_INT > 28) return StringDecoder.decode(new byte[] {}, new byte[] {});
                return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 9: return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 10: return StringDecoder.decode(new byte[] {}, new byte[] {});
            // Switches class at SDK 30: 31 and up takes the first name, 30 and below the second.
            case 11: return Build.VERSION.SDK_INT > 30 ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {});
            case 12: return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 13: return StringDecoder.decode(new byte[] {}, new byte[] {});
            case 14: return StringDecoder.decode(new byte[] {}, new byte[] {});
            // The process-signal cases name android.os.Process directly through its Class object
            // instead of a decoded string.
            case 15: return android.os.Process.class.getTypeName();
            default: return android.os.Process.class.getTypeName();
        }
    }

    @Override
    public final XC_MethodHook getHook() {
        // Cases 0 to 14 pass ProcessStateHook a per-case integer running from 14 to 29, with 23
        // skipped between case 8 and case 9. Each callback receives this spec, so it can read
        // caseIndex and controller.
        return switch (caseIndex) {
            case 0 -> new ProcessStateHook(this, 14);
            case 1 -> new ProcessStateHook(this, 15);
            case 2 -> new ProcessStateHook(this, 16);
            case 3 -> new ProcessStateHook(this, 17);
            case 4 -> new ProcessStateHook(this, 18);
            case 5 -> new ProcessStateHook(this, 19);
            case 6 -> new ProcessStateHook(this, 20);
            case 7 -> new ProcessStateHook(this, 21);
            case 8 -> new ProcessStateHook(this, 22);
            case 9 -> new ProcessStateHook(this, 24);
            case 10 -> new ProcessStateHook(this, 25);
            case 11 -> new ProcessStateHook(this, 26);
            case 12 -> new ProcessStateHook(this, 27);
            case 13 -> new ProcessStateHook(this, 28);
            case 14 -> new ProcessStateHook(this, 29);
            // Case 15 and the default both use SpecMethodHook and differ only by the argument 1 or
            // 2.
            case 15 -> new SpecMethodHook(this, 1);
            default -> new SpecMethodHook(this, 2);
        };
    }

    @Override
    public final Object[] getHookParams() {
        // Each array lists parameter classes in order for the same case and SDK branch that
        // getMethodName picks.
        return switch (caseIndex) {
            case 0 -> new Object[] {};
            case 1 -> new Object[] {PlaybackState.class};
            case 2 -> new Object[] {};
            case 3 -> new Object[] {};
            case 4 -> new Object[] {};
            case 5 -> new Object[] {};
            case 6 -> new Object[] {};
            // Above SDK 28 the target takes two Strings and two ints; on 28 and below it takes a
            // String and a LinkAddress. This matches getMethodName's switch at the same boundary.
            case 7 -> Build.VERSION.SDK_INT > 28 ? new Object[] {String.class, String.class, int.class, int.class} : new Object[] {String.class, LinkAddress.class};
            case 8 -> Build.VERSION.SDK_INT > 28 ? new Object[] {String.class, String.class, int.class, int.class} : new Object[] {String.class, LinkAddress.class};
            case 9 -> new Object[] {int.class};
            // All three SDK branches yield an empty array, so for case 10 only the method name,
            // chosen at the 30 boundary, varies.
            case 10 -> Build.VERSION.SDK_INT > 33 ? new Object[] {} : Build.VERSION.SDK_INT > 30 ? new Object[] {} : new Object[] {};
            case 11 -> new Object[] {};
            // Above SDK 33 the signature has seven parameters, one more leading int than the
            // six-parameter form used on 33 and below.
            case 12 -> Build.VERSION.SDK_INT > 33 ? new Object[] {int.class, int.class, int.class, int.class, String.class, int.class, int.class} : new Object[] {int.class, int.class, int.class, String.class, int.class, int.class};
            case 13 -> new Object[] {int.class};
            case 14 -> new Object[] {int.class, int.class};
            case 15 -> new Object[]{int.class, int.class};
            default -> new Object[]{int.class, int.class};
        };
    }

    @Override
    public final String getMethodName() {
        return switch (caseIndex) {
            // The name switches at SDK 29: 30 and up takes the first, 29 and below the second. The
            // parameter list stays empty either way.
            case 0 -> Build.VERSION.SDK_INT > 29 ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[]{});
            case 1 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            case 2 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            case 3 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            case 4 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            case 5 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            case 6 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            case 7 -> Build.VERSION.SDK_INT > 28 ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {});
            case 8 -> Build.VERSION.SDK_INT > 28 ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {});
            case 9 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            case 10 -> Build.VERSION.SDK_INT > 30 ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {});
            case 11 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            case 12 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            case 13 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            // Only the name changes at SDK 33 here; getHookParams keeps two ints for both.
            case 14 -> Build.VERSION.SDK_INT > 33 ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {});
            case 15 -> StringDecoder.decode(new byte[] {}, new byte[] {});
            default -> StringDecoder.decode(new byte[] {}, new byte[] {});
        };
    }

    @Override
    public void logResult() {
        // For the three Samsung report cases, the matching GlobalVars flag is set to true before
        // base logging runs; nothing here ever resets it to false.
        switch (caseIndex) {
            case 12 -> {
                if (!GlobalVars.hookedSamsungBinderReport) {
                    GlobalVars.hookedSamsungBinderReport = true;
                }
                super.logResult();
            }
            case 13 -> {
                if (!GlobalVars.hookedSamsungNetReport) {
                    GlobalVars.hookedSamsungNetReport = true;
                }
                super.logResult();
            }
            case 14 -> {
                if (!GlobalVars.hookedSamsungSignalReport) {
                    GlobalVars.hookedSamsungSignalReport = true;
                }
                super.logResult();
            }
            default -> super.logResult();
        }
    }

    @Override
    public final String getLogMessage() {
        // Each case maps to its own LocalizedText entry. Any index outside 0 to 15 gets the quiet
        // kill-signal text, pairing with SpecMethodHook argument 2.
        switch (caseIndex) {
            case 0: return LocalizedText.LISTEN_MEDIA_DESTROY.getLocalizedText();
            case 1: return LocalizedText.LISTEN_PLAY_STATE.getLocalizedText();
            case 2: return LocalizedText.LISTEN_NOTIFICATION_CLICK.getLocalizedText();
            case 3: return LocalizedText.LISTEN_NOTIFICATION_DISMISSED.getLocalizedText();
            case 4: return LocalizedText.LISTEN_NOTIFICATION_POST.getLocalizedText();
            case 5: return LocalizedText.LISTEN_NOTIFICATION_REMOVE.getLocalizedText();
            case 6: return LocalizedText.LISTEN_NOTIFICATION_UPDATE.getLocalizedText();
            case 7: return LocalizedText.LISTEN_NETWORK_REMOVED.getLocalizedText();
            case 8: return LocalizedText.LISTEN_NETWORK_UPDATED.getLocalizedText();
            case 9: return LocalizedText.LISTEN_TRIM_MEMORY.getLocalizedText();
            case 10: return LocalizedText.LISTEN_PROCESS_ACTIVITY.getLocalizedText();
            case 11: return LocalizedText.LISTEN_UPDATE_CONTENT_PROVIDER.getLocalizedText();
            case 12: return LocalizedText.LISTEN_SAMSUNG_REPORT_BINDER_TRANSACTION.getLocalizedText();
            case 13: return LocalizedText.LISTEN_SAMSUNG_REPORT_NET.getLocalizedText();
            case 14: return LocalizedText.LISTEN_SAMSUNG_REPORT_SIGNAL.getLocalizedText();
            case 15: return LocalizedText.LISTEN_PROCESS_KILL_SIGNAL.getLocalizedText();
            default: return LocalizedText.LISTEN_PROCESS_KILL_SIGNAL_QUIET.getLocalizedText();
        }
    }
}
