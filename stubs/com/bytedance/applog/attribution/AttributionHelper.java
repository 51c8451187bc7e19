// Stand-in for AppLog's ad conversion helper (see AppLog).
package com.bytedance.applog.attribution;

public final class AttributionHelper {
    public static final AttributionHelper INSTANCE = new AttributionHelper();
    private boolean initialized;

    private AttributionHelper() {
    }

    public void init() {
        initialized = true;
    }
}
