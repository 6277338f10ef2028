// Replacement for the ADX SDK's layout flags (com.lannevel.adx.sdk.base.AdConstant), set by the host; see README.
package com.lannevel.adx.sdk.base;

public class AdConstant {
    /** Express ads take the full width of their container. */
    public static boolean isAdFullWidth = false;
    /** Express ads wrap their height. */
    public static boolean isAdAutoHeight = false;
}
