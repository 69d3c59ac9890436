package callbacks;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(int eventCode, Bundle extras);
}
