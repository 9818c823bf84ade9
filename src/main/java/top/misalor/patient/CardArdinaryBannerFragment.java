/*
 * Shows a paged article list under a single banner row, with the request chosen from the fragment
 * arguments. onContentViewCreated reads the arguments into keyword, from, title and channelId and
 * then starts loading. createRefreshCall and createLoadMoreCall build one of three API calls from
 * those fields and the shared page counter, and the matching response methods replace or extend
 * articles. The adapter methods put the banner at position 0 and shift every article down by one.
 * BannerHolder fetches its own images each time it is bound, and ArticleHolder fills one article
 * row and opens ArticleDataActivity on a click.
 */
package top.misalor.patient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseApplication;
import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.result.ArticleResult;
import top.misalor.patient.result.BreastBannerResult;
import top.misalor.patient.ui.view.Banner;
import top.misalor.patient.ui.view.ImageSlideshow;

import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ClickListener;
import unnamed.ResponseCallback;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

/**
 * 医学文章类型列表
 */
public class CardArdinaryBannerFragment extends BaseSimpleFragment<WebFragmentConfig,ArticleResult,ArticleResult> {
   /**
    * Selects the request in createLoadMoreCall and createRefreshCall: "collection", "channel", or
    * anything else for a keyword search. It defaults to "" so those equals checks still work when
    * no arguments were passed.
    */
   public String from = "";
    /**
     * Holds the articles shown below the banner row; onRefreshResponse replaces its contents,
     * onLoadMoreResponse appends to it, and onBindViewHolder reads it at adapter position minus
     * one.
     */
    public List<ArticleResult.Datas> articles = new ArrayList<>();

    /**
     * Sent as the search term only in the getDiseaseDeatils call, which is used when from is
     * neither collection nor channel.
     */
    public String keyword;
    /**
     * Used only as the toolbar title for the channel and collection sources.
     */
    public String title;
    /**
     * Sent only in the getCateArticle call; it is 0 when the arguments carry no id.
     */
    public int channelId;
    /**
     * createRefreshCall resets this to 1 and createLoadMoreCall increments it before building its
     * call, so the first load-more after a refresh asks for page 2.
     */
    public int page;
    @Override
    public void onContentViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // Without arguments every field keeps its default: from stays empty, so both call builders
        // fall through to the keyword search, with keyword still null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getInt("type", 0);
            keyword = bundle.getString("keyword","");
            from = bundle.getString("from","");
            title = bundle.getString("title","");
            channelId  = bundle.getInt("id",0);
            // Only the "channel" and "collection" sources call showToolbar and set the title. A
            // keyword search leaves both untouched.
            if(from.equals("channel")){
                showToolbar();
                setToolbarTitle(title);
            }else if(from.equals("collection")){
                showToolbar();
                setToolbarTitle(title);
            }
        }

        // createRefreshCall and createLoadMoreCall read from, keyword and channelId, so those
        // fields are set above before loading starts here.
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }

    @Override
    public void onLoadMoreResponse(@NonNull ApiCall<ArticleResult> rq, @Nullable ArticleResult result) {
        // A successful page is appended. An empty or null page adds nothing but still calls
        // notifyDataChanged. A failed or null result skips notifyDataChanged and only takes page
        // back, so the next load-more asks for the same page again.
        if (result != null && result.isSuccess()){
            // The article list sits two levels down: the result's data object holds the list
            // itself.
            List<ArticleResult.Datas> data = result.getData().getData();
            // 添加到当前Adapter数据中
            if (data != null && data.size() > 0) {
                articles.addAll(data);
            }
            notifyDataChanged();
        } else {
            page -= 1;
        }
    }

    @Override
    public void onRefreshResponse(@NonNull ApiCall<ArticleResult> rq, @Nullable ArticleResult result) {
        // A failed or null refresh leaves articles and the screen as they were, and page stays at
        // the 1 set by createRefreshCall.
        if (result != null && result.isSuccess()) {
            // Clearing before adding means a successful but empty refresh leaves only the banner
            // row.
            articles.clear();
            List<ArticleResult.Datas> data = result.getData().getData();
            // 重置当前Adapter数据集
            if (data != null && data.size() > 0) {
                articles.addAll(data);
            }
            // 重置完毕，进行刷新
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
            // One extra row for the banner at position 0; three articles give four rows, and an
            // empty list still shows the banner.
            return articles.size() + 1;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The article at adapter position p is articles[p-1], so position 1 binds the first
            // article; holders of any other type go to the base class.
            if (holder instanceof BannerHolder){
                BannerHolder.bindBanner((BannerHolder) holder);
            }else if(holder instanceof ArticleHolder){
                ((ArticleHolder) holder).bindArticle(articles.get(position-1));
            } else {
                super.onBindViewHolder(holder, position);
            }

    }


    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        // The mobile number from SP is joined by a hyphen to its DensityUtil.encode value; both
        // call builders form this string the same way.
        String mobileTemp = SP.getInstance().getMobile();
        String mobile=mobileTemp+"-"+DensityUtil.encode(mobileTemp);
        page++;
        // Every branch passes the mobile string, android and the page as text; channel adds
        // channelId, and the search branch adds "1", keyword and an empty string.
        if(from.equals("collection")){
          return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getUserCollect", new String[]{mobile, "android",String.valueOf(page)});
        }else {
            if(from.equals("channel")){
                return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getCateArticle", new String[]{mobile, "android",String.valueOf(page),String.valueOf(channelId)});
            }
            else {
                return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getDiseaseDeatils", new String[]{mobile, "android" ,String.valueOf(page),"1",keyword,""});
            }
        }
    }

    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        String mobileTemp = SP.getInstance().getMobile();
        String mobile=mobileTemp+"-"+DensityUtil.encode(mobileTemp);
        // Unlike createLoadMoreCall, this sets page to 1 rather than incrementing it.
        page = 1;
        // The branches and their arguments match createLoadMoreCall; only how page is set differs.
        if(from.equals("collection")){
            return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getUserCollect", new String[]{mobile, "android",String.valueOf(page)});
        }else {
            if(from.equals("channel")){
                return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getCateArticle", new String[]{mobile, "android",String.valueOf(page),String.valueOf(channelId)});
            }
            else {
                return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getDiseaseDeatils", new String[]{mobile, "android" ,String.valueOf(page),"1",keyword,""});
            }
        }

    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These view types must match getItemViewType: 0 is the banner, 1 is an article.
        if (viewType == 0) {//广告
            final View itemView = inflater.inflate(R.layout.item_breast_banner, parent, false);
            return new BannerHolder(itemView);
        }else if (viewType == 1) {//文章列表
            final View itemView = inflater.inflate(R.layout.item_article, parent, false);
            // ArticleHolder is a non-static inner class, so this fragment is both its host
            // argument and its enclosing instance.
            return new ArticleHolder(CardArdinaryBannerFragment.this,itemView);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the banner and every other position is an article, which matches the
        // offset used in getItemCount and onBindViewHolder.
        if(position == 0){
            return 0;
        }else {
            return 1;
        }
    }



    // /////////////////////////////////////////////////////////////////////////////////////////////////
    // 顶部布局区 BannerHolder
    // /////////////////////////////////////////////////////////////////////////////////////////////////
    public static class BannerHolder extends BaseSimpleFragment.BaseViewHolder {
        public BannerHolder(View itemView) {
            super(itemView);
        }
        /**
         * Each bind sends a new banner request through loadBanner, so rebinding the row fetches
         * the images again.
         */
        public static void bindBanner(BannerHolder holder) {
            holder.loadBanner();
        }
        // 处理Banner
        public final void loadBanner() {
            requestBanner(itemView);
        }
        // 获取Banner信息
        public final void requestBanner(final View view) {
            FragmentHost fragment = getFragment();
            fragment.request(AppCBSApi.class, "getBreastBanner", new String[]{"android","55"}, new ResponseCallback<BreastBannerResult>() {
                @Override
                public void onRequest(@NonNull ApiCall<BreastBannerResult> rq) {

                }

                @Override
                public void onResponse(@NonNull ApiCall<BreastBannerResult> rq, @Nullable BreastBannerResult result) {
                    Log.e("result - getUrlSource","onResponse");
                    // A failed, null or empty result leaves the banner with the images it already
                    // shows; the fragment and its activity must also still exist.
                    if (result != null && result.isSuccess()) {
                        final BaseSimpleFragment fragment = BannerHolder.this.getFragment();
                        if (fragment == null || fragment.getActivity() == null || result == null) return;
                        if(result.getData().size() <=0){
                            return;
                        }
                        final List<BreastBannerResult.Banner> data = result.getData();
                        final Banner banner = (Banner) view.findViewById(R.id.banner);
                        if (banner != null) {
                            // Clearing first and adding pictures in list order keeps each banner
                            // index equal to its index in data, which the click handler uses to
                            // find the item.
                            banner.clearImages();
                            for (int i=0;i<data.size();i++){
                                banner.addImage(data.get(i).getPic());
                            }

                            banner.setWidtch(30);
                            banner.setHeight(4);
                            banner.setDotSpace(10);
                            banner.setDelay(3000);
                            banner.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
                                @Override
                                public void onItemClick(View v,int position) {
                                    BreastBannerResult.Banner item = data.get(position);
                                    // Click type 8 opens an article by id, type 1 opens the URL in
                                    // the web fragment, and any other type does nothing.
                                    int type = item.getClickType();
                                    if(type==8){
                                        String articleTag = "id=";
                                        // For type 8 the URL carries the article id after an id=
                                        // marker; removing every id= leaves the number, so id=42
                                        // gives 42, and Integer.valueOf must be able to parse what
                                        // remains.
                                        String url = item.getUrl().replace(articleTag,"");
                                        Intent intent= new Intent(fragment.getActivity(),ArticleDataActivity.class);
                                        Log.e("轮播ID",url);
                                        intent.putExtra("id",Integer.valueOf(url));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        fragment.getActivity().startActivity(intent);
                                    }else if(type==1){
                                        String url = item.getUrl();
                                        PatientSimpleWebFragment.openUrlFrom(fragment,url);
                                    }
                                }
                            });
                            banner.start();
                        }
                    }
                }

                // Failure, no network and waiting callbacks do nothing, so the banner keeps
                // whatever images it had.
                @Override
                public void onFailure(@NonNull ApiCall<BreastBannerResult> rq, @NonNull Throwable e) {

                }

                @Override
                public void onNoNetwork(@NonNull ApiCall<BreastBannerResult> rq) {

                }

                @Override
                public void onWaiting(@NonNull ApiCall<BreastBannerResult> rq) {

                }
            });
        }
    }

    /**
     * Non-static, so the click handler can reach the enclosing fragment through
     * CardArdinaryBannerFragment.this.
     */
    public class ArticleHolder extends BaseSimpleFragment.BaseViewHolder {
        public TextView titleView;
        public TextView descView;
        public SimpleDraweeView avatarView;
        public TextView fromNameView;
        public SimpleDraweeView picView;
        public ImageView videoIcon;
        public LinearLayout allLayout;
        public TextView doctorMessageView;

        /**
         * Views are looked up once when the holder is created and reused on every bind.
         */
        public ArticleHolder(FragmentHost fragment, View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            fromNameView = (TextView) itemView.findViewById(R.id.tv_fromname);
            picView =(SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            allLayout = (LinearLayout) itemView.findViewById(R.id.ll_all);
            doctorMessageView = (TextView) itemView.findViewById(R.id.id_doctor_message);
        }

        public void bindArticle(final ArticleResult.Datas article) {
            // A null article leaves the row showing whatever it last bound, including its old
            // click listener.
            if(article != null){
                titleView.setText(article.getTitle());
                descView.setText(article.getDescription());
                // The avatar URL gets a fixed query suffix appended, while the main picture URL is
                // used as it is.
                RequestManager.getInstance().loadImage(avatarView,article.getAvatar()+"?imageView2/1/w/214/h/170");
                fromNameView.setText(article.getRelname());
                RequestManager.getInstance().loadImage(picView,article.getPic());
                // The video icon shows only when attr is 2; 1 and every other value hide it, and a
                // layout without iv_video skips this step.
                if(videoIcon!=null){
                    if(article.getAttr()==1){
                        videoIcon .setVisibility(View.GONE);
                    }else if(article.getAttr()==2){
                        videoIcon.setVisibility(View.VISIBLE);
                    }else {
                        videoIcon .setVisibility(View.GONE);
                    }
                }
                //医生简介
                //职称
                String zhichengTemp = article.getZhicheng();
                String zhicheng= "";
                // Title and department each get two trailing spaces only when non-empty, and null
                // counts as empty; title A, department null and hospital B give "A  B". A null
                // hospital is joined as the text null by string concatenation.
                if(zhichengTemp!=null){
                    if(!zhichengTemp.equals("")){
                        zhicheng=zhichengTemp+"  ";
                    }else {
                        zhicheng=zhichengTemp;
                    }
                }
                String keshiTemp = article.getKeshi();
                String keshi= "";
                if(keshiTemp!=null){
                    if(!keshiTemp.equals("")){
                        keshi=keshiTemp+"  ";
                    }else {
                        keshi=keshiTemp;
                    }
                }
                String yiyuan = article.getYiyuan();
                doctorMessageView.setText(zhicheng+keshi+yiyuan);

                // Each bind sets a new listener over the old one, so a recycled row opens the
                // article it currently shows.
                allLayout.setOnClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        Intent intent= new Intent(CardArdinaryBannerFragment.this.getActivity(),ArticleDataActivity.class);
                        intent.putExtra("id",article.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The activity is started from the application context, which Android
                        // allows only with FLAG_ACTIVITY_NEW_TASK as set above.
                        BaseApplication.getApp().startActivity(intent);
                    }
                });
            }
        }
    }
}
