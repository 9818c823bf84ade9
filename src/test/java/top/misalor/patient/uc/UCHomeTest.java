/*
 * Exercises the "my" tab and the account pages reached from it. A test logs in through Uc when it
 * needs a member, opens MainActivity on the UC tab or a single page through Uc.open, and clicks
 * views. It then reads the intent the click started with started or follow, which builds the next
 * activity so its fragment can be checked. Anything that depends on a server answer is polled with
 * waitFor. Covered are both login states of the tab, member videos, web and WeChat login,
 * settings, logout, deletion, banned accounts, unread tips, the help dial and the login-state
 * provider.
 */
package top.misalor.patient.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.misalor.patient.card.Screens.loaded;
import static top.misalor.patient.card.Screens.next;
import static top.misalor.patient.card.Screens.row;
import static top.misalor.patient.uc.Uc.follow;
import static top.misalor.patient.uc.Uc.started;
import static top.misalor.patient.uc.Uc.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalritec.core.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.card.CardBigVideoFragment;
import top.misalor.patient.card.CardFollowFragment;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.main.MainActivity;
import top.misalor.patient.main.NewVersionUpdateActivity;
import top.misalor.patient.wxapi.WXEntryActivity;
import unnamed.WebPageType;

@RunWith(RobolectricTestRunner.class)
public class UCHomeTest {
    @Rule
    public final Uc uc = new Uc();
    private MainActivity main;
    /**
     * Set by openTab; view and text read through them, so tests that skip openTab must not call
     * those helpers.
     */
    private UCHomeFragment tab;

    /** The app's home on the "my" tab, once the update check has answered. */
    private void openTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("SelectTabTip", "UC");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        tab = (UCHomeFragment) main.getSupportFragmentManager().findFragmentByTag("UC");
        // MainActivity starts an activity once the update check answers; waiting for it and
        // clearing the list leaves started() to see only what the test's own clicks start.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).clearNextStartedActivities();
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Consumes the last started intent, asserts it hosts PatientSimpleWebFragment, builds that
     * page and returns the URL it was told to load.
     */
    private static String page(Activity from) {
        return follow(from, PatientSimpleWebFragment.class).getArguments().getString("BaseWebFragment.LoadUrl");
    }

    private static AlertDialog dialog(FragmentManager manager, String tag) {
        // Running the main looper first commits a just-shown DialogFragment, so findFragmentByTag
        // finds it and its dialog exists.
        Uc.idle(0);
        return (AlertDialog) ((DialogFragment) manager.findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void loggedOutTabShowsTheLinksAndSendsEntriesToLogin() {
        openTab();
        waitFor(() -> !"".equals(view(R.id.uc_orders).getTag()));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, view(R.id.avatar_login).getVisibility());
        assertEquals(main.getString(R.string.uc_home_1), text(R.id.avatar_name));
        // Logged out, each of the four entries starts a page hosting LoginFragment; started()
        // consumes one intent per round, so every entry is checked on its own.
        for (int entry : new int[]{R.id.ll_user_follow, R.id.uc_msg, R.id.fuwudingdan, R.id.uc_orders}) {
            view(entry).performClick();
            assertEquals(LoginFragment.class.getName(), started(main).getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        }
    }

    @Test
    public void loggedInTabShowsTheMemberAndOpensItsEntries() throws Exception {
        Uc.login("13800000001", "123456");
        openTab();
        waitFor(() -> "王芳".equals(text(R.id.avatar_name)));
        // The expiry line is a date-time followed by 到期; the pattern leaves the last digit of the
        // day and the hour open, fixing only year, month and a whole hour.
        assertTrue(text(R.id.avatar_login_success).matches("2030-12-3\\d \\d\\d:00:00 到期"));
        assertEquals("2", text(R.id.tv_collection));
        assertEquals("1", SP.getInstance().getIsVip());
        view(R.id.ll_user_follow).performClick();
        follow(main, CardFollowFragment.class);
        view(R.id.wenzhendingdan).performClick();
        // The wenzhendingdan entry opens its order list as a web page, and the coupon entry a
        // coupons page whose customData query holds URL-encoded JSON (%7B is the brace that starts
        // it).
        assertEquals("https://www.patient-app.example/h5/order/index.html", page(main));
        view(R.id.ll_all_coupon).performClick();
        assertTrue(page(main).contains("/pages/coupons/index?customData=%7B"));
    }

    @Test
    public void memberVideosListTheHomesMembersChannelAndANonMemberMeetsTheMemberPage() throws Exception {
        Uc.login("13800000002", "654321");
        openTab();
        // For this non-member account the home's member channel parameters reach SP before the
        // member video entry is used.
        waitFor(() -> "id=93&attr=2".equals(SP.getInstance().getVipChannelParams()));
        view(R.id.zhuanxiangshipin).performClick();
        CardBigVideoFragment videos = loaded(follow(main, CardBigVideoFragment.class), 2);
        ((CardBigVideoFragment.VideoViewHolder) row(videos.recyclerView, 0)).container.performClick();
        ArticleDataActivity video = (ArticleDataActivity) next();
        waitFor(() -> video.title != null);
        assertEquals("甲状腺结节的饮食管理", video.title);
        // allClickLayout being visible is what this test takes as the member page shown to a
        // non-member.
        assertEquals(View.VISIBLE, video.allClickLayout.getVisibility());
    }

    @Test
    public void webLoginPageLogsInThroughTheBridgeAndCloses() throws Exception {
        UCLoginFragment login = openLogin();
        // Opening the login page already stores its return URL, taken from the returnurl query.
        assertTrue(SP.getInstance().getLoginReturnUrl().endsWith("/customer/index"));
        String token = Uc.token("13800000002", "654321");
        // The web page's login message is posted straight into the bridge with a token the server
        // issued, as the page itself would after a password login.
        login.getWebBridge().postMessage("login", "{\"token\":\"" + token + "\",\"mobile\":\"13800000002\",\"is_new\":0}");
        Uc.idle(0);
        // The bridge stores that token as auth info, so me() now reads that account, and the login
        // activity finishes.
        assertEquals(token, SP.getInstance().getUserAuthInfo());
        assertEquals("赵敏", Uc.me().get("nickname").getAsString());
        assertTrue(login.getActivity().isFinishing());
    }

    @Test
    public void weChatLoginOfAnUnboundAccountOpensPhoneBinding() {
        UCLoginFragment login = openLogin();
        login.getWebBridge().postMessage("wxlogin", "");
        Uc.idle(0);
        assertEquals(login.getString(R.string.dialog_text_m4), ShadowToast.getTextOfLatestToast());
        // WeChat hands the granted code to the app's entry activity, in the SDK's message format
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "granted-code";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // The content, SDK version and package appear both as extras and as the inputs of the
        // checksum extra, so they must change together.
        Intent fromWeChat = new Intent(login.getActivity(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing());
        Activity host = login.getActivity();
        // The code is handled asynchronously; for this unbound account the host then starts the
        // bind-phone page with the openid in its URL and finishes.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        UCBindPhoneFragment bind = follow(host, UCBindPhoneFragment.class);
        assertTrue(bind.getArguments().getString("BaseWebFragment.LoadUrl").contains("/h5/bindphone/index.html?openid=o"));
        assertTrue(host.isFinishing());
    }

    /**
     * The returnurl value is the URL-encoded form of /customer/index, which the web login test
     * reads back from SP.
     */
    private static UCLoginFragment openLogin() {
        Bundle args = new Bundle();
        args.putString("BaseWebFragment.LoadUrl", Uc.server.baseUrl() + "customer/login?returnurl=%2Fcustomer%2Findex");
        return Uc.open(UCLoginFragment.class, args);
    }

    @Test
    public void settingsOpenTheirPagesAndLogOut() throws Exception {
        Uc.login("13800000002", "654321");
        UCSettingFragment settings = Uc.open(UCSettingFragment.class, null);
        View v = settings.getView();
        assertEquals("1.1.4", ((TextView) v.findViewById(R.id.version_text)).getText().toString());
        v.findViewById(R.id.terms_click).performClick();
        assertEquals(WebPageType.TERMS, page(settings.getActivity()));
        // Exit logs out at once and hides both the exit and the account-deletion rows.
        v.findViewById(R.id.exit_action).performClick();
        assertFalse(SP.getInstance().isLogin());
        assertEquals(View.GONE, v.findViewById(R.id.exit_action).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.logoff).getVisibility());

        AccountManagementFragment account = Uc.open(AccountManagementFragment.class, null);
        account.termsView.performClick();
        assertEquals(WebPageType.SERVICE_TERMS_URL, page(account.getActivity()));
    }

    @Test
    public void secondSettingsUnmuteAndMutePushChangePasswordAndCheckTheVersion() throws Exception {
        Uc.login("13800000002", "654321");
        UCSettingFragment2 settings = Uc.open(UCSettingFragment2.class, null);
        assertTrue(settings.defaultSwitch.isChecked());
        settings.defaultSwitch.performClick();
        assertTrue(SP.getInstance().isOpenPush());
        settings.defaultSwitch.performClick();
        assertFalse(SP.getInstance().isOpenPush());
        settings.getView().findViewById(R.id.setup_pwd_click).performClick();
        assertEquals(WebPageType.SETUP_PASSWORD, page(settings.getActivity()));
        settings.getView().findViewById(R.id.version_click).performClick();
        waitFor(() -> shadowOf(settings.getActivity()).peekNextStartedActivity() != null);
        assertEquals(NewVersionUpdateActivity.class.getName(), started(settings.getActivity()).getComponent().getClassName());
    }

    @Test
    public void deletingTheAccountRemovesItAndGoesHome() throws Exception {
        Uc.login("13800000002", "654321");
        UCSettingFragment settings = Uc.open(UCSettingFragment.class, null);
        settings.getView().findViewById(R.id.logoff_click).performClick();
        // The deletion dialog lives in the page's child fragment manager; its positive button
        // confirms.
        dialog(settings.getChildFragmentManager(), "UCLogoffDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !SP.getInstance().isLogin());
        // After deletion the app reopens MainActivity on its Home tab and closes the settings
        // activity.
        assertEquals("Home", started(settings.getActivity()).getStringExtra("SelectTabTip"));
        assertTrue(settings.getActivity().isFinishing());
        // A fresh password login for the same number now answers that the number is not
        // registered, proving the server removed the account.
        assertEquals("该手机号未注册", Uc.call("POST", "appcustomer/login", "act=1&mobile=13800000002&password=654321", null)
                .get("msg").getAsString());
    }

    @Test
    public void exitLogsOutAndTheTabForgetsTheUser() throws Exception {
        Uc.login("13800000001", "123456");
        openTab();
        waitFor(() -> "王芳".equals(text(R.id.avatar_name)));
        view(R.id.exit_action).performClick();
        // Exit clears the token and user id synchronously, with no wait, and the tab falls back to
        // its logged-out header.
        assertEquals("", SP.getInstance().getUserAuthInfo());
        assertEquals(main.getString(R.string.uc_home_1), text(R.id.avatar_name));
        assertEquals(View.VISIBLE, view(R.id.avatar_login).getVisibility());
        assertEquals("", SP.getInstance().getUserId());
    }

    @Test
    public void bannedAccountIsLoggedOutAndTold() throws Exception {
        // This account is banned on the server: opening the tab logs it out and shows
        // UCIdBannedDialog with the reason.
        Uc.login("13800000004", "444444");
        openTab();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("UCIdBannedDialog") != null);
        assertFalse(SP.getInstance().isLogin());
        AlertDialog banned = dialog(main.getSupportFragmentManager(), "UCIdBannedDialog");
        assertEquals("账号因违规已被禁用", ((TextView) banned.findViewById(android.R.id.message)).getText().toString());
        // Confirming dismisses the dialog; the looper run lets the fragment removal commit before
        // the check.
        banned.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Uc.idle(0);
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("UCIdBannedDialog"));
    }

    @Test
    public void unreadTipsShowOnTheTabAndGoWhenLoggedOut() throws Exception {
        Uc.login("13800000001", "123456");
        openTab();
        waitFor(() -> view(R.id.uc_msg_count).getVisibility() == View.VISIBLE);
        // After logout a fresh tip request must hide the unread badge rather than leave the old
        // count showing.
        PatientApplication.logout();
        SP.getInstance().requestMsgTip(main);
        waitFor(() -> view(R.id.uc_msg_count).getVisibility() == View.GONE);
    }

    @Test
    public void helpSheetDialsTheNumberItShows() {
        openTab();
        view(R.id.service_click).performClick();
        UCHelpContentFragment help = (UCHelpContentFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UCHelpContentFragment).findFirst().get();
        TextView call = help.getView().findViewById(R.id.call);
        call.performClick();
        Intent dial = started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's number is taken from the call view's own text, and the sheet closes
        // itself after the tap.
        assertEquals(Uri.parse("tel:" + call.getText()), dial.getData());
        assertFalse(help.isAdded());
    }

    @Test
    public void providerTellsOtherProcessesTheLoginState() throws Exception {
        Uri uri = Uri.parse("content://top.misalor.patient.SharedPreferences/isLogin");
        // The app's SharedPreferences provider answers getType for the isLogin path with the login
        // state as the text true or false, so other processes can read it without a query.
        assertEquals("false", RuntimeEnvironment.getApplication().getContentResolver().getType(uri));
        Uc.login("13800000002", "654321");
        assertEquals("true", RuntimeEnvironment.getApplication().getContentResolver().getType(uri));
    }
}
