package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.dalritec.core.base.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;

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
}
