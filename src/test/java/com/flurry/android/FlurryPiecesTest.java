/*
 * Robolectric tests that call the single-letter ad and cloud classes of com.flurry.android
 * directly, from inside their package. Each test builds its inputs by hand: an edited PackageInfo,
 * a screen density qualifier, recording subclasses of aq and FlurryAds, a callback counter, and a
 * local HttpServer that stands in for the cloud host. Background tasks are started with execute,
 * awaited with get, and the main looper is then idled so their main-thread follow-up has run
 * before the checks. The server and the swapped FlurryAppCloud.host are shared state, released in
 * @After and in a finally block.
 */
package com.flurry.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FlurryPiecesTest {

    /**
     * A temporary folder for the upload file, removed by JUnit after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void awReadsPackageVersionAndMetaData() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.draradex.proto", aw.j(context));
        assertEquals("1.0", aw.k(context));

        // The shadow gives the PackageInfo instance the package manager returns, so setting
        // metaData on it changes later lookups.
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        Bundle meta = new Bundle();
        meta.putString("flurry.key", "abc");
        info.applicationInfo.metaData = meta;
        assertEquals("abc", aw.l(context).getString("flurry.key"));
        info.applicationInfo.metaData = null;
        // assertSame expects the shared Bundle.EMPTY instance, not just an empty bundle.
        assertSame(Bundle.EMPTY, aw.l(context));

        // An unknown package gives empty answers instead of failing.
        Context unknown = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "no.such.pkg";
            }
        };
        assertEquals("", aw.j(unknown));
        assertEquals("", aw.k(unknown));
        assertSame(Bundle.EMPTY, aw.l(unknown));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bwLaysOutAdsFromTheAdSpaceSize() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout.LayoutParams unset =
                (LinearLayout.LayoutParams) new bw().a(context, new AdSpaceLayout(0, 0));
        assertEquals(ViewGroup.LayoutParams.FILL_PARENT, unset.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, unset.height);

        // xhdpi: two pixels a dp.
        LinearLayout.LayoutParams sized =
                (LinearLayout.LayoutParams) new bw().a(context, new AdSpaceLayout(320, 50));
        // 320 by 50 at two pixels a dp gives 640 by 100.
        assertEquals(640, sized.width);
        assertEquals(100, sized.height);
    }

    /** A delegate that records what the browser's chrome client tells it. */
    static class RecordingDelegate extends aq {
        final List<Object> shown = new ArrayList<Object>();
        int hidden;

        RecordingDelegate(Activity activity) {
            super(activity);
        }

        @Override
        void a(cf browser, View view, int orientation,
                BasicWebView.BasicWebViewFullScreenTransitionHandler.BasicWebViewFullScreenTransitionCallback callback) {
            // The arguments are kept in call order, so index 2 holds the orientation as a boxed
            // Integer.
            shown.addAll(Arrays.asList(browser, view, orientation, callback));
        }

        @Override
        void U() {
            hidden++;
        }
    }

    @Test
    public void abHandsFullScreenVideoToTheDelegate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first show call passes no orientation, so the test expects the activity's requested
        // orientation to be handed on.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        View video = new View(activity);
        cf browser = new cf();
        RecordingDelegate delegate = new RecordingDelegate(activity);
        browser.ez = delegate;
        ab chrome = new ab(browser);

        // The cast picks the overload without an orientation.
        chrome.onShowCustomView(video, (WebChromeClient.CustomViewCallback) null);
        assertTrue(browser.et);
        assertSame(browser, delegate.shown.get(0));
        assertSame(video, delegate.shown.get(1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, delegate.shown.get(2));
        assertTrue(delegate.shown.get(3) instanceof bo);

        chrome.onHideCustomView();
        assertFalse(browser.et);
        assertEquals(1, delegate.hidden);

        delegate.shown.clear();
        chrome.onShowCustomView(video, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, delegate.shown.get(2));
        assertTrue(delegate.shown.get(3) instanceof bo);

        // Without a delegate the mark is still set and cleared.
        browser.ez = null;
        chrome.onShowCustomView(video, (WebChromeClient.CustomViewCallback) null);
        assertTrue(browser.et);
        chrome.onHideCustomView();
        assertFalse(browser.et);
        assertEquals(1, delegate.hidden);
    }

    @Test
    public void boTellsThePlatformWhenFullScreenIsLeft() {
        // A one-element array, because the anonymous callback can only change a final local
        // through a reference.
        final int[] hidden = new int[1];
        new bo(new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0]++;
            }
        }).onBasicWebViewTransitionFromFullScreenFinished();
        assertEquals(1, hidden[0]);

        // A null callback must not throw when full screen is left.
        new bo(null).onBasicWebViewTransitionFromFullScreenFinished();
    }

    /** FlurryAds that serves one ad and records what bi asks of it afterwards. */
    static class RecordingAds extends FlurryAds {
        final List<String> calls = new ArrayList<String>();

        @Override
        void g(Context context, String adSpaceName) {
            calls.add("ready " + adSpaceName);
        }

        @Override
        void a(Context context, String adSpaceName, ViewGroup adContainer) {
            // The container id is recorded, so the check can tell which view the ad went into.
            calls.add("display " + adSpaceName + " in " + adContainer.getId());
        }
    }

    private static List<String> runFetch(boolean display, boolean fetch, AdUnit ad) throws Exception {
        RecordingAds ads = new RecordingAds();
        // served is filled before the task runs, so the fetch finds one ad for "banner".
        ads.served.put("banner", Arrays.asList(ad));
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        // Id 7 is the number the display entry reports.
        container.setId(7);
        bi task = new bi(ads, context, "banner", FlurryAdSize.BANNER_BOTTOM, container, display, fetch);
        task.execute();
        // get() blocks until the background work has returned its list.
        assertEquals(Arrays.asList(ad), task.get());
        // Idles the main looper, so the main-thread step that follows the background work has run
        // before calls is returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(ad), ads.hk.units);
        return ads.calls;
    }

    @Test
    public void biFetchesAdsThenDisplaysOrAnnouncesThem() throws Exception {
        AdUnit ad = new AdUnit();
        // True and false asks for the ready call, true and true for the display call, and false
        // and true for neither.
        assertEquals(Arrays.asList("ready banner"), runFetch(true, false, ad));
        assertEquals(Arrays.asList("display banner in 7"), runFetch(true, true, ad));
        assertEquals(Arrays.asList(), runFetch(false, true, ad));
    }

    private static Object runPost(HashMap<String, Object> request) throws Exception {
        ap task = new ap();
        // The SDK hands the request map in a HashMap array, which ap's doInBackground expects.
        task.execute(new HashMap[] { request });
        // get() returns the parsed answer, or null when the reply is not JSON.
        Object answer = task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void apPostsAMultipartBodyAndHandsOnTheJsonAnswer() throws Exception {
        final String[] seen = new String[3];
        // The reply sits in an array, so the test can change what later requests receive.
        final String[] reply = { "{\"id\":42}" };
        // Port 0 lets the system choose a free port, read back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestURI().getPath();
            seen[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole request body is kept, so its multipart parts can be searched as text.
            in.transferTo(body);
            seen[2] = body.toString("UTF-8");
            byte[] out = reply[0].getBytes(StandardCharsets.UTF_8);
            // The length is sent ahead, so the client reads exactly these bytes.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String oldHost = FlurryAppCloud.host;
        // Points the cloud host at the local server; the finally block puts back the old value
        // even when an assertion fails.
        FlurryAppCloud.host = "127.0.0.1:" + server.getAddress().getPort();
        try {
            File photo = new File(tmp.newFolder("shots"), "a.png");
            Files.write(photo.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("file", photo.getPath()));
            // This pair's value must not appear in the body: the file part takes its name from the
            // file, "a.png".
            data.add(new BasicNameValuePair("filename", "ignored"));
            data.add(new BasicNameValuePair("title", "hello"));

            final List<Object> outer = new ArrayList<Object>();
            final List<Object> internal = new ArrayList<Object>();
            // The outer handler only records the JSON it is given.
            AppCloudResponseHandler outerHandler = response -> outer.add(response.getJson());
            // The internal handler records its four arguments in order, so they can be compared as
            // one list.
            AppCloudResponseRequestManagerHandler internalHandler = (response, handler, method, map) ->
                    internal.addAll(Arrays.asList(response.getJson(), handler, method, map));

            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("url", "v1/objects");
            request.put("data", data);
            request.put("del", outerHandler);
            request.put("del_internal", internalHandler);
            Object answer = runPost(request);

            assertEquals("/v1/objects", seen[0]);
            assertTrue(seen[1], seen[1].startsWith("multipart/form-data; boundary="));
            assertTrue(seen[2], seen[2].contains("name=\"file\"; filename=\"a.png\""));
            assertTrue(seen[2], seen[2].contains("PNGDATA"));
            assertTrue(seen[2], seen[2].contains("name=\"title\""));
            assertTrue(seen[2], seen[2].contains("hello"));
            assertFalse(seen[2], seen[2].contains("ignored"));
            // With an internal handler present, it receives the answer, the outer handler, the
            // POST method and the request map, and the outer handler is not called.
            assertEquals(Arrays.asList(answer, outerHandler, gq.METHOD_POST, request), internal);
            assertEquals(42, ((org.json.JSONObject) answer).getInt("id"));
            assertTrue(outer.isEmpty());

            // Without an internal handler the outer one gets the answer.
            request.remove("del_internal");
            internal.clear();
            answer = runPost(request);
            assertEquals(Arrays.asList(answer), outer);
            assertTrue(internal.isEmpty());

            // An answer that is not JSON reaches no handler.
            reply[0] = "busy";
            outer.clear();
            assertNull(runPost(request));
            assertTrue(outer.isEmpty());
        } finally {
            FlurryAppCloud.host = oldHost;
        }
    }
}
