package com.dalritec.core.im;

import android.content.Context;

import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * Gives the adapter of a conversation's message list; null keeps the default one.
 */
public interface IMCreateMessageListAdapterListener {
    default MessageListAdapter onCreateMessageListAdapter(Context context) {
        return null;
    }
}
