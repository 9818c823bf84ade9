// Stand-in for a push SDK's internal account action (not served): an account entering push, as AccountSwitchHandler sends it.
package unnamed;

public class EnterAction {
    @Override
    public String toString() {
        return "enter";
    }
}
