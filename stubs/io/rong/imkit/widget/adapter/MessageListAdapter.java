// Stand-in for the RongCloud IMKit type MessageListAdapter, which no registry serves: only the members this app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a conversation: each message is drawn by the provider registered for its kind;
 * a kind with no provider shows its name.
 */
public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage message = messages.get(position);
        IContainerItemProvider.MessageProvider<?> provider = RongIM.getMessageTemplate(message.getContent().getClass());
        if (provider == null) {
            TextView view = new TextView(context);
            view.setText(message.getContent().getClass().getSimpleName());
            return view;
        }
        View view = provider.newView(context, parent);
        provider.bindView(view, position, message);
        return view;
    }
}
