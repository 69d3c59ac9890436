// Stand-in for a Mobile Ads SDK internal built at initialization: does nothing.
package e1;

import android.content.Context;

public class I0_2 {
    public I0_2(Context context) {
    }
}
