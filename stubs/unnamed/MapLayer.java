// Stand-in for the AMap map SDK internal type MapLayer (not served): a type only, as the unnamed map pieces name it.
package unnamed;

/** A layer drawn on the map. */
public interface MapLayer {
}
