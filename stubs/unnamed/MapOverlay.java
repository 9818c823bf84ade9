// Stand-in for the AMap map SDK internal type MapOverlay (not served): a type only, as the unnamed map pieces name it.
package unnamed;

/** An overlay a map controller adds and removes. */
public interface MapOverlay {
}
