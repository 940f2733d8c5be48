/*
 * Robolectric tests drive the launcher activity through consent, review mode, server outage,
 * splash ads, the baidu permission flow and a repeat launch. Each test points Constants.shenheUrl
 * at a ShenheServer that answers with the chosen switch value and resets the static flags the
 * launch code changes. It then uses settle to wait for the splash screen's worker thread before
 * checking the started intent, Global.isShow and the SDK fields.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.anythink.splashad.api.ATSplashAd;
import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shenhe.ShenheServer;

/** The launch flow from the launcher intent, the review-switch stand-in on a free local port. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Robolectric's application; preferences written through it persist within a test and are
     * reset between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /**
     * Static fields outlive each test in the shared class loader, so every test starts from normal
     * mode, the oppo channel, an uninitialised ad SDK with personalization on, and no UMeng key.
     */
    @Before
    public void setUp() {
        SplashActivity.isAudit = false;
        Global.isShow = 1;
        ChannelSDK.channel = "oppo";
        ATSDK.inited = false;
        ATSDK.personalized = true;
        UMConfigure.sAppkey = null;
    }

    /**
     * Every test calls serve first, so server is set by the time this runs.
     */
    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Port 0 lets the system pick a free port; shenheUrl is rebuilt with the real port because
     * Constants built it from serverUrl at class load.
     */
    private void serve(int auditSwitch) throws Exception {
        server = ShenheServer.start(0, auditSwitch);
        Constants.shenheUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/audit_switch";
    }

    @SuppressWarnings("unchecked")
    private ActivityController<SplashActivity> launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<SplashActivity>) Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Marks the install as not the first, so the consent dialog is skipped and the launch goes
     * straight to the server check.
     */
    private SplashActivity launchLater() throws Exception {
        Util.saveLocalDataB(app, "ISFIRSTINSTALL", false);
        return launch().get();
    }

    // 等工作线程：直到启动了下一页（或系统的权限对话框），或开屏广告已展示或等着展示
    private void settle(SplashActivity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        ViewGroup container = activity.findViewById(R.id.container_splash);
        // Polls up to 300 times with 20 ms sleeps, about 6 seconds, running queued main-thread
        // tasks each round, and stops early once any of the three end states appears.
        for (int i = 0; i < 300 && shadow.peekNextStartedActivity() == null && !activity.needShowSplashAd && container.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One final idle runs whatever the worker posted just before the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the next started activity is AppActivity; the intent is returned so tests can
     * read its isAudit extra.
     */
    private Intent game(SplashActivity activity) throws InterruptedException {
        settle(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Collects the text of every TextView under a view, depth first, each followed by a space, so
     * a dialog's visible words can be searched; UtilityTest reuses it.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * On a first install the consent dialog must not be cancelable, must list the agreement,
     * privacy and refuse entries, and the baidu view stays hidden. Agreeing closes it and leads to
     * the game in normal mode, with TopOn started, UMeng started under the oppo channel, and the
     * first-install flag cleared.
     */
    @Test
    public void firstLaunchShowsConsentAndAgreeStartsSdksAndGame() throws Exception {
        serve(1);
        SplashActivity splash = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        System.out.println("SplashActivity shows the consent dialog: " + shown.trim());
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shown.contains("用户协议") && shown.contains("隐私政策") && shown.contains("不同意"));
        assertEquals(View.GONE, splash.findViewById(R.id.baiduView).getVisibility());

        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        Intent next = game(splash);
        System.out.println("After 同意并继续: " + next.getComponent().getShortClassName() + " isAudit=" + next.getBooleanExtra("isAudit", true));
        assertFalse(next.getBooleanExtra("isAudit", true));
        assertEquals(1, Global.isShow);
        assertTrue(ATSDK.inited);
        assertEquals("oppo", UMConfigure.sChannel);
        assertFalse(Util.getLocalDataB(app, "ISFIRSTINSTALL", true));
    }

    /**
     * The two links open the agreement and privacy URLs; the first two refusals only show a toast
     * and keep the dialog open, and the third finishes the splash screen.
     */
    @Test
    public void consentLinksOpenPagesAndThirdRefusalCloses() throws Exception {
        serve(1);
        SplashActivity splash = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_xieyi).performClick();
        assertEquals(Constants.userXieyiUrl, shadowOf(splash).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.tv_yinsi).performClick();
        assertEquals(Constants.yinsiUrl, shadowOf(splash).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.btn_refuse).performClick();
        dialog.findViewById(R.id.btn_refuse).performClick();
        assertEquals("请阅读后点击同意并继续", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(splash.isFinishing());
        dialog.findViewById(R.id.btn_refuse).performClick();
        assertTrue(splash.isFinishing());
    }

    /**
     * Switch 0 means review. On a channel other than vivo the game opens with isAudit true and
     * neither the ad nor the analytics SDK starts. On vivo only ads start, non-personalized and
     * with the review rewarded slot, while analytics stays off.
     */
    @Test
    public void reviewModeGoesStraightToGameAndOnlyVivoStartsAds() throws Exception {
        serve(0);
        ChannelSDK.channel = "huawei";
        Intent next = game(launchLater());
        assertTrue(next.getBooleanExtra("isAudit", false));
        assertEquals(0, Global.isShow);
        assertFalse(ATSDK.inited);
        assertNull(UMConfigure.sAppkey);

        ChannelSDK.channel = "vivo";
        // Second launch in the same test, so it reuses the first launch's preferences;
        // ISFIRSTINSTALL is already false, so plain launch() suffices.
        game(launch().get());
        assertEquals(Constants.auditToponRewardedScreenId, Constants.toponRewardedScreenId);
        assertFalse(ATSDK.personalized);
        assertTrue(ATSDK.inited);
        assertNull(UMConfigure.sAppkey);
    }

    /**
     * The server is stopped before the launch, so the switch request fails; the launch must still
     * reach the game in normal mode without starting TopOn.
     */
    @Test
    public void serverDownStartsNoSdkAndGoesOn() throws Exception {
        serve(0);
        server.stop(0);
        Intent next = game(launchLater());
        assertFalse(next.getBooleanExtra("isAudit", true));
        assertEquals(1, Global.isShow);
        assertFalse(ATSDK.inited);
    }

    /**
     * With OPENSCREENAD on, the ad view fills the container and the game waits; three seconds of
     * main-looper time dismiss it, after which the game starts.
     */
    @Test
    public void splashAdShowsAndItsDismissalGoesOn() throws Exception {
        serve(1);
        Util.saveLocalDataB(app, "OPENSCREENAD", true);
        SplashActivity splash = launchLater();
        settle(splash);
        ViewGroup container = splash.findViewById(R.id.container_splash);
        assertEquals(1, container.getChildCount());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, container.getChildCount());
        game(splash);
    }

    /**
     * Covers an ad that finishes loading before the activity resumes: needShowSplashAd holds it
     * and the first resume shows it, and no second view is added after pause and resume. An ad
     * that has become unusable by resume time is skipped instead.
     */
    @Test
    public void splashAdLoadedInBackgroundShowsOnceOnResume() throws Exception {
        serve(1);
        Util.saveLocalDataB(app, "OPENSCREENAD", true);
        Util.saveLocalDataB(app, "ISFIRSTINSTALL", false);
        // 还没到 onResume 时广告就加载好了，和在后台时一样
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        settle(controller.get());
        assertTrue(controller.get().needShowSplashAd);
        ViewGroup container = controller.get().findViewById(R.id.container_splash);
        assertEquals(0, container.getChildCount());
        controller.start().resume();
        assertEquals(1, container.getChildCount());
        controller.pause().resume();
        assertEquals(1, container.getChildCount());

        // 回到前台时广告已失效：不展示，继续进入游戏
        controller = Robolectric.buildActivity(SplashActivity.class).create();
        settle(controller.get());
        // Replaces the loaded ad with a new one that was never loaded, so onResume finds nothing
        // ready to show and must go on to the game.
        controller.get().splashAd = new ATSplashAd(app, "", null, 0);
        game(controller.start().resume().get());
    }

    /**
     * On baidu the extra view is visible and the splash screen requests its permissions with its
     * own request code. Denying one still opens the game in normal mode and stores OPENTIMES 0;
     * the next launch stores 1, requests nothing and treats the launch as review.
     */
    @Test
    public void baiduShowsItsViewAsksPermissionsAndDenialCountsLaunchesAgain() throws Exception {
        serve(1);
        ChannelSDK.channel = "baidu";
        SplashActivity splash = launchLater();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.baiduView).getVisibility());
        settle(splash);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(SplashActivity.PERMISSION_REQUEST_CODE, request.requestCode);
        // One result for each requested permission, with only the last denied.
        int[] oneDenied = {0, 0, 0, PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, oneDenied);
        assertFalse(shadowOf(splash).getNextStartedActivity().getBooleanExtra("isAudit", true));
        // The default 4 would come back if nothing had been saved, so 0 proves the counter was
        // written.
        assertEquals(0, Util.getLocalDataI(app, "OPENTIMES", 4));

        // 拒绝后的下一次启动：计数 1，不再申请，直接进入并按审核处理
        SplashActivity again = launch().get();
        assertTrue(game(again).getBooleanExtra("isAudit", false));
        assertEquals(1, Util.getLocalDataI(app, "OPENTIMES", 4));
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    /**
     * A splash screen that is not the task root, as when the icon is tapped while the game runs,
     * must finish in onCreate before any consent dialog appears.
     */
    @Test
    public void launchFromIconWhileRunningFinishesAtOnce() throws Exception {
        serve(1);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // Set before create, since the check runs during create.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
