// Stand-in for the QQ Open SDK's share listener (com.tencent.tauth.IUiListener; the SDK is not served).
package unnamed;

/** Hears how a share to QQ ended. */
public interface QqShareListener {
    void onComplete(Object response);

    void onError(QqShareError error);

    void onCancel();
}
