package top.misalor.patient.develop;

import android.text.TextUtils;

import com.dalritec.core.base.BaseDataLogFileListFragment;

import java.util.Locale;

import unnamed.LogFileHelper;
import unnamed.WebFragmentConfig;

public class DevLogListFragment extends BaseDataLogFileListFragment<WebFragmentConfig> {

    @Override
    public void onLogFileItemClick(LogFileHelper.LogFileItem item) {
        if (item == null) {
            return;
        }

        final String filePath = item.path;
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        DevLogDetailFragment.openLog(this, item.name, String.format(Locale.CHINESE, "file://%s", filePath));
    }
}
