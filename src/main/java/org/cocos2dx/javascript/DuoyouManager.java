/*
 * Keeps the device OAID in a static string that starts empty and is filled asynchronously by the
 * OAID service callback, so readers see an empty string until it answers.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import device.oaid.OaidService;

public class DuoyouManager {

    public static String oaidStr = "";

    // 向手机的 OAID 服务取一次
    public static void initOaid(Context context) {
        OaidService.getOaid(context, new OaidService.Callback() {
            @Override
            public void onOaid(String oaid) {
                oaidStr = oaid;
            }
        });
    }
}
