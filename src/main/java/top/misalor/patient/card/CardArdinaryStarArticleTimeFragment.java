/*
 * Shows a paged list of article cards and lets the user open, follow and star them from each card.
 * After reading its arguments, onContentViewCreated calls reload; createRefreshCall and
 * createLoadMoreCall build the list requests from the "type" field, a key made from the stored
 * mobile number and the shared page counter. onRefreshResponse and onLoadMoreResponse fill the
 * shared items list, which getItemCount and onBindViewHolder read. Each DoctorHolder binds one
 * item and routes follow and star taps to setFollow and setStar when the user is logged in, and to
 * LoginFragment otherwise.
 */
package top.misalor.patient.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseApplication;
import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.SP;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.result.ArticleResult;
import top.misalor.patient.result.ContactResult;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.ui.view.CheckableImageView;

import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ViewClickListener;
import unnamed.ResponseCallback;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

/**
 * The refresh and the load-more result types are both ArticleResult, so the two response handlers
 * read one shape of data.
 */
public class CardArdinaryStarArticleTimeFragment extends BaseSimpleFragment<WebFragmentConfig, ArticleResult, ArticleResult> {

    /**
     * Holds the rows for the adapter methods. A successful refresh replaces its contents and a
     * successful load-more appends to it.
     */
    public List<ArticleResult.Datas> items = new ArrayList<>();
    /**
     * Last page asked for. createRefreshCall sets it to 1, createLoadMoreCall raises it before
     * each request, and a failed load-more lowers it again.
     */
    public int page;
    /**
     * Selects the list endpoint in both create methods. Any value other than 0, 1 or 2 makes both
     * return null instead of a call.
     */
    public int type;//0:关注文章 1:团队文章 2:视频
    /**
     * Sent as the last argument of articleListDocTeam for type 1.
     */
    public String teamId;
    /**
     * Read only by the type 2 request that createRefreshCall builds.
     */
    public String doctorId;

    @Override
    public void onContentViewCreated(View rootView, Bundle savedInstanceState) {
        super.onContentViewCreated(rootView, savedInstanceState);
        // Without arguments, type keeps its default 0 and teamId and doctorId stay null, not the
        // empty-string defaults used when a Bundle exists.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type", 0);
            doctorId = args.getString("doctor_id", "");
            teamId = args.getString("team_id", "");
        }
        // With pull-to-refresh off, rows arrive only through the reload below and through
        // load-more.
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        // Runs after the fields are set, because the request builders read type, teamId and
        // doctorId.
        reload(false);
    }

    /**
     * An inner class, so its listeners can reach the fragment's getActivity, startFragment,
     * setFollow and setStar directly.
     */
    public class DoctorHolder extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView descriptionView;
        public TextView titleView;
        public SimpleDraweeView picView;
        public TextView contentView;
        public TextView collectionCountView;
        public TextView commentCountView;
        public TextView likeCountView;
        public ImageView videoIconView;
        public CheckableImageView likeButton;
        public CheckableImageView starButton;
        public CheckableImageView followButton;

        /**
         * Each field may end up null if the inflated layout lacks that id, which is why bind
         * checks every view before use.
         */
        public DoctorHolder(FragmentHost fragmentHost, View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_image);
            nameView = itemView.findViewById(R.id.tv_name);
            descriptionView = itemView.findViewById(R.id.tv_name_dec);
            titleView = itemView.findViewById(R.id.doctor_title);
            picView = itemView.findViewById(R.id.iv_pic);
            TextView reviewView = itemView.findViewById(R.id.tv_follow);
            contentView = itemView.findViewById(R.id.rl_tv_content);
            collectionCountView = itemView.findViewById(R.id.tv_collection);
            commentCountView = itemView.findViewById(R.id.tv_comment);
            likeCountView = itemView.findViewById(R.id.tv_give);
            videoIconView = itemView.findViewById(R.id.iv_is_video);
            likeButton = (CheckableImageView) itemView.findViewById(R.id.imageLike);
            starButton = (CheckableImageView) itemView.findViewById(R.id.imageStart);
            followButton = (CheckableImageView) itemView.findViewById(R.id.ivfollow);
        }

        /**
         * A null item leaves the holder untouched, so a recycled holder would keep showing what it
         * was last bound to. Listeners are set again on every bind and replace the ones from the
         * previous item.
         */
        public void bind(final ArticleResult.Datas data) {
            if (data != null) {
                if (avatarView != null) {
                    RequestManager.getInstance().loadImage(avatarView, data.getAvatar());
                }
                if (nameView != null) {
                    nameView.setText(data.getRelname());
                }
                if (descriptionView != null) {
                    descriptionView.setText(data.getKeshi());
                }
                if (titleView != null) {
                    titleView.setText(data.getZhicheng());
                }
                if (picView != null) {
                    RequestManager.getInstance().loadImage(picView, data.getPic());
                    // The id is copied into a final local because the anonymous listener can only
                    // capture effectively final values. Tapping opens the article bound at that
                    // time.
                    final int articleId = data.getId();
                    picView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", articleId);
                            // The activity is started from the application object rather than an
                            // Activity, which needs the new-task flag.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }
                if (contentView != null) {
                    contentView.setText(data.getTitle());
                    final int articleId = data.getId();
                    contentView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", articleId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }
                if (collectionCountView != null) {
                    // Prefixing "" turns the int into text. Passing a bare int to setText would be
                    // read as a string resource id.
                    collectionCountView.setText("" + data.getHits());
                }
                if (commentCountView != null) {
                    commentCountView.setText("" + data.getCommentCount());
                }
                if (likeCountView != null) {
                    likeCountView.setText("" + data.getLikeCount());
                }

                if (videoIconView != null) {
                    // Only attr 2 shows the video marker. Attr 1 and every other value hide it.
                    if (data.getAttr() == 2) {
                        videoIconView.setVisibility(View.VISIBLE);
                    } else if (data.getAttr() == 1) {
                        videoIconView.setVisibility(View.GONE);
                    } else {
                        videoIconView.setVisibility(View.GONE);
                    }
                }

                if (followButton != null) {
                    // Only isFollow 1 checks the button. 0 and any other value leave it unchecked.
                    if (data.getIsFollow() == 0) {
                        followButton.setChecked(false);
                    } else if (data.getIsFollow() == 1) {
                        followButton.setChecked(true);
                    } else {
                        followButton.setChecked(false);
                    }
                    followButton.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {
                            // The button is toggled first, so isChecked() hands setFollow the new
                            // state. The toggle is not undone if the request later fails.
                            if(SP.getInstance().isLogin()) {
                                followButton.toggle();
                                setFollow(followButton.isChecked(), data.getZuozhe(), data);
                            }else{
                                startFragment(LoginFragment.class);
                            }
                        }
                    });
                }

                if (likeButton != null) {
                    likeButton.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {

                        }
                    });
                }
                if (starButton != null) {
                    // The star reflects isLike, with 1 checked and anything else unchecked.
                    starButton.setChecked(data.getIsLike() == 1);
                    starButton.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {
                            // The displayed count changes at once, before the server answers.
                            // setStar only updates data after a successful response.
                            if(SP.getInstance().isLogin()) {
                                starButton.toggle();
                                if (starButton.isChecked()) {
                                    // The count is parsed back from the label that bind filled
                                    // from getLikeCount. For example, "5" becomes "6" when the
                                    // star turns on and "4" when it turns off.
                                    int likeCount = Integer.valueOf(likeCountView.getText().toString()) + 1;
                                    likeCountView.setText("" + likeCount);
                                } else {
                                    int likeCount = Integer.valueOf(likeCountView.getText().toString()) - 1;
                                    likeCountView.setText("" + likeCount);
                                }
                                // isChecked() here is the state after toggle, so true asks to star
                                // and false to unstar.
                                setStar(starButton.isChecked(), data.getId(), data);
                            }else{
                                startFragment(LoginFragment.class);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A checked button is sent as "0" and an unchecked one as "1" in the third request argument;
     * uid is the article's author value. A successful response keeps the new state in data.
     */
    public void setFollow(boolean follow, String uid, final ArticleResult.Datas data) {
        int isFollow;
        if (follow) {
            isFollow = 0;
        } else {
            isFollow = 1;
        }
        // The same key is built in four places: the stored mobile, a "-", then DensityUtil.encode
        // of that same mobile.
        String userid = SP.getInstance().getMobile();
        String mAppKey = userid + "-" + DensityUtil.encode(SP.getInstance().getMobile());
        // The method name string selects the AppCBSApi call, and the array supplies its arguments
        // by position: key, platform, follow flag, author.
        request(AppCBSApi.class, "getFollow", new String[]{mAppKey, "android", String.valueOf(isFollow), uid}, new ResponseCallback<ContactResult>() {
            @Override
            public void onRequest(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> rq, ContactResult response) {
                // Only the item model is updated here. On failure the model keeps its old
                // isFollow, so a later rebind restores the old check state even though the button
                // was toggled.
                if (response != null && response.isSuccess()) data.setIsFollow(follow ? 1 : 0);
            }

            @Override
            public void onFailure(ApiCall<ContactResult> rq, Throwable t) {

            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onWaiting(ApiCall<ContactResult> rq) {

            }
        });
    }

    /**
     * true sends getStar and false sends getUnStar, each with the key, "android" and the article
     * id as text. getStar shows the message of any non-null response; getUnStar shows it only when
     * the response is non-null and successful.
     */
    public void setStar(boolean star, int articleid, final ArticleResult.Datas data) {
        String userid = SP.getInstance().getMobile();
        String mAppKey = userid + "-" + DensityUtil.encode(SP.getInstance().getMobile());
        if (star) {
            // The article id is sent as text because every request argument is a String.
            request(AppCBSApi.class, "getStar", new String[]{mAppKey, "android", String.valueOf(articleid)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onRequest(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> rq, ContactResult response) {
                    if (response == null) return;
                    showToast(response.getMsg());
                    // Raising the stored count keeps a later rebind in line with the +1 the click
                    // handler already showed.
                    if (response.isSuccess()) { data.setIsLike(1); data.setLikeCount(data.getLikeCount() + 1); }
                }

                @Override
                public void onFailure(ApiCall<ContactResult> rq, Throwable t) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onWaiting(ApiCall<ContactResult> rq) {

                }
            });
        } else {
            // The unstar path carries the same three arguments as getStar, only the method name
            // differs.
            request(AppCBSApi.class, "getUnStar", new String[]{mAppKey, "android", String.valueOf(articleid)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onRequest(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> rq, ContactResult response) {
                    if (response != null && response.isSuccess()) {
                        showToast(response.getMsg());
                        // Mirrors the star path: the stored flag is cleared and the count lowered,
                        // matching the -1 already shown.
                        data.setIsLike(0); data.setLikeCount(data.getLikeCount() - 1);
                    }
                }

                @Override
                public void onFailure(ApiCall<ContactResult> rq, Throwable t) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onWaiting(ApiCall<ContactResult> rq) {

                }
            });
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> rq, ArticleResult content) {
        if (content != null && content.isSuccess()) {
            // Clearing first means the new page replaces the rows instead of being appended; an
            // empty result leaves the list empty and notifyDataChanged still runs.
            items.clear();
            // A successful response is expected to carry a non-null outer data object; only the
            // inner list is checked for null.
            List<ArticleResult.Datas> list = content.getData().getData();
            if (list != null && list.size() > 0) {
                items.addAll(list);
            }
            notifyDataChanged();
        }
    }

    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> rq, ArticleResult content) {
        // Appends without clearing; a successful but empty page adds nothing and notifyDataChanged
        // still runs. A page that did not come takes page back, so the next load-more asks again.
        if (content != null && content.isSuccess()) {
            // Same nesting as the refresh path. The inner list may be null or empty, in which case
            // items is unchanged.
            List<ArticleResult.Datas> list = content.getData().getData();
            if (list != null && list.size() > 0) {
                items.addAll(list);
            }
            notifyDataChanged();
        } else {
            // A null or unsuccessful page undoes the increment made in createLoadMoreCall. For
            // example, page 3 fails and page goes back to 2, so the next call asks for 3 again.
            page -= 1;
        }
    }

    @Override
    public int getItemCount() {
        // The adapter's row count is the list size, so an empty result shows no rows.
        return items.size();
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the inflated view to the RecyclerView. Every row uses the
        // same layout regardless of viewType.
        View view = inflater.inflate(R.layout.fragment_recommend_line_doctor, parent, false);
        return new DoctorHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other class are skipped and left unbound.
        if (holder instanceof DoctorHolder) {
            DoctorHolder doctorHolder = (DoctorHolder) holder;
            // position indexes items directly, so it must stay below items.size(), which
            // getItemCount reports.
            doctorHolder.bind(items.get(position));
        }
    }

    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        String userid = SP.getInstance().getMobile();
        // Rebuilt on each call, so it follows whatever mobile is stored at request time.
        String mAppKey = userid + "-" + DensityUtil.encode(SP.getInstance().getMobile());
        // The counter is advanced before the request: after createRefreshCall sets page to 1, the
        // next call here asks for 2, then 3, and so on.
        ++page;
        if (type == 0) {//关注
            // Type 0 sends key, platform and page. Type 1 adds "1" and teamId, and type 2 adds
            // "92", each after the page.
            return RequestManager.getInstance().request(this, AppCBSApi.class, "followArticle", new String[]{mAppKey, "android", String.valueOf(page)});
        } else if (type == 1) {//团队
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleListDocTeam", new String[]{mAppKey, "android", String.valueOf(page), "1", teamId});
        } else if (type == 2) {//视频
            return RequestManager.getInstance().request(this, AppCBSApi.class, "videoList", new String[]{mAppKey, "android", String.valueOf(page), "92"});
        }
        // Reached only for a type outside 0 to 2, so no load-more request is made.
        return null;
    }

    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        String userid = SP.getInstance().getMobile();
        // Same key construction as in createLoadMoreCall.
        String mAppKey = userid + "-" + DensityUtil.encode(SP.getInstance().getMobile());
        // Reset to 1 so the following call to createLoadMoreCall continues with page 2.
        page = 1;
        if (type == 0) {//关注
            return RequestManager.getInstance().request(this, AppCBSApi.class, "followArticle", new String[]{mAppKey, "android", String.valueOf(page)});
        } else if (type == 1) {//团队
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleListDocTeam", new String[]{mAppKey, "android", String.valueOf(page), "1", teamId});
        } else if (type == 2) {//视频
            // For type 2 the refresh request ends with doctorId after "92", one argument more than
            // the matching load-more request.
            return RequestManager.getInstance().request(this, AppCBSApi.class, "videoList", new String[]{mAppKey, "android", String.valueOf(page), "92", doctorId});
        }
        // Reached only when type is not 0, 1 or 2.
        return null;
    }
}
