// Stand-in for the top snackbar library's shortened R (com.androidadvance.topsnackbar.b = R).
package com.androidadvance.topsnackbar;

public final class b {
    private b() {
    }

    public static final class c {
        public static final int snackbar_text = R.id.snackbar_text;

        private c() {
        }
    }
}
