/*
 * Binds FragmentHost's type parameter to WebFragmentConfig so subclasses need not repeat it.
 */
package top.misalor.patient.base;

import unnamed.FragmentHost;
import unnamed.WebFragmentConfig;

public abstract class PatientBaseFragment extends FragmentHost<WebFragmentConfig> {
}
