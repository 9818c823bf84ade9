/*
 * Lets a vertical layout scroll its own content by up to maxY pixels (the header's height less
 * topOffset) before the inner scrolling view gets the touches. onMeasure sets maxY and grows the
 * layout by it, and onInterceptTouchEvent decides whether to take a vertical drag. onTouchEvent
 * turns moves into scrollBy and a release into an OverScroller fling that computeScroll steps each
 * frame. Every scroll ends in the overridden scrollTo, which clamps to 0..maxY and tells the
 * listener only when the position changes.
 */
package top.misalor.patient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import unnamed.ScrollableHelper;

/**
 * A vertical layout whose first child is a header that scrolls away before the inner scrolling
 * view (the current scrollable container) takes over. The header scrolls at most its height less
 * the top offset; the rest of the layout is measured that much taller so the inner view then
 * fills the screen. The listener hears every header scroll.
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper scrollableHelper = new ScrollableHelper();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private boolean canScroll = true;
    private boolean dragging;
    private int topOffset;
    /**
     * Recomputed on every measure, so it stays 0 until the first layout pass and the header cannot
     * scroll before then.
     */
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer container) {
        scrollableHelper.setCurrentScrollableContainer(container);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** How much of the header stays on screen once it has scrolled as far as it goes, in px. */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // An UNSPECIFIED height lets the header report its full height however short the
            // layout is. Example: a 300 px header with topOffset 60 gives maxY 240; a topOffset
            // above the header height gives 0, not a negative range.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        }
        // Children are laid out in the given height plus maxY, so once the header has scrolled its
        // 240 px the content below it still fills the original height.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canScroll) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Re-checked on each move until it succeeds: the move must pass the touch slop and
                // be more vertical than horizontal, so sideways swipes stay with the children.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(event.getX() - downX)) {
                    // Up moves the header while it can still go; down moves it once the inner view is at its top.
                    dragging = dy < 0 ? getScrollY() < maxY : getScrollY() > 0 && scrollableHelper.isTop();
                    // Starting the drag from here rather than from downY keeps the first scroll
                    // step from jumping by the slop distance.
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll) return super.onTouchEvent(event);
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up by 10 px gives lastY - y = 10 and scrolls the header 10 px
                // further; scrollBy goes through the clamping scrollTo below.
                scrollBy(0, (int) (lastY - event.getY()));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Velocity is in px per second, capped at the system maximum, and negated because
                // a finger moving up has a negative Y velocity but must raise the scroll position.
                int velocity = (int) -velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The fling is bounded to 0..maxY and only started here; computeScroll then
                    // moves the view frame by frame.
                    scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxY));
        // Unchanged positions, including pushes past either end, skip both the scroll and the
        // listener call.
        if (clamped != getScrollY()) {
            super.scrollTo(x, clamped);
            if (onScrollListener != null) onScrollListener.onScroll(clamped, maxY);
        }
    }
}
