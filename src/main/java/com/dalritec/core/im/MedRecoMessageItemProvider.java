/*
 * Renders a recommendation card message inside a chat bubble: a title, a labelled diagnosis list,
 * a labelled medicines list and an action link. newView inflates the card once, caps its width and
 * caches the text views in a ViewHolder stored as the view's tag. bindView reuses that holder,
 * picks the bubble by direction and sets every text field, so a recycled view keeps no text from
 * its previous message. The action link carries the detail value as its tag, which the click
 * handler set up in newView reads at click time.
 */
package com.dalritec.core.im;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.ui.UIMaximumWidthView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.List;

import top.msuper.common.SimpleWebFragment;

import unnamed.DensityUtil;

@ProviderTag(messageContent = MedRecoMessage.class, showReadState = true)
public class MedRecoMessageItemProvider extends IContainerItemProvider.MessageProvider<MedRecoMessage> {
    /**
     * Caches the card's text views so bindView skips repeated lookups. Only the enclosing provider
     * can create it.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView diag_label;
        public TextView diagnosis;
        public TextView medi_label;
        public TextView medicines;
        public TextView detail_action;

        private ViewHolder() {}
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so layout_ attributes on the XML root are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_medreco_message_content, null);
        ViewHolder holder = new ViewHolder();
        UIMaximumWidthView msg_container = view.findViewById(R.id.msg_container);
        if (msg_container != null) {
            // The width cap is 230 dp, converted to pixels for this device. It is skipped when the
            // layout has no such view.
            msg_container.setMaxWidth(DensityUtil.dip2px(view.getContext(), 230.0F));
        }
        holder.title = view.findViewById(R.id.title);
        holder.diag_label = view.findViewById(R.id.diag_label);
        holder.diagnosis = view.findViewById(R.id.diagnosis);
        holder.medi_label = view.findViewById(R.id.medi_label);
        holder.medicines = view.findViewById(R.id.medicines);
        holder.detail_action = view.findViewById(R.id.detail_action);
        // Registered once per view. Because it reads the tag when clicked, it follows whatever
        // value the latest bindView stored, so a recycled view opens its current message's link.
        holder.detail_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String url = (String) tag;
                    // Only string tags starting with "http" open, which includes https, and only
                    // from a BaseActivity context. A null tag, any other string or any other
                    // context makes the click do nothing.
                    if (url.startsWith("http")) {
                        Context context = view.getContext();
                        if (context instanceof BaseActivity) {
                            SimpleWebFragment.openUrl((BaseActivity) context, url);
                        }
                    }
                }
            }
        });
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, MedRecoMessage data, UIMessage uiMessage) {
        // Sent messages get the right bubble and received ones the left; any other direction gets
        // a transparent background.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            View container = view.findViewById(R.id.message_container);
            if (container != null) {
                container.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            }
        } else if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            View container = view.findViewById(R.id.message_container);
            if (container != null) {
                container.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            }
        } else {
            View container = view.findViewById(R.id.message_container);
            if (container != null) {
                container.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        MedRecoMessage medRecoMessage = (MedRecoMessage) uiMessage.getContent();
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.title.setText(TextUtils.isEmpty(medRecoMessage.getTitle()) ? "" : Html.fromHtml(medRecoMessage.getTitle()));
        holder.diag_label.setText(TextUtils.isEmpty(medRecoMessage.getDiagLabel()) ? "" : Html.fromHtml(medRecoMessage.getDiagLabel()));

        // Items are joined with <br/> so each shows on its own line. Each item is prefixed with
        // the 5-character separator and the first 5 characters are then cut off. For example ["A",
        // "B"] becomes "<br/>A<br/>B" and then "A<br/>B". Items go to Html.fromHtml as they are,
        // so markup inside them is rendered.
        List<String> diagnosis = medRecoMessage.getDiagnosis();
        if (diagnosis != null && diagnosis.size() > 0) {
            StringBuilder diag = new StringBuilder();
            for (String d : diagnosis) {
                diag.append("<br/>");
                diag.append(d);
            }
            if (diag.length() > 0) {
                holder.diagnosis.setText(Html.fromHtml(diag.substring(5)));
            } else {
                holder.diagnosis.setText("");
            }
        } else {
            holder.diagnosis.setText("");
        }

        holder.medi_label.setText(TextUtils.isEmpty(medRecoMessage.getMediLabel()) ? "" : Html.fromHtml(medRecoMessage.getMediLabel()));
        // Same join as the diagnosis list; a null or empty list clears the text.
        List<String> medicines = medRecoMessage.getMedicines();
        if (medicines != null && medicines.size() > 0) {
            StringBuilder medi = new StringBuilder();
            for (String d : medicines) {
                medi.append("<br/>");
                medi.append(d);
            }
            if (medi.length() > 0) {
                holder.medicines.setText(Html.fromHtml(medi.substring(5)));
            } else {
                holder.medicines.setText("");
            }
        } else {
            holder.medicines.setText("");
        }

        holder.detail_action.setText(TextUtils.isEmpty(medRecoMessage.getDetailLabel()) ? "" : Html.fromHtml(medRecoMessage.getDetailLabel()));
        // Whatever this holds, the click handler acts only if it is a String starting with "http".
        holder.detail_action.setTag(medRecoMessage.getDetail());
    }

    @Override
    public Spannable getContentSummary(MedRecoMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, MedRecoMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, MedRecoMessage data, UIMessage message) {

    }
}
