/*
 * Hosts a single web page inside a fragment. It adds tracking query parameters to the URL before
 * loading, routes named bridge actions from the page to native screens through the service
 * locator, and offers sharing to WeChat, QQ or the clipboard. On setup it configures WebSettings,
 * hooks image long-press, reads its arguments and registers every bridge handler. Page events come
 * back through a client that holds the fragment only softly and calls overridable hooks. A share
 * request parses its payload into shareData, opens an action sheet, and each sheet choice shares
 * that same field, fetching a thumbnail first when an image URL is given. Back presses, the
 * close_window parameter and local broadcasts together decide whether the page steps back, reports
 * auth completion, reloads or closes.
 */
package top.msuper.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.bridge.BaseWebFragment;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StoragePermission;
import unnamed.AppServiceLocator;
import unnamed.AppWebChromeClient;
import unnamed.AppWebViewClient;
import unnamed.Permissions;
import unnamed.FragmentHost;
import unnamed.ShareData;
import unnamed.AnswerData;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.BaseWebViewClient;
import unnamed.ApiCall;
import unnamed.AppLogger;
import unnamed.WebFragmentConfig;
import unnamed.BaseWebChromeClient;

/**
 * The page to load arrives under the BaseWebFragment.LoadUrl argument set by the two static
 * openers. The optional BannerId and UpdateUserStatusAtFinish arguments change how the URL is
 * built and what happens on close.
 */
public class SimpleWebFragment extends BaseWebFragment<WebFragmentConfig> {
    /**
     * Last share payload parsed from a bridge call, or null when that payload was empty, malformed
     * or JSON null. The share sheet opens only when it is non-null, and each sheet action reads it
     * at tap time.
     */
    public ShareData shareData;
    /**
     * Kept so onActivityResult can pass results on to the chrome client; it stays null until
     * createWebChromeClient runs.
     */
    public AppWebChromeClient chromeClient;
    /**
     * Content height in pixels from the latest finished load that reported a non-zero height; a
     * load reporting zero leaves the previous value in place.
     */
    public float lastContentHeight = 0;
    /**
     * Taken from the UpdateUserStatusAtFinish argument. When true, the user status is refreshed on
     * finishWithResult, and also on a back press once web history is exhausted.
     */
    public boolean updateStatusAtFinish = false;
    /**
     * Optional work to run when the share sheet is dismissed; opening the sheet and every share
     * choice reset it to null.
     */
    public Runnable dismissAction;
    /**
     * Passed with the share sheet to showFragment; it reads dismissAction at dismissal time, so
     * whatever the field holds then is what runs.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dismissAction != null) {
                dismissAction.run();
            }
        }
    };

    /**
     * 打开页面
     * @param context Activity
     * @param url 页面链接
     */
    public static void openUrl(BaseActivity<WebFragmentConfig> context, String url) {
        // A null host or an empty URL is ignored silently and nothing opens.
        if (context != null && !TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            // The key must match the argument the base fragment reads as the URL to load;
            // processUrl later decorates that URL.
            bundle.putString("BaseWebFragment.LoadUrl", url);
            context.startFragment(SimpleWebFragment.class, bundle);
        }
    }

    /**
     * 打开页面
     * @param context 页面宿主
     * @param url 页面链接
     */
    public static void openUrlFrom(FragmentHost<WebFragmentConfig> context, String url) {
        // Same as openUrl but for any FragmentHost; handleAuthentication passes this fragment as
        // the host, stacking a new web page on top.
        if (context != null && !TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("BaseWebFragment.LoadUrl", url);
            context.startFragment(SimpleWebFragment.class, bundle);
        }
    }

    /**
     * Bridge name and the disabled debug flag below are the two bridge settings this subclass
     * hands to the base fragment.
     */
    @Override
    public String getBridgeName() {
        return "YLApp";
    }

    @Override
    public boolean enableBridgeDebug() {
        return false;
    }

    @Override
    public void onLoadUrl(String url) {
        // The base load runs first, and only then is the link checked for handoff to an external
        // browser.
        super.onLoadUrl(url);
        // 带 __target__=browser 参数的链接交给外部浏览器打开
        try {
            if ("browser".equals(Uri.parse(url).getQueryParameter("__target__"))) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public String processUrl(String originalUrl) {
        // Arguments may be missing, so the banner id falls back to an empty string, which makes
        // appendParam skip act_id.
        Bundle arguments = getArguments();
        String bannerId = arguments != null ? arguments.getString("SimpleWebFragment.BannerId", "") : "";
        // appendQueryParams adds only the parameters the URL does not already contain; the result
        // is logged and returned as the URL to load.
        String processUrl = appendQueryParams(originalUrl, bannerId);
        AppLogger.debug("SimpleWebFragment", "SimpleWebProcessUrl: " + processUrl);
        return processUrl;
    }

    /**
     * Maps each bridge action name to its handler and is called once from onContentViewCreated.
     * Most handlers compare the action name again, ignore mismatches and swallow JSON errors, so a
     * malformed page call usually does nothing instead of crashing.
     */
    public final void registerHandlers() {
        // 返回
        registerHandler("goreturn", (action, data) -> handleGoReturn(action, data));
        // 返回 - 上一页
        registerHandler("goback", (action, data) -> handleGoBack(action, data));
        // 返回 - 首页
        registerHandler("goHomeReturn", (action, data) -> handleGoHomeReturn(action, data));
        // 返回
        registerHandler("goappindex", (action, data) -> handleGoAppIndex(action, data));
        // 分享
        registerHandler("share", (action, data) -> handleShare(action, data));
        // 拨号
        registerHandler("tel", (action, data) -> handleTel(action, data));
        // 刷新
        registerHandler("refresh", (action, data) -> handleRefresh(action, data));
        // 微信登录
        registerHandler("wxlogin", (action, data) -> handleWxLogin(action, data));
        // 微信小程序
        registerHandler("launchWXMiniProgram", (action, data) -> {
            // Fields default to empty strings. Only a non-empty WXMiniName launches, and type and
            // path are passed as they are, even when empty. Example: {"WXMiniName":"abc"} launches
            // with empty type and path.
            if ("launchWXMiniProgram".equals(action)) {
                try {
                    JSONObject jObj = new JSONObject(data);
                    String miniName = jObj.optString("WXMiniName", "");
                    String miniType = jObj.optString("WXMiniType", "");
                    String miniPath = jObj.optString("WXMiniPath", "");
                    if (!TextUtils.isEmpty(miniName)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("wx_mp_name", miniName);
                        bundle.putString("wx_mp_type", miniType);
                        bundle.putString("wx_mp_path", miniPath);
                        AppServiceLocator.getInstance().launchWxMiniProgram(bundle);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // 认证
        registerHandler("authentication", (action, data) -> handleAuthentication(action, data));
        // 认证视频
        registerHandler("authen_video", (action, data) -> handleAuthenVideo(action, data));
        // 问诊
        registerHandler("answer", (action, data) -> handleAnswer(action, data));
        // 问诊说明
        registerHandler("answer_introduce", (action, data) -> handleAnswerIntroduce(action, data));
        // Accepts a type of help or one of five list names; see handleIndex for the mapping.
        registerHandler("index", (action, data) -> handleIndex(action, data));
        // 处方修改
        registerHandler("change_prescription", (action, data) -> handleChangePrescription(action, data));
        // 历史订单列表
        registerHandler("historyorderlist", (action, data) -> handleHistoryOrder(action, data));
        // 医生主页
        registerHandler("gotodoctorhome", (action, data) -> handleGoDoctorHome(action, data));
        // 图文消息
        registerHandler("toImgTextMsg", (action, data) -> handleImgTextMsg(action, data));
        // 登录
        registerHandler("login", (action, data) -> handleLogin(action, data));
        // 自定义返回
        registerHandler("tocustomback", (action, data) -> handleCustomBack(action, data));
        // 会员订单
        registerHandler("toVipDingDan", (action, data) -> handleVipOrder(action, data));
        // 会员订单详情
        registerHandler("toVipDingDanXiangQing", (action, data) -> handleVipOrderDetail(action, data));
        registerHandler("gosrysPay", (action, data) -> handleGosrysPay(action, data));
        // 文章详情
        registerHandler("toArticleDetail", (action, data) -> handleArticleDetail(action, data));
        // 搜索
        registerHandler("toSearch",(action, data) -> handleSearch(action, data));
        // 登出
        registerHandler("logout",(action, data) -> handleLogout(action, data));
        // 返回首页
        registerHandler("gohome",(action, data) -> handleGoHome(action, data));
        // 个人中心
        registerHandler("gousercenter",(action, data) -> handleUserCenter(action, data));
        // 打开新页面
        registerHandler("gonewpage",(action, data) -> handleNewPage(action, data));
        // 直播间
        registerHandler("videoLive",(action, data) -> handleVideoLive(action, data));
    }

    /**
     * Returning true consumes the long press only for images with a source; otherwise the
     * WebView's own long-press handling continues.
     */
    private boolean onLongClickImage(WebView webView, View view) {
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        return handleHitTestImage(hitTestResult);
    }

    @Override
    public void onContentViewCreated(View rootView, Bundle savedInstanceState) {
        // Base setup runs before the status bar, soft-input resize and WebView settings below are
        // applied.
        super.onContentViewCreated(rootView, savedInstanceState);

        setupStatusBar();
        setSoftInputResize(true);

        // 设置WebView属性
        WebView webView = getWebView();
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // Network images are allowed, mixed HTTP content loads in compatibility mode on API 21
            // and above, and LOAD_NO_CACHE bypasses the HTTP cache so every load fetches fresh
            // content.
            settings.setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 追加UA
            String upd = getUserAgentSuffix();
            String old = settings.getUserAgentString();
            // The suffix is joined to the default agent with a space; if the default is empty, the
            // suffix alone becomes the agent. Subclasses change the suffix through
            // getUserAgentSuffix.
            settings.setUserAgentString(TextUtils.isEmpty(old) ? upd : old + " " + upd);
        }

        // 长按保存图片
        webView.setOnLongClickListener(v -> onLongClickImage(webView, v));

        // 加载页面状态标识
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read before handlers are registered, so the flag is set before any bridge call or
            // back press can consult it.
            updateStatusAtFinish = arguments.getBoolean("UpdateUserStatusAtFinish", false);
        }

        // 注册处理器
        registerHandlers();
    }

    @Override
    public BaseWebChromeClient createWebChromeClient() {
        // The host activity is passed as a BaseActivity, and the client is bound to the host view
        // before the base receives it.
        chromeClient = new AppWebChromeClient((BaseActivity) getActivity());
        chromeClient.bind(getHostView());
        return chromeClient;
    }

    @Override
    public BaseWebViewClient createWebViewClient() {
        // The client holds this fragment only through a soft reference, so page callbacks reach
        // the hooks only while the fragment is still reachable.
        return new SoftFragmentPageClient((BaseActivity) getActivity(), this);
    }

    @Override
    public void finishWithResult(Bundle bundle) {
        // When the UpdateUserStatusAtFinish argument was set, the status refresh is requested
        // before the base finishes the fragment with the given result.
        if (updateStatusAtFinish) {
            AppServiceLocator.getInstance().updateUserStatus();
        }
        super.finishWithResult(bundle);
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleGoReturn(String action, String data) {
        if ("goreturn".equals(action)) {
            // The auth outcome is broadcast before closing; reportAuthResult does nothing unless
            // the current page is the auth page.
            reportAuthResult(data);
            finish();
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleGoHomeReturn(String action, String data) {
        if ("goHomeReturn".equals(action)) {
            finish();
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleGoAppIndex(String action, String data) {
        if ("goappindex".equals(action)) {
            AppLogger.info("registerHandlers", "webviwe - 返回 - goappindex");
            // Tries inner back and web history first and closes only when nothing consumed the
            // press. onBackPressed also returns false after handling close_window, so such pages
            // close here as well.
            if (!onBackPressed()) {
                finish();
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleGoBack(String action, String data) {
        if ("goback".equals(action)) {
            // Same rule as goappindex: step back if possible, otherwise close.
            if (!onBackPressed()) {
                finish();
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleShare(String action, String data) {
        if ("share".equals(action)) {
            // parseShareData always overwrites shareData, so an empty or invalid payload clears
            // any earlier payload and no sheet appears.
            parseShareData(data);
            if (shareData != null) {
                showShareActions();
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleTel(String action, String data) {
        if ("tel".equals(action)) {
            try {
                Activity context = getActivity();
                // Expects {"number":"..."}. ACTION_DIAL opens the dialer with the number filled in
                // and does not place the call; a missing number or a detached fragment does
                // nothing.
                String number = new JSONObject(data).optString("number", "");
                if (!TextUtils.isEmpty(number) && context != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleRefresh(String action, String data) {
        if ("refresh".equals(action)) {
            reload();
        }
    }

    private void handleWxLogin(String action, String data) {
        if ("wxlogin".equals(action)) {
            AppServiceLocator.getInstance().loginWithWeChat(this, null);
        }
    }

    /**
     * 认证
     * @param action 回调类型
     * @param data 数据
     */
    private void handleAuthentication(String action, String data) {
        if ("authentication".equals(action)) {
            // An empty auth URL means the action is ignored; otherwise the auth page opens as a
            // new web fragment.
            String authUrl = AppServiceLocator.getInstance().getAuthUrl();
            if (!TextUtils.isEmpty(authUrl)) {
                openUrlFrom(this, authUrl);
            }
        }
    }

    /**
     * 认证视频
     * @param action 回调类型
     * @param data 数据
     */
    private void handleAuthenVideo(String action, String data) {
        if ("authen_video".equals(action)) {
            WebView webView = getWebView();
            // The type parameter comes from the current page's original URL: type=1 maps to 1, and
            // any other value, or no value, maps to 2.
            String url = webView == null ? "" : webView.getOriginalUrl();
            String type = Uri.parse(url).getQueryParameter("type");
            Bundle bundle = new Bundle();
            bundle.putInt("Type", "1".equals(type) ? 1 : 2);
            AppServiceLocator.getInstance().openAuthVideo(this, bundle);
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleAnswer(String action, String data) {
        if ("answer".equals(action)) {
            try {
                // Only the type field of the parsed action is used. voice opens the voice flow
                // with the page's original URL, choosing the main or fallback screen by
                // isVoiceAnswerEnabled; text opens the text flow; any other type is ignored.
                AnswerData.Action answer = new Gson().fromJson(data, AnswerData.Action.class);
                if (answer != null) {
                    if ("voice".equals(answer.type)) {
                        WebView webView = getWebView();
                        String url = webView == null ? "" : webView.getOriginalUrl();
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url);
                        if (AppServiceLocator.getInstance().isVoiceAnswerEnabled()) {
                            AppServiceLocator.getInstance().openVoiceAnswer(this, bundle);
                        } else {
                            AppServiceLocator.getInstance().openVoiceAnswerFallback(this, bundle);
                        }
                    } else if ("text".equals(answer.type)) {
                        AppServiceLocator.getInstance().openTextAnswer(this, null);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleAnswerIntroduce(String action, String data) {
        if ("answer_introduce".equals(action)) {
            try {
                // Same dispatch pattern as handleAnswer: voice_introduce passes the page's
                // original URL, text_introduce passes nothing, and other types are ignored.
                AnswerData.Action answer = new Gson().fromJson(data, AnswerData.Action.class);
                if (answer != null) {
                    if ("voice_introduce".equals(answer.type)) {
                        WebView webView = getWebView();
                        String url = webView == null ? "" : webView.getOriginalUrl();
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url);
                        AppServiceLocator.getInstance().openVoiceIntroduce(this, bundle);
                    } else if ("text_introduce".equals(answer.type)) {
                        AppServiceLocator.getInstance().openTextIntroduce(this, null);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleIndex(String action, String data) {
        if ("index".equals(action)) {
            try {
                // help shows help and logs the help event. The five list types open the order list
                // with the type forwarded as Type, for example fw_list; anything else is ignored.
                AnswerData.Action answer = new Gson().fromJson(data, AnswerData.Action.class);
                if (answer != null) {
                    if ("help".equals(answer.type)) {
                        AppServiceLocator.getInstance().showHelp(this);
                        trackEvent(AppServiceLocator.getInstance().getHelpEvent());
                    } else if ("fw_list".equals(answer.type) || "jisu_list".equals(answer.type)
                            || "zhuanjia_list".equals(answer.type) || "taking_list".equals(answer.type)
                            || "over_list".equals(answer.type)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", answer.type);
                        AppServiceLocator.getInstance().openOrderList(this, bundle);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleChangePrescription(String action, String data) {
        if ("change_prescription".equals(action)) {
            try {
                JSONObject jObj = new JSONObject(data);
                String order_id = jObj.optString("order_id", "");
                String order_no = jObj.optString("order_no", "");
                String pres_id = jObj.optString("pres_id", "");
                String pres_type = jObj.optString("pres_type", "");
                // order_id, order_no and pres_id must all be non-empty before the screen opens;
                // pres_type is forwarded even when empty.
                if (!TextUtils.isEmpty(order_id) && !TextUtils.isEmpty(order_no) && !TextUtils.isEmpty(pres_id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", order_id);
                    bundle.putString("order_no", order_no);
                    bundle.putString("pres_id", pres_id);
                    bundle.putString("pres_type", pres_type);
                    AppServiceLocator.getInstance().openChangePrescription(this, bundle);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleHistoryOrder(String action, String data) {
        // The three history fields are forwarded with empty-string defaults; invalid JSON skips
        // the navigation.
        try {
            JSONObject jObj = new JSONObject(data);
            Bundle bundle = new Bundle();
            bundle.putString("lishi_to_uid", jObj.optString("lishi_to_uid", ""));
            bundle.putString("lishi_oid", jObj.optString("lishi_oid", ""));
            bundle.putString("lishi_name", jObj.optString("lishi_name", ""));
            //跳转页面
            AppServiceLocator.getInstance().openHistoryOrders(this, bundle);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleGoDoctorHome(String action, String data) {
        if ("gotodoctorhome".equals(action)) {
            // 参数
            try {
                JSONObject jObj = new JSONObject(data);
                Bundle bundle = new Bundle();
                // A missing doctor_id is forwarded as an empty string.
                bundle.putString("doctor_id", jObj.optString("doctor_id", ""));
                //跳转页面
                AppServiceLocator.getInstance().openDoctorDetail(this, bundle);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleImgTextMsg(String action, String data) {
        if ("toImgTextMsg".equals(action)) {
            try {
                // The id sits two levels deep, and each level is re-parsed from its string form,
                // so content and extra may be nested objects or JSON text. Example:
                // {"content":{"extra":{"id":7}}} opens article 7, and a missing id opens article
                // 0. Afterwards the page steps back or closes.
                Object content = new JSONObject(data).get("content");
                Object extra = new JSONObject(String.valueOf(content)).get("extra");
                int id = new JSONObject(String.valueOf(extra)).optInt("id", 0);
                Bundle bundle = new Bundle();
                bundle.putString("id", id + "");
                AppServiceLocator.getInstance().openArticle(this, bundle);
                if (!onBackPressed()) {
                    finish();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleLogin(String action, String data) {
        if ("login".equals(action)) {
            try {
                JSONObject jObj = new JSONObject(data);
                // Missing token and mobile are forwarded as empty strings, and a missing is_new as
                // 0.
                String token = jObj.optString("token", "");
                String mobile = jObj.optString("mobile", "");
                int is_new = jObj.optInt("is_new", 0);
                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                bundle.putString("mobile", mobile);
                bundle.putInt("is_new", is_new);
                AppServiceLocator.getInstance().onLoginResult(this, bundle);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleCustomBack(String action, String data) {
        if ("tocustomback".equals(action)) {
            try {
                JSONObject jObj = new JSONObject(data);
                String type = jObj.optString("type", "");
                // taskId is forwarded under the key id. After the jump target is applied, the page
                // steps back or closes.
                int taskId = jObj.optInt("taskId", 0);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putInt("id", taskId);
                // 自定义事件
                AppServiceLocator.getInstance().applyJumpTarget(this, bundle);
                if (!onBackPressed()) {
                    finish();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleVipOrder(String action, String data) {
        if ("toVipDingDan".equals(action)) {
            try {
                // Opens the order list with no arguments, then steps back or closes this page.
                AppServiceLocator.getInstance().openOrderList(this, null);
                if (!onBackPressed()) {
                    finish();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleNewPage(String action, String data) {
        if ("gonewpage".equals(action)) {
            try {
                JSONObject jObj = new JSONObject(data);
                // The url is forwarded as given, or as an empty string when missing; this page
                // stays open.
                String url = jObj.optString("url", "");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // 自定义事件
                AppServiceLocator.getInstance().openWebPage(this, bundle);
            } catch (Exception ignored) {

            }
        }
    }
    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleLogout(String action, String data) {
        if ("logout".equals(action)) {
            try {
                JSONObject jObj = new JSONObject(data);
                // A missing type is forwarded as an empty string to the logout request.
                String type = jObj.optString("type", "");
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                // 登出事件
                AppServiceLocator.getInstance().onLogoutRequest(this, bundle);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleGoHome(String action, String data) {
        if ("gohome".equals(action)) {
            try {
                AppServiceLocator.getInstance().openHomeTab(this, null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleUserCenter(String action, String data) {
        if ("gousercenter".equals(action)) {
            try {
                AppServiceLocator.getInstance().openUserCenterTab(this, null);
            } catch (Exception ignored) {
            }
        }
    }
    
    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleGosrysPay(String action, String data) {
        if ("gosrysPay".equals(action)) {
            try {
                JSONObject jObj = new JSONObject(data);
                // doctor_id is read as an int and sent as text, so a missing or non-numeric value
                // becomes "0". The page then steps back or closes.
                int doctor_id = jObj.optInt("doctor_id", 0);
                Bundle bundle = new Bundle();
                bundle.putString("doctor_id", doctor_id + "");
                AppServiceLocator.getInstance().openDoctorTeamService(this, bundle);
                if (!onBackPressed()) {
                    finish();
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleVipOrderDetail(String action, String data) {
        if ("toVipDingDanXiangQing".equals(action)) {
            try {
                JSONObject jObj = new JSONObject(data);
                // Same pattern as gosrysPay: the id is read as an int and sent as text, with "0"
                // when missing, followed by step back or close.
                int id = jObj.optInt("id", 0);
                Bundle bundle = new Bundle();
                bundle.putString("id", id + "");
                AppServiceLocator.getInstance().openOrderDetail(this, bundle);
                if (!onBackPressed()) {
                    finish();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleArticleDetail(String action, String data) {
        if ("toArticleDetail".equals(action)) {
            try {
                JSONObject jObj = new JSONObject(data);
                // Article id is read as an int and sent as text, with "0" when missing; then the
                // page steps back or closes.
                int id = jObj.optInt("id", 0);
                Bundle bundle = new Bundle();
                bundle.putString("id", id + "");
                AppServiceLocator.getInstance().openArticle(this, bundle);
                if (!onBackPressed()) {
                    finish();
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleSearch(String action, String data) {
        if ("toSearch".equals(action)) {
            try {
                // Opens search with no arguments, then steps back or closes this page.
                AppServiceLocator.getInstance().openSearch(this, null);
                if (!onBackPressed()) {
                    finish();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 处理回调事件
     * @param action 回调类型
     * @param data 数据
     */
    private void handleVideoLive(String action, String data) {
        if ("videoLive".equals(action)) {
            try {
                JSONObject jObj = new JSONObject(data);
                // chatroom_id is forwarded as room_id. This handler finishes outright instead of
                // trying a back step first.
                String id = jObj.optString("chatroom_id", "");
                String name = jObj.optString("room_name","");
                Bundle bundle = new Bundle();
                bundle.putString("room_id", id);
                bundle.putString("room_name",name);
                AppServiceLocator.getInstance().openVideoLive(this, bundle);
                finish();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Empty input, malformed JSON, or the literal text null each leave shareData null; otherwise
     * it holds the parsed payload.
     */
    public final void parseShareData(String data) {
        if (TextUtils.isEmpty(data)) {
            shareData = null;
            return;
        }
        try {
            Gson gson = new Gson();
            shareData = gson.fromJson(data, ShareData.class);
        } catch (JsonSyntaxException ignored) {
            shareData = null;
        }
    }

    /**
     * Requires shareData to be non-null, which handleShare checks. The four sheet actions read
     * shareData when tapped, so a newer share call before a tap changes what gets shared. Opening
     * the sheet also logs the share event.
     */
    public final void showShareActions() {
        dismissAction = null;
        ShareActionsFragment asFragment = new ShareActionsFragment();
        Bundle asBundle = new Bundle();
        asBundle.putString("FrameTitle", shareData.getFrameTitle());
        asFragment.setArguments(asBundle);
        asFragment.setWxAction(this::onShareSession);
        asFragment.setTimelineAction(this::onShareTimeline);
        asFragment.setQqAction(this::onShareQq);
        asFragment.setCopyAction(this::onShareCopyLink);
        showFragment(asFragment, dismissListener);
        trackEvent(AppServiceLocator.getInstance().getShareEvent());
    }

    /**
     * Each of the four sheet actions clears dismissAction, shares the current payload through its
     * channel, then logs that channel's event.
     */
    private void onShareSession() {
        dismissAction = null;
        shareSession(shareData);
        trackEvent(AppServiceLocator.getInstance().getShareSessionEvent());
    }

    private void onShareTimeline() {
        dismissAction = null;
        shareTimeline(shareData);
        trackEvent(AppServiceLocator.getInstance().getShareTimelineEvent());
    }

    private void onShareQq() {
        dismissAction = null;
        shareQq(shareData);
        trackEvent(AppServiceLocator.getInstance().getShareQqEvent());
    }

    private void onShareCopyLink() {
        dismissAction = null;
        copyShareLink(shareData);
        trackEvent(AppServiceLocator.getInstance().getCopyLinkEvent());
    }

    /**
     * 分享 到微信好友
     * @param data 分享数据
     */
    public final void shareSession(final ShareData data) {
        // With no image URL, the share is built at once with the default icon and the UI-thread
        // flag set. With one, the image is fetched first and the share runs from the callback with
        // the flag cleared, so the fetched bitmap is not recycled as a source.
        if (data != null) {
            String url = data.getImageUrl();
            if (TextUtils.isEmpty(url)) {
                shareWebpageSession(data, null, true);
            } else {
                fetchBitmap(url, (bitmap) -> shareToSession(data, bitmap));
            }
        }
    }

    /**
     * 分享 到微信好友
     * @param data 分享数据
     */
    private void shareToSession(ShareData data, Bitmap bitmap) {
        // A failed or offline fetch delivers null here, and shareWebpageSession then falls back to
        // the default icon.
        shareWebpageSession(data, bitmap, false);
    }

    /**
     * 分享 到微信朋友圈
     * @param data 分享数据
     */
    public final void shareTimeline(final ShareData data) {
        // Same image handling as shareSession, but the result goes to the timeline scene.
        if (data != null) {
            String url = data.getImageUrl();
            if (TextUtils.isEmpty(url)) {
                shareWebpageTimeline(data, null, true);
            } else {
                fetchBitmap(url, (bitmap) -> shareToTimeline(data, bitmap));
            }
        }
    }

    /**
     * 分享 到微信朋友圈
     * @param data 分享数据
     */
    private void shareToTimeline(ShareData data, Bitmap bitmap) {
        shareWebpageTimeline(data, bitmap, false);
    }

    /**
     * 分享到QQ好友
     * @param data 分享数据
     */
    public final void shareQq(ShareData data) {
        // 分享处理
        if (data != null) {
            // 分享参数
            Context context = getContext();
            // A missing context, application context, SDK instance or activity each abort the
            // share silently.
            if (context == null) return;
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) return;
            Tencent tencent = Tencent.createInstance(AppServiceLocator.getInstance().getQqAppId(), applicationContext);
            if (tencent == null || getActivity() == null) return;
            // The fallback text is the page text followed by the common share description, for
            // example "A" and "B" give "AB". It replaces an empty title or an empty summary
            // independently.
            String shareText = String.format(Locale.CHINESE, "%s%s", data.getText(), AppServiceLocator.getInstance().getShareDescription());
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", TextUtils.isEmpty(data.getTitle()) ? shareText : data.getTitle());
            params.putString("summary", TextUtils.isEmpty(data.getDescription()) ? shareText : data.getDescription());
            String imageUrl = data.getImageUrl();
            // With no image URL, the default icon is written as a JPEG file into the share
            // directory, replacing any earlier share_icon.jpg, but only when storage permission is
            // granted.
            if (TextUtils.isEmpty(imageUrl)) {
                String localHeader = "";
                if (Permissions.isGranted(new StoragePermission())) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppServiceLocator.getInstance().getShareIcon());
                    if (bitmap != null) {
                        File localFile = new File(AppServiceLocator.getInstance().getShareDir() + "/share_icon.jpg");
                        if (localFile.exists()) {
                            localFile.delete();
                        }
                        try {
                            // If the file cannot be created, compression fails or an IOException
                            // occurs, the path stays empty and no local image key is set.
                            if (localFile.createNewFile()) {
                                try (FileOutputStream out = new FileOutputStream(localFile)) {
                                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                        localHeader = localFile.getAbsolutePath();
                                    }
                                }
                            }
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (!TextUtils.isEmpty(localHeader)) {
                    params.putString("imageLocalUrl", localHeader);
                }
            } else {
                // A remote image URL is passed through as given; no local file is written in this
                // case.
                params.putString("imageUrl", imageUrl);
            }
            params.putString("targetUrl", data.getUrl());
            params.putString("appName", getResString(R.string.app_name));
            // The outcome reaches shareListener, either directly or later through onActivityResult
            // for the QQ share request code.
            tencent.shareToQQ(getActivity(), params, shareListener);
        }
    }

    /**
     * Does nothing without a payload or an attached activity. Title and description fall back to
     * the combined text when empty, and a null thumb falls back to the default icon. isOnUiThread
     * only decides whether compressThumbnail recycles its source bitmap.
     */
    public final void shareWebpageSession(ShareData data, Bitmap thumb, boolean isOnUiThread) {
        if (data != null) {
            // Example: text "A" with the shared description "B" gives "AB"; the format has no
            // locale-dependent fields.
            String shareText = String.format(Locale.CHINESE, "%s%s", data.getText(), AppServiceLocator.getInstance().getShareDescription());
            if (getActivity() != null) {
                // 微信
                AppServiceLocator.getInstance().prepareWxShare(getWebView());
                // 分享
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = data.getUrl();
                WXMediaMessage wxMsg = new WXMediaMessage(webPage);
                wxMsg.title = TextUtils.isEmpty(data.getTitle()) ? shareText : data.getTitle();
                wxMsg.description = TextUtils.isEmpty(data.getDescription()) ? shareText : data.getDescription();
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), AppServiceLocator.getInstance().getShareIcon());
                }
                if (thumb != null) {
                    wxMsg.thumbData = compressThumbnail(thumb, isOnUiThread);
                }
                SendMessageToWX.Req request = new SendMessageToWX.Req();
                // The id is "webpage" followed by the millisecond clock, so it differs between
                // shares sent in different milliseconds.
                request.transaction = buildTransactionId("webpage");
                request.message = wxMsg;
                request.scene = SendMessageToWX.Req.WXSceneSession;
                AppServiceLocator.getInstance().sendWeChatMessage(request);
            }
        }
    }

    /**
     * Differs from shareWebpageSession only in the title rule and the timeline scene.
     */
    public final void shareWebpageTimeline(ShareData data, Bitmap thumb, boolean isOnUiThread) {
        if (data != null) {
            String shareText = String.format(Locale.CHINESE, "%s%s", data.getText(), AppServiceLocator.getInstance().getShareDescription());
            if (getActivity() != null) {
                // 微信
                AppServiceLocator.getInstance().prepareWxShare(getWebView());
                // 分享
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = data.getUrl();
                WXMediaMessage wxMsg = new WXMediaMessage(webPage);
                // Title order: the timeline title if set, then the plain title, then the combined
                // text. Example: empty timeline title with title "T" gives "T".
                wxMsg.title = TextUtils.isEmpty(data.getTimelineTitle()) ? (TextUtils.isEmpty(data.getTitle()) ? shareText : data.getTitle()) : data.getTimelineTitle();
                wxMsg.description = TextUtils.isEmpty(data.getDescription()) ? shareText : data.getDescription();
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), AppServiceLocator.getInstance().getShareIcon());
                }
                if (thumb != null) {
                    wxMsg.thumbData = compressThumbnail(thumb, isOnUiThread);
                }
                SendMessageToWX.Req request = new SendMessageToWX.Req();
                request.transaction = buildTransactionId("webpage");
                request.message = wxMsg;
                request.scene = SendMessageToWX.Req.WXSceneTimeline;
                AppServiceLocator.getInstance().sendWeChatMessage(request);
            }
        }
    }

    /**
     * Does nothing without an activity, payload, non-empty URL or clipboard service; on success it
     * shows a confirmation toast.
     */
    public final void copyShareLink(ShareData data) {
        Context context = getActivity();
        if (context != null && data != null) {
            String link = data.getUrl();
            if (TextUtils.isEmpty(link)) return;
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) return;
            // The first argument is only the clip's label; the copied text is the share URL.
            ClipData clip = ClipData.newPlainText("yl-share-url", link);
            clipboard.setPrimaryClip(clip);
            showToast(getResString(R.string.tip_text_x));
        }
    }

    /**
     * Scales to a square whose side is the shorter source side, capped at 200 px, without keeping
     * the aspect ratio. A 600x400 image becomes 200x200 and a 150x300 one becomes 150x150. The
     * result is returned as JPEG bytes at quality 100.
     */
    public final byte[] compressThumbnail(Bitmap src, boolean isOnUiThread) {
        int length;
        int lengthOther;
        if (src.getHeight() > src.getWidth()) {
            length = src.getWidth();
            lengthOther = src.getWidth();
        } else {
            length = src.getHeight();
            lengthOther = src.getHeight();
        }
        int length_max = 200;
        int thumb_length = Math.min(length_max, Math.max(length, lengthOther));
        Bitmap thumb = Bitmap.createScaledBitmap(src, thumb_length, thumb_length, false);
        // The source is recycled only on the UI-thread path, and only when scaling produced a new
        // bitmap. createScaledBitmap can return the source itself when the size already matches,
        // and recycling it then would destroy the bitmap about to be compressed.
        if (isOnUiThread && src != thumb) {
            src.recycle();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The scaled bitmap is always recycled after compression; when it is the source itself,
        // the source is recycled too, so callers must not reuse it.
        thumb.recycle();
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ignored) {}
        return data;
    }

    /**
     * A null type yields only the millisecond clock as text; otherwise the type is prefixed to it.
     */
    public final String buildTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Receives QQ share results. Completion is reported with the current WebView, an error shows a
     * short toast if the activity is still attached, and a cancel does nothing.
     */
    public final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            WebView webView = getWebView();
            AppServiceLocator.getInstance().onQqShareComplete(webView);
        }

        @Override
        public void onError(UiError e) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, R.string.tip_wx_errcode_deny, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Acts only on the auth page. A res of authensuccess broadcasts AuthFinish-Success; any other
     * res, a missing res, or invalid JSON broadcasts AuthFinish-Goreturn.
     */
    public final void reportAuthResult(String data) {
        if (isAuthUrl()) {
            try {
                JSONObject jObj = new JSONObject(data);
                String res = jObj.getString("res");
                if ("authensuccess".equals(res)) {
                    sendLocalBroadcast("AuthFinish-Success", null);
                } else {
                    sendLocalBroadcast("AuthFinish-Goreturn", null);
                }
            } catch (JSONException ignored) {
                sendLocalBroadcast("AuthFinish-Goreturn", null);
            }
        }
    }

    /**
     * Tags the AuthFinish broadcast with this fragment's toString, so onReceiveLocalBroadcast can
     * skip reloading the sender while other web fragments reload.
     */
    public final void notifyAuthFinish() {
        if (isAuthUrl()) {
            Bundle bundle = new Bundle();
            bundle.putString("FragmentName", toString());
            sendLocalBroadcast("AuthFinish", bundle);
        }
    }

    /**
     * Reads close_window from the current URL rather than the original one. A value of 1
     * broadcasts full success and 2 broadcasts partial success, and either returns true. Any other
     * value, no value, or an empty URL returns false.
     */
    public final boolean handleCloseWindow() {
        String url = getWebView() == null ? "" : getWebView().getUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String closeWindow = uri.getQueryParameter("close_window");
                if ("1".equals(closeWindow)) {
                    sendLocalBroadcast("AuthFinish-Success", null);
                    return true;
                }
                if ("2".equals(closeWindow)) {
                    sendLocalBroadcast("AuthFinish-Success-Part", null);
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Only image hits and images inside links with a non-empty source open the save-image sheet
     * with that source as ImageUrl; returning true consumes the long press.
     */
    public final boolean handleHitTestImage(WebView.HitTestResult result) {
        if (result == null) {
            return false;
        }
        int type = result.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String extra = result.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                Bundle bundle = new Bundle();
                bundle.putString("ImageUrl", extra);
                SaveImageFragment asFragment = new SaveImageFragment();
                asFragment.setArguments(bundle);
                showFragment(asFragment, null);
                return true;
            }
        }
        return false;
    }

    /**
     * 当前页面是否为认证页面（比较时忽略认证链接的查询参数）
     */
    public final boolean isAuthUrl() {
        String url = getWebView() == null ? "" : getWebView().getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String authUrl = AppServiceLocator.getInstance().getAuthUrl();
        if (TextUtils.isEmpty(authUrl)) {
            return false;
        }
        int index = authUrl.indexOf('?');
        return url.startsWith(index >= 0 ? authUrl.substring(0, index) : authUrl);
    }

    /**
     * Called exactly once per fetch, with the bitmap or with null on an empty URL, a failure or no
     * network.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * The loading indicator shows while the request is queued or running and is hidden on every
     * outcome. An empty URL calls back synchronously with null and shows no indicator; the
     * callback may be null.
     */
    public final void fetchBitmap(String url, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onBitmapReady(null);
            }
        } else {
            RequestManager.getInstance().loadBitmap(url, new ResponseCallback<Bitmap>() {
                @Override
                public void onRequest(ApiCall<Bitmap> apiCall) {
                    showLoading();
                }

                @Override
                public void onWaiting(ApiCall<Bitmap> apiCall) {
                    showLoading();
                }

                @Override
                public void onResponse(ApiCall<Bitmap> apiCall, Bitmap response) {
                    hideLoading();
                    if (callback != null) {
                        callback.onBitmapReady(response);
                    }
                }

                @Override
                public void onFailure(ApiCall<Bitmap> apiCall, Throwable e) {
                    hideLoading();
                    if (callback != null) {
                        callback.onBitmapReady(null);
                    }
                }

                @Override
                public void onNoNetwork(ApiCall<Bitmap> apiCall) {
                    hideLoading();
                    if (callback != null) {
                        callback.onBitmapReady(null);
                    }
                }
            });
        }
    }

    /**
     * A soft reference lets the fragment be collected while the WebView still holds this client;
     * once it is cleared, page events are dropped after the base client has handled them.
     */
    public static class SoftFragmentPageClient extends AppWebViewClient {
        public SoftReference<SimpleWebFragment> fragmentRef;

        public SoftFragmentPageClient(BaseActivity context, SimpleWebFragment host) {
            super(context);
            // The reference is created once here and never reassigned, so each client serves only
            // the fragment that built it.
            fragmentRef = new SoftReference<>(host);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The base client handles the event first; the fragment hook runs only if the fragment
            // is still reachable.
            super.onPageFinished(webView, url);
            SimpleWebFragment fragment = fragmentRef.get();
            if (fragment != null) {
                notifyPageFinished(fragment, url);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            SimpleWebFragment fragment = fragmentRef.get();
            if (fragment != null) {
                notifyPageStarted(fragment, url, bitmap);
            }
        }
    }

    /**
     * Static bridge from the client to the fragment's internal handler; the fragment must be
     * non-null, which the client checks.
     */
    public static void notifyPageFinished(SimpleWebFragment fragment, String url) {
        fragment.onPageFinishedInternal(url);
    }

    /**
     * A height of zero, as when no WebView exists, is skipped so the hook gets the last non-zero
     * height. Example: loads reporting 800, 0 and 950 pass 800, 800 and 950.
     */
    public final void onPageFinishedInternal(String url) {
        float height = getContentHeightPx();
        if (height != 0 && lastContentHeight != height) {
            lastContentHeight = height;
        }
        onPageFinishedHook(url, lastContentHeight);
    }

    /**
     * Empty by default; subclasses receive the URL and the content height in pixels after each
     * finished load.
     */
    public void onPageFinishedHook(String url, float height) {
        // 供子类重写
    }

    /**
     * Static bridge from the client for page starts; the fragment must be non-null, which the
     * client checks.
     */
    public static void notifyPageStarted(SimpleWebFragment fragment, String url, Bitmap bitmap) {
        fragment.onPageStartedInternal(url, bitmap);
    }

    public final void onPageStartedInternal(String url, Bitmap bitmap) {
        // 页面开始
        onPageStartedHook(url, bitmap);
    }

    /**
     * Empty by default; subclasses receive the URL and favicon passed to onPageStarted.
     */
    public void onPageStartedHook(String url, Bitmap bitmap) {
        // 供子类重写
    }

    /**
     * Content height is scaled by display density to get pixels, for example 1000 at density 3.0
     * gives 3000. Returns 0 when there is no WebView.
     */
    public float getContentHeightPx() {
        WebView webView = getWebView();
        if (webView != null) {
            float scale = getResources().getDisplayMetrics().density;
            return webView.getContentHeight() * scale;
        }
        return 0;
    }

    public static String appendParam(String url, String param, String value) {
        if (TextUtils.isEmpty(param)) return url;
        if (TextUtils.isEmpty(value)) return url;
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        if (url.contains("?")) {
            return String.format(Locale.CHINESE, "%s&%s=%s", url, param, value);
        } else {
            return String.format(Locale.CHINESE, "%s?%s=%s", url, param, value);
        }
    }

    public static String appendQueryParams(String original, String bannerId) {
        if (!original.contains("source=")) {
            original = appendParam(original, "source", "app");
        }
        // uid is matched together with its leading ? or &, so an existing cuid= does not count as
        // uid being present.
        if (!original.contains("?uid=") && !original.contains("&uid=")) {
            original = appendParam(original, "uid", AppServiceLocator.getInstance().getUserId());
        }
        if (!original.contains("cuid=")) {
            original = appendParam(original, "cuid", AppServiceLocator.getInstance().getUserId());
        }
        if (!original.contains("act_id=")) {
            original = appendParam(original, "act_id", bannerId);
        }
        return original;
    }

    /**
     * Order matters. Inner back comes first and keeps the page. Then close_window broadcasts its
     * result and returns false so callers close the page. Then web history is tried. The status
     * refresh runs only when history cannot step back, and the auth-finish broadcast is sent
     * whenever this last step is reached.
     */
    @Override
    public boolean onBackPressed() {
        // 返回判断
        if (handleInnerBack()) {
            return true;
        }
        if (handleCloseWindow()) {
            return false;
        }
        boolean back = goBackInWebView();
        if (!back && updateStatusAtFinish) {
            AppServiceLocator.getInstance().updateUserStatus();
        }
        notifyAuthFinish();
        return back;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the chrome client first, then to the QQ SDK only for its share request
        // code, so shareListener receives the share outcome.
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * Overridable suffix appended to the WebView user agent in onContentViewCreated.
     */
    public String getUserAgentSuffix() {
        return "youlai-android-browser";
    }

    @Override
    public void onReceiveLocalBroadcast(String action, Bundle extras) {
        // AuthFinish from another fragment reloads this page. The sender itself, identified by its
        // toString, skips the reload, and null extras count as another sender.
        if ("AuthFinish".equals(action)) {
            String name = extras == null ? "" : extras.getString("FragmentName", "");
            if (!toString().equals(name)) {
                reload();
            }
        } else if ("PresCommitCompleted".equals(action)) {
            // The three completion broadcasts each close this fragment outright, without trying a
            // back step.
            finish();
        } else if ("AuthVideoCompleted".equals(action)) {
            finish();
        } else if ("AuthVideoPass".equals(action)) {
            finish();
        }
    }
}
