// Stand-in for an unidentified library's internal type Response (not served): a type only, as the unnamed pieces name it.
package unnamed;

/** What a Transformer returns. */
public interface Response {
}
