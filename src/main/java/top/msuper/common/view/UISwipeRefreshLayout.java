/*
 * Both constructors only pass their arguments on to SwipeRefreshLayout, so it behaves exactly like
 * the library widget.
 */
package top.msuper.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh container.
 */
public class UISwipeRefreshLayout extends SwipeRefreshLayout {

    public UISwipeRefreshLayout(Context context) {
        super(context);
    }

    public UISwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
