/*
 * Hosts a Tencent X5 web page and bridges its JavaScript calls to native screens, auth broadcasts
 * and sharing. onContentViewCreated sets up the web view, its settings and user agent, then
 * registerHandlers maps action names to handlers. Most handlers parse the action's JSON data and
 * pass a Bundle to AppServiceLocator, or reload or finish the page. A second route,
 * handleJsPrompt, is reached through the chrome client's prompt hook. Back presses, goreturn and
 * close_window URLs send the AuthFinish broadcasts that other instances listen for.
 * SoftFragmentWebViewClient reports page start and finish to hooks, and processUrl adds tracking
 * query parameters through buildStartUrl.
 */
package top.msuper.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.bridge.BaseX5WebFragment;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnswerData;
import unnamed.AppLogger;
import unnamed.AppServiceLocator;
import unnamed.FileChooserChromeClient;
import unnamed.FragmentHost;
import unnamed.JsPromptHandler;
import unnamed.ShareData;
import unnamed.WebChromeClientBase;
import unnamed.WebFragmentConfig;
import unnamed.WebViewClientFactory;

public class SimpleX5WebFragment extends BaseX5WebFragment<WebFragmentConfig> {

    private static final String TAG = "SimpleX5WebFragment";

    /**
     * Set in createChromeClient and read by onActivityResult, which forwards activity results to
     * it only once it exists; before that it is null.
     */
    public FileChooserChromeClient chromeClient;

    // 内容高度
    public float contentHeight = 0f;

    /**
     * Read from the "UpdateUserStatusAtFinish" argument in onContentViewCreated. When true,
     * finishWithResult, and a back press that finds no web history, call updateUserStatus.
     */
    public boolean updateStatusAtFinish = false;

    // 分享数据
    public ShareData shareData;

    // 分享抽屉关闭回调
    public Runnable dismissCallback;

    // 分享面板关闭事件
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The null check is needed because showShareDialog and all four share actions set
            // dismissCallback back to null.
            if (dismissCallback != null) dismissCallback.run();
        }
    };

    /**
     * Opens the dialer through ACTION_DIAL, which does not place the call, for data such as
     * {"number":"123"}, giving the URI "tel:123". An empty number or a detached fragment does
     * nothing, and bad JSON is swallowed.
     */
    private void handleTel(String action, String data) {
        if ("tel".equals(action)) {
            try {
                Activity activity = this.getActivity();
                JSONObject json = new JSONObject(data);
                String telNumber = json.optString("number", "");
                if (!TextUtils.isEmpty(telNumber) && activity != null) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(dialIntent);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Passes the page's url, or "" when the key is missing, to openWebPage. This fragment stays
     * open underneath.
     */
    private void handleGoNewPage(String action, String data) {
        if ("gonewpage".equals(action)) {
            try {
                JSONObject object = new JSONObject(data);
                String newUrl = object.optString("url", "");

                Bundle bundle = new Bundle();
                bundle.putString("url", newUrl);
                AppServiceLocator.getInstance().openWebPage(this, bundle);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens the live room from chatroom_id and room_name, then finishes this page. Both steps sit
     * inside the try, so a parse failure skips both and the page stays.
     */
    private void handleVideoLive(String action, String data) {
        if ("videoLive".equals(action)) {
            try {
                JSONObject object = new JSONObject(data);
                String chatRoomId = object.optString("chatroom_id", "");
                String chatRoomName = object.optString("room_name", "");

                Bundle bundle = new Bundle();
                bundle.putString("room_id", chatRoomId);
                bundle.putString("room_name", chatRoomName);
                AppServiceLocator.getInstance().openVideoLive(this, bundle);

                this.finish();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The auth result broadcast goes out before finish, while the web view still holds the current
     * URL that isAuthUrl checks.
     */
    private void handleGoReturn(String action, String data) {
        if ("goreturn".equals(action)) {
            AppLogger.debug(TAG, "webviwe - goreturn的回调");
            handleGoReturnResult(data);
            this.finish();
        }
    }

    /**
     * Logs for any action. It then tries an in-page back; when onBackPressed returns false,
     * because there is no history or close_window was handled, the fragment is finished.
     */
    private void handleGoBack(String action, String data) {
        AppLogger.debug(TAG, "webviwe - 返回");
        if ("goback".equals(action)
                && !onBackPressed())
            this.finish();
    }

    private void handleShare(String action, String data) {
        if ("share".equals(action)) {
            parseShareData(data);
            if (shareData != null) showShareDialog();
        }
    }

    private void handleRefresh(String action, String data) {
        if ("refresh".equals(action))
            this.reloadPage();
    }

    /**
     * Starts WeChat login with no arguments; data is not read.
     */
    private void handleWxLogin(String action, String data) {
        if ("wxlogin".equals(action)) {
            AppServiceLocator.getInstance().loginWithWeChat(this, null);
        }
    }

    /**
     * Opens a new fragment on the auth URL from AppServiceLocator, and does nothing when that URL
     * is empty.
     */
    private void handleAuthentication(String action, String data) {
        if ("authentication".equals(action)) {
            String url = AppServiceLocator.getInstance().getAuthUrl();
            if (!TextUtils.isEmpty(url)) {
                startWebFragment(SimpleX5WebFragment.this, url);
            }
        }
    }

    /**
     * Chooses Type from the "type" query parameter of the page's original URL. "…?type=1" gives 1.
     * Any other value, or no parameter, gives 2.
     */
    private void handleAuthenVideo(String action, String data) {
        if ("authen_video".equals(action)) {
            WebView webView = getWebView();
            String url = webView == null ? "" : webView.getOriginalUrl();
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");

            Bundle bundle = new Bundle();
            bundle.putInt("Type", "1".equals(type) ? 1 : 2);
            AppServiceLocator.getInstance().openAuthVideo(this, bundle);
        }
    }

    /**
     * Gson maps data to AnswerData.Answer and returns null for empty input, hence the null check.
     * Type "voice" passes the original URL as "Url" to the main or fallback voice screen,
     * depending on isVoiceAnswerEnabled. Type "text" opens the text screen with no arguments, and
     * other types are ignored.
     */
    private void handleAnswer(String action, String data) {
        if ("answer".equals(action)) {
            try {
                Gson gson = new Gson();
                AnswerData.Answer answerData = gson.fromJson(data, AnswerData.Answer.class);
                if (answerData != null) {
                    if ("voice".equals(answerData.type)) {
                        WebView webView = getWebView();
                        String url = webView == null ? "" : webView.getOriginalUrl();
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url);
                        if (AppServiceLocator.getInstance().isVoiceAnswerEnabled()) {
                            AppServiceLocator.getInstance().openVoiceAnswer(this, bundle);
                        } else {
                            AppServiceLocator.getInstance().openVoiceAnswerFallback(this, bundle);
                        }
                    } else if ("text".equals(answerData.type)) {
                        AppServiceLocator.getInstance().openTextAnswer(this, null);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Works like handleAnswer but for the introduction screens: "voice_introduce" passes the
     * original URL and "text_introduce" passes nothing.
     */
    private void handleAnswerIntroduce(String action, String data) {
        if ("answer_introduce".equals(action)) {
            try {
                Gson gson = new Gson();
                AnswerData.Answer answerData = gson.fromJson(data, AnswerData.Answer.class);
                if (answerData != null) {
                    if ("voice_introduce".equals(answerData.type)) {
                        WebView webView = getWebView();
                        String url = webView == null ? "" : webView.getOriginalUrl();
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url);
                        AppServiceLocator.getInstance().openVoiceIntroduce(this, bundle);
                    } else if ("text_introduce".equals(answerData.type)) {
                        AppServiceLocator.getInstance().openTextIntroduce(this, null);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * "help" shows help and records the help event. The five list types are passed unchanged as
     * "Type" to openOrderList; any other type is ignored.
     */
    private void handleIndex(String action, String data) {
        if ("index".equals(action)) {
            try {
                Gson gson = new Gson();
                AnswerData.Answer answerData = gson.fromJson(data, AnswerData.Answer.class);
                if (answerData != null) {
                    if ("help".equals(answerData.type)) {
                        AppServiceLocator.getInstance().showHelp(this);
                        trackEvent(AppServiceLocator.getInstance().getHelpEvent());
                    } else if ("fw_list".equals(answerData.type)
                            || "jisu_list".equals(answerData.type)
                            || "zhuanjia_list".equals(answerData.type)
                            || "taking_list".equals(answerData.type)
                            || "over_list".equals(answerData.type)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", answerData.type);
                        AppServiceLocator.getInstance().openOrderList(this, bundle);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * All of order_id, order_no and pres_id must be non-empty, or nothing opens; pres_type may be
     * empty.
     */
    private void handleChangePrescription(String action, String data) {
        if ("change_prescription".equals(action)) {
            try {
                JSONObject json = new JSONObject(data);
                String orderId = json.optString("order_id", "");
                String orderNo = json.optString("order_no", "");
                String presId = json.optString("pres_id", "");
                String presType = json.optString("pres_type", "");
                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(presId))
                    return;

                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putString("order_no", orderNo);
                bundle.putString("pres_id", presId);
                bundle.putString("pres_type", presType);

                AppServiceLocator.getInstance().openChangePrescription(this, bundle);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Forwards the three lishi_ values, each "" when missing, to openHistoryOrders. Only a
     * JSONException from parsing is caught here.
     */
    private void handleHistoryOrderList(String action, String data) {
        try {
            JSONObject json = new JSONObject(data);

            Bundle bundle = new Bundle();
            bundle.putString("lishi_to_uid", json.optString("lishi_to_uid", ""));
            bundle.putString("lishi_oid", json.optString("lishi_oid", ""));
            bundle.putString("lishi_name", json.optString("lishi_name", ""));
            AppServiceLocator.getInstance().openHistoryOrders(this, bundle);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Passes token, or "" when missing, to onLoginResult.
     */
    private void handleLogin(String action, String data) {
        if ("login".equals(action)) {
            try {
                JSONObject json = new JSONObject(data);
                String token = json.optString("token", "");

                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                AppServiceLocator.getInstance().onLoginResult(this, bundle);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Passes the logout type, or "" when missing, to onLogoutRequest.
     */
    private void handleLogout(String action, String data) {
        if ("logout".equals(action)) {
            try {
                JSONObject json = new JSONObject(data);
                String type = json.optString("type", "");

                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                AppServiceLocator.getInstance().onLogoutRequest(this, bundle);
            } catch (Exception ignored) {
            }
        }
    }

    private void handleGoHome(String action, String data) {
        if ("gohome".equals(action)) {
            try {
                AppServiceLocator.getInstance().openHomeTab(this, null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Passes doctor_id to openDoctorDetail; only a JSONException is caught.
     */
    private void handleGoToDoctorHome(String action, String data) {
        if ("gotodoctorhome".equals(action)) {
            try {
                JSONObject json = new JSONObject(data);
                String doctorId = json.optString("doctor_id", "");

                Bundle bundle = new Bundle();
                bundle.putString("doctor_id", doctorId);
                AppServiceLocator.getInstance().openDoctorDetail(this, bundle);
            } catch (JSONException ignored) {
            }
        }
    }

    private void handleGoUserCenter(String action, String data) {
        if ("gousercenter".equals(action)) {
            try {
                AppServiceLocator.getInstance().openUserCenterTab(this, null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The host activity is cast to BaseActivity, so this fragment must run inside one. The client
     * holds this fragment only through a SoftReference.
     */
    @Override
    public WebViewClientFactory createWebViewClient() {
        return new SoftFragmentWebViewClient((BaseActivity) getActivity(), this);
    }

    /**
     * A URL such as "…?__target__=browser" is handed to an external viewer, and this page
     * finishes. If parsing or startActivity throws, the exception is swallowed and the page stays.
     */
    @Override
    public void onUrlChanged(String newUrl) {
        super.onUrlChanged(newUrl);
        try {
            Uri uri = Uri.parse(newUrl);
            String target = uri.getQueryParameter("__target__");
            if ("browser".equals(target)) {
                uri = Uri.parse(newUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                this.finish();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * bannerId defaults to "" when arguments or the key are missing, so buildStartUrl then adds no
     * act_id.
     */
    @Override
    public String processUrl(String url) {
        Bundle arguments = getArguments();
        String bannerId = arguments != null ? arguments.getString("SimpleWebFragment.BannerId", "") : "";
        String processedUrl = buildStartUrl(url, bannerId);

        AppLogger.info("SimpleWebFragment", "SimpleWebProcessUrl: " + processedUrl);
        return processedUrl;
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        // initWebView must run before getWebView. The code below calls getWebView's result without
        // a null check.
        this.initWebView();
        this.setWebViewEnabled(true);

        final WebView webView = this.getWebView();
        WebSettings ws = webView.getSettings();
        if (ws != null) {
            ws.setBlockNetworkImage(false);
            // LOAD_NO_CACHE makes every load come from the network.
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

            String suffix = getUserAgentSuffix();
            String ua = ws.getUserAgentString();
            // A user agent "X" becomes "X demoapp-android-browser-patient"; an empty one becomes
            // the suffix alone.
            ws.setUserAgentString(!TextUtils.isEmpty(ua) ? ua + " " + suffix : suffix);
        }

        // Returns true, consuming the long press, only when showImageSaveDialog opened the save
        // sheet.
        webView.setOnLongClickListener(v -> onLongClickImage(webView, v));

        Bundle arguments = this.getArguments();
        if (arguments != null)
            updateStatusAtFinish = arguments.getBoolean("UpdateUserStatusAtFinish", false);
        // Handlers are registered last, after the settings and the updateStatusAtFinish flag are
        // in place.
        registerHandlers();
    }

    private boolean onLongClickImage(WebView view, View v) {
        WebView.HitTestResult result = view.getHitTestResult();
        return showImageSaveDialog(result);
    }

    /**
     * The client is kept in a field so onActivityResult can reach it. JS prompts are routed to
     * handleJsPrompt.
     */
    @Override
    public WebChromeClientBase createChromeClient() {
        chromeClient = new FileChooserChromeClient((BaseActivity) this.getActivity());
        chromeClient.setJsPromptHandler(new JsPromptHandler() {
            @Override
            public boolean handlePrompt(String title, JsPromptResult promptResult) {
                return handleJsPrompt(title, promptResult);
            }
        });
        return chromeClient;
    }

    @Override
    public String getWebAppName() {
        return "YLApp";
    }

    /**
     * Added to the user agent in onContentViewCreated.
     */
    public String getUserAgentSuffix() {
        return "demoapp-android-browser-patient";
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    /**
     * Multiplies the web view's content height by the screen density. For example, 800 × 2.75
     * gives 2200 px. Returns 0 when there is no web view.
     */
    public float getContentHeightPx() {
        WebView webView = this.getWebView();
        if (webView != null) {
            Resources resources = this.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float density = metrics.density;
            return webView.getContentHeight() * density;
        }
        return 0f;
    }

    @Override
    public void finishWithResult(Bundle bundle) {
        // Refreshes user status first when the launch argument asked for it.
        if (updateStatusAtFinish)
            AppServiceLocator.getInstance().updateUserStatus();
        super.finishWithResult(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Steps run in order. An inner back consumes the press and returns true. A close_window URL
     * sends its broadcast and returns false, so callers finish the page. Otherwise the web view
     * goes back in history. If that fails and the flag is set, user status is updated.
     * notifyAuthFinish runs whenever that third step is reached, whether or not the web view went
     * back. The result tells whether the web view went back.
     */
    @Override
    public boolean onBackPressed() {
        if (handleInnerBack()) return true;
        if (handleCloseWindow()) return false;
        boolean back = goBackInWebView();
        if (!back && updateStatusAtFinish)
            AppServiceLocator.getInstance().updateUserStatus();
        notifyAuthFinish();
        return back;
    }

    @Override
    public void onReceiveLocalBroadcast(String event, Bundle values) {
        // Reloads on AuthFinish unless the broadcast came from this same instance, matched by the
        // toString value that notifyAuthFinish puts in "FragmentName".
        if ("AuthFinish".equals(event)) {
            String fragment = values != null ? values.getString("FragmentName", "") : "";
            if (!this.toString().equals(fragment)) this.reloadPage();
        } else if ("PresCommitCompleted".equals(event)) {
            this.finish();
        } else if ("AuthVideoCompleted".equals(event)) {
            this.finish();
        } else if ("AuthVideoPass".equals(event)) {
            this.finish();
        }
    }

    /**
     * Empty hook; updateContentHeight calls it after each page load with the last non-zero height.
     */
    public void onPageFinishedHook(String url, float height) {
    }

    /**
     * Empty hook; notifyPageStartedImpl calls it when a page starts loading.
     */
    public void onPageStartedHook(String url, Bitmap bitmap) {
    }

    /**
     * Called from onContentViewCreated. A handler receives the action name and its JSON data
     * string, and all but the historyorderlist handler check the action again.
     */
    public final void registerHandlers() {
        AppLogger.debug(TAG, "registerHandlers - 接口注册");
        //goreturn 返回事件
        this.registerJsHandler("goreturn", this::handleGoReturn);
        //goback 返回事件接口注册
        this.registerJsHandler("goback", this::handleGoBack);
        //share 分享接口
        this.registerJsHandler("share", this::handleShare);
        //tel 拨打电话
        this.registerJsHandler("tel", this::handleTel);
        //refresh 刷新接口
        this.registerJsHandler("refresh", this::handleRefresh);
        //wx login 微信授权登录接口
        this.registerJsHandler("wxlogin", this::handleWxLogin);
        //wx miniprogram 微信小程序
        this.registerJsHandler("launchWXMiniProgram", (action, data) -> {
            if ("launchWXMiniProgram".equals(action)) {
                try {
                    JSONObject json = new JSONObject(data);
                    String name = json.optString("WXMiniName", "");
                    String type = json.optString("WXMiniType", "");
                    String path = json.optString("WXMiniPath", "");
                    // Nothing launches without WXMiniName; type and path may be empty strings.
                    if (!TextUtils.isEmpty(name)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("wx_mp_name", name);
                        bundle.putString("wx_mp_type", type);
                        bundle.putString("wx_mp_path", path);
                        AppServiceLocator.getInstance().launchWxMiniProgram(bundle);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        //authentication 实名认证接口
        this.registerJsHandler("authentication", this::handleAuthentication);
        //authen_video 实名认证视频接口
        this.registerJsHandler("authen_video", this::handleAuthenVideo);
        //answer 提交答案
        this.registerJsHandler("answer", this::handleAnswer);
        //answer introduce 说明文字
        this.registerJsHandler("answer_introduce", this::handleAnswerIntroduce);
        //去首页 去指定列表
        this.registerJsHandler("index", this::handleIndex);
        //换处方
        this.registerJsHandler("change_prescription", this::handleChangePrescription);
        //跳转历史订单列表
        this.registerJsHandler("historyorderlist", this::handleHistoryOrderList);
        this.registerJsHandler("login", this::handleLogin);
        this.registerJsHandler("logout", this::handleLogout);
        this.registerJsHandler("gohome", this::handleGoHome);
        this.registerJsHandler("gotodoctorhome", this::handleGoToDoctorHome);
        this.registerJsHandler("gousercenter", this::handleGoUserCenter);

        this.registerJsHandler("gonewpage", this::handleGoNewPage);

        this.registerJsHandler("videoLive", this::handleVideoLive);
    }

    /**
     * Does nothing for a null host or an empty URL. Otherwise it opens another SimpleX5WebFragment
     * whose load URL is passed under "BaseWebFragment.LoadUrl".
     */
    public static void startWebFragment(FragmentHost<WebFragmentConfig> fragment, String url) {
        if (fragment != null && !TextUtils.isEmpty(url)) {
            Bundle arguments = new Bundle();
            arguments.putString("BaseWebFragment.LoadUrl", url);
            fragment.startFragment(SimpleX5WebFragment.class, arguments);
        }
    }

    /**
     * Leaves shareData null for empty data or malformed JSON. handleShare relies on that null to
     * skip the dialog.
     */
    public final void parseShareData(String data) {
        if (TextUtils.isEmpty(data)) {
            shareData = null;
        } else {
            try {
                Gson gson = new Gson();
                shareData = gson.fromJson(data, ShareData.class);
            } catch (JsonSyntaxException e) {
                shareData = null;
            }
        }
    }

    /**
     * Needs shareData to be non-null, since its title is read at once. The four channel actions
     * only clear dismissCallback and record their events. dismissListener is attached to the
     * sheet, and opening it records the share event.
     */
    public final void showShareDialog() {
        dismissCallback = null;

        ShareActionsFragment actionsFragment = new ShareActionsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("FrameTitle", shareData.getTitle());
        actionsFragment.setArguments(bundle);

        actionsFragment.setWxAction(() -> onShareSession());
        actionsFragment.setTimelineAction(() -> onShareTimeline());
        actionsFragment.setQqAction(() -> onShareQq());
        actionsFragment.setCopyAction(() -> onShareCopyLink());
        showFragment(actionsFragment, dismissListener);

        trackEvent(AppServiceLocator.getInstance().getShareEvent());
    }

    /**
     * Like the other three channel actions below, it clears dismissCallback and records that
     * channel's event.
     */
    private void onShareSession() {
        dismissCallback = null;
        trackEvent(AppServiceLocator.getInstance().getShareSessionEvent());
    }

    private void onShareTimeline() {
        dismissCallback = null;
        trackEvent(AppServiceLocator.getInstance().getShareTimelineEvent());
    }

    private void onShareQq() {
        dismissCallback = null;
        trackEvent(AppServiceLocator.getInstance().getShareQqEvent());
    }

    private void onShareCopyLink() {
        dismissCallback = null;
        trackEvent(AppServiceLocator.getInstance().getCopyLinkEvent());
    }

    /**
     * Acts only on the auth page. {"res":"authensuccess"} sends AuthFinish-Success. Any other res
     * value, a missing res (getString throws) or bad JSON sends AuthFinish-Goreturn.
     */
    public final void handleGoReturnResult(String data) {
        if (isAuthUrl()) {
            try {
                JSONObject json = new JSONObject(data);
                String result = json.getString("res");
                if ("authensuccess".equals(result)) {
                    sendLocalBroadcast("AuthFinish-Success", null);
                } else {
                    sendLocalBroadcast("AuthFinish-Goreturn", null);
                }
            } catch (JSONException e) {
                sendLocalBroadcast("AuthFinish-Goreturn", null);
            }
        }
    }

    /**
     * Adds this instance's toString so receivers, including this class's own
     * onReceiveLocalBroadcast, can tell which page sent it.
     */
    public final void notifyAuthFinish() {
        if (isAuthUrl()) {
            Bundle bundle = new Bundle();
            bundle.putString("FragmentName", this.toString());
            sendLocalBroadcast("AuthFinish", bundle);
        }
    }

    // 当前页面 url 带 close_window 参数时发送认证完成事件并关闭
    public final boolean handleCloseWindow() {
        // close_window=1 sends AuthFinish-Success and close_window=2 sends
        // AuthFinish-Success-Part. Both return true, which makes onBackPressed skip history and
        // return false. Any other value, or no URL, returns false.
        String url = getWebView() == null ? "" : getWebView().getUrl();
        if (TextUtils.isEmpty(url)) return false;
        try {
            String closeWindow = Uri.parse(url).getQueryParameter("close_window");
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
        return false;
    }

    /**
     * Compares only the part of the auth URL before its first '?'. An auth URL "p?x=1" gives the
     * prefix "p", so any current URL starting with "p" matches, whatever its query.
     */
    public final boolean isAuthUrl() {
        String url = getWebView() == null ? "" : getWebView().getUrl();
        if (TextUtils.isEmpty(url)) return false;
        String authUrl = AppServiceLocator.getInstance().getAuthUrl();
        if (TextUtils.isEmpty(authUrl)) return false;
        int index = authUrl.indexOf('?');
        String authPrefix = index >= 0 ? authUrl.substring(0, index) : authUrl;
        return url.startsWith(authPrefix);
    }

    /**
     * The prompt text must be JSON with a "name" field. goreturn, goback and refresh cancel the
     * prompt and act, while ca confirms it with a fixed reply. This goreturn path finishes without
     * the auth broadcast that the registered goreturn handler sends. An unknown name or bad JSON
     * returns false, leaving the prompt unhandled here.
     */
    public boolean handleJsPrompt(String title, JsPromptResult promptResult) {
        AppLogger.debug(TAG, "webviwe - js_handlers的回调:" + title);
        try {
            JSONObject object = new JSONObject(title);
            String name = object.getString("name");
            if ("goreturn".equals(name)) {
                //调用js里面的GORETURN方法时，会走到这里
                AppLogger.debug(TAG, "webviwe - js_handlers的回调");
                promptResult.cancel();
                this.finish();
                return true;
            } else if ("ca".equals(name)) {
                //调用js里面的CA方法时，会走到这里
                AppLogger.debug(TAG, "webviwe - js_调用CA");
                promptResult.confirm("js_调用CA");
                return true;
            } else if ("goback".equals(name)) {
                //调用js里面的GOBACK方法时，会走到这里
                AppLogger.debug(TAG, "webviwe - 返回:" + name);
                promptResult.cancel();
                if (!onBackPressed())
                    this.finish();
                return true;
            } else if ("refresh".equals(name)) {
                promptResult.cancel();
                this.reloadPage();
                return true;
            }
        } catch (JSONException ignored) {
        }
        return false;
    }

    public final boolean showImageSaveDialog(WebView.HitTestResult result) {
        if (result == null) return false;
        int imageType = result.getType();

        //触摸点是图片或者带链接的图片
        if (WebView.HitTestResult.IMAGE_TYPE == imageType
                || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == imageType) {
            String imageURL = result.getExtra();
            if (TextUtils.isEmpty(imageURL)) return false;

            Bundle bundle = new Bundle();
            bundle.putString("ImageUrl", imageURL);
            SaveImageFragment fragment = new SaveImageFragment();
            fragment.setArguments(bundle);
            showFragment(fragment, null);
            return true;
        }
        return false;
    }

    /**
     * Keeps the last non-zero measurement. If a page measures 2200 and the next load measures 0,
     * the hook still receives 2200.
     */
    public final void updateContentHeight(String url) {
        float height = getContentHeightPx();
        if (height != 0f) {
            if (contentHeight != height) {
                contentHeight = height;
            }
        }
        this.onPageFinishedHook(url, contentHeight);
    }

    public final void notifyPageStartedImpl(String url, Bitmap bitmap) {
        this.onPageStartedHook(url, bitmap);
    }

    /**
     * Holds the fragment through a SoftReference, so the client does not keep it strongly
     * reachable. Once it is cleared, only the super callbacks run.
     */
    public static class SoftFragmentWebViewClient extends WebViewClientFactory {

        public SoftReference<SimpleX5WebFragment> baseWebFragmentReference;

        public SoftFragmentWebViewClient(BaseActivity activity, SimpleX5WebFragment fragment) {
            super(activity);
            baseWebFragmentReference = new SoftReference<>(fragment);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            SimpleX5WebFragment fragment = baseWebFragmentReference.get();
            if (fragment != null) {
                fragment.updateContentHeight(url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
            SimpleX5WebFragment fragment = baseWebFragmentReference.get();
            if (fragment != null) {
                fragment.notifyPageStartedImpl(url, icon);
            }
        }
    }

    /**
     * Leaves the URL unchanged when the key or value is empty. The value is UTF-8 URL-encoded and
     * the key is not. ("p", "uid", "a b") gives "p?uid=a+b", and ("p?x=1", "source", "app") gives
     * "p?x=1&source=app".
     */
    public static String appendQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(key)) return url;
        if (TextUtils.isEmpty(value)) return url;
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return url.contains("?") ? String.format(Locale.CHINESE, "%s&%s=%s", url, key, value)
                : String.format(Locale.CHINESE, "%s?%s=%s", url, key, value);
    }

    /**
     * Adds source=app, uid, cuid and act_id in that order, each only when a plain substring check
     * finds it absent. The uid check needs "?uid=" or "&uid=", so an existing "cuid=" does not
     * count as uid. An empty user id or actId adds nothing. With user id 42 and an empty actId,
     * "p" becomes "p?source=app&uid=42&cuid=42".
     */
    public static String buildStartUrl(String url, String actId) {
        AppLogger.debug(TAG, "启动了 url：" + url);
        if (!url.contains("source="))
            url = appendQueryParam(url, "source", "app");
        if (!url.contains("?uid=") && !url.contains("&uid="))
            url = appendQueryParam(url, "uid", AppServiceLocator.getInstance().getUserId());
        if (!url.contains("cuid="))
            url = appendQueryParam(url, "cuid", AppServiceLocator.getInstance().getUserId());
        if (!url.contains("act_id="))
            url = appendQueryParam(url, "act_id", actId);
        return url;
    }
}
