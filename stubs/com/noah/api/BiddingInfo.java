// Stand-in for the noah ad SDK (com.noah.api): plain, no real ads; see README.
package com.noah.api;

public class BiddingInfo {
    /** The values the project set, kept for a test to read. */
    public final String adnName;
    public final int price;
    public final String bidType;
    public final String result;

    BiddingInfo(Builder b) {
        adnName = b.adnName;
        price = b.price;
        bidType = b.bidType;
        result = b.result;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String adnName;
        private int price;
        private String bidType;
        private String result;

        public Builder setAdnName(String adnName) {
            this.adnName = adnName;
            return this;
        }

        public Builder setPrice(int price) {
            this.price = price;
            return this;
        }

        public Builder setBidType(String bidType) {
            this.bidType = bidType;
            return this;
        }

        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        public BiddingInfo build() {
            return new BiddingInfo(this);
        }
    }
}
