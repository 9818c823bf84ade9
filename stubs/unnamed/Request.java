// Stand-in for an unidentified library's internal type Request (not served): a type only, as the unnamed pieces name it.
package unnamed;

/** A request a Transformer takes. */
public interface Request {
}
