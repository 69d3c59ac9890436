/*
 * Packs one deferred action into a Runnable so it can be posted and run later: kind picks the
 * action when run executes, and owner, value and code carry its target, argument and number. Each
 * branch casts owner and value to the types its action needs, so a caller must pair kind with
 * matching objects or run fails with a ClassCastException. The actions are handling an intent,
 * posting a notification, setting a bottom-sheet state, delivering an activity result or an
 * intent-sender failure, applying a typeface, and forwarding an event to a callback.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.work.impl.foreground.SystemForegroundService;

import callbacks.CallbackHolder;
import callbacks.EventCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run; values 0 to 5 have their own case, and every other value,
     * negative ones included, falls to the event-callback branch.
     */
    public final int kind;
    public final Object owner;
    public final Object value;
    public final int code;

    /**
     * Takes owner before code and value; the other generic constructor takes value first, so
     * swapping the calls silently stores each object in the other field.
     */
    public TaskRunner(Object owner, int code, Object value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.code = code;
        this.value = value;
    }

    /**
     * Stores its first argument in value and its second in owner; the fields end up as with the
     * other constructor, and only the parameter order differs.
     */
    public TaskRunner( Object result, Object owner,  int code, int kind) {
        this.kind = kind;
        this.value = result;
        this.owner = owner;
        this.code = code;
    }

    /**
     * Always kind 2, so run sets the behavior's state to code; the view is kept in value but not read.
     */
    public TaskRunner(BottomSheetBehavior behavior, View view, int code)
    {
        super();
        this.kind = 2;
        this.owner = behavior;
        this.value = view;
        this.code = code;
    }

    public final void run() {
        Object item;
        int number;
        switch (this.kind)
        {
            case 0:
            {
                Intent intent;
                item = (IntentHandler)this.value;
				number = this.code;
				intent = (Intent)this.owner;
                ((IntentHandler) item).handle(number, intent);
                break;
            }
            case 1:
            {
                SystemForegroundService service;
                number = this.code;
                item = ((Notification)this.value);
				service = (SystemForegroundService)this.owner;
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(number, (Notification) item);
                break;
            }
            case 2:
            {
                BottomSheetBehavior behavior;
				number = this.code;
				behavior = (BottomSheetBehavior)this.owner;
                behavior.setState(number);
                break;
            }
            case 3:
            {
                Object result;
				number = this.code;
				result = ((ActivityResultContract.SynchronousResult)this.value).getValue();
                ActivityResultRegistry registry = (ActivityResultRegistry)this.owner;
                // A request code with no key registered is ignored; a registered one is delivered to its
                // callback, or kept as a pending result while none is set, on every call, repeats included.
                registry.dispatchResult(number, result);
                break;
            }
            case 4:
            {
                Intent intent;
                number = this.code;
				ActivityResultRegistry registry = (ActivityResultRegistry)this.owner;
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException)this.value;
                // Wraps the exception in an intent with the intent-sender action and reports it
                // through the registry with result code Activity.RESULT_CANCELED.
                intent = ((new Intent()).setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")).putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception);
                registry.dispatchResult(number, Activity.RESULT_CANCELED, intent);
                break;
            }
            case 5:
            {
                TextView textView = (TextView)this.value;
				Typeface typeface = (Typeface)this.owner;
				number = this.code;
                // code is passed as the style, such as Typeface.BOLD, applied on top of the given
                // typeface.
                textView.setTypeface(typeface, number);
                break;
            }
            default:
            {
                Bundle extras;
                int eventCode;
                EventCallback callback;
                extras = (Bundle)this.value;
				eventCode = this.code;
				// The callback field is read when run executes, not at construction, so the
				// holder's current callback receives the event.
				callback = ((CallbackHolder)this.owner).callback;
                callback.onEvent(eventCode, extras);
            }
        }
    }
}
