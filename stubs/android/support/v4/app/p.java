// Stand-in for the support library's FragmentManager (shortened name p): wraps the activity's framework FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class p {
    private final FragmentManager fragmentManager;

    public p(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
