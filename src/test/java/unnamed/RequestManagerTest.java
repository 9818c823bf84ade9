/*
 * Tests how RequestManager turns a call by interface method name into an OkHttp request. It covers
 * how arguments are placed, how the host is chosen and when the token header is sent. Each test
 * first reconfigures the shared manager so its final interceptor records the outgoing request and
 * answers 200 without any network. Helpers that execute a call read the recorded request, so they
 * see the result after the app's URL rewriting has run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import top.misalor.patient.PatientApplication;
import top.misalor.patient.api.AppCBSApi;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private final RequestManager manager = RequestManager.getInstance();
    private Request sent;

    /** The app's client, with a last interceptor that keeps the request and answers it without network. */
    @Before
    public void catchRequests() {
        PatientApplication app = (PatientApplication) RuntimeEnvironment.getApplication();
        manager.init(app, 15, manager.getBaseUrl(), "YOUR_SECRET_KEY", app::rewriteUrl, chain -> {
            sent = chain.request();
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create("{\"status\":1}", MediaType.get("application/json"))).build();
        }, 500, false);
    }

    /**
     * execute runs the whole interceptor chain, so sent holds the request after header-based host
     * rewriting has been applied.
     */
    private HttpUrl send(String method, String... args) throws IOException {
        manager.request(null, AppCBSApi.class, method, args).execute();
        return sent.url();
    }

    @Test
    public void callByNameFillsTheParametersInOrderPaddingAndDroppingArgs() {
        // Call.request() gives the request as built, before any interceptor runs. Four arguments
        // fill the leading parameters, and the unfilled doctor_id parameter is left out.
        Request padded = manager.request(null, AppCBSApi.class, "articleList", "sign", "android", "2", "1").request();
        assertEquals("sign", padded.header("app-sign-key"));
        assertEquals("2", padded.url().queryParameter("page"));
        assertEquals("1", padded.url().queryParameter("type"));
        assertNull(padded.url().queryParameter("doctor_id"));

        // The fifth argument has no parameter to fill and is ignored.
        HttpUrl dropped = manager.request(null, AppCBSApi.class, "videoList", "sign", "android", "3", "7", "extra").request().url();
        assertEquals("page=3&id=7", dropped.query());

        // A single Map argument produces a form body: field 0 is c, field 1 is the map as JSON,
        // and field 2 is 32 characters long.
        FormBody signed = (FormBody) manager.request(null, AppCBSApi.class, "getUserHomeData", Map.of("page", 1)).request().body();
        assertEquals("c=top.misalor.patient", signed.encodedName(0) + "=" + signed.value(0));
        assertEquals("{\"page\":1}", signed.value(1));
        assertEquals(32, signed.value(2).length());

        assertThrows(IllegalArgumentException.class, () -> manager.request(null, AppCBSApi.class, "noSuchMethod"));
    }

    @Test
    public void headerBaseUrlNameChoosesTheDomainAndTheOverrideWinsKeepingThePath() throws IOException {
        assertEquals("https://mobile.service.example/customer/sendmobile", send("sendMobile", "13800000001", "ab12", "customer_login").toString());
        // The routing header is consumed while choosing the host and never reaches the wire.
        assertNull(sent.header("HeaderBaseUrlName"));
        assertEquals("www.patient-app.example", send("getDocTeamList", "", "android", "1", "10", "").host());
        assertEquals("app.service.example", send("getUserHomeData", "c", "{}", "s").host());

        // The property replaces scheme and host but keeps the path. Clearing it in finally keeps
        // later tests on the normal hosts.
        System.setProperty("patient.server", "http://127.0.0.1:8089");
        try {
            assertEquals("http://127.0.0.1:8089/customer/sendmobile", send("sendMobile", "13800000001", "ab12", "customer_login").toString());
        } finally {
            System.clearProperty("patient.server");
        }
    }

    @Test
    public void tokenHeaderOnlyWhileLoggedIn() throws IOException {
        send("getUserHomeData", "c", "{}", "s");
        assertNull(sent.header("token"));
        // Login state is static, so the logout call below restores the logged-out default for
        // later tests.
        PatientApplication.handleLogin("t0k3n", "13800000001", "0");
        send("getUserHomeData", "c", "{}", "s");
        assertEquals("t0k3n", sent.header("token"));
        PatientApplication.logout();
        send("getUserHomeData", "c", "{}", "s");
        assertNull(sent.header("token"));
    }
}
