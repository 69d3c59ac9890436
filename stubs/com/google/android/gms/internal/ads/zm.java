// Stand-in for the Mobile Ads SDK's initialization callback binder.
package com.google.android.gms.internal.ads;

import e1.K0_2;

public class zm {
    public zm(int kind, K0_2 manager) {
    }
}
