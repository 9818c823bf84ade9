// Stand-in for a push SDK's internal command check (not served): the member AliasCommandProcessor calls.
package unnamed;

import android.text.TextUtils;

public final class CommandValidator {
    /** The command names no app package. */
    public static final int NO_PACKAGE = 1;

    private CommandValidator() {
    }

    /** 0 when the command may be sent, else the error to report. */
    public static int validate(PushCommand command) {
        return TextUtils.isEmpty(command.getPackageName()) ? NO_PACKAGE : 0;
    }
}
