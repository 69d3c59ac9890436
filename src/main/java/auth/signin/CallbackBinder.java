package auth.signin;

import android.os.Binder;

/** The callback binder handed to the service broker. */
public class CallbackBinder extends Binder {
}
