// Stand-in for the CSJ ad SDK's mediation handle of a loaded ad (see TTAdSdk).
package com.bytedance.sdk.openadsdk.mediation;

public class MediationManager {
    private boolean destroyed;

    public boolean isReady() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
