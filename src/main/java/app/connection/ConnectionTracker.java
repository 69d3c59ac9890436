/*
 * Lazily creates one shared tracker that binds and unbinds Android services, and refuses to bind
 * to an explicit component whose package is flagged as stopped. For connections that are not
 * GuardedServiceConnection, bind records the connection in a concurrent map before binding and
 * takes the entry out again if binding fails or throws. Unbind unbinds the stored entry when one
 * exists and then removes it. Guarded connections, and untracked ones on unbind, go straight to
 * the Context.
 */
package app.connection;

import auth.signin.GuardedServiceConnection;
import com.google.android.gms.common.internal.Preconditions;

import app.shared.ContextSingleton;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker {

    /**
     * Volatile so that a thread which skips the lock in getInstance sees a fully built instance.
     */
    public static volatile ConnectionTracker sInstance;

    public static final Object LOCK = new Object();
    /**
     * Raw map whose key and value are the same connection object, as stored by bind.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    public static ConnectionTracker getInstance() {
        if (sInstance == null) {
            // The second check under the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (LOCK) {

                if (sInstance == null) {
                    sInstance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker instance = sInstance;
        Preconditions.checkNotNull(instance);
        return instance;
    }

    public boolean bind(Context context, String action, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        ComponentName component;
        // Only explicit intents are checked; an intent with no component skips the stopped-package
        // test.
        if ((component = intent.getComponent()) != null) {
            String packageName = component.getPackageName();
            try {
                if ((ContextSingleton.getInstance(context).getApplicationInfo(
                    packageName, 0).flags
                & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // unknown package: go on and try to bind
            }
        }

        boolean bound;

        if (!(connection instanceof GuardedServiceConnection)) {
            ServiceConnection existing;
            // putIfAbsent returns the earlier value. The warning fires only when an equal but
            // distinct connection object is already tracked, and that earlier object stays in the
            // map.
            if ((existing = (ServiceConnection) connections.putIfAbsent(connection, connection)) != null && connection != existing) {
                Log.w("ConnectionTracker",
                    String.format(
                        "Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                        connection, action, intent.getAction()));
            }
            try {
                // The executor overload exists from API 29; a null executor falls back to the
                // older call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                    bound = context.bindService(intent, flags, executor, connection);
                } else {
                    bound = context.bindService(intent, connection, flags);
                }
            } catch (Throwable e) {
                // The two-argument remove drops the entry only while it still maps to this
                // connection, and then the failure is rethrown.
                connections.remove(connection, connection);
                throw e;
            }
            if (!bound) {
                connections.remove(connection, connection);
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                bound = context.bindService(intent, flags, executor, connection);
            } else {
                bound = context.bindService(intent, connection, flags);
            }
        }
        return bound;
    }

    public void unbind(Context context, ServiceConnection connection) {
        if (!(connection instanceof GuardedServiceConnection) && connections.containsKey(connection)) {
            try {
                // Unbinds the object stored at bind time, which may be an equal but distinct
                // connection.
                ServiceConnection trueConnection = (ServiceConnection) connections.get(connection);
                try {
                    context.unbindService(trueConnection);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                    // ignored
                    return;
                }
            } finally {
                // Runs even when unbinding throws and the catch returns early, so the entry never
                // outlives the attempt.
                connections.remove(connection);
            }
        } else {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                // ignored
            }
        }
    }
}
