/*
 * Exercises the analytics library inside Robolectric, from logging an event to the post that
 * carries it. Events are logged on the NaviAnalytics singleton, and a dispatch queues an intent
 * for DispatcherIntentService. The tests take that intent from the application's queue of started
 * services and run the service themselves against a local AnalyticsServer. Results are checked in
 * the batches the server received and in the cna_ files left in the app's files directory. AppRule
 * drops the NaviAnalytics singleton after each test, so every test starts with a fresh library.
 */
package eu.sysavik.navianalytics;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import eu.sysavik.navianalytics.events.ViewOpenEvent;
import eu.sysavik.navidesk.AppRule;
import stub.analytics.AnalyticsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The analytics library as the app starts it (MyApplication): batching, dispatch through the
 * service to a local receiver, the cache file, and crashes.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviAnalyticsTest {

    @Rule
    public AppRule rule = new AppRule();

    /**
     * Set only by tests that need a receiver and null otherwise, which is why stopServer checks it
     * first.
     */
    private AnalyticsServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The newest dispatch the library handed to the service, or null.
     */
    private Intent lastDispatch() {
        Intent last = null;
        // getNextStartedService removes each intent it returns, so this loop drains the queue: a
        // later call sees only intents started since, and intents without a message extra, such as
        // a sync request, are passed over.
        for (Intent intent = shadowOf(rule.app).getNextStartedService(); intent != null;
             intent = shadowOf(rule.app).getNextStartedService()) {
            if (intent.hasExtra(DispatcherIntentService.PARAM_MESSAGE)) {
                last = intent;
            }
        }
        return last;
    }

    private JSONArray dispatchedEvents() throws Exception {
        // Needs a dispatch to have happened: with none, lastDispatch returns null and this line
        // throws NullPointerException.
        return new JSONObject(lastDispatch().getStringExtra(DispatcherIntentService.PARAM_MESSAGE)).getJSONArray("events");
    }

    private void runService(Intent intent) {
        // Calls onHandleIntent directly on the test thread, so the post and any change to the
        // cache files are finished before the next assertion runs.
        Robolectric.buildService(DispatcherIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private File[] cacheFiles() {
        // Counts pending batches by the cna_ prefix, the same prefix the cached-batch test writes;
        // other files in the directory are ignored.
        return rule.app.getFilesDir().listFiles((dir, name) -> name.startsWith("cna_"));
    }

    @Test
    public void aDispatchPostsTheBatchAsJsonAndDropsItsCacheFileOn200() throws Exception {
        server = new AnalyticsServer(0);
        NaviAnalytics.getInstance().setBaseUrl(server.getUrl());
        NaviAnalytics.getInstance().logEvent(new ViewOpenEvent("search"));
        NaviAnalytics.getInstance().dispatch();
        // Sends the batch the dispatch queued; without this no request reaches the server.
        runService(lastDispatch());

        JSONObject batch = new JSONObject(server.getBatches().get(0));
        assertEquals("eu.sysavik.navidesk", batch.getJSONObject("sessionData").getString("applicationId"));
        JSONArray events = batch.getJSONArray("events");
        // Index 0 holds the library's own user.firstrun event, so the logged view comes second.
        assertEquals("user.firstrun", events.getJSONObject(0).getString("e"));
        JSONObject viewOpen = events.getJSONObject(1);
        assertEquals("view.open", viewOpen.getString("e"));
        assertEquals("search", viewOpen.getString("name"));
        assertTrue(viewOpen.getJSONObject("gps").has("lat"));
        // A 200 answer must remove the batch's cache file.
        assertEquals(0, cacheFiles().length);
    }

    @Test
    public void aFailedPostKeepsTheCacheFileForTheNextRun() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port, and closing the socket at the end of the block
        // leaves that port without a listener, so the post below fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NaviAnalytics.getInstance().setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        NaviAnalytics.getInstance().dispatch();
        runService(lastDispatch());

        // The failed batch stays on disk as one cna_ file for a later send.
        assertEquals(1, cacheFiles().length);
    }

    @Test
    public void aCachedBatchIsSentWithItsCharactersWhole() throws Exception {
        server = new AnalyticsServer(0);
        // Two-byte characters from an odd offset: one of them spans the 1024th byte.
        StringBuilder batch = new StringBuilder("{\"name\":\"");
        // The prefix is 9 ASCII bytes and each character takes 2 UTF-8 bytes, so character 507
        // occupies bytes 1023 and 1024 counted from zero, and the whole file is 9 + 2000 + 2 =
        // 2011 bytes.
        for (int i = 0; i < 1000; i++) {
            batch.append('\u0142');
        }
        batch.append("\"}");
        Files.write(new File(rule.app.getFilesDir(), "cna_1.txt").toPath(), batch.toString().getBytes(StandardCharsets.UTF_8));
        // No message extra here: the intent carries only the base URL and the sync flag, and the
        // service sends what it finds in the cna_ files.
        runService(new Intent().putExtra(DispatcherIntentService.PARAM_BASE_URL, server.getUrl())
                .putExtra(DispatcherIntentService.PARAM_SYNC, true));

        // Equality with the written text fails if a character cut at a buffer edge was decoded as
        // two broken halves.
        assertEquals(batch.toString(), server.getBatches().get(0));
        assertEquals(0, cacheFiles().length);
    }

    @Test
    public void reachingTheBatchSizeDispatchesOnItsOwn() throws Exception {
        // With a batch size of 3, the user.firstrun event plus one view makes two events and no
        // dispatch; the second view makes three and triggers one.
        NaviAnalytics.getInstance().setBatchSize(3);
        NaviAnalytics.getInstance().logEvent(new ViewOpenEvent("welcome"));
        assertNull(lastDispatch());

        NaviAnalytics.getInstance().logEvent(new ViewOpenEvent("search"));
        assertEquals(3, dispatchedEvents().length());
    }

    @Test
    public void anUncaughtExceptionIsDispatchedAsACrash() throws Exception {
        // Calls the handler the library set as the process default, as a crashing thread would,
        // without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));

        JSONArray events = dispatchedEvents();
        // The crash is expected as the newest event of the batch.
        JSONObject crash = events.getJSONObject(events.length() - 1);
        assertEquals("general.crash", crash.getString("e"));
        assertEquals("java.lang.IllegalStateException", crash.getString("en"));
        assertEquals(Thread.currentThread().getName(), crash.getString("th"));
        // The stack trace field carries the exception's message.
        assertTrue(crash.getString("st").contains("broken"));
    }
}
