// Stand-in for the Mobile Ads SDK logger.
package i1;

import android.util.Log;

public class j_2 {
    public static void j(String message, Throwable t) {
        Log.e("Ads", message, t);
    }

    public static void d(String message) {
        Log.d("Ads", message);
    }
}
