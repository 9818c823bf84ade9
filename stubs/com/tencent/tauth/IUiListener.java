// Stand-in for the QQ Open SDK's share listener (the SDK is not served).
package com.tencent.tauth;

/** Hears how a share to QQ ended. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
