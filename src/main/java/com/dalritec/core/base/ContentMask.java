/*
 * A FrameLayout mask that stays clickable from construction onward, so it takes touch events and
 * keeps them from reaching views beneath it.
 */
package com.dalritec.core.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 统一的Mask容器View，始终可点击
 */
public final class ContentMask extends FrameLayout {
	public ContentMask(Context context) {
		super(context);
		initClickable();
	}

	public ContentMask(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClickable();
	}

	public ContentMask(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClickable();
	}

	// 忽略外部设置，保持初始化时的可点击状态
	@Override
	public void setClickable(boolean clickable) {
	}

	/**
	 * Calls super.setClickable because this class's own override discards its argument, so
	 * setClickable(true) here would change nothing.
	 */
	public final void initClickable() {
		super.setClickable(true);
	}

	/**
	 * Children added without layout params fill the mask in both width and height.
	 */
	@Override
	public LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
