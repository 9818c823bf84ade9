// Stand-in for an unidentified library's internal task queue (not served): the nested type CallbackHandler uses.
package unnamed;

public class TaskQueue {

    /** A queued task, told when it starts and when it completes. */
    public interface Task {
        void onStart();

        void onComplete();
    }
}
