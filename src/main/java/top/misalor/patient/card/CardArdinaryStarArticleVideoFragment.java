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
import unnamed.OnItemClickListener;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

/**
 * Shows one of three feeds, selected by the "type" argument: 0 followed articles, 1 recommended
 * articles, 2 recommended videos. Each row uses one of two holders, chosen by the item's attr
 * value.
 */
public class CardArdinaryStarArticleVideoFragment extends BaseSimpleFragment<WebFragmentConfig, ArticleResult,ArticleResult> {

    /*0 关注图文
     * 1 推荐图文
     * 2 推荐视频
     *
     * */
    public List<ArticleResult.Datas> articles = new ArrayList<>();
    /**
     * This is the last page requested. createRefreshCall sets it to 1 and createLoadMoreCall
     * increments it before sending, so pages are numbered from 1.
     */
    public int pageNum;
    /**
     * Only 0, 1 and 2 match a branch in createRefreshCall and createLoadMoreCall; any other value
     * makes both return null.
     */
    public int type;
    /**
     * This is "" when the arguments lack "doctor_id", and stays null when there is no arguments
     * bundle at all.
     */
    public String doctorId;
    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // Without arguments, type keeps its default of 0 and doctorId stays null.
        Bundle args = getArguments();
        if (args != null){
            type = args.getInt("type", 0);
            doctorId = args.getString("doctor_id","");
        }
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        reload(false);
    }



    /*
     *  @param  ： type 点击的关注是取消关注
     *
     * */
    public void followDoctor(boolean type, String doctor_id, final ArticleResult.Datas data) {
        // The parameter is the follow button's state after the click, so checked sends "0" and
        // unchecked sends "1".
        int isOrCancel = 0;
        if (!type) {
            isOrCancel = 1;
        }
        // The key sent with every request is the stored mobile, a dash, then the encoded mobile.
        // For mobile M it reads "M-" followed by DensityUtil.encode(M). The same key is built in
        // toggleStar, createRefreshCall and createLoadMoreCall.
        String mobile = SP.getInstance().getMobile();
        String enMobile = DensityUtil.encode(SP.getInstance().getMobile());
        String k = mobile + "-" + enMobile;
        String platform = "android";
        // Arguments go in this order: key, platform, flag, author id. The button keeps the state
        // set before the call whatever the outcome; a successful response keeps it in data too.
        request(AppCBSApi.class,
                "getFollow",
                new String[]{
                        k,
                        platform,
                        String.valueOf(isOrCancel),
                        doctor_id
                },
                new ResponseCallback<ContactResult>() {
                    @Override
                    public void onRequest(ApiCall<ContactResult> call) {

                    }

                    @Override
                    public void onResponse(ApiCall<ContactResult> call, ContactResult v) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (v != null && v.isSuccess()) data.setIsFollow(type ? 1 : 0);
                    }

                    @Override
                    public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<ContactResult> call) {

                    }

                    @Override
                    public void onWaiting(ApiCall<ContactResult> call) {

                    }
                });

    }

    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> call, ArticleResult v) {
        // Appends to the list. On success, notifyDataChanged runs even when the page is null or
        // empty. On failure the list and notifyDataChanged are left alone and pageNum goes back,
        // so the next load-more asks for the same page. A successful result is read as having a
        // non-null getData().
        if (v != null && v.isSuccess()) {
            List<ArticleResult.Datas> datas = v.getData().getData();
            if (datas != null && datas.size() > 0) {
                articles.addAll(datas);
            }
            notifyDataChanged();
        } else {
            pageNum -= 1;
        }

    }

    /**
     * Replaces the list. The clear happens only on success, so a failed response keeps the rows
     * already shown.
     */
    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> call, ArticleResult v) {
        if (v != null && v.isSuccess()) {
            articles.clear();
            List<ArticleResult.Datas> datas = v.getData().getData();
            if (datas != null && datas.size() > 0) {
                articles.addAll(datas);
            }
            notifyDataChanged();
        }
    }

    //type : true 为收藏 false 取消
    public void toggleStar(boolean type, int id, final ArticleResult.Datas data) {
        String mobile = SP.getInstance().getMobile();
        String enMobile = DensityUtil.encode(SP.getInstance().getMobile());
        String k = mobile + "-" + enMobile;
        String platform = "android";
        // true sends getStar, false sends getUnStar, both with key, platform and article id.
        // getStar shows the message on any answer (an empty one changes nothing); getUnStar shows
        // it only when isSuccess() is true.
        if (type) {
            request(AppCBSApi.class,
                    "getStar",
                    new String[]{
                            k,
                            platform,
                            String.valueOf(id)
                    },
                    new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> call, ContactResult v) {
                            Log.e("result - getUrlSource", "onResponse");
                            if (v == null) return;
                            showToast(v.getMsg());
                            if (v.isSuccess()) { data.setIsLike(1); data.setLikeCount(data.getLikeCount() + 1); }
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> call) {

                        }
                    });

        } else {
            request(AppCBSApi.class,
                    "getUnStar",
                    new String[]{
                            k,
                            platform,
                            String.valueOf(id)
                    },
                    new ResponseCallback<ContactResult>() {
                        @Override
                        public void onRequest(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onResponse(ApiCall<ContactResult> call, ContactResult v) {
                            Log.e("result - getUrlSource", "onResponse");
                            if (v != null && v.isSuccess()) {
                                showToast(v.getMsg());
                                data.setIsLike(0); data.setLikeCount(data.getLikeCount() - 1);
                            }
                        }

                        @Override
                        public void onFailure(ApiCall<ContactResult> call, Throwable t) {

                        }

                        @Override
                        public void onNoNetwork(ApiCall<ContactResult> call) {

                        }

                        @Override
                        public void onWaiting(ApiCall<ContactResult> call) {

                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 both when the list is null and when it is empty.
        if (articles == null || articles.size() == 0) {
            return 0;
        }
        return articles.size();

    }

    @Override
    public int getItemViewType(int position) {
        // attr 1 or 3 gives view type 1, attr 2 gives view type 2, and anything else falls back to
        // super.getItemViewType. position must be a valid index into articles.
        if (articles.size() > 0) {
            if (articles.get(position).getAttr() == 1 || articles.get(position).getAttr() == 3) {
                return 1;
            } else if (articles.get(position).getAttr() == 2) {
                return 2;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold only because onCreateViewHolder builds DoctorLineHolder for type 1 and
        // DoctorLineHolder2 for type 2. Any other view type is left unbound here.
        if (getItemViewType(position) == 1) {
            ((DoctorLineHolder) holder).bindData(articles.get(position));
        } else if (getItemViewType(position) == 2) {
            ((DoctorLineHolder2) holder).bindData(articles.get(position));
        }
    }


    /**
     * Row holder for items whose attr is 1 or 3. Any view may be missing from the layout, so every
     * use below is null-checked.
     */
    public class DoctorLineHolder extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatarImage;
        public TextView nameText, deptText, positionText;
        public SimpleDraweeView picImage;
        public TextView titleText, hitsText, commentText, likeText;
        public ImageView videoIcon;
        public CheckableImageView likeButton, starButton, followButton;

        public DoctorLineHolder(FragmentHost fragment, View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            deptText = (TextView) itemView.findViewById(R.id.tv_name_dec);
            positionText = (TextView) itemView.findViewById(R.id.doctor_title);
            picImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            TextView contentText = (TextView) itemView.findViewById(R.id.tv_follow);
            titleText = (TextView) itemView.findViewById(R.id.rl_tv_content);
            hitsText = (TextView) itemView.findViewById(R.id.tv_collection);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            likeText = (TextView) itemView.findViewById(R.id.tv_give);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_is_video);
            likeButton = (CheckableImageView) itemView.findViewById(R.id.imageLike);
            starButton = (CheckableImageView) itemView.findViewById(R.id.imageStart);
            followButton = (CheckableImageView) itemView.findViewById(R.id.ivfollow);
        }

        /**
         * These static accessors let the anonymous click listeners below reach this holder's
         * views.
         */
        public static CheckableImageView getFollowButton(DoctorLineHolder holder) {
            return holder.followButton;
        }

        public static CheckableImageView getStarButton(DoctorLineHolder holder) {
            return holder.starButton;
        }

        public static TextView getLikeText(DoctorLineHolder holder) {
            return holder.likeText;
        }

        /**
         * A null item leaves the row exactly as it was last bound.
         */
        public void bindData(ArticleResult.Datas t) {


            if (t != null) {
                if (avatarImage != null) {
                    RequestManager.getInstance().loadImage(avatarImage, t.getAvatar());
                }
                if (nameText != null) {
                    nameText.setText(t.getRelname());
                }

                if (deptText != null) {
                    deptText.setText(t.getKeshi());
                }

                if (positionText != null) {
                    positionText.setText(t.getZhicheng());
                }

                if (picImage != null) {
                    RequestManager.getInstance().loadImage(picImage, t.getPic());
                    // The id is copied into a final local so the listener opens the article bound
                    // at this moment.
                    final int id = t.getId();
                    picImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", id);
                            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
                            // from a context that is not an Activity. The start below does not go
                            // through getActivity().
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }
                if (titleText != null) {
                    titleText.setText(t.getTitle());
                    final int id = t.getId();
                    titleText.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }

                //填充数据
                if (hitsText != null) {
                    hitsText.setText(t.getHits() + "");
                }

                if (commentText != null) {
                    commentText.setText(t.getCommentCount() + "");
                }

                if (likeText != null) {
                    likeText.setText(t.getLikeCount() + "");
                }


                // Only attr 2 shows the video icon; every other value hides it.
                if (videoIcon != null) {
                    if (t.getAttr() == 2) {
                        videoIcon.setVisibility(View.VISIBLE);
                    } else if (t.getAttr() == 1) {
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                }



                // The state is set on every bind, so a recycled row never keeps the previous
                // item's follow state. Only isFollow 1 shows as checked.
                if (followButton != null) {
                    if (t.getIsFollow() == 0) {
                        followButton.setChecked(false);
                    } else if (t.getIsFollow() == 1) {
                        followButton.setChecked(true);
                    } else {
                        followButton.setChecked(false);
                    }

                    followButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // When not logged in, the button is not toggled, no request is sent,
                            // and startFragment is called with LoginFragment.
                            if (SP.getInstance().isLogin()) {
                                // The toggle must come first, because followDoctor takes the new
                                // checked state. Reversing the order would send the opposite
                                // request. getZuozhe() is passed as the doctor id.
                                getFollowButton(DoctorLineHolder.this).toggle();
                                getOuterFragment().followDoctor(getFollowButton(DoctorLineHolder.this).isChecked(), t.getZuozhe(), t);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });

                }

                if (likeButton != null) {
                    likeButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });

                }

                // Only isLike 1 shows as starred. Any other value shows it unstarred.
                if (starButton != null) {
                    starButton.setChecked(t.getIsLike() == 1);
                    starButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (SP.getInstance().isLogin()) {
                                // The toggle comes first, so the new state decides whether the
                                // count goes up or down. likeText must hold a plain integer, or
                                // Integer.valueOf throws NumberFormatException. Example: "12"
                                // becomes "13" on check and "11" on uncheck.
                                getStarButton(DoctorLineHolder.this).toggle();

                                if (getStarButton(DoctorLineHolder.this).isChecked()) {
                                    int i = Integer.valueOf(getLikeText(DoctorLineHolder.this).getText().toString());
                                    i = i + 1;
                                    getLikeText(DoctorLineHolder.this).setText("" + i);
                                } else {
                                    int i = Integer.valueOf(getLikeText(DoctorLineHolder.this).getText().toString());
                                    i = i - 1;
                                    getLikeText(DoctorLineHolder.this).setText("" + i);
                                }
                                getOuterFragment().toggleStar(getStarButton(DoctorLineHolder.this).isChecked(), t.getId(), t);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });

                }

            }

        }

        /**
         * Gives the anonymous listeners access to followDoctor and toggleStar on the enclosing
         * fragment.
         */
        final CardArdinaryStarArticleVideoFragment getOuterFragment() {
            return CardArdinaryStarArticleVideoFragment.this;
        }

    }

    /**
     * Row holder for items whose attr is 2. It mirrors DoctorLineHolder except that the picture
     * comes from getImg().
     */
    public class DoctorLineHolder2 extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatarImage;
        public TextView nameText, deptText, positionText;
        public SimpleDraweeView picImage;
        public TextView titleText, hitsText, commentText, likeText;
        public ImageView videoIcon;
        public CheckableImageView likeButton, starButton, followButton;


        public DoctorLineHolder2(FragmentHost fragment, View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            deptText = (TextView) itemView.findViewById(R.id.tv_name_dec);
            positionText = (TextView) itemView.findViewById(R.id.doctor_title);
            picImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            TextView contentText = (TextView) itemView.findViewById(R.id.tv_follow);
            titleText = (TextView) itemView.findViewById(R.id.rl_tv_content);
            hitsText = (TextView) itemView.findViewById(R.id.tv_collection);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            likeText = (TextView) itemView.findViewById(R.id.tv_give);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_is_video);

            likeButton = (CheckableImageView) itemView.findViewById(R.id.imageLike);
            starButton = (CheckableImageView) itemView.findViewById(R.id.imageStart);
            followButton = (CheckableImageView) itemView.findViewById(R.id.ivfollow);
        }

        public static CheckableImageView getFollowButton(DoctorLineHolder2 holder) {
            return holder.followButton;
        }

        public static CheckableImageView getStarButton(DoctorLineHolder2 holder) {
            return holder.starButton;
        }

        public static TextView getLikeText(DoctorLineHolder2 holder) {
            return holder.likeText;
        }

        public void bindData(ArticleResult.Datas t) {
            if (t != null) {
                if (avatarImage != null) {
                    RequestManager.getInstance().loadImage(avatarImage, t.getAvatar());
                }

                if (nameText != null) {
                    nameText.setText(t.getRelname());
                }

                if (deptText != null) {
                    deptText.setText(t.getKeshi());
                }

                if (positionText != null) {
                    positionText.setText(t.getZhicheng() );
                }

                if (picImage != null) {
                    // This holder loads the picture from getImg(), where DoctorLineHolder uses
                    // getPic().
                    RequestManager.getInstance().loadImage(picImage, t.getImg());
                    final int id = t.getId();
                    picImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });

                }
                if (titleText != null) {
                    titleText.setText(t.getTitle());
                    final int id = t.getId();
                    titleText.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                            intent.putExtra("id", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getApp().startActivity(intent);
                        }
                    });
                }

                //设置数据
                if (hitsText != null) {
                    hitsText.setText(t.getHits() + "");
                }

                if (commentText != null) {
                    commentText.setText(t.getCommentCount() + "");
                }

                if (likeText != null) {
                    likeText.setText(t.getLikeCount() + "");
                }

                if (videoIcon != null) {
                    if (t.getAttr() == 2) {
                        videoIcon.setVisibility(View.VISIBLE);
                    } else if (t.getAttr() == 1) {
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                }

                if (followButton != null) {
                    if (t.getIsFollow() == 0) {
                        followButton.setChecked(false);
                    } else if (t.getIsFollow() == 1) {
                        followButton.setChecked(true);
                    } else {
                        followButton.setChecked(false);
                    }
                    followButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (SP.getInstance().isLogin()) {
                                getFollowButton(DoctorLineHolder2.this).toggle();
                                getOuterFragment().followDoctor(getFollowButton(DoctorLineHolder2.this).isChecked(), t.getZuozhe(), t);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });

                }

                if (likeButton != null) {
                    likeButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });

                }

                if (starButton != null) {
                    starButton.setChecked(t.getIsLike() == 1);
                    starButton.setOnClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (SP.getInstance().isLogin()) {
                                getStarButton(DoctorLineHolder2.this).toggle();
                                if (getStarButton(DoctorLineHolder2.this).isChecked()) {
                                    int i = Integer.valueOf(getLikeText(DoctorLineHolder2.this).getText().toString());
                                    i = i + 1;
                                    getLikeText(DoctorLineHolder2.this).setText("" + i);
                                } else {
                                    int i = Integer.valueOf(getLikeText(DoctorLineHolder2.this).getText().toString());
                                    i = i - 1;
                                    getLikeText(DoctorLineHolder2.this).setText("" + i);
                                }
                                getOuterFragment().toggleStar(getStarButton(DoctorLineHolder2.this).isChecked(), t.getId(), t);
                            } else {
                                startFragment(LoginFragment.class);
                            }
                        }
                    });

                }
            }
        }

        final CardArdinaryStarArticleVideoFragment getOuterFragment() {
            return CardArdinaryStarArticleVideoFragment.this;
        }

    }

    /**
     * Sets pageNum to 1 before building the request. Arguments go in this order: key, platform,
     * page, a fixed string per feed, doctorId.
     */
    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        String mobile = SP.getInstance().getMobile();
        String enMobile = DensityUtil.encode(SP.getInstance().getMobile());
        String k = mobile + "-" + enMobile;
        String platform = "android";
        pageNum = 1;
        /*0 关注图文
         * 1 推荐图文
         * 2 推荐视频
         *
         * */

        if (type == 0) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleList2", new String[]{
                    k,
                    platform,
                    String.valueOf(pageNum),
                    "0",
                    doctorId
            });
        } else if (type == 1) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleList", new String[]{
                    k,
                    platform,
                    String.valueOf(pageNum),
                    "1",
                    doctorId
            });
        } else if (type == 2) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "videoList", new String[]{
                    k,
                    platform,
                    String.valueOf(pageNum),
                    "92",
                    doctorId
            });
        } else {
            return null;
        }

    }

    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        String mobile = SP.getInstance().getMobile();
        String enMobile = DensityUtil.encode(SP.getInstance().getMobile());
        String k = mobile + "-" + enMobile;
        String platform = "android";
        // The increment happens before the request, so the first call after createRefreshCall asks
        // for page 2. Type 2 sends no doctorId, which videoList does not take.
        pageNum++;
        /*0 关注图文
         * 1 推荐图文
         * 2 推荐视频
         *
         */

        if (type == 0) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleList2", new String[]{
                    k,
                    platform,
                    String.valueOf(pageNum),
                    "0",
                    doctorId
            });
        } else if (type == 1) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "articleList", new String[]{
                    k,
                    platform,
                    String.valueOf(pageNum),
                    "1",
                    doctorId
            });
        } else if (type == 2) {
            return RequestManager.getInstance().request(this, AppCBSApi.class, "videoList", new String[]{
                    k,
                    platform,
                    String.valueOf(pageNum),
                    "92"

            });
        } else {
            return null;
        }
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 gets the doctor2 layout with DoctorLineHolder2. Type 1 and any unknown type
        // get the first layout with DoctorLineHolder.
        if (viewType == 1) {
            View itemView1 = inflater.inflate(R.layout.fragment_recommend_line_doctor, parent, false);
            return new DoctorLineHolder(this, itemView1);

        } else if (viewType == 2) {
            View itemView2 = inflater.inflate(R.layout.fragment_recommend_line_doctor2, parent, false);
            return new DoctorLineHolder2(this, itemView2);
        }
        View itemView1 = inflater.inflate(R.layout.fragment_recommend_line_doctor, parent, false);
        return new DoctorLineHolder(this, itemView1);

    }
}
