/*
 * Extends the RongIM conversation fragment so a caller can supply the message list adapter and
 * control the input bar. Both input-bar settings live in fields, and applyInputBar writes them to
 * the extension bar. It runs when either setter is called and again after the view is created, so
 * settings made earlier take effect once the bar exists.
 */
package com.dalritec.core.im;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * The conversation shown by BaseConversationDetailActivity. Its input bar can be hidden, or
 * silenced (its entries disabled); both hold from before the view exists.
 */
public class SimpleConversationDetailFragment extends ConversationFragment {
    private IMCreateMessageListAdapterListener listAdapterListener;
    private boolean silent;
    private boolean inputBarVisible = true;

    public void setIMCreateMessageListAdapterListener(IMCreateMessageListAdapterListener listener) {
        listAdapterListener = listener;
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // The listener's adapter wins; with no listener, or a listener that returns null, the
        // superclass adapter is used.
        MessageListAdapter adapter = listAdapterListener == null ? null : listAdapterListener.onCreateMessageListAdapter(context);
        return adapter != null ? adapter : super.onResolveAdapter(context);
    }

    public void updateIMSilent(boolean silent) {
        this.silent = silent;
        applyInputBar();
    }

    public void updateConsultationInputBarVisibility(boolean visible) {
        inputBarVisible = visible;
        applyInputBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyInputBar();
    }

    private void applyInputBar() {
        LinearLayout bar = getExtensionBar();
        // With no extension bar yet nothing is applied; the stored flags are written later by
        // onViewCreated.
        if (bar == null) {
            return;
        }
        bar.setVisibility(inputBarVisible ? View.VISIBLE : View.GONE);
        // Silencing disables each direct child of the bar but leaves the bar itself visible.
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setEnabled(!silent);
        }
    }
}
