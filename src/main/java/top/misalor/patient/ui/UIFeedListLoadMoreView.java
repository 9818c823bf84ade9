/*
 * A list footer that keeps the same fixed text and switches between an image and a progress view,
 * both found by tag inside its first child. updateFooter shows the image while some children lie
 * outside the visible count, and the progress view once all are visible. After showNoMore has set
 * noMore, it shows the progress view, and this also holds for later updateFooter calls.
 */
package top.misalor.patient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritec.core.ui.UIRecyclerLoadMoreView;

public class UIFeedListLoadMoreView extends UIRecyclerLoadMoreView {
	public ImageView image;

	public UIFeedListLoadMoreView(Context context) {
		super(context);
	}

	public UIFeedListLoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIFeedListLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void updateFooter(int visibleChildCount, int totalChildCount) {
		// When textView is missing, this branch changes nothing, including the image and progress
		// visibility.
		if (!noMore) {
			if (textView != null) {
				// Example: 8 visible of 10 shows the image, while 10 of 10 shows progress.
				if (visibleChildCount < totalChildCount) {
					if (progressView != null) progressView.setVisibility(View.GONE);
					if (image != null) image.setVisibility(View.VISIBLE);
					textView.setText("有健康 享未来");
				} else {
					textView.setText("有健康 享未来");
					if (progressView != null) progressView.setVisibility(View.VISIBLE);
					if (image != null) image.setVisibility(View.GONE);
				}
			}
		} else {
			if (progressView != null) progressView.setVisibility(View.VISIBLE);
			if (image != null) image.setVisibility(View.GONE);
			if (textView != null) textView.setText("有健康 享未来");
		}
	}

	@Override
	public void showNoMore() {
		noMore = true;
		if (progressView != null) progressView.setVisibility(View.VISIBLE);
		if (image != null) image.setVisibility(View.GONE);
		if (textView != null) textView.setText("有健康 享未来");
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child is searched. The starting state is image shown, progress hidden.
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
			if (contentView != null) {
				// 子视图通过 tag 查找
				image = (ImageView) contentView.findViewWithTag("image");
				if (image!= null) image.setVisibility(View.VISIBLE);
				progressView = contentView.findViewWithTag("progress");
				if (progressView != null) progressView.setVisibility(View.GONE);
				textView = (TextView) contentView.findViewWithTag("text");
				if (textView != null) {textView.setText("有健康 享未来"); textView.setVisibility(View.VISIBLE);}
			}
		}
	}

}
