/*
 * Robolectric shadows for the tests. The AMap client's constructor and privacy calls do nothing,
 * and startLocation only counts. onEventObject keeps the last event id and map, and postUrl keeps
 * the last URL and body. All recorded fields are static, so tests reset or overwrite them.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.webkit.WebView;

import com.amap.api.location.AMapLocationClient;
import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * Test doubles: AMap's client counts starts instead of reaching AMap's hosts; UMeng's events and
 * the WebView's POST are recorded.
 */
public class TestShadows {

    @Implements(AMapLocationClient.class)
    public static class AMapClient {
        /**
         * Counted across every client created; UtilityTest sets it to 0 before each test.
         */
        static int starts;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        }

        @Implementation
        protected static void updatePrivacyAgree(Context context, boolean isAgree) {
        }

        @Implementation
        protected void startLocation() {
            starts++;
        }
    }

    @Implements(MobclickAgent.class)
    public static class Mobclick {
        static String event;
        /**
         * The map passed in is kept as it is, so assertions see each value with its original type.
         */
        static Map<String, Object> attributes;

        @Implementation
        protected static void onEventObject(Context context, String eventId, Map<String, Object> map) {
            event = eventId;
            attributes = map;
        }
    }

    @Implements(WebView.class)
    public static class PostWebView extends ShadowWebView {
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            // Decoded with the platform default charset, which matches the posted UTF-8 bytes for
            // ASCII bodies such as uid=7.
            data = new String(postData);
        }
    }
}
