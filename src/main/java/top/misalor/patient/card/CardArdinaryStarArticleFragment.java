/*
 * Shows a paged list of doctor article cards with follow and star toggles, where the "type"
 * argument picks which endpoint feeds the list. onContentViewCreated reads type and doctor_id,
 * turns pull-to-refresh off and load-more on, and calls reload. createRefreshCall and
 * createLoadMoreCall both go through createPageCall, which advances page and builds the request;
 * the two response handlers then replace or extend articles. Each DoctorViewHolder binds one entry
 * of articles. On a click from a logged-in user, it toggles its button at once and then calls
 * follow or star, which write the new state back into that same entry only when the server reports
 * success.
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

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ViewClickListener;
import unnamed.WebFragmentConfig;

public class CardArdinaryStarArticleFragment extends BaseSimpleFragment<WebFragmentConfig, ArticleResult, ArticleResult> {

    /**
     * Chooses the API in createPageCall: 0, 1, 2 or 6; any other value builds no call.
     */
    public int type;
    /**
     * Sent with the type 1 request and the type 2 first-page request; it is "" when the arguments
     * hold none.
     */
    public String doctorId;
    /**
     * Last page asked for. createPageCall sets it before the request, and onLoadMoreResponse steps
     * it back by one on failure.
     */
    public int page;
    /**
     * Backs the adapter. follow and star change its entries in place, so a later bind shows the
     * state the server confirmed.
     */
    public List<ArticleResult.Datas> articles = new ArrayList<>();

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        Bundle bunle = getArguments();
        if (bunle != null) {
            type = bunle.getInt("type", 0);
            doctorId = bunle.getString("doctor_id", "");
        }
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        reload(false);
    }

    /**
     * like true sends isFollow 0 and false sends 1; a successful response keeps the new state in data.
     */
    public void follow(boolean like, String id, final ArticleResult.Datas data) {
        // Same token scheme as the page requests: the mobile number, a hyphen, and
        // DensityUtil.sign of that number.
        String mobile = SP.getInstance().getMobile();
        String key = DensityUtil.sign(SP.getInstance().getMobile());
        String token = mobile + "-" + key;
        String api = "getFollow";
        int isFollow;
        if (like) {
            isFollow = 0;
        } else {
            isFollow = 1;
        }
        String[] params = new String[]{token, "android", String.valueOf(isFollow), id};
        // The click handler toggles the button before calling this, so like is the new checked
        // state. Checking sends isFollow 0 and, on success, stores 1. A failure or no network
        // leaves data with the old isFollow, and the next bind resets the button from data.
        request(AppCBSApi.class, api, params, new ResponseCallback<ContactResult>() {
            @Override
            public void onRequest(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                if (result != null && result.isSuccess()) data.setIsFollow(like ? 1 : 0);
            }

            @Override
            public void onFailure(ApiCall<ContactResult> rq, Throwable error) {

            }

            @Override
            public void onWaiting(ApiCall<ContactResult> rq) {

            }
        });
    }

    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> rq, ArticleResult result) {
        // Only a null or unsuccessful result steps page back: 4 failing returns it to 3, so the
        // next load-more asks for 4 again. An empty successful page keeps page and still calls
        // notifyDataChanged.
        if (result != null && result.isSuccess()) {
            List<ArticleResult.Datas> moreData = result.getData().getData();
            if (moreData != null && moreData.size() > 0) {
                articles.addAll(moreData);
            }
            notifyDataChanged();
        } else {
            page -= 1;
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> rq, ArticleResult result) {
        // A failed refresh keeps the current list, and page stays 1 as createPageCall set it.
        if (result != null && result.isSuccess()) {
            articles.clear();
            List<ArticleResult.Datas> newData = result.getData().getData();
            if (newData != null && newData.size() > 0) {
                articles.addAll(newData);
            }
            notifyDataChanged();
        }
    }

    /**
     * like picks getStar or getUnStar with the article id. The click handler has already toggled
     * the button and changed the count text. This method only updates data when the server reports
     * success, adding one to likeCount or taking one from it.
     */
    public void star(boolean like, final int id, final ArticleResult.Datas data) {
        String mobile = SP.getInstance().getMobile();
        String key = DensityUtil.sign(SP.getInstance().getMobile());
        String token = mobile + "-" + key;
        String api;
        String[] params;

        if (like) {
            api = "getStar";
            params = new String[]{token, "android", String.valueOf(id)};
            request(AppCBSApi.class, api, params, new ResponseCallback<ContactResult>() {
                @Override
                public void onRequest(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                    // Unlike the unstar branch, this shows the message of any response, successful
                    // or not; an empty answer changes nothing.
                    if (result == null) return;
                    showToast(result.getMsg());
                    // On success the entry becomes liked and its count goes up by one, for example
                    // from 5 to 6, matching what the click handler already shows.
                    if (result.isSuccess()) { data.setIsLike(1); data.setLikeCount(data.getLikeCount() + 1); }
                }

                @Override
                public void onFailure(ApiCall<ContactResult> rq, Throwable error) {

                }

                @Override
                public void onWaiting(ApiCall<ContactResult> rq) {

                }
            });
        } else {
            api = "getUnStar";
            params = new String[]{token, "android", String.valueOf(id)};
            request(AppCBSApi.class, api, params, new ResponseCallback<ContactResult>() {
                @Override
                public void onRequest(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onNoNetwork(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                    // Here the message shows only on success; a failed unstar leaves data liked
                    // and its count unchanged.
                    if (result != null && result.isSuccess()) {
                        showToast(result.getMsg());
                        data.setIsLike(0); data.setLikeCount(data.getLikeCount() - 1);
                    }

                }

                @Override
                public void onFailure(ApiCall<ContactResult> rq, Throwable error) {

                }

                @Override
                public void onWaiting(ApiCall<ContactResult> rq) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes only DoctorViewHolder rows, so every position is bound from
        // articles.
        if (holder instanceof DoctorViewHolder) {
            ((DoctorViewHolder) holder).bind(articles.get(position));
        }
    }

    private ApiCall<ArticleResult> createPageCall(boolean fromBegin) {

        String mobile = SP.getInstance().getMobile();
        String key = DensityUtil.sign(SP.getInstance().getMobile());
        String token = mobile + "-" + key;

        // The new page is worked out in a local and stored before the API is chosen. So this.page
        // advances even when type matches no branch and null is returned.
        int page = this.page;
        if (fromBegin) {
            page = 1;
        } else {
            page = page + 1;
        }
        this.page = page;

        // the first page of doctor articles and videos is requested with different parameters
        String api = "";
        String[] params = null;
        // Types 0 and 6 send only token, platform and page. Type 1 adds "1" and doctorId and sends
        // "mini" instead of "android" on the first page. Type 2 sends "92" on every page and
        // doctorId only on the first.
        if (type == 0) {
            api = "followArticle";
            params = new String[]{token, "android", String.valueOf(page)};
            return RequestManager.getInstance().buildCall(this, AppCBSApi.class, api, params);
        } else if (type == 1) {
            api = "articleListHomeDoctor";
            params = new String[]{token, fromBegin ? "mini" : "android", String.valueOf(page), "1", doctorId};
            return RequestManager.getInstance().buildCall(this, AppCBSApi.class, api, params);
        } else if (type == 2) { // 视频
            api = "videoList";
            if (fromBegin) {
                params = new String[]{token, "android", String.valueOf(page), "92", doctorId};
            } else {
                params = new String[]{token, "android", String.valueOf(page), "92"};
            }
            return RequestManager.getInstance().buildCall(this, AppCBSApi.class, api, params);
        } else if (type == 6) {
            api = "articleListHome";
            params = new String[]{token, "android", String.valueOf(page)};
            return RequestManager.getInstance().buildCall(this, AppCBSApi.class, api, params);
        }

        return null;
    }


    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        return createPageCall(false);
    }

    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        return createPageCall(true);
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same doctor card layout.
        View view = inflater.inflate(R.layout.fragment_recommend_line_doctor, parent, false);
        return new DoctorViewHolder(this, view);
    }

    /**
     * Inner class, so bind can call the fragment's follow, star, startFragment and getActivity
     * directly.
     */
    public class DoctorViewHolder extends BaseSimpleFragment.BaseViewHolder {

        public CheckableImageView likeButtonView;
        public CheckableImageView starButtonView;
        public CheckableImageView followButtonView;

        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView titleView;
        public TextView decView;

        public SimpleDraweeView picView;
        public TextView contentView;
        public TextView hitsView;
        public TextView commentView;
        public TextView likeCountView;
        public ImageView videoIconView;


        /**
         * Every view is looked up by id and is null if the layout lacks it; bind checks each one
         * before use and skips the missing ones.
         */
        public DoctorViewHolder(FragmentHost fragmentHost, View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_image);
            nameView = itemView.findViewById(R.id.tv_name);
            decView = itemView.findViewById(R.id.tv_name_dec);

            titleView = itemView.findViewById(R.id.doctor_title);

            picView = itemView.findViewById(R.id.iv_pic);
            TextView videoNameView = itemView.findViewById(R.id.tv_follow);

            contentView = itemView.findViewById(R.id.rl_tv_content);
            hitsView = itemView.findViewById(R.id.tv_collection);
            commentView = itemView.findViewById(R.id.tv_comment);
            likeCountView = itemView.findViewById(R.id.tv_give);
            videoIconView = itemView.findViewById(R.id.iv_is_video);

            likeButtonView = itemView.findViewById(R.id.imageLike);
            starButtonView = itemView.findViewById(R.id.imageStart);
            followButtonView = itemView.findViewById(R.id.ivfollow);
        }

        public void bind(final ArticleResult.Datas data) {
            if (data != null) {
                if (avatarView != null) {
                    RequestManager.getInstance().loadImage(avatarView, data.getAvatar());
                }
                if (nameView != null) {
                    nameView.setText(data.getRelname());
                }
                if (decView != null) {
                    decView.setText(data.getKeshi());
                }
                if (titleView != null) {
                    titleView.setText(data.getZhicheng());
                }

                // The picture and the title text both open the article screen. The id is read once
                // at bind into a final local, so each listener opens the article this row was
                // bound to.
                if (picView != null) {
                    RequestManager.getInstance().loadImage(picView, data.getPic());
                    final int id = data.getId();
                    picView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the
                            // application context rather than an activity.
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }

                if (contentView != null) {
                    contentView.setText(data.getTitle());
                    final int id = data.getId();
                    contentView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }

                if (hitsView != null) {
                    // Counts become text by concatenation with an empty string; the star handler
                    // later parses the likeCountView text back into an int.
                    hitsView.setText(data.getHits() + "");
                }
                if (commentView != null) {
                    commentView.setText(data.getCommentCount() + "");
                }
                if (likeCountView != null) {
                    likeCountView.setText(data.getLikeCount() + "");
                }

                // Only attr 2 shows the video icon. All other values hide it, so a recycled row
                // drops an earlier row's video mark.
                if (videoIconView != null) {
                    if (data.getAttr() == 2) {
                        videoIconView.setVisibility(View.VISIBLE);
                    } else if (data.getAttr() == 1) {
                        videoIconView.setVisibility(View.GONE);
                    } else {
                        videoIconView.setVisibility(View.GONE);
                    }
                }

                if (followButtonView != null) {
                    // Only isFollow 1 checks the button; 0 and any other value clear it. The state
                    // is set on every bind, so recycled rows do not keep an earlier follow.
                    if (data.getIsFollow() == 0) {
                        followButtonView.setChecked(false);
                    } else if (data.getIsFollow() == 1) {
                        followButtonView.setChecked(true);
                    } else {
                        followButtonView.setChecked(false);
                    }

                    followButtonView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View view, int position) {
                            // A user who is not logged in is sent to the login page and the button
                            // stays as it was. A logged-in click toggles first and passes the new
                            // checked state, with the author id from getZuozhe, to follow.
                            if (SP.getInstance().isLogin()) {
                                getFollowButton(DoctorViewHolder.this).toggle();
                                follow(getFollowButton(DoctorViewHolder.this).isChecked(), data.getZuozhe(), data);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });
                }

                if (likeButtonView != null) {
                    likeButtonView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View view, int position) {

                        }
                    });
                }

                if (starButtonView != null) {
                    // Only isLike 1 shows as starred; the state is set on every bind, so a
                    // recycled view does not keep an earlier row's star.
                    starButtonView.setChecked(data.getIsLike() == 1);

                    starButtonView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View view, int position) {
                            if (SP.getInstance().isLogin()) {
                                getStarButton(DoctorViewHolder.this).toggle();
                                if (getStarButton(DoctorViewHolder.this).isChecked()) {
                                    // The count text changes before the server answers: "5"
                                    // becomes "6" on checking and "4" on unchecking. This relies
                                    // on the text being a plain integer, as bind writes it;
                                    // otherwise Integer.valueOf throws NumberFormatException.
                                    int like = Integer.valueOf(getLikeCountView(DoctorViewHolder.this).getText().toString()) + 1;
                                    getLikeCountView(DoctorViewHolder.this).setText(like + "");
                                } else {
                                    int like = Integer.valueOf(getLikeCountView(DoctorViewHolder.this).getText().toString()) - 1;
                                    getLikeCountView(DoctorViewHolder.this).setText(like + "");
                                }
                                star(getStarButton(DoctorViewHolder.this).isChecked(), data.getId(), data);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });
                }
            }
        }

        /**
         * These getters read the fields of the holder passed in. The click handlers pass
         * DoctorViewHolder.this, so they act on the holder that set the listener.
         */
        private CheckableImageView getStarButton(DoctorViewHolder holder) {
            return holder.starButtonView;
        }

        private CheckableImageView getFollowButton(DoctorViewHolder holder) {
            return holder.followButtonView;
        }

        private TextView getLikeCountView(DoctorViewHolder holder) {
            return holder.likeCountView;
        }
    }
}
