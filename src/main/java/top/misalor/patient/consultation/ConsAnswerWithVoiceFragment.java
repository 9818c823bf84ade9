/*
 * Builds a one-button voice recorder screen on top of the shared answer-with-voice base. A tap
 * while idle asks for the microphone permission, and recording starts only once that permission
 * comes back granted and the recorder reports a successful start. A tap while recording stops
 * through the base class and hands the file path and length to onRecorded, which opens the review
 * fragment with them. The recording flag and the seconds counter are the state both paths share.
 */
package top.misalor.patient.consultation;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import top.misalor.patient.base.SP;
import top.msuper.common.CommonAnswerWithVoiceFragment;

import unnamed.AudioRecordManager;

/**
 * The voice answer that the web bridge's "answer" action opens: Record records into the cache
 * while the seconds count up; Stop opens the recording's review page.
 */
public class ConsAnswerWithVoiceFragment extends CommonAnswerWithVoiceFragment {
    private TextView time;
    private Button action;
    /**
     * True from a successful start until onRecorded runs; it decides whether the single button
     * starts or stops.
     */
    private boolean recording;
    /**
     * Reset to zero on each start; each onRecordTick raises it by one, so a fifth tick shows "5s".
     */
    private int seconds;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        time = new TextView(inflater.getContext());
        time.setText("0s");
        root.addView(time);
        action = new Button(inflater.getContext());
        action.setText("Record");
        action.setOnClickListener(v -> {
            if (recording) {
                // Stopping goes through the base class; the recorded file comes back in
                // onRecorded, which is where the flag is cleared.
                stopAudioRecord(this::onRecorded);
            } else {
                // Nothing starts here; recording begins only in onPermissionResult.
                requestPermission(Manifest.permission.RECORD_AUDIO);
            }
        });
        root.addView(action);
        return root;
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        setToolbarTitle("Voice answer");
    }

    @Override
    public String getFilePath() {
        // One fixed name in the cache directory, so every recording is written to the same path.
        return SP.getInstance().getCachePath() + "/answer_voice.m4a";
    }

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        if (!granted) {
            showToast("Recording needs the microphone");
        } else if (AudioRecordManager.getInstance().startRecording()) {
            recording = true;
            seconds = 0;
            time.setText("0s");
            action.setText("Stop");
        } else {
            showToast("The recorder could not start");
        }
    }

    @Override
    public void onRecordTick() {
        time.setText(++seconds + "s");
    }

    private void onRecorded(String filePath, long durationMillis) {
        recording = false;
        action.setText("Record");
        // A zero-length result still resets the button but opens no review page.
        if (durationMillis > 0) {
            Bundle args = new Bundle();
            args.putString("File", filePath);
            args.putLong("Duration", durationMillis);
            startFragment(ConsAnswerWithVoiceReviewFragment.class, args);
        }
    }
}
