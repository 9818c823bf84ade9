// Stand-in for the RongCloud CallKit type SingleCallActivity, which no registry serves: only the members this app calls.
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One-to-one call screen. There is no call engine here: the screen names the peer (extra
 * "targetId") and holds the audio-chat view (id rc_voip_audio_chat); a video call (extra
 * "mediaType" = "video") shows its video information at once.
 */
public class SingleCallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView peer = new TextView(this);
        peer.setText(getIntent().getStringExtra("targetId"));
        root.addView(peer);
        TextView audioChat = new TextView(this);
        audioChat.setText("语音通话");
        audioChat.setId(getResources().getIdentifier("rc_voip_audio_chat", "id", getPackageName()));
        root.addView(audioChat);
        setContentView(root);
        if ("video".equals(getIntent().getStringExtra("mediaType"))) {
            showVideoCallInformation();
        }
    }

    /** Shows the video call's information; the view has none beyond the peer's name. */
    public void showVideoCallInformation() {
    }
}
