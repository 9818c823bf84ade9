package top.misalor.patient.consultation;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalritec.core.im.BaseConversationDetailActivity;

import unnamed.WebFragmentConfig;

/**
 * The patient's conversation screen, opened by RongIM.startConversation: its data names the
 * conversation (rong://top.misalor.patient/conversation/{type}?targetId=...&title=...) and its
 * extras are handed to the conversation fragment.
 */
public class ConsConversationActivity extends BaseConversationDetailActivity<WebFragmentConfig> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String title = uri.getQueryParameter("title");
            setTitle(TextUtils.isEmpty(title) ? uri.getQueryParameter("targetId") : title);
        }
        if (savedInstanceState == null) {
            renewConversationDetailFragment();
        }
    }

    @Override
    public Bundle onCreateConversationDetailFragmentArgs() {
        return getIntent().getExtras();
    }
}
