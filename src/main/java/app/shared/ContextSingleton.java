/*
 * Lazily builds one shared ContextHelper on the first request and returns that same instance to
 * every later caller; the check and the creation sit inside a lock on INSTANCE.
 */
package app.shared;

import android.content.Context;

import core.ContextHelper;

public final class ContextSingleton {

    public ContextHelper helper;

    public static final ContextSingleton INSTANCE = new ContextSingleton();

    public ContextSingleton() {
        helper = null;
    }

    public static ContextHelper getInstance(Context context) {
        ContextHelper result;
        synchronized (INSTANCE) {
            if (INSTANCE.helper == null) {
                // The application context is preferred so the helper does not keep the caller's
                // activity; when it is null, the passed context is used.
                Context appContext = (context.getApplicationContext() != null) ?
                        context.getApplicationContext() : context;
                INSTANCE.helper = new ContextHelper(appContext, false);
            }
            result = INSTANCE.helper;
        }
        return result;
    }
}
