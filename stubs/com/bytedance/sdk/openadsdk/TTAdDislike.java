// Stand-in for the TT ad SDK's TTAdDislike: holds the callback an ad calls when its user closes it.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
