// Stand-in for the QQ Open SDK's error (com.tencent.tauth.UiError; the SDK is not served).
package unnamed;

/** Why a share to QQ failed. */
public class QqShareError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public QqShareError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
