/*
 * Gives the recorder base class its sample rate and record options from the shared
 * AppServiceLocator, so every subclass records with the same settings.
 */
package top.msuper.common;

import com.dalritec.core.media.audio.BaseAudioRecorderFragment;

import unnamed.AppServiceLocator;
import unnamed.AudioRecordManager;
import unnamed.WebFragmentConfig;

public abstract class CommonAnswerWithVoiceFragment extends BaseAudioRecorderFragment<WebFragmentConfig> {
    @Override
    public int getSampleRate() {
        return AppServiceLocator.getInstance().sampleRate();
    }

    @Override
    public AudioRecordManager.RecordOptions getRecordOptions() {
        return AppServiceLocator.getInstance().recordOptions();
    }
}
