package com.dalritec.core.im;

import io.rong.imlib.model.Message;

/**
 * Told of each message sent through IM.
 */
public interface IMSendMessageListener {
    default void onMessageSent(Message message) {
    }
}
