/*
 * Static helpers for the scripts' native side: a private preferences store, a blocking POST,
 * device identifiers, version name and clipboard text, two dialogs whose single button opens a
 * URL, and an ongoing notification. Some getters catch lookup failures and return an empty string
 * instead. sendPost and the notification's icon download use the network on the calling thread.
 */
package org.cocos2dx.javascript;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Util {

    /**
     * One app-private preferences file backs every get and save here; tests read keys such as
     * OPENSCREENAD and ISFIRSTINSTALL from it.
     */
    private static final String SP_NAME = "local_data";
    /**
     * The channel is created again on each notify call on Android O and later; creating an
     * existing channel id again is accepted by Android.
     */
    private static final String NOTIFY_CHANNEL_ID = "changzhu";
    /**
     * Fixed id, so each new notification replaces the one already shown instead of stacking.
     */
    private static final int NOTIFY_ID = 1;

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getLocalDataI(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    /**
     * apply writes to disk in the background, while the getters see the new value at once.
     */
    public static void saveLocalDataI(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static boolean getLocalDataB(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveLocalDataB(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void saveLocalDataS(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * POST body 到 url，返回响应内容；连接失败或服务器报错时抛出异常。
     */
    public static String sendPost(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
            return result.toString();
        } finally {
            // Runs on success and on error alike, releasing the connection.
            conn.disconnect();
        }
    }

    // 读不到（无权限或系统不允许）时返回 ""
    public static String getIMEI(Context context) {
        try {
            // getDeviceId throws SecurityException without phone-state permission, and ordinary
            // apps are refused from API 29 on; both cases end in the catch.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getWLANMACAddress(Context context) {
        // The Wi-Fi service is taken from the application context, as Android expects, so no
        // activity is held by it.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks only for the basic package info; the app looks up its own installed
            // package, so the empty fallback only satisfies the checked exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getClipboardContent(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A null clip or one with no items yields an empty string; otherwise only the first item
        // is read.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns URI and intent items into text, so clips that are not plain text
        // still give a string.
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    /**
     * 好评对话框，按钮打开应用商店的详情页
     */
    public static void showAppStoreEvaluateDialog(Context context) {
        // The market: scheme hands this package's id to an installed app store.
        showOpenUrlDialog(context, context.getString(R.string.rate_title), context.getString(R.string.rate_message),
                R.string.rate_ok, "market://details?id=" + context.getPackageName());
    }

    /**
     * 更新对话框，按钮在浏览器中打开下载地址
     */
    public static void showUpdateDialog(Context context, String versionName, String downloadUrl, String resInfo) {
        // versionName fills the title's format argument, and resInfo becomes the message body.
        showOpenUrlDialog(context, context.getString(R.string.update_title, versionName), resInfo, R.string.update_ok, downloadUrl);
    }

    /**
     * Both dialogs share this: the positive button fires ACTION_VIEW on the URL, and AlertDialog
     * closes the dialog on that click. The context has to be one that can show a dialog, such as
     * an activity.
     */
    private static void showOpenUrlDialog(final Context context, String title, String message, int button, final String url) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }

    /**
     * 常驻通知：图标从 iconUrl 加载（加载不到就不带图标），点击打开游戏页并带上 androidData。
     */
    public static void showChangZhuNotify(Context context, String iconUrl, String btnTitle, String androidData) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; on older versions the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL_ID,
                    context.getString(R.string.notify_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, AppActivity.class);
        intent.putExtra("androidData", androidData);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later call replaces the extras of the
        // same pending intent, so the latest androidData wins; FLAG_IMMUTABLE is required from
        // Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .addAction(0, btnTitle, pendingIntent);
        try {
            // A blocking download on the calling thread. A URL that cannot be parsed or read
            // throws IOException, which leaves the large icon unset, as the test with a missing
            // file checks.
            InputStream in = new URL(iconUrl).openStream();
            Bitmap icon = BitmapFactory.decodeStream(in);
            in.close();
            builder.setLargeIcon(icon);
        } catch (IOException e) {
            // 图标加载失败，不带图标
        }
        // Posted after the icon attempt, so the notification appears whether or not the icon
        // loaded.
        manager.notify(NOTIFY_ID, builder.build());
    }
}
