package unnamed;

import android.content.Context;

/**
 * DescriptionDialog under the name some screens import.
 */
public class IntroDialog extends DescriptionDialog {
    public IntroDialog(Context context, String text) {
        super(context, text);
    }
}
