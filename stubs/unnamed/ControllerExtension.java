// Stand-in for the AMap map SDK internal type ControllerExtension (not served): a type only, as the unnamed map pieces name it.
package unnamed;

/** An extension of the map controller contract. */
public interface ControllerExtension {
}
