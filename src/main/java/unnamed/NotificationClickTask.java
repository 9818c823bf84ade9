/*
 * A Runnable that, when run, hands one notification message to its owner's callback as a click,
 * along with the Context returned by PushNotificationManager.getContext.
 */
package unnamed;

public final class NotificationClickTask implements Runnable {
    // 所属的PushNotificationManager
    public final PushNotificationManager owner;

    // 任务数据
    public final NotificationMessage message;

    /**
     * 构造一个任务
     *
     * @param owner   所属的PushNotificationManager
     * @param message 通知信息
     */
    public NotificationClickTask(PushNotificationManager owner, NotificationMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.callback.onNotificationMessageClicked(PushNotificationManager.getContext(owner), message);
    }
}
