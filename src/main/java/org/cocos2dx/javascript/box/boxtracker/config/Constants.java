package org.cocos2dx.javascript.box.boxtracker.config;

public class Constants {

    /** Where the current WeChat login or share was started from; set before WeChat is opened. */
    public static String mWXFrom = "";
}
