/*
 * Follows the start chain. On first launch WelcomeActivity shows the privacy dialog, and agreeing
 * records consent and starts MainActivity on the Home tab. Once consent is stored, the dialog is
 * skipped. The tests also check tab switching by intent, and that the Health tab's web page
 * carries the logged-in phone and reloads on logout.
 */
package top.misalor.patient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.StubServerRule;
import top.misalor.patient.doctor.HealthyFragment;
import top.misalor.patient.uc.Uc;
import unnamed.SettingsFile;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    @Rule
    public final StubServerRule serverRule = new StubServerRule();

    @Test
    public void firstLaunchShowsPrivacyDialogAndAgreeOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        DialogFragment privacy = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("PrivacyDialog");
        assertNotNull(privacy);
        Dialog dialog = privacy.getDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Agreement is kept in SettingsFile as 1.
        assertEquals(1, SettingsFile.getUserAgreed(RuntimeEnvironment.getApplication()));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Home", main.getCurrentTab());
    }

    @Test
    public void secondLaunchGoesStraightToMainWithTheChosenTab() {
        SettingsFile.getUserAgreed(RuntimeEnvironment.getApplication());
        // Consent is stored before the welcome screen is built, so it must go to main without
        // adding the dialog fragment.
        SettingsFile.markAgreed(RuntimeEnvironment.getApplication());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(null, welcome.getSupportFragmentManager().findFragmentByTag("PrivacyDialog"));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // On a running main, onNewIntent switches tabs by the SelectTabTip extra.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("SelectTabTip", "UC"));
        assertEquals("UC", main.getCurrentTab());
    }

    @Test
    public void healthTabLoadsTheUsersPageAndReloadsItOnLogout() throws Exception {
        Uc.login("13800000002", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab("Health");
        ShadowWebView page = shadowOf(((HealthyFragment) main.getSupportFragmentManager().findFragmentByTag("Health")).getWebView());
        // The phone appears twice, as the phone parameter and at the start of appSignKey, whose
        // remainder is not checked.
        assertTrue(page.getLastLoadedUrl().startsWith("https://apis.health-app.example/healthmanagement/index.html#/?phone=13800000002&appSignKey=13800000002-"));
        PatientApplication.logout();
        // Logout must reload the page exactly once.
        assertEquals(1, page.getReloadInvocations());
    }
}
