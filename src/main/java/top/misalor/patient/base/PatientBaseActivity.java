/*
 * Binds BaseActivity's type parameter to WebFragmentConfig so subclasses need not repeat it.
 */
package top.misalor.patient.base;

import com.dalritec.core.base.BaseActivity;

import unnamed.WebFragmentConfig;

public abstract class PatientBaseActivity extends BaseActivity<WebFragmentConfig> {
}
