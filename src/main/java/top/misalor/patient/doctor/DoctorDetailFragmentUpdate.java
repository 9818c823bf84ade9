/*
 * Shows a doctor's profile page: a header with the doctor's details, consultation entries and
 * prices, up to two visit times, and a three-tab pager of the doctor's content.
 * onContentViewCreated finds the views, wires the click handlers, reads the doctor ID, builds the
 * pager and starts three independent requests. Their callbacks fill doctorDetails,
 * privateDoctorOpen and hasTeamService. The click handlers read these fields later, so each entry
 * behaves according to whichever responses have already arrived. The tab row and the ViewPager are
 * kept in step through updateTabs.
 */
package top.misalor.patient.doctor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseActivity;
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
import top.misalor.patient.result.DocPlanListResult;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.result.DoctorInfoResult;
import top.misalor.patient.result.Info;
import top.misalor.patient.result.ServicelistResult;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.ui.view.CheckableImageView;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.OnSingleClickListener;
import unnamed.RequestManager;
import unnamed.ResponseCallback;

/**
 * Profile:医生个人首页--更新后
 */
public class DoctorDetailFragmentUpdate extends PatientBaseFragment {
    public ViewPager viewPager;
    public LinearLayout tabContainer;
    public ImageView backButton;
    /**
     * Read from the "doctorId" argument in onContentViewCreated. It is passed on to every child
     * screen, pager page and request, so it must be set before setupViewPager and loadData run.
     */
    public String doctorId;
    public SimpleDraweeView avatarImage;
    public TextView nameText;
    public TextView nameDescText;
    public TextView descText;
    public TextView messageMoreText;
    public TextView fansNumText;
    public TextView collectionNumText;
    public TextView serviceNumText;
    public View privateDoctorCard;
    public View remoteConferenceCard;
    public View patientEvaluationCard;
    public View doctorMessageView;
    public View goToButton;
    public View voicePriceLayout;
    public View videoPriceLayout;
    public View graphicPriceLayout;
    public View allListView;
    public View allListContainer;

    public RelativeLayout imageTextLayout;
    public RelativeLayout voiceConsultLayout;
    public RelativeLayout privateDoctorOnlineLayout;

    public TextView graphicPriceText;
    public TextView voicePriceText;
    public TextView videoPriceText;

    public LinearLayout doctorTimeContainer;
    public LinearLayout localTimeContainer;

    /**
     * Stays null until the first successful details response reaches bindDoctorInfo. The "go to"
     * handler checks for null first, but the consultation handlers are attached only inside
     * bindDoctorInfo, so they always see a value.
     */
    public DoctorDetailsResult doctorDetails;
    /**
     * The first is shown as the empty-state text and the second opens the full visit-time list.
     * bindVisitTimes toggles both.
     */
    public TextView visitEmptyText, moreDiseaseButton;
    /**
     * Set only by the service-list response. It chooses between the team-service screen and the
     * apply screen when the private doctor card is tapped. Its last value is kept if the request
     * fails or there is no network.
     */
    public boolean hasTeamService = false;
    // 私人医生的开关
    public boolean  privateDoctorOpen = false;// 默认是关

    /**
     * Runs after the layout is inflated. It wires the static click handlers first, then reads the
     * doctor ID, then builds the pager and starts the requests that need that ID.
     */
    @Override
    public void onContentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // The activity toolbar is hidden because this layout has its own navigation_back button,
        // which closes the page.
        setToolbarType(BaseActivity.ToolbarType.HIDE);
        backButton = (ImageView) findView(R.id.navigation_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout evaluate = (LinearLayout) findView(R.id.ll_evaluate);
        doctorTimeContainer = (LinearLayout) findView(R.id.ll_doctorTime);
        localTimeContainer = (LinearLayout) findView(R.id.ll_didiantime);
        visitEmptyText = (TextView) findView(R.id.ll_is_list);
        moreDiseaseButton = (TextView)findView(R.id.tv_bt_more_disease);
        voicePriceLayout = findView(R.id.ca_tv_voice_pricle_number);
        graphicPriceLayout = findView(R.id.ca_tv_gc_pricle_number);
        videoPriceLayout = findView(R.id.ca_tv_video_pricle_number);
        allListContainer = findView(R.id.ll_all_list_);
        allListView = findView(R.id.ll_all_list);
        goToButton = findView(R.id.goTO);
        goToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nothing to decide on until the doctor's details and info have come
                if (doctorDetails == null || doctorDetails.getData().getDoctor_info() == null) return;
                DoctorInfoResult docInfo = doctorDetails.getData().getDoctor_info();
                // A price counts as not offered only when its string is exactly "0.00". When all
                // three prices (graphic, voice and video) match it, a toast is shown. For example,
                // if the prices are "0.00", "0.00" and "30.00", the inquiry service screen opens
                // instead.
                if(docInfo.getAsk_price().equals("0.00") && docInfo.getVoice_price().equals("0.00") && docInfo.getVideo_price().equals("0.00")){
                   showToast("未开通在线问诊");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId",""+doctorId);
                    startFragment(DoctorInquiryServiceFragment.class,bundle);
                }
            }
        });
        privateDoctorCard = findView(R.id.cv_Private_Doctor);
        privateDoctorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is read at tap time, so the outcome depends on whether
                // loadPrivateDoctorStatus and loadServiceStatus have answered yet.
                if (privateDoctorOpen) {
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId",""+doctorId);
                    if (hasTeamService) {
                        // 已经购买了服务
                        startFragment(DoctorTeamServicFragment.class, bundle);
                    } else {
                        // 没有购买服务
                        startFragment(DoctorRemoteApplyForFragment.class, bundle);
                    }
                }else{
                    showToast("未开通私人医生");
                }

            }
        });
        remoteConferenceCard = findView(R.id.cV_RemoteConference);
        remoteConferenceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("doctorId",""+doctorId);
                startFragment(DoctorRemoteServiceFragment.class,bundle);
            }
        });
        patientEvaluationCard = findView(R.id.cv_patient_evaluation);
        patientEvaluationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("doctorId",""+doctorId);
                startFragment(CommentListFragment.class,bundle);
            }
        });
        doctorMessageView = findView(R.id.ll_doctor_message);
        moreDiseaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("doctorId",doctorId);
                startFragment(DoctorVisitTimeFragment.class,bundle);
            }
        });

        // This is read after the listeners are wired. The listeners only capture the field and
        // read it when clicked, but setupViewPager and loadData below use doctorId right away.
        // With no arguments the field stays null, and a missing key gives "".
        Bundle bundle = getArguments();
        if (bundle != null) {
            doctorId = bundle.getString("doctorId", "");
            Log.e("医生ID", doctorId);
        }

        // Both this view and the "more" text in bindDoctorInfo open the full doctor details screen
        // with the same ID.
        doctorMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("doctorId",doctorId);
                startFragment(DoctorDetailsFragment.class,bundle);

            }
        });
        // 初始化viewPager
        setupViewPager();
        // 请求数据
        loadData() ;
    }



    /**
     * Supplies the three pages in a fixed order: position 0 is the video list, 1 is the article
     * list, and 2 is the second article card fragment. Each page gets its position as "type" plus
     * "doctor_id". The adapter reads doctorId when a page is first created, not when the adapter
     * is built.
     */
    public class DoctorDetailPagerAdapter extends FragmentPagerAdapter {
        public DoctorDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
                        // getCount returns 3, so only positions 0 to 2 are requested. Any other
                        // position would leave fragment null.
                        switch (position)
                        {
                            case 0:
                                // 医生视频列表
                                fragment = new CardArdinaryStarArticleVideoDoctorFragment();
                                // The arguments are attached before the values are put in. This
                                // still works because the fragment keeps the same Bundle object
                                // that is filled on the next lines.
                                fragment.setArguments(bundle);
                                bundle.putInt("type", 0);
                                bundle.putString("doctor_id", doctorId);
                                break;
                            case 1:
                                // 医生文章列表
                                fragment = new CardArdinaryStarArticleFragment();
                                fragment.setArguments(bundle);
                                bundle.putInt("type", 1);
                                bundle.putString("doctor_id", doctorId);
                                break;
                            case 2:
                                fragment = new CardArdinaryStarArticleFragment2();
                                fragment.setArguments(bundle);
                                bundle.putInt("type", 2);
                                bundle.putString("doctor_id", doctorId);
                                break;
                        }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * 私人医生的值 1 为开启私人医生 2为关闭私人医生
     */
    public void loadPrivateDoctorStatus() {
        // Asks the plan-list endpoint with the platform tag, the doctor ID and the literal "10".
        // Only onResponse changes state; the other callbacks just log.
        request(AppCBSApi.class, "getDocPlanList", new String[]{"android", doctorId, "10"}, new ResponseCallback<DocPlanListResult>() {

            @Override
            public void onRequest(ApiCall<DocPlanListResult> apiCall) {
                Log.e("version1", "onRequest");

            }

            @Override
            public void onWaiting(ApiCall<DocPlanListResult> apiCall) {
                Log.e("version1", "onWaiting");
            }

            @Override
            public void onResponse(ApiCall<DocPlanListResult> apiCall, DocPlanListResult docPlanResult) {
                Log.e("version1", "result");
                // A null or unsuccessful result leaves privateDoctorOpen at its current value,
                // which is false by default.
                if (docPlanResult != null && docPlanResult.isSuccess()) {
                    docPlanResult.getData().getData();
                    DocPlanListResult.Data.ListBean bean = docPlanResult.getData().getList();
                    // Only the values 1 and 2 are handled. Any other private_set value leaves the
                    // flag unchanged.
                    if (bean.getPrivate_set() == 1) {
                        // 已开启私人医生
                        privateDoctorOpen = true;
                    } else if(bean.getPrivate_set() == 2) {
                        // 未开启私人医生
                        privateDoctorOpen = false;
                    }
                }
            }

            @Override
            public void onNoNetwork(ApiCall<DocPlanListResult> apiCall) {
                Log.e("version1", "onNoNetwork");
            }

            @Override
            public void onFailure(ApiCall<DocPlanListResult> apiCall, Throwable throwable) {
                Log.e("version1", "onFailure");
            }


        });
    }

    /**
     * 判断是否已经购买过服务，有的话跳转到团队服务详情页，没有的话跳转到申请远程会诊页面
     */
    public void loadServiceStatus() {
        // Passes the signed-in user's cuid together with the doctor ID, so the answer is specific
        // to this user and this doctor.
        request(AppCBSApi.class, "getServicelist", new String[]{"android", SP.getInstance().getCuid(), doctorId}, new ResponseCallback<ServicelistResult>() {

            @Override
            public void onRequest(ApiCall<ServicelistResult> apiCall) {
                Log.e("version1", "onRequest");

            }

            @Override
            public void onWaiting(ApiCall<ServicelistResult> apiCall) {
                Log.e("version1", "onWaiting");
            }

            @Override
            public void onResponse(ApiCall<ServicelistResult> apiCall, ServicelistResult servicelistResult) {
                Log.e("version1", "result");
                // The flag is true only for a successful response with a non-null, non-empty data
                // list. A successful empty list resets it to false.
                if (servicelistResult != null && servicelistResult.isSuccess()
                        && servicelistResult.getData() != null && !servicelistResult.getData().isEmpty()) {
                    hasTeamService = true;
                } else {
                    hasTeamService = false;
                }
            }

            @Override
            public void onNoNetwork(ApiCall<ServicelistResult> apiCall) {
                Log.e("version1", "onNoNetwork");
            }

            @Override
            public void onFailure(ApiCall<ServicelistResult> apiCall, Throwable throwable) {
                Log.e("version1", "onFailure");
            }
        });
    }

    /**
     * Binds the adapter to the child fragment manager, so the pages belong to this fragment. It
     * then links swipes to the tab styling and tab taps to page changes, and finally highlights
     * tab 0.
     */
    public final void setupViewPager() {
        viewPager = (ViewPager) findView(R.id.viewpagers);
        viewPager.setAdapter(new DoctorDetailPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A null view tells updateTabs not to call setCurrentItem, because the pager has
                // already moved to this page.
                updateTabs(position, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabContainer = (LinearLayout) findView(R.id.tabContainers);
        bindTabClicks();
        // Page 0 is styled directly because no page-selected event arrives for the starting page.
        // The tab container must already be found for this call.
        updateTabs(0, null);
        viewPager.setCurrentItem(0);
    }

    /**
     * 绑定就诊时间和地点 两条数据
     */
    public final void bindVisitTimes(DoctorDetailsResult result) {

        // Only the outer result is null-checked. The visit-date chain below it is expected to be
        // present when a result is passed in.
        if(result != null){
            List<Info> datalist = result.getData().getDoctor_visitdate().getData().getInfo();

            // With no entries, the whole visit-time area and the "more" button are hidden. The
            // empty-state text is hidden as well in this case.
            if (datalist.size() > 0) {
                visitEmptyText.setVisibility(View.GONE);
                moreDiseaseButton.setVisibility(View.VISIBLE);
                localTimeContainer.setVisibility(View.VISIBLE);
                doctorTimeContainer.setVisibility(View.VISIBLE);
                List<Info> infoList;
                // At most two rows are shown on this page. For example, 5 entries give subList(0,
                // 2), which is the first two, and "more" opens the full list.
                if (datalist.size() > 2) {
                    infoList = datalist.subList(0, 2);
                } else {
                    infoList = datalist;
                }
                // Old rows are cleared first, so binding again after a reload replaces the rows
                // instead of adding duplicates.
                doctorTimeContainer.removeAllViews();
                doctorTimeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("doctorId",doctorId);
                        startFragment(DoctorVisitTimeFragment.class,bundle);
                    }
                });
                LayoutInflater inflater;
                if(infoList != null && infoList.size() > 0){
                    for(int i = 0;i < infoList.size();i++){
                        View itemLayout = null;
                        // Each row is inflated from the application context with no parent. It is
                        // then added to doctorTimeContainer, and the container supplies its layout
                        // params.
                        inflater =LayoutInflater.from(BaseApplication.getApp());
                        itemLayout = inflater.inflate(R.layout.item_local_time, null);
                        TextView tv_title = itemLayout.findViewById(R.id.tv_title);
                        TextView tv_content = itemLayout.findViewById(R.id.tv_content);
                        // The row text joins the work day and the week value with no separator,
                        // and the title shows the place.
                        tv_content.setText(infoList.get(i).getWork_day()+infoList.get(i).getWork_week());
                        tv_title.setText(infoList.get(i).getPlace());
                        tv_content.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v, int position) {
                                Bundle bundle = new Bundle();
                                bundle.putString("doctorId",doctorId);
                                startFragment(DoctorVisitTimeFragment.class,bundle);
                            }
                        });
                        doctorTimeContainer.addView(itemLayout);
                    }
                    // This repeats the visibility already set above. The else branch cannot be
                    // reached here, because infoList has at least one entry whenever datalist
                    // does.
                    visitEmptyText.setVisibility(View.GONE);
                    moreDiseaseButton.setVisibility(View.VISIBLE);
                }else{
                    doctorTimeContainer.setVisibility(View.GONE);
                    visitEmptyText.setVisibility(View.GONE);
                    moreDiseaseButton.setVisibility(View.GONE);
                    localTimeContainer.setVisibility(View.GONE);
                }
            }else {
                moreDiseaseButton.setVisibility(View.GONE);
                visitEmptyText.setVisibility(View.GONE);
                doctorTimeContainer.setVisibility(View.GONE);
                localTimeContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 绑定图文，电话，视频，更多介绍
     */
    public final void bindDoctorInfo(DoctorDetailsResult result) {
        // Stores the result for the click handlers, re-finds the header views, and attaches the
        // three consultation handlers. It then fills the header, counts and prices, and finally
        // binds the visit times. Calling it again rebinds everything from the new result.
        doctorDetails = result;
        avatarImage = (SimpleDraweeView) findView(R.id.avatar_image);
        nameText = (TextView) findView(R.id.tv_name);
        nameDescText = (TextView) findView(R.id.tv_name_dec);
        descText = (TextView) findView(R.id.tv_dexc);
        messageMoreText = (TextView) findView(R.id.tv_message_more);
        fansNumText = (TextView) findView(R.id.tv_fans_num);
        collectionNumText = (TextView) findView(R.id.tv_collection_num);
        serviceNumText = (TextView) findView(R.id.tv_service_num);
        voicePriceText = (TextView) findView(R.id.tv_voice_pricle_number);
        videoPriceText = (TextView) findView(R.id.tv_video_pricle_number);
        graphicPriceText = (TextView) findView(R.id.tv_gc_pricle_number);
        TextView graphicPriceTime = (TextView)findView(R.id.tv_gc_pricle_time);
        TextView voicePriceTime = (TextView)findView(R.id.tv_voice_pricle_time);
        TextView videoPriceNumber = (TextView)findView(R.id.tv_video_time_number);
        CheckableImageView followView = (CheckableImageView) findView(R.id.ivfollow);

        this.imageTextLayout = (RelativeLayout) findView(R.id.ll_imagetext);
        voiceConsultLayout = (RelativeLayout) findView(R.id.ll_user_follow);
        privateDoctorOnlineLayout = (RelativeLayout) findView(R.id.ll_all_video);

        // 图文
        imageTextLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v, int position) {
                // The login state is checked on every tap, not when the handler is attached. A
                // user who is not signed in is sent to the login screen first. Signed-in users get
                // the web form for service type 1 only when is_ask is set.
                boolean cuidLogin = SP.getInstance().isLogin();
                if (cuidLogin) {
                    if (doctorDetails.getData().isIs_ask()) {
                        String url = "https://mobile.clinic.example/fwadd/" + doctorId + "/?servetype=1";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorDetailFragmentUpdate.this, url, true);
                    } else {
                        showToast("暂不支持图文问诊");
                    }
                } else {
                    startFragment(LoginFragment.class);
                }

            }
        });
        // This is the same pattern as the graphic entry, but it is gated by is_voice and opens the
        // web form with service type 2.
        voiceConsultLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v, int position) {
                boolean cuidLogin = SP.getInstance().isLogin();
                if (cuidLogin) {
                    if(doctorDetails.getData().isIs_voice()) {
                        String url = "https://mobile.clinic.example/fwadd/" + doctorId + "/?servetype=2";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorDetailFragmentUpdate.this, url, true);
                    }else{
                        showToast("暂不支持语音问诊");
                    }
                } else {
                    startFragment(LoginFragment.class);
                }

            }
        });
        // This layout opens the video consultation. It is gated by is_video and uses service type
        // 3.
        privateDoctorOnlineLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v, int position) {
                boolean cuidLogin = SP.getInstance().isLogin();
                if (cuidLogin) {
                    if(doctorDetails.getData().isIs_video() ) {
                        String url = "https://mobile.clinic.example/fwadd/" + doctorId + "/?servetype=3";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorDetailFragmentUpdate.this, url, true);
                    }else{
                        showToast("暂不支持视频问诊");
                    }
                } else {
                    startFragment(LoginFragment.class);
                }

            }
        });

        // If the doctor info is missing, no header fields, prices or visit times are bound. The
        // click handlers above are already attached, so they still work.
        DoctorInfoResult doctorInfoResult = result.getData().getDoctor_info();
        if(doctorInfoResult != null) {
            RequestManager.getInstance().loadImage(avatarImage, doctorInfoResult.getHead_image());
            nameText.setText(doctorInfoResult.getName());
            nameDescText.setText(doctorInfoResult.getHospital_name() + " " +
                    doctorInfoResult.getDept_name() + " " + doctorInfoResult.getMedical_title());
            // The introduction and its "more" link are shown only when the text is non-null.
            // Otherwise they keep the visibility set in the layout.
            if (doctorInfoResult.getIntroduction() != null) {
                messageMoreText.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);
                descText.setText(doctorInfoResult.getIntroduction());
            }
            fansNumText.setText("" + result.getData().getFollow());
            collectionNumText.setText(""+result.getData().getCollection());
            serviceNumText.setText(""+result.getData().getService_num());
            // If at least one of the three prices differs from "0.00", both all-list views are
            // hidden. For example, prices "0.00", "20.00" and "0.00" hide them. When all three are
            // "0.00" they keep their layout visibility.
            if(!doctorDetails.getData().getDoctor_info().getAsk_price().equals("0.00") || !doctorInfoResult.getVoice_price().equals("0.00") || !doctorInfoResult.getVideo_price().equals("0.00")){
                allListContainer.setVisibility(View.GONE);
                allListView.setVisibility(View.GONE);
            }
            // Each price block is made visible separately, and only for a price that is not
            // exactly "0.00". The price string is shown exactly as received.
            if(!doctorDetails.getData().getDoctor_info().getAsk_price().equals("0.00")){
                graphicPriceLayout.setVisibility(View.VISIBLE);
                graphicPriceText.setVisibility(View.VISIBLE);
                graphicPriceText.setText(doctorDetails.getData().getDoctor_info().getAsk_price());
            }
            if(!doctorInfoResult.getVoice_price().equals("0.00")){
                voicePriceLayout.setVisibility(View.VISIBLE);
                voicePriceText.setVisibility(View.VISIBLE);
                voicePriceText.setText(doctorInfoResult.getVoice_price());
            }
            if(!doctorInfoResult.getVideo_price().equals("0.00")){
                videoPriceLayout.setVisibility(View.VISIBLE);
                videoPriceText.setVisibility(View.VISIBLE);
                videoPriceText.setText(doctorInfoResult.getVideo_price());
            }
            messageMoreText.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId", doctorId);
                    startFragment(DoctorDetailsFragment.class, bundle);
                }
            });
            // Visit times are bound only inside the doctor-info branch, so a response without
            // doctor info leaves that area as it is in the layout.
            bindVisitTimes(result);
        }


    }

    /**
     * 请求医生信息
     */
    public final void requestDoctorDetails() {
        // The request token is the stored mobile number, a hyphen, and the value
        // DensityUtil.encode returns for that number.
        String mobile = SP.getInstance().getMobile();
        String token = mobile + "-" + DensityUtil.encode(mobile);
        request(AppCBSApi.class, "getDoctorDetails", new String[]{token,doctorId}, new ResponseCallback<DoctorDetailsResult>() {
            @Override
            public void onResponse(ApiCall<DoctorDetailsResult> apiCall, DoctorDetailsResult result) {
                Log.e("result - getUrlSource", "onResponse");
                // Only a non-null, successful result is bound. Failures and no-network are
                // ignored, so the page keeps its layout defaults.
                if (result != null && result.isSuccess()) {
                    bindDoctorInfo(result);
                }
            }
            @Override
            public void onFailure(ApiCall<DoctorDetailsResult> apiCall, Throwable throwable) {

            }

            @Override
            public void onNoNetwork(ApiCall<DoctorDetailsResult> apiCall) {

            }

            @Override
            public void onRequest(ApiCall<DoctorDetailsResult> apiCall) {

            }

            @Override
            public void onWaiting(ApiCall<DoctorDetailsResult> apiCall) {

            }
        });
    }

    public final void loadData() {
        // The three requests are started one after another without waiting for each other, so
        // their callbacks may arrive in any order. Each one writes different state.
        requestDoctorDetails();
        loadPrivateDoctorStatus() ;
        // 请求 判断是否已经购买过服务，有的话跳转到团队服务详情页，没有的话跳转到申请远程会诊页面
        loadServiceStatus() ;
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated against the container only for its layout params. It is not
        // attached here, because the fragment's view is attached by the fragment system.
        return inflater.inflate(R.layout.fragment_doctor_detail_update, container, false);
    }

    /**
     * Restyles all three tabs. The selected tab's first text becomes black, bold and 18, and its
     * second child is shown. The other tabs become warm grey, regular and 15, with their second
     * child hidden. Each tab container child must be a ViewGroup with TextViews at child positions
     * 0 and 1.
     */
    public final void updateTabs(int index, RelativeLayout view) {
        for (int tab = 0; tab < 3; tab++) {
            TextView tabViewPrimary = (TextView) ((ViewGroup) tabContainer.getChildAt(tab)).getChildAt(0);
            TextView tabViewSecond = (TextView) ((ViewGroup) tabContainer.getChildAt(tab)).getChildAt(1);
            if (tab == index) {
                tabViewPrimary.setTextColor(getResources().getColor(R.color.colorblack));
                tabViewPrimary.setTypeface(Typeface.DEFAULT_BOLD);
                tabViewPrimary.setTextSize(18);
                tabViewSecond.setVisibility(View.VISIBLE);
            } else {
                tabViewPrimary.setTextColor(getResources().getColor(R.color.color_warm_grey));
                tabViewPrimary.setTypeface(Typeface.DEFAULT);
                tabViewPrimary.setTextSize(15);
                tabViewSecond.setVisibility(View.GONE);
            }
        }
        // A non-null view means the call came from a tap, so the pager is moved. Swipes pass null
        // to avoid moving the pager again.
        if (view != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * The loop covers the first three children of the tab container, matching the adapter's three
     * pages. Each tab index is copied into a final local so the listener can use it.
     */
    public final void bindTabClicks() {
        for (int tab = 0; tab < 3; tab++) {
            final int index = tab;
            tabContainer.getChildAt(tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view is cast to RelativeLayout, so each tab's root in the layout
                    // must be one.
                    updateTabs(index, (RelativeLayout) v);
                }
            });
        }
    }
}
