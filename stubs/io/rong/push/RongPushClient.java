// Stand-in for the RongCloud push SDK type RongPushClient, which no registry serves: only the members this app calls.
package io.rong.push;

/** The push client; here only the conversation kinds a push names. */
public class RongPushClient {
    private RongPushClient() {
    }

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM
    }
}
