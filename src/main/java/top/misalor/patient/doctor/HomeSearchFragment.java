/*
 * Search screen with a text box, an Enter key and a search button, a search-history view and a row
 * of three fixed hot tags. Typed searches go through searchKeyword, which records the keyword in
 * history before opening SearchResultFragment. History and tag taps go through openSearchResult,
 * which opens the same screen without recording anything. Both paths pass the keyword under the
 * "keyword" argument.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.ui.view.FlowLayoutView;
import top.misalor.patient.ui.view.SearchHistoryView;

import unnamed.ItemClickListener;

public class HomeSearchFragment extends PatientBaseFragment {
    public EditText searchInput;//输入框
    public TextView searchButton;//搜索按钮
    public SearchHistoryView historyView;//搜索历史
    public ImageView backButton; //返回箭头
    public FlowLayoutView tagLayout; //热门标签

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_search, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // The host toolbar is hidden; the layout's back arrow calls the activity's back handling
        // instead.
        setToolbarType(BaseActivity.ToolbarType.HIDE);

        backButton = (ImageView) findView(R.id.iv_return);
        backButton.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                HomeSearchFragment.this.getActivity().onBackPressed();
            }
        });

        //初始化
        searchInput = (EditText) findView(R.id.et_search);
        searchButton = (TextView) findView(R.id.tv_search);

        //键盘回车
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down of Enter triggers a search. It is consumed even when the box
                // is empty, so Enter never reaches the field's default handling. The key-up and
                // all other keys return false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only a length of zero is rejected, so a query made of spaces still searches.
                    if (searchInput.getText().length() == 0) {
                        HomeSearchFragment.this.showToast("内容不能为空");
                    } else {
                        HomeSearchFragment.callSearch(HomeSearchFragment.this, searchInput.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        //搜索按钮
        searchButton.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                // Same empty check as the Enter key, so both entry points behave alike.
                if (searchInput.getText().length() == 0) {
                    HomeSearchFragment.this.showToast("内容不能为空");
                } else {
                    HomeSearchFragment.callSearch(HomeSearchFragment.this, searchInput.getText().toString());
                }
            }
        });

        historyView = (SearchHistoryView) findView(R.id.search_history);
        //设置搜索历史回调
        historyView.setHistoryLister(new SearchHistoryView.HistoryListener() {
            // History taps skip the record step, so picking an old keyword does not add it to
            // history again.
            @Override
            public void onHistoryClick(String keyword) {
                // 跳转新列表，展示搜索结果
                openSearchResult(keyword);
            }
        });

        tagLayout = (FlowLayoutView) findView(R.id.flowlayouts);
        // The tags are fixed in code, so every visit shows the same three entries in this order.
        List<String> tags = new ArrayList<>();
        tags.add("乳腺癌");
        tags.add("乳腺结节");
        tags.add("乳腺手术");
        // Clears any views placed in the layout before the tag views are added.
        tagLayout.removeAllViews();
        if (tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                View itemView = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_tagview, null);
                TextView tvtag = (TextView) itemView.findViewById(R.id.tv_content);
                tvtag.setText(tags.get(i));
                // A final copy of i lets each listener open its own tag, since the loop variable
                // itself changes on every pass.
                final int index = i;
                tvtag.setOnClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View item, int position) {
                        // 跳转新列表，展示搜索结果
                        openSearchResult(tags.get(index));
                    }
                });
                tagLayout.addView(itemView);
            }
        }
    }

    /**
     * Static forwarder used by the Enter-key and button listeners.
     */
    public static void callSearch(HomeSearchFragment fragment, String keyword) {
        //搜索
        fragment.searchKeyword(keyword);
    }

    /**
     * 搜索
     */
    public final void searchKeyword(String keyword) {
        //该关键字添加进记录
        if(historyView != null) {
            // The null check covers a call made before historyView is looked up in
            // onContentViewCreated.
            historyView.addSearchHistory(keyword);
        }

        //打开搜索结果
        //到指定的的列表
        Bundle args = new Bundle();
        // Uses the same argument key as openSearchResult, so both paths open the result screen the
        // same way.
        args.putString("keyword", keyword);
        startFragment(SearchResultFragment.class, args);
    }

    /**
     * Opens results without touching history; it is used by history and tag taps.
     */
    public void openSearchResult(String keyword) {
        //到指定的的列表
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        startFragment(SearchResultFragment.class, args);
    }


}
