package unnamed;

/**
 * Receives the audio recorder's messages (what, arg1, arg2, obj) on the page's handler.
 */
public interface RecorderCallback {
    void onMessage(int what, int arg1, int arg2, Object obj);
}
