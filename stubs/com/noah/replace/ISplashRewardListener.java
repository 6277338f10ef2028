// Stand-in for the noah ad SDK (com.noah): plain, no real ads; see README.
package com.noah.replace;

public interface ISplashRewardListener {
}
