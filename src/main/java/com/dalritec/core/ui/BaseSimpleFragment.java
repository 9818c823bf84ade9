/*
 * Drives a paged list. onCreateContentView builds the views, a swipe calls refresh, and a scroll
 * that reaches the last adapter row calls loadMore. Each sends its request through RequestManager
 * with a ListCallback that clears loading, hands the body to the subclass and then calls
 * notifyDataChanged. That redraws the list, stops the spinner and shows the empty note when there
 * are no items. The loading and noMore flags hold back load-more while a request is pending or
 * after the last page. The inner Adapter adds a footer row after the subclass's items while
 * load-more is enabled.
 */
package com.dalritec.core.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import unnamed.ApiCall;
import unnamed.BaseConfig;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ResponseCallback;

/**
 * The framework's paged list page: a RecyclerView under pull-to-refresh, a load-more footer at
 * the end of the list, and an empty note. Subclasses build the refresh (first page) and load-more
 * (next page) requests, take their results and bind the items.
 */
public abstract class BaseSimpleFragment<C extends BaseConfig, R1, R2> extends FragmentHost<C> {
    /**
     * Subclass view types must differ from this value, or their rows would be built as the footer.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;

    public LayoutInflater inflater;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyView;
    private final Adapter adapter = new Adapter();
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled;
    private boolean loading;
    private boolean noMore;
    /**
     * The footer view that the adapter created most recently; null before any footer row is built.
     */
    private UIRecyclerLoadMoreView footer;

    /** A holder that knows the fragment of its list. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by the adapter right after the subclass creates the holder; the footer's holder
         * leaves it null.
         */
        private BaseSimpleFragment<?, ?, ?> fragment;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public BaseSimpleFragment getFragment() {
            return fragment;
        }
    }

    @NonNull
    public abstract ApiCall<R1> createRefreshCall();

    @NonNull
    public abstract ApiCall<R2> createLoadMoreCall();

    public abstract void onRefreshResponse(@NonNull ApiCall<R1> call, @Nullable R1 result);

    public abstract void onLoadMoreResponse(@NonNull ApiCall<R2> call, @Nullable R2 result);

    /**
     * The number of data rows, not counting the footer.
     */
    public abstract int getItemCount();

    public int getItemViewType(int position) {
        return 0;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default holder wraps an empty View; subclasses that show items override this and
        // onBindViewHolder.
        return new BaseViewHolder(new View(parent.getContext()));
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        FrameLayout root = new FrameLayout(inflater.getContext());
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Fires when the last adapter row, which is the footer while load-more is on, is
                // visible. loadMore itself drops calls that come while loading or after the end.
                if (manager != null && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        refreshLayout.addView(recyclerView);
        refreshLayout.setOnRefreshListener(this::refresh);
        root.addView(refreshLayout);
        emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        return root;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        // Before the view is built only the flag changes; reload still reads it.
        if (refreshLayout != null) refreshLayout.setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Redraws because the adapter's row count depends on this flag: one extra footer row when
        // it is on.
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the list again from its first page (the refresh request, or the load-more request
     * when refresh is off); with showIndicator the refresh spinner shows meanwhile.
     */
    public void reload(boolean showIndicator) {
        // Clears noMore so a list that reached its end can page again.
        noMore = false;
        if (refreshEnabled) {
            if (refreshLayout != null) refreshLayout.setRefreshing(showIndicator);
            refresh();
        } else {
            // With refresh off, the first page comes from loadMore, which returns at once unless
            // load-more is enabled and nothing is loading.
            loadMore();
        }
    }

    /** Tells the list its items changed and ends the refresh or load-more state. */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // The empty note depends only on the data rows, so a list with just the footer still
        // counts as empty.
        if (emptyView != null) emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void refresh() {
        loading = true;
        RequestManager.getInstance().enqueue(this, createRefreshCall(), new ListCallback<R1>() {
            @Override
            public void onResponse(ApiCall<R1> call, R1 body) {
                loading = false;
                onRefreshResponse(call, body);
                notifyDataChanged();
            }
        });
    }

    private void loadMore() {
        if (!loadMoreEnabled || loading || noMore) return;
        loading = true;
        if (footer != null) footer.showLoading();
        // Read before the request so the response can tell whether the page added rows.
        final int before = getItemCount();
        RequestManager.getInstance().enqueue(this, createLoadMoreCall(), new ListCallback<R2>() {
            @Override
            public void onResponse(ApiCall<R2> call, R2 body) {
                loading = false;
                onLoadMoreResponse(call, body);
                // a page that adds nothing is the last one
                noMore = getItemCount() <= before;
                // For example, 20 rows before and 20 after sets noMore and the footer shows no
                // more; 20 then 40 keeps it loading.
                if (footer != null) {
                    if (noMore) footer.showNoMore();
                    else footer.showLoading();
                }
                notifyDataChanged();
            }

            @Override
            void failed(ApiCall<R2> call) {
                // super.failed clears loading, stops the spinner and shows the error footer before
                // the subclass gets the null result.
                super.failed(call);
                // a page that did not come is handed on as no result, so the page number can go back
                onLoadMoreResponse(call, null);
            }
        });
    }

    /**
     * Shared callback for both requests; a network failure and an absent network both end in
     * failed.
     */
    private abstract class ListCallback<T> implements ResponseCallback<T> {
        @Override
        public void onRequest(ApiCall<T> call) {
        }

        @Override
        public void onWaiting(ApiCall<T> call) {
        }

        @Override
        public void onFailure(ApiCall<T> call, Throwable error) {
            failed(call);
        }

        @Override
        public void onNoNetwork(ApiCall<T> call) {
            failed(call);
        }

        /**
         * noMore is left unchanged here, so scrolling back to the footer after an error tries the
         * page again.
         */
        void failed(ApiCall<T> call) {
            loading = false;
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
            if (footer != null) footer.showError();
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // For example, 20 items with load-more on gives 21 rows, the last one being the
            // footer.
            return BaseSimpleFragment.this.getItemCount() + (loadMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (loadMoreEnabled && position == BaseSimpleFragment.this.getItemCount()) return FOOTER_TYPE;
            return BaseSimpleFragment.this.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == FOOTER_TYPE) {
                footer = new UIRecyclerLoadMoreView(parent.getContext());
                footer.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A footer built after the end was reached starts in the no-more state instead of
                // loading.
                if (noMore) footer.showNoMore();
                return new BaseViewHolder(footer);
            }
            BaseViewHolder holder = BaseSimpleFragment.this.onCreateViewHolder(parent, viewType);
            holder.fragment = BaseSimpleFragment.this;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer row is never passed to the subclass; loadMore and failed set its state.
            if (holder.getItemViewType() != FOOTER_TYPE) BaseSimpleFragment.this.onBindViewHolder(holder, position);
        }
    }
}
