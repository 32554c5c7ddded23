/*
 * Exercises MainActivity end to end under Robolectric against a local HTTPS MockWebServer. A
 * certificate is made once per class and placed in a JVM trust store. Each test then starts a
 * server whose dispatcher records every request and answers from three volatile fields, one per
 * endpoint. Tests set those fields, launch or resume the activity, and call waitFor, which idles
 * the main looper until the views reach the expected state. They then check the recorded requests.
 */
package hu.alnovio.postgreslock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity against MockWebServer, which answers over TLS for www.lockserver.example (src/test/resources/hosts). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Two rows that share one blocking PID and database. The list test reads back the second row
     * field by field.
     */
    private static final String TWO_ROWS = "[{\"blocked_pid\":\"101\",\"blocking_pid\":\"100\",\"blocked_user\":\"anna\","
            + "\"blocking_user\":\"bela\",\"blocked_statement\":\"SELECT count(*) FROM t\","
            + "\"current_statement_in_blocking_process\":\"LOCK TABLE t\",\"blocking_datname\":\"demo_data\"},"
            + "{\"blocked_pid\":\"102\",\"blocking_pid\":\"100\",\"blocked_user\":\"cili\",\"blocking_user\":\"bela\","
            + "\"blocked_statement\":\"INSERT INTO t VALUES (1)\","
            + "\"current_statement_in_blocking_process\":\"LOCK TABLE t\",\"blocking_datname\":\"demo_data\"}]";

    /**
     * JUnit creates a new instance per test, so each test gets its own server. It is started in
     * startServer and shut down in stopServer.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The server's dispatcher thread appends to this list while the test thread reads it, so every
     * access holds its monitor.
     */
    private final List<RecordedRequest> requests = new ArrayList<>();
    /**
     * These fields are volatile because the test thread swaps responses while the dispatcher
     * thread reads them. By default both GET endpoints return an empty JSON array, and the kill
     * post returns an empty 200.
     */
    private volatile MockResponse lockList = json("[]");
    private volatile MockResponse needKillPID = json("[]");
    private volatile MockResponse kill = new MockResponse();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Shared by the static trust-store setup and each test's server, so the server presents
     * exactly the certificate the JVM trusts.
     */
    private static HeldCertificate certificate;

    @BeforeClass
    public static void trustServerCertificate() throws Exception {
        // The subject alternative name has to match the host the app connects to, or hostname
        // verification rejects the connection.
        certificate = new HeldCertificate.Builder().addSubjectAlternativeName("www.lockserver.example").build();
        KeyStore trusted = KeyStore.getInstance("JKS");
        // Loading from a null stream initializes an empty key store.
        trusted.load(null, null);
        trusted.setCertificateEntry("server", certificate.certificate());
        // The certificate goes into a temporary file because javax.net.ssl.trustStore takes a
        // path, not an in-memory store.
        File trustStore = File.createTempFile("trusted", ".jks");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "test".toCharArray());
        }
        // The default trust manager reads this property when it is first initialized, so it has to
        // be set before any TLS connection is made.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
    }

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // dispatch runs on the server's thread, not the test thread.
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getPath();
                // Matching is a substring test on the path including its query. Any other path,
                // such as PostKillProcess.php, gets the kill response.
                return path.contains("GetLockList.php") ? lockList : path.contains("GetNeedKillPID.php") ? needKillPID : kill;
            }
        });
        // The false argument means the server does not act as a tunnelling proxy. It serves TLS
        // directly with the held certificate.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.start(InetAddress.getByName("127.0.0.2"), 443);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    private static void storeKey(String key) {
        // commit writes synchronously, so the key is stored before launch reads preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("regkey", key).commit();
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void resume() {
        // The tests rely on this pause and resume to make the activity query the server again with
        // the current responses.
        controller.pause().resume();
    }

    /**
     * Checks before each sleep, so it returns at once if the condition already holds. Otherwise it
     * polls up to 200 times at 25 ms, about five seconds, idling the looper each time. The final
     * assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Copies the matches under the lock, giving callers a snapshot while the dispatcher keeps
     * appending.
     */
    private List<RecordedRequest> requestsTo(String php) {
        synchronized (requests) {
            List<RecordedRequest> found = new ArrayList<>();
            for (RecordedRequest request : requests) {
                if (request.getPath().contains(php)) found.add(request);
            }
            return found;
        }
    }

    private Button killButton() {
        return activity.findViewById(R.id.buttonMenuBlockedTaskKill);
    }

    private RecyclerView lockListView() {
        return activity.findViewById(R.id.recyclerViewLockedList);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launchWithoutKeyShowsTitleAndNoServer() throws Exception {
        launch();
        assertEquals("LockProcess V1.11 2024.10.31.", activity.getSupportActionBar().getTitle().toString());
        assertEquals("xxxxxx\n(xxxxxx)", ((TextView) activity.findViewById(R.id.textViewfelhasznalo)).getText().toString());
        // With no stored key, the button is expected to end up disabled and the server is expected
        // never to be contacted.
        waitFor(() -> !killButton().isEnabled());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void lockListShowsEveryFieldOfEachRow() throws Exception {
        storeKey("demo");
        lockList = json(TWO_ROWS);
        launch();
        waitFor(() -> lockListView().getAdapter() != null);
        RecyclerView list = lockListView();
        // No window lays out the list in a test, so it is measured by hand. 4000 px easily fits
        // both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("102", text(row, R.id.textViewblocked_pid));
        assertEquals("100", text(row, R.id.textViewblocking_pid));
        assertEquals("cili", text(row, R.id.textViewblocked_user));
        assertEquals("bela", text(row, R.id.textViewblocking_user));
        assertEquals("INSERT INTO t VALUES (1)", text(row, R.id.textViewblocked_statement));
        assertEquals("LOCK TABLE t", text(row, R.id.textViewcurrent_statement_in_blocking_process));
        assertEquals("demo_data", text(row, R.id.textViewblocking_datname));
        // The query names the database that key demo is expected to select.
        assertEquals("/webservice/lock_process/GetLockList.php?adatbazis=demo_data", requestsTo("GetLockList.php").get(0).getPath());

        // A 500 is expected to clear the adapter. A later 204 with no body is expected to install
        // an adapter with zero items.
        lockList = new MockResponse().setResponseCode(500);
        resume();
        waitFor(() -> lockListView().getAdapter() == null);

        lockList = new MockResponse().setResponseCode(204);
        resume();
        waitFor(() -> lockListView().getAdapter() != null);
        assertEquals(0, lockListView().getAdapter().getItemCount());
    }

    @Test
    public void blockingProcessEnablesKillButtonOnlyForAPID() throws Exception {
        storeKey("demo");
        // There are two blocking entries, and the label is expected to name the first PID, 4242.
        needKillPID = json("[{\"blocking_pid\":\"4242\",\"cnt\":\"2\"},{\"blocking_pid\":\"77\",\"cnt\":\"1\"}]");
        launch();
        waitFor(() -> killButton().isEnabled() && killButton().getText().toString().contains("(PID:4242)"));

        needKillPID = json("[]");
        resume();
        waitFor(() -> !killButton().isEnabled());

        needKillPID = json("[{\"blocking_pid\":\"4242\",\"cnt\":\"2\"}]");
        resume();
        waitFor(() -> killButton().isEnabled());
        // An error reply is expected to disable the button, just as an empty list does.
        needKillPID = new MockResponse().setResponseCode(500);
        resume();
        waitFor(() -> !killButton().isEnabled());
    }

    @Test
    public void killPostsThePIDAndAsksAgainOnlyOnSuccess() throws Exception {
        storeKey("demo");
        needKillPID = json("[{\"blocking_pid\":\"4242\",\"cnt\":\"2\"}]");
        launch();
        // Also waiting for one lock-list request ensures the first round of fetches has finished,
        // so later counts start from one.
        waitFor(() -> killButton().isEnabled() && requestsTo("GetLockList.php").size() == 1);

        kill = new MockResponse().setResponseCode(500);
        killButton().performClick();
        waitFor(() -> requestsTo("PostKillProcess.php").size() == 1);
        // A failed kill changes nothing that can be waited for. This idles a fixed 500 ms (20 × 25
        // ms) so any follow-up requests would have time to arrive before the counts are checked.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, requestsTo("GetNeedKillPID.php").size());
        assertEquals(1, requestsTo("GetLockList.php").size());
        assertTrue(killButton().isEnabled());

        kill = new MockResponse();
        needKillPID = json("[]");
        killButton().performClick();
        // After a successful kill, both lists are expected to be fetched a second time. The empty
        // PID list then disables the button.
        waitFor(() -> requestsTo("GetNeedKillPID.php").size() == 2 && requestsTo("GetLockList.php").size() == 2);
        waitFor(() -> !killButton().isEnabled());
        assertEquals(" - ", killButton().getText().toString());
        // Index 1 is the successful second post, and index 0 was the one that got a 500.
        RecordedRequest post = requestsTo("PostKillProcess.php").get(1);
        assertEquals("POST", post.getMethod());
        assertEquals("/webservice/lock_process/PostKillProcess.php?pid=4242", post.getPath());
    }

    @Test
    public void keyEnteredInSettingsPicksServerAndDatabase() throws Exception {
        launch();
        activity.findViewById(R.id.buttonMenuSettings).performClick();
        // Robolectric records the started intent instead of launching the activity, so the test
        // builds SettingsActivity itself from that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        EditTextPreference regkey = fragment.findPreference("regkey");
        assertNotNull(regkey);
        regkey.setText("demo");
        // Finishing settings before resuming the main activity mirrors a user returning from the
        // settings screen.
        settings.finish();

        resume();
        // After resume, the label is expected to show the server host and the database that the
        // key demo selects.
        assertEquals("www.lockserver.example\n(demo_data)", ((TextView) activity.findViewById(R.id.textViewfelhasznalo)).getText().toString());
    }
}
