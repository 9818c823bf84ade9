/*
 * A FrameLayout used as a container view, whose children fill it by default; each constructor ends
 * by calling init.
 */
package com.dalritec.core.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 统一的容器View
 */
public final class ContentContext extends FrameLayout {
	public ContentContext(Context context) {
		super(context);
		init();
	}

	public ContentContext(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContentContext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called by each constructor after the FrameLayout setup; its body is empty.
	 */
	public final void init() {
	}

	/**
	 * Declared public, wider than the inherited protected method; children added without params
	 * get MATCH_PARENT in both dimensions.
	 */
	@Override
	public LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
