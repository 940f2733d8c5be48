/*
 * Inflates the privacy layout into an AlertDialog using the settings held in a DialogBean, ties
 * four views to string ids, and forwards each click to the bean's listener. Only the agree button
 * dismisses the dialog before forwarding; the other three leave it open, so the listener decides
 * what follows.
 */
package org.cocos2dx.javascript;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * 隐私政策对话框：点击“用户协议”回调 "0"，“隐私政策” "1"，“同意并继续” "2"（关闭对话框），“不同意” "3"。
 */
public class DialogUtils {

    public interface DialogClickListener {
        void onDialogClick(String id);
    }

    private final DialogBean bean;

    public DialogUtils(DialogBean bean) {
        this.bean = bean;
    }

    /**
     * Needs the bean's context and listener set first, through showCustomerServiceDialog.
     */
    public void show() {
        View view = LayoutInflater.from(bean.context).inflate(R.layout.dialog_privacy, null);
        AlertDialog dialog = new AlertDialog.Builder(bean.context).setView(view).create();
        dialog.setCancelable(bean.cancelable);
        dialog.setCanceledOnTouchOutside(bean.canceledOnTouchOutside);
        bind(view, R.id.tv_xieyi, "0", null);
        bind(view, R.id.tv_yinsi, "1", null);
        bind(view, R.id.btn_agree, "2", dialog);
        bind(view, R.id.btn_refuse, "3", null);
        dialog.show();
    }

    // dialog 不为空时，点击后先关闭它
    private void bind(View view, int viewId, final String id, final AlertDialog dialog) {
        view.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                bean.listener.onDialogClick(id);
            }
        });
    }
}
