/*
 * A Runnable that passes the owner's Context, the result code and the request ID from info to the
 * owner's onUnBind callback.
 */
package unnamed;

public final class UnbindTask implements Runnable {
    // 所属的BindingManager
    public final BindingManager owner;

    // 解绑任务数据
    public final BindInfo info;

    /**
     * 构造一个任务
     *
     * @param owner 所属的BindingManager
     * @param info  解绑任务信息
     */
    public UnbindTask(BindingManager owner, BindInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void run() {
        owner.callback.onUnBind(BindingManager.getContext(owner), info.getResultCode(), info.getRequestId());
    }
}
