/*
 * Empty subclass of the JPush message receiver; every callback keeps the behaviour inherited from
 * the library.
 */
package top.misalor.patient.receivers;

import cn.jpush.android.service.JPushMessageReceiver;

public class JpushAnotherReceiver  extends JPushMessageReceiver {

}
