// Stand-in for the RongCloud IMKit type ConversationListFragment, which no registry serves: only the members this app calls.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

/** The conversations RongIM keeps, one row each (its target); a tap opens the conversation. */
public class ConversationListFragment extends Fragment {
    private ListView listView;
    private List<Conversation> conversations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Conversation conversation = conversations.get(position);
            RongIM.getInstance().startConversation(requireActivity(), conversation.getConversationType(),
                    conversation.getTargetId(), null, null);
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        conversations = RongIM.getInstance().getConversationList();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (Conversation conversation : conversations) {
            adapter.add(conversation.getTargetId());
        }
        listView.setAdapter(adapter);
    }
}
