// Stand-in for the analytics ExceptionReporter: describes an uncaught exception with its parser,
// sends it to the tracker as an exception hit and hands on to the handler it wraps.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler wrapped;
    private StandardExceptionParser parser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler wrapped, Context context) {
        this.tracker = tracker;
        this.wrapped = wrapped;
        this.parser = new StandardExceptionParser(context, null);
    }

    public void setExceptionParser(StandardExceptionParser parser) {
        this.parser = parser;
    }

    public String describe(Thread thread, Throwable throwable) {
        return parser.getDescription(thread == null ? null : thread.getName(), throwable);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "exception");
        hit.put("&exd", describe(thread, throwable));
        hit.put("&exf", "1");
        tracker.send(hit);
        if (wrapped != null) {
            wrapped.uncaughtException(thread, throwable);
        }
    }
}
