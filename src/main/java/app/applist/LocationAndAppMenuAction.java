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
    public final int kind;
    public final SubActivity activity;
    public final HashSet apps;

    public LocationAndAppMenuAction(SubActivity subActivity, HashSet hashSet, int i) {
        this.kind = i;
        this.activity = subActivity;
        this.apps = hashSet;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                MenuBuilder menuOf = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(menuOf, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity = this.activity;
                String string = subActivity.getResources().getString(R.string.location_close);
                Intrinsics.checkNotNullExpressionValue(string, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf, string, new AppListUpdater(this.apps, 0));
                String string2 = subActivity.getResources().getString(R.string.location_only_high_accuracy);
                Intrinsics.checkNotNullExpressionValue(string2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf, string2, new AppListUpdater(this.apps, 1));
                String string3 = subActivity.getResources().getString(R.string.location_only_lower_accuracy);
                Intrinsics.checkNotNullExpressionValue(string3, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf, string3, new AppListUpdater(this.apps, 2));
                String string4 = subActivity.getResources().getString(R.string.location_all);
                Intrinsics.checkNotNullExpressionValue(string4, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf, string4, new AppListUpdater(this.apps, 3));
                return Unit.INSTANCE;
            case 1:
                MenuBuilder menuOf2 = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(menuOf2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity2 = this.activity;
                String string5 = subActivity2.getResources().getString(R.string.top_app);
                Intrinsics.checkNotNullExpressionValue(string5, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf2, string5, new AppListUpdater(this.apps, 4));
                String string6 = subActivity2.getResources().getString(R.string.direct_app);
                Intrinsics.checkNotNullExpressionValue(string6, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf2, string6, new AppListUpdater(this.apps, 5));
                String string7 = subActivity2.getResources().getString(R.string.foreground_service);
                Intrinsics.checkNotNullExpressionValue(string7, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf2, string7, new AppListUpdater(this.apps, 6));
                return Unit.INSTANCE;
            default:
                MenuBuilder menuOf3 = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(menuOf3, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity3 = this.activity;
                String string8 = subActivity3.getResources().getString(R.string.background_play_close);
                Intrinsics.checkNotNullExpressionValue(string8, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf3, string8, new AppListUpdater(this.apps, 7));
                String string9 = subActivity3.getResources().getString(R.string.background_play_full);
                Intrinsics.checkNotNullExpressionValue(string9, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf3, string9, new AppListUpdater(this.apps, 8));
                String string10 = subActivity3.getResources().getString(R.string.background_play_improve);
                Intrinsics.checkNotNullExpressionValue(string10, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf3, string10, new AppListUpdater(this.apps, 9));
                String string11 = subActivity3.getResources().getString(R.string.background_play_normal);
                Intrinsics.checkNotNullExpressionValue(string11, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf3, string11, new AppListUpdater(this.apps, 10));
                String string12 = subActivity3.getResources().getString(R.string.background_play_lite);
                Intrinsics.checkNotNullExpressionValue(string12, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf3, string12, new AppListUpdater(this.apps, 11));
                return Unit.INSTANCE;
        }
    }
}
