/*
 * Opens the call screen for a video call the way an incoming call starts it. Checks that the peer
 * id is shown, the audio chat view is gone, and the window draws edge to edge under a transparent
 * status bar.
 */
package top.misalor.patient.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.misalor.patient.R;

@RunWith(RobolectricTestRunner.class)
public class ConsVideoCallActivityTest {
    @Test
    public void videoCallShowsEdgeToEdgeWithoutTheAudioChatView() {
        // CallKit opens the call screen the manifest names, with the peer and the call's kind.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsVideoCallActivity.class)
                .putExtra("targetId", "doctor7").putExtra("mediaType", "video");
        ConsVideoCallActivity call = Robolectric.buildActivity(ConsVideoCallActivity.class, intent).setup().get();

        // texts() puts "|" after each shown text, so this matches a shown text that ends in
        // doctor7.
        assertTrue(Steps.texts(call.getWindow().getDecorView()).contains("doctor7|"));
        assertEquals(View.GONE, call.findViewById(R.id.rc_voip_audio_chat).getVisibility());
        // This tests the single no-limits bit, so other window flags do not matter.
        assertTrue((call.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        assertEquals(Color.TRANSPARENT, call.getWindow().getStatusBarColor());
    }
}
