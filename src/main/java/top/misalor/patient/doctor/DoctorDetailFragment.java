/*
 * Shows a doctor's profile page. When the view is created it reads the doctor id from the
 * arguments, wires the click handlers, builds a three-page pager with a matching tab strip, and
 * sends two requests. The details response fills the header, the counters, the consultation prices
 * and the three consultation entries. The comments response fills up to three comment rows or
 * shows the empty-state text. The doctorId field is read by both requests, every child page and
 * each navigation bundle, so it has to be set before initViewPager and requestData run.
 */
package top.misalor.patient.doctor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseApplication;

import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.card.CardArdinaryStarArticleFragment;
import top.misalor.patient.card.CardArdinaryStarArticleFragment2;
import top.misalor.patient.card.CardArdinaryStarArticleVideoDoctorFragment;
import top.misalor.patient.result.DoctorCommentResult;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.result.DoctorInfoResult;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.ui.view.CheckableImageView;

import unnamed.DensityUtil;
import unnamed.ItemClickListener;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ApiCall;

/**
 * Views found in onContentViewCreated are ready once the content view exists. The header, counter
 * and price text fields stay null until renderDetails runs on a successful details response.
 */
public class DoctorDetailFragment extends PatientBaseFragment {

    /**
     * Builds the three pages shown under the tab strip. Page order here must match the child order
     * inside tabContainer, because selectTab maps the pager position straight to a tab index.
     */
    public class DoctorPagerAdapter extends FragmentStatePagerAdapter {

        public DoctorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each case creates a page, attaches a Bundle and passes the page type (0, 1 or 2) and the
         * doctor id under the key "doctor_id". That key differs from the "doctorId" key this
         * fragment reads and passes elsewhere. A position outside 0..2 matches no case and returns
         * null.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CardArdinaryStarArticleVideoDoctorFragment();
                    fragment.setArguments(args);
                    args.putInt("type", 0);
                    args.putString("doctor_id", doctorId);
                    break;
                case 1:
                    fragment = new CardArdinaryStarArticleFragment();
                    fragment.setArguments(args);
                    args.putInt("type", 1);
                    args.putString("doctor_id", doctorId);
                    break;
                case 2:
                    fragment = new CardArdinaryStarArticleFragment2();
                    fragment.setArguments(args);
                    args.putInt("type", 2);
                    args.putString("doctor_id", doctorId);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases in getItem and the three tabs that initTabs and selectTab
            // walk.
            return 3;
        }
    }

    /**
     * Set in initViewPager. selectTab moves it only when a tab view is passed in.
     */
    public ViewPager viewPager;
    /**
     * Holds one child per tab, each a ViewGroup whose child 0 is the label and child 1 the
     * underline. selectTab relies on that shape.
     */
    public LinearLayout tabContainer;

    public SimpleDraweeView avatarImage;
    public TextView nameText;
    public TextView nameDescText;
    public TextView descText;
    public TextView fansNumText;
    public TextView collectionNumText;
    public TextView serviceNumText;
    public TextView gcPriceText;
    public TextView voicePriceText;
    public TextView videoPriceText;
    public TextView messageMoreText;
    public RelativeLayout imageTextLayout;//图文问诊
    public RelativeLayout userFollowLayout;//语音问诊
    public RelativeLayout allVideoLayout;//视频问诊
    public LinearLayout evaluateLayout;//患者评论
    public TextView  isListText;
    public TextView  moreDiseaseText;
    /**
     * Price rows and the list wrappers start in whatever state the layout gives them.
     * renderDetails only ever makes them visible, for prices that are not "0.00".
     */
    public View gcPriceLayout ,voicePriceLayout,videoPriceLayout,allListDividerLayout,allListLayout,doctorMessageLayout;

    /**
     * Read from the "doctorId" argument, defaulting to "" when the key is absent. It stays null if
     * the fragment has no arguments at all.
     */
    public String doctorId;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_detail, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        // The base class call has to run first, since findView below looks up views in the content
        // view it prepared.
        super.onContentViewCreated(view, savedInstanceState);
        showToolbar();
        setToolbarTitle("医生主页");

        evaluateLayout = (LinearLayout) findView(R.id.ll_evaluate);
        isListText = (TextView) findView(R.id.ll_is_list);
        moreDiseaseText = (TextView) findView(R.id.tv_bt_more_disease);
        voicePriceLayout =  findView(R.id.ca_tv_voice_pricle_number);
        gcPriceLayout = findView(R.id.ca_tv_gc_pricle_number);
        videoPriceLayout = findView(R.id.ca_tv_video_pricle_number);
        allListDividerLayout = findView(R.id.ll_all_list_);
        allListLayout= findView(R.id.ll_all_list);
        doctorMessageLayout = findView(R.id.ll_doctor_message);

        // Opens the full comment list for this doctor. The listener reads doctorId when clicked,
        // so it sees the value assigned a few lines below.
        moreDiseaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("doctorId", doctorId);
                startFragment(CommentListFragment.class, bundle);
            }
        });

        // This must come before initViewPager and requestData, because both read doctorId through
        // the pager pages and the request parameters.
        Bundle args = getArguments();
        if (null != args) {
            doctorId = args.getString("doctorId", "");
            Log.e("医生ID", doctorId);
        }

        /**
         * 跳转到个人详情
         */
        doctorMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("doctorId", doctorId);
                startFragment(DoctorDetailsFragment.class,bundle);
            }
        });

        // Pager and tabs are set up before the requests go out, so the pages exist even if a
        // request fails or never answers.
        initViewPager();
        requestData();
    }

    /**
     * Builds the pager with child pages managed by this fragment's child manager. A swipe calls
     * selectTab with a null view, which restyles the tabs without moving the pager again. The
     * second tab (index 1) is the starting page.
     */
    public final void initViewPager() {
        viewPager = (ViewPager) findView(R.id.viewpagers);

        DoctorPagerAdapter adapter = new DoctorPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // initTabs needs this container, so it must be assigned before initTabs and the selectTab
        // call below.
        tabContainer = (LinearLayout) findView(R.id.tabContainers);
        initTabs();

        // The style is applied directly here because selectTab with a null view does not move the
        // pager. The pager is then moved to the same index separately.
        selectTab(1, null);
        viewPager.setCurrentItem(1);
    }

    /**
     * Gives each of the first three children of tabContainer a click handler bound to its own
     * index. tabIndex is copied into a final local so each listener keeps its own value rather
     * than the loop counter.
     */
    public final void initTabs() {
        for (int i = 0; i < 3; i++) {
            final int tabIndex = i;
            tabContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tabIndex, (RelativeLayout) v);
                }
            });
        }
    }

    /**
     * Restyles all three tabs: the selected one becomes black, bold, 18 and underlined, and the
     * others warm grey, normal, 15 with the underline gone. A non-null view means the call came
     * from a tab click, so the pager is moved. The resulting onPageSelected callback then calls
     * back here with null, which only restyles and so cannot loop.
     */
    public final void selectTab(int tabIndex, RelativeLayout v) {
        for (int i = 0; i < 3; i++) {
            ViewGroup tabView = (ViewGroup) tabContainer.getChildAt(i);
            TextView label = (TextView) tabView.getChildAt(0);
            TextView underline = (TextView) tabView.getChildAt(1);
            if (i == tabIndex) {
                label.setTextColor(getResources().getColor(R.color.colorblack));
                label.setTypeface(Typeface.DEFAULT_BOLD);
                label.setTextSize(18);
                underline.setVisibility(View.VISIBLE);
            } else {
                label.setTextColor(getResources().getColor(R.color.color_warm_grey));
                label.setTypeface(Typeface.DEFAULT);
                label.setTextSize(15);
                underline.setVisibility(View.GONE);
            }
        }

        // Only a tab click (non-null view) moves the pager
        if (v != null) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * The two requests are independent. Each callback updates its own part of the page, so their
     * answers may arrive in either order.
     */
    public final void requestData() {
        requestDoctorDetails();

        requestComments();

    }

    /**
     * 医生主页
     */
    public final void requestDoctorDetails() {
        // The first request parameter is the stored mobile value and its DensityUtil.encode result
        // joined by "-". requestComments builds it the same way.
        String accountId = SP.getInstance().getMobile();
        String accessKey = DensityUtil.encode(SP.getInstance().getMobile());
        // The string "getDoctorDetails" selects the AppCBSApi method by name. The second parameter
        // is doctorId, which may be "" or null depending on the arguments.
        request(AppCBSApi.class, "getDoctorDetails", new String[]{accountId + "-" + accessKey, doctorId}, new ResponseCallback<DoctorDetailsResult>() {
            @Override
            public void onRequest(ApiCall<DoctorDetailsResult> call) {

            }

            @Override
            public void onWaiting(ApiCall<DoctorDetailsResult> call) {

            }

            @Override
            public void onNoNetwork(ApiCall<DoctorDetailsResult> call) {

            }

            @Override
            public void onFailure(ApiCall<DoctorDetailsResult> call, Throwable ex) {

            }

            @Override
            public void onResponse(ApiCall<DoctorDetailsResult> call, DoctorDetailsResult result) {
                Log.e("result - getUrlSource", "onResponse");
                // Only a non-null result that reports success reaches renderDetails. Any other
                // response leaves the header and price rows untouched.
                if (result != null && result.isSuccess()) {
                    renderDetails(result);
                }
            }
        });
    }

    /**
     * 患者评论
     */
    public final void requestComments() {
        String accountId = SP.getInstance().getMobile();
        String accessKey = DensityUtil.encode(SP.getInstance().getMobile());
        // The two trailing strings "1" and "20" are passed after the doctor id. No more than three
        // of the returned comments are shown.
        request(AppCBSApi.class, "getComments", new String[]{accountId + "-" + accessKey, doctorId, "1", "20"},
                new ResponseCallback<DoctorCommentResult>() {
                    @Override
                    public void onRequest(ApiCall<DoctorCommentResult> call) {

                    }

                    @Override
                    public void onWaiting(ApiCall<DoctorCommentResult> call) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<DoctorCommentResult> call) {

                    }

                    @Override
                    public void onFailure(ApiCall<DoctorCommentResult> call, Throwable ex) {

                    }

                    @Override
                    public void onResponse(ApiCall<DoctorCommentResult> call, DoctorCommentResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        // A successful response shows the comment area and the "more" link and
                        // hides the empty text before rendering. renderComments can still switch
                        // to the empty state if the list turns out empty.
                        if (result != null && result.isSuccess()) {
                            evaluateLayout.setVisibility(View.VISIBLE);
                            moreDiseaseText.setVisibility(View.VISIBLE);
                            isListText.setVisibility(View.GONE);
                            renderComments(result);
                        }else {
                            evaluateLayout.setVisibility(View.GONE);
                            isListText.setVisibility(View.VISIBLE);
                            moreDiseaseText.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 设置评论列表
     */
    public final void renderComments(DoctorCommentResult result) {
        // Trims the list to at most three entries and rebuilds evaluateLayout from scratch. Each
        // row shows the content, the time and one star view per point of the star value.
        if (result != null) {
            View parentsView;
            List<DoctorCommentResult.CommentList> commentList;
            commentList = result.getComment_list();
            // For example, seven returned comments become a sub-list of indices 0, 1 and 2; three
            // or fewer are kept as they are.
            if(commentList != null && commentList.size()>3)
            {
                commentList = commentList.subList(0, 3);
            }


            // Old rows are cleared first, so a repeated response replaces the rows instead of
            // appending to them.
            evaluateLayout.removeAllViews();

            if (commentList != null && commentList.size() > 0) {

                for (int i = 0; i < commentList.size(); i++) {
                    parentsView = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_patient_evaluate, null);
                    TextView textView = parentsView.findViewById(R.id.tv_content);
                    TextView tvTime = parentsView.findViewById(R.id.tv_time);
                    textView.setText(commentList.get(i).getContent());
                    tvTime.setText(commentList.get(i).getCreate_time());
                    LinearLayout llStart = parentsView.findViewById(R.id.ll_start);
                    // The star value arrives as a string and is parsed to an int. A value of "4"
                    // adds four star views to llStart.
                    int star = Integer.valueOf(commentList.get(i).getStar());

                    // 清除星星
                    if (llStart != null) {
                        // Star views are only added when the row layout has an ll_start container.
                        // Otherwise the row is shown without stars.
                        llStart.removeAllViews();
                        // 布局添加星星
                        for (int j = 0; j < star; j++) {
                            llStart.addView(LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_iv_start, null));
                        }
                    }

                    textView.setOnClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int itemPosition) {

                        }
                    });

                    evaluateLayout.addView(parentsView);

                }
            } else {
                evaluateLayout.setVisibility(View.GONE);
                isListText.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 设置信息内容
     */
    public final void renderDetails(DoctorDetailsResult result) {
        avatarImage = (SimpleDraweeView) findView(R.id.avatar_image);
        nameText = (TextView) findView(R.id.tv_name);
        nameDescText = (TextView) findView(R.id.tv_name_dec);
        descText = (TextView) findView(R.id.tv_dexc);
        fansNumText = (TextView) findView(R.id.tv_fans_num);
        collectionNumText = (TextView) findView(R.id.tv_collection_num);
        serviceNumText = (TextView) findView(R.id.tv_service_num);
        CheckableImageView followView = (CheckableImageView) findView(R.id.ivfollow);
        gcPriceText = (TextView) findView(R.id.tv_gc_pricle_number);
        TextView gcPriceTimeText = (TextView) findView(R.id.tv_gc_pricle_time );
        voicePriceText = (TextView) findView(R.id.tv_voice_pricle_number);
        TextView voicePriceTimeText = (TextView) findView(R.id.tv_voice_pricle_time);
        videoPriceText = (TextView) findView(R.id.tv_video_pricle_number );
        TextView videoPriceTimeText = (TextView) findView(R.id.tv_video_time_number);
        messageMoreText = (TextView) findView(R.id.tv_message_more);
        imageTextLayout = (RelativeLayout) findView(R.id.ll_imagetext); // 图文问诊
        userFollowLayout = (RelativeLayout) findView(R.id.ll_user_follow); // 语音问诊
        allVideoLayout = (RelativeLayout) findView(R.id.ll_all_video); // 视频问诊

        imageTextLayout.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int itemPosition) {
                // A logged-out user goes to the login screen. A logged-in user gets the page for
                // this doctor with servetype 1 if image-text consultation is offered, and a toast
                // otherwise.
                if (SP.getInstance().isLogin()) {
                    if (result.getData().isIs_ask()) {
                        String authUrl = "https://app.clinic.example/fwadd/" + doctorId + "/?servetype=1";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorDetailFragment.this, authUrl, true);
                    } else {
                        showToast("暂不支持图文问诊");
                    }
                } else {
                    startFragment(LoginFragment.class);
                }

            }
        });

        userFollowLayout.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int itemPosition) {
                if (SP.getInstance().isLogin()) {
                    // Same flow as the image-text entry, but it checks the voice flag and uses
                    // servetype 2.
                    if (result.getData().isIs_voice()) {
                        String authUrl = "https://app.clinic.example/fwadd/" + doctorId + "/?servetype=2";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorDetailFragment.this, authUrl, true);
                    } else {
                        showToast("暂不支持语音问诊");
                    }
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });

        allVideoLayout.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int itemPosition) {
                if (SP.getInstance().isLogin()) {
                    // Same flow again, using the video flag and servetype 3.
                    if (result.getData().isIs_video()) {
                        String authUrl = "https://app.clinic.example/fwadd/" + doctorId + "/?servetype=3";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorDetailFragment.this, authUrl, true);
                    } else {
                        showToast("暂不支持视频问诊");
                    }
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        // Everything below needs the doctor info. Without it the header, counters and prices keep
        // their layout defaults, while the three entry handlers above stay wired.
        DoctorInfoResult doctorInfoResult = result.getData().getDoctor_info();
        if(doctorInfoResult !=null)
        {
            RequestManager.getInstance().loadImage(avatarImage, doctorInfoResult.getHead_image());
            nameText.setText(doctorInfoResult.getName());
            // Hospital, department and title are joined with single spaces into one line.
            nameDescText.setText(doctorInfoResult.getHospital_name() + " " + doctorInfoResult.getDept_name() + " "
                    + doctorInfoResult.getMedical_title());
            // The introduction and its "more" link appear only when an introduction is present. A
            // null introduction leaves both in their layout state.
            if(doctorInfoResult.getIntroduction()!=null)
            {
                messageMoreText.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);
                descText.setText(doctorInfoResult.getIntroduction());
            }
            // The counters are numbers in the response and are turned into strings by
            // concatenating them with "".
            fansNumText.setText(result.getData().getFollow() + "");
            collectionNumText.setText(result.getData().getCollection() + "");
            serviceNumText.setText(result.getData().getService_num() + "");
            // Prices are compared as strings against exactly "0.00". For example, ask "30.00",
            // voice "0.00" and video "0.00" show the list, its divider and only the image-text
            // price row. A price of "0" would not equal "0.00" and would be shown.
            if(!result.getData().getDoctor_info().getAsk_price().equals("0.00")  || !doctorInfoResult.getVoice_price().equals("0.00")|| !doctorInfoResult.getVideo_price().equals("0.00"))
            {
                allListDividerLayout.setVisibility(View.VISIBLE);
                allListLayout.setVisibility(View.VISIBLE);
            }
            if(!result.getData().getDoctor_info().getAsk_price().equals("0.00"))
            {
                gcPriceLayout.setVisibility(View.VISIBLE);
                gcPriceText.setVisibility(View.VISIBLE);
                gcPriceText.setText(result.getData().getDoctor_info().getAsk_price());
            }
            if(!doctorInfoResult.getVoice_price().equals("0.00"))
            {
                voicePriceLayout.setVisibility(View.VISIBLE);
                voicePriceText.setVisibility(View.VISIBLE);
                voicePriceText.setText(doctorInfoResult.getVoice_price());

            }
            if(!doctorInfoResult.getVideo_price().equals("0.00"))
            {
                videoPriceLayout.setVisibility(View.VISIBLE);
                videoPriceText.setVisibility(View.VISIBLE);
                videoPriceText.setText(doctorInfoResult.getVideo_price());
            }

            // Opens the same detail page as the doctor message row set up in onContentViewCreated.
            // It is wired only when doctor info is present.
            messageMoreText.setOnClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, int itemPosition) {
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId", doctorId);
                    startFragment(DoctorDetailsFragment.class,bundle);
                }
            });
        }

    }


}
