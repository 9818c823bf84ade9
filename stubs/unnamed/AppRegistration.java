// Stand-in for a push SDK's internal registration record (not served): the members AliasCommandProcessor calls.
package unnamed;

/** The app's push registration: its token, and whether push is switched off for the app. */
public class AppRegistration {
    private final String token;
    private final boolean closed;

    public AppRegistration(String token, boolean closed) {
        this.token = token;
        this.closed = closed;
    }

    public String getToken() {
        return token;
    }

    public boolean isClosed() {
        return closed;
    }
}
