// Stand-in for a push SDK's internal command task base (not served): the members AliasCommandProcessor uses.
package unnamed;

import android.content.Context;

/** Carries out one push message when run; whoever schedules it sets the context first. */
public abstract class CommandTask implements Runnable {
    public Context context;
    private final PushMessage message;

    protected CommandTask(PushMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        handle(message);
    }

    public abstract void handle(PushMessage message);
}
