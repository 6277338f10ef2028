// Stand-in for the Cocos2d-x engine's Java helper (org.cocos2dx.lib.Cocos2dxHelper), which is not
// rebuilt here: there is no GL thread, so a call meant for it runs at once on the caller's thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable r) {
        r.run();
    }
}
