/*
 * A shared instance whose one method starts the TopOn SDK with the app id and key read from
 * Constants at call time, so changes made before the call take effect.
 */
package org.cocos2dx.javascript.topon;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATSDK;

import org.cocos2dx.javascript.Constants;

public class TopOnUtils {

    public static final TopOnUtils INSTANCE = new TopOnUtils();
    public static final String TAG = "==TopOn";

    public void initTopOnSdk(Context context) {
        Log.i(TAG, "initTopOnSdk");
        ATSDK.init(context, Constants.toponAppId, Constants.toponAppKey);
    }
}
