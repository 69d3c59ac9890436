// Stand-in for the Mobile Ads SDK's background initialization runnable.
package e1;

public class J0_2 implements Runnable {
    public final K0_2 manager;

    public J0_2(K0_2 manager, int kind) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.b();
    }
}
