/*
 * Keeps a comma-joined list of recent search terms in app-wide SharedPreferences and shows each
 * term as a tappable tag in a flow layout. The constructor inflates the layout and then refreshes,
 * so the tag container exists before first use. addSearchHistory checks for duplicates, writes the
 * term at the front and rebuilds the tags; every rebuild re-reads storage instead of caching.
 * Tapping a tag passes its text to the listener set through setHistoryLister, and the delete icon
 * wipes storage and hides the section.
 */
package top.misalor.patient.ui.view;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritec.core.base.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.misalor.patient.R;

import unnamed.ItemClickListener;

public class SearchHistoryView extends FrameLayout {

    public FlowLayoutView flowLayout;
    public HistoryListener historyListener;
    public ImageView deleteView;
    public LinearLayout searchLayout;
    public View rootView;
    public Context context;
    public SearchHistoryView(Context context) {
        this(context,null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews must run first because refreshHistory writes into flowLayout and searchLayout,
        // which stay null until inflation.
        initViews();
        refreshHistory();
    }

    public final void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_search_history, this);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.search_ll);
        flowLayout = (FlowLayoutView) rootView.findViewById(R.id.flowlayout);
        deleteView = (ImageView) rootView.findViewById(R.id.tv_delete);
        // Clearing storage alone would leave the old tags on screen, so the whole search section
        // is hidden right after.
        deleteView.setOnClickListener(new ItemClickListener(){
            @Override
            public void onItemClick(View v, int position) {
                clearSearchHistory();
                searchLayout.setVisibility(GONE);
            }
        });
    }

    public void addSearchHistory(String term) {
        // A term already stored is neither re-added nor moved to the front; a null term throws
        // inside containsHistory.
        if (!containsHistory(term)) {
            saveHistory(term);
            getSearchHistory();
            refreshHistory();
        }
    }


    public void saveHistory(String term) {
        Application application = BaseApplication.getApp();
        SharedPreferences sp = application.getSharedPreferences("superservice_ly", Context.MODE_PRIVATE);
        // An empty or null term returns here before any write, leaving the stored history
        // untouched.
        if (TextUtils.isEmpty(term)) {
            return;
        }
        String longhistory = sp.getString("linya_history", "");
        // split drops trailing empty strings, so "a,b," yields [a, b], while an empty store still
        // yields one empty element.
        String[] tmpHistory = longhistory.split(",");
        List<String> history = new ArrayList<>(Arrays.asList(tmpHistory));
        SharedPreferences.Editor edit = sp.edit();
        if (history.size() > 0) {
            int i;
            // The newest term goes first, so "a,b," plus c is saved as "c,a,b,"; once the list
            // passes ten entries the last and oldest one is dropped.
            history.add(0, term);
            if (history.size() > 10) {
                history.remove(history.size() - 1);
            }

            // Every entry, the last included, is followed by a comma, which the next split
            // discards.
            StringBuilder sb = new StringBuilder();
            for (i = 0; i < history.size(); i++) {
                sb.append(history.get(i) + ",");
            }
            edit.putString("linya_history", sb.toString());
            edit.commit();
        } else {
            edit.putString("linya_history", term + ",");
            edit.commit();
        }
    }

    public List<String> getSearchHistory() {
        SharedPreferences sp = BaseApplication.getApp().getSharedPreferences("superservice_ly", Context.MODE_PRIVATE);
        String longhistory = sp.getString("linya_history", "");
        String[] tmpHistory = longhistory.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(tmpHistory));
        // Splitting an empty stored string gives a single empty element, so that case is turned
        // into an empty list.
        if (list.size() == 1 && list.get(0).equals("")) {
            list.clear();
        }
        return list;
    }

    public void clearSearchHistory() {
        SharedPreferences sp = BaseApplication.getApp().getSharedPreferences("superservice_ly", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // clear removes every key in this preferences file, not only the history key, and commit
        // writes synchronously before returning.
        edit.clear();
        edit.commit();
    }

    public final boolean containsHistory(String term) {
        boolean contains = false;
        List<String> list = getSearchHistory();
        if (list != null && list.size() > 0) {
            int i = 0;
            while (i < list.size()) {
                // Matching is exact and case-sensitive, scanning the list just read from storage.
                if (term.equals(list.get(i))) {
                    contains = true;
                    break;
                }
                i++;
            }
        }
        return contains;
    }

    public void setHistoryLister(HistoryListener listener) {
        this.historyListener = listener;
    }

    public final void refreshHistory() {
        updateHistoryViews();
    }

    public final void updateHistoryViews() {
        List<String> history = getSearchHistory();
        // Old tags are removed first so repeated refreshes don't stack duplicate tags.
        flowLayout.removeAllViews();
        if (history != null && history.size() > 0) {
            for (int i = 0; i < history.size(); i++) {
                // The loop index is copied into a final local so each click handler reads its own
                // entry from the list captured at this refresh.
                final int index = i;
                View view = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_tagview, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_content);
                textView.setText(history.get(i));
                textView.setOnClickListener(new ItemClickListener(){
                    @Override
                    public void onItemClick(View v, int position) {
                        if (historyListener != null) {
                            historyListener.onHistoryClick(history.get(index));
                        }
                    }
                });
                flowLayout.addView(view);
            }
            // The section is shown only when at least one term is stored.
            searchLayout.setVisibility(VISIBLE);
        } else {
            searchLayout.setVisibility(GONE);
        }
    }

    public interface HistoryListener {
        void onHistoryClick(String key);
    }

}
