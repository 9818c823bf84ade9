/*
 * Hosts a search box above a team list fragment and passes each non-empty keyword to that list.
 * onContentViewCreated attaches the list fragment to its container, or reuses the one already
 * there. It then wires the keyboard Enter key and the search button to the same empty check and to
 * applySearch. Empty input only shows a toast and sends nothing.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DoctorTeamSearchFragment extends PatientBaseFragment {

    FragmentManager fragmentManager;
    DoctorTeamSearchListFragment listFragment;

    private TextView searchButton;
    private EditText searchInput;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();
        setToolbarTitle("搜索医师团队");

        //装载ListFragment
        fragmentManager = getFragmentManager();
        // The instance is kept so applySearch can pass each later keyword to this same list; a view
        // made again (after rotation) keeps the one restored.
        listFragment = (DoctorTeamSearchListFragment) fragmentManager.findFragmentById(R.id.fragment_doctorDetailTeam);
        // A new list is added only when no fragment is in the container yet; commit schedules the
        // add instead of running it at once.
        if (listFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            listFragment = new DoctorTeamSearchListFragment();
            transaction.add(R.id.fragment_doctorDetailTeam, listFragment);
            transaction.commit();
        }

        searchButton = findView(R.id.et_search);
        searchInput =  findView(R.id.editSearch);

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter runs the search and returns true; its key-up and
                // every other key return false and go on to default handling.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    if(searchInput.getText().length() == 0) {
                        showToast("内容不能为空");
                    }else {
                        applySearch(searchInput.getText().toString());
                    }

                    return true;
                }else{
                    return false;
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchInput.getText().length() == 0) {
                    showToast("内容不能为空");
                }else {
                    applySearch(searchInput.getText().toString());
                }
            }
        });

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_team_search, container, false);
    }

    /**
     * Forwards to the list fragment, which stores the keyword and reloads; listFragment is
     * assigned in onContentViewCreated before either listener is set.
     */
    private void applySearch(String keyword) {
        listFragment.setKeyword(keyword);
    }
}
