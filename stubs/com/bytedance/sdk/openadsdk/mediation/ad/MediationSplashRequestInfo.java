// Stand-in for the CSJ ad SDK's fallback splash source (see TTAdSdk); the app subclasses it.
package com.bytedance.sdk.openadsdk.mediation.ad;

public abstract class MediationSplashRequestInfo {

    public MediationSplashRequestInfo(String adnName, String adnSlotId, String appId, String appKey) {
    }
}
