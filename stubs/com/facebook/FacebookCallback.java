// Stand-in for Facebook's login callback; b() is the error callback.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void b();
}
