/*
 * Caps the width that a LinearLayout is measured with. onMeasure rewrites the width spec before
 * the normal measuring, and setMaxWidth requests a new layout so a change takes effect.
 */
package com.dalritec.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that is never wider than its maximum width (0: no limit).
 */
public class UIMaximumWidthView extends LinearLayout {
    private int maxWidth;

    public UIMaximumWidthView(Context context) {
        super(context);
    }

    public UIMaximumWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIMaximumWidthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // The spec is rewritten only when a limit is set and the parent gives no bound or a larger
        // one, e.g. AT_MOST 1200 with a limit of 800 becomes AT_MOST 800.
        if (maxWidth > 0 && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxWidth)) {
            // An exact width stays exact at the cap; an unspecified or at-most width becomes at
            // most the cap.
            int mode = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
