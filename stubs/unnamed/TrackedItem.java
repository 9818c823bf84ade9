// Stand-in for an unidentified library's internal type TrackedItem (not served): a type only, as the unnamed pieces name it.
package unnamed;

/** An item ItemListener is told about. */
public interface TrackedItem {
}
