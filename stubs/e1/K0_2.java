// Stand-in for the Mobile Ads SDK's settings manager (MobileAdsSettingManager) and its remote binder.
package e1;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.ib;
import com.google.android.gms.internal.ads.zm;

import java.util.ArrayList;

import listener.AdListener;

public class K0_2 {
    private static K0_2 instance;
    public final Object a = new Object();
    public final ArrayList<AdListener> b = new ArrayList<>();
    public boolean c;
    public boolean d;
    public final Object e = new Object();
    public K0_2 f;

    public static synchronized K0_2 e() {
        if (instance == null) {
            instance = new K0_2();
        }
        return instance;
    }

    /** The initialization status. */
    public Object d() {
        return "READY";
    }

    /** Connects to the (absent) remote settings service. */
    public void c(Context context) throws RemoteException {
        f = this;
    }

    public void m2(zm callback) throws RemoteException {
    }

    public void R(ib creator) throws RemoteException {
    }

    /** Initializes and notifies the queued listeners. */
    public void b() {
        ArrayList<AdListener> listeners;
        synchronized (a) {
            c = false;
            d = true;
            listeners = new ArrayList<>(b);
            b.clear();
        }
        for (AdListener l : listeners) {
            l.onInitializationComplete(d());
        }
    }
}
