package unnamed;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pixel conversion, time formatting and the sign of the stored mobile that requests send as
 * "mobile-sign".
 */
public final class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Unix seconds as "yyyy-MM-dd HH:mm" in the device's time zone. */
    public static String formatTime(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(new Date(seconds * 1000L));
    }

    /**
     * The sign of a mobile: its UTF-8 bytes in URL-safe Base64 without padding or line breaks, so
     * it fits a header and a query string as it is; the server decodes it back to the mobile.
     * A null mobile signs as "".
     */
    public static String sign(String mobile) {
        if (mobile == null) return "";
        return Base64.encodeToString(mobile.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String encode(String mobile) { return sign(mobile); }

    public static String getSign(String mobile) { return sign(mobile); }

    public static String encrypt(String mobile) { return sign(mobile); }

    public static String format(String mobile) { return sign(mobile); }

    public static String convert(String mobile) { return sign(mobile); }

    public static String encodeMobile(String mobile) { return sign(mobile); }
}
