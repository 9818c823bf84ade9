/*
 * Application that hands BaseApplication a newly built UniversalDelegate on each createDelegate
 * call.
 */
package com.dalritec.core.base;

import unnamed.UniversalDelegate;

public class UniversalApplication extends BaseApplication<UniversalDelegate> {
    @Override
    public UniversalDelegate createDelegate() {
        return new UniversalDelegate();
    }
}
