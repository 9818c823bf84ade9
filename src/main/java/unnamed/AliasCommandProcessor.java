/*
 * Handles an incoming push command by checking the stored app registration, then either sending
 * the command with the registration token or reporting an error code against the command's request
 * id.
 */
package unnamed;

public final class AliasCommandProcessor extends CommandTask {

    public AliasCommandProcessor(PushMessage message) {
        super(message);
    }

    @Override
    public final void handle(PushMessage message) {
        PushCommand command = (PushCommand) message;
        AppRegistration registration = RegistrationStore.load(context);
        if (registration == null) {
            CommandReporter.getInstance().reportError(command.getRequestId(), 1005);
            return;
        }

        String token = registration.getToken();
        // A closed registration reports 1004 but does not stop: an EmptyCommand is still sent in
        // place of the command. With no registration (1005) or a nonzero validator code, nothing
        // is sent.
        if (registration.isClosed()) {
            CommandReporter.getInstance().reportError(command.getRequestId(), 1004);
            message = new EmptyCommand();
        } else {
            // 检查 command 是否合法
            int error = CommandValidator.validate(command);
            if (error != 0) {
                // 命令不合法, 返回错误
                CommandReporter.getInstance().reportError(command.getRequestId(), error);
                return;
            }
        }

        CommandSender.send(context, token, message);
    }

}
