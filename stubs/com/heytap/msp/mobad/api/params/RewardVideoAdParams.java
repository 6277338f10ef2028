// Stand-in for the op ad SDK (com.heytap.msp.mobad.api): plain, no real ads; see README.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    final long fetchTimeout;

    RewardVideoAdParams(Builder builder) {
        this.fetchTimeout = builder.fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(this);
        }
    }
}
