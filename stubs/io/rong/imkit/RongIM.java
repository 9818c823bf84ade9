// Stand-in for the RongCloud IMKit type RongIM, which no registry serves: only the members this app calls, plus local sending so a conversation shows what was sent.
package io.rong.imkit;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client. There is no IM server here: the connected user's sent messages are kept per
 * conversation in memory and handed to the registered listeners.
 */
public class RongIM {
    /** Told of every message that enters a conversation. */
    public interface OnReceiveMessageListener {
        void onReceived(Message message);
    }

    private static final RongIM INSTANCE = new RongIM();

    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final List<OnReceiveMessageListener> listeners = new CopyOnWriteArrayList<>();
    private String currentUserId;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Signs the given user in; the messages they send are kept from now on. */
    public synchronized void connect(String userId) {
        currentUserId = userId;
    }

    /** Signs out and drops the kept conversations. */
    public synchronized void logout() {
        currentUserId = null;
        conversations.clear();
    }

    /** The signed-in user's id, or null when nobody is signed in. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Sends a message as the signed-in user: it is marked SEND, kept in its conversation and
     * handed to the listeners. Returns false, keeping nothing, when nobody is signed in.
     */
    public boolean sendMessage(Message message) {
        synchronized (this) {
            if (currentUserId == null) {
                return false;
            }
            message.setMessageDirection(Message.MessageDirection.SEND);
            String key = key(message.getConversationType(), message.getTargetId());
            List<Message> messages = conversations.get(key);
            if (messages == null) {
                messages = new ArrayList<>();
                conversations.put(key, messages);
            }
            messages.add(message);
        }
        for (OnReceiveMessageListener listener : listeners) {
            listener.onReceived(message);
        }
        return true;
    }

    /** The messages of one conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = conversations.get(key(type, targetId));
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        listeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        listeners.remove(listener);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }
}
