/*
 * Sends JPush broadcasts that the manifest routes to the app's receiver, then checks what they
 * cause. A registration broadcast stores its id in SP. A tapped notification opens a screen chosen
 * by the payload's type, whose data field is itself a JSON string. Per these cases, type 0 or no
 * payload opens home, 31 and 12 open the doctor tab, 1 opens an in-app web page, 8 opens an
 * article and 34 opens the doctor list.
 */
package top.misalor.patient.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dalritec.core.base.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.consultation.Steps;
import top.misalor.patient.doctor.DoctorListFragment;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.main.MainActivity;
import top.msuper.common.ResizeInputActivity;

@RunWith(RobolectricTestRunner.class)
public class JpushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final top.misalor.patient.StubServerRule server = new top.misalor.patient.StubServerRule();

    /** JPush's broadcast for a tapped notification, to the receiver the manifest names. */
    private void tap(String payload) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.putExtra("cn.jpush.android.ALERT", "New message");
        // A null payload leaves the extra out altogether, which the tab cases expect to act as
        // type 0.
        if (payload != null) intent.putExtra("cn.jpush.android.EXTRA", payload);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registrationIsStoredAndATappedArticlePushOpensTheArticle() {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.intent.REGISTRATION_ID", "reg-42"));
        ShadowLooper.idleMainLooper();
        assertEquals("reg-42", SP.getInstance().getRegistrationId());

        // The data is JSON nested in a JSON string, hence the double escaping. Its id 5 must
        // become the article's int extra.
        tap("{\"type\":8,\"data\":\"{\\\"id\\\":5}\"}");
        assertEquals(5, Steps.started(ArticleDataActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void homeAndQrCodePushesOpenMainOnTheirTab() {
        // payload, tab: an empty payload counts as type 0.
        String[][] cases = {{"{\"type\":0,\"data\":\"\"}", "Home"}, {null, "Home"},
                {"{\"type\":31,\"data\":\"\"}", "Doctor"}, {"{\"type\":12,\"data\":\"\"}", "Doctor"}};
        for (String[] c : cases) {
            tap(c[0]);
            // The payload text labels each failing case.
            assertEquals(c[0], c[1], Steps.open(MainActivity.class).getCurrentTab());
        }
    }

    @Test
    public void webPushOpensItsPageInsideTheApp() {
        tap("{\"type\":1,\"data\":\"{\\\"url\\\":\\\"https://www.patient-app.example/h5/news\\\"}\"}");
        Intent page = Steps.started(ResizeInputActivity.class);
        assertEquals(PatientSimpleWebFragment.class.getName(), page.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        assertEquals("https://www.patient-app.example/h5/news",
                page.getBundleExtra(BaseActivity.EXTRA_ARGUMENTS).getString("BaseWebFragment.LoadUrl"));
        // The page is started from a receiver, outside any activity, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void doctorListPushOpensTheListEvenWhenMainWasNotRunning() {
        tap("{\"type\":34,\"data\":\"\"}");
        // Main is opened only after the tap, so the doctor-list request must wait until main runs
        // to start its screen.
        Steps.open(MainActivity.class);
        assertEquals(DoctorListFragment.class.getName(),
                Steps.started(ResizeInputActivity.class).getStringExtra(BaseActivity.EXTRA_FRAGMENT));
    }
}
