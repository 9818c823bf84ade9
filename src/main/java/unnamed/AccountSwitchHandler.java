package unnamed;

public final class AccountSwitchHandler extends PushTask {

    public AccountSwitchHandler(PushCommand context) {
        super(context);
    }

    @Override
    public final void onExecute(PushCommand action) {
        // Throws ClassCastException for any command other than LoginSwitchCommand.
        LoginSwitchCommand message = (LoginSwitchCommand) action;
        // Read before switching, so the account from before the switch can be compared with the
        // account after it.
        PushAccountInfo pushAuthenticator = PushAccountStore.read(this.context);
        boolean isLogin = message.isLogin();
        try {
            // Nothing is dispatched unless enabling or disabling reports success.
            if (isLogin ? PushSwitch.enable(this.context) : PushSwitch.disable(this.context)) {
                PushAccountInfo authenticator = PushAccountStore.read(this.context);
                // same account before and after the switch: nothing to do
                if (pushAuthenticator != null && authenticator != null && authenticator.getId() != null && authenticator.getId().equals(pushAuthenticator.getId())) {
                    return;
                }
                // The previous account is sent its exit action before the new account is sent its
                // enter action.
                if (pushAuthenticator != null && pushAuthenticator.getId() != null) {
                    ExitAction action2 = new ExitAction(pushAuthenticator.getId());
                    PushDispatcher.dispatch(this.context, pushAuthenticator.getId(), action2);
                }
                if (authenticator != null && authenticator.getId() != null) {
                    EnterAction action3 = new EnterAction();
                    PushDispatcher.dispatch(this.context, authenticator.getId(), action3);
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the task ends without retrying.
            e.printStackTrace();
        }
    }
}
