/*
 * Shows a row of selectable flags, one inflated item view per Flag, as either a single
 * horizontally scrolling strip or an expanded, wrapping grid. setFlags inflates the views and
 * refreshLayout places them. Collapsed or non-expandable, they sit in a LinearLayout inside a
 * HorizontalScrollView, with spacer views between them. Expanded, they become direct children of
 * this group; onMeasure computes a rect for each in viewRects and onLayout applies it. A square
 * button at the right edge toggles the expanded state or, when expandable is false, passes clicks
 * to noExpandClickListener. Clicking a flag makes it the only selected one, notifies
 * selectListener and, in strip mode, scrolls it to the centre.
 */
package top.misalor.patient.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritec.core.ui.BaseViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.misalor.patient.R;

/**
 * 可展开的 Flag 容器
 */
public class UIExpandFlagContainer extends BaseViewGroup {
    /**
     * These hold where onMeasure placed the scroll strip and the button. onLayout reads them, so
     * they are only valid after a measure pass.
     */
    public Rect scrollBounds = new Rect();
    public Rect expandButtonBounds = new Rect();

    ///////////////////////////////////////////////////////////////////////////
    // Init Views
    ///////////////////////////////////////////////////////////////////////////
    public LayoutInflater inflater;
    public HorizontalScrollView scrollView;
    public LinearLayout flagLayout;
    public ImageView expandButton;

    @Override
    public void initViews() {
        super.initViews();

        inflater = LayoutInflater.from(getContext());

        // The scroll view hides its scroll bars and overscroll effect. It holds flagLayout, which
        // grows to the width of its content, so the strip can scroll past the available width.
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        flagLayout = new LinearLayout(getContext());
        flagLayout.setOrientation(LinearLayout.HORIZONTAL);
        // FrameLayout params are used because HorizontalScrollView is a FrameLayout subclass.
        // WRAP_CONTENT width lets the row grow wider than the viewport.
        scrollView.addView(
                flagLayout,
                new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));
        addView(scrollView);

        // The expand button is a plain ImageView. Its icon and background come from
        // updateExpandIcon, and its click listener is set in onLayout.
        expandButton = new ImageView(getContext());
        expandButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(expandButton);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////
    public int itemLayoutId;
    public int startPadding;
    public int itemSpacing;
    public int lineSpacing;
    public boolean expandable;
    public boolean expanded;
    public Drawable containerBackground;
    public Drawable expandIcon;
    public Drawable collapseIcon;
    public Drawable singleIcon;

    @Override
    public void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);

        // Defaults: item spacing 12dp, line spacing 8dp, expandable true, expanded false.
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.UIExpandFlagContainer, 0, 0);
        try {
            // itemLayoutId defaults to 0, so items inflate only if flagItemLayout is set. A failed
            // inflate is caught in setFlags, one flag at a time.
            itemLayoutId = a.getResourceId(R.styleable.UIExpandFlagContainer_flagItemLayout, 0);
            startPadding = a.getDimensionPixelSize(R.styleable.UIExpandFlagContainer_flagStartPadding, 0);
            itemSpacing = a.getDimensionPixelSize(R.styleable.UIExpandFlagContainer_flagItemSpacing, dp2px(12.0F));
            lineSpacing = a.getDimensionPixelSize(R.styleable.UIExpandFlagContainer_flagLineSpacing, dp2px(8.0F));
            expandable = a.getBoolean(R.styleable.UIExpandFlagContainer_flagExpandable, true);
            expanded = a.getBoolean(R.styleable.UIExpandFlagContainer_flagExpanded, false);
            containerBackground = a.getDrawable(R.styleable.UIExpandFlagContainer_flagBackground);
            // Each drawable gets bounds equal to its intrinsic size. A drawable with no intrinsic
            // size reports -1, so its bounds come out empty.
            if (containerBackground != null)
                containerBackground.setBounds(
                        0, 0,
                        containerBackground.getIntrinsicWidth(),
                        containerBackground.getIntrinsicHeight());
            expandIcon = a.getDrawable(R.styleable.UIExpandFlagContainer_flagExpandIcon);
            if (expandIcon != null)
                expandIcon.setBounds(
                        0, 0,
                        expandIcon.getIntrinsicWidth(),
                        expandIcon.getIntrinsicHeight());
            collapseIcon = a.getDrawable(R.styleable.UIExpandFlagContainer_flagCollapseIcon);
            if (collapseIcon != null)
                collapseIcon.setBounds(
                        0, 0,
                        collapseIcon.getIntrinsicWidth(),
                        collapseIcon.getIntrinsicHeight());
            singleIcon = a.getDrawable(R.styleable.UIExpandFlagContainer_flagSingleIcon);
            if (singleIcon != null)
                singleIcon.setBounds(
                        0, 0,
                        singleIcon.getIntrinsicWidth(),
                        singleIcon.getIntrinsicHeight());

            // This call uses expandButton, so initViews must already have run when attributes are
            // read. The TypedArray is recycled in finally even if a lookup throws.
            updateExpandIcon();
        } finally {
            a.recycle();
        }
    }

    public UIExpandFlagContainer(Context context) {
        super(context);
    }

    public UIExpandFlagContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIExpandFlagContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Layout
    ///////////////////////////////////////////////////////////////////////////
    public int scrollTarget;
    /**
     * Places children from the bounds and rects that onMeasure stored. Expanded mode lays each
     * flag out at its viewRects entry, strip mode lays out the scroll view, and the button always
     * takes its right-edge square. In strip mode it also recomputes scrollTarget, the scroll
     * position that centres the selected flag, but it does not scroll.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (expandable) {
            if (expanded) {
                for (View view : flagViews) {
                    Rect r = viewRects.get(view);
                    // A flag with no stored rect is skipped rather than laid out at zero size.
                    if (view != null && r != null) {
                        view.layout(r.left, r.top, r.right, r.bottom);
                    }
                }
            } else {
                scrollView.layout(
                        scrollBounds.left,
                        scrollBounds.top,
                        scrollBounds.right,
                        scrollBounds.bottom);
            }
            expandButton.layout(
                    expandButtonBounds.left,
                    expandButtonBounds.top,
                    expandButtonBounds.right,
                    expandButtonBounds.bottom);
            expandButton.setOnClickListener(expandClickListener);

            if (!expanded) {
                for (View view : flagViews) {
                    Object tag = view.getTag();
                    if (tag instanceof Flag) {
                        if (((Flag) tag).isSelected()) {
                            // This centres the flag in the strip. For example, a flag spanning 300
                            // to 380 in a 400 px strip gives 300 - 200 + 40 = 140, and scrolling
                            // to 140 puts the flag's centre, 340, in the middle of the visible
                            // range 140 to 540. If several flags report selected, the last one
                            // wins.
                            scrollTarget = view.getLeft()
                                    - scrollBounds.width() / 2
                                    + (view.getRight() - view.getLeft()) / 2;
                        }
                    }
                }
            }
        } else {
            scrollView.layout(
                    scrollBounds.left,
                    scrollBounds.top,
                    scrollBounds.right,
                    scrollBounds.bottom);

            expandButton.layout(
                    expandButtonBounds.left,
                    expandButtonBounds.top,
                    expandButtonBounds.right,
                    expandButtonBounds.bottom);
            expandButton.setOnClickListener(expandClickListener);

            for (View view : flagViews) {
                Object tag = view.getTag();
                if (tag instanceof Flag) {
                    if (((Flag) tag).isSelected()) {
                        // Same centring formula as the expandable strip. Positions are relative to
                        // flagLayout, so any startPadding spacer is already counted in getLeft.
                        scrollTarget = view.getLeft()
                                - scrollBounds.width() / 2
                                + (view.getRight() - view.getLeft()) / 2;
                    }
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the specs are used; their modes are ignored. The view takes the full
        // offered width, and its height is set below from the item height rather than from the
        // spec.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Item height comes from measuring the first flag with a loose 60000 px cap. Every row,
        // the strip and the button use it, so all item views are expected to share one height.
        // With no flags it falls back to the height the parent offered.
        int itemHeight = height;
        if (flagViews.size() > 0) {
            View view = flagViews.get(0);
            view.measure(
                    MeasureSpec.makeMeasureSpec(
                            60000, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(
                            60000, MeasureSpec.AT_MOST));
            itemHeight = view.getMeasuredHeight();
        }

        if (expandable) {
            if (expanded) {
                // When expanded with no flags, no bounds are set and the height stays at the size
                // the parent offered.
                if (flagViews.size() > 0) {
                    // The button is an itemHeight square in the top-right corner. Its width is
                    // reserved on every row, not only the first.
                    expandButton.measure(
                            MeasureSpec.makeMeasureSpec(
                                    itemHeight, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(
                                    itemHeight, MeasureSpec.EXACTLY));
                    expandButtonBounds.set(
                            width - expandButton.getMeasuredWidth(), 0,
                            width, expandButton.getMeasuredHeight());
                    height = itemHeight;

                    int left = 0;
                    int top = 0;
                    int right;
                    // Rows wrap greedily: a view that would end past width minus the button width
                    // starts a new row, and spacing is added only after a view. For example, with
                    // width 500, a 40 px button, 150 px items and 12 px spacing, items go at 0-150
                    // and 162-312. The third would end at 474, past 460, so it moves to 0-150 one
                    // row down and the height grows by itemHeight + lineSpacing. An item wider
                    // than the usable width still gets a row of its own and overflows.
                    for (int i = 0; i < flagViews.size(); i++) {
                        View view = flagViews.get(i);
                        view.measure(
                                MeasureSpec.makeMeasureSpec(
                                        60000, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                        itemHeight, MeasureSpec.EXACTLY));
                        Rect r = viewRects.get(view);
                        // An existing rect is reused for each view, so repeated measure passes do
                        // not allocate new ones.
                        if (r == null)
                            r = new Rect();
                        right = left + view.getMeasuredWidth();
                        if (right > width - expandButtonBounds.width()) {
                            left = 0;
                            right = left + view.getMeasuredWidth();
                            top += (itemHeight + lineSpacing);
                            height += (itemHeight + lineSpacing);
                        }
                        r.set(left, top, right, top + itemHeight);
                        viewRects.put(view, r);
                        left = right + itemSpacing;
                    }
                }
            } else {
                expandButton.measure(
                        MeasureSpec.makeMeasureSpec(
                                itemHeight, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(
                                itemHeight, MeasureSpec.EXACTLY));
                expandButtonBounds.set(
                        width - expandButton.getMeasuredWidth(), 0,
                        width, expandButton.getMeasuredHeight());
                // The strip gets exactly the width left of the button and at most itemHeight of
                // height, and its measured size becomes scrollBounds.
                scrollView.measure(
                        MeasureSpec.makeMeasureSpec(
                                width - expandButtonBounds.width(),
                                MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(
                                itemHeight, MeasureSpec.AT_MOST));
                scrollBounds.set(
                        0, 0,
                        scrollView.getMeasuredWidth(),
                        scrollView.getMeasuredHeight());
                height = itemHeight;
            }
        } else {
            // Non-expandable mode measures the same strip and button as the collapsed case. Only
            // the button's icon and click target differ.
            expandButton.measure(
                    MeasureSpec.makeMeasureSpec(
                            itemHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            itemHeight, MeasureSpec.EXACTLY));
            expandButtonBounds.set(
                    width - expandButton.getMeasuredWidth(), 0,
                    width, expandButton.getMeasuredHeight());
            scrollView.measure(
                    MeasureSpec.makeMeasureSpec(
                            width - expandButtonBounds.width(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            itemHeight, MeasureSpec.AT_MOST));
            scrollBounds.set(
                    0, 0,
                    scrollView.getMeasuredWidth(),
                    scrollView.getMeasuredHeight());
            height = itemHeight;
        }

        setMeasuredDimension(width, height);
    }

    ///////////////////////////////////////////////////////////////////////////
    // launch scroll task
    ///////////////////////////////////////////////////////////////////////////
    private void initViewsScrollToTarget() {
        // This runs from a delayed post. smoothScrollTo clamps the target, so a negative value for
        // the first flag, or a value past the end, stops at the edge.
        scrollView.smoothScrollTo(scrollTarget, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // events
    ///////////////////////////////////////////////////////////////////////////
    private void onFlagClick(View view) {
        // Clicking a flag that is already selected does nothing. Selection cannot be cleared by
        // tapping, and the listener fires only on a change.
        Object tag = view.getTag();
        if (tag instanceof Flag) {
            Flag flag = (Flag) tag;
            if (!flag.isSelected()) {
                // The flag is unselected at this point, so this call always selects it.
                flag.select(!flag.isSelected());
                view.setSelected(flag.isSelected());
                boolean isTextView = view instanceof TextView;
                // Whether the other views' typeface is reset depends on whether the clicked view
                // is a TextView, so all item views are treated as the same kind.
                if (isTextView) {
                    ((TextView) view).setTypeface(null, Typeface.BOLD);
                }
                // Every other Flag and view is cleared, keeping the models and the views' selected
                // state in step, with one selected.
                for (Flag other : flags) {
                    if (other != flag) {
                        other.select(false);
                    }
                }
                for (View other : flagViews) {
                    if (other != view) {
                        other.setSelected(false);
                        if (isTextView) {
                            ((TextView) other).setTypeface(null, Typeface.NORMAL);
                        }
                    }
                }
                scrollTarget = view.getLeft()
                        - scrollBounds.width() / 2
                        + (view.getRight() - view.getLeft()) / 2;
                // In expanded grid mode there is nothing to scroll. The target is still stored, so
                // collapsing later can scroll to it.
                if (!expandable || !expanded) {
                    // The scroll runs 100 ms later, on the scroll view's message queue.
                    scrollView.postDelayed(this::initViewsScrollToTarget, 100);
                }

                // isSelected() is checked again after select, so a Flag whose select call did not
                // take effect is not reported.
                if (flag.isSelected() && (selectListener != null)) {
                    selectListener.onSelect(flag);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // scroll views
    ///////////////////////////////////////////////////////////////////////////
    private void scrollToTargetDelayed() {
        scrollView.smoothScrollTo(scrollTarget, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Expand
    ///////////////////////////////////////////////////////////////////////////
    private void onExpandClick(View view) {
        // This flips the mode, then queues every flag view for removal from this group before
        // refreshLayout adds them again in their new place. A view can have only one parent, so it
        // must be detached from the old one first.
        if (expandable) {
            expanded = !expanded;
            updateExpandIcon();

            hiddenViews.addAll(flagViews);
            refreshLayout();

            if (expanded == false) {
                // On collapse the strip has just been refilled but not yet measured, so the scroll
                // to scrollTarget waits 100 ms.
                scrollView.postDelayed(this::scrollToTargetDelayed, 100);
            }
        } else {
            // When the container cannot expand, the button works as a plain action button for
            // whoever set noExpandClickListener.
            if (noExpandClickListener != null) {
                noExpandClickListener.onClick(view);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // refresh layout
    ///////////////////////////////////////////////////////////////////////////
    public final void refreshLayout() {
        // Order matters: views are detached from this group (through hiddenViews) and from
        // flagLayout before any are added again, because adding a view that still has a parent
        // throws IllegalStateException. Removing a view that is not a child of this group does
        // nothing.
        for (View view : hiddenViews) {
            removeView(view);
        }
        hiddenViews.clear();

        flagLayout.removeAllViews();

        if (expandable) {
            if (expanded) {
                for (View view : flagViews) {
                    addView(view);
                }
            } else {
                int size = flagViews.size();
                for (int i = 0; i < size; i++) {
                    View view = flagViews.get(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT);
                    flagLayout.addView(view, params);
                    if (i < size - 1) {
                        // Spacers are empty LinearLayouts itemSpacing wide, placed only between
                        // neighbours, so n flags give n - 1 gaps.
                        flagLayout.addView(
                                new LinearLayout(flagLayout.getContext()),
                                new LinearLayout.LayoutParams(
                                        itemSpacing, LayoutParams.MATCH_PARENT));
                    }
                }
            }
        } else {
            // startPadding is used only in non-expandable mode, as a leading spacer.
            if (startPadding > 0) {
                flagLayout.addView(
                        new LinearLayout(flagLayout.getContext()),
                        new LinearLayout.LayoutParams(
                                startPadding, LayoutParams.MATCH_PARENT));
            }
            int size = flagViews.size();
            for (int i = 0; i < size; i++) {
                View view = flagViews.get(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                flagLayout.addView(view, params);
                if (i < size - 1) {
                    flagLayout.addView(
                            new LinearLayout(flagLayout.getContext()),
                            new LinearLayout.LayoutParams(
                                    itemSpacing, LayoutParams.MATCH_PARENT));
                }
            }
        }

        // This triggers the measure and layout pass that fills scrollBounds, expandButtonBounds
        // and viewRects for the new arrangement.
        requestLayout();
    }

    public final void updateExpandIcon() {
        expandButton.setBackground(containerBackground);
        // The icon is singleIcon when expansion is off, collapseIcon while expanded and expandIcon
        // while collapsed. The shared background is set again each time.
        expandButton.setImageDrawable(!expandable ? singleIcon
                : (expanded ? collapseIcon : expandIcon));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////
    public List<Flag> flags = new ArrayList<>();
    public List<View> flagViews = new ArrayList<>();
    public List<View> hiddenViews = new ArrayList<>();
    public Map<View, Rect> viewRects = new HashMap<>();

    /**
     * A null list clears all flags. The old views are queued in hiddenViews so refreshLayout
     * removes them, and their rects are dropped.
     */
    public void setFlags(List<Flag> list) {
        flags.clear();
        if (list != null) {
            flags.addAll(list);
        }

        hiddenViews.addAll(flagViews);
        flagViews.clear();
        viewRects.clear();

        // Each view is tagged with its Flag, which is how onFlagClick and onLayout get back to the
        // model from the view. The selected state and bold typeface start from the flag's own
        // state.
        for (Flag flag : flags) {
            // Any exception while inflating or binding is caught and the loop moves on. If it
            // happens before flagViews.add, that flag keeps its place in flags but has no view.
            try {
                View view = inflater.inflate(itemLayoutId, flagLayout, false);
                view.setTag(flag);
                view.setSelected(flag.isSelected());
                view.setOnClickListener(itemClickListener);
                if (view instanceof TextView) {
                    ((TextView) view).setText(flag.getName());
                    ((TextView) view).setTypeface(
                            null, flag.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
                }
                flagViews.add(view);

                // The bind callback runs after the default text setup, so it can override text or
                // style. It must be set before setFlags for it to be called.
                if (bindListener != null) {
                    bindListener.onBindData(view, flag);
                }
            } catch (Exception e) {
            }
        }

        refreshLayout();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Listeners
    ///////////////////////////////////////////////////////////////////////////
    public interface OnFlagItemBindDataListener {
        void onBindData(View view, Flag flag);
    }

    public OnFlagItemBindDataListener bindListener;

    public void setOnFlagItemBindDataListener(OnFlagItemBindDataListener listener) {
        bindListener = listener;
    }

    public interface OnFlagItemSelectListener {
        void onSelect(Flag flag);
    }

    public OnFlagItemSelectListener selectListener;

    public void setOnFlagItemSelectListener(OnFlagItemSelectListener listener) {
        selectListener = listener;
    }

    public interface OnNoExpandClickListener extends View.OnClickListener{}

    public OnNoExpandClickListener noExpandClickListener;

    /**
     * Used only when expandable is false; when expansion is on, button clicks toggle the grid
     * instead.
     */
    public void setOnNoExpanableRightClickListener(OnNoExpandClickListener listener) {
        noExpandClickListener = listener;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Others
    ///////////////////////////////////////////////////////////////////////////
    public View.OnClickListener itemClickListener = this::onFlagClick;
    /**
     * Both listeners are created once as method references. The item listener is shared by every
     * item view, and the expand listener is set again on each layout pass.
     */
    public View.OnClickListener expandClickListener = this::onExpandClick;

    ///////////////////////////////////////////////////////////////////////////
    // Flag Interface
    ///////////////////////////////////////////////////////////////////////////
    public interface Flag {
        String getName();

        boolean isSelected();

        /**
         * Called with true for the clicked flag and false for every other flag. isSelected is then
         * read back to drive the views' state.
         */
        void select(boolean selected);
    }
}
