/*
 * Shared mutable static settings: server URLs derived from serverUrl, and the SDK ids and ad slot
 * ids passed to the SDKs.
 */
package org.cocos2dx.javascript;

public class Constants {

    // 应用服务器地址：指向本机，由 stubs 中的审核开关服务应答
    public static String serverUrl = "http://127.0.0.1:8765";

    /**
     * Concatenated once when the class loads, so changing serverUrl afterwards leaves these
     * unchanged; tests replace shenheUrl directly.
     */
    public static String shenheUrl = serverUrl + "/api/audit_switch";
    public static String userXieyiUrl = serverUrl + "/user_agreement.html";
    public static String yinsiUrl = serverUrl + "/privacy.html";

    public static String umengAppKey = "umeng_app_key";
    public static String toponAppId = "topon_app_id";
    public static String toponAppKey = "topon_app_key";
    public static String toponOpenScreenId = "topon_open_screen_id";
    // 审核模式下 vivo 渠道换成审核用的激励视频位
    public static String toponRewardedScreenId = "topon_rewarded_id";
    public static String auditToponRewardedScreenId = "topon_audit_rewarded_id";
}
