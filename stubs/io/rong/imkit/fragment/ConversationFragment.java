// Stand-in for the RongCloud IMKit type ConversationFragment, which no registry serves: only the members this app calls.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Locale;

/**
 * One conversation, named by the host activity's data as RongIM.startConversation opens it: its
 * messages (kept by RongIM, new ones added as they come) above the input bar, which shows the
 * plugins of the registered extension modules.
 */
public class ConversationFragment extends Fragment implements RongIM.OnReceiveMessageListener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter adapter;
    private ListView listView;
    private LinearLayout extensionBar;

    /** Builds the adapter that draws the message rows. */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /** The input bar, or null before the view is created. */
    public LinearLayout getExtensionBar() {
        return extensionBar;
    }

    /** The input bar opened: the last message is brought into view. */
    public void onExtensionExpanded(int height) {
        if (listView != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri uri = requireActivity().getIntent().getData();
        if (uri != null && uri.getLastPathSegment() != null) {
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
            targetId = uri.getQueryParameter("targetId");
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        adapter = onResolveAdapter(context);
        for (Message message : RongIM.getInstance().getHistoryMessages(conversationType, targetId)) {
            adapter.add(UIMessage.obtain(message));
        }
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extensionBar = new LinearLayout(context);
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (IPluginModule plugin : module.getPluginModules(conversationType)) {
                TextView item = new TextView(context);
                item.setText(plugin.obtainTitle(context));
                item.setPadding(24, 24, 24, 24);
                extensionBar.addView(item);
            }
        }
        root.addView(extensionBar);
        RongIM.getInstance().addOnReceiveMessageListener(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeOnReceiveMessageListener(this);
        super.onDestroyView();
    }

    @Override
    public void onReceived(Message message) {
        if (message.getConversationType() != conversationType || !TextUtils.equals(message.getTargetId(), targetId)) {
            return;
        }
        listView.post(() -> {
            adapter.add(UIMessage.obtain(message));
            adapter.notifyDataSetChanged();
        });
    }
}
