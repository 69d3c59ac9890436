// Stand-in for the Mobile Ads SDK's share action: holds the context a share chooser starts from.
package platform;

import android.content.Context;

public final class ShareAction {
    public Context context;
}
