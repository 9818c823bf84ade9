// Stand-in for the AMap map SDK's internal region check (not served): the member UpdateTask calls.
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class RegionChecker {
    private RegionChecker() {
    }

    /** A region without a name or a version can't be matched or compared, so it is invalid. */
    public static boolean isInvalid(Context context, Region region) {
        return region == null || TextUtils.isEmpty(region.getName()) || TextUtils.isEmpty(region.getVersion());
    }
}
