// Stand-in for the support library's AppCompatActivity: a FragmentActivity whose delegate hands out the action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private AppCompatDelegate delegate;

    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new AppCompatDelegate(this);
        }
        return delegate;
    }

    // The theme must have no window action bar: the toolbar becomes the framework action bar.
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
