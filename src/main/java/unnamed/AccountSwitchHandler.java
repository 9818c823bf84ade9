/*
 * Handles a login or logout command by turning push on or off through PushSwitch and then telling
 * the dispatcher about any account change. The stored account is read once before the toggle and
 * once after it, so the two can be compared. If the ids match, nothing is sent. Otherwise an exit
 * action goes to the old id and an enter action to the new one. A false toggle result sends
 * nothing, and any exception is printed and swallowed.
 */
package unnamed;

public final class AccountSwitchHandler extends PushTask {

    public AccountSwitchHandler(PushCommand command) {
        super(command);
    }

    @Override
    public final void onExecute(PushCommand action) {
        LoginSwitchCommand message = (LoginSwitchCommand) action;
        // This is read before the toggle because enabling or disabling can rewrite the stored
        // account; it is the "previous" side of the comparison.
        PushAccountInfo previousAccount = PushAccountStore.read(this.context);
        boolean isLogin = message.isLogin();
        try {
            // Login calls enable and logout calls disable; a false result skips all dispatching.
            if (isLogin ? PushSwitch.enable(this.context) : PushSwitch.disable(this.context)) {
                PushAccountInfo currentAccount = PushAccountStore.read(this.context);
                // same account before and after the switch: nothing to do
                if (previousAccount != null && currentAccount != null && currentAccount.getId() != null && currentAccount.getId().equals(previousAccount.getId())) {
                    return;
                }
                // Exit is sent before enter, and each only when that side has a non-null id; if no
                // account is stored after a logout, only the exit goes out.
                if (previousAccount != null && previousAccount.getId() != null) {
                    ExitAction exitAction = new ExitAction(previousAccount.getId());
                    PushDispatcher.dispatch(this.context, previousAccount.getId(), exitAction);
                }
                if (currentAccount != null && currentAccount.getId() != null) {
                    EnterAction enterAction = new EnterAction();
                    PushDispatcher.dispatch(this.context, currentAccount.getId(), enterAction);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
