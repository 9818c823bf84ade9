/*
 * Screen shell for the conversation list: it sets its layout and places a newly built list
 * fragment into that layout's container.
 */
package com.dalritec.core.im;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dalritec.core.base.BaseActivity;

import unnamed.BaseConfig;

public abstract class BaseConversationListActivity<CONFIG extends BaseConfig> extends BaseActivity<CONFIG> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_consultation_list);

        // Replace under a fixed tag leaves one list fragment in the container each time onCreate
        // runs.
        SimpleConversationListFragment fragment = new SimpleConversationListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.conversation_list_container, fragment, "SimpleConversationListFragment");
        transaction.commit();
    }
}
