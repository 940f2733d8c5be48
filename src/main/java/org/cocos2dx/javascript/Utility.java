/*
 * Static helpers that return device and app details, persist settings, show toasts and dialogs,
 * and run script through Cocos2dxJavascriptJavaBridge. They share one context captured from
 * Cocos2dxActivity when the class is first loaded, and most UI work is posted to
 * AppActivity.appActivity's UI thread. Global.isShow, set by SplashActivity.initSDK, is 0 when the
 * server switch is off; then getLocationInfo and getMac return empty strings and getIsAudit
 * returns true.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class Utility {

    /**
     * Captured once at class initialisation and kept for the process, so Cocos2dxActivity must
     * already have a context the first time any Utility member is used.
     */
    private static Context context = Cocos2dxActivity.getContext();

    public static final String TAG = "==JS==CALL==JAVA";

    /**
     * 拷到剪贴板
     */
    public static void copyToClipboard(String text) {
        Log.i(TAG, "copyToClipboard");

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is the clip's description shown by the system, not part of the copied text.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * MD5加密
     */
    public static String getMD5Code(String str) {
        Log.i(TAG, "getMD5Code");

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
            // input hashes as UTF-8.
            byte[] digest = md.digest(str.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two lowercase hex digits, negative bytes included (-1
                // gives "ff", 10 gives "0a"), so the 16-byte digest yields 32 characters.
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found", e);
        }
    }

    public static String getIMEI() {
        Log.i(TAG, "getIMEI");
        return Util.getIMEI(context);
    }

    public static String getLocationInfo() {
        Log.i(TAG, "getLocationInfo");

        // Returns an empty string rather than an empty JSON object, so callers must handle both
        // shapes.
        if (Global.isShow==0){
            return "";
        }
        Map<String, String> map = new HashMap<>();
        String result;
        map.put("province", GaodeManager.province);
        map.put("city", GaodeManager.city);
        map.put("district", GaodeManager.district);
        JSONObject obj = new JSONObject(map);
        result = obj.toString();
        Log.d("==getLocationInfo", result);

        return result;
    }

    public static void showHaoPingDialog() {
        Log.i(TAG, "showHaoPingDialog");

        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Util.showAppStoreEvaluateDialog(context);
            }
        });
    }

    public static void setOpenAdState(boolean state) {
        Log.i(TAG, "setOpenAdState");

        // Read by SplashActivity.initSDK on the next launch to decide whether the open-screen ad
        // is shown.
        Util.saveLocalDataB(context, "OPENSCREENAD", state);
    }

    /**
     * 震动
     *
     * @param level 强度
     */
    public static void vibratePhone(int time, int level) {
        AppActivity activity = AppActivity.appActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(time, level));
                    } else {
                        vibrator.vibrate(time);
                    }
                }
            }
        });
    }

    public static String getChannel() {
        Log.i(TAG, "getChannel");
        Log.i("==getChannel=",ChannelSDK.channel);

        return ChannelSDK.channel;
    }

    public static void getAuthorization(String token) {
        Log.i(TAG, "getAuthorization");

        Log.i("===getToken=", "received");
        // Stored under the key shown, using AppActivity.appActivity rather than the shared
        // context.
        Util.saveLocalDataS(AppActivity.appActivity, "wechat_token", token);
    }

    public static String[] getXianWanDeviceIdAndOAID() {
        Log.i(TAG, "getXianWanDeviceIdAndOAID");

        //添加OAID空字符串

        String[] result = {"", ""};
        // From API 29 both slots stay empty; below it slot 0 holds the value from Util.getIMEI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            result[0] = Util.getIMEI(context);
            result[1] = "";
        }
        return result;
    }

    public static String getDeviceBrand() {
        Log.i(TAG, "getDeviceBrand");

        return Build.BRAND;
    }

    /**
     * Acts only for the two listed channels, which checkPermission in SplashActivity skips; any
     * request is made from AppActivity, so its result goes to that activity.
     */
    public static void initGaoDeSDK() {
        Log.i(TAG, "initGaoDeSDK");

        boolean allGranted = checkPermissionAllGranted(SplashActivity.NEED_PERMISSIONS);
        Log.i("===why=", "checkPermission3" + allGranted);

        if (ChannelSDK.channel.equals("oppo") || ChannelSDK.channel.equals("vivo")) {

            //申请权限
            if (!allGranted) {
                // 申请所需权限，
                ActivityCompat.requestPermissions(AppActivity.appActivity, SplashActivity.NEED_PERMISSIONS, SplashActivity.PERMISSION_REQUEST_CODE);

            } else {
                //已授权则初始化高德SDK
                GaodeManager.getInstance().init(AppActivity.appActivity);
            }


        }


    }

    /**
     * Same first-failure test as in SplashActivity, but checked against AppActivity.appActivity.
     */
    static boolean checkPermissionAllGranted(String[] permissions) {
        Log.i(TAG, "checkPermissionAllGranted");

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(AppActivity.appActivity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }


    // java 调用 Js 的方法

    public static void callJavaScript(String script) {
        // The cast assumes the current Cocos2dx context is an AppActivity; the script is run on
        // the GL thread because evalString is posted there instead of running on the caller's
        // thread.
        AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("======callJavaScript=", script + "");
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });

    }

    public static void csj_setUserId(String uid) {

    }

    public static void csj_register() {
        //不做处理
    }

    public static void csj_purchase() {
        //不做处理
    }

    public static String getPackageName() {
        Log.i(TAG, "getPackageName");
        return context.getPackageName();
    }

    public static String getClipboardContent() {
        Log.i(TAG, "getClipboardContent");
        String msg = Util.getClipboardContent(context);
        Log.i("==Clipboard", "==" + msg);
        return msg;
    }

    public static String getPhoneModel() {
        Log.i(TAG, "getPhoneModel");

        return Build.MODEL;
    }


    public static String getSystemVersion() {
        Log.i(TAG, "getSystemVersion");

        return Build.VERSION.RELEASE;
    }

    public static String getVersionName() {
        Log.i(TAG, "getVersionName");

        return Util.getVersionName(context);
    }

    /**
     * True only when the server switch is 0; unlike SplashActivity.isAudit it ignores the
     * OPENTIMES count.
     */
    public static boolean getIsAudit() {
        Log.i(TAG, "getIsAudit");

        if (Global.isShow == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getMac() {
        Log.i(TAG, "getMac");

        if (Global.isShow == 0) {
            return "";
        }

        return Util.getWLANMACAddress(context);
    }

    public static String getAndroidId() {
        Log.i(TAG, "getAndroidId");

        return Util.getAndroidID(context);
    }

    public static void openKefu(String title, String url, String openParams) {
        Log.i(TAG, "openKefu");

        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The target activity gets its arguments from these static fields, which must be
                // set before it starts.
                TuXiaoChaoFeedbackActivity.url = url;
                TuXiaoChaoFeedbackActivity.title = title;
                TuXiaoChaoFeedbackActivity.openParams = openParams;
                context.startActivity(new Intent(context, TuXiaoChaoFeedbackActivity.class));
            }
        });
    }

    public static String getOAID() {
        Log.i(TAG, "getOAID");

        return DuoyouManager.oaidStr;
    }

    public static String getPlatform() {
        Log.i(TAG, "getPlatform");
        Log.i("==getPlatform=","platCH1");
        return "platCH1";
    }

    public static void sendEventInfo(String eventKey, String eventInfo) {
        Log.i(TAG, "sendEventInfo");

        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UMengTongji.getInstance().sendEventObject(eventKey, eventInfo);
            }
        });
    }

    public static void setLoginfo(String parameter) {
        Log.i(TAG, "setLoginfo");

    }

    public static void hideSplash() {
        Log.i(TAG, "hideSplash");

        AppActivity activity = AppActivity.appActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideSplash();
                }
            });
        }
    }

    public static void showToast(String msg) {
        Log.i(TAG, "showToast");

        // Uses the application context and a short duration; showNativeToast differs only in using
        // the long one.
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.myApp, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 显示信息
     */
    public static void showNativeToast(String msg) {
        Log.i(TAG, "showNativeToast");

        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.myApp, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showUpdateDialog(final String versionName, final String downloadUrl, final String resInfo) {
        Log.i(TAG, "showUpdateDialog");

        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.showUpdateDialog(context, versionName, downloadUrl, resInfo);
            }
        });
    }

    /**
     * Unlike the other UI helpers it is not posted to the UI thread, so it runs on the caller's
     * thread.
     */
    public static void showKeepAliveNotify(String iconUrl, String btnTitle, String androidData) {
        Util.showChangZhuNotify(context, iconUrl, btnTitle, androidData);
    }
}
