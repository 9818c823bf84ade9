/*
 * Loads web pages in a fragment, rewrites article and question URLs to alternate paths, sends
 * login pages to a native login screen, and sets the status bar from the current URL. A page
 * script can call the "openNewPageUrl" handler to store a URL in the view client. The next
 * navigation the client intercepts then opens that stored URL in a new instance of this fragment,
 * and passes the intercepted URL as "AtOnceUrl" for the new instance to load at once. The client
 * records HTTP errors of 400 or above per URL, and when that URL finishes it shows a toast and
 * goes back. Local broadcasts for login, logout and WeChat authorization reload the page, close
 * the fragment or show one shared login dialog.
 */
package top.misalor.patient.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;
import com.dalritec.core.bridge.BaseWebFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import top.misalor.patient.R;
import top.misalor.patient.uc.UCLoginFragment;
import top.msuper.common.SimpleWebFragment;

import unnamed.AppWebChromeClient;
import unnamed.FragmentHost;
import unnamed.BaseWebChromeClient;
import unnamed.WxLoginDialog;
import unnamed.BaseWebViewClient;
import unnamed.WebFragmentConfig;

/**
 * 自定义 WebView 容器
 */
public class PatientSimpleWebTitleFragment extends SimpleWebFragment {

    /**
     * Set from the "AtOnceUrl" argument in onContentViewCreated; when true, onResume reloads the
     * page after each pause.
     */
    public boolean hasAtOnceUrl;

    /**
     * Assigned each time createWebViewClient runs, so it is null before that; the openNewPageUrl
     * handler uses it to store a pending URL.
     */
    public UrlRedirectClient webClient;

    /**
     * 微信登陆对话框
     */
    @SuppressLint("StaticFieldLeak")
    public static WxLoginDialog wxLoginDialog;

    /**
     * 打开Url
     *
     * @param self 宿主
     * @param url  Url
     */
    public static void openUrlFrom(FragmentHost<WebFragmentConfig> self, String url) {
        // Login checking is off, so the loading indicator is left in place.
        openWithLoginCheck(self, url, false);
    }

    /**
     * 打开登录Url
     *
     * @param self  宿主
     * @param url   Url
     * @param check 是否检测用户登录
     */
    public static void openWithLoginCheck(FragmentHost<WebFragmentConfig> self, String url, boolean check) {
        // A null host or an empty URL opens nothing.
        if (self != null && !TextUtils.isEmpty(url)) {
            Bundle args = new Bundle();
            args.putString("BaseWebFragment.LoadUrl", url);
            // Read back in onContentViewCreated to decide whether the loading view is removed.
            args.putBoolean("CheckLogin", check);
            self.startFragment(PatientSimpleWebTitleFragment.class, args);
        }
    }

    @Override
    public String getUserAgentSuffix() {
        return "ylhuanzhe-android-browser";
    }

    @Override
    public BaseWebViewClient createWebViewClient() {
        // The cast assumes the hosting activity is a BaseActivity; any other activity throws
        // ClassCastException here.
        webClient = new UrlRedirectClient((BaseActivity) getActivity(), this);
        return webClient;
    }

    @Override
    public BaseWebChromeClient createWebChromeClient() {
        chromeClient = new WebClientHelper((BaseActivity) getActivity());
        return chromeClient;
    }

    /**
     * 不处理标题的页面帮助器
     */
    public static class WebClientHelper extends AppWebChromeClient {

        public WebClientHelper(BaseActivity activity) {
            super(activity);
        }

        /**
         * Left empty so this client never changes the title from the page.
         */
        @Override
        public void updateTitle(WebView webView, BaseActivity activity, String text) {

        }

    }


    /**
     * 处理页面跳转与 HTTP 错误
     */
    public static class UrlRedirectClient extends SimpleWebFragment.SoftFragmentPageClient {
        /**
         * HTTP 错误码
         */
        public Map<String, Integer> httpErrorCodes;

        /**
         * Set from the page script through setPendingUrl, then used and cleared by the next
         * shouldOverrideUrl call.
         */
        public String pendingUrl = null;

        public UrlRedirectClient(BaseActivity activity, SimpleWebFragment self) {
            super(activity, self);
            httpErrorCodes = new HashMap<>();
        }

        @Override
        public final boolean shouldOverrideUrl(WebView webView, String url, Map<String, String> headers) {
            // A stored pending URL takes priority over every other rule: the new fragment gets it
            // as its load URL and gets the intercepted url as "AtOnceUrl".
            if (!TextUtils.isEmpty(pendingUrl)) {
                Bundle args = new Bundle();
                args.putString("AtOnceUrl", url);
                args.putString("BaseWebFragment.LoadUrl", pendingUrl);

                SimpleWebFragment fragment = fragmentRef == null ? null : fragmentRef.get();
                if (fragment != null) {
                    fragment.startFragment(PatientSimpleWebTitleFragment.class, args);
                }
                // Cleared even when the fragment is gone, so only one navigation is diverted, and
                // true keeps this WebView from loading url.
                pendingUrl = null;
                return true;
            }

            if (!TextUtils.isEmpty(url)) {
                final Uri uri = Uri.parse(url);
                String path = uri.getPath() == null ? "" : uri.getPath();
                // Example: "/video/article/a1.html" becomes "/video/kparticle/a1.html", and
                // "/ask/q9.html" becomes "/askkp/q9.html"; buildUpon keeps the scheme, host and
                // query, and an ID with other characters such as "-" does not match.
                if (Pattern.matches("/video/article/([A-Za-z0-9]+).html", path)) {
                    webView.loadUrl(uri.buildUpon().path(path.replaceFirst("article", "kparticle")).toString(), headers);
                    return true;
                } else if (Pattern.matches("/ask/([A-Za-z0-9]+).html", path)) {
                    webView.loadUrl(uri.buildUpon().path(path.replaceFirst("ask", "askkp")).toString(), headers);
                    return true;
                }
            }
            // Every other URL gets the result of the login check.
            return handleLoginRedirect(webView, url, headers);
        }

        public boolean handleLoginRedirect(WebView webView, String url, Map<String, String> headers) {
            // Any URL that contains "/customer/login" anywhere, even in its query, is caught, and
            // true is returned even if the fragment is gone.
            if (!TextUtils.isEmpty(url) && url.contains("/customer/login")) {
                SimpleWebFragment self = fragmentRef == null ? null : fragmentRef.get();
                if (self != null) {
                    Bundle args = new Bundle();
                    args.putString("BaseWebFragment.LoadUrl", url);
                    // Request headers go to the login screen only when there is at least one.
                    List<String> extraHeaders = BaseWebFragment.toHeaderList(headers);
                    if (extraHeaders != null && extraHeaders.size() > 0) {
                        args.putStringArrayList("BaseWebFragment.ExtraHeaders",
                                new ArrayList<>(extraHeaders));
                    }
                    self.startFragment(UCLoginFragment.class, args);
                    // This fragment finishes so the login screen takes its place, and
                    // overridePendingTransition(0, 0) turns off the activity transition animation.
                    self.finish();
                    Activity activity = self.getActivity();
                    if (activity != null) {
                        activity.overridePendingTransition(0, 0);
                    }
                }
                return true;
            }
            return false;
        }

        public void setPendingUrl(String url) {
            pendingUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!TextUtils.isEmpty(url)) {
                SimpleWebFragment self = fragmentRef == null ? null : fragmentRef.get();
                // Looked up by the exact URL string that onReceivedHttpError stored, so only an
                // error for the finished page's own URL acts here; example: a recorded 500 shows
                // the toast and goes back.
                Integer error =  httpErrorCodes.get(url);
                if (self != null && error != null && error >= 400) {
                    self.showToast(self.getResString(R.string.dialog_text_m7));
                    self.onBackPressed();
                }
                // Removed whether or not it was acted on, so a later good load of the same URL is
                // not seen as failed.
                httpErrorCodes.remove(url);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            String url = request == null ? "" : request.getUrl().toString();
            // A missing response counts as 404, so it is recorded; codes of 400 or above with a
            // URL are kept here and skip the super call, and all other cases go to super.
            int code = errorResponse == null ? 404 : errorResponse.getStatusCode();
            if (!TextUtils.isEmpty(url) && code >= 400) {
                httpErrorCodes.put(url, code);
                return;
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public String processUrl(String url) {
        // Applies the same two path rewrites as shouldOverrideUrl to URLs the fragment loads
        // itself; no path can match both patterns, so at most one applies.
        if (!TextUtils.isEmpty(url)) {
            final Uri uri = Uri.parse(url);
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (Pattern.matches("/video/article/([A-Za-z0-9]+).html", path)) {
                url = uri.buildUpon().path(path.replaceFirst("article", "kparticle")).toString();
            }
            if (Pattern.matches("/ask/([A-Za-z0-9]+).html", path)) {
                url = uri.buildUpon().path(path.replaceFirst("ask", "askkp")).toString();
            }
        }

        // Runs for every URL, empty ones included, before the base processing.
        SP.getInstance().syncCustomerCookie();

        return super.processUrl(url);
    }

    /**
     * Set in onPause and cleared in onResume, so the resume work below runs only after a pause.
     */
    public boolean pendingReload = false;

    @Override
    public void onPause(Bundle args) {
        super.onPause(args);
        pendingReload = true;
    }

    @Override
    public void onReceiveLocalBroadcast(String action, Bundle extras) {
        super.onReceiveLocalBroadcast(action, extras);

        // WXAuthSuccess shows the login dialog, the three session changes reload the page, and
        // LoginFinish may close the fragment.
        if ("WXAuthSuccess".equals(action)) {
            onWxAuthSuccess(extras);
        } else if ("LoginSuccess".equals(action) || "LogoutSuccess".equals(action) || "LogoffSuccess".equals(action)) {
            reload();
        } else if ("LoginFinish".equals(action)) {
            onLoginFinish(action, extras);
        }
    }

    @Override
    public void onResume(Bundle args) {
        super.onResume(args);

        // After a pause, the status bar is set again from the page's original URL, and only
        // fragments opened with an AtOnceUrl reload.
        if (pendingReload) {
            WebView webView = getWebView();
            String url = webView == null ? "" : webView.getOriginalUrl();
            if (!TextUtils.isEmpty(url)) {
                updateStatusBar(true, url);
            }
            if (hasAtOnceUrl) {
                reload();
            }
        }

        pendingReload = false;
    }

    public void onLoginFinish(String action, Bundle extras) {
        WebView webView = getWebView();
        String url = webView == null ? "" : webView.getOriginalUrl();
        // Closes only when the WebView is missing or has no original URL, so a screen that has
        // shown a page stays open.
        if (TextUtils.isEmpty(url)) {
            finish();
        }
    }

    public void onWxAuthSuccess(Bundle extras) {
        // Missing extras or a missing "Code" give an empty code, which showWxLoginDialog ignores.
        final String code = extras != null ? extras.getString("Code", "") : "";
        showWxLoginDialog(code);
    }

    public final void showWxLoginDialog(String code) {
        if (!TextUtils.isEmpty(code)) {
            // The field is static, so only one dialog is shown across all instances; the dismiss
            // listener clears it so a later authorization can show a new one.
            if (wxLoginDialog != null) {
                return;
            }
            Bundle args = new Bundle();
            args.putString("Code", code);
            wxLoginDialog = new WxLoginDialog();
            wxLoginDialog.setArguments(args);
            wxLoginDialog.setOnDismissListener(dialog -> wxLoginDialog = null);
            wxLoginDialog.show(getChildFragmentManager(), "UCWXLoginLoadingDialog");
        }
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();
        setNaviBarDividerVisible(false);

        registerOpenNewPage();

        Bundle args = getArguments();
        // 需检测登录且未登录时移除 Loading
        boolean checkLogin = args != null && args.getBoolean("CheckLogin", false);
        // The loading view is taken out of its parent only when the caller asked for a login check
        // and SP reports no login.
        if (checkLogin && !SP.getInstance().isLogin()) {
            View loadingView = view.findViewById(R.id.loading_progress);
            if (loadingView != null) {
                ViewParent parent = loadingView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(loadingView);
                }
            }
        }

        // Null when there are no arguments and "" when the key is missing; both leave hasAtOnceUrl
        // false.
        String atOnceUrl = args == null ? null : args.getString("AtOnceUrl", "");
        hasAtOnceUrl = !TextUtils.isEmpty(atOnceUrl);
        if (hasAtOnceUrl) {
            WebView webView = getWebView();
            if (webView != null) {
                webView.loadUrl(atOnceUrl);
            }
        }

        // 设置WebView
        WebView webView = getWebView();
        if (webView != null) {
            webView.setScrollbarFadingEnabled(false);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
        }
    }

    private void registerOpenNewPage() {
        // The page script calls this by the name "openNewPageUrl".
        registerHandler("openNewPageUrl", (action, data) -> onOpenNewPageUrl(action, data));
    }

    private void onOpenNewPageUrl(String action, String data) {
        if ("openNewPageUrl".equals(action) && !TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String url = json.optString("url", "");
                if (webClient != null && !TextUtils.isEmpty(url)) {
                    webClient.setPendingUrl(url);
                }
            } catch (Throwable e) {
                // DO NOTHING
            }
        }
    }


    @Override
    public void onPageFinishedHook(String url, float progress) {
        super.onPageFinishedHook(url, progress);
        // Runs when a page with content (height above zero) has loaded, so the bar follows each
        // new page.
        if (progress > 0) {
            // Any positive progress value updates the status bar.
            updateStatusBar(true, url);
        }
    }

    /**
     * 跟随url改变状态栏
     *
     * @param shouldChange 是否应该
     * @param url          地址
     */
    public void updateStatusBar(boolean shouldChange, String url) {
        if (!TextUtils.isEmpty(url)) {
            final Uri uri = Uri.parse(url);
            String path = uri.getPath() == null ? "" : uri.getPath();
            // Example: "/yyk/docindex/123/" matches, but "/yyk/docindex/123" without the slash
            // does not; a match gets the primary color and light icons, and any other path gets
            // the app color and dark icons.
            boolean isDoctorDetails = Pattern.matches("/yyk/docindex/(\\d+)/", path);
            if (isDoctorDetails && shouldChange) {
                Activity activity = getActivity();
                Window window = activity == null ? null : activity.getWindow();
                // Both branches need API 23 or later, for Resources.getColor with a theme and for
                // the light status bar flag; older devices are left unchanged.
                if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setStatusBarColor(
                            getResources().getColor(R.color.colorPrimary, null));
                    int visibility = window.getDecorView().getSystemUiVisibility();
                    // Clearing only this bit keeps the other system UI flags and switches the
                    // status bar icons to light.
                    visibility = visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    window.getDecorView().setSystemUiVisibility(visibility);
                }
            } else {
                Activity activity = getActivity();
                Window window = activity == null ? null : activity.getWindow();
                if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This branch runs whatever shouldChange is, so shouldChange only decides
                    // whether a doctor page gets its own colors.
                    window.setStatusBarColor(BaseApplication.getApp().getStatusBarColor());
                    int visibility = window.getDecorView().getSystemUiVisibility();
                    // Setting this bit keeps the other flags and switches the status bar icons to
                    // dark.
                    visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    window.getDecorView().setSystemUiVisibility(visibility);
                }
            }
        }
    }

}
