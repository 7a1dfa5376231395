// Stand-in for Google Play services Analytics' StandardExceptionParser (not served here): only the members this app calls.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StandardExceptionParser {
    private final List<String> packages = new ArrayList<>();

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        packages.add(context.getPackageName());
        if (additionalPackages != null) {
            packages.addAll(additionalPackages);
        }
    }

    /**
     * "Exception (@Class:method:line) {thread}" for the root cause, at its first frame in the
     * app's packages (else its top frame).
     */
    public String getDescription(String threadName, Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        StackTraceElement[] trace = t.getStackTrace();
        if (trace.length == 0) {
            return t.getClass().getSimpleName() + " {" + threadName + "}";
        }
        StackTraceElement where = trace[0];
        search:
        for (StackTraceElement element : trace) {
            for (String pkg : packages) {
                if (element.getClassName().startsWith(pkg + ".")) {
                    where = element;
                    break search;
                }
            }
        }
        String className = where.getClassName();
        return t.getClass().getSimpleName() + " (@" + className.substring(className.lastIndexOf('.') + 1)
                + ":" + where.getMethodName() + ":" + where.getLineNumber() + ") {" + threadName + "}";
    }
}
