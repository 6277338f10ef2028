package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/** Hands JavaScript from the Java side to the Cocos engine, which runs it on its GL thread. */
public class JavaScriptHelper {

    public static void onCocosCallAndroid(final String js) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
