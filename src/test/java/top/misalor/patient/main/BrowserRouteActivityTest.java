/*
 * Checks that links with the app's scheme resolve to BrowserRouteActivity, which forwards by path
 * and finishes at once. IM and system pushes with a sender reach MainActivity with PushType,
 * PushTargetId and PushData extras. Other links lacking a target reach WelcomeActivity. When
 * nobody is logged in, a push with a target starts nothing. Steps.login and Steps.started come
 * from the consultation test helpers.
 */
package top.misalor.patient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.misalor.patient.consultation.ConsConversationActivity;
import top.misalor.patient.consultation.Steps;

@RunWith(RobolectricTestRunner.class)
public class BrowserRouteActivityTest {
    @Rule
    public final top.misalor.patient.StubServerRule server = new top.misalor.patient.StubServerRule();

    /** Opens a link as the system does: the manifest's filter picks the router. */
    private static BrowserRouteActivity route(String link, String options) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("options", options);
        // Resolving through the package manager proves the manifest's intent filter, not the test,
        // picks the router for this link.
        assertEquals(BrowserRouteActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        BrowserRouteActivity route = Robolectric.buildActivity(BrowserRouteActivity.class, intent).setup().get();
        assertTrue(route.isFinishing());
        return route;
    }

    @Test
    public void imPushLinkOpensItsConversationFromMain() throws Exception {
        Steps.login();
        route("yl://misalor/push/im?targetId=doctor7", null);
        // Main opens first with PushType IM, and the conversation then opens with the link's
        // targetId as its data and title.
        MainActivity main = Steps.open(MainActivity.class);
        assertEquals("IM", main.getIntent().getStringExtra("PushType"));
        ConsConversationActivity chat = Steps.open(ConsConversationActivity.class);
        assertEquals("doctor7", chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("doctor7", chat.getTitle().toString());
    }

    @Test
    public void linksWithoutATargetOpenWelcomeAndSystemPushesCarryTheirData() throws Exception {
        Steps.login();
        for (String link : new String[]{"yl://misalor/welcome", "yl://misalor/push/default", "yl://misalor/push/im"}) {
            route(link, null);
            assertNotNull(link, Steps.started(WelcomeActivity.class));
        }
        // A system push without a target takes the sender from RongCloud's options.
        route("yl://misalor/push/sys?pushData=%7B%22a%22%3A1%7D", "{\"rc\":{\"fromUserId\":\"sys9\"}}");
        Intent main = Steps.started(MainActivity.class);
        assertEquals("SYS", main.getStringExtra("PushType"));
        assertEquals("sys9", main.getStringExtra("PushTargetId"));
        assertEquals("{\"a\":1}", main.getStringExtra("PushData"));
    }

    @Test
    public void loggedOutPushWithATargetOpensNothing() {
        route("yl://misalor/push/im?targetId=doctor7", null);
        route("yl://misalor/push/sys?targetId=sys9", null);
        // Neither link may leave any started activity behind.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
