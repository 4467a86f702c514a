// Stand-in for BlockMIUI's cn.fkj233.ui.activity.MIUIActivity, a UI library that no registry serves.
// Only what the tree calls: initView keeps the page registration; onCreate runs it and shows the first
// registered page's rows, built by the tree's own PageBuilder and row classes, in a scrolling column.
package cn.fkj233.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Map;

import app.binding.PageBuilder;
import app.binding.PageHost;
import app.hook3.Transformer;
import app.ui.popup.Callback;
import cn.fkj233.ui.activity.fragment.MIUIFragment;
import strings.StringDecoder;

public class MIUIActivity extends Activity {
    private Transformer initView;

    // Called from the subclass constructor, before the activity has a context: the pages are registered in onCreate.
    public final void initView(Transformer initView) {
        this.initView = initView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageHost host = new PageHost();
        initView.apply(host);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = StringDecoder.dpToPx(this, 20.0f);
        column.setPadding(padding, 0, padding, padding);
        // The first page registered is the main page.
        for (Map.Entry<String, Transformer> page : host.pages.entrySet()) {
            setTitle(page.getKey());
            PageBuilder builder = new PageBuilder(page.getKey());
            page.getValue().apply(builder);
            MIUIFragment fragment = new MIUIFragment(column);
            for (Object entry : builder.entries) {
                MIUIFragment.OooO0O0(fragment, (Callback) entry);
            }
            break;
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);
    }
}
