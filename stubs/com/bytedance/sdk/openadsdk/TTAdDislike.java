// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
