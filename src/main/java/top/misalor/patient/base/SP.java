/*
 * Keeps the patient app's session and settings in the "PatientSP" shared preferences, copies the
 * login token into the WebView cookie store, and implements the AppServiceLocator hooks for
 * navigation, WeChat, version checks and message tips. The one instance is built on the first
 * getInstance call, which also registers it with AppServiceLocator. initPreferences must run
 * before any preference accessor, since all of them go through the inherited preferences field.
 * saveLogin stores the token and then mirrors it into the "customersalt" cookie; logout clears the
 * login flag, the token and every cookie. Most navigation hooks take a FragmentHost and a Bundle,
 * rename or default bundle keys, and start a fragment or activity; the network hooks report back
 * through local broadcasts or a new activity.
 */
package top.misalor.patient.base;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.card.OrderDetalisFragment;
import top.misalor.patient.card.OrderListFragment;
import top.misalor.patient.consultation.ConsAnswerWithVoiceFragment;
import top.misalor.patient.doctor.DoctorDetailFragmentUpdate;
import top.misalor.patient.doctor.DoctorTeamServicFragment;
import top.misalor.patient.doctor.SearchResultFragment;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.main.MainActivity;
import top.misalor.patient.main.NewVersionUpdateActivity;
import top.misalor.patient.result.CheckVersionResult;
import top.misalor.patient.result.MsgTipResult;
import top.misalor.patient.uc.UCHelpContentFragment;
import top.misalor.patient.wxapi.WXEntryActivity;

import unnamed.AppServiceLocator;
import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.ResponseCallback;
import unnamed.WebPageType;
import unnamed.ApiCall;
import unnamed.SettingsFile;

public final class SP extends AppServiceLocator {
    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialised, which happens
     * on the first getInstance call, not when SP itself loads.
     */
    public static class SingletonHolder {
        public static final SP INSTANCE = new SP();
        public static SP getInstance() {
            return INSTANCE;
        }
    }

    public static SP getInstance() {
        return SP.SingletonHolder.getInstance();
    }

    /**
     * Registration happens inside the constructor, so AppServiceLocator knows this instance only
     * after something has called SP.getInstance().
     */
    private SP () {AppServiceLocator.register(this);}

    @Override
    public String getShareDescription() { return ""; }

    @Override
    public String getShareTitle() { return "";}

    @Override
    public int getShareIcon() { return R.drawable.ic_share_icon; }

    /**
     * Assigns the inherited preferences field that every getter and setter below reads; until this
     * runs they have no store to use. The mode check comes after the assignment, so reset() runs
     * against the newly opened store.
     */
    public void initPreferences(BaseApplication application) {
        preferences = application.getApplicationContext().getSharedPreferences("PatientSP", Context.MODE_PRIVATE);
        int type = SettingsFile.getMode(BaseApplication.getApp().getApplicationContext());
        if (type == 1) {
            reset();
        }
    }

    /**
     * Written by saveLogin from its userName argument, so this is the login name passed there; ""
     * before any login.
     */
    public String getMobile() {
        return preferences.getString("mobile", "");
    }

    /**
     * Also written by saveLogin; onLoginResult compares it with "1" to decide whether to open the
     * personal-information page.
     */
    public String getIsNews() { return preferences.getString("is_news", ""); }

    /**
     * applyJumpTarget always stores "0" here.
     */
    public void setFormat(String format) {
        preferences.edit().putString("format", format).apply();
    }
    public String getFormat() {
        return preferences.getString("format", "");
    }

    // The user's id: the same "id" key as setUserId, which UCHomeFragment.applyUserHome writes.
    public void setCuid(String cuid) {
        preferences.edit().putString("id", cuid).apply();
    }
    public String getCuid() {
        return preferences.getString("id", "");
    }
    /**
     * Kept under its own "registrationID" key, so unlike the user id it is not overwritten by
     * setId or setCuid.
     */
    public void setRegistrationId(String id) {
        preferences.edit().putString("registrationID", id).apply();
    }
    /**
     * Shares the "id" key with setCuid and setId, so whichever is called last decides what getId,
     * getCuid, getUserId and getDailyTaskId return.
     */
    public void setUserId(String id) {
        preferences.edit().putString("id", id).apply();
    }

    public void setCity(String city) {
        preferences.edit().putString("city", city).apply();
    }
    public String getCity() {
        return preferences.getString("city", "");
    }
    // 是否vip
    public void setIsVip(String isVip) {
        preferences.edit().putString("is_vip", isVip).apply();
    }
    public String getIsVip() { return preferences.getString("is_vip", ""); }
    /**
     * Together with setId and setFormat, filled in by applyJumpTarget.
     */
    public void setType(String type) {
        preferences.edit().putString("type", type).apply();
    }
    public String getType() { return preferences.getString("type", ""); }
    /**
     * Writes the same "id" key as the user id. A jump target therefore replaces the stored user
     * id, and a later user-id write replaces the jump target.
     */
    public void setId(String id) {
        preferences.edit().putString("id", id).apply();
    }
    public String getId() { return preferences.getString("id", ""); }
    public String getRegistrationId() {
        return preferences.getString("registrationID", "");
    }
    public void setUserAvatar(String userAvatar) {
        preferences.edit().putString("UserAvatar", userAvatar).apply();
    }
    public String getUserAvatar() {
        return preferences.getString("UserAvatar", "");
    }
    public void setUserName(String userName) {
        preferences.edit().putString("UserName", userName).apply();
    }
    public String getUserName() {
        return preferences.getString("UserName", "");
    }
    public String getUserId() {
        return preferences.getString("id", "");
    }

    /**************************************************************************************/
    public void logout() {
        // Only the login flag, token and mobile-network tip flag change; mobile, id, name and
        // avatar stay stored. Cookies are then removed so WebView pages no longer carry the
        // "customersalt" token.
        preferences.edit().putBoolean("is_login", false).putString("user_auth_info", "").putBoolean("show_network_mobile_tip", true).apply();
        clearCookies();
    }

    public void saveLogin(String authInfo, String userName, String isNews) {
        // apply() updates the in-memory preferences at once, so syncCustomerCookie on the next
        // line already reads the new authInfo, even though the disk write is still pending.
        preferences.edit().putBoolean("is_login", true).putString("user_auth_info", authInfo).putString("mobile", userName).putString("is_news", isNews).apply();
        syncCustomerCookie();
    }

    public String getUserAuthInfo() { return preferences.getString("user_auth_info", ""); }

    /**************************************************************************************/
    public void grantLocationPermission() {
        // Only records the grant; getLocationPermission returns false until this has been called
        // once.
        preferences.edit().putBoolean("locationPermission", true).apply();
    }

    public boolean getLocationPermission() { return preferences.getBoolean("locationPermission", false); }

    /**************************************************************************************/
    public void enablePush() {
        // isOpenPush defaults to false, so push counts as off until enablePush has run.
        preferences.edit().putBoolean("isOpenPush", true).apply();
    }

    public void disablePush() {
        preferences.edit().putBoolean("isOpenPush", false).apply();
    }

    public boolean isOpenPush() {return preferences.getBoolean("isOpenPush", false);}

    /**************************************************************************************/
    public void dismissUpdateTip() {
        preferences.edit().putBoolean("show_updata_app", false).apply();
    }

    /**************************************************************************************/
    public void showHelpDialog(final BaseActivity activity) {
        UCHelpContentFragment dialog = new UCHelpContentFragment();
        dialog.setOnActionClickListener(new UCHelpContentFragment.OnActionClickListener() {
            @Override
            public void onAction() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12345678900"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        activity.showPushDialog(dialog);
    }

    /**************************************************************************************/
    // COOKIE 相关方法
    public String getLoginReturnUrl() {
        // Reads every cookie for the base URL as one "k1=v1; k2=v2" string, or null when none are
        // stored.
        String url = CookieManager.getInstance().getCookie(WebPageType.getBaseUrl());
        String[] splits = null;
        String urlValue = "";
        if (!TextUtils.isEmpty(url)) {
            // Removing all spaces turns "a=1; login_return_url=x" into "a=1;login_return_url=x",
            // so each part after splitting by ";" starts with its name.
            url = url.replaceAll(" ", "");
            splits = url.split(";");
        }
        if (splits != null && splits.length > 0) {
            for (String split : splits) {
                // The first part whose text begins with the name is taken; its value is
                // URL-decoded and the loop stops.
                if (split.startsWith("login_return_url")) {
                    try {
                        urlValue = split.replace("login_return_url=", "");
                        urlValue = URLDecoder.decode(urlValue, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // ignore
                    }
                    break;
                }
            }
        }
        // Relative or missing values are resolved against the base URL. Example: cookie
        // "login_return_url=%2Fcustomer%2Forder" decodes to "/customer/order" and comes back as
        // base URL + "/customer/order"; with no such cookie the result is the base URL alone.
        if (!urlValue.startsWith("http")) {
            urlValue = WebPageType.getBaseUrl() + urlValue;
        }
        return urlValue;
    }

    public void setCookie(String name, String value) {
        CookieManager.getInstance().setAcceptCookie(true);
        try {
            // The value is URL-encoded and the domain is the base URL's host. Example:
            // setCookie("customersalt", "a b") stores "customersalt=a+b; domain=<host>; path=/".
            // Locale only affects formatting, and %s output here does not depend on it.
            CookieManager.getInstance().setCookie(WebPageType.getBaseUrl(), String.format(Locale.CHINESE, "%s=%s; domain=%s; path=/", name, URLEncoder.encode(value, "utf-8"), Uri.parse(WebPageType.getBaseUrl()).getHost()));
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        // flush() persists the cookie to storage at once instead of waiting for the WebView's own
        // sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        }
    }

    public void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removal is asynchronous and no callback is given; flush then writes the resulting
            // store to disk.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    public void syncCustomerCookie() {
        String authInfo = getUserAuthInfo();
        // An empty token sets no cookie, so logging in without a token leaves any existing
        // "customersalt" cookie in place.
        if (!TextUtils.isEmpty(authInfo)) {
            setCookie("customersalt", authInfo);
        }
    }
    
    /**
     * Only getType answers. For authority "top.misalor.patient.SharedPreferences" and path
     * "/isLogin" it returns "true" or "false" as the type string. Every other call returns null or
     * 0 and changes nothing.
     */
    public static final class SPContentProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            String authority = uri.getAuthority();
            if ("top.misalor.patient.SharedPreferences".equals(authority)) {
                String path = uri.getPath();
                if ("/isLogin".equals(path)) {
                    return String.valueOf(SP.getInstance().isLogin());
                }
            }
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Override
    public void openFindDoctor() {
    }

    @Override
    public void openUserCenterTab(FragmentHost sh, Bundle parameter) {
        Activity activity = sh == null ? null : sh.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("SelectTabTip", "UC");
            activity.startActivity(intent);
        }
    }

    @Override
    public void openHomeTab(FragmentHost sh, Bundle parameter) {
        Activity activity = sh == null ? null : sh.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("SelectTabTip", "Home");
            activity.startActivity(intent);
        }
    }

    @Override
    public void openWebPage(FragmentHost sh, Bundle parameter) {
        // A missing bundle or url gives "", which the next step turns into the base URL itself.
        String url = "";
        if (parameter != null) {
            url = parameter.getString("url", "");
        }
        if (!url.startsWith("http")) {
            url = WebPageType.getBaseUrl() + url;
        }
        // Pages whose URL contains "/customer/index" or "/customer/doctor" open nothing here.
        // Example: "/special/advisor/7" becomes base URL + "/special/advisor/7" and goes to
        // PatientOnceWebFragment, while "/news/1" goes to PatientSimpleWebFragment.
        if (!url.contains("/customer/index") && !url.contains("/customer/doctor")
                ) {
                if (url.contains("special/advisor")){
                    PatientOnceWebFragment.launchInFragmentCheckLogin(sh, url, false);
                } else {
                    PatientSimpleWebFragment.openUrlFrom(sh, url);
                }

        }
    }

    @Override
    public void onLoginResult(FragmentHost sh, Bundle parameter) {
        // A null bundle yields token "", mobile "" and is_new "0"; the int is_new is turned into a
        // string, so 1 becomes "1".
        PatientApplication.handleLogin(parameter == null ? "" : parameter.getString("token", ""),
                parameter == null ? "" : parameter.getString("mobile", ""),
                "" + (parameter != null ? parameter.getInt("is_new", 0) : 0));
        // Reads the mobile back from preferences after handleLogin, and builds the key as
        // "<mobile>-<sign of mobile>".
        String signKey = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
        // 新用户进入个人信息页
        if (SP.getInstance().getIsNews().equals("1")) {
            PatientSimpleWebFragment.launchInFragmentCheckLogin(sh,
                    "https://www.patient-app.example/h5/app_userinfo/html/personalInformation.html?channel=app&appSignKey=" + signKey,
                    true);
        }
    }

    @Override
    public void onLogoutRequest(FragmentHost sh, Bundle parameter) {
        PatientApplication.logout();
    }

    @Override
    public void applyJumpTarget(FragmentHost sh, Bundle parameter) {
        // Defaults are "" for type and 0 for id, so a null bundle stores type "" and id "0".
        String type = "";
        int id = 0;
        if (parameter != null) {
            type = parameter.getString("type", "");
            id = parameter.getInt("id", 0);
        }
        SP.getInstance().setType(type + "");
        // Writes the shared "id" key, replacing any stored user id with the target id.
        SP.getInstance().setId(id + "");
        SP.getInstance().setFormat("0");
        // The broadcast is sent only after all three values are written, so receivers can read
        // type, id and format from SP.
        BaseApplication.getApp().sendLocalBroadcast("LogoffSuccess", null);
    }

    @Override
    public void openDoctorDetail(FragmentHost sh, Bundle parameter) {
        // Callers pass "doctor_id"; the detail fragment reads "doctorId", so the value is copied
        // into the caller's bundle under the new key. A null bundle is replaced by a fresh one
        // holding doctorId "".
        Activity activity = sh == null ? null : sh.getActivity();
        if (activity != null) {
            String doctorId = "";
            if (parameter != null) {
                doctorId = parameter.getString("doctor_id", "");
            } else {
                parameter = new Bundle();
            }
            parameter.putString("doctorId", doctorId);
            sh.startFragment(DoctorDetailFragmentUpdate.class, parameter);
        }
    }

    @Override
    public void openDoctorTeamService(FragmentHost sh, Bundle parameter) {
        // Same "doctor_id" to "doctorId" renaming as openDoctorDetail, but starts the team-service
        // fragment.
        Activity activity = sh == null ? null : sh.getActivity();
        if (activity != null) {
            String doctorId = "";
            if (parameter != null) {
                doctorId = parameter.getString("doctor_id", "");
            } else {
                parameter = new Bundle();
            }
            parameter.putString("doctorId", doctorId);
            sh.startFragment(DoctorTeamServicFragment.class, parameter);
        }
    }

    @Override
    public void openArticle(FragmentHost sh, Bundle parameter) {
        Activity activity = sh == null ? null : sh.getActivity();
        if (activity != null) {
            // Without an id the article opens as id 0, as ArticleDataActivity reads a missing id.
            String id = "0";
            if (parameter != null) {
                id = parameter.getString("id", "0");
            }
            Intent intent = new Intent(activity, ArticleDataActivity.class);
            // The string id is parsed to an int, so a non-numeric id such as "abc" throws
            // NumberFormatException before the activity starts.
            intent.putExtra("id", Integer.parseInt(id));
            activity.startActivity(intent);
        }
    }

    @Override
    public void openOrderDetail(FragmentHost sh, Bundle parameter) {
        // The id is written back under the same key, so the fragment always finds "id", "" when
        // the caller gave none.
        Activity activity = sh == null ? null : sh.getActivity();
        if (activity != null) {
            String id = "";
            if (parameter != null) {
                id = parameter.getString("id", "");
            } else {
                parameter = new Bundle();
            }
            parameter.putString("id", id);
            sh.startFragment(OrderDetalisFragment.class, parameter);
        }
    }

    @Override
    public void showHelp(FragmentHost sh) {
        FragmentActivity activity = sh.getActivity();
        // Only BaseActivity hosts can show the dialog, because showHelpDialog needs
        // showPushDialog; any other activity gets nothing.
        if (activity instanceof BaseActivity) {
            SP.getInstance().showHelpDialog((BaseActivity) activity);
        }
    }

    @Override
    public void openSearch(FragmentHost sh, Bundle parameter) {
        Activity activity = sh == null ? null : sh.getActivity();
        if (activity != null) {
            sh.startFragment(SearchResultFragment.class);
        }
    }

    @Override
    public void openOrderList(FragmentHost sh, Bundle parameter) {
        Activity activity = sh == null ? null : sh.getActivity();
        if (activity != null) {
            sh.startFragment(OrderListFragment.class);
        }
    }

    @Override
    public void sendWeChatMessage(SendMessageToWX.Req req) {
        WXEntryActivity.sendWxRequest(req);
    }

    @Override
    public void loginWithWeChat(FragmentHost sh, Bundle parameter) {
        // 检查微信是否安装
        if (!WXEntryActivity.isWxInstalled()) {
            Activity activity = sh == null ? null : sh.getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity)activity).toast(activity.getString(R.string.dialog_text_m4));
            } else {
                Toast. makeText(
                        BaseApplication.getApp(),
                        R.string.dialog_text_m4,
                        Toast. LENGTH_SHORT
                ).show();
            }
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The WeChat SDK returns this state string unchanged in its auth response, so the response
        // handler can match it to this request.
        req.state = "youlai-huanzhe-wxlogin";
        WXEntryActivity.sendWxRequest(req);
    }

    @Override
    public void openVideoLive(FragmentHost sh, Bundle parameter) {
        // The room's live page; its "joinroom" event opens the stream player.
        Bundle args = new Bundle();
        // Uri.Builder encodes the query values. Example: room_id "42", no room_name gives
        // "<base>/h5/live/index.html?room_id=42&room_name=". The parameter bundle must be non-null
        // here, since it is read without a check.
        args.putString("BaseWebFragment.LoadUrl", Uri.parse(WebPageType.getBaseUrl() + "/h5/live/index.html").buildUpon()
                .appendQueryParameter("room_id", parameter.getString("room_id", ""))
                .appendQueryParameter("room_name", parameter.getString("room_name", "")).build().toString());
        sh.startFragment(PatientLiveWebFragment.class, args);
    }

    @Override
    public boolean isVoiceAnswerEnabled() {
        return true;
    }

    @Override
    public void openVoiceAnswer(FragmentHost sh, Bundle parameter) {
        // The caller's bundle goes to the fragment unchanged.
        sh.startFragment(ConsAnswerWithVoiceFragment.class, parameter);
    }

    public void checkVersion(final BaseActivity activity) {
        if (activity == null) return;
        PackageManager pm = activity.getPackageManager();
        String pgName = "";
        String pgVersionName = "";
        // Stays "0", with the name "", when the package lookup fails, and those are the values
        // sent to the server.
        String pgVersionCode = "0";
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            pgName = info.packageName;
            pgVersionCode = String.valueOf(info.versionCode);
            pgVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Sends the package name and version code as the two checkVersion arguments; waiting,
        // failure and no-network callbacks do nothing, so only a successful response has any
        // effect.
        activity.request(AppCBSApi.class, "checkVersion", new String[]{pgName, pgVersionCode},
                new ResponseCallback<CheckVersionResult>() {
                    @Override
                    public void onWaiting(ApiCall<CheckVersionResult> call) {
                    }

                    @Override
                    public void onRequest(ApiCall<CheckVersionResult> call) {
                    }

                    @Override
                    public void onResponse(ApiCall<CheckVersionResult> call, CheckVersionResult response) {
                        // Any successful response opens the update screen with the server's name,
                        // description and download URL.
                        if (response != null && response.isSuccess()) {
                            response.getVersionCode();
                            Bundle bundle = new Bundle();
                            bundle.putString("VersionName", response.getVersionName());
                            bundle.putString("VersionDesc", response.getDesc());
                            bundle.putString("Url", response.getUrl());
                            // The forced-update flag is true only when getUpdate() returns 2; any
                            // other value gives an optional update.
                            bundle.putBoolean("FroceUpdate", response.getUpdate() == 2);
                            NewVersionUpdateActivity.setDismissCallback(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            Intent intent = new Intent(activity, NewVersionUpdateActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<CheckVersionResult> call, Throwable error) {
                    }

                    @Override
                    public void onNoNetwork(ApiCall<CheckVersionResult> call) {
                    }
                });
    }

    public void checkVersionForFragment(FragmentHost sh) {
        if (sh == null) return;
        Activity activity = sh.getActivity();
        if (activity instanceof BaseActivity) {
            SP.getInstance().checkVersion((BaseActivity) activity);
        }
    }

    public void requestMsgTip(final BaseActivity activity) {
        if (activity == null) return;
        // Sent with an empty parameter map.
        HashMap<String, String> parameter = new HashMap<>();
        activity.request(AppCBSApi.class, "getMsgTipInfo", parameter,
                new ResponseCallback<MsgTipResult>() {
                    @Override
                    public void onWaiting(ApiCall<MsgTipResult> call) {
                        onRequest(call);
                    }

                    @Override
                    public void onRequest(ApiCall<MsgTipResult> call) {

                    }

                    @Override
                    public void onFailure(ApiCall<MsgTipResult> call, Throwable error) {
                        // Failure, no network and an unsuccessful response each broadcast
                        // "RefreshMsgTip" with a null bundle, so receivers get a broadcast on
                        // every outcome and must handle the null case.
                        activity.sendLocalBroadcast("RefreshMsgTip", null);
                    }

                    @Override
                    public void onResponse(ApiCall<MsgTipResult> call, MsgTipResult response) {
                        if (response != null && response.isSuccess()) {
                            // On success the bundle carries the doctor-tab count as a string and
                            // the user-centre flag as a boolean.
                            Bundle bundle = new Bundle();
                            bundle.putString("DoctorMsgCount", response.getDoctorTabMsgTip());
                            bundle.putBoolean("UCMsgShow", response.getUCTabMsgTip());
                            activity.sendLocalBroadcast("RefreshMsgTip", bundle);
                        } else {
                            activity.sendLocalBroadcast("RefreshMsgTip", null);
                        }
                    }

                    @Override
                    public void onNoNetwork(ApiCall<MsgTipResult> call) {
                        activity.sendLocalBroadcast("RefreshMsgTip", null);
                    }
                });
    }

    public void requestMsgTipForFragment(FragmentHost sh) {
        if (sh == null) return;
        // A null host returns early; the activity is cast to BaseActivity and passed on, and
        // requestMsgTip itself returns when it is null.
        BaseActivity activity = (BaseActivity)sh.getActivity();
        SP.getInstance().requestMsgTip(activity);
    }

    /**
     * The exclusive-video channel, as "id=<channel id>&attr=<type>"; "" when none is stored.
     */
    public String getVipChannelParams() {
        return preferences.getString("vip_channel_params", "");
    }
    /**
     * The string is stored as given; nothing here checks its format.
     */
    public void setVipChannelParams(String params) {
        preferences.edit().putString("vip_channel_params", params).apply();
    }

    /** The coin task stored by applyJumpTarget (the "id" key), or 0 when it is not a number. */
    public int getDailyTaskId() {
        // Example: a stored id of "15" gives 15, and an empty id gives 0. Because the key is
        // shared, after a user-id write this parses the user id.
        try {
            return Integer.parseInt(getId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
