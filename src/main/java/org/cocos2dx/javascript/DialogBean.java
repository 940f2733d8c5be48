/*
 * Carries the context, click listener and cancel flags that DialogUtils reads when it shows the
 * dialog; both flags default to true.
 */
package org.cocos2dx.javascript;

import android.content.Context;

/**
 * 对话框的设置，交给 DialogUtils 显示。
 */
public class DialogBean {

    Context context;
    DialogUtils.DialogClickListener listener;
    boolean cancelable = true;
    boolean canceledOnTouchOutside = true;

    // type 目前只有 9：隐私政策对话框
    public void showCustomerServiceDialog(Context context, int type, DialogUtils.DialogClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }
}
