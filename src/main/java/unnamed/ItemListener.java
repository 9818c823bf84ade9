/*
 * Callback pair notified when a TrackedItem is added or removed.
 */
package unnamed;

public interface ItemListener {
    void onAdd(TrackedItem item);
    void onRemove(TrackedItem item);
}
