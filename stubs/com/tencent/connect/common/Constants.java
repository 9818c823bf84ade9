// Stand-in for the QQ Open SDK's constants (the SDK is not served): the request code of a share.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;

    private Constants() {
    }
}
