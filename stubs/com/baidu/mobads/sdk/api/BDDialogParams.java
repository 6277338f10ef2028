// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

public class BDDialogParams {

    BDDialogParams() {
    }

    public static class Builder {
        public Builder() {
        }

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
