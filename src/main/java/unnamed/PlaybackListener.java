/*
 * Callbacks for playback start, stop, pause, position changes and reported errors.
 */
package unnamed;

public interface PlaybackListener {
    void onStart();
    void onStop();
    void onPauseEvent();
    void onPositionChanged(long position);
    void onErrorReported(String error);
}
