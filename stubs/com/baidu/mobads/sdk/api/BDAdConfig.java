// Stand-in for the second ad SDK's (Baidu Mobads) init, which no registry serves: init succeeds.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    private final BDAdInitListener listener;

    BDAdConfig(BDAdInitListener listener) {
        this.listener = listener;
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    public void init() {
        if (listener != null) {
            listener.success();
        }
    }

    public static class Builder {
        private BDAdInitListener listener;

        /**
         * Every setter but setBDAdInitListener ignores its argument; the real builder keeps the
         * app id, name and dialog settings.
         */
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setWXAppid(String appId) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(listener);
        }
    }
}
