/*
 * Shows one article in detail. It reads an id from the launching intent and fetches the article
 * again on every resume. The article is drawn either as HTML in a web view or as a video player,
 * and then the author details and the follow, collect and like toggles are filled in. Comments
 * load once at creation and again after each sent comment, and further pages are fetched as the
 * header pager or the list scrolls to its end; the first-page and next-page loads share
 * commentPage, commentTotal, commentLoading and comments. Requests that act for the user send the
 * stored mobile joined by a hyphen to the value DensityUtil.getSign returns for it.
 */
package top.misalor.patient.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseActivity;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.ArticleDetailResult;
import top.misalor.patient.result.CommentResult;
import top.misalor.patient.result.ContactResult;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.ui.view.CheckableImageView;
import top.misalor.patient.ui.view.HeaderViewPager;
import top.misalor.patient.ui.web.RichWebView;

import unnamed.ApiCall;
import unnamed.BaseRecyclerAdapter;
import unnamed.CommentInputDialog;
import unnamed.DensityUtil;
import unnamed.JsControl;
import unnamed.RecyclerViewHolder;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ScrollableHelper;
import unnamed.ShareDialogFragment;
import unnamed.ViewClickListener;

/**
 * 文章详情
 */
public class ArticleDataActivity extends PatientBaseActivity {

    // Views
    public RichWebView webView;
    public TextView tvName;
    public TextView tvRise;
    public TextView tvDepartment;
    public TextView tvHospital;
    public TextView tvTitle;
    public TextView tvComment;
    public TextView tvCommentNumber;
    public TextView tvCommentNumbers;
    public TextView tvIsComment;
    /**
     * The three toggle buttons are found and wired in renderArticleInfo, so they are null until
     * the first successful detail load.
     */
    public CheckableImageView followButton;
    public CheckableImageView likeButton;
    public CheckableImageView starButton;
    public SimpleDraweeView avatarImage;
    public RecyclerView recyclerView;
    public HeaderViewPager headerViewPager;
    /**
     * A new adapter is created by setupCommentList on every successful first-page load, replacing
     * the one before it.
     */
    public CommentAdapter commentAdapter;
    public JzvdStd videoPlayer;
    public RelativeLayout allClickLayout;
    public TextView tvGoVip;
    public LinearLayout videoLayout;
    /**
     * A fresh dialog replaces this one each time a logged-in user taps the comment bar or a reply
     * link.
     */
    public CommentInputDialog commentDialog;

    // Data
    public int articleId;
    /**
     * Set to 1 or 2 from the detail's attr. Any other attr leaves the old value, which starts at
     * 0, and every value but 1 makes the share link use the video path.
     */
    public int articleType;
    /**
     * Stays null until renderArticleInfo finds the title view, and is passed as is to the share
     * dialog.
     */
    public String title;
    /**
     * Holds the id of the comment whose reply link was tapped last; sendComment reads it only for
     * type 2.
     */
    public int replyId;
    /**
     * Set to 0 when the follow button turns checked and 1 when it turns unchecked. The response
     * callback reads the field when the response arrives, so the toast follows the latest call to
     * updateFollow.
     */
    public int followState;
    /**
     * One-based number of the last comment page requested; loadCommentList resets it to 1.
     */
    public int commentPage;
    /**
     * Server total from the first page, updated only when that page is non-empty and reports a
     * non-zero total. Paging stops once the loaded list reaches it, so a value of 0 stops paging
     * entirely.
     */
    public int commentTotal = 0;
    /**
     * True while a next-page request is outstanding; every outcome of that request clears it.
     */
    public boolean commentLoading;
    /**
     * Replaced by the first page's list, which may be null, and then extended in place by later
     * pages. The adapter is built on this same list instance.
     */
    public List<CommentResult.Comment> comments = new ArrayList<>();

    // url编码
    public static String urlEncode(String value) {
        // Null or empty input gives an empty string without calling the encoder.
        if (value == null || value.equals("")) {
            return "";
        }

        try {
            // The bytes come from the platform default charset and are read back as UTF-8 before
            // form encoding. Spaces become '+' and hyphens are kept, so "a-b c" turns into
            // "a-b+c".
            return URLEncoder.encode(new String(value.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
        }
        // Any exception from the encoding is swallowed, and the caller gets an empty string.
        return "";
    }
    // 像素转换
    public static int dpToPx(Context ctx, float dp) {
        // Density is the ratio of pixels to dp for the current display.
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For 35dp at density 1.5,
        // 52.5 + 0.5 = 53.0, which gives 53; at density 2.75, 96.25 + 0.5 truncates to 96.
        return (int)(dp * scale + 0.5f);
    }

    // 获取视频卡片宽度（屏幕宽度减35dp）
    public static int getVideoCardWidth(Activity ctx) {
        // Width comes from the application's display metrics. On a 1080px screen at density 3.0
        // the result is 1080 - 105 = 975.
        return ctx.getApplicationContext().getResources().getDisplayMetrics().widthPixels
                - dpToPx(ctx.getApplication(), 35.0f);
    }

    // 获取内容栏目宽度（屏幕宽度减32dp）
    public static int getContentWidth(Activity ctx) {
        // On a 1080px screen at density 2.75 the result is 1080 - 96 = 984. The video height below
        // is derived from this value.
        return ctx.getApplicationContext().getResources().getDisplayMetrics().widthPixels
                - dpToPx(ctx.getApplication(), 32.0f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_rich_data);
        // The base toolbar is hidden; the back and share views in the layout take its place.
        setToolbarType(BaseActivity.ToolbarType.HIDE);

        Intent intent = getIntent();
        // A missing extra gives 0, and "0" is not an empty string, so the comment and detail
        // requests still go out for id 0.
        articleId = intent.getIntExtra("id", 0);

        // The overlay over member-only content. updateVipView decides whether it shows, and for
        // video it is re-laid out in renderVideoContent.
        allClickLayout = findViewById(R.id.ll_all_onclick);
        // 全体点击
        allClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tvGoVip is assigned a few lines below, before any click can arrive. A visible
                // label means updateVipView found the user logged out, so the tap leads to login;
                // otherwise it opens a web page through the login-checking launcher.
                if (tvGoVip.getVisibility() == View.VISIBLE) {
                    startFragment(LoginFragment.class);
                } else {
                    // The appSignKey parameter is the URL-encoded "mobile-sign" string; the other
                    // two parameters are fixed.
                    String url = "https://www.health.example/h5/cashdesk/index.html#/" +
                            "?appSignKey=" + urlEncode(SP.getInstance().getMobile() + "-" +
                            DensityUtil.getSign(SP.getInstance().getMobile())) + "&catid=4&type=2";

                    PatientSimpleWebFragment.launchInActivityCheckLogin(ArticleDataActivity.this, url, true);
                }

            }
        });
        // 去开通会员
        tvGoVip = findViewById(R.id.tv_go_vip);
        // 评论
        tvComment = findViewById(R.id.tv_comment);
        tvCommentNumber = findViewById(R.id.tv_comment_number);
        tvCommentNumbers = findViewById(R.id.tv_comment_numbers);

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, so logging in elsewhere takes effect without
                // reloading this screen.
                if (SP.getInstance().isLogin()) {
                    commentDialog = new CommentInputDialog(ArticleDataActivity.this) ;
                    commentDialog.setOnSendListener(new CommentInputDialog.OnSendListener() {
                        @Override
                        public void onSend(String text) {
                            // Type 1 marks a top-level comment, so sendComment sends an empty
                            // related id.
                            sendComment(text, 1);
                        }
                    });
                    commentDialog.show();
                } else {
                    startFragment(LoginFragment.class);
                }

            }
        });
        // 分享
        View shareView = findViewById(R.id.fenxiang_back);
        // Share and back are wired only when the layout has those views.
        if (shareView != null) {
            shareView.setOnClickListener(v -> {


                String articleUrl;
                // Before the detail loads, articleType is 0 and title is null, so an early tap
                // shares the video-path link with no title.
                if (articleType == 1){
                    articleUrl = "https://www.health.example/article/a/" + articleId + ".htm";
                } else {
                    articleUrl = "https://www.health.example/article/v/" + articleId + ".htm";
                }
                ShareDialogFragment shareFragment = new ShareDialogFragment();
                shareFragment.setShareInfo(title, "", articleUrl);
                shareFragment.setCancelable(true);
                // The dialog is shown through the support fragment manager under the tag
                // "shareDialog".
                shareFragment.show(getSupportFragmentManager(), "shareDialog");

            });
        }
        // 返回
        View backView = findViewById(R.id.navigation_back);
        if (backView != null) {
            backView.setOnClickListener(v -> finish());
        }

        // 加载文章评论
        loadCommentList(articleId + "");

        // Today's date is stored as yyyy-MM-dd only when the type is non-empty, and it is written
        // only when it differs from the stored one.
        if (!SP.getInstance().getType().equals("")) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
            Date date = new Date();
            String format = sf.format(date);

            if (!format.equals(SP.getInstance().getFormat())) {
                SP.getInstance().setFormat(format);
            }
        }

    }

    @Override
    public void onDestroy() {
        // The web view is torn down only if an HTML article was rendered, because only
        // renderWebContent assigns it.
        super.onDestroy();

        if (webView != null) {
            // Clients are detached and JavaScript is turned off before the view is destroyed, and
            // the field is nulled so later code finds no view.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            // This release sits inside the web view check, so it runs only for HTML articles;
            // videos are released in onPause.
            Jzvd.releaseAllVideos();
        }

    }

    @Override
    public void onPause(Bundle savedInstanceState) {
        super.onPause(savedInstanceState);
        // Every pause releases all players. The next resume reloads the detail, which sets the
        // player up again.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume(Bundle savedInstanceState) {
        super.onResume(savedInstanceState);

        // The detail is fetched on every resume, so coming back from login or the member page
        // refreshes the overlay, the toggles and the content. Each reload finds the views again
        // and sets fresh listeners.
        loadArticleDetail(articleId + "");
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player took the back press itself, for example to
        // leave full screen; the activity then stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    /**
     * Runs on every successful first-page load, even an empty or null one. It looks up the views
     * again, builds a new adapter, and points the header pager at the list so the list is the view
     * it treats as scrollable.
     */
    public void setupCommentList(List<CommentResult.Comment> comments) {
        recyclerView = findViewById(R.id.recycler_view);
        tvIsComment = findViewById(R.id.tv_is_comment);
        headerViewPager = findViewById(R.id.scrollableLayout);
        commentAdapter = new CommentAdapter(comments);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);
        headerViewPager.setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return recyclerView;
            }
        });
    }

    /**
     * A value of 2 marks member-only content. A logged-in member with isVip "1" gets no overlay,
     * and a logged-in non-member gets the overlay without the label, so a tap opens the web page.
     * A logged-out user gets both, and both lead to login. Every other value hides the overlay.
     */
    public final void updateVipView(int vip) {
        if (vip == 2){
            if (SP.getInstance().isLogin()) {
                if (SP.getInstance().getIsVip().equals("1")) {
                    allClickLayout.setVisibility(View.GONE);
                } else {
                    allClickLayout.setVisibility(View.VISIBLE);
                    tvGoVip.setVisibility(View.GONE);
                }
            } else {
                allClickLayout.setVisibility(View.VISIBLE);
                tvGoVip.setVisibility(View.VISIBLE);

                // The label gets its own listener, which leads to login just as the overlay does
                // in this state.
                tvGoVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFragment(LoginFragment.class);
                    }
                });
            }
        } else {
            allClickLayout.setVisibility(View.GONE);
        }
    }

    public final void renderWebContent(ArticleDetailResult.Data data) {
        // Found and shown only for HTML articles. For videos the field stays null, which onDestroy
        // relies on.
        webView = findViewById(R.id.web_views);
        webView.setVisibility(View.VISIBLE);

        // The bridge object is exposed to page scripts under the name "control" and is registered
        // again on every render.
        webView.addJavascriptInterface(new JsControl(this, new JsControl.Callback() {
            @Override
            public void onCall(String src) {

            }
        }), "control");

        webView.setShow(data.getContent());
        webView.setLoadImgError();
        webView.setImageClickListener();
    }

    public final void renderVideoContent(ArticleDetailResult.Data data) {

        // commentTotal is still 0 if the first comment page has not arrived yet or had no
        // comments, and in both cases the header pager's scrolling is turned off.
        if (commentTotal == 0) {
            if (headerViewPager != null) {
                headerViewPager.setCanScroll(false);
            }
        }

        // New parameters replace the overlay's earlier layout: full width, 500 pixels high (not
        // dp), aligned to the bottom of its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        allClickLayout = findViewById(R.id.ll_all_onclick);
        allClickLayout.setLayoutParams(layoutParams);


        videoLayout = findViewById(R.id.ll_jz_video);
        videoLayout.setVisibility(View.VISIBLE);

        videoPlayer = findViewById(R.id.jz_video);
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) videoLayout.getLayoutParams();
        // The height divides by 16 before multiplying by 9, so the fraction is cut first. A
        // content width of 984 gives 61 * 9 = 549 instead of 553.5. The same parameters object is
        // set on both the container and the player.
        LinearLayout.LayoutParams videoParams =
                new LinearLayout.LayoutParams(
                        getVideoCardWidth(this),
                        (getContentWidth(this) / 16) * 9);
        videoLayout.setLayoutParams(videoParams);
        videoPlayer.setLayoutParams(videoParams);

        // For member-only videos, users whose stored isVip is "1" get the full content, and all
        // others get the precontent. Every other value plays the full content. Each is passed to
        // setUp as the source, with an empty title.
        if (data.getIsVIP() == 2){
            if (SP.getInstance().getIsVip().equals("1")) {
                videoPlayer.setUp(data.getContent(), "");
            } else {
                videoPlayer.setUp(data.getPrecontent(), "");
            }
        } else {
            videoPlayer.setUp(data.getContent(), "");
        }

        // The poster is resized to the content width by the same 9/16 height and center-cropped
        // into the player's poster image.
        Glide.with(this).load(data.getImg())
                .override(getContentWidth(this), (getContentWidth(this) / 16) * 9).centerCrop().into(videoPlayer.posterImageView);
    }


    /**
     * Called after both render paths on every successful detail load, including attr values that
     * are neither 1 nor 2.
     */
    public final void renderArticleInfo(ArticleDetailResult.Data data) {
        // The overlay state is decided first, from the detail's VIP flag and the stored login and
        // membership values.
        updateVipView(data.getIsVIP());

        tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(data.getTitle());
            // title is set only when the title view exists, so the share dialog may still get
            // null.
            title = data.getTitle();
        }
        // 头像
        avatarImage = findViewById(R.id.avatar_image);
        if (avatarImage != null) {
            // A fixed image-processing query string is appended to the avatar URL before loading.
            RequestManager.getInstance().loadImage(avatarImage, data.getAvatar() + "?imageView2/1/w/214/h/170");
        }
        // 作者姓名
        tvName = findViewById(R.id.tv_name);
        if (tvName != null) {
            tvName.setText(data.getRelname());
        }

        followButton = findViewById(R.id.ivfollow);
        if (followButton != null) {
            // A flag of 1 shows the button checked. The listener sends the state the button has
            // after its toggle.
            followButton.setChecked(data.getIsFollow() == 1);
            followButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view, int position) {
                    if (SP.getInstance().isLogin()) {
                        followButton.toggle();
                        // The follow call is keyed by the author value from getZuozhe, not by the
                        // article id.
                        updateFollow(followButton.isChecked(), data.getZuozhe());
                    } else {
                        startFragment(LoginFragment.class);
                    }

                }
            });
        }

        // 收藏按钮
        likeButton = findViewById(R.id.imageLike);
        if (likeButton != null) {
            // A collect flag of 1 shows the button checked. Tapping toggles it first, and then the
            // new state picks the collect or uncollect call.
            likeButton.setChecked(data.getIsCollect() == 1);
            likeButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view, int position) {
                    if (SP.getInstance().isLogin()) {
                        likeButton.toggle();
                        // Uses the id from the detail data rather than the articleId field.
                        updateCollection(likeButton.isChecked(), data.getId());
                    } else {
                        startFragment(LoginFragment.class);
                    }
                }
            });
        }
        //点赞按钮
        starButton = findViewById(R.id.imageStart);
        if (starButton != null) {
            // A like flag of 1 shows the button checked. The state after the toggle chooses
            // between the like and unlike calls.
            starButton.setChecked(data.getIsLike() == 1);
            starButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view, int position) {
                    if (SP.getInstance().isLogin()) {
                        starButton.toggle();
                        updateStar(starButton.isChecked(), data.getId());
                    } else {
                        startFragment(LoginFragment.class);
                    }
                }
            });
        }
        // 职称科室

        // 职称
        tvRise = findViewById(R.id.tv_rise);

        // A null title makes equals throw; the catch then leaves the view as it was. A non-empty
        // value hides the view and sets its text.
        try {
            if (!data.getZhicheng().equals("")) {
                tvRise.setVisibility(View.GONE);
                tvRise.setText(data.getZhicheng());
            }

        } catch (Exception e) {
        }
        // 科室
        try {
            // Same pattern as the title view: a non-empty department hides the view, and a null
            // value is caught.
            tvDepartment = findViewById(R.id.tv_keshi);

            if (!data.getKeshi().equals("")) {
                tvDepartment.setVisibility(View.GONE);
                tvDepartment.setText(data.getKeshi());
            }
        } catch (Exception e) {
        }
        // 医院
        try {
            // Same pattern again for the hospital view.
            tvHospital = findViewById(R.id.tv_ralname);

            if (!data.getHospital_name().equals("")) {
                tvHospital.setVisibility(View.GONE);
                tvHospital.setText(data.getHospital_name());
            }
        } catch (Exception e) {
        }
        // The title view is shown again after the blocks above, and the line below fills it with
        // all three values. The department and hospital views stay hidden whenever their values
        // are non-empty.
        tvRise.setVisibility(View.VISIBLE);

        try {
            // A non-empty title and department each get two trailing spaces. Title "A", empty
            // department and hospital "H" give "A  H". A null title or department throws, and the
            // catch leaves the text as it was.
            String zhicheng = data.getZhicheng();
            if (!zhicheng.equals(""))
                zhicheng = zhicheng + "  ";

            String keshi = data.getKeshi();
            if (!keshi.equals(""))
                keshi = keshi + "  ";

            String hospital = data.getHospital_name();
            tvRise.setText(zhicheng + keshi + hospital);
        } catch (Exception e) {
        }
    }

    /**
     * Binds each comment, and at most one child reply, into the comment_item layout. Each row
     * wires its own reply link.
     */
    public class CommentAdapter extends BaseRecyclerAdapter<CommentResult.Comment> {

        public CommentAdapter(List<CommentResult.Comment> data) {
            super(R.layout.comment_item, data);
        }

        @Override
        public void convert(RecyclerViewHolder holder, CommentResult.Comment comment, List<CommentResult.Comment> data, int position, int total) {
            holder.setText(R.id.tv_cn_name, comment.getUname());
            holder.setImageUrl(R.id.cn_avatar_image, comment.getAvatar());
            holder.setText(R.id.tv_content, comment.getContent());

            holder.setText(R.id.tv_time, "" + DensityUtil.formatTime(comment.getChangeTime()));

            // Only one child reply is shown. The section is hidden when there is none, so a reused
            // row does not keep the previous comment's reply.
            if (comment.getChild() != null) {
                holder.show(R.id.ll_child);

                // 头像
                holder.setImageUrl(R.id.cns_avatar_image, comment.getChild().getAvatar());
                // 姓名
                holder.setText(R.id.tvs_cn_name, comment.getChild().getUname());
                // 评论
                holder.setText(R.id.tvs_content, comment.getChild().getContent());
                // 时间
                holder.setText(R.id.tvs_time, "" + DensityUtil.formatTime(comment.getChild().getChangeTime()));

            } else {
                holder.hide(R.id.ll_child);
            }

            // The "no more" footer shows only on the item at position total - 1, and every
            // other item hides it.
            if (position == total - 1) {
                holder.show(R.id.tv_load);
                holder.setText(R.id.tv_load, "没有更多了");
            } else {
                holder.hide(R.id.tv_load);
            }

            TextView textView = (TextView) holder.getView(R.id.tv_reply);
            // The comment is stored as a tag, and the listener reads the tag when tapped, so it
            // acts on the comment currently bound to the row.
            holder.setTag(R.id.tv_reply, comment);
            textView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view, int position) {
                    if (SP.getInstance().isLogin()) {
                        CommentResult.Comment repliedComment = (CommentResult.Comment) holder.getTag(R.id.tv_reply);
                        // replyId is set before the dialog opens; sendComment reads it when the
                        // text is sent.
                        replyId = repliedComment.getId();

                        commentDialog = new CommentInputDialog(ArticleDataActivity.this) ;
                        commentDialog.setOnSendListener(new CommentInputDialog.OnSendListener() {
                            @Override
                            public void onSend(String text) {
                                // Type 2 marks a reply, so sendComment sends replyId as the
                                // related id.
                                sendComment(text, 2);
                            }
                        });
                        commentDialog.show();
                    } else {
                        startFragment(LoginFragment.class);
                    }

                }
            });


        }
    }

    // 加载评论
    public final void loadCommentList(String id) {
        // An empty id sends no request. Otherwise the page resets to 1, so this call always starts
        // over.
        if (TextUtils.isEmpty(id)) return;

        commentPage = 1;
        request(AppCBSApi.class, "getArticleComment", new String[]{"android", id, String.valueOf(commentPage)},
                new ResponseCallback<CommentResult>() {
                    @Override
                    public void onWaiting(ApiCall<CommentResult> call) {
                        // onWaiting forwards to onRequest, which is empty, so no loading dialog is
                        // shown for comments.
                        onRequest(call);
                    }

                    @Override
                    public void onRequest(ApiCall<CommentResult> call) {

                    }

                    @Override
                    public void onResponse(ApiCall<CommentResult> call, CommentResult result) {

                        // A null or unsuccessful result leaves the current list and views
                        // untouched.
                        if (result != null && result.isSuccess()) {
                            // The whole list is replaced by the server's first page, which may be
                            // null; the new adapter is built on it anyway.
                            comments = result.getData().getData();

                            setupCommentList(comments);

                            if (comments != null && comments.size() > 0) {

                                // A non-empty page that reports a total of 0 leaves commentTotal
                                // and the counters as they were.
                                if (result.getData().getTotal() != 0) {
                                    commentTotal = result.getData().getTotal();

                                    tvCommentNumber.setVisibility(View.VISIBLE);
                                    tvCommentNumber.setText("" + result.getData().getTotal());

                                    tvCommentNumbers.setText("评论(" + result.getData().getTotal() + ")");

                                }
                                // The footer position depends on the total passed here.
                                commentAdapter.setData(comments, result.getData().getTotal());
                                // The offset is reset first; the block below raises it only when
                                // the list had been hidden.
                                headerViewPager.setTopOffset(0);

                                // The list is hidden only if an earlier empty result hid it; then
                                // the larger offset is kept and the list shows again in place of
                                // the no-comment text.
                                if (recyclerView.getVisibility() == View.GONE) {
                                    headerViewPager.setTopOffset(1200);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tvIsComment.setVisibility(View.GONE);
                                }
                                // The next page is requested once the header has scrolled to its
                                // end or the list has reached its last row.
                                headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                                    @Override
                                    public void onScroll(int currentY, int maxY) {
                                        if (currentY >= maxY) loadMoreCommentPage(articleId + "");
                                    }

                                });
                                // Clearing first matters because each sent comment reloads page
                                // one; otherwise every reload would add another paging listener.
                                recyclerView.clearOnScrollListeners();
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView view, int dx, int dy) {
                                        // dy > 0 is a downward scroll, and canScrollVertically(1)
                                        // being false means the list is at its bottom.
                                        if (dy > 0 && !view.canScrollVertically(1)) loadMoreCommentPage(articleId + "");
                                    }
                                });
                            } else {
                                // An empty or null first page hides the list, shows the no-comment
                                // text and leaves commentTotal unchanged.
                                headerViewPager.setTopOffset(1300);
                                recyclerView.setVisibility(View.GONE);
                                tvIsComment.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<CommentResult> call, Throwable throwable) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<CommentResult> call) {

                    }
                });
    }

    // 加载更多评论分页
    public final void loadMoreCommentPage(String id) {
        // One page at a time, and only while the total says more comments remain.
        if (TextUtils.isEmpty(id) || commentLoading || comments == null || comments.size() >= commentTotal) return;
        // The flag is raised before the request, so further scroll events during it are dropped.
        // With a total of 25, pages 2 and 3 take the list from 10 to 20 to 25, and then the size
        // check stops paging.
        commentLoading = true;
        // The page number goes up before the request and back down if the request fails; it
        // stays up if that page comes back empty. Only a non-empty page is appended.
        commentPage = commentPage + 1;
        request(AppCBSApi.class, "getArticleComment", new String[]{"android", id, String.valueOf(commentPage)},
                new ResponseCallback<CommentResult>() {
                    @Override
                    public void onWaiting(ApiCall<CommentResult> call) {
                        onRequest(call);
                    }

                    @Override
                    public void onRequest(ApiCall<CommentResult> call) {

                    }

                    @Override
                    public void onResponse(ApiCall<CommentResult> call, CommentResult result) {
                        // The flag is cleared first in every outcome, so the next scroll can
                        // trigger another page.
                        commentLoading = false;
                        if (result != null && result.isSuccess()) {
                            List<CommentResult.Comment> data = result.getData().getData();

                            if (data != null && data.size() > 0) {

                                // The new rows are appended to the list the adapter already holds,
                                // and setData then refreshes the rows with the latest total.
                                comments.addAll(data);

                                commentAdapter.setData(comments, result.getData().getTotal());
                            }
                        } else {
                            commentPage -= 1;
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<CommentResult> call, Throwable throwable) {
                        commentLoading = false;
                        // A failure or lack of network rolls the page back, so the next scroll
                        // retries the same page.
                        commentPage -= 1;
                    }

                    @Override
                    public void onNoNetwork(ApiCall<CommentResult> call) {
                        commentLoading = false;
                        commentPage -= 1;
                    }
                });
    }

    // 文章收藏
    public void updateCollection(final boolean checked, int articleId) {

        // The first request argument is the "mobile-sign" pair that every action call shares.
        String mobile = SP.getInstance().getMobile() + "-" + DensityUtil.getSign(SP.getInstance().getMobile());

        // Collect and uncollect use different API methods, and their third arguments are "1" and
        // "0".
        if (checked) { // 收藏
            request(AppCBSApi.class, "getCollection", new String[]{mobile, "android", "1", String.valueOf(articleId)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onWaiting(ApiCall<ContactResult> call) {

                }

                @Override
                public void onRequest(ApiCall<ContactResult> call) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                    // Any response on the collect path shows the server message; the uncollect
                    // path below shows it only on success.
                    toast(result.getMsg());
                }

                @Override
                public void onFailure(ApiCall<ContactResult> call, Throwable throwable) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> call) {

                }
            });
        } else { // 取消收藏
            request(AppCBSApi.class, "getUnCollection", new String[]{mobile, "android", "0", String.valueOf(articleId)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onWaiting(ApiCall<ContactResult> call) {

                }

                @Override
                public void onRequest(ApiCall<ContactResult> call) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> call, ContactResult result) {

                    if (result != null && result.isSuccess()) {
                        toast(result.getMsg());
                    }

                }

                @Override
                public void onFailure(ApiCall<ContactResult> call, Throwable throwable) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> call) {

                }
            });
        }
    }

    // 文章点赞
    public void updateStar(final boolean checked, int articleId) {

        String mobile = SP.getInstance().getMobile() + "-" + DensityUtil.getSign(SP.getInstance().getMobile());

        // Like and unlike use different API methods with the same arguments: the sign pair,
        // "android" and the id.
        if (checked) { // 点赞
            request(AppCBSApi.class, "getStar", new String[]{mobile, "android", String.valueOf(articleId)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onWaiting(ApiCall<ContactResult> call) {

                }

                @Override
                public void onRequest(ApiCall<ContactResult> call) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                    toast(result.getMsg());
                }

                @Override
                public void onFailure(ApiCall<ContactResult> call, Throwable throwable) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> call) {

                }
            });
        } else { // 取消点赞
            // Unlike shows the server message only when the result is non-null and successful.
            request(AppCBSApi.class, "getUnStar", new String[]{mobile, "android", String.valueOf(articleId)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onWaiting(ApiCall<ContactResult> call) {

                }

                @Override
                public void onRequest(ApiCall<ContactResult> call) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> call, ContactResult result) {

                    if (result != null && result.isSuccess()) {
                        toast(result.getMsg());
                    }

                }

                @Override
                public void onFailure(ApiCall<ContactResult> call, Throwable throwable) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> call) {

                }
            });
        }
    }

    // 关注作者
    public void updateFollow(final boolean checked, String author) {
        String mobile = SP.getInstance().getMobile() + "-" + DensityUtil.getSign(SP.getInstance().getMobile());

        // A checked button sends 0 and an unchecked one sends 1, both through a single API method.
        // Tapping an unchecked button checks it, so 0 is sent.
        if (checked) {// 关注
            followState = 0;
        } else {// 不关注
            followState = 1;
        }

        request(AppCBSApi.class, "getFollow", new String[]{mobile, "android", String.valueOf(followState), author}, new ResponseCallback<ContactResult>() {
            @Override
            public void onWaiting(ApiCall<ContactResult> call) {

            }

            @Override
            public void onRequest(ApiCall<ContactResult> call) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> call, ContactResult result) {

                // The toast text comes from followState, not from the content of the result.
                if (followState == 0) {
                    toast("关注成功");
                } else if (followState == 1) {
                    toast("取消成功");
                }

            }

            @Override
            public void onFailure(ApiCall<ContactResult> call, Throwable throwable) {

            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> call) {

            }
        });
    }

    // 阅读文章
    public final void loadArticleDetail(String id) {
        // The sign pair is built before the id check, so it is computed even when the method
        // returns early.
        String mobile = SP.getInstance().getMobile() + "-" + DensityUtil.getSign(SP.getInstance().getMobile());
        if (TextUtils.isEmpty(id)) return;
        request(AppCBSApi.class, "getArticleDetail", new String[]{mobile, "android", id},
                new ResponseCallback<ArticleDetailResult>() {
                    @Override
                    public void onWaiting(ApiCall<ArticleDetailResult> call) {
                        // Waiting forwards to onRequest, which shows the loading dialog. Response,
                        // failure and no-network each close it.
                        onRequest(call);
                    }

                    @Override
                    public void onRequest(ApiCall<ArticleDetailResult> call) {
                        showSimpleLoadDialog();
                    }

                    @Override
                    public void onResponse(ApiCall<ArticleDetailResult> call, ArticleDetailResult result) {
                        closeSimpleLoadDialog();
                        if (result != null && result.isSuccess()) {

                            // attr 1 draws HTML and attr 2 draws video. Any other value draws
                            // neither, leaves articleType unchanged, and still renders the author
                            // block.
                            if (result.getData().getAttr() == 1){
                                articleType = 1;
                                // 文章
                                renderWebContent(result.getData());
                            } else if (result.getData().getAttr() == 2){
                                articleType = 2;
                                // 视频
                                renderVideoContent(result.getData());
                            }

                            renderArticleInfo(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ArticleDetailResult> call, Throwable throwable) {
                        closeSimpleLoadDialog();
                    }

                    @Override
                    public void onNoNetwork(ApiCall<ArticleDetailResult> call) {
                        closeSimpleLoadDialog();
                    }
                });

    }

    // 发送评论
    public void sendComment(String text, int type) {
        // Type 1 sends an empty related id, and type 2 sends the reply target. Replying to comment
        // 57 sends "57".
        String relatedId = "";
        if (type == 2){
            relatedId = replyId + "";
        }

        String mobile = SP.getInstance().getMobile();
        String sign = DensityUtil.getSign(SP.getInstance().getMobile());

        // The arguments are the sign pair, "android", the article id, the text and the related id.
        request(AppCBSApi.class, "getSendArtComment", new String[]{mobile + "-" + sign,
                        "android", String.valueOf(articleId), text, relatedId}, new ResponseCallback<ContactResult>() {
            @Override
            public void onWaiting(ApiCall<ContactResult> call) {

            }

            @Override
            public void onRequest(ApiCall<ContactResult> call) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                // Any non-null result, successful or not, shows the message and reloads page one.
                // This resets commentPage and rebuilds the adapter.
                if (result != null) {
                    toast(result.getMsg());
                    loadCommentList(articleId + "");
                }
            }

            @Override
            public void onFailure(ApiCall<ContactResult> call, Throwable throwable) {

            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> call) {

            }
        });
    }


}
