// Stand-in for AndroidAsync's FutureCallback under its shortened name (com.koushikdutta.async.b.f).
package com.koushikdutta.async.b;

public interface f<T> {
    void a(Exception e, T result);
}
