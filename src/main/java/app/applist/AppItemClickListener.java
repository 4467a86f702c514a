package app.applist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.info.AppInfo;

import nep.timeline.freezer.MainActivity;
import nep.timeline.freezer.SubActivity;

import strings.StringDecoder;

/**
 * A tap on the main list opens the app's page. The extras are the ones BindingAction reads, under the
 * same keys: the page's entry key (the app's label), the package name and the user id.
 */
public final class AppItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public AppItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold AppInfo items, or this cast throws.
        AppInfo appInfo = (AppInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(activity, SubActivity.class);
        // These keys must match the ones BindingAction reads. The user id travels as a String, not
        // an int.
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), appInfo.label);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), appInfo.packageName);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(appInfo.userId));
        activity.startActivity(intent);
    }
}
