// Stand-in for the support library's ResourcesCompat (shortened name a.c): the colour of a resource id.
package android.support.v4.content.a;

import android.content.res.Resources;

public class c {
    public static int a(Resources resources, int id) {
        return resources.getColor(id);
    }
}
