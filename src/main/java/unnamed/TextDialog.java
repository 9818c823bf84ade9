package unnamed;

import android.content.Context;

/**
 * DescriptionDialog under the name some screens import.
 */
public class TextDialog extends DescriptionDialog {
    public TextDialog(Context context, String text) {
        super(context, text);
    }
}
