package unnamed;

/**
 * The app's H5 site: its root (no trailing slash) and the pages the native screens open.
 * Each page has one value; the other names the screens use point at it.
 */
public class WebPageType {
    private static final String BASE_URL = "https://www.patient-app.example";

    public static final String USER_AGREEMENT = BASE_URL + "/customer/agreement";
    public static final String USER_AGREEMENT_URL = USER_AGREEMENT;
    public static final String TERMS = USER_AGREEMENT;
    public static final String SERVICE_TERMS_URL = USER_AGREEMENT;

    public static final String PRIVACY_POLICY = BASE_URL + "/customer/privacy";
    public static final String PRIVACY_POLICY_URL = PRIVACY_POLICY;
    public static final String PRIVACY = PRIVACY_POLICY;

    public static final String ABOUT = BASE_URL + "/customer/about";
    public static final String SETUP_PASSWORD = BASE_URL + "/customer/setpassword";

    /** The "Doctor" tab; its links under /customer/doctor stay in the tab. */
    public static final String DOCTOR_HOME_URL = BASE_URL + "/customer/doctor";
    public static final String doctorHomeUrl = DOCTOR_HOME_URL;

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
