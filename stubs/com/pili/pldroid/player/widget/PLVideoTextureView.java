// Stand-in for the Qiniu Pili player SDK type PLVideoTextureView, which no registry serves (its player is native): only the members this app calls.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Video view that takes a stream path and reports to its listeners. There is no decoder here:
 * starting a path that is a URI with a scheme opens it (prepared once per path), a stream that is
 * not live then ends at once (completion), and an empty or malformed path reports an open error
 * on every start. After stopPlayback or a new path, the next start opens the stream again.
 */
public class PLVideoTextureView extends FrameLayout {
    /** Error code for a path that can't be opened. */
    public static final int ERROR_OPEN_FAILED = -2;

    private PLOnPreparedListener preparedListener;
    private PLOnInfoListener infoListener;
    private PLOnCompletionListener completionListener;
    private PLOnVideoSizeChangedListener videoSizeChangedListener;
    private PLOnErrorListener errorListener;
    private AVOptions options = new AVOptions();
    private int displayAspectRatio;
    private String path;
    private long pathSetAt;
    private boolean prepared;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }

    public void setVideoPath(String path) {
        this.path = path;
        pathSetAt = SystemClock.elapsedRealtime();
        prepared = false;
    }

    public void start() {
        if (!isOpenable(path)) {
            if (errorListener != null) {
                errorListener.onError(ERROR_OPEN_FAILED);
            }
            return;
        }
        if (prepared) {
            return;
        }
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - pathSetAt));
        }
        if (options.getInteger("live-streaming") != 1) {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    }

    /** Nothing is decoded, so there is nothing to hold; a later start goes on without a new prepare. */
    public void pause() {
    }

    /** Closes the stream; a later start opens it again. */
    public void stopPlayback() {
        prepared = false;
    }

    private static boolean isOpenable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            return new URI(path).getScheme() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
