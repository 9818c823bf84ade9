/*
 * Shows a paged list of article cards whose source is chosen by the fragment's arguments, and
 * includes a holder that can fill an image carousel from a banner request. onContentViewCreated
 * reads the arguments, turns on pull-to-refresh and load-more, and calls reload. createRefreshCall
 * and createLoadMoreCall both go through createPageCall, which sets page and picks the endpoint
 * from source. Refresh responses replace the articles list and load-more responses append to it.
 * The adapter methods read that same list, so getItemCount and onBindViewHolder follow whatever
 * the last successful response left in it.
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
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.result.ArticleResult;
import top.misalor.patient.result.BreastBannerResult;
import top.misalor.patient.ui.view.Banner;
import top.misalor.patient.ui.view.ImageSlideshow;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ViewClickListener;
import unnamed.WebFragmentConfig;

public class CardArdinaryFragment extends BaseSimpleFragment<WebFragmentConfig, ArticleResult, ArticleResult> {

    /**
     * Defaults to "" so the equals checks below work without arguments; any value not matched in
     * createPageCall falls to the keyword search.
     */
    public String source = "";
    /**
     * Sent only by the "channel" request, as its last parameter; it is 0 when the arguments hold
     * no "id".
     */
    public int categoryId;
    /**
     * Search term sent by the "channels" request and by the keyword fallback; the other sources do
     * not send it.
     */
    public String keyword;
    /**
     * Used only as the toolbar title for the "channel", "channels" and "collection" sources.
     */
    public String title;
    /**
     * Backs the adapter: getItemCount returns its size and onBindViewHolder indexes it by
     * position. Each change to it in the response handlers is followed by notifyDataChanged.
     */
    public List<ArticleResult.Datas> articles = new ArrayList<>();
    /**
     * Set when a call is built, not when its response arrives; a failed load-more takes it back,
     * so the next load-more asks for the same page again.
     */
    public int page;

    /**
     * Holder for the carousel row. It is static, so it reaches its fragment only through
     * getFragment and FragmentHost, not through an outer instance.
     */
    public static class BannerViewHolder extends BaseSimpleFragment.BaseViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * onBindViewHolder calls this on every bind, so each rebind of a banner row sends a fresh
         * banner request.
         */
        public static void refreshBanner(BannerViewHolder holder) {
            holder.loadBanner();
        }

        public final void loadBanner() {
            requestBanner(itemView);
        }

        public final void requestBanner(final View view) {
            FragmentHost host = getFragment();
            // The banner request always sends the fixed pair "mini" and "55". Only onResponse
            // acts, so no network, a failure or waiting leaves the carousel as it was.
            host.request(AppCBSApi.class, "getBreastBanner", new String[]{"mini", "55"}, new ResponseCallback<BreastBannerResult>() {
                @Override
                public void onRequest(ApiCall<BreastBannerResult> rq) {

                }

                @Override
                public void onNoNetwork(ApiCall<BreastBannerResult> rq) {

                }

                @Override
                public void onResponse(ApiCall<BreastBannerResult> rq, final BreastBannerResult result) {
                    if (result != null && result.isSuccess()) {
                        // The fragment and its activity are checked because the response can
                        // arrive after the fragment is gone. Without an activity, the click
                        // handler below could not start anything.
                        final BaseSimpleFragment fragment = BannerViewHolder.this.getFragment();
                        if (fragment != null && fragment.getActivity() != null) {
                            if (result != null) {
                                if (result != null && result.getData().size() > 0) {
                                    final List<BreastBannerResult.Banner> data = result.getData();
                                    Banner banner = view.findViewById(R.id.banner);
                                    if (banner != null) {
                                        // Old images are cleared first, so a rebind replaces the
                                        // slides instead of adding a second copy of each URL.
                                        banner.clearImages();
                                        for (int i = 0; i < data.size(); i++) {
                                            banner.addImageUrl(data.get(i).getPic());
                                        }

                                        banner.setWidtch(30);
                                        banner.setHeight(4);
                                        banner.setDotSpace(10);//每个点的间距
                                        banner.setDelay(3000);
                                        banner.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(View v, int which) {
                                                // which indexes data, the list captured from this
                                                // response, so slide positions match the order in
                                                // which the URLs were added above.
                                                BreastBannerResult.Banner entity = data.get(which);
                                                int clickType = entity.getClickType();
                                                // Type 8 opens the native article screen. The URL is
                                                // read as "id=<number>", so "id=42" becomes "42" and
                                                // then 42; a remainder that is not a number makes
                                                // Integer.valueOf throw NumberFormatException. Type
                                                // 1 opens the URL as a web page, and any other type
                                                // does nothing.
                                                if (clickType == 8) {
                                                    String url = entity.getUrl().replace("id=", "");
                                                    Intent intent = new Intent(fragment.getActivity(), ArticleDataActivity.class);
                                                    intent.putExtra("id", Integer.valueOf(url));
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    fragment.getActivity().startActivity(intent);
                                                } else if (clickType == 1) {
                                                    String url = entity.getUrl();
                                                    PatientSimpleWebFragment.openUrlFrom(fragment, url);
                                                }
                                            }
                                        });
                                        banner.commit();
                                    }

                                }
                            }

                        }
                    }
                }

                @Override
                public void onFailure(ApiCall<BreastBannerResult> rq, Throwable error) {

                }

                @Override
                public void onWaiting(ApiCall<BreastBannerResult> rq) {

                }
            });
        }
    }

    /**
     * Inner, not static, so bind can use the outer fragment's getActivity when building the
     * article intent.
     */
    public class ArticleViewHolder extends BaseSimpleFragment.BaseViewHolder {

        public TextView titleView;
        public TextView descView;
        public SimpleDraweeView avatarView;
        public TextView fromNameView;
        public SimpleDraweeView picView;
        public ImageView videoIconView;
        public LinearLayout allLayout;
        public TextView doctorMessageView;

        public ArticleViewHolder(FragmentHost fragmentHost, View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            avatarView = itemView.findViewById(R.id.avatar_image);
            fromNameView = itemView.findViewById(R.id.tv_fromname);
            picView = itemView.findViewById(R.id.iv_pic);
            videoIconView = itemView.findViewById(R.id.iv_video);
            allLayout = itemView.findViewById(R.id.ll_all);

            doctorMessageView = itemView.findViewById(R.id.id_doctor_message);
        }

        public void bind(final ArticleResult.Datas data) {
            if (data != null) {
                titleView.setText(data.getTitle());
                descView.setText(data.getDescription());
                // The avatar URL gets a fixed query string appended before loading, while the
                // picture URL below is loaded as it is.
                RequestManager.getInstance().loadImage(avatarView, data.getAvatar() + "?imageView2/1/w/214/h/170");
                fromNameView.setText(data.getRelname());

                // Builds the doctor line as title, department and hospital. A non-empty title or
                // department gets two trailing spaces as a separator, and an empty one adds
                // nothing. For example, zhicheng "A", keshi "" and yiyuan "H" give "A  H".
                String zhicheng = data.getZhicheng();
                if (null == zhicheng){
                    // A null title shows as an empty part, and binding goes on.
                    zhicheng = "";
                } else if (!zhicheng.equals("")){
                    zhicheng = zhicheng + "  ";
                }
                String keshi = data.getKeshi();
                // A null department, like a null title, shows as an empty part.
                if (null == keshi){
                    keshi = "";
                } else if (!keshi.equals("")){
                    keshi = keshi + "  ";
                }
                String yiyuan = data.getYiyuan();
                doctorMessageView.setText(zhicheng + keshi + yiyuan);


                RequestManager.getInstance().loadImage(picView, data.getPic());
                // The video icon may be absent from the layout. Only attr 2 shows it; every other
                // value hides it, so a recycled row never keeps an earlier row's icon.
                if (videoIconView != null) {
                    if (data.getAttr() == 1) { // articles
                        videoIconView.setVisibility(View.GONE);
                    } else if (data.getAttr() == 2) { // video
                        videoIconView.setVisibility(View.VISIBLE);
                    } else {
                        videoIconView.setVisibility(View.GONE);
                    }
                }

                // The listener captures this bind's data, so a recycled row opens the article it
                // now shows.
                allLayout.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View view, int position) {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context rather than from an activity.
                        Intent intent = new Intent(getActivity(), ArticleDataActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApp().startActivity(intent);
                    }
                });

            }
        }
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        // Without arguments, source stays "" and keyword stays unset, so createPageCall falls
        // through to the keyword search.
        Bundle bunle = getArguments();
        if (bunle != null) {
            int type = bunle.getInt("type", 0);
            keyword = bunle.getString("keyword", "");
            source = bunle.getString("from", "");

            title = bunle.getString("title", "");
            categoryId = bunle.getInt("id", 0);
            // Only these three sources show a toolbar, titled from the "title" argument; other
            // sources leave the toolbar untouched here.
            if (source.equals("channels") || source.equals("channel")){
                showToolbar();
                setToolbarTitle(title);
            } else if (source.equals("collection")){
                showToolbar();
                setToolbarTitle(title);
            }
        }
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }

    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> rq, ArticleResult result) {
        // An empty successful page still calls notifyDataChanged and keeps page where it is. Only
        // a null or unsuccessful result steps it back: page 3 failing returns it to 2, so the next
        // load-more asks for 3 again.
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
        // A failed refresh keeps the old list and leaves page at 1, as createPageCall already set
        // it.
        if (result != null && result.isSuccess()) {
            articles.clear();
            List<ArticleResult.Datas> newData = result.getData().getData();
            if (newData != null && newData.size() > 0) {
                articles.addAll(newData);
            }
            notifyDataChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by position; article rows index articles directly with
        // the adapter position.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder.refreshBanner((BannerViewHolder) holder);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind(articles.get(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gives a banner row and type 1 an article row; any other type goes to the base
        // class.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_breast_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_article, parent, false);
            return new ArticleViewHolder(this, view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    private ApiCall<ArticleResult> createPageCall(boolean fromBegin) {

        // The token is the mobile number, a hyphen, and DensityUtil.sign of that number. It is
        // rebuilt on every call from what SP holds at that moment.
        String mobile = SP.getInstance().getMobile();
        String key = DensityUtil.sign(SP.getInstance().getMobile());
        String token = mobile + "-" + key;
        // page changes here, before the request is sent. A refresh sets it to 1 and a load-more
        // adds 1, so after one refresh and two load-mores it is 3.
        if (fromBegin) {
            page = 1;
        } else {
            page += 1;
        }

        if (source.equals("collection")) { // 收藏
            String api = "getUserCollect";
            String[] params = new String[]{token, "android", String.valueOf(page)};
            return RequestManager.getInstance().buildCall(this, AppCBSApi.class, api, params);
        } else if (source.equals("channel")){ // 频道
            String api = "getCateArticle";
            String[] params = new String[]{token, "android", String.valueOf(page), String.valueOf(categoryId)};
            return RequestManager.getInstance().buildCall(this, AppCBSApi.class, api, params);
        } else if (source.equals("channels")) { // 频道
            String api = "getDiseaseDeatils";
            String[] params = new String[]{token, "android", String.valueOf(page), "1", keyword, ""};
            return RequestManager.getInstance().buildCall(this, AppCBSApi.class, api, params);
        } else { // 关键字
            String api = "getDiseaseDeatils";
            String[] params = new String[]{token, "android", String.valueOf(page), "1", keyword, ""};
            return RequestManager.getInstance().buildCall(this, AppCBSApi.class, api, params);
        }
    }

    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        return createPageCall(false);
    }

    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        return createPageCall(true);
    }
}
