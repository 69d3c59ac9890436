package app.session;

import android.os.Looper;
import text.EditTextListener;

public final class MainLooperHolder {
    public static final MainLooperHolder instance;
    public final EditTextListener engine;

    static {
        // Created once when the class loads, so every user of instance shares this one engine.
        EditTextListener listener = new EditTextListener();
        Looper mainLooper = Looper.getMainLooper();
        instance = new MainLooperHolder(listener, mainLooper);
    }

    public MainLooperHolder(EditTextListener engine, Looper looper) {
        this.engine = engine;
    }
}
