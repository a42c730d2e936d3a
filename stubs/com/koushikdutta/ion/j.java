// Stand-in for Ion under its shortened name (com.koushikdutta.ion.j); the work is done in Ion.
package com.koushikdutta.ion;

import android.content.Context;
import android.widget.ImageView;

public final class j {
    private j() {
    }

    public static Ion a(Context context) {
        return Ion.with(context);
    }

    public static com.koushikdutta.ion.builder.a.b.a_2 a(ImageView view) {
        return new Ion.ImageLoad(view);
    }
}
