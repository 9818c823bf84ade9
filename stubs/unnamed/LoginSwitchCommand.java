// Stand-in for a push SDK's internal account switch command (not served): the member AccountSwitchHandler calls.
package unnamed;

/** Asks the push service to switch push on for a login, or off for a logout. */
public class LoginSwitchCommand extends PushCommand {
    private final boolean login;

    public LoginSwitchCommand(int type, String pkg, String sign, boolean login) {
        super(type, pkg, sign);
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
