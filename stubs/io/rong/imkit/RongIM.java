// Stand-in for the RongCloud IMKit type RongIM, which no registry serves: only the members this app calls, plus local sending so a conversation shows what was sent.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client. There is no IM server here: the connected user's sent messages are kept per
 * conversation in memory and handed to the registered listeners. Conversations are opened as
 * rong://{package}/conversation/{type}?targetId={id}&title={title}, which the app's
 * conversation activity handles; message bodies are drawn by the registered message providers.
 */
public class RongIM {
    /** Told of every message that enters a conversation. */
    public interface OnReceiveMessageListener {
        void onReceived(Message message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> TEMPLATES = new HashMap<>();

    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private final List<OnReceiveMessageListener> listeners = new CopyOnWriteArrayList<>();
    private String currentUserId;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Registers the provider that draws the message kind its ProviderTag names. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        synchronized (TEMPLATES) {
            TEMPLATES.put(tag.messageContent(), provider);
        }
    }

    /** The provider registered for a message kind, or null. */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        synchronized (TEMPLATES) {
            return TEMPLATES.get(type);
        }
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

    /** The conversations that hold messages, in the order they were started. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (List<Message> messages : conversations.values()) {
            list.add(Conversation.obtain(messages.get(0).getConversationType(), messages.get(0).getTargetId()));
        }
        return list;
    }

    /** Opens a conversation in the app's conversation activity, handing it the extras. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title, Bundle extras) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.name().toLowerCase(Locale.ROOT))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
