// Stand-in for the AMap map SDK's internal download handler type (not served): a type only, as UpdateTask names it.
package unnamed;

/** Handles what a download brings. */
public interface DataStore {
}
