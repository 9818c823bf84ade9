/*
 * Activity that binds BaseActivity to UniversalDelegate and adds nothing of its own.
 */
package com.dalritec.core.base;

import unnamed.UniversalDelegate;

public final class UniversalActivity extends BaseActivity<UniversalDelegate> {

}
