package unnamed;

/**
 * Marks the owner of a request (a fragment, activity or dialog). RequestManager drops the
 * callbacks of a request once its owner is gone.
 */
public interface Questioner {
}
