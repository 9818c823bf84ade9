/*
 * Builds a doctor-team home screen from three kinds of server data: team info, team members, and
 * the first member's own details and comments. onContentViewCreated finds the views and fires the
 * team-info and member requests. The member response sets doctorId from the first member, which
 * then drives the detail and comment requests and the consult web links. setupViewPager runs from
 * every member response that reaches onResponse, even one with no members, and builds a three-tab
 * pager whose tab styling and page index are kept in step by updateTabs.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.card.CardArdinaryStarArticleFragment3;
import top.misalor.patient.card.CardArdinaryStarArticleTimeFragment;
import top.misalor.patient.card.CardArdinaryStarArticleVideoDoctorTimeFragment;
import top.misalor.patient.result.ContactResult;
import top.misalor.patient.result.DocMembersListResult;
import top.misalor.patient.result.DocMembersUserResult;
import top.misalor.patient.result.DocTeamListResult;
import top.misalor.patient.result.DocTeamResult;
import top.misalor.patient.result.DoctorCommentResult;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.result.DoctorInfoResult;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.ui.view.CheckableImageView;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.DoctorMemberAdapter;
import unnamed.ItemClickListener;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.SpacingItemDecoration;
import unnamed.TextDialog;

public class DoctorTeamDetailFragment extends PatientBaseFragment {

    private SimpleDraweeView avatarImage;
    private TextView nameText;

    private TextView descriptionText;

    private TextView introductionText;
    private TextView askPriceText;
    private View askPriceLabel;
    private View voicePriceLabel;
    private View videoPriceLabel;
    private TextView voicePriceText;
    private TextView videoPriceText;
    private TextView moreMessageText;
    private ViewPager viewPager;

    /**
     * Empty until bindMembers copies in the first member's doc_id; the detail and comment requests
     * and the three consult URLs all read it.
     */
    private String doctorId;
    private String teamPic;
    private String teamTitle;
    private String teamDescription;
    /**
     * Read from the "id" argument with "" as the default, but left null when the fragment has no
     * arguments at all.
     */
    private String teamId;
    /**
     * The team's is_attention value turned into a String, so "1" is compared as text.
     */
    private String attentionState;
    /**
     * Team-level free_group from the team-info response; 0 hides the free-consult button, and any
     * other value is sent as the sid query parameter.
     */
    private int freeGroup;
    private RelativeLayout imageTextLayout;
    private RelativeLayout voiceLayout;
    private RelativeLayout videoLayout;
    private View priceListLayout;
    private View priceListTitle;
    private View consultButton;
    private View freeConsultButton;
    private View consultContainer;
    private DoctorMemberAdapter memberAdapter;
    private CheckableImageView followButton;
    /**
     * Shared between requestAttention and its callback; the toast chosen in onResponse depends on
     * this field's value when the response arrives, not when the request was sent.
     */
    private String attentionAction;

    /**
     * The clicked view's tag must hold a DocMembersUserResult. Its doc_id is turned into a String,
     * so a numeric 0 becomes "0", which is treated as having no doctor profile and shows a toast
     * instead of opening the detail page.
     */
    private void openDoctorDetail(View view) {
        DocMembersUserResult docMembersUserResult = (DocMembersUserResult) view.getTag();

        Bundle bundle = new Bundle();
        String str_doctor_id = docMembersUserResult.getUsre().getDoc_id() + "";
        if (!str_doctor_id.equals("0")){
            bundle.putString("doctorId", str_doctor_id);
            startFragment(DoctorDetailFragmentUpdate.class,bundle);
        }else {
            showToast("暂无医师信息");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_team_detail, container,false);
    }

    /**
     * Builds the pager and tab row. tabContainer is assigned before setupTabClicks and updateTabs,
     * because both index into its children.
     */
    private void setupViewPager() {
        viewPager = (ViewPager) findView(R.id.viewpagers);
        viewPager.setAdapter(new TeamPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                // Passes null so updateTabs only restyles the tabs, since the pager is already on
                // that page.
                updateTabs(position, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabContainer = (LinearLayout) findView(R.id.tabContainers);
        setupTabClicks();
        // Styles tab 0 as selected; with a null view, updateTabs does not move the pager, so
        // setCurrentItem here picks the first page.
        updateTabs(0, null);
        viewPager.setCurrentItem(0);
    }


    private LinearLayout tabContainer;


    /**
     * The view lookups, click listeners and RecyclerView setup come before the requests so that
     * their callbacks find the views already assigned.
     */
    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();
        setToolbarTitle("医生团队主页");

        voicePriceLabel = findView(R.id.ca_tv_voice_pricle_number);
        askPriceLabel = findView(R.id.ca_tv_gc_pricle_number);
        videoPriceLabel = findView(R.id.ca_tv_video_pricle_number);

        priceListTitle = findView(R.id.ll_all_list_);
        priceListLayout = findView(R.id.ll_all_list);
        avatarImage = (SimpleDraweeView) findView(R.id.avatar_image);
        nameText = (TextView) findView(R.id.tv_name);
        descriptionText = (TextView) findView(R.id.tv_name_dec);
        Bundle arguments = getArguments();
        if (null != arguments) {
            teamId = arguments.getString("id", "");
        }

        consultButton = findView(R.id.goTO);

        // Opens the team consultation screen with "from" set to "toInquiries"; the "more members"
        // link below opens the same screen without that key.
        consultButton.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id",teamId);
                bundle.putString("from","toInquiries");
                startFragment(DoctorTeamOnlineConsultationFragment.class,bundle);
            }
        });


        freeConsultButton = findView(R.id.goToDoctor);
        consultContainer = findView(R.id.goTOView);

        freeConsultButton.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same key format as every request here: the stored mobile, a hyphen, then
                // DensityUtil.sign of that mobile.
                String appSignKey = SP.getInstance().getMobile()+"-"+
                        DensityUtil.sign(SP.getInstance().getMobile());
                // freeGroup is only nonzero while this button is visible, given the visibility
                // rule in loadTeamInfo.
                String addUrl = "https://www.health-app.example/h5/app_free/index.html#/?sid="+freeGroup+"&appSignKey="+appSignKey;
                Log.e("路径", "sid=" + freeGroup);
                PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorTeamDetailFragment.this, addUrl, true);
            }
        });

        moreMembersText = (TextView) findView(R.id.tv_visit_record_more_disease);

        moreMembersText.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id",teamId);
                startFragment(DoctorTeamOnlineConsultationFragment.class, bundle);
            }
        });
        followButton = (CheckableImageView) findView(R.id.ivfollow);
        // The lookup result is null-checked here. loadTeamInfo's response calls toggle on this
        // field without that check.
        if (followButton != null) {
            followButton.setOnClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    //判断登录状态
                    if (SP.getInstance().isLogin()) {
                        // Flips the state first and sends the new state. For example, an unchecked
                        // button becomes checked and the request carries "on".
                        followButton.toggle();
                        requestAttention(followButton.isChecked());
                    } else {

                        startFragment(LoginFragment.class);
                    }
                }
            });
        }

        // initView must run before any member response is handled, because bindMembers passes the
        // list to memberAdapter, which initView creates.
        loadTeamInfo();
        initView();
        loadMembers();

        // The team-info response handler shows this view and sets its click listener when the
        // description is non-empty.
        moreMessageText = (TextView) findView(R.id.tv_message_more);

    }
    /**
     * 点击关注调用
     */

    public void requestAttention(boolean isguanzhu) {
        // Sends the follow state for teamId. A true argument sends ON and a false argument sends
        // OFF, and the toast in onResponse is chosen from the same value.
        String appSignKey = SP.getInstance().getMobile()+"-"+
                DensityUtil.sign(SP.getInstance().getMobile());

        if (isguanzhu) {
            attentionAction = this.ON;
        } else {
            attentionAction = this.OFF;
        }
        // The Attention parameters are the sign key, the platform string "android", the team id,
        // and the action.
        request(AppCBSApi.class, "Attention",  new String[]{appSignKey, "android", teamId,attentionAction}, new ResponseCallback<ContactResult>() {
            @Override
            public void onRequest(ApiCall<ContactResult> call) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                // A toast appears on any response; the result's contents are not inspected.
                if ( attentionAction.equals(ON) ){
                    showToast("关注成功");
                }else if (attentionAction.equals(OFF)){
                    showToast("取消成功");
                }
            }

            @Override
            public void onFailure(ApiCall<ContactResult> call, Throwable throwable) {

            }

            @Override
            public void onWaiting(ApiCall<ContactResult> call) {

            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> call) {

            }
        });

    }

    /**
     * Wire values for the Attention request's action parameter.
     */
    private static final String ON = "on";
    private static final String OFF = "off";

    /**
     * Requests team data filtered by teamId and fills the header, the follow state and the consult
     * buttons from the first entry in the returned list.
     */
    public void loadTeamInfo() {
        String appSignKey = SP.getInstance().getMobile()+"-"+
                DensityUtil.sign(SP.getInstance().getMobile());


        // The arguments are the sign key, the platform, page "1", size "10", an empty string, then
        // teamId; only the first returned item is used.
        request(AppCBSApi.class, "getDocTeamListId", new String[]{
                appSignKey, "android", "1", "10","", teamId}, new ResponseCallback<DocTeamListResult>() {
            @Override
            public void onRequest(ApiCall<DocTeamListResult> call) {
                Log.e("version", "onRequest");
            }

            @Override
            public void onResponse(ApiCall<DocTeamListResult> call, DocTeamListResult result) {

                Log.e("version", "result");
                if (result != null && result.isSuccess()) {
                    if (result != null && result.getData().getData() != null && result.getData().getData().size() > 0){
                        // If the list is null or empty, the method returns before any header view
                        // is touched, so those views keep their layout defaults.
                        DocTeamResult recommendDocInfo = result.getData().getData().get(0);
                        teamPic = recommendDocInfo.getPic();
                        teamTitle = recommendDocInfo.getTitle();
                        teamDescription = recommendDocInfo.getDescription();
                        // Concatenating with "" makes the value a String, so the check below is a
                        // text comparison against "1".
                        attentionState = recommendDocInfo.getIs_attention()+"";
                        freeGroup = recommendDocInfo.getFree_group();
                        RequestManager.getInstance().loadImage(avatarImage, teamPic);
                        nameText.setText(teamTitle);
                        descriptionText.setText(teamDescription);
                        // toggle flips the button rather than setting it, so this marks the
                        // team as followed only while the button is still unchecked. A second
                        // delivery of this response would flip it back.
                        if (attentionState.equals("1")) {
                            followButton.toggle();

                        }


                        // The "more" link is only ever made visible here, never hidden again, so a
                        // team with an empty description keeps the link's layout visibility.
                        if (!teamDescription.isEmpty()) {
                            moreMessageText.setVisibility(View.VISIBLE);

                            moreMessageText.setOnClickListener(new ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                    new TextDialog(getActivity(), teamDescription).show();
                                }
                            });
                        }

                        // The int is read once here and used again below, where it combines with
                        // freeGroup.
                        int isShowWenzhen = recommendDocInfo.getIs_show_wenzhen();

                        if (isShowWenzhen == 1){
                            consultButton.setVisibility(View.VISIBLE);
                        }else {
                            consultButton.setVisibility(View.GONE);
                        }


                        // Example: freeGroup 3 with is_show_wenzhen 0 hides the consult button,
                        // shows the free button and leaves the container visible.
                        if (freeGroup == 0){
                            freeConsultButton.setVisibility(View.GONE);
                        }else {
                            freeConsultButton.setVisibility(View.VISIBLE);
                        }


                        // The shared container is hidden only when both buttons are hidden. It is
                        // never made visible again here.
                        if (freeGroup == 0 && isShowWenzhen == 0){
                            consultContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<DocTeamListResult> call, Throwable throwable) {
                Log.e("version", "onFailure");
            }

            @Override
            public void onWaiting(ApiCall<DocTeamListResult> call) {
                Log.e("version", "onWaiting");

            }

            @Override
            public void onNoNetwork(ApiCall<DocTeamListResult> call) {
                Log.e("version", "onNoNetwork");
            }
        });
    }

    /**
     * Fetches the first page of members (page 1, size 10) for teamId. Every onResponse path ends
     * in setupViewPager, either directly or through bindMembers.
     */
    public void loadMembers() {
        String appSignKey = SP.getInstance().getMobile()+"-"+
                DensityUtil.sign(SP.getInstance().getMobile());

        // After the page and size come teamId and a trailing "1". The order differs from the
        // team-info request, where teamId comes last.
        request(AppCBSApi.class, "getListDocMembers",
                new String[]{appSignKey, "android", String.valueOf(1), "10", teamId, "1"}, new ResponseCallback<DocMembersListResult>() {
                    @Override
                    public void onRequest(ApiCall<DocMembersListResult> call) {
                        Log.e("version", "onRequest");
                    }

                    @Override
                    public void onResponse(ApiCall<DocMembersListResult> call, DocMembersListResult result) {

                        Log.e("version", "result");
                        // A failed, empty or null result still sets up the pager, so the tabs
                        // appear even without members; doctorId then stays unset.
                        if (result != null && result.isSuccess()) {
                            if (result.getData() != null) {
                                if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                                    bindMembers(result.getData().getData());
                                } else {
                                    setupViewPager();
                                }
                            } else {
                                setupViewPager();
                            }
                        } else {
                            setupViewPager();
                        }
                    }

                    // On failure, waiting or no network the callback only logs, so neither the
                    // pager nor the member grid is filled on those paths.
                    @Override
                    public void onFailure(ApiCall<DocMembersListResult> call, Throwable throwable) {
                        Log.e("version", "onFailure");
                    }

                    @Override
                    public void onWaiting(ApiCall<DocMembersListResult> call) {
                        Log.e("version", "onWaiting");

                    }

                    @Override
                    public void onNoNetwork(ApiCall<DocMembersListResult> call) {
                        Log.e("version", "onNoNetwork");
                    }
                });
    }


    /**
     * Called only after a successful getDoctorDetails response. It looks up the price and intro
     * views, wires the three consult rows and reveals only the prices that are set.
     */
    private void bindDoctorDetails(final DoctorDetailsResult doctorDetailsResult) {

        introductionText = (TextView) findView(R.id.tv_dexc);
        askPriceText = (TextView) findView(R.id.tv_gc_pricle_number);
        TextView askPriceTimeText = (TextView) findView(R.id.tv_gc_pricle_time);
        voicePriceText = (TextView) findView(R.id.tv_voice_pricle_number);
        TextView voicePriceTimeText = (TextView) findView(R.id.tv_voice_pricle_time);
        videoPriceText = (TextView) findView(R.id.tv_video_pricle_number);
        TextView videoPriceTimeText = (TextView) findView(R.id.tv_video_time_number);

        imageTextLayout = (RelativeLayout) findView(R.id.ll_imagetext);
        voiceLayout = (RelativeLayout) findView(R.id.ll_user_follow);
        videoLayout = (RelativeLayout) findView(R.id.ll_all_video);
        // Checks login at click time, then checks the is_ask flag. The three rows differ only in
        // flag and servetype: 1 for image-text, 2 for voice, 3 for video.
        imageTextLayout.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //判断登录状态
                if (SP.getInstance().isLogin()) {
                    boolean is_ask = doctorDetailsResult.getData().isIs_ask();
                    if (is_ask) {
                        // doctorId is read when the row is tapped, not when the listener is
                        // created.
                        String addUrl = "https://mobile.clinic-portal.example/fwadd/" + doctorId + "/?servetype=1";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorTeamDetailFragment.this, addUrl, true);
                    } else {
                        showToast("暂不支持图文问诊");
                    }
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        voiceLayout.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //判断登录状态
                if (SP.getInstance().isLogin()) {
                    boolean is_voice = doctorDetailsResult.getData().isIs_voice();
                    if (is_voice) {
                        String addUrl = "https://mobile.clinic-portal.example/fwadd/" + doctorId + "/?servetype=2";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorTeamDetailFragment.this, addUrl, true);
                    } else {
                        showToast("暂不支持语音问诊");
                    }
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        videoLayout.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //判断登录状态
                if (SP.getInstance().isLogin()) {
                    boolean isVideo = doctorDetailsResult.getData().isIs_video();
                    if (isVideo) {
                        String addUrl = "https://mobile.clinic-portal.example/fwadd/" + doctorId + "/?servetype=3";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorTeamDetailFragment.this, addUrl, true);
                    } else {
                        showToast("暂不支持视频问诊");
                    }
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });

        // When doctor_info is null, the listeners above stay wired but no intro or price is shown.
        DoctorInfoResult doctorInfoResult = doctorDetailsResult.getData().getDoctor_info();
        if (doctorInfoResult != null) {
            if (doctorInfoResult.getIntroduction() != null) {
                introductionText.setVisibility(View.VISIBLE);
                introductionText.setText(doctorInfoResult.getIntroduction());
            }
            // Prices are compared as text with "0.00", so only that exact string counts as free. A
            // value such as "0" or "0.0" would still show the price list.
            if (!doctorDetailsResult.getData().getDoctor_info().getAsk_price().equals("0.00")
                    || !doctorInfoResult.getVoice_price().equals("0.00")
                    || !doctorInfoResult.getVideo_price().equals("0.00")){
                priceListTitle.setVisibility(View.VISIBLE);
                priceListLayout.setVisibility(View.VISIBLE);
            }

            // Each price label and value pair is made visible separately, so a doctor with only a
            // voice price shows just that row under the list title.
            if (!doctorDetailsResult.getData().getDoctor_info().getAsk_price().equals("0.00")) {
                askPriceLabel.setVisibility(View.VISIBLE);
                askPriceText.setVisibility(View.VISIBLE);

                askPriceText.setText(doctorDetailsResult.getData().getDoctor_info().getAsk_price());

            }
            if (!doctorInfoResult.getVoice_price().equals("0.00")) {
                voicePriceLabel.setVisibility(View.VISIBLE);
                voicePriceText.setVisibility(View.VISIBLE);

                voicePriceText.setText(doctorInfoResult.getVoice_price());
            }
            if (!doctorInfoResult.getVideo_price().equals("0.00")) {
                videoPriceLabel.setVisibility(View.VISIBLE);
                videoPriceText.setVisibility(View.VISIBLE);
                videoPriceText.setText(doctorInfoResult.getVideo_price());
            }

        }
    }

    /**
     * Takes the sign key and doctorId only, with no platform string, and hands successful results
     * to bindDoctorDetails.
     */
    private void requestDoctorDetails() {
        String appSignKey = SP.getInstance().getMobile()+"-"+
                DensityUtil.sign(SP.getInstance().getMobile());
        request(AppCBSApi.class, "getDoctorDetails", new String[]{appSignKey, doctorId},
                new ResponseCallback<DoctorDetailsResult>() {
                    @Override
                    public void onRequest(ApiCall<DoctorDetailsResult> call) {

                    }

                    @Override
                    public void onResponse(ApiCall<DoctorDetailsResult> call, DoctorDetailsResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (result != null && result.isSuccess()) {
                            bindDoctorDetails(result);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<DoctorDetailsResult> call, Throwable throwable) {

                    }

                    @Override
                    public void onWaiting(ApiCall<DoctorDetailsResult> call) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<DoctorDetailsResult> call) {

                    }
                });
    }

    /**
     * Requests the first 20 comments for doctorId and passes successful results to
     * onCommentsLoaded.
     */
    private void requestComments() {
        String appSignKey = SP.getInstance().getMobile()+"-"+
                DensityUtil.sign(SP.getInstance().getMobile());
        int page = 1;
        int limit = 20;
        request(AppCBSApi.class, "getComments", new String[]{appSignKey, doctorId, String.valueOf(page), String.valueOf(limit)},
                new ResponseCallback<DoctorCommentResult>() {
                    @Override
                    public void onRequest(ApiCall<DoctorCommentResult> call) {

                    }

                    @Override
                    public void onResponse(ApiCall<DoctorCommentResult> call, DoctorCommentResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (result != null && result.isSuccess()) {
                            onCommentsLoaded(result);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<DoctorCommentResult> call, Throwable throwable) {

                    }

                    @Override
                    public void onWaiting(ApiCall<DoctorCommentResult> call) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<DoctorCommentResult> call) {

                    }
                });
    }

    private void onCommentsLoaded(DoctorCommentResult result) {

    }

    /**
     * Both requests depend on doctorId, so this runs only from bindMembers, after that field is
     * set.
     */
    private void loadDoctorData() {
        requestDoctorDetails();
        requestComments();
    }

    /**
     * Expects a non-empty list, which loadMembers checks before calling. The first member's doctor
     * stands for the team in the detail and comment requests.
     */
    private void bindMembers(List<DocMembersUserResult> members) {
        // A doc_id of 0 becomes "0" here and is still sent, unlike openDoctorDetail, which stops
        // on "0".
        doctorId = members.get(0).getUsre().getDoc_id() + "";
        // The doctor's details and comments are requested once doctorId is known.
        loadDoctorData();
        // The pager is built here on the member path because loadMembers' own setupViewPager calls
        // only cover the empty and failed-result branches.
        setupViewPager();
        // Only the first five members are shown; the rest are reachable through the "more" link
        if (members.size()>5){
            moreMembersText.setVisibility(View.VISIBLE);
            // subList returns a view backed by members, not a copy. With exactly five members, the
            // "more" link keeps its layout visibility.
            List<DocMembersUserResult> beans = members.subList(0,5);
            memberAdapter.setMembers(beans, 1);
        }else {
            memberAdapter.setMembers(members, 1);
        }
    }

    private TextView moreMembersText;

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rec_deep_list);
        if (recyclerView != null) {
            // SpacingItemDecoration is given 5, 10 and true. The 5 equals the SPAN_COUNT used
            // below.
            recyclerView.addItemDecoration(
                    new SpacingItemDecoration(
                            5,
                            10,
                            true
                    )
            );
            // Tells the RecyclerView that adapter content changes will not change its own size.
            recyclerView.setHasFixedSize(true);
            int SPAN_COUNT = 5;
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
            recyclerView.setLayoutManager(layoutManager);
            memberAdapter = new DoctorMemberAdapter(getContext());
            // Each grid tap hands the item's view to openDoctorDetail, which reads the member from
            // its tag.
            memberAdapter.setOnItemClickListener((item) -> {
                openDoctorDetail(item);
            });

            recyclerView.setAdapter(memberAdapter);
            // Turns off nested scrolling so the grid does not take scroll gestures from an
            // enclosing scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    // Highlights the selected tab; the page is switched only when a tab view was tapped
    private void updateTabs(int position, RelativeLayout view) {
        // Assumes tabContainer has at least three children, each a ViewGroup whose first two
        // children are TextViews: the title and the underline.
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) ((ViewGroup) tabContainer.getChildAt(i)).getChildAt(0);
            TextView titleLine = (TextView) ((ViewGroup) tabContainer.getChildAt(i)).getChildAt(1);
            if (i == position) {
                title.setTextColor(getResources().getColor(R.color.colorblack));
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextSize(18f);
                titleLine.setVisibility(View.VISIBLE);
            } else {
                title.setTextColor(getResources().getColor(R.color.color_warm_grey));
                title.setTypeface(Typeface.DEFAULT);
                title.setTextSize(15f);
                titleLine.setVisibility(View.GONE);
            }
        }
        // A tab tap moves the pager, which fires onPageSelected, which calls this method again
        // with null. The tabs are restyled a second time and the pager does not move again.
        if (null != view) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Gives each of the three tabs a click listener that passes its own index and view to
     * updateTabs.
     */
    private void setupTabClicks() {
        for (int index = 0; index < 3; index++) {
            // Each listener needs its own final copy of the loop index.
            final int finalI = index;
            tabContainer.getChildAt(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateTabs(finalI, (RelativeLayout) view);
                }
            });
        }
    }

    /**
     * Provides the three tab pages; each is created with a "type" int and the current teamId.
     */
    public class TeamPagerAdapter extends FragmentStatePagerAdapter {

        public TeamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages map to types in a fixed, non-sequential way: page 0 gets type 0, page 1 gets type
         * 2, page 2 gets type 1. Any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            final Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    fragment = new CardArdinaryStarArticleVideoDoctorTimeFragment();
                    // The Bundle is filled after setArguments is called on the same object, so the
                    // pages depend on it being the same instance they read later.
                    fragment.setArguments(bundle);
                    bundle.putInt("type", 0);
                    bundle.putString("team_id", teamId);
                    break;
                case 1:
                    fragment = new CardArdinaryStarArticleFragment3();
                    fragment.setArguments(bundle);
                    bundle.putInt("type", 2);
                    bundle.putString("team_id", teamId);
                    break;
                case 2:
                    fragment = new CardArdinaryStarArticleTimeFragment();
                    fragment.setArguments(bundle);
                    bundle.putInt("type", 1);
                    bundle.putString("team_id", teamId);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the three tabs that updateTabs and setupTabClicks index through.
            return 3;
        }
    }

}
