/*
 * Builds a search-recommendation screen for one keyword. It shows three fixed tag chips, plus up
 * to three articles, three videos and three doctors fetched through AppCBSApi.
 * onContentViewCreated reads the keyword, binds the views, routes the three "more" links to an
 * optional OnMoreClickListener, builds the tags and then fires three independent requests that all
 * read the shared keyword field. Each successful response shows its section and passes the list to
 * a render method that rebuilds that section's LinearLayout. Article and video rows open
 * ArticleDataActivity by item id, and doctor rows open DoctorDetailFragmentUpdate by doctor id.
 */
package top.misalor.patient.card;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.doctor.DoctorDetailFragmentUpdate;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.result.ArticleResult;
import top.misalor.patient.result.DoctorResult;
import top.misalor.patient.result.SearchDoctorResult;
import top.misalor.patient.ui.view.FlowLayoutView;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.OnItemClickListener;
import unnamed.RequestManager;
import unnamed.ResponseCallback;

public class CardSearchRecommendFragment extends PatientBaseFragment {

    public LinearLayout videoList;
    public LinearLayout articleList;
    public FlowLayoutView flowLayout;
    public LinearLayout allArticlesLayout;
    public LinearLayout allVideosLayout;
    public LinearLayout allDoctorsLayout;
    public LinearLayout doctorList;
    /**
     * Read once from the "keyword" argument and sent as a request parameter by all three load
     * methods; a missing argument falls back to an empty string only when a Bundle exists.
     */
    public String keyword;
    /**
     * Checked for null at click time, so the host may set it any time before the user taps a
     * "more" link; taps made while it is null are ignored.
     */
    public OnMoreClickListener listener;
    public TextView moreArticleText;
    public TextView videoNameText;
    public TextView moreDoctorText;

    public interface OnMoreClickListener {
        void onMoreArticleClick();
        void onMoreVideoClick();
        void onMoreDoctorClick();
    }

    /**
     * Stores the receiver of the three "more" link clicks, replacing any earlier one.
     */
    public void setListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup containerLayout, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_search_recommend, containerLayout, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Must be read before loadArticleList, loadVideoList and loadDoctorList run at the end
            // of this method, because each of them reads the field when it builds its request.
            keyword = bundle.getString("keyword", "");
            Log.e("当下搜索关键字", keyword);
        }
        // All views are bound before any request starts, because the response callbacks write into
        // these fields; a callback that ran against unbound fields would dereference null.
        videoList = (LinearLayout) findView(R.id.video_list);
        articleList = (LinearLayout) findView(R.id.article_list);
        flowLayout = (FlowLayoutView) findView(R.id.flowlayouts);
        allArticlesLayout = (LinearLayout) findView(R.id.ll_all_aircles);
        allVideosLayout = (LinearLayout) findView(R.id.ll_all_videos);
        allDoctorsLayout = (LinearLayout) findView(R.id.ll_all_doctors);
        doctorList = (LinearLayout) findView(R.id.doctor_list);
        moreArticleText = (TextView) findView(R.id.tv_more_article);
        videoNameText = (TextView) findView(R.id.tv_name_video);
        moreDoctorText = (TextView) findView(R.id.tv_more_doctor);
        // Each of the three "more" links only forwards to the matching listener method; the
        // position argument of onItemClick is not used.
        moreArticleText.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (listener != null) {
                    listener.onMoreArticleClick();
                }
            }
        });
        // The video "more" action is attached to videoNameText, which is also the text that
        // loadVideoList later overwrites with the video total.
        videoNameText.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (listener != null) {
                    listener.onMoreVideoClick();
                }
            }
        });
        moreDoctorText.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (listener != null) {
                    listener.onMoreDoctorClick();
                }
            }
        });
        // The tag list is fixed at three entries; it is declared final so the click handlers below
        // can capture it.
        final List<String> tags = new ArrayList<>();
        tags.add("乳腺癌");
        tags.add("乳腺结节");
        tags.add("乳腺手术");
        // Clearing first keeps the chips from doubling if this method runs again on the same view.
        flowLayout.removeAllViews();
        if (tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                // Inflating with a null parent means the item is not attached here;
                // flowLayout.addView attaches it at the end of each pass.
                View item = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_tagview, null);
                TextView textview = (TextView) item.findViewById(R.id.tv_content);
                textview.setText(tags.get(i));
                // The final copy of the loop index lets each click handler report its own chip;
                // for example, the second chip always passes tags.get(1) to onTagSelected.
                final int position = i;
                textview.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position1) {
                        onTagSelected(tags.get(position));
                    }
                });
                flowLayout.addView(item);
            }
        }
        // The three loads are independent and their responses may arrive in any order, since each
        // one touches only its own section's views.
        loadArticleList();
        loadVideoList();
        loadDoctorList();
    }

    /**
     * Called with the text of the tapped chip; overriding it is the hook for reacting to a tag.
     */
    public void onTagSelected(String tag) {

    }

    /**
     * Requests the article list for the keyword and fills the article section on success.
     */
    public final void loadArticleList() {
        String mobile = SP.getInstance().getMobile();
        String encodedMobile = DensityUtil.convert(SP.getInstance().getMobile());
        // The first argument joins the stored mobile, a hyphen and DensityUtil.convert of the same
        // mobile. The article and video requests differ only in the fourth argument: "1" here,
        // routed to renderArticleItems, and "2" in loadVideoList.
        request(AppCBSApi.class, "getDiseaseDeatils", new String[]{mobile + "-" + encodedMobile, "android", "1", "1", keyword, ""}, new ResponseCallback<ArticleResult>() {
            @Override
            public void onRequest(ApiCall<ArticleResult> call) {

            }

            @Override
            public void onWaiting(ApiCall<ArticleResult> call) {
                // The waiting state is forwarded to onRequest, so any handling added there also
                // covers waiting.
                onRequest(call);
            }

            @Override
            public void onResponse(ApiCall<ArticleResult> call, ArticleResult result) {
                // A null, unsuccessful or empty response changes nothing, so the section keeps
                // whatever visibility the layout gave it.
                if (result != null && result.isSuccess()) {
                    List<ArticleResult.Datas> data = result.getData().getData();
                    if (data != null && data.size() > 0) {
                        allArticlesLayout.setVisibility(View.VISIBLE);
                        // Only the first rows are drawn, but the label below reports the server
                        // total; for example, a total of 12 shows three rows and the count 12 in
                        // the "more" text.
                        renderArticleItems(data, articleList, result.getData().getTotal());
                        moreArticleText.setText("更多" + result.getData().getTotal() + "篇相关文章");
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ArticleResult> call, Throwable t) {

            }

            @Override
            public void onNoNetwork(ApiCall<ArticleResult> call) {

            }
        });
    }

    /**
     * Rebuilds layout with at most the first three articles in data, each inflated from
     * item_article. The total argument does not affect what is drawn.
     */
    public final void renderArticleItems(List<ArticleResult.Datas> data, LinearLayout layout, int total) {
        // Removing the old rows first makes a second call replace the list instead of appending to
        // it.
        layout.removeAllViews();
        if (data != null && data.size() > 0) {
            // The fixed bound of three combined with the break caps the rows at min(3, size); with
            // two items, rows 0 and 1 are drawn and the loop stops at i = 2.
            for (int i = 0; i < 3; i++) {
                if (i >= data.size()) break;
                View item = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_article, null);//查找到布局文件
                TextView title = (TextView) item.findViewById(R.id.tv_title);
                title.setText(data.get(i).getTitle());
                TextView desc = (TextView) item.findViewById(R.id.tv_desc);
                desc.setText(data.get(i).getDescription());
                SimpleDraweeView head = (SimpleDraweeView) item.findViewById(R.id.avatar_image);
                RequestManager.getInstance().loadImage(head, data.get(i).getAvatar());
                TextView fromName = (TextView) item.findViewById(R.id.tv_fromname);
                fromName.setText(data.get(i).getRelname());
                TextView zhicheng = (TextView) item.findViewById(R.id.id_doctor_message);
                // An empty title string falls back to the hospital value, so the line always shows
                // one of the two.
                if (!data.get(i).getZhicheng().equals("")) {
                    zhicheng.setText(data.get(i).getZhicheng());
                } else {
                    zhicheng.setText(data.get(i).getYiyuan());
                }
                SimpleDraweeView pic = (SimpleDraweeView) item.findViewById(R.id.iv_pic);
                RequestManager.getInstance().loadImage(pic, data.get(i).getPic());
                ImageView videoimage = (ImageView) item.findViewById(R.id.iv_video);
                // findViewById returns null when the inflated layout has no view with this id; the
                // check then skips the icon handling.
                if (videoimage != null) {
                    // Attribute 2 shows the video icon, and 1 or any other value hides it.
                    if (data.get(i).getAttr() == 1)
                        videoimage.setVisibility(View.GONE);
                    else if (data.get(i).getAttr() == 2)
                        videoimage.setVisibility(View.VISIBLE);
                    else
                        videoimage.setVisibility(View.GONE);
                }
                // A final copy of the index lets the click handler open the item that was drawn
                // at this row.
                final int position = i;
                LinearLayout mLinearLayout = (LinearLayout) item.findViewById(R.id.ll_all);
                mLinearLayout.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position1) {
                        Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                        intent.putExtra("id", data.get(position).getId());
                        // The activity is started from the application context rather than an
                        // activity, and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(intent);
                    }
                });
                layout.addView(item);
            }
        }
    }

    /**
     * Same request as loadArticleList with the fourth argument set to "2"; its results go to the
     * video section.
     */
    public final void loadVideoList() {
        String mobile = SP.getInstance().getMobile();
        String encodedMobile = DensityUtil.convert(SP.getInstance().getMobile());
        request(AppCBSApi.class, "getDiseaseDeatils", new String[]{mobile + "-" + encodedMobile, "android", "1", "2", keyword, ""}, new ResponseCallback<ArticleResult>() {
            @Override
            public void onRequest(ApiCall<ArticleResult> call) {

            }

            @Override
            public void onWaiting(ApiCall<ArticleResult> call) {
                onRequest(call);
            }

            @Override
            public void onResponse(ApiCall<ArticleResult> call, ArticleResult result) {
                if (result != null && result.isSuccess()) {
                    List<ArticleResult.Datas> data = result.getData().getData();
                    if (data != null && data.size() > 0) {
                        // As with articles, an empty or failed response leaves the video section
                        // untouched.
                        allVideosLayout.setVisibility(View.VISIBLE);
                        renderVideoItems(data, videoList, result.getData().getTotal());
                        // The label that also carries the "more videos" click receives the server
                        // total, for example the count 5 when five videos match.
                        videoNameText.setText("更多" + result.getData().getTotal() + "篇相关视频");
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ArticleResult> call, Throwable t) {

            }

            @Override
            public void onNoNetwork(ApiCall<ArticleResult> call) {

            }
        });
    }

    /**
     * Mirrors renderArticleItems row for row, with two differences: rows come from
     * item_article_video, and the picture comes from getImg instead of getPic.
     */
    public final void renderVideoItems(List<ArticleResult.Datas> data, LinearLayout layout,int total) {
        layout.removeAllViews();
        if (data != null && data.size() > 0) {
            // Draws at most three rows; with five items, rows 0 to 2 are drawn and the remaining
            // two appear only in the total.
            for (int i = 0; i < 3; i++) {
                if (i >= data.size()) break;
                View item = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_article_video, null);//查找到布局文件
                TextView title = (TextView) item.findViewById(R.id.tv_title);
                title.setText(data.get(i).getTitle());
                TextView desc = (TextView) item.findViewById(R.id.tv_desc);
                desc.setText(data.get(i).getDescription());
                SimpleDraweeView head = (SimpleDraweeView) item.findViewById(R.id.avatar_image);
                RequestManager.getInstance().loadImage(head, data.get(i).getAvatar());
                TextView fromName = (TextView) item.findViewById(R.id.tv_fromname);
                fromName.setText(data.get(i).getRelname());
                TextView zhicheng = (TextView) item.findViewById(R.id.id_doctor_message);
                // The title text is replaced by the hospital value when it is the empty string.
                if (!data.get(i).getZhicheng().equals("")) {
                    zhicheng.setText(data.get(i).getZhicheng());
                } else {
                    zhicheng.setText(data.get(i).getYiyuan());
                }
                SimpleDraweeView pic = (SimpleDraweeView) item.findViewById(R.id.iv_pic);
                RequestManager.getInstance().loadImage(pic, data.get(i).getImg());
                ImageView videoimage = (ImageView) item.findViewById(R.id.iv_video);
                // The icon is visible only for attribute 2; every other value, 1 included, hides
                // it.
                if (videoimage != null) {
                    if (data.get(i).getAttr() == 1)
                        videoimage.setVisibility(View.GONE);
                    else if (data.get(i).getAttr() == 2)
                        videoimage.setVisibility(View.VISIBLE);
                    else
                        videoimage.setVisibility(View.GONE);
                }
                // Captured so the click opens the video drawn in this row, not the last loop
                // value.
                final int position = i;
                LinearLayout mLinearLayout = (LinearLayout) item.findViewById(R.id.ll_all);
                mLinearLayout.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position1) {
                        Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                        intent.putExtra("id", data.get(position).getId());
                        // FLAG_ACTIVITY_NEW_TASK is required because the application context
                        // starts the activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(intent);
                    }
                });
                layout.addView(item);
            }
        }
    }

    /**
     * Requests matching doctors for the keyword, asking for page 1, and fills the doctor section.
     */
    public final void loadDoctorList() {
        request(AppCBSApi.class, "getSearchDoctor", new String[]{"isylhuanzhe", keyword, String.valueOf(1)}, new ResponseCallback<SearchDoctorResult>() {
            @Override
            public void onRequest(ApiCall<SearchDoctorResult> call) {

            }

            @Override
            public void onWaiting(ApiCall<SearchDoctorResult> call) {
                onRequest(call);
            }

            @Override
            public void onResponse(ApiCall<SearchDoctorResult> call, SearchDoctorResult result) {
                if (result != null && result.isSuccess()) {
                    List<DoctorResult> data = result.getData();
                    // Unlike the article and video handlers, an empty doctor list explicitly hides
                    // the section. A null or unsuccessful result still leaves it as it was.
                    if (data != null && data.size() > 0) {
                        allDoctorsLayout.setVisibility(View.VISIBLE);
                        renderDoctorItems(data, doctorList);
                        // The "more doctors" link is made visible only once at least one doctor
                        // has been drawn.
                        moreDoctorText.setVisibility(View.VISIBLE);
                    } else {
                        allDoctorsLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<SearchDoctorResult> call, Throwable t) {

            }

            @Override
            public void onNoNetwork(ApiCall<SearchDoctorResult> call) {

            }
        });
    }

    /**
     * Rebuilds layout with at most three doctor rows from item_line_doctor, showing photo, name,
     * hospital, title, specialty and up to three prices.
     */
    public final void renderDoctorItems(final List<DoctorResult> data, LinearLayout layout) {
        layout.removeAllViews();
        if (data != null && data.size() > 0) {
            // The same min(3, size) cap as the other sections; a single doctor gives one row.
            for (int i = 0; i < 3; i++) {
                if (i >= data.size()) break;
                View item = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_line_doctor, null);//查找到布局文件
                SimpleDraweeView headPic = (SimpleDraweeView) item.findViewById(R.id.avatar_image);
                TextView doctorName = (TextView) item.findViewById(R.id.tv_doctor_name);
                ImageView jiahao = (ImageView) item.findViewById(R.id.iv_av);
                TextView mobile = (TextView) item.findViewById(R.id.tv_number);
                TextView hosiptal = (TextView) item.findViewById(R.id.tv_belonging);
                TextView department = (TextView) item.findViewById(R.id.tv_department);
                TextView adept = (TextView) item.findViewById(R.id.tv_begoodat);
                TextView answer_auth = (TextView) item.findViewById(R.id.tv_answerauth);
                TextView ask_price = (TextView) item.findViewById(R.id.tv_ask_price);
                TextView video_price = (TextView) item.findViewById(R.id.video_price);
                TextView voice_price = (TextView) item.findViewById(R.id.voice_price);
                LinearLayout mLineaLayout = (LinearLayout) item.findViewById(R.id.ll_all);
                TextView tvGoDoctor = (TextView) item.findViewById(R.id.tv_go_doctor);
                LinearLayout ll_tv_ask_price = (LinearLayout) item.findViewById(R.id.ll_tv_ask_price);
                LinearLayout ll_video_price = (LinearLayout) item.findViewById(R.id.ll_video_price);
                LinearLayout ll_voice_price = (LinearLayout) item.findViewById(R.id.ll_voice_price);
                RequestManager.getInstance().loadImage(headPic, data.get(i).getHead_image());
                doctorName.setText(data.get(i).getDoctor_name());
                hosiptal.setText(data.get(i).getHospital_name());
                // The department view is filled from getMedical_title, not from a department
                // value.
                department.setText(data.get(i).getMedical_title());
                adept.setText(data.get(i).getAdept_introduction());
                answer_auth.setText(data.get(i).getAnswerauth());
                // Only the exact text "0.00" hides a price row. Any other text, such as "0" or
                // "12.00", keeps the row visible and shows that text as is.
                if (!data.get(i).getAsk_price().equals("0.00")) {
                    ll_tv_ask_price.setVisibility(View.VISIBLE);
                    ask_price.setText(data.get(i).getAsk_price());
                } else {
                    ll_tv_ask_price.setVisibility(View.GONE);
                }
                // The video price follows the same exact-text rule as the ask price.
                if (!data.get(i).getVideo_price().equals("0.00")) {
                    ll_video_price.setVisibility(View.VISIBLE);
                    video_price.setText(data.get(i).getVideo_price());
                } else {
                    ll_video_price.setVisibility(View.GONE);
                }
                // The voice price follows the same exact-text rule; the three price rows are
                // decided independently of each other.
                if (!data.get(i).getVoice_price().equals("0.00")) {
                    ll_voice_price.setVisibility(View.VISIBLE);
                    voice_price.setText(data.get(i).getVoice_price());
                } else {
                    ll_voice_price.setVisibility(View.GONE);
                }
                // Shared by both click handlers below, so the button and the whole row always open
                // the same doctor.
                final int position = i;
                // The button and the row body both open DoctorDetailFragmentUpdate, passing the
                // doctor id under the "doctorId" key.
                tvGoDoctor.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position1) {
                        String doctorId = data.get(position).getDoctor_id();
                        Bundle bundle = new Bundle();
                        bundle.putString("doctorId", doctorId);
                        startFragment(DoctorDetailFragmentUpdate.class, bundle);
                    }
                });

                // A plain View.OnClickListener is used on the row body, while the button uses
                // OnItemClickListener; both ignore any position argument and rely on the captured
                // index.
                mLineaLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String doctorId = data.get(position).getDoctor_id();
                        Bundle bundle = new Bundle();
                        bundle.putString("doctorId", doctorId);
                        startFragment(DoctorDetailFragmentUpdate.class, bundle);
                    }
                });
                // Each row is attached only after all its fields and handlers are set.
                layout.addView(item);
            }
        }
    }
}
