/*
 * Follows a live stream from a web page's videoLive message to the room page, and from the room's
 * joinroom message to the player activity with its chat page. The test then drives the player
 * directly to check stream switching and back handling. Player states are read from the log lines
 * the video view writes under its tag, so each test compares an exact sequence of states.
 */
package top.misalor.patient.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.stream.Collectors;

import top.misalor.patient.base.PatientLiveWebFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.msuper.common.ResizeInputActivity;

@RunWith(RobolectricTestRunner.class)
public class ConsStreamPlayerActivityTest {
    /**
     * The stub server answers the requests these pages make while loading.
     */
    @Rule
    public final top.misalor.patient.StubServerRule server = new top.misalor.patient.StubServerRule();

    /** What the player reported, each state followed by "|". */
    private static String states() {
        return ShadowLog.getLogsForTag("PLVideoTextureView").stream().map(item -> item.msg.replaceAll(":.*", "") + "|")
                .collect(Collectors.joining());
    }

    private static ConsStreamPlayerActivity player(String streaming) {
        // These are the same two extras the joinroom path supplies, so this helper starts the
        // player without going through the web pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsStreamPlayerActivity.class)
                .putExtra("Streaming", streaming).putExtra("Room", "https://www.patient-app.example/h5/room/7");
        return Robolectric.buildActivity(ConsStreamPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void videoLiveOpensTheRoomWhoseJoinEventPlaysTheStream() throws Exception {
        PatientSimpleWebFragment lives = Steps.webPage("https://www.patient-app.example/h5/lives");
        lives.getWebBridge().postMessage("videoLive", "{\"chatroom_id\":\"7\",\"room_name\":\"Breast care\"}");
        ShadowLooper.idleMainLooper();
        // After handing off to the room, the lives page finishes its own activity.
        assertTrue(lives.requireActivity().isFinishing());

        PatientLiveWebFragment room = Steps.page(Steps.open(ResizeInputActivity.class));
        // The room name's space is percent-encoded as %20 in the room URL.
        assertEquals("https://www.patient-app.example/h5/live/index.html?room_id=7&room_name=Breast%20care",
                room.getArguments().getString("BaseWebFragment.LoadUrl"));
        room.getWebBridge().postMessage("joinroom",
                "{\"streaming\":\"rtmp://live.example/s/7\",\"room\":\"https://www.patient-app.example/h5/room/7\"}");
        ShadowLooper.idleMainLooper();

        // This is the player started by the joinroom message, found among the started activities.
        ConsStreamPlayerActivity player = Steps.open(ConsStreamPlayerActivity.class);
        assertEquals("rtmp://live.example/s/7", player.getIntent().getStringExtra("Streaming"));
        assertEquals("onPrepared|", states());
        // The chat page is added under the tag IMFragment and loads the Room URL.
        assertEquals("https://www.patient-app.example/h5/room/7", player.getSupportFragmentManager()
                .findFragmentByTag("IMFragment").getArguments().getString("BaseWebFragment.LoadUrl"));
    }

    @Test
    public void theRoomPageSwitchesTheStreamAndBackGoesThroughThePage() {
        ConsStreamPlayerActivity player = player("rtmp://live.example/s/7");
        // A body that is not JSON comes first. The test would fail with an exception if the bridge
        // threw on it.
        player.webBridge.postMessage("startstreaming", "not json");
        player.webBridge.postMessage("startstreaming", "{\"streaming\":\"rtmp://live.example/s/8\"}");
        player.webBridge.postMessage("startstreaming", "{}");
        ShadowLooper.idleMainLooper();
        // Counting the stream the activity started with, the log must read exactly these three
        // states in order.
        assertEquals("onPrepared|onPrepared|onError|", states());

        // Back is passed to the chat page as a goback script, and the player stays open.
        player.onBackPressed();
        assertTrue(shadowOf(((PatientSimpleWebFragment) player.getSupportFragmentManager().findFragmentByTag("IMFragment"))
                .getWebView()).getLastEvaluatedJavascript().contains("goback"));
        assertFalse(player.isFinishing());
    }
}
