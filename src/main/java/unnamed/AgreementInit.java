/*
 * Provides a static init method taking a Context; its body is empty, so calling it has no effect.
 */
package unnamed;

import android.content.Context;

public class AgreementInit {
    public static void init(Context context) {
    }
}
