// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

/** Request extras and sizes: accepted and ignored. */
public class RequestParameters {

    RequestParameters() {
    }

    public static class Builder {
        public Builder() {
        }

        public Builder addExtra(String key, String value) {
            return this;
        }

        public Builder addCustExt(String key, String value) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
