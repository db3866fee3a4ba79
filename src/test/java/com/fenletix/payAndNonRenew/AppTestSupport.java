/*
 * Base class for the Robolectric tests: each test runs against the app's Application with the
 * sample bundle copied in on request, and can stand up a loopback HTTP server on the port of the
 * server_url string. serve records a status and body per path in answers, which the single server
 * handler reads on each request, and every request is logged into requests. waitFor, click, start
 * and nextStarted drive the main looper and the activity queue. After each test, endProcess stops
 * the server and nulls the static fields of four holder classes, so lookups in the next test build
 * new instances.
 */
package com.fenletix.payAndNonRenew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.AppPreferences;
import com.fenletix.payAndNonRenew.content.BookmarksManager;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;
import com.fenletix.payAndNonRenew.content.RecentItems;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Runs each test in a fresh app process as Robolectric starts it from the manifest, with the
 * sample bundle of stubs/ as content, and lets a test play the server at the server_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Path is relative to the working directory the tests run in; ContentServerTest also zips this
     * folder as the download body.
     */
    static final File SAMPLE = new File("stubs/assets/contentBundle");

    protected final Application app = RuntimeEnvironment.getApplication();
    /** Each request the server got, as "METHOD /path?query body". */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Maps a request path, without its query, to {Integer status, byte[] body}; a second serve
     * call for the same path replaces the earlier answer.
     */
    private final Map<String, Object[]> answers = new HashMap<>();
    /**
     * Stays null until the first serve call creates and starts the server.
     */
    private HttpServer server;

    /** A new process starts with no statics set, so the next test's app starts afresh. */
    @After
    public void endProcess() throws Exception {
        // Only tests that called serve have a server to stop; stop(0) closes it without waiting
        // for exchanges in progress.
        if (server != null) {
            server.stop(0);
        }
        // Each listed class is scanned for static state to clear.
        for (Class<?> holder : new Class<?>[]{ContentStoreHolder.class, AppPreferences.class,
                BookmarksManager.class, RecentItems.class}) {
            for (Field field : holder.getDeclaredFields()) {
                // A field of the class's own type holds its shared instance; the field named store
                // holds the content store. set(null, null) reaches them because static fields take
                // no instance.
                if (field.getType() == holder || field.getName().equals("store")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    protected void installContent() throws IOException {
        // Copies into whatever bundle directory the app's current store reports, so the holder
        // must already hold a store.
        FileUtils.copyDirectory(SAMPLE, ContentStoreHolder.getStore().getBundleDir());
        // The search database from the sample also goes to the app's database path, separate from
        // the bundle copy.
        FileUtils.copyFile(new File(SAMPLE, "FTS.db"), app.getDatabasePath("FTS.db"));
    }

    /** Answers requests to the path with the status and body; other paths get 404. */
    protected void serve(String path, int status, byte[] body) throws IOException {
        // Registered before the early return, so calls after the first add paths to the already
        // running server.
        answers.put(path, new Object[]{status, body});
        if (server != null) {
            return;
        }
        // Only the port of server_url is used; the server binds to loopback whatever host the URL
        // names.
        URI url = URI.create(app.getString(R.string.server_url));
        // A backlog of 0 lets the system choose its default queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            String body2 = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The URI keeps its query, and an empty body leaves a trailing space, so a GET logs as
            // "GET /update?version=... " and tests must match that space.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body2);
            // Lookup ignores the query, so /update?version=x is answered from the /update entry;
            // unknown paths get 404 with no body.
            Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[]{404, new byte[0]});
            byte[] bytes = (byte[]) answer[1];
            // A length of -1 tells HttpExchange no body follows; a non-empty body is sent with its
            // exact byte count.
            exchange.sendResponseHeaders((Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
            // Closing the response stream completes the exchange, even when zero bytes were
            // written.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    protected void serve(String path, int status, String body) throws IOException {
        serve(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main thread's queue until the condition holds, as answers arrive from the network. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, about 10 seconds plus idle time, before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            // Runs tasks that background threads posted to the main looper, so network callbacks
            // reach the UI before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives background threads time to finish their requests between rounds.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the dialog's click handler and anything it posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views are ready on
        // return.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected Intent nextStarted() {
        // Removes and returns the oldest intent the app started, or null when none is queued; each
        // call uses one up.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String className(Intent intent) {
        // Only explicit intents have a component; an implicit one such as ACTION_SENDTO would make
        // this throw.
        return intent.getComponent().getClassName();
    }

    /** The hits the analytics tracker stand-in logged. */
    protected static List<String> trackerHits() {
        // Messages logged under the Tracker tag, in logging order, one per hit.
        return ShadowLog.getLogsForTag("Tracker").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
