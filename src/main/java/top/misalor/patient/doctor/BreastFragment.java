/*
 * Hosts a horizontally scrolling tab strip over a four-page ViewPager, plus a search box that
 * opens HomeSearchFragment. Tabs and pages stay in step in two ways. A tab tap calls updateTabs
 * with the tapped view, which finds its index, restyles the tabs and moves the pager. A page
 * change calls updateTabs with just the index, which restyles the tabs and scrolls the selected
 * one into view. Each tab is cast to a RelativeLayout whose child 0 is the title TextView and
 * child 1 the indicator. The adapter reads titles from the same strip, so the strip must hold at
 * least four tabs for the pages to be built.
 */
package top.misalor.patient.doctor;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import top.misalor.patient.CardArdinaryBannerFragment;
import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.card.CardArdinaryFragment;
import top.misalor.patient.card.CardBigVideoFragment;

import unnamed.OnViewClickListener;

public class BreastFragment extends PatientBaseFragment {
    public TextView searchView;
    public LinearLayout tabContainer;
    public ViewPager viewPager;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        initViews();
    }

    public final void initViews() {
        tabContainer = (LinearLayout) findView(R.id.tabContainer);
        viewPager = (ViewPager) findView(R.id.viewPager);

        // The child fragment manager is used, so the page fragments belong to this fragment rather
        // than to the activity.
        TabPagerAdapter tabPagerAdapter = new BreastFragment.TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A null tab means "style by index", which also scrolls the selected tab into
                // view.
                updateTabs(position, null);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        bindTabClicks();
        // Tab 1 is styled directly before the pager is moved to page 1, so the strip starts on the
        // second tab.
        updateTabs(1, null);
        viewPager.setCurrentItem(1);

        searchView = (TextView) findView(R.id.et_search);
        searchView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
               startFragment(HomeSearchFragment.class);
            }
        });
    }

    /**
     * True only when the tab lies strictly inside the scroll view's visible rect; a tab touching
     * either edge counts as hidden.
     */
    public final boolean isTabVisible(View tab) {
        Rect scrollBounds = new Rect();
        HorizontalScrollView scrollView = (HorizontalScrollView)
                tabContainer.getParent();
        // getDrawingRect gives the visible area in scrolled coordinates, so its left value is the
        // current scroll offset.
        scrollView.getDrawingRect(scrollBounds);

        float left = tab.getX();
        float right = left + tab.getWidth();

        return scrollBounds.left < left && scrollBounds.right > right;
    }

    public final void scrollToTab(View tab) {
        Rect scrollBounds = new Rect();
        HorizontalScrollView scrollView = (HorizontalScrollView)
                tabContainer.getParent();
        scrollView.getDrawingRect(scrollBounds);

        float left = tab.getX();
        float right = left + tab.getWidth();

        // Off to the left: scroll so that the tab's left edge becomes the viewport's left edge.
        if (scrollBounds.left > left) {
            scrollView.smoothScrollTo((int) left, 0);
        } else if (scrollBounds.right < right) {
            // Off to the right: the tab's right edge minus the viewport width, so that the tab's
            // right edge lands on the viewport's right edge. For example, viewport 100..400 and
            // tab 500..580 give 580 - 400 + 100 = 280, which shows 280..580.
            int offset = (int) (right - scrollBounds.right + scrollBounds.left);
            scrollView.smoothScrollTo(offset, 0);
        }
    }

    public final void bindTabClicks() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view, int position) {
                    // The 0 is ignored because updateTabs recomputes the index from the tapped
                    // view.
                    updateTabs(0, (RelativeLayout) view);
                }
            });
        }
    }

    public final void updateTabs(int currentIndex, RelativeLayout selectedTab) {
        if (selectedTab != null) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                RelativeLayout tab = (RelativeLayout) tabContainer.getChildAt(i);
                if (selectedTab == tab) {
                    // Tabs are matched by view identity, and the matching index then drives
                    // setCurrentItem.
                    currentIndex = i;
                    ((TextView) tab.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorDisable));
                    ((TextView) tab.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
                    ((TextView) tab.getChildAt(0)).setTextSize(18f);
                    tab.getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) tab.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorGray));
                    ((TextView) tab.getChildAt(0)).setTypeface(Typeface.DEFAULT);
                    ((TextView) tab.getChildAt(0)).setTextSize(15f);
                    tab.getChildAt(1).setVisibility(View.GONE);
                }
            }
            // Moving the pager fires onPageSelected when the page changes, which runs updateTabs
            // again by index and scrolls the tab into view.
            viewPager.setCurrentItem(currentIndex);
        } else {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                RelativeLayout tab = (RelativeLayout) tabContainer.getChildAt(i);
                if (i == currentIndex) {
                    ((TextView) tab.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorDisable));
                    ((TextView) tab.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
                    ((TextView) tab.getChildAt(0)).setTextSize(18f);
                    tab.getChildAt(1).setVisibility(View.VISIBLE);
                    // Only here, on the index path, is a selected tab scrolled into view.
                    if (!isTabVisible(tab)) {
                        scrollToTab(tab);
                    }
                } else {
                    ((TextView) tab.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorGray));
                    ((TextView) tab.getChildAt(0)).setTypeface(Typeface.DEFAULT);
                    ((TextView) tab.getChildAt(0)).setTextSize(15f);
                    tab.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_breast, container, false);
    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The title of the tab at the same position is passed to every page as "tab".
            final RelativeLayout tab = (RelativeLayout) tabContainer.getChildAt(position);
            final TextView title = (TextView) tab.getChildAt(0);

            final String titleStr = (String) title.getText();

            Fragment fragment = null;
            Bundle args = new Bundle();
            args.putString("tab", titleStr);
            // Pages 1 to 3 also get "from" set to "channel" and a fixed "id"; page 0 gets only the
            // title.
            switch (position) {
                case 0:
                    fragment = new CardArdinaryFragment();
                    fragment.setArguments(args);
                    break;
                case 1:
                    fragment = new CardArdinaryBannerFragment();
                    args.putString("from", "channel");
                    args.putInt("id", 73);
                    fragment.setArguments(args);
                    break;
                case 2:
                    fragment = new CardBigVideoFragment();
                    args.putString("from", "channel");
                    args.putInt("id", 92);
                    fragment.setArguments(args);
                    break;
                case 3:
                    fragment = new CardArdinaryFragment();
                    args.putString("from", "channel");
                    args.putInt("id", 90);
                    fragment.setArguments(args);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at four, matching the switch cases, so getItem never reaches its null default.
            return 4;
        }
    }
}
