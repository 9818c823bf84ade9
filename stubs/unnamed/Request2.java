// Stand-in for an unidentified library's internal type Request2 (not served): a type only, as the unnamed pieces name it.
package unnamed;

/** A request a Transformer takes. */
public interface Request2 {
}
