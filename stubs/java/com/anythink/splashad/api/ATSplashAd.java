/*
 * Load results arrive later on the main looper, never inside loadAd; show clears ready and
 * dismisses itself there after three seconds.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Stand-in for TopOn's splash ad (the SDK is not served). Loading before the SDK started reports
 * no ad; otherwise the ad loads, shows a plain placeholder in the container and closes itself
 * after three seconds.
 */
public class ATSplashAd {

    private final ATSplashExListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    /**
     * Context, placement id and fetch timeout are ignored, so loading never times out, unlike
     * TopOn.
     */
    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ATSDK.inited) {
                    listener.onNoAdError(new AdError("SDK not initialized"));
                    return;
                }
                ready = true;
                listener.onAdLoaded(false);
            }
        });
    }

    public void show(Activity activity, final ViewGroup container) {
        ready = false;
        final TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF1565C0);
        ad.setGravity(Gravity.CENTER);
        container.addView(ad);
        listener.onAdShow(new ATAdInfo());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(ad);
                listener.onAdDismiss(new ATAdInfo(), new ATSplashAdExtraInfo());
            }
        }, 3000);
    }
}
