package com.dalritec.core.im;

import io.rong.imlib.model.Message;

/**
 * Gives the extra that a message sent through IM carries; none by default.
 */
public interface IMCreateMessageExtraListener {
    default String onCreateMessageExtra(Message message) {
        return null;
    }
}
