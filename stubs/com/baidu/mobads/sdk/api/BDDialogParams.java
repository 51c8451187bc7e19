// Stand-in for the second ad SDK's download dialog settings (see BDAdConfig).
package com.baidu.mobads.sdk.api;

public class BDDialogParams {

    public static class Builder {

        public Builder setDlDialogType(int type) {
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams();
        }
    }
}
