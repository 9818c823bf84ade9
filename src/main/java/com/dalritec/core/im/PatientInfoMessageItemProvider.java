/*
 * Renders a patient-information card message: a title, label/value lines with optional
 * highlighting, and an optional bottom row. newView inflates the card, caps its width and caches
 * the views in a ViewHolder kept as the view's tag. bindView first styles the bubble, inner panel,
 * divider and bottom row by message direction, then fills the text. Its later bottom-label check
 * overrides the visibility the direction step set. Title and info text are set on every bind, but
 * the bottom label text is set only when it is non-empty.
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

import com.dalritec.core.ui.UIMaximumWidthView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.List;

import unnamed.DensityUtil;

@ProviderTag(messageContent = PatientInfoMessage.class, showReadState = true)
public class PatientInfoMessageItemProvider extends IContainerItemProvider.MessageProvider<PatientInfoMessage> {
    public static class ViewHolder {
        public TextView title;
        public TextView infos;
        public View bottom_container;
        public TextView bottom_label;

        private ViewHolder() {}
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_patient_info_message_content, null);
        ViewHolder holder = new ViewHolder();
        UIMaximumWidthView msg_container = view.findViewById(R.id.msg_container);
        if (msg_container != null) {
            // 245 dp cap, wider than the 230 dp used by the recommendation card.
            msg_container.setMaxWidth(DensityUtil.dip2px(view.getContext(), 245.0F));
        }
        holder.title = view.findViewById(R.id.title);
        holder.infos = view.findViewById(R.id.infos);
        holder.bottom_container = view.findViewById(R.id.bottom_container);
        holder.bottom_label = view.findViewById(R.id.bottom_label);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, PatientInfoMessage data, UIMessage uiMessage) {
        // Sent messages get the right bubble, a transparent inner panel and one divider colour.
        // Received messages get the left bubble, a white panel and another divider colour. Any
        // other direction makes everything transparent and hides the bottom row. Each view is
        // looked up by id and skipped if the layout lacks it.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            View container = view.findViewById(R.id.message_container);
            if (container != null) {
                container.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            }
            container = view.findViewById(R.id.msg_container);
            if (container != null) {
                container.setBackgroundColor(Color.TRANSPARENT);
            }
            container = view.findViewById(R.id.line);
            if (container != null) {
                container.setBackgroundColor(0xffa7d1f8);
            }
            container = view.findViewById(R.id.bottom_container);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        } else if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            View container = view.findViewById(R.id.message_container);
            if (container != null) {
                container.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            }
            container = view.findViewById(R.id.msg_container);
            if (container != null) {
                container.setBackgroundColor(Color.WHITE);
            }
            container = view.findViewById(R.id.line);
            if (container != null) {
                container.setBackgroundColor(0xffe5e5e5);
            }
            container = view.findViewById(R.id.bottom_container);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            View container = view.findViewById(R.id.message_container);
            if (container != null) {
                container.setBackgroundColor(Color.TRANSPARENT);
            }
            container = view.findViewById(R.id.msg_container);
            if (container != null) {
                container.setBackgroundColor(Color.TRANSPARENT);
            }
            container = view.findViewById(R.id.line);
            if (container != null) {
                container.setBackgroundColor(Color.TRANSPARENT);
            }
            container = view.findViewById(R.id.bottom_container);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }

        PatientInfoMessage patientInfoMessage = (PatientInfoMessage) uiMessage.getContent();
        ViewHolder holder = (ViewHolder) view.getTag();

        // An empty title falls back to a string resource chosen by direction: SEND gets
        // im_prescription_text1, and every other direction gets im_prescription_text2.
        holder.title.setText(TextUtils.isEmpty(patientInfoMessage.getTitle()) ?
                (uiMessage.getMessageDirection() == Message.MessageDirection.SEND ? view.getContext().getString(R.string.im_prescription_text1) : view.getContext().getString(R.string.im_prescription_text2)) :
                Html.fromHtml(patientInfoMessage.getTitle()));
        // The bottom row is decided last, so this check wins over the direction step. An empty
        // label hides the row even for sent or received messages, and a non-empty label shows it
        // even for the other direction. While the row is hidden its old label text stays but is
        // not visible.
        if (TextUtils.isEmpty(patientInfoMessage.getBottomLabel())) {
            View container = view.findViewById(R.id.bottom_container);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        } else {
            View container = view.findViewById(R.id.bottom_container);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            holder.bottom_label.setText(TextUtils.isEmpty(patientInfoMessage.getBottomLabel()) ?
                    (uiMessage.getMessageDirection() == Message.MessageDirection.SEND ? view.getContext().getString(R.string.im_prescription_text4) : view.getContext().getString(R.string.im_prescription_text3)) :
                    Html.fromHtml(patientInfoMessage.getBottomLabel()));
        }

        // Builds one line per info with a non-empty value: the label, a full-width colon, then the
        // value, wrapped in a fixed font colour when isColor is true. For example label "Age",
        // value "30", highlighted gives "<br/>Age：<font color='#ff4400'>30</font>". The leading
        // 5-character "<br/>" is then cut off. If every value is empty the builder stays empty and
        // the text is cleared.
        List<PatientInfoMessage.Info> infos = patientInfoMessage.getInfos();
        if (infos != null && infos.size() > 0) {
            StringBuilder infoHtml = new StringBuilder();
            for (PatientInfoMessage.Info info : infos) {
                if (!TextUtils.isEmpty(info.getValue())) {
                    infoHtml.append("<br/>");
                    infoHtml.append(info.getLabel());
                    infoHtml.append("：");
                    if (info.isColor()) {
                        infoHtml.append("<font color='#ff4400'>");
                    }
                    infoHtml.append(info.getValue());
                    if (info.isColor()) {
                        infoHtml.append("</font>");
                    }
                }
            }
            if (infoHtml.length() > 0) {
                holder.infos.setText(Html.fromHtml(infoHtml.substring(5)));
            } else {
                holder.infos.setText("");
            }
        } else {
            holder.infos.setText("");
        }
    }

    @Override
    public Spannable getContentSummary(PatientInfoMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, PatientInfoMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, PatientInfoMessage data, UIMessage message) {

    }
}
