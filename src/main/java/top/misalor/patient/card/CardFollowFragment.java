/*
 * Shows the user's followed doctors as a paged list that can be refreshed and extended. The base
 * fragment calls createRefreshCall or createLoadMoreCall to build a getUserFollow request, then
 * passes the reply to onRefreshResponse or onLoadMoreResponse. Those handlers fill the shared
 * datas list, which getItemCount and onBindViewHolder read through FollowHolder rows. The page
 * counter is also shared: refresh resets it to 1 and each load-more moves it on. The toolbar keeps
 * its fixed title unless the arguments say "channel" or "collection", in which case the "title"
 * argument replaces it.
 */
package top.misalor.patient.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.SP;
import top.misalor.patient.doctor.DoctorDetailFragmentUpdate;
import top.misalor.patient.result.ArticleResult;

import unnamed.DensityUtil;
import unnamed.RequestManager;
import unnamed.ItemClickListener;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

public class CardFollowFragment extends BaseSimpleFragment<WebFragmentConfig, ArticleResult, ArticleResult> {

    /**
     * Last page asked for. It is 1 after a refresh call is built, goes up by one per load-more
     * call and is put back on a failed load-more.
     */
    public int page;
    /**
     * Source of the screen, "" when absent. Only "channel" and "collection" change the toolbar
     * title.
     */
    public String from;
    public String title;
    /**
     * Backing list for the adapter methods. A successful refresh replaces it, and a successful
     * load-more appends to it.
     */
    public List<ArticleResult.Datas> datas = new ArrayList<>();

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        showToolbar();
        setToolbarTitle("我的关注");
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getInt("type", 0);
            arguments.getString("tab", "");
            from = arguments.getString("from", "");
            title = arguments.getString("title","");
            // from is never null here because of the "" default. For a source other than the two
            // listed, the fixed title set above stays.
            if(from.equals("channel")){
                showToolbar();
                setToolbarTitle(title);
            }else if(from.equals("collection")){
                showToolbar();
                setToolbarTitle(title);
            }
        }
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }

    @Override
    public void onLoadMoreResponse(ApiCall<ArticleResult> call, ArticleResult response) {
        if (response != null && response.isSuccess()) {
            // The rows sit one level down, in the data of the reply's data.
            List<ArticleResult.Datas> dataList = response.getData().getData();
            if (dataList != null && dataList.size() > 0) {
                datas.addAll(dataList);
            }
            // The view is told to update even when the page came back empty.
            notifyDataChanged();
        } else {
            // the page did not come: the next load-more asks for it again
            page -= 1;
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<ArticleResult> call, ArticleResult response) {
        if (response != null && response.isSuccess()) {
            // The list is cleared only on success, so a failed refresh keeps the old rows on
            // screen.
            datas.clear();
            List<ArticleResult.Datas> dataList = response.getData().getData();
            if (dataList != null && dataList.size() > 0) {
                datas.addAll(dataList);
            }
            notifyDataChanged();
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder always returns a FollowHolder, and this check guards the cast.
        if (viewHolder instanceof CardFollowFragment.FollowHolder) {
            CardFollowFragment.FollowHolder followHolder = (CardFollowFragment.FollowHolder) viewHolder;
            followHolder.bind(datas.get(position));
        }
    }

    @Override
    public ApiCall<ArticleResult> createLoadMoreCall() {
        // The user id sent is the mobile number, a "-", and DensityUtil.encode of the same number.
        // createRefreshCall builds it the same way.
        String cuid = SP.getInstance().getMobile() + "-" + DensityUtil.encode(SP.getInstance().getMobile());
        String source = "android";
        // The page is advanced before the request is sent (onLoadMoreResponse takes back a page
        // that did not come). After a refresh sets page to 1, the first load-more asks for page 2.
        page = page + 1;
        String cpage = String.valueOf(page);
        return RequestManager.getInstance().request(this,
                AppCBSApi.class, "getUserFollow",
                new String[]{cuid,source,cpage});
    }

    @Override
    public ApiCall<ArticleResult> createRefreshCall() {
        String cuid = SP.getInstance().getMobile() + "-" + DensityUtil.encode(SP.getInstance().getMobile());
        String source = "android";
        // Refresh always asks for page 1 and resets the counter, so the next load-more asks for
        // page 2.
        String cpage = String.valueOf(1);
        page = 1;
        return RequestManager.getInstance().request(this,
                AppCBSApi.class, "getUserFollow",
                new String[]{cuid,source,cpage});
    }


    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The row is inflated without being attached, because the RecyclerView adds it itself.
        view = inflater.inflate(R.layout.fragment_card_follow, parent, false);
        return new CardFollowFragment.FollowHolder(view);
    }



    /**
     * An inner, non-static class, so the click handler can call the fragment's startFragment.
     */
    public class FollowHolder extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatarView;


        public LinearLayout itemLayout;
        public TextView nameView;
        public TextView descView;

        public FollowHolder(View view) {
            super(view);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar_image);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_all);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            descView = (TextView) view.findViewById(R.id.tv_name_dec);
        }

        /**
         * A null item leaves the holder as it was, so a reused row keeps its earlier text, image
         * and click handler.
         */
        public void bind(final ArticleResult.Datas data) {
            if (data != null) {
                RequestManager.getInstance().loadImage(avatarView, data.getAvatar());
                nameView.setText(data.getRelname());
                descView.setText(data.getZhicheng());
                itemLayout.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // A follow with no doctor id ignores taps.
                        if (data.getDoc_id() != null) {
                            Bundle args = new Bundle();
                            // Adding "" turns the id into a String whatever type getDoc_id
                            // returns.
                            args.putString("doctorId", data.getDoc_id() + "");
                            startFragment(DoctorDetailFragmentUpdate.class, args);
                        }
                    }
                });
            }
        }
    }
}
