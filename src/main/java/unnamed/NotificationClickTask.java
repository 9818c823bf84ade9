package unnamed;

/**
 * Runnable that reports one clicked notification to the owner's callback with the owner's context,
 * on the running thread.
 */
public final class NotificationClickTask implements Runnable {
    // 所属的NotificationManager2
    public final NotificationManager2 owner;

    // 任务数据
    public final NotificationMessage message;

    /**
     * 构造一个任务
     *
     * @param owner   所属的NotificationManager2
     * @param message 通知信息
     */
    public NotificationClickTask(NotificationManager2 owner, NotificationMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.callback.onNotificationMessageClicked(NotificationManager2.getContext(owner), message);
    }
}
