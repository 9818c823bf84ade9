package com.dalritec.core.im;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's IM entry over RongIM. Creating it registers the providers of the app's own message
 * kinds and the input-bar extension module; messages sent through it carry the extra of the
 * current extra listener and are reported to the send listeners.
 */
public class IM {
    private static final IM INSTANCE = new IM();

    private final List<IMSendMessageListener> sendMessageListeners = new CopyOnWriteArrayList<>();
    private IMCreateMessageExtraListener extraListener;

    private IM() {
        RongIM.registerMessageTemplate(new MedRecoMessageItemProvider());
        RongIM.registerMessageTemplate(new PatientInfoMessageItemProvider());
        RongIM.registerMessageTemplate(new RecallMessageItemProvider());
        RongExtensionManager.getInstance().registerExtensionModule(new IMExtensionModule(null));
    }

    public static IM getInstance() {
        return INSTANCE;
    }

    public void logout() {
        RongIM.getInstance().logout();
    }

    public void addSendMessageListener(IMSendMessageListener listener) {
        sendMessageListeners.add(listener);
    }

    public void removeSendMessageListener(IMSendMessageListener listener) {
        sendMessageListeners.remove(listener);
    }

    public void setIMCreateMessageExtraListener(IMCreateMessageExtraListener listener) {
        extraListener = listener;
    }

    /** Sends as the signed-in user; false when nobody is signed in. */
    public boolean sendMessage(Message message) {
        IMCreateMessageExtraListener listener = extraListener;
        if (listener != null) {
            message.setExtra(listener.onCreateMessageExtra(message));
        }
        if (!RongIM.getInstance().sendMessage(message)) {
            return false;
        }
        for (IMSendMessageListener l : sendMessageListeners) {
            l.onMessageSent(message);
        }
        return true;
    }
}
