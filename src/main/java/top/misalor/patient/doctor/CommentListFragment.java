/*
 * Shows a paged list of patient comments on one doctor, loaded ten at a time through the
 * getComments call. The "doctorId" argument picks the doctor, and reload starts the first request.
 * createRefreshCall resets pageNo to 1 and onRefreshResponse replaces the list; createLoadMoreCall
 * advances pageNo and onLoadMoreResponse appends. CommentHolder draws each comment with its text,
 * its time and a row of star views.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.core.base.BaseApplication;
import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.DoctorCommentResult;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.WebFragmentConfig;

public class CommentListFragment extends BaseSimpleFragment<WebFragmentConfig, DoctorCommentResult, DoctorCommentResult> {
    /**
     * Last page asked for; it is raised before each load-more and lowered again when that load
     * fails.
     */
    public int pageNo;
    public String doctorId;
    /**
     * Shared with the adapter methods: refresh clears and refills it, load-more appends to it, and
     * getItemCount and onBindViewHolder read it.
     */
    public List<DoctorCommentResult.CommentList> comments = new ArrayList<>();

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();
        setToolbarTitle("患者评价");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty id, which is still sent as the doctor argument.
            doctorId = bundle.getString("doctorId", "");
        }

        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }

    @Override
    public void onLoadMoreResponse(ApiCall<DoctorCommentResult> apiCall, DoctorCommentResult doctorCommentResult) {
        // A null or failed result changes nothing but the page number, which goes back so that the
        // next load asks for the same page. An empty successful page still notifies.
        if (doctorCommentResult != null && doctorCommentResult.isSuccess()) {
            final List<DoctorCommentResult.CommentList> list = doctorCommentResult.getComment_list();
            if (list != null && list.size() > 0) {
                comments.addAll(list);
            }
            notifyDataChanged();
        } else {
            pageNo -= 1;
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<DoctorCommentResult> apiCall, DoctorCommentResult doctorCommentResult) {
        // A failed refresh keeps the current comments and sends no change notification.
        if (doctorCommentResult != null && doctorCommentResult.isSuccess()) {
            comments.clear();
            final List<DoctorCommentResult.CommentList> list = doctorCommentResult.getComment_list();
            if (list != null && list.size() > 0) {
                comments.addAll(list);
            }
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CommentHolder) {
            CommentHolder holder = (CommentHolder) viewHolder;
            final DoctorCommentResult.CommentList commentList = comments.get(position);
            holder.bind(commentList);
        }
    }

    @Override
    public ApiCall<DoctorCommentResult> createLoadMoreCall() {
        // Raised before the request is built: after a refresh at page 1, the next load-more asks
        // for page 2.
        pageNo += 1;
        // Arguments in order: the mobile number joined by a dash to DensityUtil.sign of it, the
        // doctor id, the page number and the page size "10".
        String[] params = new String[]{
                SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile()), doctorId,
                String.valueOf(pageNo), "10"
        };
        return RequestManager.getInstance().request(this, AppCBSApi.class, "getComments", params);
    }

    @Override
    public ApiCall<DoctorCommentResult> createRefreshCall() {
        pageNo = 1;
        String[] params = new String[]{
                SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile()), doctorId,
                String.valueOf(pageNo), "10"
        };
        return RequestManager.getInstance().request(this, AppCBSApi.class, "getComments", params);
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_patient_evaluate, parent, false);
        // CommentHolder does not keep the host passed in; only the row view is used.
        return new CommentHolder(this, view);
    }

    public class CommentHolder extends BaseSimpleFragment.BaseViewHolder {
        public TextView contentView;
        public TextView timeView;
        public LinearLayout starLayout;

        public CommentHolder(FragmentHost host, View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            starLayout = (LinearLayout) itemView.findViewById(R.id.ll_start);
        }

        public void bind(DoctorCommentResult.CommentList data) {
            if (data != null) {
                contentView.setText(data.getContent());
                timeView.setText(data.getCreate_time());
                // The star value is parsed as an integer and gives the number of star views drawn:
                // "4" draws four, "0" draws none.
                final Integer starNum = Integer.valueOf(data.getStar());

                if (null != starLayout) {
                    // Cleared on every bind because holders are reused; without this a reused row
                    // would keep the previous comment's stars and add new ones.
                    starLayout.removeAllViews();
                    for (int i = 0; i < starNum; i++) {
                        // Each star is inflated from the application context with no parent and
                        // appended to the row.
                        View star = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_iv_start, null);
                        starLayout.addView(star);
                    }
                }
            }
        }
    }
}
