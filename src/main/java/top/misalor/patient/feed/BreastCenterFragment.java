/*
 * Builds a page for one category: its name, an optional description, and at most three related
 * articles, three videos and three doctors. onContentViewCreated reads classid, desc and classname
 * from the arguments, binds views and click handlers, and then starts three independent requests.
 * Each response fills only its own container and reveals its section when data arrived. Articles
 * and videos use the same "getDiseaseDeatils" call, differing only in the fourth value, and both
 * are rendered by addArticleItems. The "more" links open list fragments keyed by className. Rows
 * open an article activity or a doctor detail fragment.
 */
package top.misalor.patient.feed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseApplication;

import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.card.CardArdinaryFragment;
import top.misalor.patient.card.CardBigVideoFragment;
import top.misalor.patient.card.CardDoctorFragment;
import top.misalor.patient.doctor.DoctorDetailFragmentUpdate;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.result.ArticleResult;
import top.misalor.patient.result.DoctorResult;
import top.misalor.patient.result.SearchDoctorResult;

import unnamed.DescriptionDialog;
import unnamed.DensityUtil;
import unnamed.RequestManager;
import unnamed.ViewClickListener;
import unnamed.ResponseCallback;
import unnamed.ApiCall;

public class BreastCenterFragment extends PatientBaseFragment {

  /**
   * Defaults to 0 when the argument is absent; it is sent as text to the article and video
   * requests.
   */
  public int classId;
  public LinearLayout allCirclesLayout, articleList, videoList;
  public LinearLayout allDoctorsLayout, allVideoLayout, doctorList;
  public TextView messageMore, doctorMore, articleMore, videoMore, nameView, descView;
  /**
   * className is shown as the page title and used as the search keyword for doctors and the "more"
   * pages. desc drives the description text and its "more" link.
   */
  public String className, desc;
  public DescriptionDialog messageDialog;

  @Override
  public void onContentViewCreated(View view, Bundle savedInstanceState) {
    super.onContentViewCreated(view, savedInstanceState);
    showToolbar();
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Argument keys are lowercase "classid", "desc" and "classname", with 0 and empty-string
      // defaults.
      classId = bundle.getInt("classid", 0);
      desc = bundle.getString("desc","");
      className = bundle.getString("classname","");
    }
    allDoctorsLayout = (LinearLayout) findView(R.id.ll_all_doctors);
    doctorList = (LinearLayout) findView(R.id.doctor_list);

    doctorMore = (TextView) findView(R.id.tv_more_doctor);
    allCirclesLayout = (LinearLayout) findView(R.id.ll_all_aircles);
    allVideoLayout = (LinearLayout) findView(R.id.ll_all_video);
    descView = (TextView) findView(R.id.tv_dexc);
    // Only a non-empty description makes descView and messageMore visible; an empty one leaves
    // them at the visibility set by the layout.
    if (!desc.equals("")){
      descView.setVisibility(View.VISIBLE);
      descView.setText(desc);
    }
    messageMore = (TextView) findView(R.id.tv_message_more);
    if (!desc.equals(""))
      messageMore.setVisibility(View.VISIBLE);
    messageMore. setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view, int position) {
        // Each tap builds a new dialog around the full description and keeps the latest one in
        // messageDialog.
        messageDialog =  new DescriptionDialog(getActivity(),desc);
        messageDialog.show();
      }
    });
    articleMore = (TextView) findView(R.id.tv_article_more);
    videoMore = (TextView) findView(R.id.tv_video_more);
    articleMore.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The article and video "more" pages receive "channels" under "from", while the doctor
        // page below receives "channel".
        bundle.putString("from", "channels");
        bundle.putString("title","相关文章");
        bundle.putString("keyword",className);
        startFragment(CardArdinaryFragment.class, bundle);
      }
    });
    videoMore.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "channels");
        bundle.putString("title","相关视频");
        bundle.putString("keyword",className);
        startFragment(CardBigVideoFragment.class, bundle);
      }
    });
    doctorMore.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Only the doctor list gets no "title"; it gets the same className keyword as the other
        // two.
        bundle.putString("from", "channel");
        bundle.putString("keyword", className);
        startFragment(CardDoctorFragment.class, bundle);
      }
    });
    articleList = (LinearLayout) findView(R.id.article_list);
    videoList = (LinearLayout) findView(R.id.video_list);
    nameView = (TextView) findView(R.id.tv_name);
    nameView.setText(className);
    // classId is an int turned into text, so the string is never empty and the isEmpty guard in
    // the loaders does not stop these calls. A missing argument sends "0".
    loadDiseaseArticles(classId+"");
    loadDiseaseVideos(classId+"");
    // The three requests are started back to back without waiting. Each response touches only its
    // own section, so they do not depend on one another.
    loadSearchDoctors();
  }

  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_breast_center, container, false);
  }

  /**
   * Clears the container first so a repeated load does not stack rows, then builds one row each
   * for the first three entries (fewer if the list is shorter).
   */
  public final void addArticleItems(final List<ArticleResult.Datas> articles, LinearLayout linearLayout) {
    linearLayout.removeAllViews();
    if (articles != null&&articles.size()>0) {
      // Example: with five articles, rows for indices 0, 1 and 2 are built; with two, only 0 and
      // 1.
      for (int i  = 0;i<3&&i<articles.size();i++) {
        View view = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_article, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(articles.get(i).getTitle());
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvDesc.setText(articles.get(i).getDescription());
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.avatar_image);
        RequestManager.getInstance().loadImage(imageView, articles.get(i).getAvatar());
        TextView fromName = (TextView) view.findViewById(R.id.tv_fromname);
        fromName.setText(articles.get(i).getRelname());
        TextView messageDepartName = (TextView) view.findViewById(R.id.id_doctor_message);
        // The subtitle shows the professional title, and falls back to the department when the
        // title is empty text.
        if (!articles.get(i).getZhicheng().equals("")) {
          messageDepartName.setText(articles.get(i).getZhicheng());
        } else {
          messageDepartName.setText(articles.get(i).getKeshi());
        }
        SimpleDraweeView articleImage = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        RequestManager.getInstance().loadImage(articleImage, articles.get(i).getPic());
        ImageView videoImage = (ImageView) view.findViewById(R.id.iv_video);
        if (videoImage != null){
          // The video marker is shown only when attr is 2; attr 1 and any other value, such as 3,
          // hide it.
          if (articles.get(i).getAttr()==1) {
            videoImage.setVisibility(View.GONE);
          } else if (articles.get(i).getAttr()==2){
            videoImage.setVisibility(View.VISIBLE);
          } else {
            videoImage.setVisibility(View.GONE);
          }
        }
        // Copy of the loop index, because the click listener below can only capture an effectively
        // final variable.
        final int finalI = i;
        LinearLayout allLayout = (LinearLayout) view.findViewById(R.id.ll_all);
        allLayout.setOnClickListener(new ViewClickListener() {
          @Override
          public void onViewClick(View view, int position) {
            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
            intent.putExtra("id", articles.get(finalI).getId());
            // The activity is started from the application context rather than an activity, which
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getApp().startActivity(intent);
          }
        });
        linearLayout.addView(view);
      }

    }
  }

  public final void loadDiseaseArticles(final String classId) {
    if (TextUtils.isEmpty(classId)) {
      return;
    }
    String mobile = SP.getInstance().getMobile();
    String auth = mobile + "-" + DensityUtil.sign(SP.getInstance().getMobile());
    // The fourth value is "1" here and "2" in loadDiseaseVideos; the other values match, with the
    // class id last.
    String[] params = {auth, "android", "1", "1", "", classId};
    request(AppCBSApi.class, "getDiseaseDeatils", params,
        new ResponseCallback<ArticleResult>() {
          @Override
          public void onRequest(ApiCall<ArticleResult> apiCall) {
          }

          @Override
          public void onResponse(ApiCall<ArticleResult> apiCall, ArticleResult response) {
            if (response != null && response.isSuccess()) {
              // A null or empty list leaves allCirclesLayout at its current visibility, so the
              // article section stays as the layout set it.
              List<ArticleResult.Datas> data = response.getData().getData();
              if (data != null && data.size() > 0) {
                // Any exception while showing the section or building rows is caught and dropped;
                // rows already added before it stay in place.
                try {
                  allCirclesLayout.setVisibility(View.VISIBLE);
                  addArticleItems(data, articleList);
                } catch (Exception e) {
                }
              }
            }
          }

          @Override
          public void onFailure(ApiCall<ArticleResult> apiCall, Throwable throwable) {
          }

          @Override
          public void onNoNetwork(ApiCall<ArticleResult> apiCall) {
          }

          @Override
          public void onWaiting(ApiCall<ArticleResult> apiCall) {
            // Waiting is routed to onRequest, which does nothing in this callback.
            onRequest(apiCall);
          }
        });
  }

  public final void loadDiseaseVideos(final String classId) {
    if (TextUtils.isEmpty(classId)) {
      return;
    }
    String mobile = SP.getInstance().getMobile();
    String auth = mobile + "-" + DensityUtil.sign(SP.getInstance().getMobile());
    // Same request as the article loader except for "2" as the fourth value; its results go to
    // videoList under allVideoLayout.
    String[] params = {auth, "android", "1", "2", "", classId};
    request(AppCBSApi.class, "getDiseaseDeatils", params,
        new ResponseCallback<ArticleResult>() {
          @Override
          public void onRequest(ApiCall<ArticleResult> apiCall) {
          }

          @Override
          public void onResponse(ApiCall<ArticleResult> apiCall, ArticleResult response) {
            if (response != null && response.isSuccess()) {
              List<ArticleResult.Datas> data = response.getData().getData();
              if (data != null && data.size() > 0) {
                try {
                  allVideoLayout.setVisibility(View.VISIBLE);
                  addArticleItems(data, videoList);
                } catch (Exception e) {

                }
              }
            }
          }

          @Override
          public void onFailure(ApiCall<ArticleResult> apiCall, Throwable throwable) {
          }

          @Override
          public void onNoNetwork(ApiCall<ArticleResult> apiCall) {
          }

          @Override
          public void onWaiting(ApiCall<ArticleResult> apiCall) {
            onRequest(apiCall);
          }
        });
  }

  public final void loadSearchDoctors() {
    // Searches doctors with the category name as keyword and page "1"; the first value is a fixed
    // string sent as is.
    String[] params = {"isylhuanzhe", className, 1 + ""};
    request(AppCBSApi.class, "getSearchDoctor", params,
        new ResponseCallback<SearchDoctorResult>() {
          @Override
          public void onRequest(ApiCall<SearchDoctorResult> apiCall) {
          }

          @Override
          public void onResponse(ApiCall<SearchDoctorResult> apiCall, SearchDoctorResult response) {
            if (response != null && response.isSuccess()) {
              List<DoctorResult> data = response.getData();
              if (data != null && data.size() > 0) {
                // Unlike the article and video sections, an empty result hides the doctor section
                // explicitly. The "more" link appears only when at least one doctor came back.
                allDoctorsLayout.setVisibility(View.VISIBLE);
                addDoctorItems(data, doctorList);
                doctorMore.setVisibility(View.VISIBLE);
              } else {
                allDoctorsLayout.setVisibility(View.GONE);
              }
            }
          }

          @Override
          public void onFailure(ApiCall<SearchDoctorResult> apiCall, Throwable throwable) {
          }

          @Override
          public void onNoNetwork(ApiCall<SearchDoctorResult> apiCall) {
          }

          @Override
          public void onWaiting(ApiCall<SearchDoctorResult> apiCall) {
            onRequest(apiCall);
          }
        });
  }

  public final void addDoctorItems(final List<DoctorResult> doctors, LinearLayout linearLayout) {
    linearLayout.removeAllViews();
    if (doctors != null&&doctors.size()>0) {
      // show at most three doctors
      for (int i = 0;i<3; i++) {
        if (i<doctors.size()) {
        View view = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_line_doctor, null);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.avatar_image);
        TextView nameView = (TextView) view.findViewById(R.id.tv_doctor_name);
        ImageView ivAV = (ImageView) view.findViewById(R.id.iv_av);
        TextView numberView = (TextView) view.findViewById(R.id.tv_number);
        TextView belongingView = (TextView) view.findViewById(R.id.tv_belonging);
        TextView departmentView = (TextView) view.findViewById(R.id.tv_department);
        TextView goodatView = (TextView) view.findViewById(R.id.tv_begoodat);
        TextView answerauthView = (TextView) view.findViewById(R.id.tv_answerauth);
        TextView ask_price = (TextView) view.findViewById(R.id.tv_ask_price);
        TextView video_pricet = (TextView) view.findViewById(R.id.video_price);
        TextView voice_price = (TextView) view.findViewById(R.id.voice_price);
        LinearLayout allLayout = (LinearLayout) view.findViewById(R.id.ll_all);
        TextView doctorGoto = (TextView) view.findViewById(R.id.tv_go_doctor);
        LinearLayout ask_price_Liner = (LinearLayout) view.findViewById(R.id.ll_tv_ask_price);
        LinearLayout video_price_Liner = (LinearLayout) view.findViewById(R.id.ll_video_price);
        LinearLayout voice_price_Liner = (LinearLayout) view.findViewById(R.id.ll_voice_price);

        RequestManager.getInstance().loadImage(imageView, doctors.get(i).getHead_image());
        nameView.setText(doctors.get(i).getDoctor_name());
        belongingView.setText(doctors.get(i).getHospital_name());
        departmentView.setText(doctors.get(i).getMedical_title());
        goodatView.setText(doctors.get(i).getAdept_introduction());
        answerauthView.setText(doctors.get(i).getAnswerauth());
        // Each price row shows only when its price text differs from the exact string "0.00". For
        // example, "0.00" hides the row, while "30.00" shows it with that text.
        if (!doctors.get(i).getAsk_price().equals("0.00")) {
          ask_price_Liner.setVisibility(View.VISIBLE);
          ask_price.setText(doctors.get(i).getAsk_price());
        } else {
          ask_price_Liner.setVisibility(View.GONE);
        }
        if (!doctors.get(i).getVideo_price().equals("0.00")) {
          video_price_Liner.setVisibility(View.VISIBLE);
          video_pricet.setText(doctors.get(i).getVideo_price());
        }else {
          video_price_Liner.setVisibility(View.GONE);
        }
        if (!doctors.get(i).getVoice_price().equals("0.00")) {
          voice_price_Liner.setVisibility(View.VISIBLE);
          voice_price.setText(doctors.get(i).getVoice_price());
        } else {
          voice_price_Liner.setVisibility(View.GONE);
        }
        // Copy of the index so both click listeners can capture it.
        final int finalI = i;
        // The go-to button and the whole row open the same detail fragment, passing the doctor's
        // id under "doctorId", the same key ZiMessFragment reads its doctor from.
        doctorGoto.setOnClickListener(new ViewClickListener() {
          @Override
          public void onViewClick(View view, int position) {
            String doctorId = doctors.get(finalI).getDoctor_id();
            Bundle bundle = new Bundle();
            bundle.putString("doctorId", doctorId);
            startFragment(DoctorDetailFragmentUpdate.class, bundle);
          }
        });
        allLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String doctorId = doctors.get(finalI).getDoctor_id();
            Bundle bundle = new Bundle();
            bundle.putString("doctorId", doctorId);
            startFragment(DoctorDetailFragmentUpdate.class, bundle);
          }
        });
        linearLayout.addView(view);
      }
      }
    }
  }

}
