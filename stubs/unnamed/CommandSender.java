// Stand-in for a push SDK's internal sender (not served). The push service it would send to can't be had here, so it logs each command it would send.
package unnamed;

import android.content.Context;

public final class CommandSender {
    private CommandSender() {
    }

    public static void send(Context context, String token, PushMessage message) {
        CommandBundle bundle = new CommandBundle();
        if (message instanceof PushCommand) {
            ((PushCommand) message).writeTo(bundle);
        }
        PushLog.log("CommandSender", "send " + bundle.bundle + " with token " + token);
    }
}
