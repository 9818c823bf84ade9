// Stand-in for a push SDK's internal account action (not served): an account leaving push, as AccountSwitchHandler sends it.
package unnamed;

public class ExitAction {
    public final String id;

    public ExitAction(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "exit " + id;
    }
}
