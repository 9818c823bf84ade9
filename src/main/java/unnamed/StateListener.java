/*
 * A callback interface that receives a boolean state change and a separate readiness signal.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(boolean state);
    void onReady();
}
