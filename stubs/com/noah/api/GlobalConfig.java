// Stand-in for the noah ad SDK (com.noah.api): plain, no real ads; see README.
package com.noah.api;

public class GlobalConfig {

    public static class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
