package cn.ralbevel.saigcn;

import static org.junit.Assert.fail;

import android.content.Context;

import androidx.core.content.FileProvider;

import cn.ralbevel.saigcn.server.ApiServer;
import cn.ralbevel.saigcn.util.LoginChecker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the app's tests: the app runs under Robolectric against a fresh server replacement per test.
 * The server listens on one port for the whole JVM, so the setting that the app reads at start
 * (system property saigcn.api.base) is in place before Robolectric creates the App.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.Spec.class})
public abstract class AppTestCase {
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "abc12345";
    static final int PORT = freePort();

    /** Runs in the sandbox before the class's first App is created (a static block would run only after it). */
    @BeforeClass
    public static void pointTheAppAtTheServer() {
        System.setProperty("saigcn.api.base", "http://127.0.0.1:" + PORT);
    }

    protected ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = ApiServer.start(PORT);
    }

    /** FileProvider keeps each authority's folders in a static map, and Robolectric gives each test new folders. */
    @Before
    public void forgetFileProviderFolders() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (where the app's HTTP replies arrive) until cond holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for ms, for a reply whose effect is that nothing changes. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs the seeded user in at the server and keeps the session the way the app does. */
    protected void login() throws IOException {
        login(MOBILE, PASSWORD);
    }

    protected void login(String mobile, String password) throws IOException {
        JsonObject data = post("/v1/passport/login", "mobile=" + mobile + "&password=" + password)
                .getAsJsonObject("data");
        LoginChecker.saveLogin(context(), data.get("token").getAsString(), data.get("mobile").getAsString(),
                data.get("role").getAsInt(), data.get("expire_time").getAsLong());
    }

    /** A form POST to the server replacement, outside the app (for a test's own setup). */
    protected JsonObject post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
