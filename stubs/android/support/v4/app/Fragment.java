// Stand-in for the support library's Fragment: a framework Fragment, so every screen shares the activity's one FragmentManager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
