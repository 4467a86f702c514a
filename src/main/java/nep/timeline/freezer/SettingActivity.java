/*
 * A settings screen built on MIUIActivity that loads the stored settings and then builds its view
 * through a SettingHandler, all inside the constructor. Most methods map an integer setting value
 * to the text shown for it, mostly resource strings. In each mapper, any value outside the listed
 * cases falls to a default label. Text can be handed to a CopyTask posted on the handler taken
 * from handlerSource. A URI can be opened through an implicit Intent.
 */
package nep.timeline.freezer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import cn.fkj233.ui.activity.MIUIActivity;

import kotlin.jvm.internal.Intrinsics;

import app.applist.CopyTask;
import app.applist.ModeOption;
import app.applist.SettingHandler;

import app.config.SettingsLoader;

import result.NotificationRecord;

import strings.StringDecoder;

public final class SettingActivity extends MIUIActivity {
    /**
     * Shared zero used to reset both click fields and as the last argument of each CopyTask posted
     * here.
     */
    public static final int DEFAULT_VALUE = 0;
    // Lazily supplies the handler used to post work back to the UI
    public final NotificationRecord handlerSource;
    public int clickCount;
    public long lastClickTime;

    /**
     * The order matters: handlerSource is set before initView, so anything initView triggers that
     * calls postToHandler finds it set. The settings load also runs first, so whatever initView
     * reads from the store sees the loaded values.
     */
    public SettingActivity() {
        super();
        handlerSource = new NotificationRecord(ModeOption.mainLooperHandler);
        SettingsLoader.store.load();
        clickCount = DEFAULT_VALUE;
        // The int zero widens to long here.
        lastClickTime = DEFAULT_VALUE;
        // The SettingHandler gets this activity and the constant 17; it is the view-building
        // callback handed to MIUIActivity.
        initView(new SettingHandler(this, 17));
    }

    /**
     * Static, so callers pass the activity explicitly. handlerSource.getValue() is cast to
     * Handler, and post queues the CopyTask to run later on that handler's thread rather than
     * running it during this call.
     */
    public static final void postToHandler(final SettingActivity settingActivity, String text) {
        ((Handler) settingActivity.handlerSource.getValue())
                .post(new CopyTask(settingActivity, text, DEFAULT_VALUE));
    }

    /**
     * String concatenation turns 17 into "17" and -3 into "-3".
     */
    public static String intToString(int number) {
        return number + "";
    }


    /**
     * Only the value 1 selects the first text. Every other value (0, 2, -1) selects the second.
     */
    public static String getSwitchText(int value) {
        return value == 1
            ? StringDecoder.decode(new byte[]{}, new byte[]{})
            : StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Same two-way split as getSwitchText, with its own pair of texts: 1 gives the first, anything
     * else gives the second.
     */
    public static String getToggleText(int value) {
        return value == 1
            ? StringDecoder.decode(new byte[]{}, new byte[]{})
            : StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Mapping: 1 gives debug and 2 gives close. Everything else, including 0 and out-of-range
     * values such as 9, gives info.
     */
    public final String getLogLevelLabel(int logLevel) {
        String label;
        switch (logLevel) {
            case 1:
                label = getResources().getString(R.string.log_debug);
                // Kotlin's Intrinsics.checkNotNull throws NullPointerException carrying the
                // decoded message when the fetched label is null. Every mapper below repeats this
                // guard after its resource lookups.
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 2:
                label = getResources().getString(R.string.log_close);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            default:
                label = getResources().getString(R.string.log_info);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return label;
    }

    /**
     * Mapping: 1 gives full and 2 gives all-whitelist. Every other value gives disable.
     */
    public final String getBatteryOptLabel(int value) {
        String modeLabel;
        switch (value) {
            case 1:
                modeLabel = getResources().getString(R.string.battery_opt_full);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 2:
                modeLabel = getResources().getString(R.string.battery_opt_all_whitelist);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            default:
                modeLabel = getResources().getString(R.string.battery_opt_disable);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return modeLabel;
    }

    /**
     * Values 1 to 3 always give the system-only native, android and kernel labels. Values 4 to 6
     * give the same three labels unless proMode is true. 7 gives disable, and anything else (0, 8,
     * negative) gives auto.
     */
    public final String getThawModeLabel(int value, boolean proMode) {
        String label;
        switch (value) {
            case 1:
                label = getResources().getString(R.string.sync_binder_thaw_native_only_system);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 2:
                label = getResources().getString(R.string.sync_binder_thaw_android_only_system);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 3:
                label = getResources().getString(R.string.sync_binder_thaw_kernel_only_system);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 4:
                // With proMode false, value 4 falls back to the native system-only text, so 4 and
                // 1 read the same. With proMode true it gets the full native label.
                label = !proMode
                    ? getResources().getString(R.string.sync_binder_thaw_native_only_system)
                        : getResources().getString(R.string.sync_binder_thaw_native);

                // The null-check message is also chosen by proMode, so a failure message matches
                // the branch that produced the label.
                String description = proMode
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{});
                Intrinsics.checkNotNull(label, description);
                break;
            // Trace: value 5 with proMode false gives sync_binder_thaw_android_only_system, the
            // same as value 2. With proMode true it gives sync_binder_thaw_android.
            case 5:
                label = !proMode
                    ? getResources().getString(R.string.sync_binder_thaw_android_only_system)
                        : getResources().getString(R.string.sync_binder_thaw_android);

                String description2 = proMode
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{});
                Intrinsics.checkNotNull(label, description2);
                break;
            // Kernel counterpart of cases 4 and 5. proMode false gives the same text as case 3.
            case 6:
                label = !proMode
                    ? getResources().getString(R.string.sync_binder_thaw_kernel_only_system)
                        : getResources().getString(R.string.sync_binder_thaw_kernel);

                String description3 = proMode
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{});
                Intrinsics.checkNotNull(label, description3);
                break;
            case 7:
                label = getResources().getString(R.string.sync_binder_thaw_disable);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            default:
                label = getResources().getString(R.string.sync_binder_thaw_auto);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return label;
    }

    /**
     * Mapping: 1 gives anon, 2 gives file and 3 gives full. All other values give disable.
     */
    public final String getCompactModeLabel(int value) {
        String label;
        switch (value) {
            case 1:
                label = getResources().getString(R.string.compact_anon);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 2:
                label = getResources().getString(R.string.compact_file);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 3:
                label = getResources().getString(R.string.compact_full);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            default:
                label = getResources().getString(R.string.compact_disable);
                Intrinsics.checkNotNull(label, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return label;
    }

    /**
     * Cases 1 to 5 return decoded text directly, with no resource lookup and no null check. Only
     * the default goes through resources.
     */
    public final String getAppModeLabel(int value) {
        String modeLabel;
        switch (value) {
            case 1:
                // The text depends on the running platform. SDK_INT above Q (API 29) gives the
                // first text, and API 29 or lower gives the second.
                modeLabel = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case 2:
                modeLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case 3:
                modeLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case 4:
                modeLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case 5:
                modeLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            // Any value not in 1 to 5, including 0, shows the auto label.
            default:
                modeLabel = getResources().getString(R.string.auto);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return modeLabel;
    }

    /**
     * Mapping: 1 gives simplified Chinese, 2 traditional Chinese, 3 Taiwan Chinese and 4 Japanese.
     * Every other value gives English.
     */
    public final String getLanguageLabel(int languageValue) {
        String languageText;
        switch (languageValue) {
            case 1:
                languageText = getResources().getString(R.string.log_simplified_chinese);
                Intrinsics.checkNotNull(languageText, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 2:
                languageText = getResources().getString(R.string.log_traditional_chinese);
                Intrinsics.checkNotNull(languageText, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 3:
                languageText = getResources().getString(R.string.log_taiwan_chinese);
                Intrinsics.checkNotNull(languageText, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 4:
                languageText = getResources().getString(R.string.log_japanese);
                Intrinsics.checkNotNull(languageText, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            default:
                languageText = getResources().getString(R.string.log_english);
                Intrinsics.checkNotNull(languageText, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return languageText;
    }

    /**
     * Mapping: 1 gives the xposed label and 2 gives close. Anything else gives file.
     */
    public final String getLogTargetLabel(int value) {
        String logTarget;
        switch (value) {
            case 1:
                logTarget = getResources().getString(R.string.log_xposed);
                Intrinsics.checkNotNull(logTarget, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 2:
                // This reuses the same log_close resource as level 2 in getLogLevelLabel, so both
                // settings show identical text for 2.
                logTarget = getResources().getString(R.string.log_close);
                Intrinsics.checkNotNull(logTarget, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            default:
                logTarget = getResources().getString(R.string.log_file);
                Intrinsics.checkNotNull(logTarget, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return logTarget;
    }

    /**
     * Values 1 to 5 select block, unfreeze, documents-only block, documents-only unfreeze and
     * restricted unfreeze. Every other value gives ignore.
     */
    public final String getProviderProcessModeLabel(int value) {
        String modeLabel;
        switch (value) {
            case 1:
                modeLabel = getResources().getString(R.string.get_provider_process_mode_block);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 2:
                modeLabel = getResources().getString(R.string.get_provider_process_mode_unfreeze);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 3:
                modeLabel = getResources().getString(R.string.get_provider_process_mode_only_block_documents);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 4:
                modeLabel = getResources().getString(R.string.get_provider_process_mode_only_unfreeze_documents);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 5:
                modeLabel = getResources().getString(R.string.get_provider_process_mode_restrict_unfreeze);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            default:
                modeLabel = getResources().getString(R.string.get_provider_process_mode_ignore);
                Intrinsics.checkNotNull(modeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return modeLabel;
    }

    /**
     * Builds an implicit Intent, so the system picks the receiving activity by its action and
     * data. If no activity matches, startActivity throws ActivityNotFoundException, and nothing
     * here catches it.
     */
    public final void openUri(final String uri) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Uri.parse does not validate the string, so a malformed uri reaches the intent as is.
        intent.setData(Uri.parse(uri));
        this.startActivity(intent);
    }
}
