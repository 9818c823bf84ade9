/*
 * Deprecated interface that joins ControllerContract and ControllerExtension and adds no members.
 */
package unnamed;

@Deprecated
public interface LegacyMapController extends ControllerContract, ControllerExtension {
}
