/*
 * Builds a home screen page from several independent server requests: a feed call that stores URLs
 * as view tags, a channel call for up to ten shortcut icons plus the banner carousel and search
 * hint, a disease grid capped at eight entries, a city list for the dropdown, a horizontal
 * hospital list, and a push registration call. onContentViewCreated wires the click handlers,
 * builds the grid and both ViewPagers, then fires every request. Pull-to-refresh runs reloadAll,
 * which repeats the requests and rebuilds the lower pager; each of those requests stops the
 * refresh spinner in its response handler, so the first reply to arrive ends it. The chosen city
 * is shared through SP: selecting one stores it, posts it and reloads the hospital list, which
 * reads it back. Two tab strips drive two ViewPagers, and both tab clicks and page swipes go
 * through updateTopTabs or updateBottomTabs so the styling and the visible page stay in step.
 */
package top.misalor.patient.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.dalritec.core.base.BaseActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.card.CardArdinaryFragment;
import top.misalor.patient.card.CardArdinaryStarArticleFragment;
import top.misalor.patient.card.CardArdinaryStarArticleFragment2;
import top.misalor.patient.card.CardArdinaryStarArticleVideoFragment;
import top.misalor.patient.card.CardBigVideoFragment;
import top.misalor.patient.card.CardFindDoctorFragment;
import top.misalor.patient.feed.BreastCenterFragment;
import top.misalor.patient.feed.BreastCenterMoreFragment;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.result.ChannelBannerResult;
import top.misalor.patient.result.CityChildList;
import top.misalor.patient.result.ContactResult;
import top.misalor.patient.result.Disease;
import top.misalor.patient.result.DiseaseResult;
import top.misalor.patient.result.DoctorCitysResult;
import top.misalor.patient.result.FeedHomeResult;
import top.misalor.patient.result.HospitalListResult;
import top.misalor.patient.result.MeiliCoin;
import top.misalor.patient.result.MeiliCoinTask;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.ui.view.Banner;
import top.misalor.patient.ui.view.DropdownButton2;
import top.misalor.patient.ui.view.ImageSlideshow;
import top.msuper.common.view.UISwipeRefreshLayout;

import unnamed.DeepListAdapter;
import unnamed.ImageLoader;
import unnamed.GridSpacingItemDecoration;
import unnamed.DensityUtil;
import unnamed.ItemClickListener;
import unnamed.ResponseCallback;
import unnamed.ApiCall;
import unnamed.JsonUtil;

/**
 * Relies on inherited helpers (findView, request, startFragment, showToast, getResString) for view
 * lookup, network calls and navigation, so every view field below is only valid after
 * onContentViewCreated has run.
 */
public class HospitalHomeFragment extends PatientBaseFragment {

    /**
     * Assigned before any request is fired; the null checks in the callbacks cover a layout
     * without the refresh view.
     */
    public UISwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once in initView and filled by setDiseases; loadAllDisease's reply needs it, which
     * is why initView runs before the requests.
     */
    public DeepListAdapter deepListAdapter;
    public TextView moreButton;
    public TextView moreDiseaseButton;
    public ViewPager topViewPager;
    /**
     * Its first three children are the top tabs; each is a ViewGroup whose child 0 is the label
     * TextView and child 1 the underline, the layout updateTopTabs casts against.
     */
    public LinearLayout topTabContainer;
    /**
     * Its parent must be a HorizontalScrollView, and each child a RelativeLayout with a label at 0
     * and a selection bar at 1; DoctorTabAdapter also reads tab labels from it by position.
     */
    public LinearLayout  bottomTabContainer;
    public ViewPager bottomViewPager;
    /**
     * Replaced by a fresh adapter every time setupHospitalList runs, so it refers to the list from
     * the latest hospital reply.
     */
    public HospitalListAdapter hospitalAdapter; // 适配器
    public ImageView seekImage;
    public AppBarLayout appBarLayout;
    public TextView searchText;
    /**
     * Last unread-message flag received through the RefreshMsgTip broadcast; false until such a
     * broadcast arrives, and forwarded as "show" when the message screen is opened.
     */
    public boolean ucMsgShown;
    /**
     * Receives the city list from loadDoctorCitys; its selection callback is what changes the
     * stored city.
     */
    public DropdownButton2 cityDropdown;

    public HospitalHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hospital_home, container, false);
    }

    @Override
    public void onReceiveLocalBroadcast(String action, Bundle bundle) {
        // Only the RefreshMsgTip action is handled; any other action is ignored.
        if ("RefreshMsgTip".equals(action)) {
            TextView ucMsgCtView = (TextView) findView(R.id.uc_msg_count);
            if (ucMsgCtView != null) {
                // A null bundle or missing key yields false and hides the badge; the flag is only
                // recorded when the badge view is found, so without the view ucMsgShown keeps its
                // old value.
                ucMsgShown = bundle != null && bundle.getBoolean("UCMsgShow", false);
                ucMsgCtView.setVisibility(ucMsgShown ? View.VISIBLE : View.GONE);
            }
        }
    }


    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (UISwipeRefreshLayout) findView(R.id.refresh_layout);
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh reloads every section through reloadAll rather than a single
            // request.
            swipeRefreshLayout.setOnRefreshListener(this::reloadAll);
        }

        appBarLayout = (AppBarLayout) findView(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                // The app bar reports offset 0 when fully expanded and negative values while
                // collapsing, so pull-to-refresh is allowed only at the top; otherwise a downward
                // drag inside a collapsed bar would trigger a refresh instead of expanding it.
                if (offset >= 0) {
                    swipeRefreshLayout.setEnabled(true);   // 直接启用
                } else {
                    swipeRefreshLayout.setEnabled(false);  // 直接禁用
                }
            }
        });


        // Opens the coin web page with two JSON objects passed in the URL fragment's query.
        findView(R.id.iv_qiandao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is the stored mobile, a dash, then DensityUtil.sign of that same mobile;
                // the same shape is rebuilt in several handlers below.
                String appSignKey = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
                MeiliCoin meiliCoin = new MeiliCoin();
                meiliCoin.setAppSignKey(appSignKey);
                meiliCoin.setType(2);
                MeiliCoinTask meiliCoinTask = new MeiliCoinTask();
                // The daily task list holds the single value 7 and the exclusive list stays empty;
                // both are serialized as JSON arrays.
                List<Integer> goDoctor = new ArrayList<>();
                goDoctor.add(7);
                List<Integer> fatherType = new ArrayList<>();
                meiliCoinTask.setRichang(goDoctor);
                meiliCoinTask.setZhuanshu(fatherType);
                String customData = JsonUtil.toJson(meiliCoin);
                String task = JsonUtil.toJson(meiliCoinTask);
                // JSON carries quotes, braces and colons, so both strings are URL-encoded before
                // being appended; an empty or failed encoding leaves the parameter blank.
                String customDataEncoded = encodeUrlParam(customData);
                String taskEncoded = encodeUrlParam(task);
                String explanUrl = "https://www.patientcare.example/h5/coin/index.html#/?customData=" + customDataEncoded
                        + "&task=" + taskEncoded;

                PatientSimpleWebFragment.launchInFragmentCheckLogin(HospitalHomeFragment.this, explanUrl, true);
            }
        });
        findView(R.id.iv_xiaoxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get the message screen with the last badge state; others are
                // sent to login instead.
                if (SP.getInstance().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("show", ucMsgShown);
                    startFragment(UserMessageFragment.class, bundle);
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });


        
        View meunOne = findView(R.id.menu_one_click);
        if (meunOne != null) {
            // Menu one ignores the view tag and always opens the doctor list.
            meunOne.setOnClickListener((v) -> onOneMenuClick(v));
        }

        View meunTwo = findView(R.id.menu_tow_click);
        if (meunTwo != null) {
            // Menu two opens whatever URL is stored as its tag, which requestFeedBasicData sets
            // from the doctor URL; before that reply the tag is null.
            meunTwo.setOnClickListener((v) -> onTwoMenuClick(v));
        }
        View hospital = findView(R.id.hospital);
        if (hospital != null) {
            // Starts hidden; the feed reply only hides it again when there is no hospital image,
            // so nothing shown here makes it visible.
            hospital.setVisibility(View.GONE);
        }
        View hospital_click = findView(R.id.hospital_click);
        if (hospital_click != null) {
            // Opens the URL stored as the view's tag.
            hospital_click.setOnClickListener((v) -> onHospitalClick(v));
        }



        moreButton = (TextView) findView(R.id.tv_bt_more);
        if (moreButton != null) {
            // Same destination as menu one.
            moreButton.setOnClickListener((v)->onMoreClick(v));
        }
        seekImage = (ImageView) findView(R.id.iv_seek);
        // Builds a signed URL only for logged-in users and logs the page address without the key.
        seekImage.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (SP.getInstance().isLogin()) {

                    String appSignKey = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
                    String explanUrl = "https://www.patientcare.example/h5/app_free/index.html#/" + "?appSignKey=" + appSignKey;
                    // 日志中不输出签名
                    Log.e("路径", "https://www.patientcare.example/h5/app_free/index.html#/");
                    PatientSimpleWebFragment.launchInFragmentCheckLogin(HospitalHomeFragment.this, explanUrl, true);
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });


        ImageView lactationSpecialistImage = (ImageView) findView(R.id.iv_lactation_specialist);
        // Opens a fixed page for logged-in users, otherwise the login screen.
        lactationSpecialistImage.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                    if (SP.getInstance().isLogin()) {

                        String appSignKey = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());

                        String explanUrl = "https://www.patientcare.example/h5/jyzt/index.html" ;
                        Log.e("路径",explanUrl);
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(HospitalHomeFragment.this,explanUrl, true);
                    } else {
                        startFragment(LoginFragment.class);
                    }
            }
        });
        moreDiseaseButton = (TextView) findView(R.id.tv_bt_more_disease);
        if (moreDiseaseButton != null) {
            // Opens the full department list behind the eight-entry grid.
            moreDiseaseButton.setOnClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    startFragment(BreastCenterMoreFragment.class);
                }
            });
        }
        TextView hospitalMorebt = (TextView) findView(R.id.tv_bt_more_hospital);
        if (hospitalMorebt != null) {
            hospitalMorebt.setOnClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    startFragment(HospitalListFragment.class);
                }
            });
        }
        cityDropdown = (DropdownButton2) findView(R.id.time3);
        // The selection callback runs three steps in order: store the city, post it to the server,
        // reload hospitals.
        cityDropdown.setOnSelectListener(new DropdownButton2.OnCitySelectListener() {
            @Override
            public void onCitySelected(String city, CityChildList cityChildList) {
                Log.e("点击回调","地区"+cityChildList);
                // Must be stored before loadHospitalList, which reads the city back from SP as its
                // second parameter.
                SP.getInstance().setCity(cityChildList.getName());
                // On a successful reply this rebuilds the doctor pager so it reflects the new
                // city.
                requestPostCity(cityChildList.getName());
                loadHospitalList();
            }
        });
        searchText = (TextView) findView(R.id.et_search);
        if (searchText != null) {
            // The search box is only a launcher; tapping it opens the separate search screen.
            searchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFragment(HomeSearchFragment.class);
                }
            });
        }
        // Order matters: the grid adapter and both pagers must exist before replies arrive,
        // because setDiseases and the pager callbacks use them.
        initView();  // 初始化 RecyclerView
        initBottomPager();
        initTopPager();
        requestFeedBasicData();
        loadChannelBanner();
        loadAllDisease();
        // Reads the city currently stored in SP, possibly the one chosen in an earlier session.
        loadHospitalList(); // 获取医院列表
        loadDoctorCitys();
        loadPushRegistration();
    }

    private void onOneMenuClick(View v) {
        startFragment(DoctorListFragment.class);
    }

    private void onTwoMenuClick(View v) {
        // Expects a String tag; a missing tag passes null on to the web launcher.
        PatientSimpleWebFragment.launchInFragmentCheckLogin(this, (String) v.getTag(), true);
    }

    private void onHospitalClick(View v) {
        PatientSimpleWebFragment.launchInFragmentCheckLogin(this, (String) v.getTag(), true);
    }

    private void onMoreClick(View v) {
        startFragment(DoctorListFragment.class);
    }

    private void onDiseaseClick(View view) {
        // The clicked view's tag must be a Disease; its class id, description and name become the
        // department screen's arguments.
        Disease disease = (Disease) view.getTag();
        Bundle args = new Bundle();
        args.putInt("classid", disease.getClassid());
        args.putString("desc", disease.getD_desc());
        args.putString("classname", disease.getClassname());
        startFragment(BreastCenterFragment.class, args);
    }

    /**
     * Sets up the department grid once; calling it again would add a second spacing decoration to
     * the same RecyclerView.
     */
    public final void initView() {

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rec_deep_list);
        if (recyclerView != null) {
            // 设置间距
            recyclerView.addItemDecoration(
                    new GridSpacingItemDecoration(
                            4,
                            10,
                            true
                    )
            );
            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(layoutManager);
            deepListAdapter = new DeepListAdapter(getContext());
            deepListAdapter.setOnItemClickListener((v)-> onDiseaseClick(v));
            recyclerView.setAdapter(deepListAdapter);
            // Nested scrolling is off so the grid scrolls with the outer page instead of capturing
            // drags itself.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Sends the push registration id with the auth info; only failures are reported, a successful
     * reply is not inspected.
     */
    public final void loadPushRegistration() {
        String authInfo = SP.getInstance().getUserAuthInfo();
        request(AppCBSApi.class, "UpdateJpush",
                new String[] {
                        "jiguangid", SP.getInstance().getRegistrationId(), authInfo
                }, new ResponseCallback<ContactResult>() {
                    @Override
                    public void onRequest(ApiCall<ContactResult> rq) {

                    }

                    @Override
                    public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A null result is treated as a network error and shown as a toast, but
                        // only when hosted by a BaseActivity.
                        if (result == null) {
                            FragmentActivity activity = getActivity();
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity)activity).toast(getResString(R.string.error_network_error_tip));
                            }
                        }
                    }

                    @Override
                    public void onWaiting(ApiCall<ContactResult> rq) {
                        // Waiting is handled like the start of a request, which does nothing here.
                        onRequest(rq);
                    }

                    @Override
                    public void onNoNetwork(ApiCall<ContactResult> rq) {
                        // Toasts are shown only through a BaseActivity host; any other host shows
                        // nothing.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity)activity).toast(getResString(R.string.dialog_text_m2));
                        }
                    }
                    @Override
                    public void onFailure(ApiCall<ContactResult> rq, Throwable t) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity)activity).toast(getResString(R.string.error_network_error_tip));
                        }
                    }
                });
    }

    /**
     * Posts the city with the signed mobile key, the platform string and the cuid; failures and
     * missing network are silent.
     */
    public final void  requestPostCity(String city) {
        String cuid = SP.getInstance().getCuid();
        String mobile =  SP.getInstance().getMobile();
        String sign = DensityUtil.sign(SP.getInstance().getMobile());
        request(AppCBSApi.class, "postCity",
        new String[] {
            mobile + "-" + sign, "android", city, cuid
        }, new ResponseCallback<ContactResult>() {
            @Override
            public void onRequest(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                Log.e("result - getUrlSource", "onResponse");
                if (result != null) {
                    // Only a successful reply rebuilds the doctor pager; anything else leaves the
                    // old tabs and pages in place.
                    if (result != null && result.isSuccess()) {
                        initBottomPager();
                    }
                }
            }

            @Override
            public void onWaiting(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onFailure(ApiCall<ContactResult> rq, Throwable t) {

            }
        });
    }

    /**
     * Fetches cities for the dropdown with only the platform parameter.
     */
    public final void loadDoctorCitys() {
        String appSign = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
        request(AppCBSApi.class, "getDoctorcitys",
                new String[] {
                       "android"
                }, new ResponseCallback<DoctorCitysResult>() {
                    @Override
                    public void onRequest(ApiCall<DoctorCitysResult> rq) {

                    }

                    @Override
                    public void onResponse(ApiCall<DoctorCitysResult> rq, DoctorCitysResult result) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (result != null) {
                            if (result != null && result.isSuccess()) {
                                List<DoctorCitysResult.Data> tempData = result.getData();
                                // Replaces the dropdown's data on each successful reply, so a
                                // refresh reloads the full city list.
                                cityDropdown.setCityData(tempData);
                                
                            }
                        }
                    }

                    @Override
                    public void onWaiting(ApiCall<DoctorCitysResult> rq) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<DoctorCitysResult> rq) {

                    }

                    @Override
                    public void onFailure(ApiCall<DoctorCitysResult> rq, Throwable t) {

                    }
                });
    
    }

    /**
     * One reply feeds three parts of the page: shortcut icons, the banner carousel and the search
     * hint.
     */
    public final void loadChannelBanner() {
        request(AppCBSApi.class, "getChannelBanner",
                new String[] {
                        "android", "true"
                }, new ResponseCallback<ChannelBannerResult>() {
                    @Override
                    public void onRequest(ApiCall<ChannelBannerResult> rq) {

                    }

                    @Override
                    public void onResponse(ApiCall<ChannelBannerResult> rq, ChannelBannerResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (result != null) {
                            if (result != null && result.isSuccess()) {
                                // Each part is bound only when its list is non-empty, so an empty
                                // list leaves that part as it was.
                                List<ChannelBannerResult.Appicons> appicons = result.getData().getAppicons();
                                if (appicons != null && appicons.size() > 0) {
                                    bindHotIcons(appicons);
                                }

                                List<ChannelBannerResult.IndexSliders> indexSlidersList = result.getData().getIndexSliders();
                                if (indexSlidersList != null && indexSlidersList.size() > 0) {
                                    bindBanners(indexSlidersList);
                                }

                                ChannelBannerResult.Setting2 setting2  = result.getData().getSetting2();
                                if (setting2 != null) {
                                    // The hint shows the server's hot keywords rather than a fixed
                                    // string.
                                    searchText.setHint(setting2.getHotkeys());
                                }
                            }
                        }
                    }

                    @Override
                    public void onWaiting(ApiCall<ChannelBannerResult> rq) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<ChannelBannerResult> rq) {
                        // Unlike the success path, missing network and failures only stop the
                        // spinner and show no message.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ChannelBannerResult> rq, Throwable t) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Requests all departments with the platform string and "0" as parameters.
     */
    public final void loadAllDisease() {
        request(AppCBSApi.class, "getAllDisease",
                new String[] {
                     "android", "0"
                }, new ResponseCallback<DiseaseResult>() {
                    @Override
                    public void onRequest(ApiCall<DiseaseResult> rq) {

                    }

                    @Override
                    public void onResponse(ApiCall<DiseaseResult> rq, DiseaseResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (result != null) {
                            if (result != null && result.isSuccess()) {
                                View lay_dep = findView(R.id.lay_dep);
                                // With no departments the whole section is hidden; with some, at
                                // most eight are shown by setDiseases.
                                if (result.getData() != null && result.getData().size() > 0) {
                                    setDiseases(result.getData());
                                } else {
                                    if (lay_dep != null) {
                                        lay_dep.setVisibility(View.GONE);
                                    }
                                    Log.e("result - getUrlSource", "is null");
                                }
                            } 
                        }
                    }

                    @Override
                    public void onWaiting(ApiCall<DiseaseResult> rq) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<DiseaseResult> rq) {

                    }

                    @Override
                    public void onFailure(ApiCall<DiseaseResult> rq, Throwable t) {

                    }
                });
    }

    // URL 编码参数，空串或出错时返回空串
    public static String encodeUrlParam(String str) {
        // A null or empty input yields "" without encoding; e.g. "a b&c" becomes "a+b%26c",
        // because URLEncoder turns spaces into plus signs and escapes the ampersand.
        if (str == null || str.equals("")) {
            return "";
        }
        try {
            // Any encoding exception is swallowed and also produces an empty string.
            return URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Refresh repeats the startup requests but not initView or initTopPager, so the grid and top
     * pager keep their adapters while the bottom pager is rebuilt.
     */
    public final void reloadAll() {
        requestFeedBasicData(); //获取热口数据
        loadChannelBanner();  // 获取轮播图以及热口图标
        loadAllDisease();  // 获取医院科室栏目
        loadDoctorCitys(); // 获取城市数据
        loadPushRegistration(); // 推送注册
        loadHospitalList(); // 获取医院数据
        initBottomPager();  // 初始化医生数据
    }

    public final void requestFeedBasicData() {
        Log.e("result - getUrlSource", "requestFeedBasicData");
        Map<String, String> dataMap = new HashMap<>();
        // The current time in milliseconds is sent as "t", giving every request a distinct
        // parameter value.
        dataMap.put("t", String.valueOf(System.currentTimeMillis()));
        request(AppCBSApi.class, "getFeedHomeBasicData", dataMap, new ResponseCallback<FeedHomeResult>() {
            @Override
            public void onRequest(ApiCall<FeedHomeResult> rq) {
                Log.e("result - getUrlSource", "onRequest");
            }

            @Override
            public void onResponse(ApiCall<FeedHomeResult> rq, FeedHomeResult result) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (result != null) {
                    if (result.isSuccess()) {
                        result.getHotPort();
                        View hospital = findView(R.id.hospital);
                        if (hospital != null) {
                                // The hospital entry is hidden when the image URL is empty or
                                // null; a non-empty image does not change its visibility.
                                if (TextUtils.isEmpty(result.getHospitalImage())) {
                                   hospital.setVisibility(View.GONE);
                                }
                        }

                        View menu_one_click = findView(R.id.menu_one_click);
                        if (menu_one_click != null) {
                            // Stores the list URL as menu one's tag; the two-menu handler reads
                            // its own tag when clicked.
                            menu_one_click.setTag(result.getFWDListUrl());
                        }

                        View menu_tow_click = findView(R.id.menu_tow_click);
                        if (menu_tow_click != null) {
                            menu_tow_click.setTag(result.getDoctorUrl());
                        }
                        Log.e("我的医生",String.valueOf(result.getDoctorUrl()));

                        if (moreButton != null) {
                            moreButton.setTag(result.getFWDListUrl());
                        }
                    } else {
                        // A reply that is not successful shows the server's message; a null reply
                        // shows the generic network error.
                        showToast(result.getMsg());
                    }
                } else {
                    showToast(getResString(R.string.error_network_error_tip));
                }
            }

            @Override
            public void onWaiting(ApiCall<FeedHomeResult> rq) {
                Log.e("result - getUrlSource", "onWaiting");
            }

            @Override
            public void onNoNetwork(ApiCall<FeedHomeResult> rq) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(getResString(R.string.dialog_text_m2));
            }

            @Override
            public void onFailure(ApiCall<FeedHomeResult> rq, Throwable t) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(getResString(R.string.error_network_error_tip));
            }
        });
    }

    /**
     * All ten icon handlers forward the same four fields of the Appicons they captured, so
     * behaviour depends only on that entry's click type.
     */
    private void onHotAClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(), data.getUrlType());
    }

    private void onHotBClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(), data.getUrlType());
    }

    private void onHotCClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(), data.getUrlType());
    }

    private void onHotDClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(),data.getUrlType());
    }

    private void onHotEClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(),data.getUrlType());
    }

    private void onHotFClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(),data.getUrlType());
    }

    private void onHotGClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(),data.getUrlType());
    }

    private void onHotJClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(),data.getUrlType());
    }

    private void onHotLcClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(),data.getUrlType());

    }

    private void onHotIClick(ChannelBannerResult.Appicons data, View v) {
        handleAppIconAction(data.getClickType(), data.getTitle(), data.getUrl(),data.getUrlType());
    }


    /**
     * Fills up to ten fixed icon slots by position, showing each used slot with its title and
     * image and binding its click.
     */
    public final void bindHotIcons(List<ChannelBannerResult.Appicons> hotIcons) {

        View base_lay = findView(R.id.hot_base_lay);
        if (base_lay != null) {
            // The whole icon block is shown as soon as any icon arrives.
            base_lay.setVisibility(View.VISIBLE);
        }
        int size = hotIcons.size();
        // Extra icons are ignored; e.g. twelve entries fill slots 0 to 9 and drop the last two,
        // while four entries fill slots 0 to 3 and leave the later slots untouched.
        if (size > 10) {
            size = 10;
        }
        for (int index = 0; index < size; index++) {
            ChannelBannerResult.Appicons appicons = hotIcons.get(index);
            if (index == 0) {
                View a_click = findView(R.id.hot_a_click);
                if (a_click != null) {
                    a_click.setOnClickListener((v)->onHotAClick(appicons, v));
                }
                View a_lay = findView(R.id.hot_a_lay);
                if (a_lay != null) {
                    a_lay.setVisibility(View.VISIBLE);
                }
                TextView a_name = (TextView) findView(R.id.hot_a_name);
                if (a_name != null) {
                    a_name.setText(appicons.getTitle());
                }
                SimpleDraweeView a_draweeView = (SimpleDraweeView) findView(R.id.hot_a_icon);
                ImageLoader.getInstance().loadImage(a_draweeView, appicons.getPic());
            }

            if (index == 1) {
                View b_click = findView(R.id.hot_b_click);
                if (b_click != null) {
                    b_click.setOnClickListener((v)->onHotBClick(appicons, v));
                }
                View b_lay = findView(R.id.hot_b_lay);
                if (b_lay != null) {
                    b_lay.setVisibility(View.VISIBLE);
                }
                TextView b_name = (TextView) findView(R.id.hot_b_name);
                if (b_name != null) {
                    b_name.setText(appicons.getTitle());
                }
                SimpleDraweeView b_draweeView = (SimpleDraweeView) findView(R.id.hot_b_icon);
                ImageLoader.getInstance().loadImage(b_draweeView, appicons.getPic());
            }
            if (index == 2) {
                View c_click = findView(R.id.hot_c_click);
                if (c_click != null) {
                    c_click.setOnClickListener((v)->onHotCClick(appicons, v));
                }
                // The third icon's URL is also saved in SP, on every bind, in addition to being
                // bound to its slot.
                SP.getInstance().setVipChannelParams(appicons.getUrl());
                View c_lay = findView(R.id.hot_c_lay);
                if (c_lay != null) {
                    c_lay.setVisibility(View.VISIBLE);
                }
                TextView c_name = (TextView) findView(R.id.hot_c_name);
                if (c_name != null) {
                    c_name.setText(appicons.getTitle());
                }
                SimpleDraweeView c_draweeView = (SimpleDraweeView) findView(R.id.hot_c_icon);
                ImageLoader.getInstance().loadImage(c_draweeView, appicons.getPic());
            }
            if (index == 3) {
                View d_click = findView(R.id.hot_d_click);
                if (d_click != null) {
                    d_click.setOnClickListener((v)->onHotDClick(appicons, v));
                }
                View d_lay = findView(R.id.hot_d_lay);
                if (d_lay != null) {
                    d_lay.setVisibility(View.VISIBLE);
                }
                TextView hot_d_name = (TextView) findView(R.id.hot_d_name);
                if (hot_d_name != null) {
                    hot_d_name.setText(appicons.getTitle());
                }
                SimpleDraweeView hot_d_icon = (SimpleDraweeView) findView(R.id.hot_d_icon);
                ImageLoader.getInstance().loadImage(hot_d_icon, appicons.getPic());
            }

            if (index == 4) {
                // Slot 4 uses the l_c and lc_d view ids rather than a hot_ prefix, so the slot
                // order on screen follows these ids, not the letter names.
                View lc_click = findView(R.id.l_c_click);
                if (lc_click != null) {
                    lc_click.setOnClickListener((v)->onHotLcClick(appicons, v));
                }
                View lc_lay = findView(R.id.lc_d_lay);
                if (lc_lay != null) {
                    lc_lay.setVisibility(View.VISIBLE);
                }
                TextView lc_name = (TextView) findView(R.id.l_c_name);
                if (lc_name != null) {
                    lc_name.setText(appicons.getTitle());
                }
                SimpleDraweeView lc_icon = (SimpleDraweeView) findView(R.id.l_c_icon);
                ImageLoader.getInstance().loadImage(lc_icon, appicons.getPic());
            }

            if (index == 5) {
                View e_click = findView(R.id.hot_e_click);
                if (e_click != null) {
                    e_click.setOnClickListener((v)->onHotEClick(appicons, v));
                }
                View e_lay = findView(R.id.hot_e_lay);
                if (e_lay != null) {
                    e_lay.setVisibility(View.VISIBLE);
                }
                TextView e_name = (TextView) findView(R.id.hot_e_name);
                if (e_name != null) {
                    e_name.setText(appicons.getTitle());
                }
                SimpleDraweeView e_icon = (SimpleDraweeView) findView(R.id.hot_e_icon);
                ImageLoader.getInstance().loadImage(e_icon, appicons.getPic());
            }

            if (index == 6) {
                View f_click = findView(R.id.hot_f_click);
                if (f_click != null) {
                    f_click.setOnClickListener((v)->onHotFClick(appicons, v));
                }
                View f_lay = findView(R.id.hot_f_lay);
                if (f_lay != null) {
                    f_lay.setVisibility(View.VISIBLE);
                }
                TextView f_name = (TextView) findView(R.id.hot_f_name);
                if (f_name != null) {
                    f_name.setText(appicons.getTitle());
                }
                SimpleDraweeView f_icon = (SimpleDraweeView) findView(R.id.hot_f_icon);
                ImageLoader.getInstance().loadImage(f_icon, appicons.getPic());
            }

            if (index == 7) {
                View g_click = findView(R.id.hot_g_click);
                if (g_click != null) {
                    g_click.setOnClickListener((v)->onHotGClick(appicons, v));
                }
                View g_lay = findView(R.id.hot_g_lay);
                if (g_lay != null) {
                    g_lay.setVisibility(View.VISIBLE);
                }
                TextView g_name = (TextView) findView(R.id.hot_g_name);
                if (g_name != null) {
                    g_name.setText(appicons.getTitle());
                }
                SimpleDraweeView g_icon = (SimpleDraweeView) findView(R.id.hot_g_icon);
                ImageLoader.getInstance().loadImage(g_icon, appicons.getPic());
            }



            if (index == 8) {
                // Slot 8 binds the hot_i views and slot 9 binds the l_j views, so the two are not
                // in alphabetical order.
                View i_click = findView(R.id.hot_i_click);
                if (i_click != null) {
                    i_click.setOnClickListener((v)->onHotIClick(appicons, v));
                }
                View i_lay = findView(R.id.hot_i_lay);
                if (i_lay != null) {
                    i_lay.setVisibility(View.VISIBLE);
                }
                TextView i_name = (TextView) findView(R.id.hot_i_name);
                if (i_name != null) {
                    i_name.setText(appicons.getTitle());
                }
                SimpleDraweeView i_icon = (SimpleDraweeView) findView(R.id.hot_i_icon);
                ImageLoader.getInstance().loadImage(i_icon, appicons.getPic());
            }

            if (index == 9) {
                View j_click = findView(R.id.l_j_click);

                if (j_click != null) {
                    j_click.setOnClickListener((v)->onHotJClick(appicons, v));
                }
                View j_lay = findView(R.id.lc_j_lay);
                if (j_lay != null) {
                    j_lay.setVisibility(View.VISIBLE);
                }
                TextView j_name = (TextView) findView(R.id.l_j_name);
                if (j_name != null) {
                    j_name.setText(appicons.getTitle());
                }
                SimpleDraweeView j_d_icon = (SimpleDraweeView) findView(R.id.l_j_icon);
                ImageLoader.getInstance().loadImage(j_d_icon, appicons.getPic());
            }
        }
    }

    /**
     * Rebuilds the carousel from the slider list, sets its indicator sizes and delay, and starts
     * it.
     */
    public final void bindBanners(List<ChannelBannerResult.IndexSliders> indexSlidersList) {
        Banner banner = (Banner) findView(R.id.banner);
        if (banner != null) {
            // Clearing first keeps a refresh from appending a second copy of every image.
            banner.clearImages();
            for (int index = 0; index < indexSlidersList.size(); index++) {
              ChannelBannerResult.IndexSliders slider = indexSlidersList.get(index);
              String imagebanner = slider.getPic();
              banner.addImage(imagebanner);
            }

            banner.setWidtch(30);
            banner.setHeight(4);
            banner.setDotSpace(10);
            // The dot width, height and spacing are set before start; the delay between slides is
            // three seconds.
            banner.setDelay(3000);//轮播图片间隔时间
            banner.setOnItemClickListener(new ImageSlideshow.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes the list captured at bind time, so it must match the
                    // order images were added.
                    ChannelBannerResult.IndexSliders data = indexSlidersList.get(position);
                    int clickType = data.getClickType();
                    if (clickType == 8) {
                        String url = data.getUrl();
                        // The URL is expected to be "id=" followed by a number, e.g. "id=42" gives
                        // "42" and opens the article activity with id 42; the remainder must be
                        // parseable by Integer.valueOf.
                        String id = url.replace("id=", "");
                        Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                        Log.e("轮播ID", id);
                        intent.putExtra("id", Integer.valueOf(id));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (clickType == 1) {
                        String url = data.getUrl();
                        // For click type 1 the URL opens directly in the in-app web screen.
                        PatientSimpleWebFragment.openUrlFrom(HospitalHomeFragment.this, url);
                    }
                }
            });
            banner.start();
        }
    }


    /**
     * Routes a shortcut icon by click type; unknown types do nothing, and any exception thrown
     * while parsing or navigating is swallowed by the outer catch.
     */
    public final void handleAppIconAction(int clickType, String title, String url, int urlType) {
        try {
            if (clickType == 1) {
                PatientSimpleWebFragment.openUrlFrom(this, url);
            } else if (clickType == 4) {
                // For type 4 the URL is split on "&", e.g. "id=15&attr=2" gives id "15" and attr
                // "2"; a URL without "&" makes split[1] throw, which the outer catch turns into no
                // action.
                String[] split = url.split("&");
                String id = split[0].replace("id=", "");
                String attr = split[1].replace("attr=", "");
                Log.e("urlTypes", id +"id=");
                Log.e("urlTypes", attr +"attr=");
                if (clickType == 4) {
                    Bundle args = new Bundle();
                    args.putString("from", "channel");
                    args.putString("title", title);
                    try{
                        id = id.replace("&attr=1","");
                       // If the id is not a number the exception is ignored and the screen still
                       // opens, just without an "id" argument.
                       args.putInt("id", Integer.valueOf(id));

                    }catch (Exception e){
                    }
                    
                    // attr "2" opens the big-video card screen and "1" the ordinary card screen;
                    // any other attr opens nothing.
                    if (attr.equals("2")) {
                        startFragment(CardBigVideoFragment.class, args);
                    } else if (attr.equals("1")) {
                        startFragment(CardArdinaryFragment.class, args);
                    }
                }
            } else if (clickType == 6) {
                startFragment(BreastCenterMoreFragment.class);
            } else if (clickType == 8) {
                
            }
             else if (clickType == 17) {
                // The URL is expected as "catid=" plus a value, e.g. "catid=5" gives "5", which is
                // sent with the URL-encoded signed key and a fixed type of 2.
                String catid = url.replace("catid=", "");
                PatientSimpleWebFragment.launchInFragmentCheckLogin(this, "https://www.patientcare.example/h5/cashdesk/index.html#/?appSignKey="+encodeUrlParam(SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile()))+"&catid="+catid +"&type=2", true);
            } else if (clickType == 19) {
                // Type 19 opens the doctor team screen only for logged-in users, otherwise the
                // login screen.
                if (SP.getInstance().isLogin()) {
                    startFragment(MyDoctorTeamFragment.class);
                } else {
                    startFragment(LoginFragment.class);
                }
            } else if (clickType == 34) {
                String account = SP.getInstance().getMobile();
                SP.getInstance().getUserAuthInfo();
                SP.getInstance().getUserId();
                String appSignKey = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
                // Type 34 passes the plain mobile as account and an unencoded signed key in the
                // shop URL.
                PatientSimpleWebFragment.launchInFragmentCheckLogin(this, "https://shop.patientcare.example/pages/index/index?account=" + account + "&appSignKey=" + appSignKey, true);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Restyles all three top tabs so only the given position looks selected, and switches the
     * pager only when a tab view was actually tapped.
     */
    public final void updateTopTabs(int position, RelativeLayout selectedTab) {
        // The count of three is tied to ArticleTabAdapter.getCount; more tabs need both changed.
        for (int i = 0; i < 3; i++) {
            // 获取当前 tab
            TextView label = (TextView) ((ViewGroup) topTabContainer.getChildAt(i)).getChildAt(0);
            TextView line = (TextView) ((ViewGroup) topTabContainer.getChildAt(i)).getChildAt(1);
            if (i == position) {
                // 选中状态
                label.setTextColor(getResources().getColor(R.color.colorblack));
                label.setTypeface(Typeface.DEFAULT_BOLD);
                label.setTextSize(18);
                line.setVisibility(View.VISIBLE);
            } else {
                // 未选中状态
                label.setTextColor(getResources().getColor(R.color.color_warm_grey));
                label.setTypeface(Typeface.DEFAULT);
                label.setTextSize(15);
                line.setVisibility(View.GONE);
            }
        }

        // 某个 tab 被选中时切换 Fragment
        if (selectedTab != null) {
            // Swipes pass null and so never call setCurrentItem here, which keeps a page change
            // from re-triggering itself through onPageSelected.
            topViewPager.setCurrentItem(position);
        }
    }

    /**
     * Sets the adapter and listener before styling, then selects tab 1 as default so the page and
     * the tab styling agree from the start.
     */
    public final void initTopPager() {
        topViewPager = (ViewPager) findView(R.id.viewpagers);
        // Child fragment manager ties the page fragments to this fragment's lifecycle rather than
        // the activity's.
        topViewPager.setAdapter(new ArticleTabAdapter(getChildFragmentManager()));
        topViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Any paging movement stops the refresh spinner so a swipe cannot leave it
                // running.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Swipes only restyle tabs; see updateTopTabs on why no page is set.
                updateTopTabs(position, null);
            }
        });
        topTabContainer = (LinearLayout) findView(R.id.tabContainers);
        initTopTabClicks();
        // Styles tab 1 directly, because setCurrentItem on a pager already at item 1 may not fire
        // onPageSelected.
        updateTopTabs(1, null);
        // 默认选中的 tab
        topViewPager.setCurrentItem(1);
    }

    /**
     * Supplies the three top pages, each a card list fragment given an integer "type" argument of
     * 0, 6 or 2 in position order.
     */
    public  class ArticleTabAdapter extends FragmentPagerAdapter {

        public ArticleTabAdapter(FragmentManager pm) {
            super(pm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // Positions outside 0 to 2 return null, which is why getCount must stay at 3.
            switch (position) {
                case 0:
                    fragment = new CardArdinaryStarArticleVideoFragment();
                    // The Bundle is attached before "type" is put into it; the value ends up in
                    // the same Bundle object the fragment was given.
                    fragment.setArguments(bundle);
                    bundle.putInt("type", 0);
                    break;
                case 1:
                    fragment = new CardArdinaryStarArticleFragment();
                    fragment.setArguments(bundle);
                    bundle.putInt("type", 6);
                    break;
                case 2:
                    fragment = new CardArdinaryStarArticleFragment2();
                    fragment.setArguments(bundle);
                    bundle.putInt("type", 2);
                    break;
               
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of top tabs handled in updateTopTabs and initTopTabClicks.
            return 3;
        }
    }

    /**
     * Each listener captures its own index copy, since the loop variable cannot be used inside the
     * anonymous class.
     */
    public final void initTopTabClicks() {
        for (int i = 0; i < 3; i++) {
            final int index = i;
            topTabContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更新选中状态并切换 Fragment
                    updateTopTabs(index, (RelativeLayout) v);
                }
            });
        }
    }

    /**
     * Two paths: a tapped tab finds its own index among the children and sets the pager, while a
     * swipe uses the given position and scrolls the strip so that tab is in view.
     */
    public final void updateBottomTabs(int position, RelativeLayout selectedTab) {
        if (selectedTab != null) {
            // Tab 被点击时的处理
            for (int i = 0; i < bottomTabContainer.getChildCount(); i++) {
                RelativeLayout tab = (RelativeLayout) bottomTabContainer.getChildAt(i);
                if (selectedTab == tab) {
                    // When a tab view is passed, the position argument is overwritten by the
                    // matching child index, so callers may pass any number; if no child matches,
                    // the passed position is used.
                    position = i;
                    ((TextView) tab.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorDisable)); // 选中颜色
                    ((TextView) tab.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD); // 变粗
                    ((TextView) tab.getChildAt(0)).setTextSize(18);
                    tab.getChildAt(1).setVisibility(View.VISIBLE); // 显示选中条

                } else {
                    ((TextView) tab.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorGray)); // 未选中颜色
                    ((TextView) tab.getChildAt(0)).setTypeface(Typeface.DEFAULT); // 普通字体
                    ((TextView) tab.getChildAt(0)).setTextSize(15);
                    tab.getChildAt(1).setVisibility(View.GONE); // 隐藏选中条
                }
            }

            // 切换 Fragment
            bottomViewPager.setCurrentItem(position);
        } else {
            // 滑动 ViewPager 时的处理
            for (int i = 0; i < bottomTabContainer.getChildCount(); i++) {
                RelativeLayout tab = (RelativeLayout) bottomTabContainer.getChildAt(i);

                // Setting the pager from a tap fires onPageSelected, which comes back here with
                // null and scrolls the tapped tab into view.
                if (i == position) {
                    // 选中状态
                    ((TextView) tab.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorDisable)); // 选中颜色
                    ((TextView) tab.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD); // 变粗
                    ((TextView) tab.getChildAt(0)).setTextSize(18);
                    tab.getChildAt(1).setVisibility(View.VISIBLE); // 显示选中条

                    // 滑动整体 tabs 以显示选中的 tab
                    if (!isTabFullyVisible(tab)) {
                        // Scrolling happens only when the tab is not fully inside the strip's
                        // visible area.
                        scrollTabIntoView(tab);
                    }
                } else {
                    // 未选中状态
                    ((TextView) tab.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorGray)); // 未选中颜色
                    ((TextView) tab.getChildAt(0)).setTypeface(Typeface.DEFAULT); // 普通字体
                    ((TextView) tab.getChildAt(0)).setTextSize(15);
                    tab.getChildAt(1).setVisibility(View.GONE); // 隐藏选中条
                }
            }
        }
    }

    /**
     * Compares the tab's horizontal span with the scroll view's visible rectangle, which
     * getDrawingRect reports in scrolled coordinates.
     */
    public final boolean isTabFullyVisible(View tab) {
        // 检查当前 tab 是否完全可见
        Rect bounds = new Rect();
        HorizontalScrollView scrollView = (HorizontalScrollView) bottomTabContainer.getParent();
        scrollView.getDrawingRect(bounds);

        float tabLeft = tab.getX();
        float tabRight = tabLeft + tab.getWidth();

        // Strict comparisons mean a tab touching either edge counts as not fully visible; e.g.
        // visible 0 to 400 with a tab at 350 wide 100 gives right 450, so it is not visible.
        return bounds.left < tabLeft && bounds.right > tabRight;
    }

    /**
     * Scrolls just enough to reveal the tab: to its left edge when cut off on the left, or so its
     * right edge meets the view's right edge.
     */
    public final void scrollTabIntoView(View tab) {
        // 将 tab 滑动到可见区域
        Rect bounds = new Rect();
        HorizontalScrollView scrollView = (HorizontalScrollView) bottomTabContainer.getParent();
        scrollView.getDrawingRect(bounds);

        float tabLeft = tab.getX();
        float tabRight = tabLeft + tab.getWidth();

        // e.g. visible 0 to 400 and tab 350 to 450: the right case scrolls to 450 - 400 + 0 = 50,
        // showing 50 to 450; visible 200 to 600 and tab at 150 scrolls to 150.
        if (bounds.left > tabLeft) {
            // 滑动到左侧
            scrollView.smoothScrollTo((int) tabLeft, 0);
        } else if (bounds.right < tabRight) {
            // 滑动到右侧
            scrollView.smoothScrollTo((int) (tabRight - bounds.right + bounds.left), 0);
        }
    }

    /**
     * The 0 passed is a placeholder, since updateBottomTabs replaces it with the tapped tab's
     * index.
     */
    public final void initBottomTabClicks() {
        for (int i = 0; i < bottomTabContainer.getChildCount(); i++) {
            bottomTabContainer.getChildAt(i).setOnClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 下标由 updateBottomTabs 根据被点击的 tab 确定
                    updateBottomTabs(0, (RelativeLayout) view);
                }
            });
        }
    }

    /**
     * Run at startup, on every refresh and after a successful city post; the container must be
     * looked up first because the click setup and DoctorTabAdapter read it.
     */
    public final void initBottomPager() {
        bottomTabContainer = (LinearLayout) findView(R.id.tabContainer);
        initBottomTabClicks();
        bottomViewPager = (ViewPager) findView(R.id.viewPager);
        // A new adapter each time recreates the doctor pages, so their data is reloaded for the
        // current city.
        bottomViewPager.setAdapter(new DoctorTabAdapter(getChildFragmentManager()));
        // Old listeners are removed so repeated calls do not stack several page-change listeners
        // on the same pager.
        bottomViewPager.clearOnPageChangeListeners();
        bottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                updateBottomTabs(position, null);
            }
        });
    }

    /**
     * Builds one doctor-search page per bottom tab, passing that tab's label text as the "tab"
     * argument.
     */
    public  class DoctorTabAdapter extends FragmentPagerAdapter {

        public DoctorTabAdapter(FragmentManager pm) {
            super(pm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the tab view at the same position, so the container must hold at least as many
            // tab children as getCount returns; the label text is cast to String.
            RelativeLayout currTab = (RelativeLayout) bottomTabContainer.getChildAt(position);
            String tab = (String) ((TextView) currTab.getChildAt(0)).getText();
            Log.e("当前",tab);
            Bundle bundle = new Bundle();
            bundle.putString("tab", tab);
            Fragment fragment = new CardFindDoctorFragment();
            fragment.setArguments(bundle);

            return fragment;
        }

        

        @Override
        public int getCount() {
            // The ten pages must match ten tab children in the bottom container.
            return 10;
        }
    }

    /**
     * Recreates the layout manager and adapter on each call and then loads the list into the new
     * adapter.
     */
    public final void setupHospitalList(List<HospitalListResult.HospitaList> hospitaList) {
        RecyclerView rec_hospital_list = (RecyclerView) findView(R.id.rec_hospital_list);
        if (rec_hospital_list != null) {
            rec_hospital_list.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Horizontal orientation lays the hospitals out as a sideways strip.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置为横向滑动
            rec_hospital_list.setLayoutManager(layoutManager);

            // 初始化适配器
            hospitalAdapter = new HospitalListAdapter(getContext());
            rec_hospital_list.setAdapter(hospitalAdapter);

            hospitalAdapter.setHospitals(hospitaList);
        }
    }

    public final void setDiseases(List<Disease> diseases) {
        // Shows at most eight departments; e.g. twelve gives the first eight and five gives all
        // five; subList is a view over the reply's list, not a copy.
        List<Disease> setDiseases = diseases.subList(0, Math.min(8, diseases.size()));
        deepListAdapter.setData(setDiseases, 1);
    }

    /**
     * Holds its own list of hospitals and opens a hospital's details by name when its row is
     * tapped.
     */
    public class HospitalListAdapter extends RecyclerView.Adapter<HospitalListAdapter.HospitalViewHolder>{
        public final List<HospitalListResult.HospitaList> hospitals = new ArrayList<>();
        public HospitalListAdapter(Context context) {
           
        }

        @Override
        public HospitalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hospital_list, parent, false);
            return new HospitalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HospitalViewHolder holder, int position) {
             HospitalListResult.HospitaList res = hospitals.get(position);
             // Null entries are skipped, so such a row keeps whatever a recycled holder last
             // showed.
             if (res == null) return;
            ImageLoader.getInstance().loadImage(holder.avatarView, res.getPic());
            holder.nameView.setText(res.getName());
            holder.addressView.setText(res.getAddress());
            // The level text goes into the view named for doctors.
            holder.goDoctorsView.setText(res.getLevel());
            holder.containerLayout.setOnClickListener(new ItemClickListener(){

                @Override
                public void onItemClick(View view, int position) {
                     Bundle args = new Bundle();
                     // The details screen receives only the hospital name, captured from this
                     // row's entry.
                     args.putString("hospital_name", res.getName());
                     startFragment(HospitalDetailsFragment.class, args);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the adapter's own list, which only setHospitals changes.
            return hospitals.size();
        }

        public void setOnItemClickListener(View.OnClickListener listener) {

        }

        public void setHospitals(List<HospitalListResult.HospitaList> result) {
             // A null list is ignored and the current hospitals stay; otherwise the content is
             // replaced and every row rebound.
             if (result == null) return;
            hospitals.clear();
            hospitals.addAll(result);
            notifyDataSetChanged();
        }

        /**
         * Looks up the row's views once per holder so binding does not search the layout again.
         */
        public class HospitalViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public SimpleDraweeView avatarView;
            public TextView addressView;
            public TextView goDoctorsView;
            public LinearLayout containerLayout;

            public HospitalViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_hospital_name);
                avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
                addressView = (TextView) itemView.findViewById(R.id.tv_addre);
                goDoctorsView = (TextView) itemView.findViewById(R.id.tv_go_doctors);
                containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_hospital_all);
            }
        }
        
    }

    /**
     * Requests hospitals for the city stored in SP, with the platform string and three fixed
     * values as the other parameters.
     */
    public final void loadHospitalList() {
        request(AppCBSApi.class, "getHospitalList",
                new String[] {
                    "android", SP.getInstance().getCity(), "1", "0", "1"
                }, new ResponseCallback<HospitalListResult>() {
                    @Override
                    public void onRequest(ApiCall<HospitalListResult> rq) {

                    }

                    @Override
                    public void onResponse(ApiCall<HospitalListResult> rq, HospitalListResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (result != null) {
                            if (result != null && result.isSuccess()) {
                                // Assumes a successful reply carries a non-null data wrapper
                                // holding the list.
                                List<HospitalListResult.HospitaList> htList = result.getData().getData();
                                LinearLayout ll_hospital_all = (LinearLayout) findView(R.id.ll_hospital_all);
                                View isHosiptolist = findView(R.id.isHosiptolist);
                                // A non-empty list shows both the header and the container and
                                // fills the strip; an empty list hides both so no blank strip
                                // remains.
                                if (htList != null && htList.size() > 0) {
                                    isHosiptolist.setVisibility(View.VISIBLE);
                                    ll_hospital_all.setVisibility(View.VISIBLE);
                                    setupHospitalList(htList);
                                } else {
                                    isHosiptolist.setVisibility(View.GONE);
                                    ll_hospital_all.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onWaiting(ApiCall<HospitalListResult> rq) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<HospitalListResult> rq) {

                    }

                    @Override
                    public void onFailure(ApiCall<HospitalListResult> rq, Throwable t) {

                    }
                });
            }
}
