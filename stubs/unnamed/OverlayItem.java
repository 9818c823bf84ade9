// Stand-in for the AMap map SDK internal type OverlayItem (not served): a type only, as the unnamed map pieces name it.
package unnamed;

/** One item of an overlay. */
public interface OverlayItem {
}
