/*
 * Sets up app-wide services at startup and supplies the defaults the base application asks for:
 * request headers, status bar colour, the no-network layout and its reload control, and the
 * fragment config. onCreate initialises SP and then RequestManager, handing it rewriteUrl to swap
 * a request's base URL for another domain by type. The static helpers clear, log out, log in, log
 * off or restart the session, and most of them return early outside the main process, found by
 * comparing the name read from /proc for the current pid with the package name. Login and logout
 * results go out as local broadcasts.
 */
package top.misalor.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dalritec.core.base.BaseApplication;
import com.dalritec.core.im.IM;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

import top.misalor.patient.base.SP;
import top.misalor.patient.main.MainActivity;

import unnamed.RequestManager;
import unnamed.CacheManager;
import unnamed.WebPageType;
import unnamed.UCIdBannedDialog;
import unnamed.SettingsFile;
import unnamed.WebFragmentConfig;

public class PatientApplication extends BaseApplication<WebFragmentConfig> {

    /**
     * Outside the main process this returns without touching requests, caches, SP or IM; logout
     * and restartProcess both run it.
     */
    public static void clearSession() {
        final PatientApplication application = (PatientApplication) getApp();
        if (!application.isMainProcess()) return;
        // 清空所有请求
        RequestManager.getInstance().cancelAll();
        // 清空所有缓存
        CacheManager.getInstance().clearAll();
        // 清空登录信息
        SP.getInstance().logout();
        // IM 登出
        IM.getInstance().logout();
    }

    /**
     * Clears the session and calls finishAllActivities, then kills its own pid with kill -9 after 500 ms on the main
     * looper. An IOException from exec is ignored, and the process then keeps running.
     */
    public static void restartProcess() {
        final PatientApplication application = (PatientApplication) getApp();
        if (!application.isMainProcess()) return;
        clearSession();
        // 结束所有UI
        application.finishAllActivities();
        // 关闭进程
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            try {
                Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
            } catch (IOException ignore) {}
        }, 500);
    }

    public static void handleLogin(String token, String nick, String iconUrl) {
        final BaseApplication application = PatientApplication.getApp();
        final PatientApplication pApp = (PatientApplication) application;
        if (!pApp.isMainProcess()) return;
        // The login is saved before LoginSuccess is broadcast, so receivers that read SP see the
        // new token.
        SP.getInstance().saveLogin(token, nick, iconUrl);
        application.sendLocalBroadcast("LoginSuccess", null);
    }

    public static void logoffAndGoHome() {
        // logout broadcasts LogoutSuccess first; LogoffSuccess and the jump to MainActivity still
        // run outside the main process, where logout itself returns early.
        logout();
        BaseApplication.getApp().sendLocalBroadcast("LogoffSuccess", null);
        Intent intent = new Intent(BaseApplication.getApp(), MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context; the SelectTabTip extra carries the value Home.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SelectTabTip", "Home");
        BaseApplication.getApp().startActivity(intent);
    }

    public static void logout() {
        logout(null);
    }

    public static void logout(Bundle bundle) {
        final PatientApplication application = (PatientApplication) getApp();
        if (!application.isMainProcess()) return;
        clearSession();
        // The session is cleared before LogoutSuccess goes out, so receivers see the logged-out
        // state.
        application.sendLocalBroadcast("LogoutSuccess", null);

    }

    /**
     * Passes the package name, so the result is true when the current process name equals the
     * package name or cannot be read.
     */
    public final boolean isMainProcess() {
        String processName = getApplicationContext().getPackageName();
        return matchesMainProcess(processName);
    }

    /**
     * For the package name, a null current process name counts as a match; any other name needs an
     * exact match. Package top.misalor.patient with current process top.misalor.patient:remote
     * gives false, and an empty or null argument gives false.
     */
    public final boolean matchesMainProcess(String processName) {
        if (!TextUtils.isEmpty(processName)) {
            String pkgName = getApplicationContext().getPackageName();
            String curProcessName = getProcessName(android.os.Process.myPid());
            if (processName.equals(pkgName)) {
                return curProcessName == null ||
                        curProcessName.equals(pkgName);
            } else {
                return processName.equals(curProcessName);
            }
        }
        return false;
    }

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL bytes with no newline, so readLine
            // keeps them and trim strips them, since trim removes every character at or below a
            // space. Any error gives null, as does an empty file, where readLine returns null.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
            }
        }
        return null;
    }

    // 默认Header头信息
    @NonNull
    @Override
    public String getDefaultHeaderLines() {
        return "";
    }

    // 默认Header头部token信息
    @NonNull
    @Override
    public Map<String, Object> getDefaultHeaders() {
        // A fresh map is built on each call, so the token header follows the current login and is
        // left out when SP has no auth info.
        Map<String, Object> map = new HashMap<String, Object>();
        String authInfo = SP.getInstance().getUserAuthInfo();
        if (!TextUtils.isEmpty(authInfo)) {
            map.put("token", authInfo);
        }
        return map;
    }

    // 无网络View布局
    @Override
    public int getNoNetworkLayout() {
        return R.layout.view_no_network;
    }

    // 无网络时重新加载控件资源ID
    @Override
    public int getNoNetworkReloadId() {
        return R.id.network_error_action_reload;
    }

    // 默认的状态栏颜色
    @Override
    public int getStatusBarColor() {
        // Devices below Android 6.0 (API 23) get opaque grey, newer ones white.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0xFF666666 : Color.WHITE;
    }

    // 自定义Fragment配置派发
    @NonNull
    @Override
    public WebFragmentConfig createDelegate() {
        return new WebFragmentConfig();
    }

    @Override
    public void onAppActivityCreated(Activity activity, Bundle bundle) {
        // SP is reset only when SettingsFile.getEnvironment returns 1. onUserChanged applies the same rule.
        if (SettingsFile.getEnvironment(this) == 1) {
            SP.getInstance().reset();
        }
    }

    @Override
    public void onUserChanged(@NonNull String uid, boolean logout) {
        if (SettingsFile.getEnvironment(this) == 1) {
            SP.getInstance().reset();
        }
    }
    // UC ID 被禁用
    @Override
    public void onUcIdBanned(int code, @NonNull String msg) {
        // Logout always happens. The dialog, titled with msg, is shown only if getTopActivity returns an
        // activity.
        logout();
        FragmentActivity activity = BaseApplication.getTopActivity();
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Title", msg);
            UCIdBannedDialog ucIdBannedDialog = new UCIdBannedDialog();
            ucIdBannedDialog.setArguments(bundle);
            ucIdBannedDialog.show(activity.getSupportFragmentManager(), "UCIdBannedDialog");
        }
    }

    // 初始化相关
    @Override
    public void onCreate() {
        // SP is initialised before RequestManager.init, and rewriteUrl is handed over as a method
        // reference so requests can be redirected by domain type.
        super.onCreate();
        // 每个启动入口都要用到 SP
        SP.getInstance().initPreferences(this);

        // RequestManager 初始化
        RequestManager.getInstance().init(this, 15,
                "https://app.service.example",
                "YOUR_SECRET_KEY", this::rewriteUrl,
                null, 500, true);
    }

    /**
     * 替换请求域名
     *
     * @param type    域名类型 m、c、d、e
     * @param request 原始请求
     * @return 目标url
     */
    public final HttpUrl rewriteUrl(String type, Request request) {
        // Returns null for an empty type, a null request or any type other than m, c, d and e.
        // Otherwise every occurrence of the base URL in the request URL is replaced: m and d map
        // to the same domain, c to WebPageType.getBaseUrl() and e to a separate host. With type c,
        // the base URL plus /a/b becomes the web base URL plus /a/b, and a URL without the base
        // URL comes back unchanged.
        if (!TextUtils.isEmpty(type) && request != null) {
            if ("m".equals(type)) {
                String apiDomain = "https://mobile.service.example";
                return HttpUrl.get(request.url().toString()
                        .replace(RequestManager.getInstance().getBaseUrl(), apiDomain));
            } else if ("c".equals(type)) {
                return HttpUrl.get(request.url().toString()
                        .replace(RequestManager.getInstance().getBaseUrl(), WebPageType.getBaseUrl()));
            } else if ("d".equals(type)) {
                String yunDomain = "https://mobile.service.example";
                return HttpUrl.get(request.url().toString()
                        .replace(RequestManager.getInstance().getBaseUrl(), yunDomain));
            } else if ("e".equals(type)) {
                // up.qiniup.com
                String upDomain = "https://up.qiniup.com";
                return HttpUrl.get(request.url().toString()
                        .replace(RequestManager.getInstance().getBaseUrl(), upDomain));
            }
        }
        return null;
    }
}
