/*
 * Drives the voice answer flow. A question page posts an "answer" action of type voice through its
 * web bridge. The recorder screen then records for about two seconds, and the review screen
 * receives the recording's file and plays it back. Time passes only on the main looper's clock
 * through idle, so the timer and the player advance without real waiting.
 */
package com.dalritec.core.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import top.misalor.patient.consultation.ConsAnswerWithVoiceReviewFragment;
import top.misalor.patient.consultation.Steps;
import top.msuper.common.ResizeInputActivity;

@RunWith(RobolectricTestRunner.class)
public class VoiceAnswerTest {
    @Rule
    public final top.misalor.patient.StubServerRule server = new top.misalor.patient.StubServerRule();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void answerActionRecordsThenReviewPlaysTheRecordingBack() throws Exception {
        // Grants the audio-recording permission that the recorder needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Steps.webPage("https://www.patient-app.example/h5/question/3").getWebBridge()
                .postMessage("answer", "{\"type\":\"voice\"}");
        // postMessage only posts the handler to the main looper, so the handler runs when that
        // looper idles.
        ShadowLooper.idleMainLooper();

        ResizeInputActivity recorder = Steps.open(ResizeInputActivity.class);
        Steps.tap(recorder, "Record");
        // 2100 ms of looper time lets the counter pass 2 s before Stop is tapped.
        idle(2100);
        assertTrue(Steps.texts(recorder.getWindow().getDecorView()).contains("2s|Stop|"));
        Steps.tap(recorder, "Stop");

        ResizeInputActivity review = Steps.open(ResizeInputActivity.class);
        ConsAnswerWithVoiceReviewFragment page = Steps.page(review);
        String file = page.requireArguments().getString("File");
        assertTrue(file, file.endsWith("/answer_voice.m4a"));
        assertTrue(Steps.texts(review.getWindow().getDecorView()).contains("Recorded 2s|Play|"));
        // Robolectric's player needs media info registered for the file. With a 1500 ms duration,
        // idling 2000 ms reaches the end, and the button turns back to Play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1500, 0));
        Steps.tap(review, "Play");
        assertTrue(Steps.texts(review.getWindow().getDecorView()).contains("Stop|"));
        idle(2000);
        assertTrue(Steps.texts(review.getWindow().getDecorView()).contains("Play|"));
    }
}
