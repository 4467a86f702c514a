package app.applist;

import android.text.Editable;
import android.text.TextWatcher;

import nep.timeline.freezer.MainActivity;

/** The main screen's search box: keeps the typed text as the pending query and reloads the list. */
public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The query is stored before the task is submitted. Every edit submits its own reload,
        // with no debounce.
        activity.pendingQuery = s.toString();
        activity.executor.submit(new AppTask(activity, 0));
    }
}
