// Stand-in for an unidentified library's internal type DataConduit (not served): a type only, as the unnamed pieces name it.
package unnamed;

/** Where a BodyWriter writes to. */
public interface DataConduit {
}
