package top.misalor.patient.main;

import com.dalritec.core.media.image.BaseClassPhotoActivity;

import unnamed.WebFragmentConfig;

/**
 * 查看大图
 */
public class ClassPhotoActivity extends BaseClassPhotoActivity<WebFragmentConfig> {

}
