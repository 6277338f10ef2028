// Stand-in for the Cocos2d-x engine's JS bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge),
// which is not rebuilt here: nothing is run; each string given to evalString is kept in order in
// `evaluated`, where a test can read it.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        evaluated.add(value);
        return 0;
    }
}
