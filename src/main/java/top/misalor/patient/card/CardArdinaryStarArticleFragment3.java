/*
 * Shows a paged list of articles and lets a logged-in user follow an article's author or star an
 * article. The "type" argument picks one of three server endpoints. createRefreshCall resets
 * pageIndex to 1, and onRefreshResponse replaces the list. Each createLoadMoreCall raises
 * pageIndex, and onLoadMoreResponse appends the returned items. ArticleViewHolder binds each
 * item's fields to the row views and sends follow and star taps back to followAuthor and
 * toggleStar, which send requests and update the shared item object on success. Every request
 * carries a key made from the stored mobile number joined by "-" to its encoded form.
 */
package top.misalor.patient.card;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import unnamed.ItemClickListener;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

/**
 * Serves as both the list's data source and its adapter: getItemCount, onCreateViewHolder and
 * onBindViewHolder all work from the articles field.
 */
public class CardArdinaryStarArticleFragment3 extends BaseSimpleFragment<WebFragmentConfig, ArticleResult, ArticleResult> {
    /**
     * Items in display order, bound to rows by position; cleared only by a successful refresh and
     * extended by each successful load-more.
     */
    public List<ArticleResult.Datas> articles = new ArrayList<>();
    /**
     * Selects the endpoint: 0 is followArticle, 1 is articleList with a trailing "1", and 2 is
     * articleListDocTeam with "2" and teamId; any other value makes both create methods return
     * null.
     */
    public int type;
    /**
     * Number of the last page requested: refresh sets it to 1, and each load-more raises it by one
     * before building its request, so the first load-more after a refresh asks for page 2.
     */
    public int pageIndex;
    /**
     * Sent only for type 2; it becomes an empty string when the arguments lack "team_id", and
     * stays null when there are no arguments at all.
     */
    public String teamId;

    @Override
    public void onContentViewCreated(View rootView, Bundle savedInstanceState) {
        super.onContentViewCreated(rootView, savedInstanceState);

        // Arguments are read before reload is called, so any request built afterwards sees the
        // right type and teamId.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            bundle.getString("doctor_id", "");
            teamId = bundle.getString("team_id", "");
        }

        // Pull-to-refresh is disabled, so after this first reload the list grows only through
        // load-more.
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        reload(false);
    }

    /**
     * Sends getFollow for the author in zuozhe; on success the item's isFollow becomes 1 when
     * follow is true and 0 when it is false. The holder has already toggled the checkbox, and the
     * other callbacks are empty, so no view change happens here.
     */
    public void followAuthor(boolean follow, String zuozhe, final ArticleResult.Datas data) {
        String mobile = SP.getInstance().getMobile();
        String key = SP.getInstance().getMobile();
        String password = DensityUtil.encode(key);
        // request key: the mobile number followed by its encoded form
        String follow_key = mobile + "-" + password;
        // The third parameter is the inverse of follow: follow=true sends "0" and follow=false
        // sends "1".
        request(AppCBSApi.class, "getFollow", new String[]{follow_key, "android", String.valueOf(!follow ? 1 : 0), zuozhe}, new ResponseCallback<ContactResult>() {
            @Override
            public void onRequest(ApiCall<ContactResult> call) {

            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> call) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                Log.e("result - getUrlSource", "onResponse");
                // The null check comes first because isSuccess is called on the result; changing
                // the shared item makes a later rebind of this row show the new follow state.
                if (result != null && result.isSuccess()) data.setIsFollow(follow ? 1 : 0);
            }

            @Override
            public void onFailure(ApiCall<ContactResult> call, Throwable error) {

            }

            @Override
            public void onWaiting(ApiCall<ContactResult> call) {

            }
        });
    }

    /**
     * Appends one page to the list. For example, 10 items plus a returned page of 10 gives 20
     * rows.
     */
    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> call, ArticleResult result) {
        // a page that did not come is asked for again by the next load-more
        if (result == null || !result.isSuccess()) pageIndex -= 1;
        if (result != null) {
            if (result.isSuccess()) {
                // On success, getData() is dereferenced without a check, so the response must
                // include its data wrapper.
                List<ArticleResult.Datas> datas = result.getData().getData();
                if (datas != null && datas.size() > 0) {
                    articles.addAll(datas);
                }
                // Runs on every successful response, even when the page is empty and the list is
                // unchanged.
                notifyDataChanged();
            }
        }
    }

    /**
     * Replaces the list with page 1. A failed or null response leaves the previous items on
     * screen.
     */
    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> call, ArticleResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                // Clearing comes before reading the data, so a successful response with an empty
                // or null page empties the list.
                articles.clear();
                List<ArticleResult.Datas> datas = result.getData().getData();
                if (datas != null && datas.size() > 0) {
                    articles.addAll(datas);
                }
                notifyDataChanged();
            }
        }
    }

    /**
     * Sends getStar when star is true and getUnStar otherwise, passing the article id. On success
     * it sets isLike to 1 or 0 on the shared item and moves its likeCount by one; for example, 5
     * becomes 6 after a star.
     */
    public void toggleStar(boolean star, int id, final ArticleResult.Datas data) {
        String mobile = SP.getInstance().getMobile();
        String key = SP.getInstance().getMobile();
        String password = DensityUtil.encode(key);
        String follow_key = mobile + "-" + password;
        if (star) {
            request(AppCBSApi.class, "getStar", new String[]{follow_key, "android", String.valueOf(id)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onRequest(ApiCall<ContactResult> call) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> call) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                    Log.e("result - getUrlSource", "onResponse");
                    // For a star, the server message is shown for any non-null response, including
                    // failures; the count changes only when the request succeeds.
                    if (result == null) return;
                    CardArdinaryStarArticleFragment3.this.showToast(result.getMsg());
                    if (result.isSuccess()) { data.setIsLike(1); data.setLikeCount(data.getLikeCount() + 1); }
                }

                @Override
                public void onFailure(ApiCall<ContactResult> call, Throwable error) {

                }

                @Override
                public void onWaiting(ApiCall<ContactResult> call) {

                }
            });
        } else {
            request(AppCBSApi.class, "getUnStar", new String[]{follow_key, "android", String.valueOf(id)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onRequest(ApiCall<ContactResult> call) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> call) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                    Log.e("result - getUrlSource", "onResponse");
                    // For an unstar, the message is shown and the item updated only on success.
                    if (result != null) {
                        if (result.isSuccess()) {
                            CardArdinaryStarArticleFragment3.this.showToast(result.getMsg());
                            data.setIsLike(0); data.setLikeCount(data.getLikeCount() - 1);
                        }
                    }
                }

                @Override
                public void onFailure(ApiCall<ContactResult> call, Throwable error) {

                }

                @Override
                public void onWaiting(ApiCall<ContactResult> call) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.fragment_recommend_line_doctor2, parent, false);
        // The fragment is passed as the FragmentHost argument of the holder.
        return new ArticleViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ArticleViewHolder rows are filled; a holder of any other type is left as it is.
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind(articles.get(position));
        }
    }

    /**
     * Raises pageIndex before the request. A failed response then lowers it again in
     * onLoadMoreResponse, so with pageIndex at 3 this asks for 4, and after a failure the next
     * call asks for 4 again.
     */
    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        String mobile = SP.getInstance().getMobile();
        String key = SP.getInstance().getMobile();
        String password = DensityUtil.encode(key);
        String follow_key = mobile + "-" + password;
        int index = pageIndex + 1;
        pageIndex = index;
        if (type == 0) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "followArticle", new String[]{follow_key, "android", String.valueOf(index)});
        } else if (type == 1) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleList", new String[]{follow_key, "android", String.valueOf(index), "1"});
        } else if (type == 2) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleListDocTeam", new String[]{follow_key, "android", String.valueOf(index), "2", teamId});
        }
        return null;
    }

    /**
     * Always asks for page 1 and sets pageIndex to match, so later load-more calls continue from
     * 2.
     */
    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        String mobile = SP.getInstance().getMobile();
        String key = SP.getInstance().getMobile();
        String password = DensityUtil.encode(key);
        String follow_key = mobile + "-" + password;
        pageIndex = 1;
        if (type == 0) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "followArticle", new String[]{follow_key, "android", String.valueOf(1)});
        } else if (type == 1) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleList", new String[]{follow_key, "android", String.valueOf(1), "1"});
        } else if (type == 2) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleListDocTeam", new String[]{follow_key, "android", String.valueOf(1), "2", teamId});
        }
        return null;
    }

    /**
     * One list row. Its constructor looks up the views once, and bind fills them for the item at
     * the current position.
     */
    public class ArticleViewHolder extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView descView;
        public TextView titleView;
        public SimpleDraweeView picView;
        public TextView contentView;
        public TextView collectionView;
        public TextView commentView;
        public TextView likeView;
        public ImageView videoIcon;
        public CheckableImageView likeImage;
        public CheckableImageView starImage;
        public CheckableImageView followImage;

        public ArticleViewHolder(FragmentHost host, View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_image);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_name_dec);
            titleView = itemView.findViewById(R.id.doctor_title);
            picView = itemView.findViewById(R.id.iv_pic);
            TextView followView = itemView.findViewById(R.id.tv_follow);
            contentView = itemView.findViewById(R.id.rl_tv_content);
            collectionView = itemView.findViewById(R.id.tv_collection);
            commentView = itemView.findViewById(R.id.tv_comment);
            likeView = itemView.findViewById(R.id.tv_give);
            videoIcon = itemView.findViewById(R.id.iv_is_video);
            likeImage = itemView.findViewById(R.id.imageLike);
            starImage = itemView.findViewById(R.id.imageStart);
            followImage = itemView.findViewById(R.id.ivfollow);
        }

        /**
         * Each view is null-checked, so the layout may leave any of them out. Listeners are set
         * again on every bind, so a recycled row always acts on the item it was last bound to.
         */
        public void bind(ArticleResult.Datas datas) {
            if (datas != null) {
                if (avatarView != null)
                    RequestManager.getInstance().loadImage(avatarView, datas.getAvatar());

                if (nameView != null)
                    nameView.setText(datas.getRelname());

                if (descView != null)
                    descView.setText(datas.getKeshi());

                if (titleView != null)
                    titleView.setText(datas.getZhicheng());

                if (picView != null) {
                    RequestManager.getInstance().loadImage(picView, datas.getImg());
                    // The id is captured in a final local so the click opens the article this row
                    // was bound for.
                    final int articleId = datas.getId();
                    picView.setOnClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(CardArdinaryStarArticleFragment3.this.getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", articleId);
                            // NEW_TASK is set because the activity is started from the application
                            // object rather than from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }

                if (contentView != null) {
                    contentView.setText(datas.getTitle());
                    final int articleId = datas.getId();
                    contentView.setOnClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(CardArdinaryStarArticleFragment3.this.getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", articleId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }

                // The counts are turned into text by concatenation; the star listener later parses
                // the like count back from likeView.
                if (collectionView != null)
                    collectionView.setText(datas.getHits() + "");

                if (commentView != null)
                    commentView.setText(datas.getCommentCount() + "");

                if (likeView != null)
                    likeView.setText(datas.getLikeCount() + "");

                if (videoIcon != null) {
                    // Only attr 2 shows the video icon; attr 1 and every other value hide it.
                    if (datas.getAttr() == 2) {
                        videoIcon.setVisibility(View.VISIBLE);
                    } else if (datas.getAttr() == 1) {
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                }


                if (followImage != null) {
                    // Only isFollow 1 shows as checked; 0 and any other value show as unchecked.
                    if (datas.getIsFollow() == 0) {
                        followImage.setChecked(false);
                    } else if (datas.getIsFollow() == 1) {
                        followImage.setChecked(true);
                    } else {
                        followImage.setChecked(false);
                    }

                    followImage.setOnClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Toggling before the call means followAuthor receives the new state.
                            // A user who is not logged in is sent to LoginFragment and the
                            // checkbox is left unchanged.
                            if (SP.getInstance().isLogin()) {
                                followImage.toggle();
                                getOuter().followAuthor(followImage.isChecked(), datas.getZuozhe(), datas);
                            } else {
                                CardArdinaryStarArticleFragment3.this.startFragment(LoginFragment.class);
                            }
                        }
                    });
                }

                if (likeImage != null) {
                    likeImage.setOnClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });
                }

                if (starImage != null) {
                    // The star shows as checked exactly when isLike is 1.
                    starImage.setChecked(datas.getIsLike() == 1);

                    starImage.setOnClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (SP.getInstance().isLogin()) {
                                starImage.toggle();
                                // The displayed count is updated at once by parsing likeView's
                                // text, for example "5" to "6". This depends on the text holding a
                                // whole number as set during bind, and on likeView being present
                                // in the layout. The item's stored likeCount changes only later,
                                // in toggleStar's success callback.
                                if (starImage.isChecked()) {
                                    int likeCount = Integer.valueOf(likeView.getText().toString()) + 1;
                                    likeView.setText(likeCount + "");
                                } else {
                                    int likeCount = Integer.valueOf(likeView.getText().toString()) - 1;
                                    likeView.setText(likeCount + "");

                                }
                                // The checkbox state after the toggle decides whether toggleStar
                                // stars or unstars.
                                getOuter().toggleStar(starImage.isChecked(), datas.getId(), datas);
                            } else {
                                CardArdinaryStarArticleFragment3.this.startFragment(LoginFragment.class);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Gives the anonymous listeners the enclosing fragment, since inside them this refers to
         * the listener object.
         */
        final CardArdinaryStarArticleFragment3 getOuter() {
            return CardArdinaryStarArticleFragment3.this;
        }
    }

}
