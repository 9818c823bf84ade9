package com.dalritec.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more footer of a list: a progress spinner and a line of text for the states
 * loading, no more and failed. Made in code it builds its own parts; inflated, it takes its
 * first child as content and finds the parts in it by the tags "progress" and "text".
 */
public class UIRecyclerLoadMoreView extends FrameLayout {
    public boolean noMore;
    public TextView textView;
    public View progressView;
    public View contentView;

    public UIRecyclerLoadMoreView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progress);
        TextView text = new TextView(context);
        text.setPadding(padding / 2, 0, 0, 0);
        content.addView(text);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = content;
        progressView = progress;
        textView = text;
        showLoading();
    }

    public UIRecyclerLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIRecyclerLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            progressView = contentView.findViewWithTag("progress");
            textView = contentView.findViewWithTag("text");
        }
    }

    /** More may load: spinner and "loading". */
    public void showLoading() {
        noMore = false;
        show(true, "加载中...");
    }

    /** Every page is loaded. */
    public void showNoMore() {
        noMore = true;
        show(false, "没有更多了");
    }

    /** The last page failed to load. */
    public void showError() {
        show(false, "加载失败");
    }

    /** Called as the list scrolls, with the items on screen and the items in the list. */
    public void updateFooter(int visibleChildCount, int totalChildCount) {
        if (noMore) showNoMore();
        else showLoading();
    }

    private void show(boolean progress, String text) {
        if (progressView != null) progressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        if (textView != null) textView.setText(text);
    }
}
