/*
 * Shows a paged list of article or video cards from one of several server endpoints, chosen by the
 * "from" argument, and lets a logged-in user follow an author, collect an item or like it from its
 * card. onContentViewCreated copies keyword, from, title and category id from the arguments into
 * fields, then reload(false) leads to createRefreshCall, which resets page to 1. Each load-more
 * raises page before its request, and onLoadMoreResponse lowers it again when the response fails.
 * A refresh replaces the shared videos list, a load-more appends to it, and getItemCount and
 * onBindViewHolder read it. Card buttons flip their state and shown counts at once; the toggle
 * methods then send the request and change the item's data only on success.
 */
package top.misalor.patient.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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

public class CardBigVideoFragment extends BaseSimpleFragment<WebFragmentConfig, ArticleResult, ArticleResult> {
    /**
     * Backing list for the adapter. An item's position in this list is its adapter position, so
     * the list must only change in the response handlers, and each change is followed by
     * notifyDataChanged.
     */
    public List<ArticleResult.Datas> videos = new ArrayList<>();
    public String keyword;
    /**
     * Page number of the last request sent. For example, after pages 1 and 2 have loaded, a failed
     * request for page 3 returns page to 2, so the retry asks for page 3 again.
     */
    public int page;
    /**
     * Starts empty so the equals checks in the request factories never see null when the fragment
     * has no arguments.
     */
    public String from = "";
    /**
     * Comes from the "id" argument and is sent only to the two category endpoints.
     */
    public int categoryId;
    public String title;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // Both are switched on before the first reload, so the list supports pull-to-refresh and
        // loading further pages from the start.
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "" defaults keep keyword, from and title non-null when a key is absent; getInt
            // returns 0 for a missing id.
            keyword = bundle.getString("keyword","");
            from = bundle.getString("from","");
            title = bundle.getString("title","");
            categoryId = bundle.getInt("id");
            // Only these three sources get a toolbar with the passed title.
            if (from.equals("channel") || from.equals("channels") || from.equals("channelvip")) {
                showToolbar();
                setToolbarTitle(title);
            }
        }
        // Runs after the fields are filled, because createRefreshCall reads from, keyword and
        // categoryId.
        reload(false);
    }

    /**
     * Holds one card's views and binds an item to them. As an inner class, its click handlers call
     * the fragment's toggle methods and startFragment directly.
     */
    public class VideoViewHolder extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatar,picture;
        public TextView content, collectionCount,commentCount,giveCount,name,hospital,department;
        public RelativeLayout container;
        public CheckableImageView followButton;
        public CheckableImageView starButton;
        public CheckableImageView likeButton;


        public VideoViewHolder(FragmentHost host, View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar_image);
            name = itemView.findViewById(R.id.tv_name);
            picture = itemView.findViewById(R.id.iv_pic);
            content = itemView.findViewById(R.id.rl_tv_content);
            collectionCount = itemView.findViewById(R.id.tv_collection);
            commentCount = itemView.findViewById(R.id.tv_comment);
            giveCount = itemView.findViewById(R.id.tv_give);
            container = itemView.findViewById(R.id.rl_all);
            followButton = itemView.findViewById(R.id.ivfollow);
            starButton=itemView.findViewById(R.id.imageStart);
            likeButton=itemView.findViewById(R.id.imageLike);
            hospital = itemView.findViewById(R.id.tv_belonging);
            department = itemView.findViewById(R.id.tv_department);
        }

        /**
         * Static accessors that take the holder; the anonymous listeners in bind use them to reach
         * this holder's buttons and count texts.
         */
        public static CheckableImageView getFollowButton(VideoViewHolder holder) {
            return holder.followButton;
        }
        public static CheckableImageView getLikeButton(VideoViewHolder holder) {
            return holder.likeButton;
        }
        public static TextView getCollectionText(VideoViewHolder holder) {
            return holder.collectionCount;
        }
        public static CheckableImageView getStarButton(VideoViewHolder holder) {
            return holder.starButton;
        }
        public static TextView getGiveText(VideoViewHolder holder) {
            return holder.giveCount;
        }

        /**
         * A null item leaves the views as they were. Most views are null-checked before use;
         * hospital and department are not.
         */
        public void bind(final ArticleResult.Datas data) {
            if (data != null) {
                hospital.setText(data.getYiyuan());
                department.setText(data.getZhicheng());
                if (avatar != null) RequestManager.getInstance().loadImage(avatar, data.getAvatar());
                if (name != null) name.setText(data.getRelname());
                if (picture != null) {
                    // The item's img takes precedence, and pic is loaded only when img is null.
                    if (data.getImg() != null){
                        RequestManager.getInstance().loadImage(picture, data.getImg());
                    }else {
                        RequestManager.getInstance().loadImage(picture, data.getPic());
                    }
                }
                if (content != null) content.setText(data.getTitle());
                // Counts are written as plain integer text, and the collect and like handlers
                // parse that text back with Integer.valueOf.
                if (collectionCount != null) collectionCount.setText(""+data.getHits());
                if (commentCount != null) commentCount.setText(""+data.getCommentCount());
                if (giveCount != null) giveCount.setText(""+data.getStar());
                //跳转
                if (container != null) container.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v, int position) {
                        // The application context is used to start the article screen, so
                        // FLAG_ACTIVITY_NEW_TASK is required because that context is not an
                        // Activity.
                        Intent intent=new Intent(BaseApplication.getApp(), ArticleDataActivity.class);
                        intent.putExtra("id",data.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(intent);
                    }
                });
                //关注
                if (followButton != null && followButton != null) {
                    // The checked state comes from the server flag: 1 shows as checked, and any
                    // other value shows as unchecked.
                    followButton.setChecked(data.getIsFollow() == 1);
                    followButton.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v, int position) {
                            if (SP.getInstance().isLogin()) {
                                // The button is toggled before the request, so toggleFollow
                                // receives the new state. When the user is logged out, nothing
                                // changes and the login screen opens.
                                getFollowButton(VideoViewHolder.this).toggle();
                                toggleFollow(getFollowButton(VideoViewHolder.this).isChecked(),data.getZuozhe(),data);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });
                }
                //收藏
                if (likeButton!=null){
                    // The collect button's state comes from the isCollect flag, 1 meaning checked.
                    likeButton.setChecked(data.getIsCollect() == 1);
                        likeButton.setOnClickListener(new ViewClickListener() {
                            @Override
                            public void onViewClick(View v, int position) {
                                if (SP.getInstance().isLogin()) {
                                    getLikeButton(VideoViewHolder.this).toggle();
                                    if (getLikeButton(VideoViewHolder.this).isChecked()){
                                        // The shown count changes at once from its own text. For
                                        // example, 12 becomes 13 on check and returns to 12 on
                                        // uncheck. The request result does not reverse this
                                        // change.
                                        int number=Integer.valueOf(getCollectionText(VideoViewHolder.this).getText().toString())+1;
                                        getCollectionText(VideoViewHolder.this).setText(""+number);
                                    }else {
                                        int number=Integer.valueOf(getCollectionText(VideoViewHolder.this).getText().toString())-1;
                                        getCollectionText(VideoViewHolder.this).setText(""+number);
                                    }
                                    // Passes the new state, and toggleCollection picks the collect
                                    // or uncollect endpoint from it.
                                    toggleCollection(getLikeButton(VideoViewHolder.this).isChecked(),data.getId(),data);
                                } else {
                                    startFragment(LoginFragment.class);
                                }
                            }
                        });
                    }
                //点赞
                    if (starButton!=null){
                        // The like state comes from the isLike flag, 1 meaning checked, while the
                        // count shown beside it is the item's star value.
                        starButton.setChecked(data.getIsLike() == 1);
                            starButton.setOnClickListener(new ViewClickListener() {
                                @Override
                                public void onViewClick(View v, int position) {
                                    if (SP.getInstance().isLogin()) {
                                        getStarButton(VideoViewHolder.this).toggle();
                                        if (getStarButton(VideoViewHolder.this).isChecked()){
                                            // Makes the same immediate change to the give count,
                                            // so 4 shown becomes 5 when checked.
                                            int number=Integer.valueOf(getGiveText(VideoViewHolder.this).getText().toString())+1;
                                            getGiveText(VideoViewHolder.this).setText(""+number);
                                        }else {
                                            int number=Integer.valueOf(getGiveText(VideoViewHolder.this).getText().toString())-1;
                                            getGiveText(VideoViewHolder.this).setText(""+number);
                                        }
                                        // Passes the new state; toggleStar sends a like request
                                        // when it is true and an unlike request when it is false.
                                        toggleStar(getStarButton(VideoViewHolder.this).isChecked(),data.getId(),data);
                                    } else {
                                        startFragment(LoginFragment.class);
                                    }
                                }
                            });
                        }
            }
        }
    }

    //关注
    public void toggleFollow(boolean isChecked,String uid,final ArticleResult.Datas data) {
        // Each request in this class sends the same token: the mobile number, a hyphen, then
        // DensityUtil.encode of that mobile number.
        String username = SP.getInstance().getMobile();
        String passwordFlag = DensityUtil.encode(SP.getInstance().getMobile());
        // The status sent is "1" when isChecked is false and "0" when it is true, and the uid is
        // the item's zuozhe value.
        String status=!isChecked?"1":"0";
        request(AppCBSApi.class, "getFollow",
                new String[]{username+"-"+passwordFlag,"android",status,uid},
                new ResponseCallback<ContactResult>() {
                    @Override
                    public void onRequest(ApiCall<ContactResult> call) {

                    }

                    @Override
                    public void onWaiting(ApiCall<ContactResult> call) {

                    }

                    @Override
                    public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                        // Only a non-null, successful result changes the item, setting isFollow to
                        // 1 for checked and 0 for unchecked. Otherwise the button stays toggled,
                        // but a later rebind shows the unchanged server flag again.
                        if (result != null && result.isSuccess()) data.setIsFollow(isChecked ? 1 : 0);
                    }

                    @Override
                    public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<ContactResult> call) {

                    }
                });
    }
    //收藏
    public void toggleCollection(boolean isCollection ,int id,final ArticleResult.Datas data) {
        // Sends getCollection with "1", or getUnCollection with "0", along with the token,
        // platform and item id.
        String username = SP.getInstance().getMobile();
        String passwordFlag = DensityUtil.encode(SP.getInstance().getMobile());
        if (isCollection) {
            request(AppCBSApi.class, "getCollection",
                    new String[]{username + "-" + passwordFlag, "android", "1", String.valueOf(id)},
                    new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                            // A null result is dropped. Otherwise the message is toasted even when
                            // the request failed, and only a success marks the item collected and
                            // adds one to hits, matching the count already shown.
                            if (result == null) return;
                            showToast(result.getMsg());
                            if (result.isSuccess()) { data.setIsCollect(1); data.setHits(data.getHits() + 1); }
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> call) {

                        }
                    });
        } else {
            request(AppCBSApi.class, "getUnCollection",
                    new String[]{username + "-" + passwordFlag, "android", "0", String.valueOf(id)},
                    new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                            // Uncollect toasts only on success, then clears the flag and takes one
                            // from hits.
                            if (result != null && result.isSuccess()) {
                                showToast(result.getMsg());
                                data.setIsCollect(0); data.setHits(data.getHits() - 1);
                            }
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> call) {

                        }
                    });
        }
    }
    //点赞
    public void toggleStar(boolean isStar,int id,final ArticleResult.Datas data) {
        // Like and unlike send only the token, the platform and the item id, with no status field.
        String username = SP.getInstance().getMobile();
        String passwordFlag = DensityUtil.encode(SP.getInstance().getMobile());
        if (isStar) {
            request(AppCBSApi.class, "getStar",
                    new String[]{username + "-" + passwordFlag, "android", String.valueOf(id)},
                    new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                            // A null result is dropped; any other result is toasted, and on
                            // success the item is marked liked and its star count goes up by one.
                            if (result == null) return;
                            showToast(result.getMsg());
                            if (result.isSuccess()) { data.setIsLike(1); data.setStar(data.getStar() + 1); }
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> call) {

                        }
                    });
        } else {
            request(AppCBSApi.class, "getUnStar",
                    new String[]{username + "-" + passwordFlag, "android", String.valueOf(id)},
                    new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> call, ContactResult result) {
                            // Unlike toasts only on success, then clears isLike and takes one from
                            // star.
                            if (result != null && result.isSuccess()) {
                                showToast(result.getMsg());
                                data.setIsLike(0); data.setStar(data.getStar() - 1);
                            }
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> call) {

                        }
                    });
        }
    }

    /**
     * 刷新产生的结果
     */
    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> call, ArticleResult result) {
        // A null or failed refresh keeps the old list. On success, result.getData() is read
        // without a check, so it must be non-null.
        if (result != null && result.isSuccess()) {
            // The list is cleared before adding, so page 1 replaces the list rather than extending
            // it; an empty page leaves it empty and still notifies.
            videos.clear();
            List<ArticleResult.Datas> more = result.getData().getData();
            if (more != null && more.size() > 0) {
                videos.addAll(more);
            }
            notifyDataChanged();
        }
    }

    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> call, ArticleResult result) {
        // On success the page is appended. An empty page adds nothing but still notifies the list.
        if (result != null && result.isSuccess()) {
            List<ArticleResult.Datas> more = result.getData().getData();
            if (more != null && more.size() > 0) {
                videos.addAll(more);
            }
            notifyDataChanged();
        } else {
            // the page did not come: the next load-more asks for it again
            page -= 1;
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each card inflates view_big_video_list_item, with this fragment passed as the holder's
        // host.
        View view = inflater.inflate(R.layout.view_big_video_list_item, parent, false);
        return new VideoViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Only VideoViewHolder instances are bound, and position indexes videos directly.
        if (vh instanceof VideoViewHolder) {
            ((VideoViewHolder) vh).bind(videos.get(position));
        }
    }

    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        String username = SP.getInstance().getMobile();
        String passwordFlag = DensityUtil.encode(SP.getInstance().getMobile());
        // page is raised before the params are built, so the request asks for the next page; with
        // page 1 loaded, page 2 is requested.
        page++;
        // There is no branch here for "channels"; that source falls to getDiseaseDeatils with the
        // same params its refresh used, so its pages stay on one endpoint.
        if (from.equals("channel")){
            String[] params = new String[]{username+"-"+passwordFlag,"android",String.valueOf(page),String.valueOf(categoryId)};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getCateArticle", params);
        }else if (from.equals("channelvip")){
            String[] params = new String[]{username+"-"+passwordFlag,"android",String.valueOf(page),String.valueOf(categoryId)};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getCateArticleVip", params);
        }else {
            String tag="";
            // The params are token, platform, page, the fixed "2", keyword and an empty tag.
            String[] params = new String[]{username+"-"+passwordFlag,"android",String.valueOf(page),"2",keyword,tag};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getDiseaseDeatils", params);
        }

    }

    /**
     * 刷新
     */
    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        String username = SP.getInstance().getMobile();
        String passwordFlag = DensityUtil.encode(SP.getInstance().getMobile());
        // Resetting to 1 means later load-more requests continue from page 2.
        page = 1;
        // These branches match createLoadMoreCall. channel and channelvip use the category
        // endpoints with categoryId; channels and every other source use getDiseaseDeatils with
        // the keyword.
        if (from.equals("channel")){
            String[] params = new String[]{username+"-"+passwordFlag,"android",String.valueOf(page),String.valueOf(categoryId)};

            return RequestManager.getInstance().request(this, AppCBSApi.class, "getCateArticle", params);
        }else if (from.equals("channels")){
            String tag="";
            String[] params = new String[]{username+"-"+passwordFlag,"android",String.valueOf(page),"2",keyword,tag};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getDiseaseDeatils", params);
        }else if (from.equals("channelvip")){
            String[] params = new String[]{username+"-"+passwordFlag,"android",String.valueOf(page),String.valueOf(categoryId)};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getCateArticleVip", params);
        }else {
            String tag="";
            String[] params = new String[]{username+"-"+passwordFlag,"android",String.valueOf(page),"2",keyword,tag};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getDiseaseDeatils", params);
        }
    }
}
