// Stand-in for a push SDK's internal error reporter (not served). The push server it would report to can't be had here, so it logs each error.
package unnamed;

public final class CommandReporter {
    private static final CommandReporter INSTANCE = new CommandReporter();

    private CommandReporter() {
    }

    public static CommandReporter getInstance() {
        return INSTANCE;
    }

    public void reportError(String requestId, int code) {
        PushLog.log("CommandReporter", "request " + requestId + " failed with " + code);
    }
}
