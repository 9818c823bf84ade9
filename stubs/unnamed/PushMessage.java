// Stand-in for a push SDK's internal message base (not served): a type only, as the unnamed push pieces name it.
package unnamed;

/** Anything a push client sends to the push service. */
public class PushMessage {
}
