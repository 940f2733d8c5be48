/*
 * Game screen built on the Cocos engine activity. onCreate records the instance in a static field,
 * lays a launch image stretched to fit over the engine's frame layout, and starts AMap location
 * unless the launching intent marks review mode. hideSplash removes that image. Location starts
 * only once fine-location permission is held, either at creation or after a permission result that
 * carries the splash screen's request code.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏页：引擎画面上盖着启动图，直到脚本调用 Utility.hideSplash。
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set on every onCreate, so it holds the most recently created instance for static callers.
     */
    public static AppActivity appActivity;

    private ImageView mSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;

        mSplash = new ImageView(this);
        mSplash.setImageResource(R.drawable.kaiping);
        mSplash.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the engine's own views, so it is drawn above them until hideSplash removes
        // it.
        mFrameLayout.addView(mSplash);

        // 审核模式不定位
        if (!getIntent().getBooleanExtra("isAudit", false)) {
            initGaode();
        }
    }

    public void hideSplash() {
        mFrameLayout.removeView(mSplash);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Utility.initGaoDeSDK 用 SplashActivity 的请求码申请权限
        if (requestCode == SplashActivity.PERMISSION_REQUEST_CODE) {
            initGaode();
        }
    }

    // 已有定位权限才启动高德定位
    private void initGaode() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            GaodeManager.getInstance().init(this);
        }
    }
}
