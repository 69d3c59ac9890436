// Stand-in for the Mobile Ads SDK's flag registry.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class f8 {
    public static final Object rb = "gads:init_on_bg_thread";

    public static void a(Context context) {
    }
}
