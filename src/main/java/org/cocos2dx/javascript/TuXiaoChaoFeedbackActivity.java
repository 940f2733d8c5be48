/*
 * Shows the title and loads the page by POSTing openParams, encoded as UTF-8, to url inside a
 * JavaScript-enabled WebView.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;

/**
 * 客服反馈页：显示标题，在 WebView 中把 openParams POST 到 url。参数由 Utility.openKefu 写入静态字段。
 */
public class TuXiaoChaoFeedbackActivity extends AppCompatActivity {

    /**
     * Read only in onCreate, so they must be set before the activity starts; openParams must be
     * non-null because it is encoded there.
     */
    public static String url;
    public static String title;
    public static String openParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.postUrl(url, openParams.getBytes(StandardCharsets.UTF_8));
    }
}
