// Stand-in for the AMap map SDK internal type MapMarker (not served): a type only, as the unnamed map pieces name it.
package unnamed;

/** A marker a map controller has added. */
public interface MapMarker {
}
