/*
 * Drives the pages' YLApp JavaScript bridge under Robolectric the way a page script would, through
 * the WebPages helpers. Each test opens a web fragment in its host activity and posts an action
 * with JSON data. It then inspects the intent WebPages.started picks up, the session held by SP,
 * the latest toast or the share sheet. StubServerRule supplies the server that issues real login
 * tokens. WXEntryActivity.wxApi is static and shared by all tests, so the share test's fake API
 * must be cleared after each test.
 */
package top.misalor.patient.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.bridge.BaseWebFragment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.StubServerRule;
import top.misalor.patient.R;
import top.misalor.patient.uc.UCLoginFragment;
import top.misalor.patient.wxapi.WXEntryActivity;
import top.msuper.common.SimpleX5WebFragment;
import unnamed.SettingsFile;
import unnamed.WebPageType;

/** What the pages' "YLApp" bridge calls do, called as a page's script calls them. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * Every test starts from this page under the configured base URL; the login test expects
     * exactly this full string back as the stored return URL.
     */
    private static final String PAGE = WebPageType.getBaseUrl() + "/fwadd/1.html";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Supplies StubServerRule.server, which WebPages.token logs in against.
     */
    @Rule
    public final StubServerRule serverRule = new StubServerRule();

    /**
     * Each test runs with the user agreement recorded as accepted.
     */
    @Before
    public void agree() {
        SettingsFile.getUserAgreed(app);
        SettingsFile.markAgreed(app);
    }

    /**
     * Clearing the static field keeps the fake API of the share test from reaching the WeChat
     * login test, which expects no WeChat.
     */
    @After
    public void forgetWeChat() {
        WXEntryActivity.wxApi = null;
    }

    /**
     * Each row gets a fresh page in its own host activity, so the started intent and the finishing
     * flag belong to that row alone.
     */
    @Test
    public void actionsOpenTheScreensTheirHandlersName() throws Exception {
        // page, action, data, opened screen, its argument key and value, whether the page then leaves
        Object[][] rows = {
                {PatientSimpleWebFragment.class, "gonewpage", "{\"url\":\"/fwadd/2.html\"}", "PatientSimpleWebFragment",
                        BaseWebFragment.LOAD_URL, WebPageType.getBaseUrl() + "/fwadd/2.html", false},
                {SimpleX5WebFragment.class, "gonewpage", "{\"url\":\"/fwadd/3.html\"}", "PatientSimpleWebFragment",
                        BaseWebFragment.LOAD_URL, WebPageType.getBaseUrl() + "/fwadd/3.html", false},
                {PatientSimpleWebFragment.class, "gohome", "{}", "MainActivity", "SelectTabTip", "Home", false},
                {PatientSimpleWebFragment.class, "gousercenter", "{}", "MainActivity", "SelectTabTip", "UC", false},
                {PatientSimpleWebFragment.class, "tel", "{\"number\":\"4001234567\"}", Intent.ACTION_DIAL, "data", "tel:4001234567", false},
                {PatientSimpleWebFragment.class, "gotodoctorhome", "{\"doctor_id\":\"8\"}", "DoctorDetailFragmentUpdate", "doctorId", "8", false},
                {PatientSimpleWebFragment.class, "gosrysPay", "{\"doctor_id\":7}", "DoctorTeamServicFragment", "doctorId", "7", true},
                {PatientSimpleWebFragment.class, "toArticleDetail", "{\"id\":3}", "ArticleDataActivity", "id", 3, true},
                {PatientSimpleWebFragment.class, "toVipDingDanXiangQing", "{\"id\":5}", "OrderDetalisFragment", "id", "5", true},
                {PatientSimpleWebFragment.class, "toSearch", "{}", "SearchResultFragment", null, null, true},
                {PatientSimpleWebFragment.class, "index", "{\"type\":\"fw_list\"}", "OrderListFragment", null, null, false},
                {PatientLiveWebFragment.class, "joinroom", "{\"streaming\":\"rtmp://live/1\",\"room\":\"9\"}",
                        "ConsStreamPlayerActivity", "Streaming", "rtmp://live/1", false},
        };
        for (Object[] row : rows) {
            // The table holds raw Class values, so asSubclass narrows each one to a Fragment type
            // before opening.
            Fragment page = WebPages.open(((Class<?>) row[0]).asSubclass(Fragment.class), WebPages.loadUrl(PAGE));
            // WebPages.call also idles the main looper, so work the handler posted has run before
            // the checks below.
            WebPages.call(page, (String) row[1], (String) row[2]);
            // Looks at the page's activity first and then at the application, since a screen may
            // be started from either.
            Intent opened = WebPages.started(page);
            assertNotNull(row[1] + " opened nothing", opened);
            String fragment = opened.getStringExtra(BaseActivity.EXTRA_FRAGMENT);
            // The name is the first that exists: the fragment class in EXTRA_FRAGMENT, else the
            // component class, else the action, as for a dial intent that names no component.
            String screen = fragment != null ? fragment : opened.getComponent() != null
                    ? opened.getComponent().getClassName() : opened.getAction();
            // Only a suffix is compared, so rows can give simple class names against fully
            // qualified ones.
            assertTrue(row[1] + " opened " + screen, screen.endsWith((String) row[3]));
            if (row[4] != null) {
                // The value comes from where the opener put it: the data URI for the key "data"
                // (the tel: address), the EXTRA_ARGUMENTS bundle when a fragment is hosted, else
                // the intent's own extras, as for MainActivity's SelectTabTip.
                Object value = "data".equals(row[4]) ? opened.getDataString() : fragment != null
                        ? opened.getBundleExtra(BaseActivity.EXTRA_ARGUMENTS).get((String) row[4]) : opened.getExtras().get((String) row[4]);
                // The expected value keeps its type: toArticleDetail's id is the Integer 3 while
                // doctor ids are Strings, and assertEquals on Objects fails when types differ.
                assertEquals((String) row[1], row[5], value);
            }
            // Actions such as gosrysPay and toSearch must close the page after opening their
            // screen, while gonewpage and gohome keep it open.
            assertEquals(row[1] + " leaves the page", row[6], page.requireActivity().isFinishing());
        }
    }

    /**
     * A full session round trip: a login URL intercepted by the WebViewClient, login through the
     * login page's bridge, then logout from another page.
     */
    @Test
    public void aPageSendsTheUserToLoginWhoseLoginAndLogoutChangeTheSession() throws Exception {
        PatientSimpleWebFragment page = WebPages.open(PatientSimpleWebFragment.class, WebPages.loadUrl(PAGE));
        WebView view = page.getWebView();
        // The WebViewClient is asked directly, as the WebView would ask on navigation; true means
        // the app handled the login URL itself, closing this page and starting UCLoginFragment.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                WebPageType.getBaseUrl() + "/customer/login?returnurl=%2Ffwadd%2F1.html"));
        assertTrue(page.requireActivity().isFinishing());
        UCLoginFragment login = (UCLoginFragment) WebPages.host(WebPages.started(page));
        // The return URL is remembered as the full address of the page that was showing.
        assertEquals(PAGE, SP.getInstance().getLoginReturnUrl());

        // A real token from the server's login endpoint, so the stored session is one that server
        // issued.
        String token = WebPages.token(StubServerRule.server, "13800000001", "123456");
        // With is_new set to 1, the login page must close and open the personal information page,
        // whose URL carries channel=app and an appSignKey beginning with the mobile number and a
        // dash.
        WebPages.call(login, "login", "{\"token\":\"" + token + "\",\"mobile\":\"13800000001\",\"is_new\":1}");
        assertTrue(SP.getInstance().isLogin());
        assertEquals(token, SP.getInstance().getUserAuthInfo());
        assertTrue(login.requireActivity().isFinishing());
        String profile = WebPages.started(login).getBundleExtra(BaseActivity.EXTRA_ARGUMENTS).getString(BaseWebFragment.LOAD_URL);
        assertTrue(profile, profile.contains("personalInformation.html?channel=app&appSignKey=13800000001-"));

        PatientSimpleWebFragment other = WebPages.open(PatientSimpleWebFragment.class, WebPages.loadUrl(PAGE));
        // Logout comes from a different page, showing that it ends the session SP holds for the
        // whole app; the calling page must reload exactly once.
        WebPages.call(other, "logout", "{\"type\":\"\"}");
        assertFalse(SP.getInstance().isLogin());
        assertEquals(1, shadowOf(other.getWebView()).getReloadInvocations());
    }

    @Test
    public void wechatLoginWithoutWeChatInstalledSaysSo() throws Exception {
        PatientSimpleWebFragment page = WebPages.open(PatientSimpleWebFragment.class, WebPages.loadUrl(PAGE));
        // The action takes no data, so an empty string is posted; with wxApi null the expected
        // answer is the dialog_text_m4 toast.
        WebPages.call(page, "wxlogin", "");
        assertEquals(app.getString(R.string.dialog_text_m4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSharedPageToWeChat() throws Exception {
        List<BaseReq> sent = new ArrayList<>();
        // A dynamic proxy replaces IWXAPI: it records every sendReq request, so the share code can
        // run without WeChat.
        WXEntryActivity.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    // Boolean.TRUE is needed because a proxy that returns null for a primitive
                    // boolean method throws when the result is unboxed; other methods get null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        PatientSimpleWebFragment page = WebPages.open(PatientSimpleWebFragment.class, WebPages.loadUrl(PAGE));
        // frameTitle heads the share sheet, title is used for chat sharing and timelineTitle for
        // the timeline, as the targets table checks.
        String data = "{\"frameTitle\":\"Share it\",\"title\":\"T\",\"timelineTitle\":\"TT\",\"description\":\"D\",\"url\":\"" + PAGE + "\"}";
        // Each target pairs a share button with the scene it must send and the title that scene
        // uses.
        Object[][] targets = {{top.msuper.common.R.id.share_wx, SendMessageToWX.Req.WXSceneSession, "T"},
                {top.msuper.common.R.id.share_timeline, SendMessageToWX.Req.WXSceneTimeline, "TT"}};
        for (Object[] target : targets) {
            // The sheet is opened anew for each target by posting share again.
            WebPages.call(page, "share", data);
            assertEquals("Share it", ((TextView) page.requireActivity().findViewById(top.msuper.common.R.id.share_title)).getText().toString());
            page.requireActivity().findViewById((Integer) target[0]).performClick();

            // remove(0) takes the one request this click sent and leaves the list empty for the
            // next target; an IndexOutOfBoundsException here means nothing was sent.
            SendMessageToWX.Req request = (SendMessageToWX.Req) sent.remove(0);
            assertEquals(target[1], request.scene);
            assertEquals(target[2], request.message.title);
            assertEquals("D", request.message.description);
            assertEquals(PAGE, ((WXWebpageObject) request.message.mediaObject).webpageUrl);
            // Only the presence of thumbnail bytes is checked, not their content.
            assertTrue(request.message.thumbData.length > 0);
        }
    }
}
