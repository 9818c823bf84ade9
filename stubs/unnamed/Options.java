// Stand-in for an unidentified library's internal type Options (not served): a type only, as the unnamed pieces name it.
package unnamed;

/** Options of one Transformer call. */
public interface Options {
}
