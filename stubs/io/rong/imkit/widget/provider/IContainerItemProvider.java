// Stand-in for the RongCloud IMKit type IContainerItemProvider, which no registry serves: only the members this app calls.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/** Builds and fills the row view of one conversation item. */
public interface IContainerItemProvider {
    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, UIMessage message);

    /** Renders one message kind; rows are bound with the message's body as that kind. */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider {
        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View view, int position, UIMessage message) {
            bindView(view, position, (K) message.getContent(), message);
        }

        public abstract void bindView(View view, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K content);

        public Spannable getContentSummary(Context context, K content) {
            return getContentSummary(content);
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);
    }
}
