// Stand-in for the Mobile Ads SDK's flag holders: both read false, so initialization runs on the calling thread.
package com.google.android.gms.internal.ads;

public class G8 {
    public static final G8 a = new G8();
    public static final G8 b = new G8();

    public Boolean p() {
        return Boolean.FALSE;
    }
}
