package app.session;

import android.os.Looper;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;

public final class MainLooperHolder {
    public static final MainLooperHolder instance;
    public final ApiExceptionMapper exceptionMapper;

    static {
        // Created once when the class loads, so every user of instance shares this one exception mapper.
        instance = new MainLooperHolder(new ApiExceptionMapper(), Looper.getMainLooper());
    }

    public MainLooperHolder(ApiExceptionMapper exceptionMapper, Looper looper) {
        this.exceptionMapper = exceptionMapper;
    }
}
