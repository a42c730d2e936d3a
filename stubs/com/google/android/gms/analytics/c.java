// Stand-in for the shortened name of GoogleAnalytics (activity reports); reports nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class c {
    private static final c instance = new c();

    public static c a(Context context) {
        return instance;
    }

    public void a(Activity activity) {
    }

    public void b() {
    }
}
