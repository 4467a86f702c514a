/*
 * Provides a fixed set of shared instances. Calling getValue on one of them either writes one
 * field of the global settings object and then calls SettingsLoader.reload, or builds a value. The
 * int index given at construction picks the branch, so each constant acts as a separate callback
 * while all of them share one class. The setting branches change GlobalVars.globalSettings in
 * place, so every reader of that object sees the change. After storing, they return Kotlin's
 * Unit.INSTANCE rather than a result.
 */
package app.applist;

import android.os.Handler;
import android.os.Looper;

import runtime.Action;
import app.config.SettingsLoader;
import app.hook3.ValueProvider;
import app.info.LayoutHelper;
import kotlin.Unit;
import nep.timeline.freezer.GlobalVars;

/**
 * Extends Action and implements ValueProvider, so the same instance can be passed wherever either
 * type is expected. Its behaviour depends only on the final index field.
 */
public final class ModeOption extends Action implements ValueProvider {
    /**
     * Indices 0 to 5 set rotationUnfreezeDelay. rotationDelay2a and rotationDelay2b both store 2,
     * so either one gives the same result.
     */
    public static final ModeOption rotationDelay2a = new ModeOption(0);
    public static final ModeOption rotationDelay2b = new ModeOption(1);
    public static final ModeOption rotationDelay3 = new ModeOption(2);
    public static final ModeOption rotationDelay5 = new ModeOption(3);
    public static final ModeOption rotationDelay10 = new ModeOption(4);
    public static final ModeOption rotationDelay15 = new ModeOption(5);
    /**
     * Indices 6 to 11 store 0 to 5 into getProviderProcessingMode in declaration order, so
     * PROVIDER_IGNORE stores 0 and PROVIDER_RESTRICT_UNFREEZE stores 5.
     */
    public static final ModeOption PROVIDER_IGNORE = new ModeOption(6);
    public static final ModeOption PROVIDER_BLOCK = new ModeOption(7);
    public static final ModeOption PROVIDER_UNFREEZE = new ModeOption(8);
    public static final ModeOption PROVIDER_ONLY_BLOCK_DOCUMENTS = new ModeOption(9);
    public static final ModeOption PROVIDER_ONLY_UNFREEZE_DOCUMENTS = new ModeOption(10);
    public static final ModeOption PROVIDER_RESTRICT_UNFREEZE = new ModeOption(11);
    /**
     * Indices 12 to 15 store 0 to 3 into compactMode. For example, COMPACT_FILE at index 14 stores
     * 14 minus 12, which is 2.
     */
    public static final ModeOption COMPACT_DISABLE = new ModeOption(12);
    public static final ModeOption COMPACT_ANON = new ModeOption(13);
    public static final ModeOption COMPACT_FILE = new ModeOption(14);
    public static final ModeOption COMPACT_FULL = new ModeOption(15);
    /**
     * Indices 16 to 18 store 0 to 2 into logPrintMode. Indices 19 and 20 below store 0 and 1 into
     * logLevelMode.
     */
    public static final ModeOption LOG_FILE = new ModeOption(16);
    public static final ModeOption LOG_XPOSED = new ModeOption(17);
    public static final ModeOption LOG_CLOSE = new ModeOption(18);
    public static final ModeOption LOG_INFO = new ModeOption(19);
    public static final ModeOption LOG_DEBUG = new ModeOption(20);
    /**
     * Indices 21 to 25 store 0 to 4 into logLanguageMode.
     */
    public static final ModeOption LOG_ENGLISH = new ModeOption(21);
    public static final ModeOption LOG_SIMPLIFIED_CHINESE = new ModeOption(22);
    public static final ModeOption LOG_TRADITIONAL_CHINESE = new ModeOption(23);
    public static final ModeOption LOG_TAIWAN_CHINESE = new ModeOption(24);
    public static final ModeOption LOG_JAPANESE = new ModeOption(25);
    /**
     * Unlike the ranged constants above, this one stores the fixed value 7 into binderMode.
     */
    public static final ModeOption BINDER_MODE_DISABLE = new ModeOption(26);
    /**
     * Index 27 builds a new Handler on each call instead of changing a setting.
     */
    public static final ModeOption mainLooperHandler = new ModeOption(27);
    /**
     * Selects the switch branch in getValue. It is set once in the constructor and never changed.
     */
    public final int index;
    /**
     * Index 28 matches no case, so this constant takes the default branch.
     */
    public static final ModeOption defaultResult = new ModeOption(28);

    /**
     * Any int is accepted here. Indices below 0 or above 27 all behave like defaultResult.
     */
    public ModeOption(int index) {
        this.index = index;
    }

    // Each index either stores one setting and reloads the settings, or builds a value.
    @Override
    public final Object getValue() {
        // For example, index 13 (COMPACT_ANON) sets compactMode to 1, reloads, and returns
        // Unit.INSTANCE. No case falls through to the next, because each one returns.
        switch (index) {
            case 0: {
                GlobalVars.globalSettings.rotationUnfreezeDelay = 2;
                // The field is written before reload is called, so the reload runs with the new
                // value already in place.
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 1: {
                GlobalVars.globalSettings.rotationUnfreezeDelay = 2;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 2: {
                GlobalVars.globalSettings.rotationUnfreezeDelay = 3;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 3: {
                GlobalVars.globalSettings.rotationUnfreezeDelay = 5;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 4: {
                GlobalVars.globalSettings.rotationUnfreezeDelay = 10;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 5: {
                GlobalVars.globalSettings.rotationUnfreezeDelay = 15;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 6: {
                GlobalVars.globalSettings.getProviderProcessingMode = 0;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 7: {
                GlobalVars.globalSettings.getProviderProcessingMode = 1;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 8: {
                GlobalVars.globalSettings.getProviderProcessingMode = 2;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 9: {
                GlobalVars.globalSettings.getProviderProcessingMode = 3;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 10: {
                GlobalVars.globalSettings.getProviderProcessingMode = 4;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 11: {
                GlobalVars.globalSettings.getProviderProcessingMode = 5;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 12: {
                GlobalVars.globalSettings.compactMode = 0;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 13: {
                GlobalVars.globalSettings.compactMode = 1;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 14: {
                GlobalVars.globalSettings.compactMode = 2;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 15: {
                GlobalVars.globalSettings.compactMode = 3;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 16: {
                GlobalVars.globalSettings.logPrintMode = 0;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 17: {
                GlobalVars.globalSettings.logPrintMode = 1;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 18: {
                GlobalVars.globalSettings.logPrintMode = 2;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 19: {
                GlobalVars.globalSettings.logLevelMode = 0;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 20: {
                GlobalVars.globalSettings.logLevelMode = 1;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 21: {
                GlobalVars.globalSettings.logLanguageMode = 0;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 22: {
                GlobalVars.globalSettings.logLanguageMode = 1;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 23: {
                GlobalVars.globalSettings.logLanguageMode = 2;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 24: {
                GlobalVars.globalSettings.logLanguageMode = 3;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 25: {
                GlobalVars.globalSettings.logLanguageMode = 4;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 26: {
                GlobalVars.globalSettings.binderMode = 7;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 27: {
                // Looper.getMainLooper returns the main thread's looper, so work posted to this
                // Handler runs on the main thread whichever thread calls getValue.
                return new Handler(Looper.getMainLooper());
            }
            default: {
                // Reached by defaultResult and by any index outside 0 to 27; it returns the
                // current value of LayoutHelper.listed at call time and changes no setting.
                return LayoutHelper.listed;
            }
        }
    }
}
