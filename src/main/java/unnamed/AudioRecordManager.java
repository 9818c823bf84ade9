package unnamed;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records the voice of the page set up by init into its file with MediaRecorder. While it
 * records, the page's handler gets a tick (what 6666, arg1 = whole seconds recorded) every second.
 */
public class AudioRecordManager {
    public static final int MSG_TICK = 6666;

    /** How the voice is encoded. */
    public static class RecordOptions {
        public int outputFormat = MediaRecorder.OutputFormat.MPEG_4;
        public int audioEncoder = MediaRecorder.AudioEncoder.AAC;
        public int bitRate = 64000;
    }

    /** Told once a recording is stopped and its file complete, with the time recorded. */
    public interface StopCallback {
        void onStopped(String filePath, long durationMillis);
    }

    private static final AudioRecordManager INSTANCE = new AudioRecordManager();

    private final Runnable tick = this::tick;
    private Handler handler;
    private Context context;
    private String filePath;
    private int sampleRate;
    private RecordOptions options;
    private MediaRecorder recorder;
    private long startedAt;

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String filePath, int sampleRate, RecordOptions options) {
        this.context = context;
        this.filePath = filePath;
        this.sampleRate = sampleRate;
        this.options = options == null ? new RecordOptions() : options;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void removeHandler(Handler handler) {
        if (this.handler == handler && handler != null) {
            handler.removeCallbacks(tick);
            this.handler = null;
        }
    }

    /** Records into the file given to init, replacing it; false when there is none or the recorder can't start. */
    public boolean startRecording() {
        stopRecording();
        if (filePath == null) {
            return false;
        }
        File parent = new File(filePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        MediaRecorder mediaRecorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(context) : new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(options.outputFormat);
            mediaRecorder.setAudioEncoder(options.audioEncoder);
            mediaRecorder.setAudioSamplingRate(sampleRate);
            mediaRecorder.setAudioEncodingBitRate(options.bitRate);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            return false;
        }
        recorder = mediaRecorder;
        startedAt = SystemClock.elapsedRealtime();
        if (handler != null) {
            handler.postDelayed(tick, 1000);
        }
        return true;
    }

    /** Stops the recording; returns the time recorded, 0 when none ran or it was too short to keep. */
    public long stopRecording() {
        if (recorder == null) {
            return 0;
        }
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        long duration = SystemClock.elapsedRealtime() - startedAt;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            new File(filePath).delete();
            duration = 0;
        }
        recorder.release();
        recorder = null;
        return duration;
    }

    public void stopAudioRecord(StopCallback callback) {
        long duration = stopRecording();
        if (callback != null) {
            callback.onStopped(filePath, duration);
        }
    }

    /** Stops any recording and forgets the page's set-up. */
    public void reset() {
        stopRecording();
        context = null;
        filePath = null;
        options = null;
    }

    private void tick() {
        if (recorder != null && handler != null) {
            handler.obtainMessage(MSG_TICK, (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000), 0).sendToTarget();
            handler.postDelayed(tick, 1000);
        }
    }
}
