/*
 * Abstract audio-player fragment bound to WebFragmentConfig that adds nothing to
 * BaseAudioPlayerFragment.
 */
package top.msuper.common;

import com.dalritec.core.media.audio.BaseAudioPlayerFragment;

import unnamed.WebFragmentConfig;

public abstract class CommonAnswerWithVoiceReviewFragment extends BaseAudioPlayerFragment<WebFragmentConfig> {
}
