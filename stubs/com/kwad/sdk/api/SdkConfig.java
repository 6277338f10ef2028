// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

public class SdkConfig {

    final KsInitCallback startCallback;

    SdkConfig(Builder builder) {
        startCallback = builder.startCallback;
    }

    public static class Builder {

        private KsInitCallback startCallback;

        /**
         * Dropped here, unlike the real SDK: appId and every setting but the start callback.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            startCallback = callback;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
