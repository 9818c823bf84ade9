// Stand-in for the AMap map SDK's internal version comparator (not served): the member UpdateTask calls.
package unnamed;

/** Compares dotted version strings part by part, numerically where both parts are numbers. */
public final class VersionComparator {
    private VersionComparator() {
    }

    /** Negative, zero or positive as a is older than, equal to or newer than b; "1.2" equals "1.2.0". */
    public static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
