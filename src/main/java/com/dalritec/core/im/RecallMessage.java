package com.dalritec.core.im;

import io.rong.imlib.model.MessageContent;

/**
 * Notice that a message was recalled: who recalled it (an admin, or the operator's user id),
 * the recalled text and the notice's own content.
 */
public class RecallMessage extends MessageContent {
    private final String operatorId;
    private final boolean admin;
    private final String recallContent;
    private final String content;

    public RecallMessage(String operatorId, boolean admin, String recallContent, String content) {
        this.operatorId = operatorId;
        this.admin = admin;
        this.recallContent = recallContent;
        this.content = content;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getRecallContent() {
        return recallContent;
    }

    public String getContent() {
        return content;
    }
}
