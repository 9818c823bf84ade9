// Stand-in for an unidentified library's internal type ParsedActivityResult (not served): a type only, as the unnamed pieces name it.
package unnamed;

/** What ActivityResultParser makes of an activity result. */
public interface ParsedActivityResult {
}
