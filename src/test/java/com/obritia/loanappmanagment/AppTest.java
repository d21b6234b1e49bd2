package com.obritia.loanappmanagment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.obritia.loanappmanagment.activities.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LoanServer;

/** The tests' shared helper: the stand-in server with fresh seed data for each test class, Volley's wait, a login. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One server per test class, started before its first test and stopped after its last, so each
     * class starts from the seed data.
     */
    static HttpServer server;
    /**
     * Paths that answer() took over, undone after every test so an override never leaks into the
     * next test.
     */
    static final List<String> answered = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The port must match the app's BASE_URL, or every call fails and shows the no-connection
        // dialog.
        server = LoanServer.start(8080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Takes back the calls that answer() took over. */
    @After
    public void serveAsSeeded() {
        // Removing the context ends the override for that path.
        answered.forEach(server::removeContext);
        answered.clear();
    }

    /** Has the server answer the call (its address after /api/) with the status and body; counts the calls. */
    static AtomicInteger answer(String call, int status, String body) {
        AtomicInteger calls = new AtomicInteger();
        // Recorded before the context exists, so serveAsSeeded() removes it even if the test fails
        // early.
        answered.add("/api/" + call);
        // HttpServer rejects a second context on the same path, so call serveAsSeeded() before
        // answering the same call again.
        server.createContext("/api/" + call, ex -> {
            // Counted before replying, so the count is final once the app sees the answer.
            calls.incrementAndGet();
            byte[] bytes = body.getBytes(UTF_8);
            // The length is in UTF-8 bytes, which for non-ASCII text is more than the number of
            // characters.
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        return calls;
    }

    /** Has the server refuse the call with 403, as it refuses a wrong api_token; counts the calls. */
    static AtomicInteger refuse(String call) {
        // Volley treats 403 as an error, so the app takes its error path and shows the
        // no-connection dialog.
        return answer(call, 403, "invalidApiToken");
    }

    /** Waits for the no-connection dialog and closes it; the call that failed was asked once, not retried. */
    static void awaitNoConnection(AtomicInteger calls) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Could not reach the server"));
        ShadowDialog.getLatestDialog().dismiss();
        // Exactly one request, because the app's retry policy allows zero retries.
        assertEquals(1, calls.get());
    }

    /** Waits for the toast that tells of an answer that could not be read. */
    static void awaitUnreadable() throws InterruptedException {
        // The toast text starts with the exception's class name.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("JSONException"));
    }

    /** Volley's live dispatcher threads. */
    static long volleyThreads() {
        // Counts the threads of every live queue, so callers compare against a count taken
        // beforehand.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    /** Destroys the screen, as Android does once it finishes, and waits until Volley's threads are back to the count. */
    static void destroy(Activity screen, long threads) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // Uses "at most", because other queues' threads may also end meanwhile.
        await(() -> volleyThreads() <= threads);
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Volley delivers answers on the main looper, which only runs when idled here. The
            // sleep gives its network threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    static LoginActivity submitLogin(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.memberid)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.button).performClick();
        return login;
    }

    /** Logs the member in through LoginActivity and starts the screen that it opens. */
    static Activity login(String username, String password) throws Exception {
        LoginActivity login = submitLogin(username, password);
        await(login::isFinishing);
        return start(shadowOf(login).getNextStartedActivity());
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // The cast is unchecked. If the caller's expected type differs from the intent's class, a
        // ClassCastException follows at the assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view and starts the activity that the click opens. */
    static <T extends Activity> T click(Activity from, View view) throws Exception {
        view.performClick();
        // The click must start an activity, or the intent is null and start() fails.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All the text that the view and its children show. */
    static String text(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            // Depth-first, one line per TextView. Other leaf views add nothing.
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
