// Stand-in for the AMap map SDK internal type ControllerContract (not served): a type only, as the unnamed map pieces name it.
package unnamed;

/** A map controller contract; LegacyMapController joins it with ControllerExtension. */
public interface ControllerContract {
}
