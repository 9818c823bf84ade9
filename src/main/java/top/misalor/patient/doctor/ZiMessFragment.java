/*
 * Shows a paged list of patient comments for one doctor, fetched ten per page through the
 * "getComments" call on AppCBSApi. createRefreshCall resets pageIndex to 1, and onRefreshResponse
 * then replaces the list. createLoadMoreCall advances pageIndex, and onLoadMoreResponse appends to
 * the list or steps the page back on failure. The shared comments list backs getItemCount and
 * onBindViewHolder. Each row draws one star view per rating point.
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

import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

public class ZiMessFragment extends BaseSimpleFragment<WebFragmentConfig, DoctorCommentResult, DoctorCommentResult> {
  /**
   * Read from the "doctorId" argument and sent as the second request value. It stays null when the
   * fragment has no arguments at all, and is an empty string when the arguments lack the key.
   */
  public String doctorId;
  /**
   * Number of the page last requested. createRefreshCall sets it to 1, and each createLoadMoreCall
   * adds one before building the call.
   */
  public int pageIndex;
  /**
   * Rows behind the adapter: refresh responses replace its contents and load-more responses append
   * to it.
   */
  public List<DoctorCommentResult.CommentList> comments = new ArrayList<>();
  @Override
  public void onContentViewCreated(View view, Bundle savedInstanceState) {
    super.onContentViewCreated(view, savedInstanceState);
    showToolbar();
    setToolbarTitle("患者评价");
    Bundle bundle = getArguments();
    if (bundle != null) {
      doctorId = bundle.getString("doctorId", "");
    }
    setRefreshEnabled(true);
    setLoadMoreEnabled(true);
    // doctorId must be set before this point because both call builders put it into the request.
    reload(false);
  }

  @Override
  public void onLoadMoreResponse(ApiCall<DoctorCommentResult> call, DoctorCommentResult response) {
    // A successful page with a null or empty list adds nothing but still notifies the adapter.
    if (response != null && response.isSuccess()) {
      List<DoctorCommentResult.CommentList> comment_list = response.getComment_list();
      if (comment_list != null && comment_list.size() > 0) {
        comments.addAll(comment_list);
      }
      notifyDataChanged();
    } else {
      // a page that did not come is asked for again by the next load
      pageIndex -= 1;
    }
  }
  @Override
  public void onRefreshResponse(ApiCall<DoctorCommentResult> call, DoctorCommentResult response) {
    // A failed refresh leaves both the list and pageIndex untouched, so pageIndex stays at the 1
    // set by createRefreshCall.
    if (response != null && response.isSuccess()) {
      comments.clear();
      List<DoctorCommentResult.CommentList> comment_list = response.getComment_list();
      if (comment_list != null && comment_list.size() > 0) {
        comments.addAll(comment_list);
      }
      notifyDataChanged();
    }
  }
  @Override
  public int getItemCount() {
    return comments.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof CommentViewHolder) {
      ((CommentViewHolder) holder).bind(comments.get(position));
    }
  }

  @Override
  public ApiCall<DoctorCommentResult> createLoadMoreCall() {
    // The increment happens before the request is built, which is why the failure branch of
    // onLoadMoreResponse subtracts one.
    pageIndex += 1;
    // auth value: mobile followed by its signature
    String mobile = SP.getInstance().getMobile();
    String auth = mobile + "-" + DensityUtil.sign(SP.getInstance().getMobile());
    // Values in order: the auth value, the doctor id, the page number as text and a fixed page
    // size of ten.
    String[] params = {auth, doctorId, pageIndex + "", "10"};
    return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getComments", params);
  }

  @Override
  public ApiCall<DoctorCommentResult> createRefreshCall() {
    pageIndex = 1;
    String mobile = SP.getInstance().getMobile();
    String auth = mobile + "-" + DensityUtil.sign(SP.getInstance().getMobile());
    String[] params = {auth, doctorId, pageIndex + "", "10"};
    return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getComments", params);
  }

  @Override
  public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView;
    itemView = inflater.inflate(R.layout.item_patient_evaluate, parent, false);
    return new CommentViewHolder(this, itemView);
  }

  public class CommentViewHolder extends BaseSimpleFragment.BaseViewHolder {
    public TextView contentView;
    public TextView timeView;
    public LinearLayout starLayout;

    public CommentViewHolder(FragmentHost host, View itemView) {
      super(itemView);
      contentView = (TextView) itemView.findViewById(R.id.tv_content);
      timeView = (TextView) itemView.findViewById(R.id.tv_time);
      starLayout = (LinearLayout) itemView.findViewById(R.id.ll_start);
    }

    public void bind(DoctorCommentResult.CommentList commentList) {
      if (commentList != null) {
        contentView.setText(commentList.getContent());
        timeView.setText(commentList.getCreate_time());
        // The rating arrives as text and is parsed to an int; for example, "4" yields four star
        // views.
        int star = Integer.valueOf(commentList.getStar());
        if (starLayout != null) {
          // Holders are reused across positions, so the previous binding's stars are removed
          // first; otherwise a reused row would show both ratings added together.
          starLayout.removeAllViews();
          // one star view per rating point
          for (int i = 0; i < star; i++) {
            View view = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_iv_start, null);
            starLayout.addView(view);
          }
        }
      }
    }
  }

}
