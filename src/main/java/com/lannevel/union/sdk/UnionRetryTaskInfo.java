package com.lannevel.union.sdk;

/**
 * One retry task of an ad network, as the app passes it for a status query.
 */
public class UnionRetryTaskInfo {
    private final String platform;

    public UnionRetryTaskInfo(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
