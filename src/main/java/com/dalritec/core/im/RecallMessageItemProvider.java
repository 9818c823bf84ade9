package com.dalritec.core.im;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Centred system-style row with no portrait, progress, warning or name prefix.
 */
@ProviderTag(centerInHorizontal = true, messageContent = RecallMessage.class, showPortrait = false,
        showProgress = false, showSummaryWithName = false, showWarning = false)
public class RecallMessageItemProvider extends IContainerItemProvider.MessageProvider<RecallMessage> {
    public static class ViewHolder {
        public TextView message;

        private ViewHolder() {}
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_recall_message_content, null);
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.msg);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, RecallMessage data, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        RecallMessage recallMessage = (RecallMessage) uiMessage.getContent();

        // Checks run in priority order. Non-empty recall content always reads as your own recall.
        // Otherwise, when there is no content, an admin recall or an operator matching the current
        // user reads as yours. An empty or different operator shows the sender's name. A notice
        // with content of its own hides the row, which shows again when it is reused.
        holder.message.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(recallMessage.getRecallContent())) {
            holder.message.setText("你撤回了一条消息");
        } else if (TextUtils.isEmpty(recallMessage.getContent())) {
            if (holder != null && holder.message != null) {
                String operatorId = data.getOperatorId();

                if( data.isAdmin()) {
                    holder.message.setText("你撤回了一条消息");
                } else if(TextUtils.isEmpty(operatorId)) {
                    holder.message.setText(recallMessage.getUserInfo().getName() + "撤回一条消息");
                } else if(operatorId.equals(RongIM.getInstance().getCurrentUserId())) {
                    holder.message.setText("你撤回了一条消息");
                } else {
                    holder.message.setText(recallMessage.getUserInfo().getName() + "撤回一条消息");
                }
            }
        } else {
            holder.message.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(RecallMessage data) {
        // Null summary for this message type.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, RecallMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, RecallMessage data, UIMessage message) {

    }
}
