package com.anythink.core.api;

import android.content.Context;

/**
 * Stand-in for the TopOn ad SDK's start and privacy setting (the SDK is not served).
 */
public class ATSDK {

    public static boolean inited;
    public static boolean personalized = true;

    public static void init(Context context, String appId, String appKey) {
        inited = true;
    }

    public static void setPersonalizedAdStatus(boolean on) {
        personalized = on;
    }
}
