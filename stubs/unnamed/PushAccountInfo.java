// Stand-in for a push SDK's internal account record (not served): the member AccountSwitchHandler calls.
package unnamed;

public class PushAccountInfo {
    private final String id;

    public PushAccountInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
