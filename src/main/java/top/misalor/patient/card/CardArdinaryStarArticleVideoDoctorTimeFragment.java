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
 * Lists a doctor's or team's articles or videos, depending on type, with paging and per-row follow
 * and star toggles. Rows whose attr is 2 use the video layout; every other attr uses the article
 * layout.
 */
public class CardArdinaryStarArticleVideoDoctorTimeFragment extends BaseSimpleFragment<WebFragmentConfig, ArticleResult,ArticleResult> {
    public int pageIndex;
    public int type;//0:团队科普文章，1科普文章，2科普视频
    public List<ArticleResult.Datas> articles = new ArrayList<>();
    public String doctorId,teamId;//科普文章所属的doctorId

    /**
     * Reads type, doctor_id and team_id from the arguments. Without arguments, type stays 0 and
     * both ids stay null.
     */
    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            type = bundle.getInt("type", 0);
            doctorId = bundle.getString("doctor_id","");
            teamId = bundle.getString("team_id","");
        }
        // Pull-to-refresh is off and load-more is on, so only createLoadMoreCall adds pages after
        // the first.
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        reload(false);

    }

    /**
     * The follow flag is inverted on the wire: isStar true sends "0" and false sends "1". The
     * response is logged, and a successful one keeps the new state in data.
     */
    public void setFollow(boolean isStar, String zuozhe, final ArticleResult.Datas data) {
        String uid = SP.getInstance().getMobile();
        String token = DensityUtil.format(SP.getInstance().getMobile());
        // The first parameter is the mobile number, a dash, then DensityUtil.format of the same
        // number. Every request in this class builds it the same way.
        String[] params = {uid + "-" + token, "android", String.valueOf(isStar ? 0 : 1), zuozhe};
        request(AppCBSApi.class, "getFollow",
                params, new ResponseCallback<ContactResult>() {
                    @Override
                    public void onRequest(ApiCall<ContactResult> call) {

                    }

                    @Override
                    public void onWaiting(ApiCall<ContactResult> call) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<ContactResult> call) {

                    }

                    @Override
                    public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (result != null && result.isSuccess()) data.setIsFollow(isStar ? 1 : 0);
                    }

                    @Override
                    public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                    }
                });
    }

    //点赞相关API
    public void setStar(boolean isStar, int zuozhe, final ArticleResult.Datas data) {
        String uid = SP.getInstance().getMobile() + "-" + DensityUtil.format(SP.getInstance().getMobile());
        if (isStar) //点赞操作
        {
            String[] params = {uid, "android", String.valueOf(zuozhe)};
            request(AppCBSApi.class, "getStar",
                    params, new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                            Log.e("result - getUrlSource", "onResponse");
                            if (result == null) return;
                            showToast(result.getMsg());
                            if (result.isSuccess()) { data.setIsLike(1); data.setLikeCount(data.getLikeCount() + 1); }
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                        }
                    });
        } else {//取消点赞操作
            String[] params = {uid, "android", String.valueOf(zuozhe)};
            request(AppCBSApi.class, "getUnStar",
                    params, new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                            Log.e("result - getUrlSource", "onResponse");
                            // getUnStar shows its message only when the result is non-null and
                            // successful. The getStar branch above shows it for any answer.
                            if(null==result || !result.isSuccess())
                                return;
                            showToast(result.getMsg());
                            data.setIsLike(0); data.setLikeCount(data.getLikeCount() - 1);
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Appends the page to the existing list. A null or failed result returns before
     * notifyDataChanged, so the list is left unchanged, and takes pageIndex back so the next
     * load-more asks for the same page again. An empty or null page still refreshes the adapter.
     */
    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> call, ArticleResult result) {
        if(null==result || !result.isSuccess()) {
            pageIndex -= 1;
            return;
        }
        List<ArticleResult.Datas> moreArticles = result.getData().getData();
        if (moreArticles != null && moreArticles.size() > 0) {
            articles.addAll(moreArticles);
        }

        notifyDataChanged();
    }

    /**
     * The list is cleared only after a successful result, so a failed first-page load keeps the
     * rows already shown.
     */
    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> call, ArticleResult result) {
        if(null==result || !result.isSuccess())
            return;
        articles.clear();
        List<ArticleResult.Datas> datasList = result.getData().getData();
        if (datasList != null && datasList.size() > 0) {
            articles.addAll(datasList);
        }

        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0.
        return articles == null || articles.size() == 0 ? 0 : articles.size();
    }

    /**
     * attr 1 or 3 maps to view type 1 (article) and attr 2 to view type 2 (video). Any other attr
     * falls back to the base class type. These numbers must match the branches in onCreateViewHolder
     * and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (articles.size() > 0) {
            if (articles.get(position).getAttr() == 1 || articles.get(position).getAttr() == 3) {//文章类型布局
                return 1;
            } else if (articles.get(position).getAttr() == 2) {//视频类型布局
                return 2;
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Only view types 1 and 2 are bound. A row with a base-class view type gets an ArticleHolder
     * from onCreateViewHolder but no bind call.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {//文章类
            ArticleHolder h1 = (ArticleHolder) holder;
            ArticleResult.Datas article = articles.get(position);
            h1.bind(article);
        } else if (getItemViewType(position) == 2) {//视频类
            ArticleHolderAlt h2 = (ArticleHolderAlt) holder;
            ArticleResult.Datas article = articles.get(position);
            h2.bind(article);
        }

    }


    /**
     * pageIndex is increased before the request is built. After createRefreshCall sets it to 1,
     * the first load-more asks for page 2, the next for page 3.
     */
    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        String uid = SP.getInstance().getMobile()
                + "-" + DensityUtil.format(SP.getInstance().getMobile());
        pageIndex++;
        // The fourth parameter is a fixed value per type ("0", "1" or "92"); type 0 adds teamId and
        // type 1 doctorId, as in createRefreshCall (videoList takes no doctor id).
        if (type == 0) {
            //获取团队科普文章信息
            String[] parmas = {uid, "android", String.valueOf(pageIndex), "0",teamId};
            return RequestManager.getInstance().request(this, AppCBSApi.class,"articleListDocTeam",
                    parmas);
        }else if(type == 1){
            //获取科普文章信息
            String[] parmas = {uid, "android", String.valueOf(pageIndex), "1",doctorId};
            return RequestManager.getInstance().request(this, AppCBSApi.class,"articleList",
                    parmas);
        }else if(type ==2){
            //获取科普视频信息
            String[] parmas = {uid, "android", String.valueOf(pageIndex), "92"};
            return RequestManager.getInstance().request(this, AppCBSApi.class,"videoList",
                    parmas);
        }else {
            // A type outside 0 to 2 produces no request.
            return null;
        }
    }


    /**
     * Resets paging to page 1 on every first-page load, so later createLoadMoreCall calls count up
     * from there.
     */
    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        String uid = SP.getInstance().getMobile()
                + "-" + DensityUtil.format(SP.getInstance().getMobile());
        pageIndex = 1;
        if (type == 0) {
            //获取团队科普文章信息
            String[] parmas = {uid, "android", String.valueOf(pageIndex), "0",teamId};
            return RequestManager.getInstance().request(this, AppCBSApi.class,"articleListDocTeam",
                    parmas);
        }else if(type == 1){
            //获取专家个人科普文章信息
            String[] parmas = {uid, "android", String.valueOf(pageIndex), "1",doctorId};
            return RequestManager.getInstance().request(this, AppCBSApi.class,"articleList",
                    parmas);
        }else if(type ==2){
            //获取专家个人科普视频信息
            String[] parmas = {uid, "android", String.valueOf(pageIndex), "92",doctorId};
            return RequestManager.getInstance().request(this, AppCBSApi.class,"videoList",
                    parmas);
        }else {
            return null;
        }
    }

    /**
     * viewType 2 gets the doctor2 layout with ArticleHolderAlt. viewType 1 and every other value
     * get the plain layout with ArticleHolder.
     */
    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.fragment_recommend_line_doctor, parent, false);
            return new ArticleHolder(this, view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.fragment_recommend_line_doctor2, parent, false);
            return new ArticleHolderAlt( this, view);
        } else {
            View view = inflater.inflate(R.layout.fragment_recommend_line_doctor, parent, false);
            return new ArticleHolder(this, view);
        }
    }

    /**
     * Holder for article rows. Every view is null-checked in bind because findViewById returns
     * null when the inflated layout lacks that id.
     */
    public class ArticleHolder extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatarImage, picImage;
        public TextView nameText, deptText, titleText, collectionText, commentText, likeCountText, contentText;
        public ImageView videoIcon;
        public CheckableImageView likeButton, starButton, followButton;

        public ArticleHolder(FragmentHost host, View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            deptText = (TextView) itemView.findViewById(R.id.tv_name_dec);
            titleText = (TextView) itemView.findViewById(R.id.doctor_title);
            picImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            TextView followText = (TextView) itemView.findViewById(R.id.tv_follow);
            contentText = (TextView) itemView.findViewById(R.id.rl_tv_content);
            collectionText = (TextView) itemView.findViewById(R.id.tv_collection);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_give);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_is_video);
            likeButton = (CheckableImageView) itemView.findViewById(R.id.imageLike);
            starButton = (CheckableImageView) itemView.findViewById(R.id.imageStart);
            followButton = (CheckableImageView) itemView.findViewById(R.id.ivfollow);
        }

        /**
         * A null article leaves the holder exactly as it was, including listeners from an earlier
         * bind.
         */
        public void bind(ArticleResult.Datas article) {
            if (article == null) return;
            // 头像
            if (avatarImage != null) {
                RequestManager.getInstance()
                        .loadImage(avatarImage, article.getAvatar());
            }
            // 姓名
            if (nameText != null) {
                nameText.setText(article.getRelname());
            }
            // 部门
            if (deptText != null) {
                deptText.setText(article.getKeshi());
            }
            // 职称
            if (titleText != null) {
                titleText.setText(article.getZhicheng());
            }
            // 图片
            if (picImage != null) {
                RequestManager.getInstance()
                        .loadImage(picImage, article.getImg());
                // The id is captured at bind time. A recycled holder therefore opens the article
                // it was bound to last, not the one it held before.
                final int id = article.getId();
                picImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), ArticleDataActivity.class);
                        it.putExtra("id", id);
                        // The activity is started through BaseApplication.getApp() rather than the
                        // fragment, with FLAG_ACTIVITY_NEW_TASK set on the intent.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(it);
                    }
                });
            }
            // 内容文字
            if (contentText != null) {
                contentText.setText(article.getTitle());
                final int articleId = article.getId();
                contentText.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        Intent aIntent = new Intent(getActivity(), ArticleDataActivity.class);
                        aIntent.putExtra("id", articleId);
                        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(aIntent);
                    }
                });
            }
            // 收藏
            if (collectionText != null) {
                // The hits value is shown in the collection text.
                collectionText.setText(String.valueOf(article.getHits()) + "");
            }
            // 评论
            if (commentText != null) {
                commentText.setText(String.valueOf(article.getCommentCount()) + "");
            }
            // 点赞
            if (likeCountText != null) {
                likeCountText.setText(String.valueOf(article.getLikeCount()) + "");
            }

            // 图标设置 点赞 收藏 关注
            if (likeButton != null) {//点赞图标点击无操作
                likeButton.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                    }
                });
            }
            if (starButton != null) {
                // Only isLike 1 shows as starred; the state is set on every bind.
                starButton.setChecked(article.getIsLike() == 1);
                starButton.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // When logged in, the visible like count moves with the star state read
                        // after toggle(). For example, "12" becomes "13" when checked and "11" when
                        // unchecked. likeCountText must hold a plain integer, or Integer.valueOf
                        // throws NumberFormatException.
                        if (SP.getInstance().isLogin()) {
                            starButton.toggle();
                            if (starButton.isChecked()) {
                                int myCount = Integer.valueOf(likeCountText.getText().toString()) + 1;
                                likeCountText.setText(myCount + "");
                            } else {
                                int myCount = Integer.valueOf(likeCountText.getText().toString()) - 1;
                                likeCountText.setText(myCount + "");
                            }
                            // Sends the current checked state with the article id.
                            CardArdinaryStarArticleVideoDoctorTimeFragment.this.setStar(starButton.isChecked(), article.getId(), article);
                        } else {
                            startFragment(LoginFragment.class);
                        }

                    }
                });
            }
            // 视频图标
            if (videoIcon != null) {
                // The video icon shows only for attr 2; attr 1, 3 and anything else hide it.
                if (article.getAttr() == 2) {
                    videoIcon.setVisibility(View.VISIBLE);
                } else if (article.getAttr() == 1) {
                    videoIcon.setVisibility(View.GONE);
                } else {
                    videoIcon.setVisibility(View.GONE);
                }
            }

            if (followButton != null) {
                // isFollow 1 checks the button; 0 and every other value uncheck it. Setting the
                // state both ways also clears a state left on a recycled holder.
                if (article.getIsFollow() == 0) {
                    followButton.setChecked(false);
                } else if (article.getIsFollow() == 1) {
                    followButton.setChecked(true);
                } else {
                    followButton.setChecked(false);
                }


                followButton.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // Follow is toggled and sent only when logged in. Otherwise the login page
                        // opens and the button is left as it was.
                        if (SP.getInstance().isLogin()) {
                            followButton.toggle();
                            // Sends the checked state after toggle(); setFollow turns true into "0"
                            // and false into "1".
                            CardArdinaryStarArticleVideoDoctorTimeFragment.this.setFollow(followButton.isChecked(), article.getZuozhe(), article);
                        } else {
                            startFragment(LoginFragment.class);
                        }
                    }
                });
            }


        }
    }


    /**
     * Holder for video rows, inflated from the doctor2 layout. It binds the same fields with the
     * same rules as ArticleHolder, so a change to one bind usually needs the same change in the
     * other.
     */
    public class ArticleHolderAlt extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatarImage, picImage;
        public TextView nameText, deptText, titleText,
                collectionText, commentText, likeCountText, contentText;
        public ImageView videoIcon;
        public CheckableImageView likeButton, starButton, followButton;

        public ArticleHolderAlt(FragmentHost host, View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            deptText = (TextView) itemView.findViewById(R.id.tv_name_dec);
            titleText = (TextView) itemView.findViewById(R.id.doctor_title);
            picImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            TextView followText = (TextView) itemView.findViewById(R.id.tv_follow);
            contentText = (TextView) itemView.findViewById(R.id.rl_tv_content);
            collectionText = (TextView) itemView.findViewById(R.id.tv_collection);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_give);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_is_video);
            likeButton = (CheckableImageView) itemView.findViewById(R.id.imageLike);
            starButton = (CheckableImageView) itemView.findViewById(R.id.imageStart);
            followButton = (CheckableImageView) itemView.findViewById(R.id.ivfollow);
        }

        /**
         * A null article leaves the holder unchanged, as in ArticleHolder.
         */
        public void bind(ArticleResult.Datas article) {
            if (article == null) return;
            // 头像
            if (avatarImage != null) {
                RequestManager.getInstance()
                        .loadImage(avatarImage, article.getAvatar());
            }
            // 姓名
            if (nameText != null) {
                nameText.setText(article.getRelname());
            }
            // 部门
            if (deptText != null) {
                deptText.setText(article.getKeshi());
            }
            // 职称
            if (titleText != null) {
                titleText.setText(article.getZhicheng());
            }
            // 图片
            if (picImage != null) {
                RequestManager.getInstance()
                        .loadImage(picImage, article.getImg());
                final int id = article.getId();
                picImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), ArticleDataActivity.class);
                        it.putExtra("id", id);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(it);
                    }
                });
            }
            // 内容文字
            if (contentText != null) {
                contentText.setText(article.getTitle());
                final int articleId = article.getId();
                contentText.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        Intent aIntent = new Intent(getActivity(), ArticleDataActivity.class);
                        aIntent.putExtra("id", articleId);
                        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(aIntent);
                    }
                });
            }
            // 收藏
            if (collectionText != null) {
                collectionText.setText(String.valueOf(article.getHits()) + "");
            }
            // 评论
            if (commentText != null) {
                commentText.setText(String.valueOf(article.getCommentCount()) + "");
            }
            // 点赞
            if (likeCountText != null) {
                likeCountText.setText(String.valueOf(article.getLikeCount()) + "");
            }

            if (likeButton != null) {//点赞图标点击无操作
                likeButton.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                    }
                });
            }
            //收藏操作，取消收藏
            if (starButton != null) {
                // As in ArticleHolder, only isLike 1 shows as starred.
                starButton.setChecked(article.getIsLike() == 1);
                starButton.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // Same count rule as ArticleHolder: the text moves by one with the state
                        // after toggle(), and it must parse as an integer.
                        if (SP.getInstance().isLogin()) {
                            starButton.toggle();

                            if (starButton.isChecked()) {
                                int myCount = Integer.valueOf(likeCountText.getText().toString()) + 1;
                                likeCountText.setText(myCount + "");
                            } else {
                                int myCount = Integer.valueOf(likeCountText.getText().toString()) - 1;
                                likeCountText.setText(myCount + "");
                            }
                            CardArdinaryStarArticleVideoDoctorTimeFragment.this.setStar(starButton.isChecked(), article.getId(), article);
                        } else {
                            startFragment(LoginFragment.class);
                        }
                    }
                });
            }
            // 视频图标
            if (videoIcon != null) {
                if (article.getAttr() == 2) {
                    videoIcon.setVisibility(View.VISIBLE);
                } else if (article.getAttr() == 1) {
                    videoIcon.setVisibility(View.GONE);
                } else {
                    videoIcon.setVisibility(View.GONE);
                }
            }

            if (followButton != null) {
                // isFollow 1 checks the button and any other value unchecks it.
                if (article.getIsFollow() == 0) {
                    followButton.setChecked(false);
                } else if (article.getIsFollow() == 1) {
                    followButton.setChecked(true);
                } else {
                    followButton.setChecked(false);
                }


                followButton.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // Only a logged-in user toggles and sends the follow. Otherwise the login
                        // page opens.
                        if (SP.getInstance().isLogin()) {
                            followButton.toggle();
                            CardArdinaryStarArticleVideoDoctorTimeFragment.this.setFollow(followButton.isChecked(), article.getZuozhe(), article);
                        } else {
                            startFragment(LoginFragment.class);
                        }
                    }
                });
            }
        }
    }

}
