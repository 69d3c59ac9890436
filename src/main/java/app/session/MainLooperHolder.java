package app.session;

import android.os.Looper;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;

public final class MainLooperHolder {
    public static final MainLooperHolder instance;
    public final ApiExceptionMapper engine;

    static {
        // Created once when the class loads, so every user of instance shares this one engine.
        ApiExceptionMapper listener = new ApiExceptionMapper();
        Looper mainLooper = Looper.getMainLooper();
        instance = new MainLooperHolder(listener, mainLooper);
    }

    public MainLooperHolder(ApiExceptionMapper engine, Looper looper) {
        this.engine = engine;
    }
}
