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
import unnamed.RequestManager;
import unnamed.ViewClickListener;
import unnamed.ResponseCallback;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

/**
 * Article list screen that pages through articles by the mode in articleType and lets the user
 * follow, star and open each item.
 */
public class CardArdinaryStarArticleFragment2 extends BaseSimpleFragment<WebFragmentConfig, ArticleResult
        , ArticleResult> {
    /**
     * Backing list for the adapter: replaced by onRefreshResponse on a successful result and
     * appended to by onLoadMoreResponse.
     */
    public List<ArticleResult.Datas> articles = new ArrayList<>();

    /**
     * Selects the request in createLoadMoreCall and createRefreshCall: 0 and 1 pick a list, 2 picks
     * one doctor's articles. Any other value makes both return null.
     */
    public int articleType;

    /**
     * 按医生查询文章时使用的医生id
     */
    public String doctorId;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // 获取Args对象
        final Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to type 0 and an empty doctor id. With no arguments at all,
            // doctorId stays null.
            articleType = args.getInt("type", 0);
            doctorId = args.getString("doctor_id", "");
        }
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        reload(false);
    }

    /**
     * 关注医生
     *
     */
    public void requestFollow(boolean fav, String doctorId, final ArticleResult.Datas data) {
        // 账号
        final String account = SP.getInstance().getMobile();
        final String userCode = DensityUtil.encode(SP.getInstance().getMobile());

        // The flag sent is the opposite of fav: false sends "1" and true sends "0". The identity
        // is the account, a dash, then DensityUtil.encode of the same account.
        request(AppCBSApi.class, "getFollow", new String[]{account + "-" + userCode, "android", fav == false ? "1" : "0", doctorId}, new ResponseCallback<ContactResult>() {
            @Override
            public void onRequest(ApiCall<ContactResult> rq) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                Log.e("result - getUrlSource", "onResponse");
                if (result != null && result.isSuccess()) data.setIsFollow(fav ? 1 : 0);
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

    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> call, ArticleResult result) {

        // On success getData() is dereferenced directly, so a successful result must carry a data
        // object.
        if (result != null && result.isSuccess()) {
            final List<ArticleResult.Datas> datas = result.getData().getData();
            if (datas != null && datas.size() > 0) {
                articles.addAll(datas);
            }

            notifyDataChanged();
        } else {
            // the page did not come: the next load-more asks for it again
            requestPage -= 1;
        }

    }

    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> call, ArticleResult result) {
        if (result != null && result.isSuccess()) {
            // The list is cleared only on success, so a failed refresh keeps the rows already
            // shown.
            articles.clear();

            final List<ArticleResult.Datas> datas = result.getData().getData();
            if (datas != null && datas.size() > 0) {
                articles.addAll(datas);
            }

            notifyDataChanged();
        }
    }

    /**
     * true calls getStar and false calls getUnStar, both with the same identity string and the id
     * as text.
     */
    public void toggleStar(boolean star, int doctorId, final ArticleResult.Datas data) {
        final String userCodeCache = SP.getInstance().getMobile()
                + "-" + DensityUtil.encode(SP.getInstance().getMobile());

        if (star) {
            request(AppCBSApi.class, "getStar", new String[]{userCodeCache, "android", String.valueOf(doctorId)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onRequest(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                    Log.e("result - getUrlSource", "onResponse");
                    // The server message is shown whatever the outcome (an empty answer changes
                    // nothing). The unstar branch below shows it only on success.
                    if (result == null) return;
                    showToast(result.getMsg());
                    if (result.isSuccess()) { data.setIsLike(1); data.setLikeCount(data.getLikeCount() + 1); }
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

        } else {
            request(AppCBSApi.class, "getUnStar", new String[]{userCodeCache, "android", String.valueOf(doctorId)}, new ResponseCallback<ContactResult>() {
                @Override
                public void onRequest(ApiCall<ContactResult> rq) {

                }

                @Override
                public void onResponse(ApiCall<ContactResult> rq, ContactResult result) {
                    Log.e("result - getUrlSource", "onResponse");

                    if (result != null && result.isSuccess()) {
                        showToast(result.getMsg());
                        data.setIsLike(0); data.setLikeCount(data.getLikeCount() - 1);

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

    }

    @Override
    public int getItemCount() {
        // The item count always equals the list size, so the list and the adapter must change
        // together.
        return articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind(articles.get(position));
        }
    }

    public int requestPage;

    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        final String userCodeCache = SP.getInstance().getMobile()
                + "-" + DensityUtil.encode(SP.getInstance().getMobile());

        // The page number goes up before the call is built. After createRefreshCall sets it to 1,
        // the following createLoadMoreCall calls ask for pages 2, 3, 4, and so on.
        requestPage += 1;

        if (articleType == 0) {
            // 关注
            return RequestManager.getInstance().createCall(this, AppCBSApi.class, "followArticle", new String[]{userCodeCache, "android", String.valueOf(requestPage)});
        } else if (articleType == 1) {
            // The trailing "1" or "2" picks the list mode. Only mode "2" appends doctorId.
            return RequestManager.getInstance().createCall(this, AppCBSApi.class, "articleList", new String[]{userCodeCache, "android", String.valueOf(requestPage), "1"});
        } else if (articleType == 2) {
            // 指定医生的文章
            return RequestManager.getInstance().createCall(this, AppCBSApi.class, "articleList", new String[]{userCodeCache, "android", String.valueOf(requestPage), "2", doctorId});
        }

        return null;
    }

    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        final String userCodeCache = SP.getInstance().getMobile()
                + "-" + DensityUtil.encode(SP.getInstance().getMobile());

        // Resets paging so the next createLoadMoreCall continues from page 2.
        requestPage = 1;

        if (articleType == 0) {
            // 关注
            return RequestManager.getInstance().createCall(this, AppCBSApi.class, "followArticle", new String[]{userCodeCache, "android", String.valueOf(requestPage)});
        } else if (articleType == 1) {
            return RequestManager.getInstance().createCall(this, AppCBSApi.class, "articleList", new String[]{userCodeCache, "android", String.valueOf(requestPage), "1"});
        } else if (articleType == 2) {
            // 指定医生的文章
            return RequestManager.getInstance().createCall(this, AppCBSApi.class, "articleList", new String[]{userCodeCache, "android", String.valueOf(requestPage), "2", doctorId});
        }

        return null;
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(this, inflater.inflate(R.layout.fragment_recommend_line_doctor2, parent, false));
    }

    public class ArticleViewHolder extends BaseSimpleFragment.BaseViewHolder {

        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView departmentView;
        public TextView titleView;
        public SimpleDraweeView pictureView;

        public TextView contentView;
        public TextView hitsView;//阅读量
        public TextView commentView;//评论
        public TextView likeCountView;//点赞
        public ImageView videoIcon;
        public CheckableImageView likeImage;
        public CheckableImageView starImage;
        public CheckableImageView followImage;

        public ArticleViewHolder(FragmentHost host, View root) {
            super(root);
            avatarView = root.findViewById(R.id.avatar_image);
            nameView = root.findViewById(R.id.tv_name);
            departmentView = root.findViewById(R.id.tv_name_dec);
            titleView = root.findViewById(R.id.doctor_title);
            pictureView = root.findViewById(R.id.iv_pic);


            root.findViewById(R.id.tv_follow);

            contentView = root.findViewById(R.id.rl_tv_content);
            hitsView = root.findViewById(R.id.tv_collection);
            commentView = root.findViewById(R.id.tv_comment);
            likeCountView = root.findViewById(R.id.tv_give);
            videoIcon = root.findViewById(R.id.iv_is_video);

            likeImage = root.findViewById(R.id.imageLike);
            starImage = root.findViewById(R.id.imageStart);
            followImage = root.findViewById(R.id.ivfollow);

        }


        /**
         * A null item leaves the views as they were last bound. Each view is null-checked, so a
         * layout without one of the ids just skips that field.
         */
        public void bind(final ArticleResult.Datas data) {
            if (data != null) {
                if (avatarView != null) {
                    RequestManager.getInstance().loadImage(avatarView, data.getAvatar());
                }

                if (nameView != null) {
                    nameView.setText(data.getRelname());
                }

                if (departmentView != null) {

                    departmentView.setText(data.getKeshi());
                }

                if (titleView != null) {

                    titleView.setText(data.getZhicheng());
                }

                if (pictureView != null) {
                    RequestManager.getInstance().loadImage(pictureView, data.getImg());

                    // The "id" extra carries the item's getId().
                    final int doctorId = data.getId();
                    pictureView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", doctorId);
                            // Android rejects an activity start from a non-Activity Context unless
                            // it has FLAG_ACTIVITY_NEW_TASK. The start here goes through
                            // BaseApplication.getApp().
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }

                if (contentView != null) {
                    contentView.setText(data.getTitle());
                    final int doctorId = data.getId();

                    contentView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", doctorId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }
                if (hitsView != null) {
                    hitsView.setText("" + data.getHits());
                }

                if (commentView != null) {
                    commentView.setText("" + data.getCommentCount());
                }

                if (likeCountView != null) {
                    likeCountView.setText("" + data.getLikeCount());
                }

                if (videoIcon != null) {
                    // Only attr 2 shows the video icon. Every other value hides it.
                    if (data.getAttr() == 2) {
                        videoIcon.setVisibility(View.VISIBLE);
                    } else if (data.getAttr() == 1) {
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                }

                if (followImage != null) {
                    // Only isFollow 1 shows as followed. 0 and unknown values show as not
                    // followed.
                    if (data.getIsFollow() == 0) {
                        followImage.setChecked(false);
                    } else if (data.getIsFollow() == 1) {
                        followImage.setChecked(true);
                    } else {
                        followImage.setChecked(false);
                    }

                    followImage.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {
                            if (SP.getInstance().isLogin()) {
                                // The state is toggled first so requestFollow receives the new
                                // state.
                                followImage.toggle();
                                // Follow is keyed by getZuozhe(), not by the item's getId().
                                requestFollow(followImage.isChecked(), data.getZuozhe(), data);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });
                }

                if (likeImage != null) {
                    likeImage.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {
                        }
                    });
                }

                if (starImage != null) {
                    // Only isLike 1 shows as starred. Other values show it unstarred.
                    starImage.setChecked(data.getIsLike() == 1);

                    starImage.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {

                            if (SP.getInstance().isLogin()) {
                                starImage.toggle();

                                if (starImage.isChecked()) {
                                    // The shown count is parsed back from the TextView, which bind
                                    // filled from getLikeCount(). For example, "12" becomes 13
                                    // when checked and 11 when unchecked. Text that is not an
                                    // integer throws NumberFormatException.
                                    int likeCount = Integer.valueOf(likeCountView.getText().toString()) + 1;
                                    likeCountView.setText(likeCount + "");
                                } else {
                                    int likeCount = Integer.valueOf(likeCountView.getText().toString()) - 1;
                                    likeCountView.setText(likeCount + "");
                                }

                                // Sends the star state as it stands after the toggle above.
                                toggleStar(starImage.isChecked(), data.getId(), data);
                            } else {
                                startFragment(LoginFragment.class);
                            }

                        }
                    });
                }

            }
        }
    }


}
