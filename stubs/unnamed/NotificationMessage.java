// Stand-in for a push SDK's internal notification type (not served): a type only, as NotificationClickTask names it.
package unnamed;

/** A notification the push service showed. */
public class NotificationMessage {
}
