// Stand-in for the RongCloud IM SDK type Conversation, which no registry serves: only the members this app calls.
package io.rong.imlib.model;

/** A conversation: its kind and the user or group it is held with. */
public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;

    private Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public static Conversation obtain(ConversationType conversationType, String targetId) {
        return new Conversation(conversationType, targetId);
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM
    }
}
