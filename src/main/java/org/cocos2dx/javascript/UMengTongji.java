/*
 * Shared wrapper around UMeng analytics. preInit reports consent and starts the SDK under the
 * current channel; sendEventObject turns a JSON object string into an attribute map for a custom
 * event, sent with the application context from MyApplication.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 友盟统计
 */
public class UMengTongji {

    private static final String TAG = "==UMengTongji";
    private static final UMengTongji instance = new UMengTongji();

    public static UMengTongji getInstance() {
        return instance;
    }

    // 同意隐私政策后，按渠道启动统计
    public void preInit(Context context) {
        // Runs preInit, the consent report and init in that order, each with the key and channel
        // read at call time.
        UMConfigure.preInit(context, Constants.umengAppKey, ChannelSDK.channel);
        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context, Constants.umengAppKey, ChannelSDK.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    // eventInfo 是 JSON 对象，作为事件的属性上报
    public void sendEventObject(String eventKey, String eventInfo) {
        try {
            // A string that is not a JSON object logs the error and sends nothing; values keep
            // their JSON types, so {"level":3} becomes the key level with Integer 3.
            JSONObject object = new JSONObject(eventInfo);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
            MobclickAgent.onEventObject(MyApplication.myApp, eventKey, map);
        } catch (JSONException e) {
            Log.e(TAG, "sendEventObject " + eventKey, e);
        }
    }
}
