package com.dalritec.core.media.audio;

import android.media.MediaPlayer;

import java.io.IOException;

import unnamed.BaseConfig;
import unnamed.FragmentHost;

/**
 * A page that plays audio files with MediaPlayer, one at a time. onPlayStopped tells when a
 * playback ends: completed, or stopped before its end.
 */
public abstract class BaseAudioPlayerFragment<C extends BaseConfig> extends FragmentHost<C> {
    private MediaPlayer player;
    private String playingPath;

    /** Plays the file from its start, stopping the one playing; false when it can't be played. */
    public boolean startPlay(String filePath) {
        stopPlay();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(filePath);
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            mp.release();
            return false;
        }
        mp.setOnCompletionListener(p -> endPlay(true));
        player = mp;
        playingPath = filePath;
        mp.start();
        return true;
    }

    public void stopPlay() {
        endPlay(false);
    }

    public void onPlayStopped(String filePath, boolean completed) {
    }

    @Override
    public void onDestroyView() {
        stopPlay();
        super.onDestroyView();
    }

    private void endPlay(boolean completed) {
        if (player == null) {
            return;
        }
        MediaPlayer mp = player;
        String path = playingPath;
        player = null;
        playingPath = null;
        if (!completed) {
            mp.stop();
        }
        mp.release();
        onPlayStopped(path, completed);
    }
}
