// Stand-in for an unidentified library's internal type BaseClient (not served): a type only, as the unnamed pieces name it.
package unnamed;

/** A client contract; Transformer extends it. */
public interface BaseClient {
}
