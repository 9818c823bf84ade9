/*
 * Hosts a ViewPager with a single page, a CardArdinaryStarArticleFragment, through an adapter
 * backed by the child fragment manager.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.card.CardArdinaryStarArticleFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HospitalHomeFragment2 extends PatientBaseFragment {

    public ViewPager pager;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        pager = (ViewPager) findView(R.id.viewpagers);
        // The child fragment manager ties the page fragment to this fragment's lifecycle.
        pager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hospital_home3, container, false);
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount returns 1, so the pager only asks for position 0; any other position
            // returns null.
            switch (position) {
                case 0:
                    return new CardArdinaryStarArticleFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

}
