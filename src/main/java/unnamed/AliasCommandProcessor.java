package unnamed;

public final class AliasCommandProcessor extends CommandTask {

    public AliasCommandProcessor(PushMessage commandIntent) {
        super(commandIntent);
    }

    @Override
    public final void handle(PushMessage message) {
        PushCommand command = (PushCommand) message;
        AppRegistration tuple = RegistrationStore.load(context);
        if (tuple == null) {
            // Without a stored registration nothing is sent at all.
            CommandReporter.getInstance().reportError(command.getRequestId(), 1005);
            return;
        }

        String token = tuple.getToken();
        // A closed registration still reports 1004 but sends an EmptyCommand in place of the
        // original.
        if (tuple.isClosed()) {
            CommandReporter.getInstance().reportError(command.getRequestId(), 1004);
            message = new EmptyCommand();
        } else {
            // 检查 command 是否合法
            int er = CommandValidator.validate(command);
            if (er != 0) {
                // 命令不合法, 返回错误
                CommandReporter.getInstance().reportError(command.getRequestId(), er);
                return;
            }
        }

        CommandSender.send(context, token, message);
    }

}
