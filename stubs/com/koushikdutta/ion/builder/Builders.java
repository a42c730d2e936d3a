// Stand-in for Ion's builder interfaces (com.koushikdutta.ion.builder.Builders); only IV.F is used.
package com.koushikdutta.ion.builder;

import android.widget.ImageView;

import com.koushikdutta.async.future.SimpleFuture;

public interface Builders {
    interface IV {
        /** Loads a picture (http URL, absolute path or file:// path) into an ImageView. */
        interface F {
            F placeholder(int resId);

            SimpleFuture<ImageView> load(String uri);
        }
    }
}
