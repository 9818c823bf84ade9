/*
 * Checks how the app's web fragments load and leave pages under Robolectric by reading what
 * ShadowWebView recorded: the last URL loaded, the extra HTTP headers and the reload and go-back
 * counts. Pages are opened in their host activity through WebPages and driven through the YLApp
 * bridge or by asking the WebViewClient directly. Login state comes from real tokens issued by the
 * StubServerRule server and passed to PatientApplication.handleLogin. Later loads must carry that
 * token in a token header.
 */
package top.misalor.patient.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalritec.core.bridge.BaseWebFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

import top.misalor.patient.StubServerRule;
import top.misalor.patient.PatientApplication;
import top.misalor.patient.doctor.DoctorHomeFragment;
import top.misalor.patient.doctor.ServiceFragment;
import top.misalor.patient.main.MainActivity;
import top.misalor.patient.main.WelcomeActivity;
import top.msuper.common.SimpleX5WebFragment;
import unnamed.SettingsFile;
import unnamed.WebPageType;

/** The app's web pages: what they load, with which agent and headers, and how they are left. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Supplies the server whose login endpoint issues the tokens these tests use.
     */
    @Rule
    public final StubServerRule serverRule = new StubServerRule();

    /**
     * Only reads the agreement setting; tests that need it accepted call markAgreed themselves,
     * while the welcome test needs the privacy dialog still shown.
     */
    @Before
    public void agree() {
        SettingsFile.getUserAgreed(app);
    }

    /**
     * Clicks each link in the welcome screen's privacy dialog and checks that the opened
     * ServiceFragment loaded the matching agreement address with a __time__ query appended.
     */
    @Test
    public void agreementLinksOfTheWelcomeDialogOpenTheirPages() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag("PrivacyDialog")).getDialog();
        String[][] links = {{"User Agreement", WebPageType.USER_AGREEMENT}, {"Privacy Policy", WebPageType.PRIVACY_POLICY}};
        for (String[] link : links) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches ignoring case and as a substring, so the loop below
            // clicks only the Buttons among the matches.
            dialog.getWindow().getDecorView().findViewsWithText(found, link[0], View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view instanceof Button) view.performClick();
            }
            // getNextStartedActivity consumes the intent, so the second link's check sees only its
            // own page.
            ServiceFragment page = (ServiceFragment) WebPages.host(shadowOf(welcome).getNextStartedActivity());
            String loaded = shadowOf(page.getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(link[1] + "?__time__="));
        }
    }

    /**
     * Both the plain page and the X5 page must add source=app to the URL and send the logged-in
     * token alongside the given header. Each must also end its user agent with its own suffix.
     */
    @Test
    public void pagesLoadTheirUrlWithTheAppsAgentAndHeaders() throws Exception {
        SettingsFile.markAgreed(app);
        String token = WebPages.token(StubServerRule.server, "13800000001", "123456");
        PatientApplication.handleLogin(token, "13800000001", "0");
        Bundle args = WebPages.loadUrl(WebPageType.getBaseUrl() + "/fwadd/index.html");
        // Extra headers are given as "Name: value" lines; the X-Page header must arrive with value
        // fwadd.
        args.putStringArrayList(BaseWebFragment.EXTRA_HEADERS, new ArrayList<>(Arrays.asList("X-Page: fwadd")));
        Object[][] pages = {{PatientSimpleWebFragment.class, "ylhuanzhe-android-browser"},
                {SimpleX5WebFragment.class, "demoapp-android-browser-patient"}};
        for (Object[] row : pages) {
            WebView view = WebPages.webView(WebPages.open(((Class<?>) row[0]).asSubclass(Fragment.class), args));
            ShadowWebView web = shadowOf(view);
            assertEquals(WebPageType.getBaseUrl() + "/fwadd/index.html?source=app", web.getLastLoadedUrl());
            assertEquals(token, web.getLastAdditionalHttpHeaders().get("token"));
            assertEquals("fwadd", web.getLastAdditionalHttpHeaders().get("X-Page"));
            // The leading space checks that the suffix follows the existing agent text as a
            // separate word.
            assertTrue(view.getSettings().getUserAgentString(), view.getSettings().getUserAgentString().endsWith(" " + row[1]));
        }
    }

    /**
     * Back first steps back inside the page's history without closing it; the bridge's goback
     * action then closes the page's activity.
     */
    @Test
    public void backStepsInsideThePageBeforeLeavingIt() throws Exception {
        PatientSimpleWebFragment page = WebPages.open(PatientSimpleWebFragment.class,
                WebPages.loadUrl(WebPageType.getBaseUrl() + "/fwadd/1.html"));
        ShadowWebView web = shadowOf(page.getWebView());
        // Two history entries let back go into the page before leaving it.
        web.pushEntryToHistory(WebPageType.getBaseUrl() + "/fwadd/1.html");
        web.pushEntryToHistory(WebPageType.getBaseUrl() + "/fwadd/2.html");

        page.requireActivity().onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.requireActivity().isFinishing());

        WebPages.call(page, "goback", "");
        assertTrue(page.requireActivity().isFinishing());
    }

    /**
     * openNewPageUrl registers a URL for the page's next navigation. The next address the
     * WebViewClient is asked about is intercepted, and a new PatientSimpleWebFragment is opened
     * with the registered URL as LOAD_URL. That new page loads the intercepted address, here
     * /pay/1, and the original page stays open.
     */
    @Test
    public void openNewPageUrlOpensThePagesNextNavigationInANewPage() throws Exception {
        PatientSimpleWebFragment page = WebPages.open(PatientSimpleWebFragment.class,
                WebPages.loadUrl(WebPageType.getBaseUrl() + "/fwadd/1.html"));
        WebView view = page.getWebView();

        WebPages.call(page, "openNewPageUrl", "{\"url\":\"" + WebPageType.getBaseUrl() + "/fwadd/new.html\"}");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, WebPageType.getBaseUrl() + "/pay/1"));
        PatientSimpleWebFragment next = (PatientSimpleWebFragment) WebPages.host(WebPages.started(page));
        assertEquals(WebPageType.getBaseUrl() + "/fwadd/new.html", next.getArguments().getString(BaseWebFragment.LOAD_URL));
        assertEquals(WebPageType.getBaseUrl() + "/pay/1", shadowOf(next.getWebView()).getLastLoadedUrl());
        assertFalse(page.requireActivity().isFinishing());
    }

    /**
     * The doctor tab's page follows the session: its first load carries the first token, and
     * logout reloads it once. A second login puts the new token in its header.
     */
    @Test
    public void doctorTabShowsItsPageAndReloadsWhenTheUserLogsOutOrIn() throws Exception {
        SettingsFile.markAgreed(app);
        String first = WebPages.token(StubServerRule.server, "13800000001", "123456");
        PatientApplication.handleLogin(first, "13800000001", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab("Doctor");
        // Selecting a tab posts work to the main looper; idling it lets the fragment be added and
        // its page load before the lookup.
        ShadowLooper.idleMainLooper();
        DoctorHomeFragment doctor = (DoctorHomeFragment) main.getSupportFragmentManager().findFragmentByTag("Doctor");
        ShadowWebView web = shadowOf(doctor.getWebView());
        // The URL gets source=app and then a __time__ parameter, so only the prefix is fixed.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(WebPageType.DOCTOR_HOME_URL + "?source=app&__time__="));
        assertEquals(first, web.getLastAdditionalHttpHeaders().get("token"));

        PatientApplication.logout();
        assertEquals(1, web.getReloadInvocations());
        // The reload records no new headers, so the last token seen is still the first one.
        assertEquals(first, web.getLastAdditionalHttpHeaders().get("token"));

        String second = WebPages.token(StubServerRule.server, "13800000001", "123456");
        PatientApplication.handleLogin(second, "13800000001", "0");
        assertEquals(second, web.getLastAdditionalHttpHeaders().get("token"));
    }
}
