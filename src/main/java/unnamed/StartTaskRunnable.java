/*
 * At run time, builds a FetchTask from the owner's current request and listener and submits it to
 * the owner's executor.
 */
package unnamed;

/**
 * 在所属对象的执行器上提交FetchTask的任务类.
 */
public class StartTaskRunnable implements Runnable {
    public final DataLoader owner;

    public StartTaskRunnable(DataLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FetchTask task = new FetchTask(DataLoader.getRequest(owner), DataLoader.getListener(owner));
        DataLoader.getExecutor(owner).execute(task);
    }
}
