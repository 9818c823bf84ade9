/*
 * Shows every disease in two forms: a four-column grid of disease icons, and one row per category
 * holding a flow of tappable child tags. onContentViewCreated sets up the grid and finds the row
 * container, then loadDiseaseList fetches the data. A successful response sends the icon list to
 * the adapter and the category list to buildCategoryViews. Tapping either a grid item or a child
 * tag opens BreastCenterFragment with the same three arguments: classid, desc and classname.
 */
package top.misalor.patient.feed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.core.base.BaseApplication;

import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.result.Disease;
import top.misalor.patient.result.DiseaseAllResult;
import top.misalor.patient.ui.view.FlowLayoutView;

import unnamed.DiseaseAdapter;
import unnamed.SpaceItemDecoration;
import unnamed.ItemClickListener;
import unnamed.ResponseCallback;
import unnamed.ApiCall;

public class BreastCenterMoreFragment extends PatientBaseFragment {
    /**
     * Holds one inflated row per category. It is set only when the grid view is found, and
     * buildCategoryViews needs it to be non-null.
     */
    public LinearLayout tagContainer;
    /**
     * Backs the icon grid. It is created in onContentViewCreated and refilled by setDiseaseList,
     * which needs it to exist first.
     */
    public DiseaseAdapter diseaseAdapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_breast_center_more, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        showToolbar();
        setToolbarTitle("全部疾病");

        RecyclerView rvDeep = (RecyclerView) findView(R.id.rec_deep_list);
        if (rvDeep != null) {
            rvDeep.addItemDecoration(new SpaceItemDecoration(4, 10, true));
            rvDeep.setHasFixedSize(true);
            rvDeep.setLayoutManager(new GridLayoutManager(getContext(), 4));
            diseaseAdapter = new DiseaseAdapter(getContext());
            // Grid taps go to onDiseaseClick, which reads the Disease from the clicked view's tag.
            diseaseAdapter.setOnItemClickListener(this::onDiseaseClick);
            rvDeep.setAdapter(diseaseAdapter);
            // Nested scrolling is turned off, so the grid does not take part in nested scrolling
            // with a scrolling parent.
            rvDeep.setNestedScrollingEnabled(false);
            // The tag container is looked up inside this block, so it stays null when the grid
            // view is missing.
            tagContainer = (LinearLayout) findView(R.id.ll_all_bottom);
        }
        // The request is sent even when the grid is missing, and its response handler then depends
        // on both fields above being set.
        loadDiseaseList();
    }

    /**
     * Expects the clicked view's tag to hold a Disease; any other tag type makes the cast fail.
     */
    private void onDiseaseClick(View view) {
        Disease disease = (Disease) view.getTag();
        Bundle bundle = new Bundle();
        bundle.putInt("classid", disease.getClassid());
        bundle.putString("desc", disease.getD_desc());
        bundle.putString("classname", disease.getClassname());
        startFragment(BreastCenterFragment.class, bundle);
    }

    /**
     * Uses the same destination and keys as onDiseaseClick, but takes its values from a category
     * child rather than a grid item.
     */
    public final void openDiseaseDetail(DiseaseAllResult.Children children) {
        Bundle bundle = new Bundle();
        bundle.putInt("classid", children.getClassid());
        bundle.putString("desc", children.getD_desc());
        bundle.putString("classname", children.getClassname());
        startFragment(BreastCenterFragment.class, bundle);
    }

    public final void loadDiseaseList() {
        // Calls getDiseaseList on AppCBSApi with the single argument "android", and the results
        // arrive through the callback below.
        request(AppCBSApi.class, "getDiseaseList",
                new String[]{"android"},
                new ResponseCallback<DiseaseAllResult>() {
                    @Override
                    public void onResponse(ApiCall<DiseaseAllResult> rq, DiseaseAllResult rp) {
                        Log.e("result - getUrlSource", "onResponse");
                        // Only a non-null, successful response updates the views. The other
                        // callbacks are empty, so a failure, a missing network or null data leaves
                        // whatever is already shown.
                        if (rp != null && rp.isSuccess()) {
                            if (rp.getData() != null) {
                                setDiseaseList(rp.getData().getIcon());
                                buildCategoryViews(rp.getData().getCatetoryList());
                            } else {
                                Log.e("result - getUrlSource", "is null");
                            }
                        }
                    }

                    @Override
                    public void onRequest(ApiCall<DiseaseAllResult> rq) {
                        // 请求信息发出，开始发出网络数据请求
                    }

                    @Override
                    public void onFailure(ApiCall<DiseaseAllResult> rq, Throwable t) {
                        // 网络请求失败
                    }

                    @Override
                    public void onNoNetwork(ApiCall<DiseaseAllResult> rq) {
                        // 没有网络连接
                    }

                    @Override
                    public void onWaiting(ApiCall<DiseaseAllResult> rq) {
                        // 正在等待响应……
                    }
                });
    }

    public final void setDiseaseList(List<Disease> icon) {
        diseaseAdapter.setData(icon, 2);
    }

    public final void buildCategoryViews(List<DiseaseAllResult.CatetoryList> list) {
        // Clearing first means a repeated load replaces the rows instead of appending a second
        // copy.
        tagContainer.removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_linear_tagview, null);
                TextView title = (TextView) view.findViewById(R.id.tv_content);
                title.setText(list.get(i).getClassname());
                title.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                    }
                });
                FlowLayoutView flowLayoutView = (FlowLayoutView) view.findViewById(R.id.flowlayouts);
                flowLayoutView.removeAllViews();
                List<DiseaseAllResult.Children> children = list.get(i).getChildren();
                // A category with null or no children still gets a row, showing only its title.
                if(children != null && children.size()>0){
                    for (int j = 0; j < children.size(); j++){
                        View tagView = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_tagview, null);
                        TextView categoryTVItem = (TextView) tagView.findViewById(R.id.tv_content);
                        categoryTVItem.setText(children.get(j).getClassname());
                        // A per-iteration copy of j lets each listener open its own child: with
                        // three children, tapping the second tag opens children.get(1).
                        int index = j;
                        categoryTVItem.setOnClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                openDiseaseDetail(children.get(index));
                            }
                        });
                        flowLayoutView.addView(tagView);
                    }
                }
                tagContainer.addView(view);
            }
        }
    }
}
