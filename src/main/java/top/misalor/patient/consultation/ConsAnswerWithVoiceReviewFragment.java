/*
 * Shows how long a recorded answer is and toggles its playback through the base class's startPlay
 * and stopPlay. The playing flag is set only when startPlay succeeds and is cleared only in
 * onPlayStopped. The click handler never clears it on stop, so the button depends on onPlayStopped
 * to return to Play.
 */
package top.misalor.patient.consultation;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import top.msuper.common.CommonAnswerWithVoiceReviewFragment;

/**
 * Reviews a recorded voice answer (arguments "File" and "Duration" in milliseconds): Play plays
 * it back, Stop ends the playback.
 */
public class ConsAnswerWithVoiceReviewFragment extends CommonAnswerWithVoiceReviewFragment {
    private Button action;
    private boolean playing;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView length = new TextView(inflater.getContext());
        // Integer division drops the remainder, so 4999 ms shows as "Recorded 4s".
        length.setText("Recorded " + requireArguments().getLong("Duration") / 1000 + "s");
        root.addView(length);
        action = new Button(inflater.getContext());
        action.setText("Play");
        action.setOnClickListener(v -> {
            if (playing) {
                stopPlay();
            } else if (startPlay(requireArguments().getString("File"))) {
                playing = true;
                action.setText("Stop");
            } else {
                showToast("The recording can't be played");
            }
        });
        root.addView(action);
        return root;
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        setToolbarTitle("Review the answer");
    }

    @Override
    public void onPlayStopped(String filePath, boolean completed) {
        // The base handling runs first; then the flag and label are reset whether or not playback
        // completed.
        super.onPlayStopped(filePath, completed);
        playing = false;
        action.setText("Play");
    }
}
