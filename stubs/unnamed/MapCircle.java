// Stand-in for the AMap map SDK internal type MapCircle (not served): a type only, as the unnamed map pieces name it.
package unnamed;

/** A circle a map controller has added. */
public interface MapCircle {
}
