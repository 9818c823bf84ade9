// Stand-in for an unidentified library's internal type ValueAccessor (not served): a type only, as the unnamed pieces name it.
package unnamed;

/** Reads values; KeyedValueLookup reads them by key. */
public interface ValueAccessor {
}
