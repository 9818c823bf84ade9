/*
 * Reads two tunables from ConfigStore with built-in fallbacks. A stored 0 counts as unset, so the
 * business report frequency falls back to 100, as it also does when no Context is available, and
 * the HTTP retry count falls back to 2.
 */
package unnamed;

import android.content.Context;

public class ReportConfig {
    public static final String COMMON_HTTPRETRYCOUNT_TAG = "Common_HttpRetryCount";
    public static final String COMMON_REPORTFREQUENCY_TAG = "Common_BusinessReportFrequency";
    public static final int DEFAULT_REPORT_FREQUENCY = 100;

    public static int getBusinessReportFrequency(String configKey) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return DEFAULT_REPORT_FREQUENCY;
        }
        int frequency = ConfigStore.getInstance(ContextHolder.getContext(), configKey).getInt(COMMON_REPORTFREQUENCY_TAG);
        // Only exactly 0 falls back; any other stored value, negative included, is returned as is.
        return frequency != 0 ? frequency : DEFAULT_REPORT_FREQUENCY;
    }

    public static int getHttpRetryCount() {
        int retryCount = ConfigStore.getInstance(ContextHolder.getContext(), null).getInt(COMMON_HTTPRETRYCOUNT_TAG);
        if (retryCount == 0) {
            return 2;
        }
        return retryCount;
    }
}
