// Stand-in for the shortened name of GoogleApiAvailability: Play services count as present.
package com.google.android.gms.common;

import android.content.Context;

public class c {
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public int a(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
