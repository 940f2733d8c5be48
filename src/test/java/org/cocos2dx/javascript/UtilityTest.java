/*
 * Robolectric tests call the static Utility methods the game's scripts use, each against a fully
 * set-up AppActivity built in setUp. setUp writes that activity into Utility's private context
 * field by reflection; otherwise later tests would act on an earlier activity. Results are read
 * back through shadows: started intents, permission requests, dialogs, toasts, notifications, the
 * vibrator, logs and the fields recorded in TestShadows.
 */
package org.cocos2dx.javascript;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

/** The calls that the game's scripts make, with AppActivity running on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppActivity activity;

    /**
     * Resets the review flag, channel and AMap start count, which are static and would otherwise
     * carry over between tests.
     */
    @Before
    public void setUp() throws Exception {
        Global.isShow = 1;
        ChannelSDK.channel = "oppo";
        TestShadows.AMapClient.starts = 0;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // 测试共用一个类加载器，Utility 只在第一次用时取 context：换成本测试的页面
        Field context = Utility.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, activity);
    }

    /**
     * Runs tasks that Utility posted to the main thread, such as dialogs, toasts and view removal.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The engine frame's second child is the launch image; hideSplash posts its removal, after
     * which one child remains.
     */
    @Test
    public void launchImageCoversEngineUntilHideSplash() {
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(1) instanceof ImageView);
        Utility.hideSplash();
        idle();
        assertEquals(1, frame.getChildCount());
    }

    /**
     * With no permission at setUp no fix started; once granted, a review launch still starts none
     * and a normal launch starts one.
     */
    @Test
    public void gameScreenLocatesOnlyWhenGrantedAndNotInReview() {
        assertEquals(0, TestShadows.AMapClient.starts);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("isAudit", true)).setup();
        assertEquals(0, TestShadows.AMapClient.starts);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(1, TestShadows.AMapClient.starts);
    }

    /**
     * On a channel other than oppo nothing is requested. On oppo the splash screen's permissions
     * are requested from the game screen, and the result with that request code starts a fix; a
     * second call while permission is held starts another fix directly.
     */
    @Test
    public void initGaoDeSDKAsksOnOppoAndLocatesOnceGranted() {
        ChannelSDK.channel = "huawei";
        Utility.initGaoDeSDK();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ChannelSDK.channel = "oppo";
        Utility.initGaoDeSDK();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(SplashActivity.NEED_PERMISSIONS, request.requestedPermissions);
        shadowOf(app).grantPermissions(SplashActivity.NEED_PERMISSIONS);
        // Four zeros mean all granted; AppActivity acts on the request code and the actual
        // permission state, not on this array.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        assertEquals(1, TestShadows.AMapClient.starts);
        Utility.initGaoDeSDK();
        assertEquals(2, TestShadows.AMapClient.starts);
    }

    /**
     * A good fix fills the three fields and a later failed one with error code 12 must not clear
     * them. In review, with isShow 0, location and MAC come back empty and getIsAudit reports
     * true.
     */
    @Test
    public void locationInfoIsTheLastGoodFixAndEmptyInReview() throws Exception {
        AMapLocation fix = new AMapLocation("lbs");
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setDistrict("南山区");
        GaodeManager.getInstance().onLocationChanged(fix);
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(12);
        GaodeManager.getInstance().onLocationChanged(failed);
        JSONObject info = new JSONObject(Utility.getLocationInfo());
        assertEquals("广东省深圳市南山区", info.getString("province") + info.getString("city") + info.getString("district"));

        Global.isShow = 0;
        assertEquals("", Utility.getLocationInfo());
        assertEquals("", Utility.getMac());
        assertTrue(Utility.getIsAudit());
    }

    /**
     * IMEI is empty without phone-state permission and equals the set id once granted. The Xianwan
     * pair is empty at this API level. MAC, Android id and version come from the shadows and the
     * build, and the OAID is 36 characters long.
     */
    @Test
    public void deviceFacts() {
        assertEquals("", Utility.getIMEI());
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        assertEquals("860000000000001", Utility.getIMEI());
        // API 29 起不读 IMEI
        assertArrayEquals(new String[]{"", ""}, Utility.getXianWanDeviceIdAndOAID());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        assertEquals("02:11:22:33:44:55", Utility.getMac());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", Utility.getAndroidId());
        assertEquals("1.0.0", Utility.getVersionName());
        assertEquals(36, Utility.getOAID().length());
    }

    /**
     * An empty clipboard reads as an empty string, copied text reads back unchanged, and the MD5
     * comes back as 32 lowercase hex digits.
     */
    @Test
    public void clipboardAndMd5() {
        assertEquals("", Utility.getClipboardContent());
        Utility.copyToClipboard("邀请码 123");
        assertEquals("邀请码 123", Utility.getClipboardContent());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.getMD5Code("abc"));
    }

    /**
     * button1 is the positive button. The rating dialog opens the store page for this package; the
     * update dialog shows the version and notes and opens the download URL.
     */
    @Test
    public void ratingAndUpdateDialogsOpenTheirPages() {
        Utility.showHaoPingDialog();
        idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals("market://details?id=org.cocos2dx.javascript", shadowOf(activity).getNextStartedActivity().getDataString());

        Utility.showUpdateDialog("2.0.0", "https://example.com/game.apk", "修复若干问题");
        idle();
        Dialog update = ShadowDialog.getLatestDialog();
        String shown = LaunchTest.texts(update.getWindow().getDecorView());
        assertTrue(shown.contains("2.0.0") && shown.contains("修复若干问题"));
        update.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals("https://example.com/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * The notification is ongoing, carries the action title and a large icon loaded from a file
     * URL, and its tap intent opens AppActivity with the data. An unreadable icon URL still posts
     * the notification, without the large icon.
     */
    @Test
    public void keepAliveNotificationOpensGameWithData() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Utility.showKeepAliveNotify("file:src/main/res/drawable/ic_launcher.png", "去领取", "sign");
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("去领取", notification.actions[0].title.toString());
        assertNotNull(notification.getLargeIcon());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("sign", tap.getStringExtra("androidData"));

        Utility.showKeepAliveNotify("file:missing.png", "去领取", "sign");
        // get(0) is the same notification id, replaced rather than added.
        assertNull(shadowOf(manager).getAllNotifications().get(0).getLargeIcon());
    }

    /**
     * The open-ad flag is stored under OPENSCREENAD and the token under wechat_token, and the
     * token must not appear in any log message.
     */
    @Test
    public void settingsFromScriptAreStored() {
        Utility.setOpenAdState(true);
        Utility.getAuthorization("token-1");
        assertTrue(Util.getLocalDataB(app, "OPENSCREENAD", false));
        assertEquals("token-1", app.getSharedPreferences("local_data", 0).getString("wechat_token", null));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("token-1")));
    }

    /**
     * The first argument sets the vibration length; showToast uses the short duration and
     * showNativeToast the long one.
     */
    @Test
    public void vibrateAndToasts() {
        Utility.vibratePhone(200, 128);
        Utility.showToast("已复制");
        idle();
        assertEquals(200, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        Utility.showNativeToast("网络错误");
        idle();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    /**
     * The bridge logs from another thread, so the test polls the log for up to about one second,
     * 100 rounds of 10 ms.
     */
    @Test
    public void callJavaScriptRunsOnEngineThread() throws Exception {
        Utility.callJavaScript("cc.game.resume()");
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("evalString: cc.game.resume()", ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg);
    }

    /**
     * openKefu fills the feedback page's static fields and starts it; building that page from the
     * started intent then checks the title and the recorded POST.
     */
    @Test
    public void openKefuPostsParamsInFeedbackPage() {
        Utility.openKefu("在线客服", "https://example.com/feedback", "uid=7");
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TuXiaoChaoFeedbackActivity.class.getName(), open.getComponent().getClassName());
        TuXiaoChaoFeedbackActivity page = Robolectric.buildActivity(TuXiaoChaoFeedbackActivity.class, open).setup().get();
        assertEquals("在线客服", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://example.com/feedback", TestShadows.PostWebView.url);
        assertEquals("uid=7", TestShadows.PostWebView.data);
    }

    /**
     * The JSON number 3 reaches UMeng as an Integer attribute, not as a string.
     */
    @Test
    public void sendEventInfoSendsJsonAsAttributes() {
        Utility.sendEventInfo("level_up", "{\"level\":3}");
        idle();
        assertEquals("level_up", TestShadows.Mobclick.event);
        assertEquals(3, TestShadows.Mobclick.attributes.get("level"));
    }
}
