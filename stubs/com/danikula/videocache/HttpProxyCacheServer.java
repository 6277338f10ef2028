// Stand-in for AndroidVideoCache (com.danikula.videocache, not served here): no local server and
// no cache; getProxyUrl gives back the URL itself, which plays the same media. The builder's limits
// have nothing to cap and are not kept.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public void shutdown() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
