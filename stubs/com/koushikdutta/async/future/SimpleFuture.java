// Stand-in for AndroidAsync's future (com.koushikdutta.async.future.SimpleFuture): blocking get(), callbacks on the main looper.
package com.koushikdutta.async.future;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class SimpleFuture<T> extends FutureTask<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Callbacks waiting for the result; null once the result is in. */
    private List<FutureCallback<? super T>> waiting = new ArrayList<>();

    public SimpleFuture(Callable<T> work) {
        super(work);
    }

    /** Calls back once on the main looper with (null, result) or (exception, null). */
    public SimpleFuture<T> setCallback(FutureCallback<? super T> callback) {
        synchronized (this) {
            if (waiting != null) {
                waiting.add(callback);
                return this;
            }
        }
        deliver(callback);
        return this;
    }

    @Override
    protected void done() {
        List<FutureCallback<? super T>> callbacks;
        synchronized (this) {
            callbacks = waiting;
            waiting = null;
        }
        for (FutureCallback<? super T> callback : callbacks) {
            deliver(callback);
        }
    }

    private void deliver(final FutureCallback<? super T> callback) {
        MAIN.post(() -> {
            T result = null;
            Exception error = null;
            try {
                result = get();
            } catch (ExecutionException e) {
                error = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            } catch (Exception e) {
                error = e;
            }
            callback.onCompleted(error, result);
        });
    }
}
