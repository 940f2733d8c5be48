package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not served): a plain black view
 * stands for the engine's GL view, and one worker thread stands for its GL thread.
 */
public class Cocos2dxActivity extends Activity {

    private static Context sContext;
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

    protected FrameLayout mFrameLayout;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        View engineView = new View(this);
        engineView.setBackgroundColor(Color.BLACK);
        mFrameLayout.addView(engineView);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
