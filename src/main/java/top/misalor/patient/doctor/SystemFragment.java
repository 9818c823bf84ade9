/*
 * Shows a doctor's patient comments as a paged list with pull-to-refresh and load-more. The base
 * class drives the list: a refresh builds its request with createRefreshCall, paging with
 * createLoadMoreCall, and the results come back to the two response methods, which fill comments.
 * getItemCount and onBindViewHolder read that same list, and CommentViewHolder draws each comment
 * with one star view per point. page, doctorId and comments are the state shared between these
 * steps.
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

/**
 * 评价页面
 */
public class SystemFragment extends BaseSimpleFragment<WebFragmentConfig,
        DoctorCommentResult, DoctorCommentResult> {

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();

        setToolbarTitle("患者评价");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // doctorId stays null when there are no arguments, and becomes "" when the bundle
            // lacks the key.
            doctorId = bundle.getString("doctorId", "");
        }

        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }

    /**
     * comments is the single data source for the adapter; a refresh replaces its contents and a
     * load-more appends to them.
     */
    public List<DoctorCommentResult.CommentList> comments = new ArrayList<>();

    @Override
    public ApiCall<DoctorCommentResult> createRefreshCall() {
        // A refresh always restarts at page 1 and asks for 10 items per page; later load-mores
        // then request 2, 3 and so on.
        page = 1;
        // Parameter order: the mobile and its getSign value joined by "-", then doctorId, page
        // number and page size.
        String[] params = new String[]{SP.getInstance().getMobile() + "-" + DensityUtil.getSign(SP.getInstance().getMobile()), doctorId, String.valueOf(page), "10"};
        return RequestManager.getInstance().newRequest(
                this, AppCBSApi.class, "getComments",
                params);
    }

    @Override
    public ApiCall<DoctorCommentResult> createLoadMoreCall() {
        // page is advanced before the call is built, so the request names the next page;
        // onLoadMoreResponse steps it back on failure.
        page++;
        String[] params = new String[]{SP.getInstance().getMobile() + "-" + DensityUtil.getSign(SP.getInstance().getMobile()), doctorId, String.valueOf(page), "10"};
        return RequestManager.getInstance().newRequest(
                this, AppCBSApi.class, "getComments",
                params);
    }

    /**
     * page holds the 1-based number of the last page requested.
     */
    public int page;

    @Override
    public void onRefreshResponse(ApiCall<DoctorCommentResult> apiCall, DoctorCommentResult commentResult) {
        if (commentResult != null && commentResult.isSuccess()) {
            // A successful refresh clears and refills the list; an unsuccessful one keeps the
            // items already shown.
            comments.clear();
            List<DoctorCommentResult.CommentList> list = commentResult.getComment_list();
            if (list != null && list.size() > 0) {
                comments.addAll(list);
            }

            notifyDataChanged();
        }
    }

    @Override
    public void onLoadMoreResponse(ApiCall<DoctorCommentResult> apiCall, DoctorCommentResult commentResult) {
        if (commentResult != null && commentResult.isSuccess()) {

            List<DoctorCommentResult.CommentList> list = commentResult.getComment_list();
            if (list != null && list.size() > 0) {
                // New items are appended in arrival order. An empty page still notifies but adds
                // nothing.
                comments.addAll(list);
            }

            notifyDataChanged();
        } else {
            // a page that did not come is asked for again by the next load
            page--;
        }
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflater is inherited from the base class; each row uses item_system_message whatever
        // the viewType.
        View view = inflater.inflate(R.layout.item_system_message, parent, false);
        return new CommentViewHolder(this, view);
    }

    public String doctorId;

    @Override
    public int getItemCount() {
        // The item count is read straight from comments, so it changes only when
        // onRefreshResponse or onLoadMoreResponse change the list.
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates a CommentViewHolder for every viewType, so every holder passes this check.
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            // position maps one-to-one onto comments because getItemCount returns its size.
            commentHolder.bindComment(comments.get(position));
        }
    }

    /**
     * An inner class, so each holder keeps a reference to this fragment; the FragmentHost argument
     * is not stored.
     */
    public class CommentViewHolder extends BaseSimpleFragment.BaseViewHolder {

        public TextView contentText;
        public TextView timeText;
        public LinearLayout starsLayout;

        public CommentViewHolder(FragmentHost fh, View v) {
            super(v);
            contentText = v.findViewById(R.id.tv_content);
            timeText = v.findViewById(R.id.tv_time);
            // starsLayout may be null and is checked in bindComment; contentText and timeText are
            // used without checks.
            starsLayout = v.findViewById(R.id.ll_start);
        }

        public void bindComment(DoctorCommentResult.CommentList commentList) {
            if (commentList != null) {
                contentText.setText(commentList.getContent());
                timeText.setText(commentList.getCreate_time());
                // The star string is parsed as an integer: "4" yields four star views, "0" yields
                // none, and a non-numeric value throws NumberFormatException.
                int stars = Integer.valueOf(commentList.getStar());
                if (starsLayout != null) {
                    // Holders are recycled, so the stars from an earlier binding must be removed
                    // first or they would pile up on top of the new count.
                    starsLayout.removeAllViews();
                    for (int i = 0; i < stars; i++) {
                        // Each star is inflated from the application context with no parent, then
                        // added to the row.
                        View view = LayoutInflater.from(BaseApplication.getApp())
                                .inflate(R.layout.item_iv_start, null);
                        starsLayout.addView(view);
                    }
                }

            }
        }
    }
}
