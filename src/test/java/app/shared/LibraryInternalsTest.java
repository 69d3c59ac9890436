/*
 * Exercises internal sign-in, connection and callback classes under Robolectric. Parcelable types
 * are written to a Parcel and read back through their CREATOR. ConnectionTracker binds and unbinds
 * against the test application, and ResolvingCall and UnregisterTask complete TaskCompleter tasks,
 * mapping failures to API exceptions. TaskRunner dispatches several kinds of deferred work, and
 * GmsServiceProxy sends a broker transaction. The tests share no state, and results are checked
 * through public fields and platform shadows.
 */
package app.shared;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;
import org.robolectric.RuntimeEnvironment;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.connection.ConnectionTracker;
import app.dispatch.IntentHandler;
import app.dispatch.TaskRunner;
import app.model.ParcelableTitle;
import com.google.android.gms.common.api.ApiException;
import app.session.MainLooperHolder;
import com.google.android.gms.common.api.ResolvableApiException;
import auth.signin.AccountAccessRequest;
import auth.signin.CallbackBinder;
import auth.signin.ClientHandle;
import auth.signin.GmsServiceProxy;
import auth.signin.PendingRequest;
import auth.signin.ServiceRequest;
import auth.signin.SignInRequest;
import callbacks.CallbackHolder;
import callbacks.ResultCache;
import com.google.android.gms.common.ConnectionResult;
import data.RegistrationMethod;
import remote.calls.ApiClient;
import com.google.android.gms.common.api.internal.RemoteCall;
import remote.calls.ResolvingCall;
import remote.calls.UnregisterTask;
import tasks.TaskCompleter;

@RunWith(RobolectricTestRunner.class)
public class LibraryInternalsTest {

    /**
     * writeToParcel leaves the position at the end, so it is reset to 0 for the reader. The caller
     * gets the Parcel, and nothing here recycles it.
     */
    private static Parcel written(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void safeParcelsRoundTripThroughTheirCreators() {
        Parcel parcel = written(new SignInRequest(1, new Account("a@b.c", "com.google"), 7, GoogleSignInAccount.fromAccount(new Account("a@b.c", "com.google"))));
        // The header is two ints: first the fixed value shown, then the length of what follows,
        // which is the total size less the 8 bytes of those two ints.
        assertEquals(0xFFFF0000 | 20293, parcel.readInt());
        assertEquals(parcel.dataSize() - 8, parcel.readInt());
        // Rewound again so that CREATOR reads the header itself.
        parcel.setDataPosition(0);
        SignInRequest request = SignInRequest.CREATOR.createFromParcel(parcel);
        assertEquals(1, request.version);
        assertEquals("a@b.c", request.account.name);
        assertEquals(7, request.sessionType);
        assertEquals("a@b.c", request.signInAccount.getEmail());

        // Only the two fields of ParcelableTitle must survive the round trip.
        ParcelableTitle title = ParcelableTitle.CREATOR.createFromParcel(written(new ParcelableTitle("name", 13)));
        assertEquals("name", title.title);
        assertEquals(13, title.count);

        Binder binder = new Binder();
        ConnectionResult status = new ConnectionResult(4, null, "sign in");
        AccountAccessRequest access = new AccountAccessRequest(2, binder, status, true, false);
        AccountAccessRequest read = AccountAccessRequest.CREATOR.createFromParcel(written(access));
        assertEquals(2, read.version);
        assertTrue(read.resolved);
        assertFalse(read.granted);
        // The copy read from the Parcel must equal the original, which needs the same Binder
        // object back from the Parcel.
        assertTrue(access.equals(read));
        // equals compares the status and the accessor only
        assertTrue(access.equals(new AccountAccessRequest(9, binder, status, false, true)));
        assertFalse(access.equals(new AccountAccessRequest(2, binder, new ConnectionResult(0, null, null), true, false)));
        assertFalse(access.equals(new AccountAccessRequest(2, new Binder(), status, true, false)));
    }

    @Test
    public void connectionTrackerKeepsBoundConnectionsAndSkipsStoppedPackages() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {}
            public void onServiceDisconnected(ComponentName name) {}
        };
        Intent intent = new Intent().setComponent(new ComponentName(app, "x.Service"));
        ConnectionTracker tracker = ConnectionTracker.getInstance();
        // Binding to a component of this app succeeds, and the connection is kept in connections
        // until unbind removes it. unbind also passes the connection to the platform, as the
        // shadow's unbound list shows.
        assertTrue(tracker.bind(app, "test", intent, connection, Context.BIND_AUTO_CREATE, null));
        assertTrue(tracker.connections.containsKey(connection));
        tracker.unbind(app, connection);
        assertFalse(tracker.connections.containsKey(connection));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));

        // A package whose application info carries FLAG_STOPPED: the tracker must refuse to bind
        // to it, return false and record nothing.
        PackageInfo stopped = new PackageInfo();
        stopped.packageName = "stopped.app";
        stopped.applicationInfo = new ApplicationInfo();
        stopped.applicationInfo.packageName = "stopped.app";
        stopped.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(app.getPackageManager()).installPackage(stopped);
        assertFalse(tracker.bind(app, "test", new Intent().setComponent(new ComponentName("stopped.app", "S")), connection, 0, null));
        assertFalse(tracker.connections.containsKey(connection));
    }

    @Test
    public void apiCallsCompleteTheirTasksAndMapFailures() throws Exception {
        ApiClient client = new ApiClient(null);
        // This call throws RemoteException every time it runs.
        RemoteCall failing = (host, completer) -> { throw new RemoteException("gone"); };
        TaskCompleter completer = new TaskCompleter();
        // The outer RegistrationMethod carries no call, so the error asserted after run comes from
        // the nested one.
        ResolvingCall call = new ResolvingCall(1, new RegistrationMethod(false, null, new RegistrationMethod(false, failing, null)),
                completer, MainLooperHolder.instance.exceptionMapper);
        ResultCache results = new ResultCache(null, 0, null);
        // notifyResult enters the completer in the cache with true, and the entry must stay until
        // the task completes.
        call.notifyResult(results, true);
        assertEquals(Boolean.TRUE, ((Map) results.results).get(completer));
        call.run(client);
        // The RemoteException must reach the task as a plain ApiException, not a resolvable one,
        // with the status code asserted below.
        assertTrue(completer.task.exception instanceof ApiException);
        assertFalse(completer.task.exception instanceof ResolvableApiException);
        assertEquals(19, ((ApiException) completer.task.exception).getStatusCode());
        assertFalse("the entry goes once the task completes", ((Map) results.results).containsKey(completer));

        // A Status carrying a PendingIntent resolution must instead fail the task with a
        // ResolvableApiException.
        TaskCompleter resolvable = new TaskCompleter();
        // FLAG_IMMUTABLE is given because newer Android versions require a mutability flag on
        // every PendingIntent.
        PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        new ResolvingCall(1, new RegistrationMethod(false, null, null), resolvable, MainLooperHolder.instance.exceptionMapper)
                .setStatusFailure(new Status(6, "resolve", resolution));
        assertTrue(resolvable.task.exception instanceof ResolvableApiException);
        try {
            // A RegistrationMethod whose first flag is true must be rejected at construction with
            // IllegalArgumentException, and fail() turns reaching the next line into a test
            // failure.
            new ResolvingCall(2, new RegistrationMethod(true, null, null), new TaskCompleter(), MainLooperHolder.instance.exceptionMapper);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        TaskCompleter unregistered = new TaskCompleter();
        // With nothing registered, the task completes normally with false, not with an error.
        new UnregisterTask(unregistered).run(client);
        assertTrue(unregistered.task.complete);
        assertEquals(Boolean.FALSE, unregistered.task.result);
        // A String registered under a null key: unregistering must fail the task with
        // ClassCastException and still remove the entry.
        client.registrations.put(null, "listener");
        TaskCompleter refused = new TaskCompleter();
        new UnregisterTask(refused).run(client);
        assertTrue(refused.task.exception instanceof ClassCastException);
        assertFalse(client.registrations.containsKey(null));
    }

    @Test
    public void taskRunnerRunsEachKind() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> seen = new ArrayList<>();
        // Each block checks one kind of TaskRunner work, chosen by its constructor arguments. Here
        // the handler gets the id and the intent, so it records 5 followed by the action "a".
        new TaskRunner(new Intent("a"), 5, (IntentHandler) (id, intent) -> seen.add(id + intent.getAction()), 0).run();
        assertEquals("5a", seen.get(0));

        SystemForegroundService service = Robolectric.buildService(SystemForegroundService.class).get();
        Notification notification = new Notification();
        // The notification posted with id 3 through the foreground service must be the same object
        // the NotificationManager shadow holds under 3.
        new TaskRunner(service, 3, notification, 1).run();
        assertSame(notification, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3));

        BottomSheetBehavior behavior = new BottomSheetBehavior();
        new TaskRunner(behavior, new TextView(context), BottomSheetBehavior.STATE_EXPANDED).run();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());

        List<Integer> codes = new ArrayList<>();
        // This registry's onLaunch only records the request codes it is given, so the runner can
        // later deliver results under those codes.
        ActivityResultRegistry registry = new ActivityResultRegistry() {
            @Override
            public <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
                codes.add(requestCode);
            }
        };
        // GetContent gets the first request code; the runner delivers a synchronous Uri under it,
        // and that Uri reaches the callback as the second entry.
        registry.register("text", new ActivityResultContracts.GetContent(), seen::add).launch("image/*");
        new TaskRunner(registry, codes.get(0), new ActivityResultContract.SynchronousResult<>(android.net.Uri.parse("content://done")), 3).run();
        assertEquals("content://done", seen.get(1).toString());
        registry.register("sender", new ActivityResultContracts.StartActivityForResult(), seen::add).launch(new Intent());
        // For StartActivityForResult, a SendIntentException delivered under the second code must
        // arrive as a RESULT_CANCELED ActivityResult.
        new TaskRunner(registry, codes.get(1), new android.content.IntentSender.SendIntentException("no"), 4).run();
        assertEquals(Activity.RESULT_CANCELED, ((ActivityResult) seen.get(2)).getResultCode());

        TextView text = new TextView(context);
        new TaskRunner(Typeface.MONOSPACE, Typeface.BOLD, text, 5).run();
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());

        Bundle extras = new Bundle();
        // The holder's callback must receive the very Bundle given to the runner, not a copy.
        new TaskRunner(new CallbackHolder((code, bundle) -> seen.add(bundle)), 2, extras, 6).run();
        assertSame(extras, seen.get(3));
    }

    @Test
    public void serviceProxyTransactsAndPendingRequestsCancel() {
        List<Object> received = new ArrayList<>();
        // This Binder acts as the broker: it checks the interface token, records the code, the
        // strong binder and the first int in the order they arrive, and replies with no exception.
        Binder broker = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
                received.add(code);
                received.add(data.readStrongBinder());
                received.add(data.readInt());
                reply.writeNoException();
                return true;
            }
        };
        CallbackBinder callback = new CallbackBinder();
        // The test expects transaction code 46, the callback itself as the binder, and 1, the
        // first ServiceRequest argument, as the int.
        new GmsServiceProxy(broker).getService(callback, new ServiceRequest(1, 2, "pkg"));
        assertEquals(46, received.get(0));
        assertSame(callback, received.get(1));
        assertEquals(1, received.get(2));

        ClientHandle client = new ClientHandle();
        // A request that is always ready and ignores results, added to its client's pending list
        // by hand.
        PendingRequest request = new PendingRequest(client, 1, null) {
            public void deliverResult(ConnectionResult result) {}
            public boolean isReady() { return true; }
        };
        client.pendingRequests.add(request);
        // cancel must clear pending and remove the request from its client's list.
        request.cancel();
        assertNull(request.pending);
        assertTrue(client.pendingRequests.isEmpty());
    }
}
