/*
 * Runs the launch screen: on first install it shows an agreement dialog whose accept button starts
 * initSDK, otherwise initSDK starts at once. initSDK fetches a server switch on a worker thread,
 * stores it in isShow and Global.isShow, then on the UI thread sets up SDKs and either shows an
 * open-screen ad or calls checkPermission. Each ad callback that ends the ad (dismiss, timeout, no
 * ad, no cache) leads to checkPermission, which either requests NEED_PERMISSIONS or opens
 * AppActivity through goToMainActivity. The permission result with this screen's request code also
 * ends in goToMainActivity. inForeground, set by onResume and onPause, and needShowSplashAd let an
 * ad that loaded in the background be shown on return.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;

import me.jessyan.autosize.internal.CancelAdapt;

import org.cocos2dx.javascript.topon.TopOnPrivacy;
import org.cocos2dx.javascript.topon.TopOnUtils;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements CancelAdapt {


    String TAG = "==SplashActivity";
    /**
     * Replaced in showSplashView by the stored ISFIRSTINSTALL flag; while true the agreement
     * dialog is shown and initSDK skips the open-screen ad in favour of checkPermission.
     */
    boolean isFirst = true;
    /**
     * Loaded in initSDK from the stored OPENSCREENAD flag, which Utility.setOpenAdState writes;
     * onResume only shows a pending ad when this is true and isFirst is false.
     */
    public boolean isShowOpenAd = false;
    public ATSplashAd splashAd;
    /**
     * Set by onAdLoaded when the ad loads while paused, and consumed by onResume.
     */
    public boolean needShowSplashAd;
    public boolean inForeground;
    int refuseCount = 0;

    /**
     * Utility.initGaoDeSDK requests the same permissions with this code from AppActivity, so the
     * result arrives there, not here.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x1999;
    public static final String[] NEED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,

            Manifest.permission.READ_PHONE_STATE // 读取设备信息
    };


    private FrameLayout mSplashContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A splash that is not the task root was launched into a task that already has activities,
        // so it finishes instead of running the launch flow again.
        if (!isTaskRoot()) {
            finish();
            Log.w(TAG, "SplashActivity [Workaround] Ignore the activity started from icon!");
            return;
        }



        // requestWindowFeature must run before setContentView, which happens in showSplashView.
        // Calling them the other way round throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showSplashView();
    }

    private void showSplashView() {

        setContentView(R.layout.activity_kaiping);
        View baiduView = findViewById(R.id.baiduView);
        if (ChannelSDK.channel.equals("baidu")) {
            baiduView.setVisibility(View.VISIBLE);
        }
        mSplashContainer = findViewById(R.id.container_splash);
        ImageView imageView = findViewById(R.id.imageView);
        // OPENTIMES counts launches up to 4; an unset value reads as 4, so counting only resumes
        // after onRequestPermissionsResult saves 0 on a denial. Example: after a denial the next
        // launches store 1, 2, 3, 4, and while the stored value is below 4 checkPermission skips
        // the permission request.
        int num = Util.getLocalDataI(SplashActivity.this, "OPENTIMES", 4);
        if (num < 4) {
            num += 1;
            Util.saveLocalDataI(SplashActivity.this, "OPENTIMES", num);
        }

        isFirst = Util.getLocalDataB(this, "ISFIRSTINSTALL", true);
        if (isFirst) {
            DialogBean dialogBean = new DialogBean();
            // Button ids: "0" and "1" open the two agreement URLs in a viewer, "2" is consent and
            // starts initSDK, "3" is a refusal.
            dialogBean.showCustomerServiceDialog(this, 9, new DialogUtils.DialogClickListener() {
                @Override
                public void onDialogClick(String id) {
                    if ("0".equals(id)) {
                        Uri uri = Uri.parse(Constants.userXieyiUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    } else if ("1".equals(id)) {
                        Uri uri = Uri.parse(Constants.yinsiUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    } else if ("2".equals(id)) {
                        //初始化sdk

                        initSDK();

                    } else if ("3".equals(id)) {
                        // refuseCount counts refusals for this activity instance only. On the
                        // third, the activity finishes and the process exits 400 ms later.
                        refuseCount++;
                        // 第三次拒绝后退出应用
                        if (refuseCount == 3) {
                            SplashActivity.this.finish();
                            mSplashContainer.postDelayed(new Runnable() {
                                public void run() {
                                    System.exit(0);
                                }

                            }, 400);

                        }
                        // The toast appears on every refusal, including the third.
                        Toast.makeText(SplashActivity.this, "请阅读后点击同意并继续", Toast.LENGTH_SHORT).show();

                    }


                }
            });
            // With cancel and outside-touch disabled, the only ways out of the dialog are its
            // buttons.
            dialogBean.setCancelable(false);
            dialogBean.setCanceledOnTouchOutside(false);
            DialogUtils dialogUtils = new DialogUtils(dialogBean);
            dialogUtils.show();
        } else {
            //初始化sdk
            initSDK();
        }


    }




    /**
     * Static, so it keeps its value for the process; set true by initSDK when the switch is 0 and
     * by checkPermission when OPENTIMES is below 4, then handed to AppActivity as the "isAudit"
     * extra.
     */
    public static boolean isAudit = false;

    public void checkPermission() {
        Log.i("===why=", "Splash-checkPermission");
        // Runs off the UI thread; the permission checks and navigation below are made from this
        // worker thread.
        new Thread(new Runnable()  //将耗时操作放在线程中
        {
            @Override
            public void run()
            {
                try {
                    int num = Util.getLocalDataI(SplashActivity.this, "OPENTIMES", 4);


                    Log.i("===why=", "checkPermission3=" + isShow + "=" + num);
                    // isShow still holds its default 1 when the server request failed. Example:
                    // isShow 1 with OPENTIMES 4 goes on to the channel test, while OPENTIMES 2
                    // sets isAudit and opens the main screen without asking.
                    if (isShow == 0 || num < 4) {
                        isAudit = true;
                        //不申请权限    直接进入主页面
                        goToMainActivity();
                    } else {
                        // For these two channels the request is left to Utility.initGaoDeSDK
                        // instead.
                        if (ChannelSDK.channel.equals("oppo") || ChannelSDK.channel.equals("vivo")) {
                            //不申请权限    直接进入主页面
                            goToMainActivity();

                        } else {
                            boolean allGranted = checkPermissionAllGranted1(NEED_PERMISSIONS);

                            Log.i("===why=", "checkPermission3" + allGranted);

                            //申请权限
                            if (!allGranted) {
                                // 申请所需权限，
                                ActivityCompat.requestPermissions(SplashActivity.this, NEED_PERMISSIONS, PERMISSION_REQUEST_CODE);

                            }else {

                                //不申请权限    直接进入主页面
                                goToMainActivity();
                            }


                        }
                    }


                } catch (Exception e) {
                    // Any exception in the branch above falls back to a plain check that ignores
                    // the switch and OPENTIMES.
                    e.printStackTrace();
                    Log.i("===why=", "checkPermission2");
                    boolean allGranted = checkPermissionAllGranted(NEED_PERMISSIONS);
                    //申请权限
                    if (!allGranted) {
                        // 申请所需权限，
                        ActivityCompat.requestPermissions(SplashActivity.this, NEED_PERMISSIONS, PERMISSION_REQUEST_CODE);

                    }else {

                        //不申请权限    直接进入主页面
                        goToMainActivity();
                    }


                }
            }


        }).start();

    }


    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    boolean checkPermissionAllGranted1(String[] permissions) {
        Log.i("===why=", "Splash-checkPermissionAllGranted1");

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * Same test as checkPermissionAllGranted1, used by the fallback path in checkPermission.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        Log.i("===why=", "Splash-checkPermissionAllGranted");

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    private void goToMainActivity() {  //跳转主页

        // Clearing ISFIRSTINSTALL makes later launches skip the agreement dialog and allows the
        // open-screen ad.
        Util.saveLocalDataB(SplashActivity.this, "ISFIRSTINSTALL", false);

        Intent t = new Intent(SplashActivity.this, AppActivity.class);

        t.putExtra("isAudit", isAudit);

        SplashActivity.this.startActivity(t);
        // Finishing keeps the splash off the back stack, and the zero animations make the switch
        // immediate.
        SplashActivity.this.finish();
        SplashActivity.this.overridePendingTransition(0, 0);
    }

    /**
     * Builds the ad listener, then shows a cached ad at once or starts a load whose outcome
     * arrives in the callbacks; every ending path continues to checkPermission.
     */
    public void initOpenScreenAd(ViewGroup mSplashContainer) {
        ATSplashExListener listener = new ATSplashExListener() {
            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                Log.i(TopOnUtils.TAG, "onAdClick");

            }

            // Continues the launch flow once the user closes the ad.
            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo splashAdExtraInfo) {
                //广告关闭时回调
                Log.i(TopOnUtils.TAG, "onAdDismiss");
                checkPermission();


            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {

            }

            @Override
            public void onAdLoadTimeout() {
                Log.i(TopOnUtils.TAG, "onAdLoadTimeout");
                checkPermission();

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo aTNetworkConfirmInfo) {


            }

            @Override
            public void onNoAdError(AdError adError) {
                //开屏拉取广告失败回调
                Log.e(TopOnUtils.TAG, "onNoAdError:" + adError.getFullErrorInfo());
                checkPermission();


            }

            @Override
            public void onAdLoaded(boolean b) {//广告素材加载成功时回调
                Log.i(TopOnUtils.TAG, "onAdLoaded");
                // inForeground is false between onPause and onResume. An ad that loads while
                // paused is flagged for onResume instead of being shown in the background.
                if (!inForeground) {
                    Log.i(TopOnUtils.TAG, "onAdLoaded: is background");
                    needShowSplashAd = true;
                } else {
                    // An ad reported loaded may still have no cached creative; the flow then
                    // continues without showing one.
                    if (!splashAd.isAdReady()) {
                        Log.i(TopOnUtils.TAG, "onAdLoaded: no cache");
                        checkPermission();
                        return;
                    }
                    splashAd.show(SplashActivity.this, mSplashContainer);
                }
            }

            @Override
            public void onAdShow(ATAdInfo entity) {//广告展示
                Log.i(TopOnUtils.TAG, "onAdShow");

            }
        };

        // The fourth argument, 3000, is passed through to ATSplashAd unchanged.
        splashAd = new ATSplashAd(SplashActivity.this, Constants.toponOpenScreenId, listener, 3000);
        if (splashAd.isAdReady()) {
            splashAd.show(SplashActivity.this, mSplashContainer);
        } else {
            splashAd.loadAd();
        }
    }

    /**
     * Keeps the default 1 when the server request fails, so checkPermission then treats the switch
     * as on.
     */
    int isShow = 1;

    void initSDK() {
        Log.i("===why=", "Splash-initSDK");
        //检查审核开关 初始化SDK
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Log.i("===why=", "checkPermission1");

                    // Expects a body like {"data":{"audit_switch_info":1}}; a failed request,
                    // malformed JSON or a missing key throws and lands in the catch block.
                    String result = Util.sendPost(Constants.shenheUrl, "");
                    JSONObject object = new JSONObject(result);
                    isShow = object.getJSONObject("data").getInt("audit_switch_info");  //1 正常   0审核
                    Global.isShow = isShow;
                    if (isShow == 0) {
                        isAudit = true;
                    }

                    // SDK setup and the choice of next step run on the UI thread, since
                    // initOpenScreenAd and the dialog-free flow touch views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When isAudit is false both SDKs start with the application context;
                            // when true only the ChannelSDK.isVivoChannel() case starts the ad
                            // SDK, after swapping the rewarded id and closing privacy.
                            if (!isAudit) {
                                UMengTongji.getInstance().preInit(MyApplication.myApp);
                                TopOnUtils.INSTANCE.initTopOnSdk(MyApplication.myApp);
                            } else {
                                if (ChannelSDK.isVivoChannel()) {
                                    Constants.toponRewardedScreenId = Constants.auditToponRewardedScreenId;

                                    //隐私
                                    TopOnPrivacy.closePrivacy();
                                    //初始化topOn
                                    TopOnUtils.INSTANCE.initTopOnSdk(MyApplication.myApp);
                                }
                            }
                            isShowOpenAd = Util.getLocalDataB(MyApplication.myApp, "OPENSCREENAD", false);
                            // First launches and a disabled OPENSCREENAD flag skip the ad
                            // entirely.
                            if (isFirst || !isShowOpenAd) {
                                checkPermission();
                            } else {
                                initOpenScreenAd(mSplashContainer);
                            }
                        }


                    });


                } catch (Exception e) {
                    // On failure no SDK is started and isAudit keeps whatever value it had, but
                    // the same ad-or-permission choice is still made.
                    e.printStackTrace();

                    isShowOpenAd = Util.getLocalDataB(MyApplication.myApp, "OPENSCREENAD", false);


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFirst || !isShowOpenAd) {
                                checkPermission();

                            } else {
                                initOpenScreenAd(mSplashContainer);
                            }
                        }


                    });

                }


            }
        }).start();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("===why=", "Splash-onRequestPermissionsResult");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean hasPermissionDismiss = false;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            if (!hasPermissionDismiss) {
                Log.d(TAG, "=====OPENTIMES=1");
            } else {
                Log.d(TAG, "=====OPENTIMES=2");
                Util.saveLocalDataI(this, "OPENTIMES", 0);

            }
            //              不管是哪个  跳转
            goToMainActivity();


        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        // needShowSplashAd is cleared before showing, so a later resume does not show the same ad
        // twice. An ad that is no longer ready goes on as onAdLoaded does without a cache.
        if (!isFirst && isShowOpenAd) {
            if (needShowSplashAd) {
                needShowSplashAd = false;
                if (splashAd != null && splashAd.isAdReady()) {
                    splashAd.show(SplashActivity.this, mSplashContainer);
                } else {
                    checkPermission();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes onAdLoaded defer showing until the next onResume.
        inForeground = false;
    }
}
