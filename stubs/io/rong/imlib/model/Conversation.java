// Stand-in for the RongCloud IM SDK type Conversation, which no registry serves: only the members this app calls.
package io.rong.imlib.model;

/** A conversation; here only its kinds. */
public class Conversation {
    private Conversation() {
    }

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM
    }
}
