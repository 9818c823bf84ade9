/*
 * Builds the user-centre screen: it inflates the layout, wires click handlers that open native
 * fragments or web pages, and fills the header, counters and VIP state from two server calls.
 * loadUserHomeUrl fetches link data, which applyUserHomeUrls stores as view tags and in
 * orderInfoUrl. loadUserHome runs only when logged in and fetches profile data for applyUserHome
 * to render; that method also posts the city and, when logged in, the client details. Click
 * handlers later read those tags and fields, so they get blank or null URLs until the first link
 * response arrives. Fragment creation, pull-to-refresh and the login, logout and log-off
 * broadcasts all re-enter this load-and-apply path, with null standing for the signed-out state.
 */
package top.misalor.patient.uc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.PatientSimpleWebTitleFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.card.CardArdinaryVideoFragment;
import top.misalor.patient.card.CardBigVideoFragment;
import top.misalor.patient.card.CardFollowFragment;
import top.misalor.patient.card.OrderListFragment;
import top.misalor.patient.develop.DevToolFragment;
import top.misalor.patient.doctor.UserMessageFragment;
import top.misalor.patient.result.ContactResult;
import top.misalor.patient.result.FeedbackResult;
import top.misalor.patient.result.MeiliCoin;
import top.misalor.patient.result.MeiliCoinTask;
import top.misalor.patient.result.UserHomeResult;
import top.msuper.common.view.UISwipeRefreshLayout;

import unnamed.DensityUtil;
import unnamed.RequestManager;
import unnamed.ViewClickListener;
import unnamed.ResponseCallback;
import unnamed.WebPageType;
import unnamed.LogoffDialogFragment;
import unnamed.ApiCall;
import unnamed.JsonUtil;
import unnamed.AppLogger;

/**
 * 我的
 */
public class UCHomeFragment extends PatientBaseFragment {

    /**
     * Treats the input as whole seconds and appends three zeros so Long.valueOf yields
     * milliseconds for Date; for example "1700000000" becomes 1700000000000 ms. SimpleDateFormat
     * without an explicit zone formats in the device's default time zone. A non-numeric string
     * throws NumberFormatException to the caller.
     */
    public static String formatTimestamp(String timestamp) {
        Log.e("timestamp: ", timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(Long.valueOf(timestamp + "000")));
    }

    /**
     * 转码
     */
    public static String encodeUrlParam(String param) {
        // Null or empty input returns "" without encoding. Any exception during encoding also
        // yields "", so callers cannot tell a failed encode from an empty value.
        if (param == null || param.equals(""))
            return "";
        try {
            // Form-encodes the text as UTF-8, so a JSON payload such as {"type":2} becomes
            // %7B%22type%22%3A2%7D and can sit inside a query parameter.
            return URLEncoder.encode(new String(param.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 刷新布局
     */
    public UISwipeRefreshLayout refreshLayout;

    /**
     * 混动关注
     */
    public LinearLayout followLayout;

    /**
     * 混动我的收藏
     */
    public LinearLayout collectionLayout;

    /**
     * 我的美丽币
     */
    public LinearLayout meiliCoinLayout;

    /**
     * 优惠券
     */
    public LinearLayout couponLayout;

    /**
     * 问诊订单
     */
    public LinearLayout consultOrderLayout;

    /**
     * 跳转专享视频
     */
    public LinearLayout vipVideoLayout;

    /**
     * 服务订单
     */
    public LinearLayout serviceOrderLayout;

    /**
     * 跳转专享客服
     */
    public LinearLayout vipServiceLayout;

    /**
     * 问诊订单链接
     */
    public String orderInfoUrl;

    /**
     * 头像地址
     */
    public String avatarUrl;

    /**
     * 性别
     */
    public int gender;

    /**
     * Inflates the screen layout without attaching it to the container; the view IDs looked up
     * throughout this class come from this layout.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uc_home, container, false);
    }

    /**
     * Local broadcasts keep the screen in step with session changes. Login reloads both data sets,
     * logout and log-off render the signed-out state by passing null, and RefreshMsgTip toggles
     * the unread-message badge.
     */
    @Override
    public void onReceiveLocalBroadcast(String action, Bundle extras) {
        if ("LoginSuccess".equals(action)) {
            loadUserHomeUrl();
            loadUserHome();
            updateLoginViews();
        } else if ("LogoutSuccess".equals(action) || "LogoffSuccess".equals(action)) {
            // Passing null stores "" as the user id, resets the counters to 0 and shows the
            // default name string; applyUserHome still posts the city with that empty id.
            applyUserHome(null);
            updateLoginViews();
        } else if ("RefreshMsgTip".equals(action)) {
            TextView tip = (TextView) findView(R.id.uc_msg_count);
            if (tip != null) {
                // Missing extras or a missing UCMsgShow flag both count as false, which hides the
                // badge.
                boolean show = extras != null && extras.getBoolean("UCMsgShow", false);
                tip.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The signed-out defaults are rendered first, then both requests start. loadUserHome returns
     * at once when not logged in, so a guest keeps those defaults while the link data still loads.
     */
    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        updateLoginViews();
        applyUserHomeUrls(null);
        applyUserHome(null);
        loadUserHomeUrl();
        loadUserHome();
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // Fields are assigned before any listener is set. setOnClickListener is called directly on
        // several of these, so those IDs are expected to exist in fragment_uc_home.
        refreshLayout = (UISwipeRefreshLayout) findView(R.id.refresh_layout);
        followLayout = (LinearLayout) findView(R.id.ll_user_follow);
        collectionLayout = (LinearLayout) findView(R.id.ll_user_collection);
        meiliCoinLayout = (LinearLayout) findView(R.id.ll_user_MeiliCoin);
        couponLayout = (LinearLayout) findView(R.id.ll_all_coupon);
        consultOrderLayout = (LinearLayout) findView(R.id.wenzhendingdan);
        serviceOrderLayout = (LinearLayout) findView(R.id.fuwudingdan);
        vipServiceLayout = (LinearLayout) findView(R.id.zhuanxiangkefu);
        // Opens the support chat page in a titled web fragment, with no login check.
        vipServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PatientSimpleWebTitleFragment.openUrlFrom(UCHomeFragment.this, "https://chatbot.aliyuncs.com/intl/index.htm?from=YOUR_CHATBOT_ID");
            }
        });
        // Service orders open natively when logged in; otherwise the login screen opens instead.
        // Most handlers in this method use the same login gate.
        serviceOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SP.getInstance().isLogin()) {
                    startFragment(OrderListFragment.class);
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        consultOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderInfoUrl is set only by applyUserHomeUrls after a successful link response
                // with a non-null result, so before that it is null.
                String url = orderInfoUrl;
                if (SP.getInstance().isLogin()) {
                    PatientSimpleWebFragment.launchInFragmentCheckLogin(UCHomeFragment.this, url, true);
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        vipVideoLayout = (LinearLayout) findView(R.id.zhuanxiangshipin);
        vipVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SP.getInstance().isLogin()) {
                    // Expects params shaped like "id=12&attr=1". Splitting on "&" gives "id=12"
                    // and "attr=1", and stripping the prefixes leaves id "12" and type "1". An
                    // empty string opens nothing.
                    String params = SP.getInstance().getVipChannelParams();
                    if (!"".equals(params)) {
                        String[] split = params.split("&");
                        String id = split[0].replace("id=", "");
                        String type = split[1].replace("attr=", "");
                        Log.e("urlTypes", id+"id=");
                        Log.e("urlTypes", type+"attr=");
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "channelvip");
                        bundle.putString("title", "专享视频");

                        // If id does not parse as an integer, the exception is swallowed and the
                        // bundle goes out with no "id" entry.
                        try {
                            bundle.putInt("id", Integer.valueOf(id.replace("&attr=1", "")));
                        } catch (Exception e) {
                        }

                        startFragment(CardBigVideoFragment.class, bundle);
                    }
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        followLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                if (SP.getInstance().isLogin()) {
                    startFragment(CardFollowFragment.class);
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        collectionLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                if (SP.getInstance().isLogin()) {
                    Bundle bundle = new Bundle();
                    //作用是告诉CardArdinaryVideoFragment界面要展示的是我收藏过的视频列表
                    bundle.putString("from", "collection");
                    bundle.putString("title", "我的收藏");
                    startFragment(CardArdinaryVideoFragment.class, bundle);
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SP.getInstance().isLogin()) {
                    // The sign key is the stored mobile number, a hyphen, then the value
                    // DensityUtil.sign returns for that number. The same key format is built in
                    // several handlers and in uploadCity and reportClient.
                    String mobile = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
                    MeiliCoin meiliCoin = new MeiliCoin();
                    meiliCoin.setAppSignKey(mobile);
                    meiliCoin.setType(2);
                    // The object is serialized to JSON and URL-encoded into customData. Because it
                    // sits after the # in the URL, it travels in the fragment part, which browsers
                    // do not send to the server.
                    String param = encodeUrlParam(JsonUtil.toJson(meiliCoin));
                    String url = "https://www.patient-app.example/h5/coin/index.html#/pages/coupons/index?customData=" + param;
                    PatientSimpleWebFragment.launchInFragmentCheckLogin(UCHomeFragment.this, url, true);
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        meiliCoinLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                if (SP.getInstance().isLogin()) {
                    String mobile = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
                    MeiliCoin meiliCoin = new MeiliCoin();
                    meiliCoin.setAppSignKey(mobile);
                    meiliCoin.setType(2);
                    MeiliCoinTask meiliCoinTask = new MeiliCoinTask();
                    List<Integer> list = new ArrayList<>();
                    // The daily task id is added only when the stored date string equals today's
                    // date as yyyy-MM-dd. Otherwise richang goes out as an empty list; zhuanshu is
                    // always empty.
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date());
                    if (today.equals(SP.getInstance().getFormat())) {
                        list.add(SP.getInstance().getDailyTaskId());
                    }
                    meiliCoinTask.setRichang(list);
                    meiliCoinTask.setZhuanshu(new ArrayList<>());
                    String param = encodeUrlParam(JsonUtil.toJson(meiliCoin));
                    String param2 = encodeUrlParam(JsonUtil.toJson(meiliCoinTask));
                    // Two encoded JSON payloads share one fragment query: customData carries the
                    // sign key and type, and task carries the two task lists.
                    String url = "https://www.patient-app.example/h5/coin/index.html#/?customData=" + param + "&task=" + param2;
                    PatientSimpleWebFragment.launchInFragmentCheckLogin(UCHomeFragment.this, url, true);
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        if (refreshLayout != null) {
            // Pull-to-refresh runs refreshData. The spinner is stopped in the request callbacks,
            // not here.
            refreshLayout.setOnRefreshListener(this::refreshData);
        }
        View avatar_login = findView(R.id.avatar_login);
        if (avatar_login != null) {
            avatar_login.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view, int position) {
                    startFragment(LoginFragment.class);
                }
            });
        }
        View uc_msg = findView(R.id.uc_msg);
        if (uc_msg != null) {
            uc_msg.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view, int position) {
                    if (SP.getInstance().isLogin()) {
                        startFragment(UserMessageFragment.class);
                    } else {
                        startFragment(LoginFragment.class);
                    }
                }
            });
        }

        View uc_setting = findView(R.id.uc_setting);
        if (uc_setting != null) {
            uc_setting.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view, int position) {
                    startFragment(UCSettingFragment.class);
                    trackEvent("MY_set");
                }
            });
        }

        SimpleDraweeView avatar_image = (SimpleDraweeView) findView(R.id.avatar_image);
        if (avatar_image != null) {
            // Both avatar views open the same personal-info screen; applyUserHome decides which of
            // the two is visible.
            avatar_image.setOnClickListener(this::openPersonalInfo);
        }
        SimpleDraweeView avatar_image2 = (SimpleDraweeView) findView(R.id.avatar_image2);
        if (avatar_image2 != null) {
            avatar_image2.setOnClickListener(this::openPersonalInfoVip);
        }
        View user_click = findView(R.id.user_click);
        if (user_click != null) {
            user_click.setOnClickListener(this::openUserUrl);
        }
        View consultation_click = findView(R.id.consultation_click);
        if (consultation_click != null) {
            consultation_click.setOnClickListener(this::onConsultationClick);
        }
        View avatar_name = findView(R.id.avatar_name);
        if (avatar_name != null) {
            avatar_name.setOnClickListener(this::openPersonalInfoName);
        }
        View uc_orders = findView(R.id.uc_orders);
        if (uc_orders != null) {
            uc_orders.setOnClickListener(this::onOrdersClick);
        }
        View uc_orderss = findView(R.id.uc_orderss);
        if (uc_orderss != null) {
            uc_orderss.setOnClickListener(this::openOrdersH5);
        }
        View uc_presess = findView(R.id.uc_presess);
        if (uc_presess != null) {
            uc_presess.setOnClickListener(this::openPrescriptionsH5);
        }
        View uc_preses = findView(R.id.uc_preses);
        if (uc_preses != null) {
            uc_preses.setOnClickListener(this::openPrescriptionList);
        }

        View dev_action = findView(R.id.dev_action);
        if (dev_action != null) {
            // The developer-tools row is hidden in release builds but still gets its click
            // listener.
            dev_action.setVisibility(AppLogger.isRelease() ? View.GONE : View.VISIBLE);
            dev_action.setOnClickListener(this::openDevTool);
        }

        View terms_click = findView(R.id.terms_click);
        if (terms_click != null) {
            terms_click.setOnClickListener(this::openTerms);
        }
        View privacy_click = findView(R.id.privacy_click);
        if (privacy_click != null) {
            privacy_click.setOnClickListener(this::openPrivacy);
        }
        View about_click = findView(R.id.about_click);
        if (about_click != null) {
            about_click.setOnClickListener(this::openAbout);
        }

        View call_click = findView(R.id.call_click);
        if (call_click != null) {
            call_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collects the user id, phone and package version code into a FeedbackResult,
                    // then encodes it as JSON into the feedback parameter and opens the feedback
                    // page. If the package lookup fails, the version code stays "0".
                    String uid = SP.getInstance().getUserId();
                    String versionCode = "0";//版本号
                    String versionName = "";//版本名
                    String packageName = "";//包名
                    PackageManager manager = getActivity().getPackageManager();
                    try {
                        PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                        packageName = info.packageName;
                        versionCode = String.valueOf(info.versionCode);
                        versionName = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    FeedbackResult feedbackResult = new FeedbackResult();
                    feedbackResult.setUid(uid);
                    feedbackResult.setPhone(SP.getInstance().getMobile());
                    feedbackResult.setClient("android");
                    feedbackResult.setVer(versionCode);
                    feedbackResult.setType("2");
                    String param = encodeUrlParam(JsonUtil.toJson(feedbackResult));
                    String url = "https://www.patient-app.example/h5/feedback/index.html#/?feedback=" + param;
                    PatientSimpleWebFragment.openUrlFrom(UCHomeFragment.this, url);
                }
            });
        }
        View tel_click = findView(R.id.tel_click);
        if (tel_click != null) {
            tel_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "https://chatbot.aliyuncs.com/intl/index.htm?from=YOUR_CHATBOT_ID";
                    PatientSimpleWebTitleFragment.openUrlFrom(UCHomeFragment.this, url);
                }
            });
        }
        if (about_click != null) {
            // Returning false leaves the long press unconsumed.
            about_click.setOnLongClickListener(v -> false);
        }
        View setup_pwd_click = findView(R.id.setup_pwd_click);
        if (setup_pwd_click != null) {
            setup_pwd_click.setOnClickListener(this::openSettings);
        }
        View service_click = findView(R.id.service_click);
        if (service_click != null) {
            service_click.setOnClickListener(this::onServiceClick);
        }
        TextView version_text = (TextView) findView(R.id.version_text);
        if (version_text != null) {
            // Release builds show only the version name. Other builds add a build stamp on a
            // second line, and Html.fromHtml turns the <br/> into a line break.
            if (AppLogger.isRelease()) {
                version_text.setText("1.1.4");
            } else {
                version_text.setText(Html.fromHtml(String.format(Locale.CHINESE,
                        "%s<br/>(%s)", "1.1.4", "2023.03.31 17:37")));
            }
        }
        View version_click = findView(R.id.version_click);
        if (version_click != null) {
            version_click.setOnClickListener(this::checkVersion);
        }
        View exit_action = findView(R.id.exit_action);
        if (exit_action != null) {
            // Logout is delegated to the application class. This screen itself changes only
            // through the broadcasts handled in onReceiveLocalBroadcast.
            exit_action.setOnClickListener(v -> PatientApplication.logout());
        }

        View logoff_click = findView(R.id.logoff_click);
        if (logoff_click != null) {
            // The dialog is hosted by the child fragment manager under the tag UCLogoffDialog,
            // which ties it to this fragment's lifecycle.
            logoff_click.setOnClickListener(this::showLogoffDialog);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Runs the same two loads as onFragmentCreated, plus a badge refresh. Both request
        // callbacks stop the spinner, so it ends when the first of the two requests returns.
        loadUserHomeUrl();
        loadUserHome();
        SP.getInstance().requestMsgTipForFragment(this);
    }

    private void onConsultationClick(View view) {
        if (SP.getInstance().isLogin()) {
            // The sign key is placed directly in the appSignKey parameter, without going through
            // encodeUrlParam.
            String mobile = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
            String url = "https://www.patient-app.example/h5/app_free/index.html#/pageB/myAdvice/myAdvice?appSignKey=" + mobile;
            PatientSimpleWebFragment.launchInFragmentCheckLogin(UCHomeFragment.this, url, true);
        } else {
            startFragment(LoginFragment.class);
        }
    }

    /**
     * 设置
     */
    private void openSettings(View view) {
        // Opens UCSettingFragment2, whereas the gear icon in onContentViewCreated opens
        // UCSettingFragment.
        startFragment(UCSettingFragment2.class);
    }

    private void onServiceClick(View view) {
        SP.getInstance().showHelp(this);
    }

    /**
     * 检查更新
     */
    private void checkVersion(View view) {
        SP.getInstance().checkVersionForFragment(this);
    }


    /**
     * 显示注销对话框
     */
    private void showLogoffDialog(View view) {
        LogoffDialogFragment dialog = new LogoffDialogFragment();
        dialog.show(getChildFragmentManager(), "UCLogoffDialog");
    }

    /**
     * 读取用户主页链接数据
     */
    public final void loadUserHomeUrl() {
        // Sends an empty parameter map and selects the endpoint by the name "getUserHomeUrl" on
        // AppCBSApi. It runs even when logged out, so guests also get fresh link tags.
        Map<String, Object> queryParams = new HashMap<String, Object>();
        request(AppCBSApi.class, "getUserHomeUrl", queryParams, new ResponseCallback<UserHomeResult>() {
            @Override
            public void onWaiting(ApiCall<UserHomeResult> rq) {
            }

            @Override
            public void onRequest(ApiCall<UserHomeResult> rq) {
            }

            @Override
            public void onResponse(ApiCall<UserHomeResult> rq, UserHomeResult result) {
                // Every outcome ends the refresh spinner first, so an empty, failed or offline
                // response never leaves it spinning.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (result != null) {
                    if (result.isSuccess()) {
                        applyUserHomeUrls(result);
                    } else {
                        // A reply that is not a success shows the server's message and leaves the
                        // existing tags untouched.
                        showToast(result.getMsg());
                    }
                } else {
                    // A null result is reported with the same network-error text as onFailure.
                    showToast(getResString(R.string.error_network_error_tip));
                }
            }

            @Override
            public void onFailure(ApiCall<UserHomeResult> rq, Throwable e) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                showToast(getResString(R.string.error_network_error_tip));
            }

            @Override
            public void onNoNetwork(ApiCall<UserHomeResult> rq) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // The no-network case uses a different message string from onFailure.
                showToast(getResString(R.string.dialog_text_m2));
            }
        });
    }

    /**
     * 读取用户主页数据
     */
    public final void loadUserHome() {
        // Guests skip the request entirely, so the signed-out state rendered by
        // applyUserHome(null) stays on screen.
        if (!SP.getInstance().isLogin()) return;
        Map<String, Object> queryParams = new HashMap<String, Object>();
        request(AppCBSApi.class, "getUserHomeData", queryParams, new ResponseCallback<UserHomeResult>() {
            @Override
            public void onWaiting(ApiCall<UserHomeResult> rq) {
            }

            @Override
            public void onRequest(ApiCall<UserHomeResult> rq) {
            }

            @Override
            public void onResponse(ApiCall<UserHomeResult> rq, UserHomeResult result) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (result != null) {
                    if (result.isSuccess()) {
                        // Only a successful response re-renders the profile. A failure keeps the
                        // current display and only shows a toast.
                        applyUserHome(result);
                    } else {
                        showToast(result.getMsg());
                    }
                } else {
                    showToast(getResString(R.string.error_network_error_tip));
                }
            }

            @Override
            public void onFailure(ApiCall<UserHomeResult> rq, Throwable e) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                showToast(getResString(R.string.error_network_error_tip));
            }

            @Override
            public void onNoNetwork(ApiCall<UserHomeResult> rq) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                showToast(getResString(R.string.dialog_text_m2));
            }
        });
    }

    /**
     * 更新登录视图
     */
    public final void updateLoginViews() {

        // Only the password-setup row depends on login here; the header's logged-in parts are
        // switched in applyUserHome.
        boolean login = SP.getInstance().isLogin();
        View setup_pwd = findView(R.id.setup_pwd);
        if (setup_pwd != null) setup_pwd.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    /**
     * 应用用户主页数据
     *
     * @param result 数据
     */
    public final void applyUserHome(UserHomeResult result) {
        // A null result stores "" as the user id, and uploadCity runs with that id on every call,
        // including the logout path.
        String uid = result != null ? result.getUserId() : "";
        SP.getInstance().setUserId(uid);
        uploadCity(uid);
        TextView login = (TextView) findView(R.id.avatar_login);
        TextView login_res = (TextView) findView(R.id.avatar_login_success);
        // When logged in, avatar_login becomes INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        if (login != null) login.setVisibility(SP.getInstance().isLogin() ? View.INVISIBLE : View.VISIBLE);
        if (login_res != null) login_res.setVisibility(SP.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        // reportClient runs on each applyUserHome while logged in, so every successful profile
        // load or refresh posts the client details again.
        if (SP.getInstance().isLogin()) {
            reportClient();
        }
        SimpleDraweeView image = (SimpleDraweeView) findView(R.id.avatar_image);
        String url = result == null ? "" : result.getUserAvatar();
        if (!TextUtils.isEmpty(url)) {
            SP.getInstance().setUserAvatar(url);
            RequestManager.getInstance().loadImage(image, url);
        } else {
            image.setVisibility(View.VISIBLE);
            RequestManager.getInstance().loadImage(image,"res:///" + R.drawable.ic_default_avatar);
        }

        SimpleDraweeView image2 = (SimpleDraweeView) findView(R.id.avatar_image2);
        ImageView iv_vip = (ImageView) findView(R.id.iv_vip);
        String url2 = result == null ? "" : result.getUserAvatar();
        // The VIP avatar and badge show whenever an avatar URL exists. For a non-null result, the
        // newTime block below sets their visibility again, so that block decides the final state.
        if (!TextUtils.isEmpty(url2)) {
            image2.setVisibility(View.VISIBLE);
            iv_vip.setVisibility(View.VISIBLE);
            RequestManager.getInstance().loadImage(image2, url2);
        } else {
            RequestManager.getInstance().loadImage(image2, "res:///" + R.drawable.ic_default_avatar);
            image2.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
        }
        TextView name = (TextView) findView(R.id.avatar_name);
        if (name != null) name.setText(result == null ? getResString(R.string.uc_home_1) : result.getNickname());

        // setUserName is called only with a result, so a null result leaves the stored name
        // unchanged.
        String nickname = "";
        if (result != null) {
            nickname = result.getNickname();
            SP.getInstance().setUserName(nickname);
        }

        // The avatarUrl and gender fields keep their previous values when result is null; they
        // feed the bundle sent to the personal-info screen.
        String avatar_image = "";
        if (result != null) {
            avatar_image = result.getUserAvatar();
            avatarUrl = avatar_image;
        }

        int gender = 0;
        if (result != null) {
            gender = result.getGender();
            this.gender = gender;
        }

        if (result != null) {
            int isVip = result.getIsVip();
            SP.getInstance().setIsVip(isVip + "");
        }

        // my_order1 is visible only when getIsVip() is exactly 1; a null result or any other value
        // hides it.
        View my_order1 = findView(R.id.my_order1);
        if (result != null) {
            if (result.getIsVip() == 1) {
                my_order1.setVisibility(View.VISIBLE);
            } else {
                my_order1.setVisibility(View.GONE);
            }
        } else {
            my_order1.setVisibility(View.GONE);
        }
        long newTime = -1;
        TextView expiryText = (TextView) findView(R.id.avatar_login_success);

        if (result != null) {
            newTime = result.getNewTime();
            View vipAvatarView = findView(R.id.avatar_image2);
            View avatarView = findView(R.id.avatar_image);
            // A non-zero newTime shows the VIP avatar, the badge and an expiry line such as
            // "yyyy-MM-dd HH:mm:ss 到期", and makes the plain avatar INVISIBLE. Zero reverses this.
            // With a null result the whole block is skipped.
            if (newTime != 0) {
                vipAvatarView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.INVISIBLE);
                expiryText.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_user_vip);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                //设置CompoundDraw
                expiryText.setCompoundDrawables(drawable, null, null, null);
                ImageView iv_vip2 = (ImageView) findView(R.id.iv_vip);
                iv_vip2.setVisibility(View.VISIBLE);
                if (expiryText != null) {
                    // newTime is treated as seconds; formatTimestamp turns 1700000000 into
                    // 1700000000000 ms before formatting it.
                    expiryText.setText(result != null ? formatTimestamp(newTime + "") + " 到期" : "");
                }
            } else {
                vipAvatarView.setVisibility(View.INVISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                expiryText.setVisibility(View.INVISIBLE);
                ImageView iv_vip2 = (ImageView) findView(R.id.iv_vip);
                iv_vip2.setVisibility(View.INVISIBLE);
            }
        }

        // 关注
        TextView tv_follow = (TextView) findView(R.id.tv_follow);
        // Each counter shows 0 for a null result, otherwise the result's number as text.
        if (tv_follow != null)
            tv_follow.setText(String.valueOf(result == null ? 0 : result.getNewFollowNum()));
        // 收藏
        TextView tv_collection = (TextView) findView(R.id.tv_collection);
        if (tv_collection != null)
            tv_collection.setText(String.valueOf(result == null ? 0 : result.getCollectionNum()));

        // 优惠券
        TextView tv_coupon = (TextView) findView(R.id.tv_coupon);
        if (tv_coupon != null)
            tv_coupon.setText(String.valueOf(result == null ? 0 : result.getCoupon()));
        // 美丽币
        TextView tv_zbcurr = (TextView) findView(R.id.tv_zbcurr);
        if (tv_zbcurr != null)
            tv_zbcurr.setText(String.valueOf(result == null ? 0 : result.getZbcurr()));
    }

    /**
     * 应用用户主页地址
     *
     * @param result 数据
     */
    public final void applyUserHomeUrls(UserHomeResult result) {
        // URLs are stored as view tags so each click handler can read its own target through
        // view.getTag(). A null result sets each tag to "" rather than null.
        View msg = findView(R.id.uc_msg);
        if (msg != null) {
            msg.setTag(result == null ? "" : result.getMsgUrl());
        }
        View avatarView = findView(R.id.avatar_image);
        if (avatarView != null) {
            // Both avatar views, the name and user_click all carry the same user info URL.
            avatarView.setTag(result == null ? "" : result.getUserInfoUrl());
        }

        View vipAvatarView = findView(R.id.avatar_image2);
        if (vipAvatarView != null) {
            vipAvatarView.setTag(result == null ? "" : result.getUserInfoUrl());
        }

        String avatar_image = "";
        // Also records avatarUrl and gender, as applyUserHome does, so whichever response arrives
        // first fills them.
        if (result != null) {
            avatar_image = result.getUserAvatar();
            avatarUrl = avatar_image;
        }

        int gender = 0;
        if (result != null) {
            gender = result.getGender();
            this.gender = gender;
        }

        View avatar_name = findView(R.id.avatar_name);
        if (avatar_name != null) {
            avatar_name.setTag(result == null ? "" : result.getUserInfoUrl());
        }
        View user_click = findView(R.id.user_click);
        if (user_click != null) {
            user_click.setTag(result == null ? "" : result.getUserInfoUrl());
        }
        View uc_orders = findView(R.id.uc_orders);
        if (uc_orders != null) {
            uc_orders.setTag(result == null ? "" : result.getOrderInfoUrl());
        }

        // orderInfoUrl keeps its old value on a null result, while the uc_orders tag is reset to
        // "".
        if (result != null) {
            orderInfoUrl = result.getOrderInfoUrl();
        }

        View uc_preses = findView(R.id.uc_preses);
        if (uc_preses != null) {
            uc_preses.setTag(result == null ? "" : result.getPresInfoUrl());
        }
    }

    /**
     * 打开用户信息
     */
    private void openPersonalInfo(View view) {
        // Sends the name currently displayed in avatar_name, so before the profile loads it sends
        // the default text. Gender goes out as a string such as "0". The tracking event fires
        // whether or not the user is logged in.
        if (SP.getInstance().isLogin()) {

            TextView textView = (TextView) findView(R.id.avatar_name);
            String value = textView.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("username", value);
            bundle.putString("avatar_image", avatarUrl);
            bundle.putString("gender", gender + "");
            startFragment(PersonalInformationFragment.class, bundle);
        } else {
            startFragment(LoginFragment.class);
        }
        trackEvent("MY_userimformation");
    }

    /**
     * 打开用户信息
     */
    private void openPersonalInfoName(View view) {
        // Handles taps on the name with the same bundle and event as openPersonalInfo.
        String url = (String) view.getTag();
        if (SP.getInstance().isLogin()) {
            TextView textView = (TextView) findView(R.id.avatar_name);
            String value = textView.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("username", value);
            bundle.putString("avatar_image", avatarUrl);
            bundle.putString("gender", gender + "");
            startFragment(PersonalInformationFragment.class, bundle);
        } else {
            startFragment(LoginFragment.class);
        }
        trackEvent("MY_userimformation");
    }

    /**
     * 打开用户信息
     */
    private void openPersonalInfoVip(View view) {
        // Handles taps on the VIP avatar with the same bundle and event as openPersonalInfo.
        if (SP.getInstance().isLogin()) {
            TextView textView = (TextView) findView(R.id.avatar_name);
            String value = textView.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("username", value);
            bundle.putString("avatar_image", avatarUrl);
            bundle.putString("gender", gender + "");
            startFragment(PersonalInformationFragment.class, bundle);
        } else {
            startFragment(LoginFragment.class);
        }
        trackEvent("MY_userimformation");
    }

    /**
     * 打开开发者工具
     */
    private void openDevTool(View view) {
        startFragment(DevToolFragment.class);
    }

    /**
     * 打开用户链接
     */
    private void openUserUrl(View view) {
        // No login check here; the tagged URL, which is "" until the link response arrives, goes
        // straight to launchInFragmentCheckLogin.
        String url = (String) view.getTag();
        PatientSimpleWebFragment.launchInFragmentCheckLogin(this, url, true);
        trackEvent("MY_userimformation");
    }


    /**
     * 打开我的订单
     */
    private void onOrdersClick(View view) {
        // The tag comes from getOrderInfoUrl, the same source as orderInfoUrl, which the
        // consult-order row uses.
        String url = (String) view.getTag();
        if (SP.getInstance().isLogin()) {
            PatientSimpleWebFragment.launchInFragmentCheckLogin(this, url, true);
        } else {
            startFragment(LoginFragment.class);
        }
    }

    /**
     * 打开H5页面
     */
    private void openOrdersH5(View view) {
        if (SP.getInstance().isLogin()) {
            // This and openPrescriptionsH5 use fixed URLs rather than server-supplied tags.
            String url = "https://www.patient-app.example/h5/jyzt/index.html";
            PatientSimpleWebFragment.launchInFragmentCheckLogin(this, url, true);
        } else {
            startFragment(LoginFragment.class);
        }
    }

    /**
     * 打开H5页面
     */
    private void openPrescriptionsH5(View view) {
        if (SP.getInstance().isLogin()) {
            String url = "https://www.patient-app.example/h5/pzph/index.html";
            PatientSimpleWebFragment.launchInFragmentCheckLogin(this, url, true);
        } else {
            startFragment(LoginFragment.class);
        }
    }

    /**
     * 打开处方单列表
     */
    private void openPrescriptionList(View view) {
        // The URL comes from the tag set by applyUserHomeUrls. The tracking event fires whether or
        // not the user is logged in.
        String url = (String) view.getTag();
        if (SP.getInstance().isLogin()) {
            PatientSimpleWebFragment.launchInFragmentCheckLogin(this, url, true);
        } else {
            startFragment(LoginFragment.class);
        }
        trackEvent("MY_myPrescriptionlist");
    }

    /**
     * 打开用户条款
     */
    private void openTerms(View view) {
        // The terms, privacy and about pages open by WebPageType, with no login gate.
        PatientSimpleWebFragment.openUrlFrom(this, WebPageType.TERMS);
    }

    /**
     * 打开隐私政策
     */
    private void openPrivacy(View view) {
        PatientSimpleWebFragment.openUrlFrom(this, WebPageType.PRIVACY);
    }

    /**
     * 打开关于页面
     */
    private void openAbout(View view) {
        PatientSimpleWebFragment.openUrlFrom(this, WebPageType.ABOUT);
    }

    // 收集用户城市信息
    public final void uploadCity(String uid) {
        // Posts the signed mobile key, the literal "android", the stored city and the uid as a
        // positional array, so the order must match what postCity expects. The response is read
        // only through a discarded isSuccess call, and failures are silent.
        String city = SP.getInstance().getCity();
        String mobile = SP.getInstance().getMobile();
        String signedMobile = mobile + "-" + DensityUtil.sign(SP.getInstance().getMobile());
        String[] queryParams = new String[]{signedMobile, "android", city, uid};
        request(AppCBSApi.class, "postCity", queryParams, new ResponseCallback<ContactResult>() {

            @Override
            public void onWaiting(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onRequest(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                if (result != null) {
                    result.isSuccess();
                }
            }

            @Override
            public void onFailure(ApiCall<ContactResult> rq, Throwable e) {

            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> rq) {

            }
        });
    }

    /**
     * 上传客户端信息
     */
    public void reportClient() {
        String versionCode = "0";//版本号
        String versionName = "";//版本名
        String packageName = "";//包名

        // Needs the fragment to be attached, because getActivity() is dereferenced directly. If
        // the package lookup fails, versionCode stays "0" and packageName stays "".
        PackageManager manager = getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            // 包名
            packageName = info.packageName;
            // 版本号
            versionCode = String.valueOf(info.versionCode);
            // 版本名
            versionName = info.versionName;
        } catch (
                PackageManager.NameNotFoundException e) {
        }
        String mobile = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
        SP.getInstance().getUserId();
        String registrationId = SP.getInstance().getRegistrationId();
        // Array order is the mobile key, the platform, the literal "jpush", the registration id,
        // the version code and the package name.
        String[] queryParams = new String[]{mobile, "android", "jpush", registrationId, versionCode, packageName};
        // The callbacks only log each stage under the tag version1; nothing is retried or shown to
        // the user.
        request(AppCBSApi.class, "addClient", queryParams, new ResponseCallback<ContactResult>() {

            @Override
            public void onWaiting(ApiCall<ContactResult> rq) {
                Log.e("version1", "onWaiting");
            }

            @Override
            public void onRequest(ApiCall<ContactResult> rq) {
                Log.e("version1", "onRequest");
            }

            @Override
            public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                Log.e("version1", "result");
                if (result != null) {
                    result.isSuccess();
                }
            }

            @Override
            public void onFailure(ApiCall<ContactResult> rq, Throwable e) {
                Log.e("version1", "onFailure");
            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> rq) {
                Log.e("version1", "onNoNetwork");
            }
        });
    }
}
