/*
 * Activity screen built on MIUIActivity that loads the settings store and sets up its view in the
 * constructor. It also turns stored integer codes into localized labels. Each label method
 * switches on the code and reads a string resource, and any code without its own case falls
 * through to a default label.
 */
package nep.timeline.freezer;

import app.binding.BindingAction;

import cn.fkj233.ui.activity.MIUIActivity;

import app.config.SettingsLoader;

public final class SubActivity extends MIUIActivity {

    /**
     * Holds a reference to this same instance.
     */
    public final nep.timeline.freezer.SubActivity activity = this;

    public SubActivity() {
        // The store is loaded before initView, so view setup runs after loading has finished.
        SettingsLoader.store.load();
        initView(new BindingAction(2, this));
    }

    /**
     * Codes 1 and 2 give medium and high, and every other value gives low, so levelName(0) and
     * levelName(7) both return the low label.
     */
    public final String levelName(int level) {
        String result;
        switch (level) {
            case 1:
                result = this.getResources().getString(R.string.medium);
                break;
            case 2:
                result = this.getResources().getString(R.string.high);
                break;
            default:
                result = this.getResources().getString(R.string.low);
        }


        return result;
    }

    /**
     * Codes 1 to 4 each have their own label, and any other value, such as 0 or 5, gives the close
     * label.
     */
    public final String backgroundPlayName(int level) {
        String result;
        switch (level) {
            case 1:
                result = this.getResources().getString(R.string.background_play_full);
                break;
            case 2:
                result = this.getResources().getString(R.string.background_play_improve);
                break;
            case 3:
                result = this.getResources().getString(R.string.background_play_normal);
                break;
            case 4:
                result = this.getResources().getString(R.string.background_play_lite);
                break;
            default:
                result = this.getResources().getString(R.string.background_play_close);
        }

        return result;
    }

    /**
     * Codes 1 and 2 are named, and 0 or any unknown mode gives the top-app label.
     */
    public final String runningModeName(int mode) {
        String result;
        switch (mode) {
            case 1:
                result = this.getResources().getString(R.string.direct_app);
                break;
            case 2:
                result = this.getResources().getString(R.string.foreground_service);
                break;
            default:
                result = this.getResources().getString(R.string.top_app);
        }

        return result;
    }

    /**
     * Codes 1 to 3 are named, and anything else gives the close label.
     */
    public final String locationModeName(int mode) {
        String result;
        switch (mode) {
            case 1:
                result = this.getResources().getString(R.string.location_only_high_accuracy);
                break;
            case 2:
                result = this.getResources().getString(R.string.location_only_lower_accuracy);
                break;
            case 3:
                result = this.getResources().getString(R.string.location_all);
                break;
            default:
                result = this.getResources().getString(R.string.location_close);
        }


        return result;
    }
}
