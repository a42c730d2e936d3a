// Stand-in for AndroidAsync's FutureCallback (com.koushikdutta.async.future.FutureCallback).
package com.koushikdutta.async.future;

import com.koushikdutta.async.b.f;

/** The real name of {@link f}: a FutureCallback is accepted wherever an f is. */
public interface FutureCallback<T> extends f<T> {
    void onCompleted(Exception e, T result);

    @Override
    default void a(Exception e, T result) {
        onCompleted(e, result);
    }
}
