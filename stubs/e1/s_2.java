// Stand-in for the Mobile Ads SDK's client singletons and flag reader: every flag reads false.
package e1;

public class s_2 {
    public static final s_2 d = new s_2();
    public final s_2 c = this;

    public Boolean a(Object flag) {
        return Boolean.FALSE;
    }
}
