/*
 * Shows results for one keyword across four pages in a ViewPager, with a row of tabs above it.
 * Each tab in tabContainer is a LinearLayout whose first child is the title and whose second is
 * the indicator. Tapping a tab calls selectTab with that view, which styles the tab and moves the
 * pager. Swiping calls selectTab with only the new position, which restyles the tabs without
 * moving the pager. TabPagerAdapter creates each page with the keyword as an argument, and the
 * first page's more links jump to the other three. Tapping the search text or the return icon goes
 * back.
 */
package top.misalor.patient.doctor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalritec.core.base.BaseActivity;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.card.CardArdinaryFragment;
import top.misalor.patient.card.CardBigVideoFragment;
import top.misalor.patient.card.CardDoctorFragment;
import top.misalor.patient.card.CardSearchRecommendFragment;

import unnamed.ItemClickListener;

public class SearchResultFragment extends PatientBaseFragment {
    public TextView searchInput;
   public ImageView returnImage;
    public LinearLayout tabContainer;
    public ViewPager viewPager;
    /**
     * Read from the "keyword" argument. It is "" if the key is missing and null with no arguments.
     * It is shown in the search text and passed to every page.
     */
    public String keyword;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        this.setToolbarType(BaseActivity.ToolbarType.HIDE);

        Bundle args = getArguments();
        if (null != args) {
            keyword = args.getString("keyword", "");
        }
        initViews();
    }

    public final void initViews() {
       tabContainer = (LinearLayout) findView(R.id.tabContainer);
       searchInput = (TextView) findView(R.id.et_search);
       TextView searchBtn = (TextView) findView(R.id.tv_search);
       searchInput.setText(keyword);
        // Tapping the search text presses back instead of editing it here.
        searchInput.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                getActivity().onBackPressed();
            }
        });
        returnImage = (ImageView) findView(R.id.iv_return);
        returnImage.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                getActivity().onBackPressed();
            }
        });
        // The tab listeners are set before viewPager is assigned. They only read it when a tab is
        // tapped, which is after initViews has finished.
        bindTabClicks();
        viewPager = (ViewPager) findView(R.id.viewPager);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe passes no tab, so only the index branch of updateTabStyles runs, and the
                // pager is left where it already is.
                SearchResultFragment.selectTab(SearchResultFragment.this, position, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public final void bindTabClicks() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            final View tab = tabContainer.getChildAt(i);
            tab.setOnClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // updateTabStyles replaces the index passed here with the clicked tab's
                    // position. The index stays 0 only if the view is not found among the tabs.
                    SearchResultFragment.selectTab(SearchResultFragment.this, 0, (LinearLayout) view);
                }
            });
        }
    }


    /**
     * Selected style is colorDisable, bold, 18sp text with the indicator visible. Every other tab
     * gets colorGray, normal, 15sp text and a hidden indicator.
     */
    public final void updateTabStyles(int index, LinearLayout clickTab) {
    if(null!=clickTab){


        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabContainer.getChildAt(i);
            if(clickTab==tab){
                TextView tabTitle = (TextView) tab.getChildAt(0);
                tabTitle.setTextColor(getResources().getColor(R.color.colorDisable));
                tabTitle.setTypeface(Typeface.DEFAULT_BOLD);
                tabTitle.setTextSize(18);
                tab.getChildAt(1).setVisibility(View.VISIBLE);
                // Example: tapping the third tab sets index to 2, and the pager then moves to page
                // 2.
                index = i;
            }else {
                TextView tabTitle = (TextView) tab.getChildAt(0);
                tabTitle.setTextColor(getResources().getColor(R.color.colorGray));
                tabTitle.setTypeface(Typeface.DEFAULT);
                tabTitle.setTextSize(15);
                tab.getChildAt(1).setVisibility(View.GONE);    }
        }
          // If the page changes, ViewPager calls onPageSelected. That styles the tabs again by
          // index with the same outcome.
          viewPager.setCurrentItem(index);

    }else {
        // Used by page swipes: the tab at index is the selected one. The pager is not moved
        // because it already shows that page.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabContainer.getChildAt(i);
            if(i==index){
                TextView tabTitle = (TextView) tab.getChildAt(0);
                tabTitle.setTextColor(getResources().getColor(R.color.colorDisable));
                tabTitle.setTypeface(Typeface.DEFAULT_BOLD);
                tabTitle.setTextSize(18);
                tab.getChildAt(1).setVisibility(View.VISIBLE);
            }else {
                TextView tabTitle = (TextView) tab.getChildAt(0);
                tabTitle.setTextColor(getResources().getColor(R.color.colorGray));
                tabTitle.setTypeface(Typeface.DEFAULT);
                tabTitle.setTextSize(15);
                tab.getChildAt(1).setVisibility(View.GONE);    }
        }
    }
}

    /**
     * Static entry used by both the swipe listener and the tab clicks. It only forwards to
     * updateTabStyles.
     */
    public static void selectTab(SearchResultFragment fragment, int index, LinearLayout clickTab) {
        fragment.updateTabStyles(index, clickTab);
    }


    public class TabPagerAdapter extends FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * FragmentPagerAdapter calls this only for positions that have no fragment yet in the
         * child manager. Each page, and the recommend page's listener, is therefore set up when
         * that page is first created.
         */
        @Override
        public Fragment getItem(int position) {
            String title = (String) ((TextView) ((LinearLayout) tabContainer.getChildAt(position)).getChildAt(0)).getText();
             final Bundle args = new Bundle();
            args.putString("keyword",keyword);

            if (position == 0) {
                CardSearchRecommendFragment recommendFragment = new CardSearchRecommendFragment();
                recommendFragment.setListener(new CardSearchRecommendFragment.OnMoreClickListener() {
                    @Override
                    public void onMoreArticleClick() {
                        // The page numbers follow the branches below: 1 is CardDoctorFragment, 2
                        // is CardArdinaryFragment and 3 is CardBigVideoFragment.
                        viewPager.setCurrentItem(2);
                    }

                    @Override
                    public void onMoreVideoClick() {
                        viewPager.setCurrentItem(3);
                    }

                    @Override
                    public void onMoreDoctorClick() {
                        viewPager.setCurrentItem(1);
                    }
                });
                recommendFragment.setArguments(args);
                return recommendFragment;
            } else if (position == 1) {
                CardDoctorFragment doctorFragment = new CardDoctorFragment();
                doctorFragment.setArguments(args);
                return doctorFragment;
            } else if (position == 2) {
                CardArdinaryFragment ardinaryFragment = new CardArdinaryFragment();
                ardinaryFragment.setArguments(args);
                return ardinaryFragment;
            } else if (position == 3) {
                CardBigVideoFragment bigVideoFragment = new CardBigVideoFragment();
                bigVideoFragment.setArguments(args);
                return bigVideoFragment;
            }
            // getCount is 4, so the pager never asks for a position outside 0 to 3.
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
