/*
 * Shows a paged list of articles or videos filtered by the doctor_id argument, and lets a
 * logged-in user follow an item's author or star an item. The "type" argument picks the endpoint:
 * 0 and 1 call articleList with different site values plus the doctor id, and 2 calls videoList.
 * createRefreshCall resets pageIndex to 1, createLoadMoreCall advances it, and both responses fill
 * the shared items list. getItemViewType maps each row's attr to one of two holders. Each holder's
 * click handlers toggle their button, then call updateFollow or updateStar on the fragment, whose
 * callbacks write the new state into the same Datas object so a later bind shows it.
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
import top.misalor.patient.result.ArticleResult.Datas;
import top.misalor.patient.result.ContactResult;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.ui.view.CheckableImageView;

import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.OnItemClickListener;
import unnamed.ResponseCallback;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

/**
 * Both the refresh and the load-more results are ArticleResult, as the two response methods show.
 * The fragment builds the calls, consumes the responses and serves as the list adapter through
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder.
 */
public class CardArdinaryStarArticleVideoDoctorFragment extends BaseSimpleFragment<
        WebFragmentConfig,
        ArticleResult,
        ArticleResult> {
    /**
     * The page last requested. It starts at 0, createRefreshCall sets it to 1, and
     * createLoadMoreCall adds 1 before building its call. A failed load-more subtracts 1 again.
     */
    public int pageIndex;
    /**
     * Rows shown by the list. Refresh replaces its content, load-more appends, and the follow and
     * star callbacks change the Datas objects in place.
     */
    public List<Datas> items = new ArrayList<>();
    /**
     * Chooses the endpoint: 0 and 1 request articleList with site "0" or "1", and 2 requests
     * videoList with site "92". Any other value makes both call builders return null. Stays 0 when
     * there are no arguments or no "type" key.
     */
    public int type;
    /**
     * Author id sent with article requests and with the video refresh. It is an empty string when
     * the key is missing, and null when the fragment has no arguments at all.
     */
    public String doctorId;

    @Override
    public void onContentViewCreated(View container, Bundle savedInstanceState) {
        super.onContentViewCreated(container, savedInstanceState);

        {
            // Arguments are read before any request is started, because both call builders choose
            // their endpoint and parameters from type and doctorId.
            Bundle args = getArguments();
            if (args != null) {
                type = args.getInt("type", 0);
                doctorId = args.getString("doctor_id", "");
            }
        }

        // Pull-to-refresh is turned off and paging on. The only load started here is
        // reload(false).
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        reload(false);
    }


    //关注与取消关注接口
    public void updateFollow(boolean followed, String userId, final Datas data) {
        // Asks the server to set or clear the follow on userId; followed is the follow button's
        // state after the toggle in bind. The auth string is the stored mobile, a hyphen, and
        // DensityUtil.encode of that same mobile. Every request in this class builds it the same
        // way.
        String auth = SP.getInstance().getMobile()
                + "-"
                + DensityUtil.encode(SP.getInstance().getMobile());

        String app = "android";

        // This local type shadows the field of the same name, so the field that picks the list
        // endpoint is not touched. followed true sends "0", and false sends "1".
        String type;
        type = followed ? "0" : "1";

        // Parameters go to AppCBSApi's getFollow in this order: auth, app, type, userId. Only
        // onResponse acts; the request, waiting, failure and no-network callbacks do nothing.
        request(AppCBSApi.class, "getFollow",
                new String[]{auth, app, type, userId},
                new ResponseCallback<ContactResult>() {
                    @Override
                    public void onRequest(ApiCall<ContactResult> api) {

                    }

                    @Override
                    public void onWaiting(ApiCall<ContactResult> api) {

                    }

                    @Override
                    public void onResponse(ApiCall<ContactResult> api, ContactResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        // Only a non-null success result updates data: 1 when followed, 0
                        // otherwise. The button was already flipped in the click handler. After a
                        // failed call the row shows the toggled button while data keeps the old
                        // isFollow, and the next bind of that row sets the button from data.
                        if (result != null && result.isSuccess()) data.setIsFollow(followed ? 1 : 0);
                    }

                    @Override
                    public void onFailure(ApiCall<ContactResult> api, Throwable error) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<ContactResult> api) {

                    }
                });
    }


    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> api, ArticleResult result) {
        // Success appends the page and always calls notifyDataChanged, even when the page is
        // empty. Example: refresh set pageIndex to 1 and load-more raised it to 2. If that
        // response is null or unsuccessful, the else branch returns pageIndex to 1, so the next
        // createLoadMoreCall asks for page 2 again.
        if (result != null && result.isSuccess()) {
            // getData() is dereferenced without a check, so a success result must carry a data
            // object.
            List<Datas> uploads = result.getData().getData();

            if (uploads != null && uploads.size() > 0) {
                items.addAll(uploads);
            }
            notifyDataChanged();
        } else {
            // the page did not come: the next load-more asks for it again
            pageIndex -= 1;
        }
    }


    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> api, ArticleResult result) {
        // Unlike load-more, a failed refresh leaves both items and pageIndex as they were.
        if (result != null && result.isSuccess()) {
            // Cleared only inside the success branch, so the old rows stay on screen if the
            // refresh fails.
            items.clear();
            List<Datas> uploads = result.getData().getData();
            if (uploads != null && uploads.size() > 0) {
                items.addAll(uploads);
            }
            notifyDataChanged();
        }
    }


    //点击图标时收藏与取消收藏的接口
    public void updateStar(boolean startd, int id, final Datas data) {
        // Stars or unstars the item with the given id; startd is the star button's checked state
        // after its toggle. The click handler has already changed likeText. The callbacks below
        // update data so that later binds show the same count.
        String auth = SP.getInstance().getMobile()
                + "-"
                + DensityUtil.encode(SP.getInstance().getMobile());

        String app = "android";
        // true calls getStar and false calls getUnStar. Both send auth, app and the id as text.
        if (startd) {
            request(AppCBSApi.class, "getStar",
                    new String[]{auth, app, String.valueOf(id)},
                    new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> api) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> api) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> api, ContactResult result) {
                            Log.e("result - getUrlSource", "onResponse");
                            // A null result stops here. Otherwise the server message is shown
                            // whether or not the star succeeded.
                            if (result == null) return;
                            showToast(result.getMsg());
                            // On success the item is marked as starred through isLike 1, and
                            // likeCount goes up by one, matching what the click handler already
                            // showed. Example: likeCount 5 becomes 6.
                            if (result.isSuccess()) { data.setIsLike(1); data.setLikeCount(data.getLikeCount() + 1); }
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> api, Throwable error) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> api) {

                        }
                    });
        } else {
            request(AppCBSApi.class, "getUnStar",
                    new String[]{auth, app, String.valueOf(id)},
                    new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> api) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> api) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> api, ContactResult result) {
                            Log.e("result - getUrlSource", "onResponse");
                            // Unstar shows the toast only on success, then sets isLike to 0 and
                            // lowers likeCount by one, for example from 6 to 5.
                            if (result != null && result.isSuccess()) {
                                showToast(result.getMsg());
                                data.setIsLike(0); data.setLikeCount(data.getLikeCount() - 1);
                            }
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> api, Throwable error) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> api) {

                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        // Equals items.size(), except that a null list yields 0.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With rows present, attr 1 or 3 maps to view type 1 and attr 2 to view type 2; any other
        // attr falls back to the base class. Example: attr 3 gives 1, so the row gets a
        // DoctorViewHolder.
        if (items.size() > 0) {
            if (items.get(position).getAttr() == 1 || items.get(position).getAttr() == 3) {
                return 1;
            } else if (items.get(position).getAttr() == 2) {
                return 2;
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is called again to decide the cast, so it matches the holder made in
        // onCreateViewHolder. A type other than 1 or 2 gets a DoctorViewHolder from
        // onCreateViewHolder but is not bound here.
        if (getItemViewType(position) == 1) {
            DoctorViewHolder doctorViewHolder = (DoctorViewHolder) holder;
            doctorViewHolder.bind(items.get(position));
        } else if (getItemViewType(position) == 2) {
            AltDoctorViewHolder altDoctorViewHolder = (AltDoctorViewHolder) holder;
            altDoctorViewHolder.bind(items.get(position));
        }
    }

    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        // pageIndex is advanced before the call is built, so the first load-more after a refresh
        // asks for page 2.
        String auth = SP.getInstance().getMobile()
                + "-"
                + DensityUtil.encode(SP.getInstance().getMobile());
        String app = "android";

        pageIndex += 1;
        String page = String.valueOf(pageIndex);

        // Types 0 and 1 differ only in site. For type 2, videoList gets four parameters, without
        // the author id that the refresh sends. Any other type returns null.
        if (type == 0) {
            String site = "0";
            String authorId = doctorId;
            return RequestManager.getInstance().request(this,
                    AppCBSApi.class,
                    "articleList",
                    new String[]{auth, app, page, site, authorId});
        } else if (type == 1) {
            String site = "1";
            String authorId = doctorId;
            return RequestManager.getInstance().request(this,
                    AppCBSApi.class,
                    "articleList",
                    new String[]{auth, app, page, site, authorId});
        } else if (type == 2) {
            String site = "92";
            return RequestManager.getInstance().request(this,
                    AppCBSApi.class,
                    "videoList",
                    new String[]{auth, app, page, site});
        } else {
            return null;
        }
    }

    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        // Always restarts at page 1, so the next load-more continues with page 2.
        String auth = SP.getInstance().getMobile()
                + "-"
                + DensityUtil.encode(SP.getInstance().getMobile());
        String app = "android";


        pageIndex = 1;
        String page = String.valueOf(pageIndex);

        // Same endpoint choice as createLoadMoreCall, except that videoList also receives doctorId
        // as a fifth parameter here.
        if (type == 0) {
            String site = "0";
            String authorId = doctorId;
            return RequestManager.getInstance().request(this,
                    AppCBSApi.class,
                    "articleList",
                    new String[]{auth, app, page, site, authorId});
        } else if (type == 1) {
            String site = "1";
            String authorId = doctorId;
            return RequestManager.getInstance().request(this,
                    AppCBSApi.class,
                    "articleList",
                    new String[]{auth, app, page, site, authorId});
        } else if (type == 2) {
            String site = "92";
            String authorId = doctorId;
            return RequestManager.getInstance().request(this,
                    AppCBSApi.class,
                    "videoList",
                    new String[]{auth, app, page, site, authorId});
        } else {
            return null;
        }
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 pick the two layouts; any other type falls back to the first layout with a
        // DoctorViewHolder. The fragment itself is passed in as the FragmentHost.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.fragment_recommend_line_doctor, parent, false);
            return new DoctorViewHolder(CardArdinaryStarArticleVideoDoctorFragment.this, view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.fragment_recommend_line_doctor2, parent, false);
            return new AltDoctorViewHolder(CardArdinaryStarArticleVideoDoctorFragment.this, view);
        } else {
            View view = inflater.inflate(R.layout.fragment_recommend_line_doctor, parent, false);
            return new DoctorViewHolder(CardArdinaryStarArticleVideoDoctorFragment.this, view);
        }
    }


    /**
     * Holder for view type 1 and for the fallback type. bind fills it from one Datas row, and its
     * clicks reach the fragment's update methods through getOuterFragment.
     */
    public class DoctorViewHolder extends BaseSimpleFragment.BaseViewHolder {

        /**
         * Any of these views may be null if the layout lacks its id; bind checks each one before
         * use.
         */
        public SimpleDraweeView avatarImage;
        public TextView nameText, departmentText, titleText;
        public SimpleDraweeView picImage;
        public TextView contentText, collectionText, commentText, likeText;
        public ImageView videoIcon;
        public CheckableImageView likeButton, starButton, followButton;


        /**
         * Views are looked up once per holder and then reused by every bind of a recycled row.
         */
        public DoctorViewHolder(FragmentHost host, View itemView) {
            super(itemView);

            avatarImage = itemView.findViewById(R.id.avatar_image);
            nameText = itemView.findViewById(R.id.tv_name);
            departmentText = itemView.findViewById(R.id.tv_name_dec);
            titleText = itemView.findViewById(R.id.doctor_title);

            picImage = itemView.findViewById(R.id.iv_pic);
            TextView followText = itemView.findViewById(R.id.tv_follow);
            contentText = itemView.findViewById(R.id.rl_tv_content);
            collectionText = itemView.findViewById(R.id.tv_collection);
            commentText = itemView.findViewById(R.id.tv_comment);
            likeText = itemView.findViewById(R.id.tv_give);
            videoIcon = itemView.findViewById(R.id.iv_is_video);
            likeButton = itemView.findViewById(R.id.imageLike); //点赞
            starButton = itemView.findViewById(R.id.imageStart);   //收藏
            followButton = itemView.findViewById(R.id.ivfollow);   //关注

        }

        /**
         * Fills the row and replaces every listener on each bind, since a recycled holder receives
         * a different Datas. If data is null, the views keep whatever the previous row left in
         * them.
         */
        public void bind(Datas data) {
            if (data != null) {
                String name;
                String department;
                String title;
                String picUrl;
                String textContent;
                int collection;
                int answer;
                int like;

                // Images are loaded through RequestManager.setImage, using the avatar URL from the
                // row.
                if (avatarImage != null) {
                    RequestManager.getInstance().setImage(avatarImage, data.getAvatar());
                }

                if (nameText != null) {
                    name = data.getRelname();
                    nameText.setText(name);
                }
                if (departmentText != null) {
                    department = data.getKeshi();
                    departmentText.setText(department);
                }
                if (titleText != null) {
                    title = data.getZhicheng();
                    titleText.setText(title);
                }
                if (picImage != null) {
                    picUrl = data.getImg();
                    RequestManager.getInstance().setImage(picImage, picUrl);
                    // The id is captured in a final local at bind time, so the click opens
                    // ArticleDataActivity for the item this row shows.
                    final int articleId = data.getId();

                    picImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", articleId);
                            // The activity is started from the application object, not the
                            // fragment. Android requires FLAG_ACTIVITY_NEW_TASK when starting an
                            // activity from a non-activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });

                }
                if (contentText != null) {
                    textContent = data.getTitle();
                    contentText.setText(textContent);

                    final int articleId = data.getId();
                    // The title uses the project's OnItemClickListener passed to
                    // setOnClickListener, while the image uses View.OnClickListener. Both open the
                    // same screen with the extra "id".
                    contentText.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", articleId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }
                if (collectionText != null) {
                    // Counts are turned into strings with + "" because setText(int) would treat
                    // the number as a resource id.
                    collection = data.getHits();
                    collectionText.setText(collection + "");
                }
                if (commentText != null) {
                    answer = data.getCommentCount();
                    commentText.setText(answer + "");
                }
                if (likeText != null) {
                    like = data.getLikeCount();
                    likeText.setText(like + "");
                }
                if (videoIcon != null) {
                    // Only attr 2 shows the video mark; 1 and every other value hide it.
                    if (data.getAttr() == 2) {  //是视频
                        videoIcon.setVisibility(View.VISIBLE);
                    } else if (data.getAttr() == 1) {  //不是视频
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                }
                //是否关注
                if (followButton != null) {
                    // isFollow 1 checks the button; 0 and any other value leave it unchecked.
                    if (data.getIsFollow() == 0) { //没有关注
                        followButton.setChecked(false);
                    } else if (data.getIsFollow() == 1) { //已经关注
                        followButton.setChecked(true);
                    } else {
                        followButton.setChecked(false);
                    }

                    followButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            //登录信息验证
                            if (SP.getInstance().isLogin()) {
                                // The button is toggled before the request so that updateFollow
                                // receives the new state. getZuozhe supplies the user id, and data
                                // is passed so the callback can store the result.
                                followButton.toggle();
                                getOuterFragment().updateFollow(followButton.isChecked(), data.getZuozhe(), data);
                            } else {
                                // When not logged in, the button is left as it is and
                                // LoginFragment is opened instead.
                                startFragment(LoginFragment.class);
                            }

                        }
                    });
                }


                //点赞接口
                if (likeButton != null) {
                    likeButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });
                }

                //收藏的接口
                if (starButton != null) {
                    // The star button mirrors isLike, which updateStar writes back on success.
                    starButton.setChecked(data.getIsLike() == 1);  //已点赞

                    starButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            //登录信息验证
                            if (SP.getInstance().isLogin()) {
                                // The number in likeText changes at once: checking adds one and
                                // unchecking subtracts one. Example: with text "5", the button
                                // turns checked, "6" is shown, and updateStar receives true, which
                                // sends getStar.
                                starButton.toggle();

                                if (starButton.isChecked()) {
                                    // The count is read back from likeText, so it relies on bind
                                    // having written an integer there. Text that is not an integer
                                    // makes Integer.valueOf throw NumberFormatException.
                                    int likesCount = Integer.valueOf(likeText.getText().toString()).intValue();
                                    likesCount = likesCount + 1;
                                    likeText.setText("" + likesCount);
                                } else {
                                    int likesCount = Integer.valueOf(likeText.getText().toString()).intValue();
                                    likesCount = likesCount - 1;

                                    likeText.setText("" + likesCount);
                                }
                                getOuterFragment().updateStar(starButton.isChecked(), data.getId(), data);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Gives the anonymous listeners access to the enclosing fragment, because inside them this
         * refers to the listener.
         */
        final CardArdinaryStarArticleVideoDoctorFragment getOuterFragment() {
            return CardArdinaryStarArticleVideoDoctorFragment.this;
        }
    }

    /**
     * Holder for view type 2, which only attr 2 rows get, built on
     * fragment_recommend_line_doctor2. It looks up the same ids and binds the same way as
     * DoctorViewHolder, so a change to either bind must be repeated in the other to keep both row
     * types alike.
     */
    public class AltDoctorViewHolder extends BaseSimpleFragment.BaseViewHolder {

        /**
         * Each view may be null if the second layout lacks its id; bind checks before use.
         */
        public SimpleDraweeView avatarImage;
        public TextView nameText, departmentText, titleText;
        public SimpleDraweeView picImage;
        public TextView contentText, collectionText, commentText, likeText;
        public ImageView videoIcon;
        public CheckableImageView likeButton, starButton, followButton;


        public AltDoctorViewHolder(FragmentHost host, View itemView) {
            super(itemView);

            // Looked up once here and reused on each bind as the holder is recycled.
            avatarImage = itemView.findViewById(R.id.avatar_image);
            nameText = itemView.findViewById(R.id.tv_name);
            departmentText = itemView.findViewById(R.id.tv_name_dec);
            titleText = itemView.findViewById(R.id.doctor_title);

            picImage = itemView.findViewById(R.id.iv_pic);
            TextView followText = itemView.findViewById(R.id.tv_follow);
            contentText = itemView.findViewById(R.id.rl_tv_content);
            collectionText = itemView.findViewById(R.id.tv_collection);
            commentText = itemView.findViewById(R.id.tv_comment);
            likeText = itemView.findViewById(R.id.tv_give);
            videoIcon = itemView.findViewById(R.id.iv_is_video);
            likeButton = itemView.findViewById(R.id.imageLike); //点赞
            starButton = itemView.findViewById(R.id.imageStart);   //收藏
            followButton = itemView.findViewById(R.id.ivfollow);   //关注

        }

        /**
         * Same steps as DoctorViewHolder.bind. Null data skips everything, each view is checked
         * for null, and every listener is replaced on each bind.
         */
        public void bind(Datas data) {
            if (data != null) {
                String name;
                String department;
                String title;
                String picUrl;
                String textContent;
                int collection;
                int answer;
                int like;

                if (avatarImage != null) {
                    RequestManager.getInstance().setImage(avatarImage, data.getAvatar());
                }

                if (nameText != null) {
                    name = data.getRelname();
                    nameText.setText(name);
                }
                if (departmentText != null) {
                    department = data.getKeshi();
                    departmentText.setText(department);
                }
                if (titleText != null) {
                    title = data.getZhicheng();
                    titleText.setText(title);
                }
                if (picImage != null) {
                    picUrl = data.getImg();
                    RequestManager.getInstance().setImage(picImage, picUrl);
                    // Captured per bind so the click opens the item this row currently shows.
                    final int articleId = data.getId();

                    picImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", articleId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Started from the application object with FLAG_ACTIVITY_NEW_TASK,
                            // which Android needs outside an activity context.
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });

                }
                if (contentText != null) {
                    textContent = data.getTitle();
                    contentText.setText(textContent);

                    final int articleId = data.getId();
                    contentText.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The title click opens the same screen as the image click, with the
                            // same "id" extra.
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", articleId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }
                if (collectionText != null) {
                    collection = data.getHits();
                    // Written with + "" so setText gets a string rather than a resource id.
                    collectionText.setText(collection + "");
                }
                if (commentText != null) {
                    answer = data.getCommentCount();
                    commentText.setText(answer + "");
                }
                if (likeText != null) {
                    like = data.getLikeCount();
                    likeText.setText(like + "");
                }
                if (videoIcon != null) {
                    // Rows that reach this holder have attr 2, so the video mark is shown here.
                    if (data.getAttr() == 2) {  //是视频
                        videoIcon.setVisibility(View.VISIBLE);
                    } else if (data.getAttr() == 1) {  //不是视频
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                }
                //是否关注
                if (followButton != null) {
                    // isFollow 1 checks the button; every other value leaves it unchecked.
                    if (data.getIsFollow() == 0) { //没有关注
                        followButton.setChecked(false);
                    } else if (data.getIsFollow() == 1) { //已经关注
                        followButton.setChecked(true);
                    } else {
                        followButton.setChecked(false);
                    }

                    followButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            //登录信息验证
                            if (SP.getInstance().isLogin()) {
                                // The button flips first, and updateFollow then receives the new
                                // checked state along with getZuozhe and the row's data.
                                followButton.toggle();
                                getOuterFragment().updateFollow(followButton.isChecked(), data.getZuozhe(), data);
                            } else {
                                // Without a login, the button keeps its state and LoginFragment is
                                // opened.
                                startFragment(LoginFragment.class);
                            }

                        }
                    });
                }

                //点赞接口
                if (likeButton != null) {
                    likeButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });
                }

                //收藏的接口
                if (starButton != null) {
                    // Mirrors isLike, which updateStar's callbacks set to 1 or 0 on success.
                    starButton.setChecked(data.getIsLike() == 1);  //已点赞


                    starButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            //登录信息验证
                            if (SP.getInstance().isLogin()) {
                                // Example: with text "3", the button turns unchecked, "2" is
                                // shown, and updateStar receives false, which sends getUnStar.
                                starButton.toggle();
                                if (starButton.isChecked()) {
                                    // Parses likeText, so this relies on bind having written an
                                    // integer there.
                                    int likesCount = Integer.valueOf(likeText.getText().toString()).intValue();
                                    likesCount = likesCount + 1;

                                    likeText.setText("" + likesCount);
                                } else {
                                    int likesCount = Integer.valueOf(likeText.getText().toString()).intValue();
                                    likesCount = likesCount - 1;

                                    likeText.setText("" + likesCount);
                                }
                                // The same Datas object is passed so the callback updates isLike
                                // and likeCount for later binds of this row.
                                getOuterFragment().updateStar(starButton.isChecked(), data.getId(), data);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Lets the anonymous listeners reach the enclosing fragment, since this inside them is the
         * listener.
         */
        final CardArdinaryStarArticleVideoDoctorFragment getOuterFragment() {
            return CardArdinaryStarArticleVideoDoctorFragment.this;
        }
    }
}
