/*
 * Handles the result of a bind request. On state 0 it passes the first result of the pending
 * request to the manager as the new token. Any other state clears the manager's token and removes
 * APP_TOKEN from its store.
 */
package unnamed;

public final class PushBindListener implements PushStateListener {
    public final PushManagerCore manager;
    public final PushManagerCore.PendingRequest callback;

    public PushBindListener(PushManagerCore manager, PushManagerCore.PendingRequest callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onStateChanged(int state) {
        if (state == 0) {
            Object[] results = callback.getResults();
            // A success with a null or empty result array only logs and returns, leaving the
            // existing token unchanged.
            if (results == null || results.length == 0) {
                PushLog.log("PushClientManager", "bind app result is null");
                return;
            }
            manager.onTokenReceived((String) callback.getResults()[0]);
            return;
        }
        PushManagerCore.setToken(manager, null);
        PushManagerCore.getStore(manager).remove("APP_TOKEN");
    }
}
