/*
 * Inflates fragment_doctor_remote_service as its content view and keeps the base behaviour after
 * the view is created: it reads no arguments, sets no listeners and makes no request.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;

/**
 * Shows only the remote service layout; onContentViewCreated adds nothing beyond the base call.
 */
public class DoctorTeamServiceFragment extends PatientBaseFragment {

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_remote_service, container, false);
    }
}
