// Stand-in for the smb ad SDK (com.sigmob.windad): plain, no real ads; see README.
package com.sigmob.windad;

public interface OnInitializationListener {
    void onInitializationSuccess();

    void onInitializationFail(String error);
}
