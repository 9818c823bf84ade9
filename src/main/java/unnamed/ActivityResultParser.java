/*
 * Contract for turning an activity result code and Intent into a ParsedActivityResult.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface ActivityResultParser {
    ParsedActivityResult parseActivityResult(Context context, int code, Intent intent);
}
