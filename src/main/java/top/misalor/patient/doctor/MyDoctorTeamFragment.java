/*
 * Screen for the user's doctor teams. It puts a MyDoctorTeamListFragment into the
 * fragment_doctorDetail container and makes the search text open DoctorTeamSearchFragment.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MyDoctorTeamFragment extends PatientBaseFragment {

    public FragmentManager fragmentManager;
    public MyDoctorTeamListFragment listFragment;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_doctor_team, container, false);
    }

    public TextView searchView;
    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // The manager this fragment itself belongs to, not its child manager, holds the list
        // fragment.
        fragmentManager = getFragmentManager();
        // The list fragment is added once; a view made again (after rotation) keeps the one restored.
        listFragment = (MyDoctorTeamListFragment) fragmentManager.findFragmentById(R.id.fragment_doctorDetail);
        if (listFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            listFragment = new MyDoctorTeamListFragment();
            transaction.add(R.id.fragment_doctorDetail, listFragment);
            // commit() is asynchronous, so the list fragment is attached only after this method
            // returns.
            transaction.commit();
        }

        // This is a TextView, not an input. Tapping it opens the search screen rather than taking
        // typed text.
        searchView = (TextView) findView(R.id.tv_searce);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(DoctorTeamSearchFragment.class);
            }
        });
    }
}
