// Stand-in for the Tencent open SDK's internal API base class (not served): the constructor LibraryLoader calls.
package unnamed;

/** Base of the open SDK's API classes; holds the sign-in token they act for (may be null). */
public class OpenApiBase {
    protected final Object token;

    public OpenApiBase(Object token) {
        this.token = token;
    }
}
