/*
 * Shows a paged list of articles and picks the request by the "from" argument: "collection",
 * "channel", or any other value (including "channels" and the empty default), which all share one
 * request shape. onContentViewCreated reads the arguments into fields, turns on refresh and
 * load-more, and calls reload(false) last. createRefreshCall and createLoadMoreCall build requests
 * around the shared page counter. onRefreshResponse replaces the shared articles list and
 * onLoadMoreResponse extends it, and getItemCount, getItemViewType and onBindViewHolder read that
 * same list. Rows with attr 2 use a video layout and all others the plain article layout, and
 * tapping either row opens ArticleDataActivity with the article id.
 */
package top.misalor.patient.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.OnItemClickListener;
import unnamed.RequestManager;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

public class CardArdinaryVideoFragment extends BaseSimpleFragment<WebFragmentConfig, ArticleResult, ArticleResult> {
    /**
     * Sent as the fifth request parameter, only in the getDiseaseDeatils shape. It defaults to an
     * empty string when the argument is absent, but stays null when the fragment has no arguments
     * Bundle at all.
     */
    public String keyword;
    /**
     * Only the "channel" request sends this value, as its fourth parameter. A missing "id"
     * argument gives 0.
     */
    public int channelId;
    /**
     * The last page number requested, shared by both call builders. For example, a refresh sets 1,
     * two load-mores ask for 2 and 3, and a failed reply for 3 returns it to 2, so the retry asks
     * for 3 again.
     */
    public int page;
    public String title;
    /**
     * The backing list for every row. getItemViewType and onBindViewHolder index it directly by
     * adapter position, and the only place it is cleared is onRefreshResponse, just before it is
     * refilled.
     */
    public List<ArticleResult.Datas> articles = new ArrayList<>();
    /**
     * Starts as an empty string rather than null, so the equals checks in the call builders work
     * before the arguments are read. An empty value falls into each builder's final else branch.
     */
    public String from ="";

    public CardArdinaryVideoFragment() {
    }

    /**
     * Reads the arguments once. Only "channels", "channel" and "collection" call showToolbar and
     * setToolbarTitle with the title; any other value skips both.
     */
    @Override
    public void onContentViewCreated(View view, Bundle savedState) {
        super.onContentViewCreated(view, savedState);
        // Without an arguments Bundle, every field keeps its initial value: from stays empty and
        // keyword stays null, so the requests take the last branch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getInt("type", 0);
            keyword = bundle.getString("keyword","");
            from = bundle.getString("from","");
            title = bundle.getString("title","");
            channelId = bundle.getInt("id",0);
            if (from.equals("channels")||from.equals("channel")) {
                showToolbar();
                setToolbarTitle(title);
            }else if(from.equals("collection")){
                showToolbar();
                setToolbarTitle(title);
            }
        }
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        // Runs after every field the call builders read has been filled, so the first request
        // already uses the right source.
        reload(false);
    }

    /**
     * Appends a reply to the current list. A null or failed reply skips notifyDataChanged and
     * only takes page back, so the next load-more asks for the same page again.
     */
    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> apiCall, ArticleResult articleResult) {
        if (articleResult != null && articleResult.isSuccess()) {
            // getData() is dereferenced without a check, so a successful reply must carry a
            // non-null wrapper. Only the inner list may be null or empty.
            List<ArticleResult.Datas> datas = articleResult.getData().getData();
            if (datas != null && datas.size() > 0) {
                articles.addAll(datas);
            }
            // Notifies even when the page came back empty, so page keeps its advanced value and
            // the next load-more asks for the page after it.
            notifyDataChanged();
        } else {
            page -= 1;
        }
    }

    /**
     * Replaces the list with a reply. A null or failed reply leaves the old rows and skips
     * notifyDataChanged.
     */
    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> apiCall, ArticleResult articleResult) {
        if (articleResult != null && articleResult.isSuccess()) {
            // A successful reply whose inner list is null or empty still clears the list, leaving
            // zero rows.
            articles.clear();
            List<ArticleResult.Datas> datas = articleResult.getData().getData();
            if (datas != null && datas.size() > 0) {
                articles.addAll(datas);
            }
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Covers the public articles field being set to null from outside, as well as an empty
        // list. Both return 0.
        if (articles == null || articles.size() == 0) {
            return 0;
        }
        return articles.size();
    }

    /**
     * Attr 1 and 3 map to type 1 (ArticleHolder), attr 2 to type 2 (ArticleVideoHolder), and
     * anything else to super's type. onCreateViewHolder and onBindViewHolder rely on exactly these
     * two numbers.
     */
    @Override
    public int getItemViewType(int position) {
        // The size guard keeps an empty list away from articles.get. A non-empty list is indexed
        // by position directly, so position must be below articles.size().
        if (articles.size() > 0) {

            if (articles.get(position).getAttr() == 1 || articles.get(position).getAttr() == 3) {
                return 1;
            } else if (articles.get(position).getAttr() == 2) {
                return 2;
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Only types 1 and 2 are bound. The casts hold because onCreateViewHolder builds ArticleHolder
     * for 1 and ArticleVideoHolder for 2.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            final ArticleHolder articleHolder = (ArticleHolder) holder;
            articleHolder.bindData(articles.get(position));
        } else if (getItemViewType(position) == 2) {
            final ArticleVideoHolder videoHolder = (ArticleVideoHolder) holder;
            videoHolder.bindData(articles.get(position));
        }
    }

    /**
     * Increments before building, so page holds the last requested number (onLoadMoreResponse
     * takes back a page that did not come). It starts at 0, so a call before createRefreshCall
     * asks for page 1, and after createRefreshCall sets 1 it asks for 2.
     */
    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {

        // Every source builds the same key: the stored mobile number, a hyphen, then
        // DensityUtil.encode of that number. It is always the first request parameter.
        String key = SP.getInstance().getMobile() + "-" + DensityUtil.encode(SP.getInstance().getMobile());
        page++;
        // Parameter shapes: collection sends key, "android" and page; channel adds channelId; any
        // other source sends key, "android", page, "1", keyword and an empty string. For example,
        // from "channel" with channelId 7, after one refresh, gives key, "android", "2", "7".
        if (from.equals("collection")) {
            String[] strings = new String[]{key, "android", String.valueOf(page)};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getUserCollect", strings);
        }else if(from.equals("channel")){
            String[] strings = new String[]{key, "android", String.valueOf(page),String.valueOf(channelId)};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getCateArticle", strings);
        }else if(from.equals("channels")){

            // The "channels" branch builds the same getDiseaseDeatils request as the fallback
            // below it.
            String[] strings = new String[]{key, "android", String.valueOf(page), "1", keyword,""};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getDiseaseDeatils", strings);
        }else {

            String[] strings = new String[]{key, "android", String.valueOf(page), "1", keyword,""};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getDiseaseDeatils", strings);
        }
    }

    /**
     * Resets to page 1 before building, so a following createLoadMoreCall continues from page 2.
     * The branches match createLoadMoreCall.
     */
    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        String key = SP.getInstance().getMobile() + "-" + DensityUtil.encode(SP.getInstance().getMobile());
        page = 1;
        if (from.equals("collection")) {
            String[] strings = new String[]{key, "android", String.valueOf(page)};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getUserCollect", strings);
        } else if (from.equals("channel")) {

            String[] strings = new String[]{key, "android", String.valueOf(page),String.valueOf(channelId)};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getCateArticle", strings);
        }else if(from.equals("channels")){

            String[] strings = new String[]{key, "android", String.valueOf(page), "1", keyword,""};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getDiseaseDeatils", strings);
        }else {

            String[] strings = new String[]{key, "android", String.valueOf(page), "1", keyword,""};
            return RequestManager.getInstance().request(this, AppCBSApi.class, "getDiseaseDeatils", strings);
        }
    }

    /**
     * Any view type other than 2, including super's default type, gets the plain item_article
     * layout in an ArticleHolder. So every row has a holder, even a type that onBindViewHolder
     * skips.
     */
    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_article, parent, false);
            return new ArticleHolder(this, view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_article_video, parent, false);
            return new ArticleVideoHolder(this, view);
        }

        View view = inflater.inflate(R.layout.item_article, parent, false);
        return new ArticleHolder(this, view);
    }
    /**
     * An inner, non-static class, so the click handler can reach the enclosing fragment's
     * getActivity(). The row's views are looked up once, when the holder is created.
     */
    public class ArticleHolder extends BaseSimpleFragment.BaseViewHolder {

        public SimpleDraweeView avatarView;
        public SimpleDraweeView picView;
        public TextView titleView;
        public TextView descView;
        public ImageView videoIcon;
        public TextView fromNameView;
        public TextView doctorMessageView;
        public LinearLayout allLayout;

        public ArticleHolder(FragmentHost fragmentHost, View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            fromNameView = (TextView) itemView.findViewById(R.id.tv_fromname);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            allLayout = (LinearLayout) itemView.findViewById(R.id.ll_all);
            doctorMessageView = (TextView) itemView.findViewById(R.id.id_doctor_message);
        }

        /**
         * Does nothing for a null row.
         */
        public void bindData(final ArticleResult.Datas data) {
            if (data != null) {
                titleView.setText(data.getTitle());
                descView.setText(data.getDescription());
                // The avatar address gets a fixed query suffix appended as plain text.
                // ArticleVideoHolder appends the same suffix.
                RequestManager.getInstance().loadImage(avatarView, data.getAvatar() + "?imageView2/1/w/214/h/170");
                fromNameView.setText(data.getRelname());
                String zhicheng = data.getZhicheng();
                // A missing title or department shows as an empty part, and binding goes on.
                if (zhicheng == null) {
                    zhicheng = "";
                }
                // A non-empty value gets two trailing spaces to keep it apart from the next part;
                // an empty one adds nothing. Example: zhicheng "A", keshi null and yiyuan "B" give
                // "A  B".
                if (!zhicheng.equals("")) {
                    zhicheng = zhicheng + "  ";
                }
                String keshi = data.getKeshi();
                if (keshi == null) {
                    keshi = "";
                }
                if (!keshi.equals("")) {

                    keshi = keshi + "  ";
                }
                String yiyuan = data.getYiyuan();
                doctorMessageView.setText(zhicheng + keshi + yiyuan);
                RequestManager.getInstance().loadImage(picView, data.getImg());
                // Attr 2 shows the video icon; attr 1, 3 and any other value hide it. Through
                // getItemViewType, attr 2 rows go to ArticleVideoHolder, so in this holder the
                // icon ends up hidden.
                if (videoIcon != null) {
                    if (data.getAttr() == 1) {
                        videoIcon.setVisibility(View.GONE);
                    } else if (data.getAttr() == 2) {
                        videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                }

                // Each bind sets a new listener that replaces the one from the row's previous
                // article. data is captured as final, so a tap opens the article bound most
                // recently.
                allLayout.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        Intent intent = new Intent(getActivity(),
                                ArticleDataActivity.class);
                        intent.putExtra("id", data.getId());
                        // The activity is started from the application context, and Android
                        // requires FLAG_ACTIVITY_NEW_TASK when an activity is started outside an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(intent);

                    }
                });
            }
        }
    }

    /**
     * Performs the same view lookup and binding as ArticleHolder, but over the item_article_video
     * layout. Only attr 2 rows reach it, so its icon branch shows the video icon.
     */
    public class ArticleVideoHolder extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatarView;
        public SimpleDraweeView picView;
        public TextView titleView;
        public TextView descView;
        public ImageView videoIcon;
        public TextView fromNameView;
        public TextView doctorMessageView;
        public LinearLayout allLayout;

        public ArticleVideoHolder(FragmentHost fragmentHost, View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            fromNameView = (TextView) itemView.findViewById(R.id.tv_fromname);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            allLayout = (LinearLayout) itemView.findViewById(R.id.ll_all);
            doctorMessageView = (TextView) itemView.findViewById(R.id.id_doctor_message);
        }

        public void bindData(final ArticleResult.Datas data) {
            if (data != null) {
                titleView.setText(data.getTitle());
                descView.setText(data.getDescription());
                RequestManager.getInstance().loadImage(avatarView, data.getAvatar() + "?imageView2/1/w/214/h/170");
                fromNameView.setText(data.getRelname());
                String zhicheng = data.getZhicheng();
                if (zhicheng == null) {
                    zhicheng = "";
                }
                if (!zhicheng.equals("")) {
                    zhicheng = zhicheng + "  ";
                }
                String keshi = data.getKeshi();
                if (keshi == null) {
                    keshi = "";
                }
                if (!keshi.equals("")) {

                    keshi = keshi + "  ";
                }
                String yiyuan = data.getYiyuan();
                doctorMessageView.setText(zhicheng + keshi + yiyuan);
                RequestManager.getInstance().loadImage(picView, data.getImg());
                if (videoIcon != null) {
                    if (data.getAttr() == 1) {
                        videoIcon.setVisibility(View.GONE);
                    } else if (data.getAttr() == 2) {
                        videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                }

                allLayout.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        Intent intent = new Intent(getActivity(),
                                ArticleDataActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(intent);
                    }
                });
            }
        }
    }
}
