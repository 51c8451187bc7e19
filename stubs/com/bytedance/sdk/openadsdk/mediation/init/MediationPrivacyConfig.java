// Stand-in for the CSJ ad SDK's mediation privacy answers (see TTAdSdk): the app overrides them.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationPrivacyConfig {

    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }
}
