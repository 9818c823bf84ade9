/*
 * Shows a paged list of messages of one type, loaded through the getMessContent call. The "type"
 * argument sets messType and, for "2" or "3", the toolbar title; reload then starts the first
 * request. createRefreshCall resets pageNo to 1 and onRefreshResponse replaces the list.
 * createLoadMoreCall advances pageNo and onLoadMoreResponse appends, so pageNo tracks the last
 * page loaded. Rows are drawn by MessHolder from the shared messages list.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.MessResult;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.WebFragmentConfig;

public class ActivityMessFragment extends BaseSimpleFragment<WebFragmentConfig, MessResult, MessResult> {
    /**
     * Page of the last request; it is incremented before a load-more call and rolled back when
     * that call fails.
     */
    public int pageNo;
    public String messType;
    /**
     * Backing list for the adapter: getItemCount and onBindViewHolder read it, refresh replaces
     * it, load-more appends to it.
     */
    public List<MessResult.Data> messages = new ArrayList<>();

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();

        Bundle bundle = getArguments();
        if (bundle != null) {
            messType = bundle.getString("type", "");
            // Any other type, including the "" default for a missing key, keeps the toolbar's
            // existing title.
            if (messType.equals("2")) {
                setToolbarTitle("系统消息");
            } else if (messType.equals("3")) {
                setToolbarTitle("活动消息");
            }
        }

        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }

    @Override
    public void onLoadMoreResponse(ApiCall<MessResult> apiCall, MessResult messResult) {
        // A null or failed result leaves the list untouched and takes the page number back, so the
        // next load asks for the same page. A successful but empty page still notifies.
        if (messResult != null && messResult.isSuccess()) {
            final List<MessResult.Data> list = messResult.getData();
            if (list != null && list.size() > 0) {
                messages.addAll(list);
            }
            notifyDataChanged();
        } else {
            pageNo -= 1;
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<MessResult> apiCall, MessResult messResult) {
        // A failed refresh keeps the old rows; pageNo is already 1 from createRefreshCall, so a
        // later load-more asks for page 2.
        if (messResult != null && messResult.isSuccess()) {
            messages.clear();
            final List<MessResult.Data> list = messResult.getData();
            if (list != null && list.size() > 0) {
                messages.addAll(list);
            }
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ActivityMessFragment.MessHolder) {
            ActivityMessFragment.MessHolder holder = (ActivityMessFragment.MessHolder) viewHolder;
            holder.bind(messages.get(position), position);
        }
    }

    @Override
    public ApiCall<MessResult> createLoadMoreCall() {
        // Advanced before the request: after a refresh at page 1, the first load-more asks for
        // page 2 and the next one for page 3.
        pageNo += 1;
        // Request arguments in order: the mobile number joined by a dash to DensityUtil.sign of
        // it, the platform "android", the page number and the message type.
        String[] params = new String[]{
                SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile()), "android",
                String.valueOf(pageNo), messType
        };
        return RequestManager.getInstance().request(this, AppCBSApi.class, "getMessContent", params);
    }

    @Override
    public ApiCall<MessResult> createRefreshCall() {
        pageNo = 1;
        String[] params = new String[]{
                SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile()), "android",
                String.valueOf(pageNo), messType
        };
        return RequestManager.getInstance().request(this, AppCBSApi.class, "getMessContent", params);
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item_activity_message layout, whatever the viewType.
        View view = inflater.inflate(R.layout.item_activity_message, parent, false);
        return new ActivityMessFragment.MessHolder(this, view);
    }

    public class MessHolder extends BaseSimpleFragment.BaseViewHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView contentView;
        public View divider;

        public MessHolder(FragmentHost host, View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_activity_content);
            timeView = itemView.findViewById(R.id.tv_activity_time);
            titleView = itemView.findViewById(R.id.tv_title);
            divider = itemView.findViewById(R.id.ll_line);
        }

        public void bind(MessResult.Data data, int position) {
            if (data != null) {
                contentView.setText(data.getContent());
                // createtime is parsed as an integer before DensityUtil.formatTime turns it into
                // display text.
                timeView.setText(DensityUtil.formatTime(Integer.valueOf(data.getCreatetime())));
                titleView.setText(data.getTitle());

                // Only the last row shows its divider and earlier rows hide it; both cases are set
                // on every bind because holders are reused.
                if (position == messages.size() - 1) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }
}
