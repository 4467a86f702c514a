package component;

import android.view.View;
import android.widget.AdapterView;

import app.applist.AppTask;

import nep.timeline.freezer.MainActivity;

/** The main screen's scope spinner: its position (0 all, 1 user, 2 system apps) is the list's scope. */
public final class ScopeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;

    // kind: not used
    public ScopeSelectionListener(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The scope is set before the task is submitted, so the task queued next sees the new
        // scope.
        activity.scopeIndex = position;
        // Each selection queues a new task, and earlier ones keep running.
        activity.executor.submit(new AppTask(activity, 0));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
