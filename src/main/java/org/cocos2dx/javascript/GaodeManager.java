/*
 * One shared listener declares privacy consent to AMap, starts a single location request with
 * address lookup, and on success stores province, city and district in static strings. A failed
 * fix only logs, so the strings keep the last good values or stay empty. Errors while setting up
 * the client are logged and not thrown.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：定位一次并取地址，结果供 Utility.getLocationInfo 读取。
 */
public class GaodeManager implements AMapLocationListener {

    private static final String TAG = "==GaodeManager";
    private static final GaodeManager instance = new GaodeManager();

    public static String province = "";
    public static String city = "";
    public static String district = "";

    public static GaodeManager getInstance() {
        return instance;
    }

    /**
     * Each call builds a new client and starts a new single fix; the client is held only as a
     * local variable.
     */
    public void init(Activity activity) {
        Log.i(TAG, "init");
        try {
            // 用户已在启动页同意隐私政策
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            AMapLocationClient client = new AMapLocationClient(activity.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // One fix and then stop; setNeedAddress is what fills the province, city and district
            // fields read below.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(this);
            client.startLocation();
        } catch (Exception e) {
            Log.e(TAG, "init", e);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // AMap reports success as error code 0; a later failure, such as the test's fix with code
        // 12, leaves the earlier values in place.
        if (location.getErrorCode() == 0) {
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
        } else {
            Log.e(TAG, "location error " + location.getErrorCode() + ": " + location.getErrorInfo());
        }
    }
}
