/*
 * Empty subclass of the JPush common service that adds no behaviour of its own.
 */
package top.misalor.patient.receivers;

import cn.jpush.android.service.JCommonService;

public class JpushCommonService  extends JCommonService {

}
