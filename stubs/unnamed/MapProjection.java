// Stand-in for the AMap map SDK internal type MapProjection (not served): a type only, as the unnamed map pieces name it.
package unnamed;

/** The map's screen/geo projection. */
public interface MapProjection {
}
