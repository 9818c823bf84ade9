// Stand-in for a push SDK's internal state listener (not served): the member PushBindListener implements.
package unnamed;

public interface PushStateListener {
    /** 0 is success. */
    void onStateChanged(int state);
}
