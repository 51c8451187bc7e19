// Stand-in for the conversion SDK's settings (see BDConvert).
package com.bytedance.ads.convert.config;

public class BDConvertConfig {
    private boolean autoSendLaunchEvent;
    private boolean playSessionEnable;

    public void setAutoSendLaunchEvent(boolean enable) {
        this.autoSendLaunchEvent = enable;
    }

    public void setPlaySessionEnable(boolean enable) {
        this.playSessionEnable = enable;
    }
}
