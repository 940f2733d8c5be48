/*
 * Holds one static call into the TopOn SDK's ad settings.
 */
package org.cocos2dx.javascript.topon;

import com.anythink.core.api.ATSDK;

public class TopOnPrivacy {

    // 关闭个性化广告，须在 SDK 初始化之前调用
    public static void closePrivacy() {
        ATSDK.setPersonalizedAdStatus(false);
    }
}
