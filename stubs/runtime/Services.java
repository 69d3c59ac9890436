// Stand-in for the Mobile Ads SDK's holder of its internal singletons (only the unused share branch of
// recorder.ActionDialogClickListener reaches it).
package runtime;

import platform.PlatformUtils;

public final class Services {
    public static final Services INSTANCE = new Services();
    public final PlatformUtils platformUtils = new PlatformUtils();
}
