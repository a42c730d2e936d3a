// Stand-in for the support library's AppCompatDelegate: wraps the activity's framework action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatDelegate {
    private final Activity activity;
    private ActionBar actionBar;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public ActionBar getSupportActionBar() {
        // Null whenever the framework action bar is absent; the library supplies its own action
        // bar from the AppCompat theme.
        android.app.ActionBar framework = activity.getActionBar();
        if (framework == null) {
            return null;
        }
        if (actionBar == null || actionBar.framework != framework) {
            actionBar = new ActionBar(framework);
        }
        return actionBar;
    }
}
