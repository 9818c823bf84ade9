package com.dalritec.core.im;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * The conversation list shown by BaseConversationListActivity.
 */
public class SimpleConversationListFragment extends ConversationListFragment {
}
