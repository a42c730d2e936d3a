/*
 * Builds the short exception description sent to Google Analytics: the simple class name of the
 * cause returned by getCause, then the chosen stack frame and the thread name when each is
 * present. The public two-argument method finds the cause and its best stack frame, then delegates
 * to the three-argument builder.
 */
package com.fenvidex.colouring;

import android.content.Context;

import com.google.android.gms.analytics.StandardExceptionParser;

import java.util.Collection;

final class AnalyticsExceptionFormatter extends StandardExceptionParser {
    public AnalyticsExceptionFormatter(Context context,
                                       Collection<String> additionalPackages) {

        super(context, additionalPackages);
    }

    @Override
    public final String getDescription(String threadName, Throwable e) {
        return getDescription(getCause(e), getBestStackTraceElement(getCause(e)), threadName);
    }

    @Override
    protected final String getDescription(Throwable e, StackTraceElement stackElement,
                                 String threadName) {
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append(e.getClass().getSimpleName());

        if (stackElement != null) {
            contentBuilder.append(String.format(" (@%s:%s:%s)",
                    stackElement.getClassName(),
                    stackElement.getMethodName(),
                    stackElement.getLineNumber()));
        }

        if (threadName != null) {
            contentBuilder.append(String.format(" {%s}", threadName));
        }

        return contentBuilder.toString();
    }
}
