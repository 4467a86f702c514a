/*
 * Fills a MenuBuilder with labelled options for a fixed set of apps. Each option carries an
 * AppListUpdater built from that same set and a distinct number. Kind 0 adds four location options
 * numbered 0 to 3, kind 1 adds three level options numbered 4 to 6, and any other kind adds five
 * background-play options numbered 7 to 11. Labels are read from the activity's string resources
 * each time apply runs. Options are added in the order written.
 */
package app.applist;

import java.util.HashSet;

import nep.timeline.freezer.R;
import nep.timeline.freezer.SubActivity;

import app.hook3.Transformer;
import kotlin.Unit;
import app.ui.popup.MenuBuilder;
import runtime.Action;
import kotlin.jvm.internal.Intrinsics;
import strings.StringDecoder;

// Fills one of three option menus; kind selects which one.
public final class LocationAndAppMenuAction extends Action implements Transformer {
    /**
     * Selects the menu: 0 is location, 1 is level, and any other value gives background play. For
     * example, 2 or -1 both give the background-play menu.
     */
    public final int kind;
    public final SubActivity activity;
    /**
     * This same set is passed to every AppListUpdater created here, so all twelve possible options
     * refer to one set instance rather than to copies.
     */
    public final HashSet apps;

    public LocationAndAppMenuAction(SubActivity activity, HashSet apps, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.apps = apps;
    }

    /**
     * obj must be the MenuBuilder to fill. A null argument fails the not-null check, and another
     * type fails the cast; either way this happens before any option is added.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                MenuBuilder locationMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(locationMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity = this.activity;
                String locationClose = subActivity.getResources().getString(R.string.location_close);
                Intrinsics.checkNotNullExpressionValue(locationClose, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The numbers run from 0 to 11 with no overlap across the three menus. As a
                // result, each option here gets a distinct AppListUpdater kind even though all
                // share one apps set.
                MenuBuilder.addOption(locationMenu, locationClose, new AppListUpdater(this.apps, 0));
                String locationHighAccuracy = subActivity.getResources().getString(R.string.location_only_high_accuracy);
                Intrinsics.checkNotNullExpressionValue(locationHighAccuracy, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(locationMenu, locationHighAccuracy, new AppListUpdater(this.apps, 1));
                String locationLowerAccuracy = subActivity.getResources().getString(R.string.location_only_lower_accuracy);
                Intrinsics.checkNotNullExpressionValue(locationLowerAccuracy, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(locationMenu, locationLowerAccuracy, new AppListUpdater(this.apps, 2));
                String locationAll = subActivity.getResources().getString(R.string.location_all);
                Intrinsics.checkNotNullExpressionValue(locationAll, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(locationMenu, locationAll, new AppListUpdater(this.apps, 3));
                return Unit.INSTANCE;
            case 1:
                MenuBuilder levelMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(levelMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity2 = this.activity;
                String topApp = subActivity2.getResources().getString(R.string.top_app);
                Intrinsics.checkNotNullExpressionValue(topApp, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Level options continue the numbering at 4 instead of restarting at 0, which
                // keeps them apart from the four location options.
                MenuBuilder.addOption(levelMenu, topApp, new AppListUpdater(this.apps, 4));
                String directApp = subActivity2.getResources().getString(R.string.direct_app);
                Intrinsics.checkNotNullExpressionValue(directApp, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(levelMenu, directApp, new AppListUpdater(this.apps, 5));
                String foregroundService = subActivity2.getResources().getString(R.string.foreground_service);
                Intrinsics.checkNotNullExpressionValue(foregroundService, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(levelMenu, foregroundService, new AppListUpdater(this.apps, 6));
                return Unit.INSTANCE;
            default:
                MenuBuilder backgroundPlayMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(backgroundPlayMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity3 = this.activity;
                String backgroundPlayClose = subActivity3.getResources().getString(R.string.background_play_close);
                Intrinsics.checkNotNullExpressionValue(backgroundPlayClose, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Background-play options take 7 to 11 in the order close, full, improve, normal,
                // lite. For example, the third entry added, improve, carries 9.
                MenuBuilder.addOption(backgroundPlayMenu, backgroundPlayClose, new AppListUpdater(this.apps, 7));
                String backgroundPlayFull = subActivity3.getResources().getString(R.string.background_play_full);
                Intrinsics.checkNotNullExpressionValue(backgroundPlayFull, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(backgroundPlayMenu, backgroundPlayFull, new AppListUpdater(this.apps, 8));
                String backgroundPlayImprove = subActivity3.getResources().getString(R.string.background_play_improve);
                Intrinsics.checkNotNullExpressionValue(backgroundPlayImprove, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(backgroundPlayMenu, backgroundPlayImprove, new AppListUpdater(this.apps, 9));
                String backgroundPlayNormal = subActivity3.getResources().getString(R.string.background_play_normal);
                Intrinsics.checkNotNullExpressionValue(backgroundPlayNormal, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(backgroundPlayMenu, backgroundPlayNormal, new AppListUpdater(this.apps, 10));
                String backgroundPlayLite = subActivity3.getResources().getString(R.string.background_play_lite);
                Intrinsics.checkNotNullExpressionValue(backgroundPlayLite, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(backgroundPlayMenu, backgroundPlayLite, new AppListUpdater(this.apps, 11));
                // Like the other two branches, this returns Unit.INSTANCE once the last option has
                // been added.
                return Unit.INSTANCE;
        }
    }
}
