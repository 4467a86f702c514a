/*
 * Declares a single-method callback that receives an MIUIFragment to attach.
 */
package app.binding;

import cn.fkj233.ui.activity.fragment.MIUIFragment;

public interface FragmentAttacher {

    void attachFragment(MIUIFragment miuiFragment);
}
