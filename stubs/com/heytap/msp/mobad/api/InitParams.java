// Stand-in for the op ad SDK (com.heytap.msp.mobad.api): plain, no real ads; see README.
package com.heytap.msp.mobad.api;

/**
 * Copies the builder's three settings into final fields at build time; later builder changes don't
 * reach built objects.
 */
public class InitParams {
    final boolean debug;
    final int advanceModel;
    final MobCustomController mobCustomController;

    InitParams(Builder builder) {
        this.debug = builder.debug;
        this.advanceModel = builder.advanceModel;
        this.mobCustomController = builder.mobCustomController;
    }

    public static class Builder {
        private boolean debug;
        private int advanceModel;
        private MobCustomController mobCustomController;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAdvanceModel(int advanceModel) {
            this.advanceModel = advanceModel;
            return this;
        }

        public Builder setMobCustomController(MobCustomController mobCustomController) {
            this.mobCustomController = mobCustomController;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
