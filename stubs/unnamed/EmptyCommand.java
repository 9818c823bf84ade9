// Stand-in for a push SDK's internal empty command (not served): sent in place of a command the service must not carry out.
package unnamed;

/** A message that asks the push service for nothing. */
public class EmptyCommand extends PushMessage {
}
