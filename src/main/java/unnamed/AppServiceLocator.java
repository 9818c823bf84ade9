package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalritec.core.base.BaseApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;

import top.misalor.patient.wxapi.WXEntryActivity;

/**
 * The framework's service locator: the app registers its one implementation (SP), which keeps
 * the stored preferences and answers the navigation, login and share hooks of the framework's
 * pages and web bridge.
 */
public abstract class AppServiceLocator {
    private static AppServiceLocator instance;

    public SharedPreferences preferences;

    public static void register(AppServiceLocator locator) {
        instance = locator;
    }

    public static AppServiceLocator getInstance() {
        return instance;
    }

    /** Clears every stored preference. */
    public void reset() {
        preferences.edit().clear().apply();
    }

    public boolean isLogin() {
        return preferences != null && preferences.getBoolean("is_login", false);
    }

    public abstract String getUserId();

    public String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getCachePath() {
        return BaseApplication.getApp().getCacheDir().getAbsolutePath();
    }

    public String getImageDir() {
        File dir = BaseApplication.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(BaseApplication.getApp().getFilesDir(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getVersionName() {
        try {
            BaseApplication<?> app = BaseApplication.getApp();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** develop, test, sandbox or release (the default). */
    public String getEnvironment() {
        return preferences.getString("environment", "release");
    }

    public void setDevelop() {
        preferences.edit().putString("environment", "develop").commit();
    }

    public void setTest() {
        preferences.edit().putString("environment", "test").commit();
    }

    public void setSandbox() {
        preferences.edit().putString("environment", "sandbox").commit();
    }

    public void setRelease() {
        preferences.edit().putString("environment", "release").commit();
    }

    public abstract String getShareTitle();

    public abstract String getShareDescription();

    public abstract int getShareIcon();

    public abstract void openFindDoctor();

    public abstract void openUserCenterTab(FragmentHost sh, Bundle parameter);

    public abstract void openHomeTab(FragmentHost sh, Bundle parameter);

    public abstract void openWebPage(FragmentHost sh, Bundle parameter);

    public abstract void onLoginResult(FragmentHost sh, Bundle parameter);

    public abstract void onLogoutRequest(FragmentHost sh, Bundle parameter);

    public abstract void applyJumpTarget(FragmentHost sh, Bundle parameter);

    public abstract void openDoctorDetail(FragmentHost sh, Bundle parameter);

    public abstract void openDoctorTeamService(FragmentHost sh, Bundle parameter);

    public abstract void openArticle(FragmentHost sh, Bundle parameter);

    public abstract void openOrderDetail(FragmentHost sh, Bundle parameter);

    public abstract void showHelp(FragmentHost sh);

    public abstract void openSearch(FragmentHost sh, Bundle parameter);

    public abstract void openOrderList(FragmentHost sh, Bundle parameter);

    public abstract void sendWeChatMessage(SendMessageToWX.Req req);

    public abstract void loginWithWeChat(FragmentHost sh, Bundle parameter);

    // Hooks of the web bridge that this app has no screen for: they do nothing unless the app
    // overrides them.

    public void openVideoLive(FragmentHost sh, Bundle parameter) {
    }

    public void openChangePrescription(FragmentHost sh, Bundle parameter) {
    }

    public void openHistoryOrders(FragmentHost sh, Bundle parameter) {
    }

    public void openAuthVideo(FragmentHost sh, Bundle parameter) {
    }

    public boolean isVoiceAnswerEnabled() {
        return false;
    }

    public void openVoiceAnswer(FragmentHost sh, Bundle parameter) {
    }

    public void openVoiceAnswerFallback(FragmentHost sh, Bundle parameter) {
    }

    public void openTextAnswer(FragmentHost sh, Bundle parameter) {
    }

    public void openVoiceIntroduce(FragmentHost sh, Bundle parameter) {
    }

    public void openTextIntroduce(FragmentHost sh, Bundle parameter) {
    }

    /** The real-name authentication page; empty when the app has none. */
    public String getAuthUrl() {
        return "";
    }

    /** Refreshes the user's state after a page that changed it; nothing to refresh by default. */
    public void updateUserStatus() {
    }

    /** Opens a WeChat mini program: wx_mp_name, wx_mp_path, wx_mp_type (0 release, 1 test, 2 preview). */
    public void launchWxMiniProgram(Bundle parameter) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = parameter.getString("wx_mp_name", "");
        req.path = parameter.getString("wx_mp_path", "");
        try {
            req.miniprogramType = Integer.parseInt(parameter.getString("wx_mp_type", "0"));
        } catch (NumberFormatException e) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }
        WXEntryActivity.sendWxRequest(req);
    }

    // Event ids the web pages report through trackEvent.

    public String getHelpEvent() {
        return "WebHelp";
    }

    public String getShareEvent() {
        return "WebShare";
    }

    public String getShareSessionEvent() {
        return "WebShareSession";
    }

    public String getShareTimelineEvent() {
        return "WebShareTimeline";
    }

    public String getShareQqEvent() {
        return "WebShareQq";
    }

    public String getCopyLinkEvent() {
        return "WebCopyLink";
    }

    /** The app's QQ Open Platform id; empty when it has none. */
    public String getQqAppId() {
        return "";
    }

    /** Where files handed to other apps for a share are written. */
    public String getShareDir() {
        return getImageDir();
    }

    /** Runs before a page is shared to WeChat. */
    public void prepareWxShare(WebView webView) {
    }

    /** Runs when a page's share to QQ completed. */
    public void onQqShareComplete(WebView webView) {
    }

    public int sampleRate() {
        return 44100;
    }

    /** The share sheet's title when the page gives none. */
    public CharSequence defaultShareTitle(Context context) {
        String title = getShareTitle();
        return TextUtils.isEmpty(title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title;
    }

    public AudioRecordManager.RecordOptions recordOptions() {
        return new AudioRecordManager.RecordOptions();
    }
}
