/*
 * Abstract fragment that links audio playback to the shared recording manager singleton. When its
 * content view is created it builds a main-looper handler that points back to itself, resets the
 * manager and registers that handler. If the host application is a BaseApplication, it also
 * initializes the manager with the subclass's file path, sample rate and options. Messages posted
 * to the handler reach onMessage on the main thread, where tick messages become onRecordTick
 * calls. Destroying the view unregisters the handler and resets the manager, and a playback that
 * completes stops recording.
 */
package com.dalritec.core.media.audio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dalritec.core.base.BaseApplication;

import java.lang.ref.SoftReference;

import unnamed.AudioRecordManager;
import unnamed.RecorderCallback;
import unnamed.RecorderConfig;

/**
 * 带录音功能的Fragment
 */
public abstract class BaseAudioRecorderFragment<Config extends RecorderConfig>
        extends BaseAudioPlayerFragment<Config> implements RecorderCallback {

    /**
     * Null until onContentViewCreated runs; onDestroyView passes this same instance to
     * removeHandler.
     */
    public RecorderHandler handler;
    public static class RecorderHandler extends Handler {
        /**
         * Held softly, so once the callback is collected, handleMessage drops messages instead of
         * keeping the fragment reachable.
         */
        public SoftReference<RecorderCallback> listener;
        public RecorderHandler(Looper looper, RecorderCallback listener) {
            super(looper);
            this.listener = new SoftReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            RecorderCallback callback = listener.get();
            if (callback != null) {
                callback.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }

    @Override
    public void onPlayStopped(String filePath, boolean completed) {
        super.onPlayStopped(filePath, completed);
        if (completed) {
            AudioRecordManager.getInstance().stopRecording();
        }
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        BaseApplication application = null;
        if (activity != null) {
            Application app = activity.getApplication();
            if (app instanceof BaseApplication) {
                application = (BaseApplication) app;
            }
        }
        // The main looper makes every manager callback run on the UI thread.
        handler = new RecorderHandler(Looper.getMainLooper(), this);
        AudioRecordManager.getInstance().reset();
        AudioRecordManager.getInstance().setHandler(handler);
        // Without an activity or a BaseApplication, init is skipped but the handler stays
        // registered.
        if (application != null) {
            AudioRecordManager.getInstance().init(application,
                    getFilePath(), getSampleRate(), getRecordOptions());
        }
    }

    public abstract String getFilePath();
    public abstract int getSampleRate();
    public abstract AudioRecordManager.RecordOptions getRecordOptions();

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        // Other message codes are ignored here; subclasses can override onMessage to handle them.
        if (what == AudioRecordManager.MSG_TICK) {
            onRecordTick();
        }
    }

    public void onRecordTick() {
        // Do nothing
    }

    @Override
    public void onDestroyView() {
        // The handler is removed before reset and before the superclass tears down the view.
        AudioRecordManager.getInstance().removeHandler(handler);
        AudioRecordManager.getInstance().reset();
        super.onDestroyView();
    }

    public void stopAudioRecord(AudioRecordManager.StopCallback callback) {
        AudioRecordManager.getInstance().stopAudioRecord(callback);
    }
}
