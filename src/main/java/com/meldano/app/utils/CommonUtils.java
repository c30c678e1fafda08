/*
 * Groups static helpers that screens call directly: size and date conversion, keyboard and network
 * queries, clipboard copies, permission and sign-in entry points, file and cache sizing, and
 * launching system pages. The class holds no mutable state; the two values it keeps, the bind flag
 * and the badge count, are stored in HawkUtils under fixed keys. The service phone number is read
 * from the key_app_init config row of DatabaseManager. Other screens are started by class-name
 * strings, so renaming those activities breaks the calls only at run time. Many methods return
 * quietly, or give an empty or zero result, on a null context.
 */
package com.meldano.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hjq.toast.ToastUtils;
import com.meldano.app.bean.User;
import com.meldano.app.im.DatabaseManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers used all over the app: sizes, dates, keyboard, network, permissions, clipboard,
 * pickers, sign-in entry points and a few system pages.
 */
public class CommonUtils {

    /**
     * The app id passed to createWXAPI and to registerApp; the two calls must use the same value.
     */
    private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * The HawkUtils key that setBindFlag writes and getBindFlag reads.
     */
    private static final String KEY_BIND_FLAG = "common_bind_flag";

    /**
     * Uses the system resources, so the size helpers work without a Context.
     */
    private static DisplayMetrics metrics() {
        return android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    /**
     * dp to whole pixels, rounded: 7.5 dp at density 2 gives 15.
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 7.4 dp at
        // density 2 gives 14.8 + 0.5 = 15.3, so 15.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * An empty pattern formats as "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(String pattern, long millis) {
        return formatDate(pattern, new Date(millis));
    }

    public static String formatDate(String pattern, Date date) {
        // Each call creates a new SimpleDateFormat, so no formatter is shared between threads.
        // Locale.CHINA fixes month and weekday names whatever the device language is.
        String p = TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm" : pattern;
        return new SimpleDateFormat(p, Locale.CHINA).format(date);
    }

    /**
     * Hides the keyboard of the focused view of the activity behind the context.
     */
    public static void hideSoftInput(Context context) {
        // A plain Context has no window, so nothing is hidden and the method returns without
        // error.
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // still be closed.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, EditText editText) {
        if (context == null || editText == null) return;
        // Focus is requested first because the input method shows only for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is a mobile (cellular) one.
     */
    public static boolean isCellularNetwork(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Wi-Fi and every other type give false, as does a mobile network that is not yet
        // connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static OptionsPickerView<String> createPickerView(Context context, OnOptionsSelectListener listener) {
        return new OptionsPickerBuilder(context, listener).build();
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null) return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return;
        // Null text is copied as an empty string, and the confirming toast is shown in that case
        // too.
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        ToastUtils.show("已复制");
    }

    /**
     * Copies content and shows message (or "已复制" when there is none).
     */
    public static void copyText(Context context, String content, String message) {
        if (context == null) return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return;
        cm.setPrimaryClip(ClipData.newPlainText("text", content == null ? "" : content));
        ToastUtils.show(TextUtils.isEmpty(message) ? "已复制" : message);
    }

    /**
     * The first group of the first match of regex in text, or "" when nothing matches. For
     * example ("a[12:00]b", "\\[(.*?)\\]") gives "12:00".
     */
    public static String findGroup(String text, String regex) {
        if (text == null || regex == null) return "";
        Matcher m = Pattern.compile(regex).matcher(text);
        // With no capturing group the whole match is returned: ("abc123", "\\d+") gives "123".
        if (m.find()) return m.groupCount() > 0 ? m.group(1) : m.group();
        return "";
    }

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // trim drops surrounding spaces, but a country prefix or any separator fails the match: "
        // 12345678901 " is true and "123-4567-8901" is false.
        return phone != null && phone.trim().matches("1\\d{10}");
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A null PackageInfo or a null versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        // Any failure, including a null context, becomes null for getVersionName and
        // getVersionCode.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission; message is shown first when it was denied before.
     */
    public static void requestPermission(Activity activity, String permission, String message) {
        if (activity == null) return;
        // The platform answers true only after an earlier denial, so the message appears on the
        // second and later requests.
        if (!TextUtils.isEmpty(message) && activity.shouldShowRequestPermissionRationale(permission)) {
            ToastUtils.show(message);
        }
        // The request code is always 1; the result arrives in the activity's
        // onRequestPermissionsResult with that code.
        activity.requestPermissions(new String[]{permission}, 1);
    }

    /**
     * Makes the shared image loader ready before a screen shows images.
     */
    public static void initConfig(Activity activity) {
        Utils.initImageLoad(activity);
    }

    /**
     * The MIME type from the file extension, or null when unknown.
     */
    public static String getMimeType(String path) {
        // getFileExtensionFromUrl gives "" for names it does not accept, such as names with
        // spaces. The text after the last dot is then used instead: "/sdcard/my file.PDF" gives
        // "PDF".
        String ext = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path);
        if (TextUtils.isEmpty(ext) && path != null && path.lastIndexOf('.') >= 0) {
            ext = path.substring(path.lastIndexOf('.') + 1);
        }
        if (TextUtils.isEmpty(ext)) return null;
        // apk is answered here, before the system table is consulted.
        if ("apk".equalsIgnoreCase(ext)) return "application/vnd.android.package-archive";
        // The table is keyed by lower-case extensions, so "PDF" is looked up as "pdf".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
    }

    /**
     * Starts WeChat authorisation; the code comes back through BusMng.postWxLogin.
     */
    public static void loginWithWechat(Context context) {
        // The third argument asks the SDK to check the app signature. Without the client installed
        // the request cannot be delivered, so a toast is shown instead.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端");
            return;
        }
        // The app must be registered with the same id before sendReq.
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access; the state text comes back with the response, so
        // the receiver can match the response to this request.
        req.scope = "snsapi_userinfo";
        req.state = "meldano_login";
        api.sendReq(req);
    }

    /**
     * Opens the transparent QQ sign-in screen, which posts the token through BusMng.postQqLogin.
     */
    public static void loginWithQq(Context context) {
        if (context == null) return;
        // The activity is named by a string, so a renamed class fails only when this line runs.
        Intent intent = new Intent().setClassName(context, "com.meldano.app.ui.order.AcQqLoginTransparent");
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        // A missing file already counts as deleted.
        if (file == null || !file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                // The children's results are ignored. If any child remains, the folder's own
                // delete below fails and false is returned.
                for (File child : children) deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static int getStatusBarHeight(Context context) {
        // A null context falls back to the system resources, which hold the same platform
        // dimension.
        android.content.res.Resources res = context == null ? android.content.res.Resources.getSystem() : context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no status_bar_height resource.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The "new" flag of the last third-party sign-in ("1" for a new account).
     */
    public static String getBindFlag() {
        String flag = HawkUtils.getString(KEY_BIND_FLAG);
        // A missing value reads as "", so callers never receive null.
        return flag == null ? "" : flag;
    }

    public static void setBindFlag(String flag) {
        // Null is stored as "".
        HawkUtils.put(KEY_BIND_FLAG, flag == null ? "" : flag);
    }

    /**
     * Opens the app's page in the app market, for a review.
     */
    public static void openMyComments(Context context) {
        rateApp(context);
    }

    public static void rateApp(Context context) {
        if (context == null) return;
        // The market: scheme needs an installed app store. Without one, startActivity throws
        // ActivityNotFoundException, which is caught below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未找到应用市场");
        }
    }

    /**
     * Asks before dialling tel.
     */
    public static void showCallDialog(Context context, String tel) {
        // No dialog is shown for an empty number.
        if (context == null || TextUtils.isEmpty(tel)) return;
        new AlertDialog.Builder(context)
                .setMessage("拨打电话 " + tel + " ?")
                .setPositiveButton("拨打", (dialog, which) -> {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed; the user still presses call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Calls the service number of the start-up data ("tel" of key_app_init).
     */
    public static void showServiceCallDialog(Context context) {
        if (context == null) return;
        String tel = "";
        try {
            String init = DatabaseManager.getInstance(context).queryConfigStatus("key_app_init");
            // optString gives "" for a missing tel key. Any error while reading or parsing the
            // config also leaves tel empty, which leads to the toast below.
            if (!TextUtils.isEmpty(init)) tel = new JSONObject(init).optString("tel");
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show("暂无客服电话");
            return;
        }
        showCallDialog(context, tel);
    }

    /**
     * Size of the cache and download folders, e.g. "1.5M".
     */
    public static String getCacheSize(Context context) {
        // The context must not be null. The internal cache folder is counted, plus the external
        // cache folder when storage provides one.
        long size = folderSize(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) size += folderSize(external);
        return formatSize(size);
    }

    private static String formatSize(long size) {
        // Units step at 1024: 512 gives "512B", 1536 gives 1536 / 1024 = "1.5K", and 1048576 gives
        // "1.0M". Locale.US keeps a dot as the decimal sign.
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fK", size / 1024f);
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles gives null for an unreadable folder, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += folderSize(child);
        }
        return size;
    }

    /**
     * Forgets the signed-in user and opens the sign-in screen as the only screen.
     */
    public static void logout(Context context) {
        if (context == null) return;
        User user = User.getInstance(context);
        // The stored user is cleared and the badge reset before the sign-in screen starts.
        if (user != null) user.clearDate();
        setBadgeCount(context, 0);
        Intent intent = new Intent().setClassName(context, "com.meldano.app.ui.more.ACLogin");
        // CLEAR_TASK removes every other activity of the task, so Back cannot return to a
        // signed-in screen; it takes effect only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The number in s, or 0 when s is not a number.
     */
    public static int parseIntSafe(String s) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. "4.2", null, "" and out-of-range
            // text such as "3000000000" all give 0.
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 1 gives "A", 2 gives "B"; numbers outside 1..26 give "".
     */
    public static String intToLetter(int n) {
        // The letter is an offset from 'A': 3 gives 'A' + 2 = "C".
        return n >= 1 && n <= 26 ? String.valueOf((char) ('A' + n - 1)) : "";
    }

    public static String urlEncode(String s) {
        try {
            // Form encoding turns a space into "+", not "%20"; null encodes as "".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Keeps the unread count shown on the launcher icon (0 clears it).
     */
    public static void setBadgeCount(Context context, int count) {
        // Only stores the count under badge_count in HawkUtils; a negative count is stored as 0.
        HawkUtils.put("badge_count", Math.max(0, count));
    }

    /**
     * Makes web addresses and phone numbers in the text clickable.
     */
    public static void linkifyText(TextView textView) {
        if (textView == null) return;
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        // Without LinkMovementMethod the link spans are drawn, but taps do not open them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static Rect getScreenRect(Context context) {
        // A null context uses the system display metrics.
        DisplayMetrics dm = context == null ? metrics() : context.getResources().getDisplayMetrics();
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }

    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

    /**
     * text with the characters from start to end in the colour colorRes.
     */
    public static CharSequence highlightText(Context context, String text, int start, int end, int colorRes) {
        if (text == null) return "";
        SpannableString span = new SpannableString(text);
        // Both ends are clamped to the text, and end is kept at or after start. For "hello", (-2,
        // 10) colours 0..5, and (4, 2) gives an empty span at 4.
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        // colorRes is a colour resource id resolved through the context, not a colour value.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
