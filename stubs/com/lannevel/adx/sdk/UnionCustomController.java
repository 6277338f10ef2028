// Replacement for the ADX SDK's init callback (com.lannevel.adx.sdk.UnionCustomController); see README.
package com.lannevel.adx.sdk;

public interface UnionCustomController {
    /** A network (e.g. "tt") finished its init. */
    void onInitEnd(String adn);
}
