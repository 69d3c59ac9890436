// Stand-in for the Mobile Ads SDK's internal Android utilities: starts an activity from a context.
package platform;

import android.content.Context;
import android.content.Intent;

public final class PlatformUtils {
    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
