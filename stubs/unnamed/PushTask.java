// Stand-in for a push SDK's internal command task (not served): CommandTask for a PushCommand, as AccountSwitchHandler uses it.
package unnamed;

/** A CommandTask whose message is a PushCommand. */
public abstract class PushTask extends CommandTask {

    protected PushTask(PushCommand command) {
        super(command);
    }

    @Override
    public final void handle(PushMessage message) {
        onExecute((PushCommand) message);
    }

    public abstract void onExecute(PushCommand command);
}
