/*
 * Stores the application in a static field for code that has no context, then starts the
 * asynchronous OAID lookup once per process.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class MyApplication extends Application {

    public static MyApplication myApp;

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = this;
        // 每个进程只取一次 OAID
        DuoyouManager.initOaid(this);
    }
}
