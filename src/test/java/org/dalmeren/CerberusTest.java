/*
 * Tests a profiling client that records motions, method traces, frame draw times and crashes in
 * process-wide singletons, and that CerberusAPI.start() sends them as one JSON object to the
 * address in the manifest's "cerberus.server" metadata. Each test points that address at a
 * loopback HttpServer or a closed port, drives screens or views, then waits for threads named
 * "cerberus-upload" and the main looper. It then asserts on what the server parsed and on what
 * stayed in the singletons. Because the collectors are shared statics and uploads run in the
 * background, setUp and tearDown both drain pending sends and setUp clears every collector.
 */
package org.dalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.draradex.proto.R;
import com.draradex.proto.SplashActivity;
import com.draradex.proto.view.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.evnetlistener.ListItemOnClickFactory;
import org.dalmeren.index.CerberusAPI;
import org.dalmeren.profile.crash.CrashDump;
import org.dalmeren.profile.drawtime.CerberusImageView;
import org.dalmeren.profile.drawtime.FrameDrawTimeDumpList;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;
import org.dalmeren.scenario.RuntimeMotionInjector;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CerberusTest {
	private Application app;
	private HttpServer server;
	/**
	 * Status the test server replies with, read when each request is answered. It is volatile
	 * because HttpServer handler threads read it while the test changes it between starts: 500
	 * makes the client keep its records, 200 lets it drop them.
	 */
	private volatile int answer = 200;
	/**
	 * Every upload body the server received, in arrival order. Handler threads add to it while the
	 * test reads, so readers lock the list itself.
	 */
	private final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<JSONObject>());

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Waiting first keeps a send left over from an earlier test from landing after the clears
		// below.
		awaitUploads();
		// These singletons outlive each test in the same JVM, so without clearing, an earlier
		// test's records would be uploaded or asserted here.
		MotionCollector.getInstance().getMotions().clear();
		MethodTraceDumpList.getInstance().clear();
		FrameDrawTimeDumpList.getInstance().clear();
		CrashDump.getInstance().clear();
	}

	@After
	public void tearDown() {
		// The wait comes before stopping the server so that a send still running gets its answer
		// rather than a closed port.
		awaitUploads();
		if (server != null) {
			server.stop(0);
		}
	}

	/** A server on this machine, named by the manifest's "cerberus.server" setting. */
	private void startServer() throws Exception {
		// Port 0 lets the OS pick a free port, read back through getAddress() when pointing the
		// client at it.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			try {
				// A body that is not JSON throws out of the handler, so it is never added to
				// uploads.
				uploads.add(new JSONObject(body));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// A length of -1 sends the status with no body.
			ex.sendResponseHeaders(answer, -1);
			ex.close();
		});
		server.start();
		pointAt("http://127.0.0.1:" + server.getAddress().getPort());
	}

	private void pointAt(String address) {
		// Edits the metaData Robolectric serves for this package, so any lookup of the setting
		// after this call sees the new address. A later call overwrites it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("cerberus.server", address);
	}

	/** Bounded wait for the uploads running now, then the main thread's share (draw times). */
	private static void awaitUploads() {
		// Only threads alive at this snapshot are waited on. Each join is capped at ten seconds,
		// so a hung upload costs at most that per thread instead of hanging the test.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("cerberus-upload")) {
				try {
					t.join(10000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// Runs after the joins, so main-thread work queued by the finished uploads also completes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Flattens the array named kind from every upload, in arrival order. For example, two uploads
	 * with one motion each give two entries. getJSONArray throws if an upload lacks the key, which
	 * fails the test.
	 */
	private List<JSONObject> sent(String kind) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		synchronized (uploads) {
			for (JSONObject upload : uploads) {
				JSONArray array = upload.getJSONArray(kind);
				for (int i = 0; i < array.length(); i++) {
					all.add(array.getJSONObject(i));
				}
			}
		}
		return all;
	}

	private static List<String> motionTypes() {
		List<String> types = new ArrayList<String>();
		// Copies under the list's own lock, so a writer that also locks it cannot change it
		// mid-iteration. Entries read as "type detail", e.g. "TouchDown 120,300".
		synchronized (MotionCollector.getInstance().getMotions()) {
			for (MotionVO m : MotionCollector.getInstance().getMotions()) {
				types.add(m.getMotionType() + " " + m.getDetail());
			}
		}
		return types;
	}

	@Test
	public void screensUploadWhatTheyRecordedAndDropIt() throws Exception {
		startServer();
		Robolectric.buildActivity(SettingsActivity.class).setup().get()
				.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		awaitUploads();
		// A copy, because a successful upload empties the collector and these records are compared
		// after that.
		List<MotionVO> motions = new ArrayList<MotionVO>(MotionCollector.getInstance().getMotions());
		List<Object> traceKeys = treeKeys(MethodTraceDumpList.getInstance());
		assertEquals("VolumeUp", motions.get(0).getMotionType());
		List<Map> drawTimes = new ArrayList<Map>(FrameDrawTimeDumpList.getInstance());
		assertFalse(traceKeys.isEmpty());
		assertFalse(drawTimes.isEmpty());

		// The next screen's onCreate starts the upload of what the settings screen recorded.
		Robolectric.buildActivity(SplashActivity.class).setup();
		awaitUploads();

		List<Object> sentKeys = new ArrayList<Object>();
		for (JSONObject m : sent("methods")) {
			sentKeys.add(m.get("tree_key"));
		}
		// containsAll rather than equality: the upload may also carry traces recorded after this
		// snapshot.
		assertTrue(sentKeys.containsAll(traceKeys));
		List<JSONObject> sentMotions = sent("motions");
		assertEquals(1, sentMotions.size());
		assertEquals("VolumeUp", sentMotions.get(0).getString("motion_type"));
		assertEquals(SettingsActivity.class.getName(), sentMotions.get(0).getString("class_name"));
		// What the server took is gone; only what came after the splash's start() is left.
		assertTrue(MotionCollector.getInstance().getMotions().isEmpty());
		for (Object key : treeKeys(MethodTraceDumpList.getInstance())) {
			assertFalse(traceKeys.contains(key));
		}
		// Only a lower bound, since frames drawn after the snapshot may be sent as well.
		assertTrue(sent("drawtimes").size() >= drawTimes.size());
		for (Map d : drawTimes) {
			// contains compares maps by equals, so any equal map still listed fails, not only the
			// same instance.
			assertFalse(FrameDrawTimeDumpList.getInstance().contains(d));
		}
	}

	/**
	 * Each trace's "tree_key", read under the list's lock. A map without the key contributes null.
	 */
	private static List<Object> treeKeys(List<Map> traces) {
		List<Object> keys = new ArrayList<Object>();
		synchronized (traces) {
			for (Map m : traces) {
				keys.add(m.get("tree_key"));
			}
		}
		return keys;
	}

	@Test
	public void aFailedSendKeepsTheRecordsForTheNextStart() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket at once leaves a port with no listener, so the
		// client's connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		pointAt("http://127.0.0.1:" + closedPort);
		MotionVO motion = new MotionVO(System.currentTimeMillis(), "Test", "Click", "", "");
		MotionCollector.getInstance().putMotion(motion);
		Map<String, Object> trace = new HashMap<String, Object>();
		trace.put("tree_key", MethodTraceDumpList.nextValue());
		MethodTraceDumpList.getInstance().add(trace);

		new CerberusAPI(app, "1").start(); // refused: nothing thrown here
		awaitUploads();
		// assertSame shows the very objects stay in place after the failed send.
		assertSame(motion, MotionCollector.getInstance().getMotions().get(0));
		assertSame(trace, MethodTraceDumpList.getInstance().get(0));

		startServer();
		// With 500 the server still stores the body, so one motion is counted as sent, yet the
		// client must keep both records.
		answer = 500;
		new CerberusAPI(app, "1").start();
		awaitUploads();
		assertEquals(1, sent("motions").size());
		assertEquals(1, MotionCollector.getInstance().getMotions().size());
		assertEquals(1, MethodTraceDumpList.getInstance().size());

		answer = 200;
		new CerberusAPI(app, "1").start();
		awaitUploads();
		// Two motions in total: the record kept after the 500 is sent again, and only this 200
		// empties both lists.
		assertEquals(2, sent("motions").size());
		assertTrue(MotionCollector.getInstance().getMotions().isEmpty());
		assertTrue(MethodTraceDumpList.getInstance().isEmpty());
	}

	@Test
	public void anUncaughtExceptionIsDumpedAndStillReachesTheHandlerBefore() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> reached = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> reached.add(e));
		try {
			startServer();
			answer = 500; // keep what is recorded
			new CerberusAPI(app, "1", false).start();
			new CerberusAPI(app, "1", false).start(); // a second start does not chain again
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			crashing.start();
			crashing.join();

			// Exactly one arrival at the handler set before start shows the crash is passed on
			// once, despite two starts.
			assertEquals(1, reached.size());
			assertEquals(1, CrashDump.getInstance().size());
			// The crash record maps "exception" to the thrown class's name. The message "boom" is
			// checked in the upload.
			Map crash = (Map) CrashDump.getInstance().values().iterator().next();
			assertEquals(IllegalStateException.class.getName(), crash.get("exception"));

			answer = 200;
			new CerberusAPI(app, "1").start();
			awaitUploads();
			assertEquals("boom", sent("crashes").get(0).getString("message"));
			assertTrue(CrashDump.getInstance().isEmpty());
		} finally {
			// Restores the JVM-wide handler, so later tests run without the capturing lambda or
			// the handler chained by start().
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void aListItemClickIsRecordedWithTheGivenPositionThenPassedOn() {
		ListView parent = new ListView(app);
		parent.setId(R.id.taskIndexList);
		View item = new View(app);
		item.setId(R.id.addtoday_iv);
		final List<View> clicked = new ArrayList<View>();

		// Position 3 and the parent are given explicitly. The detail becomes "3,<parent id>" and
		// the item's id yields the entry name "addtoday_iv".
		ListItemOnClickFactory.newInstance(clicked::add, 3, parent).onClick(item);

		MotionVO m = MotionCollector.getInstance().getMotions().get(0);
		assertEquals("ListItemClick", m.getMotionType());
		assertEquals("3," + R.id.taskIndexList, m.getDetail());
		assertEquals("addtoday_iv", m.getViewEntryName());
		assertSame(item, clicked.get(0));
	}

	@Test
	public void aListItemWithoutAnIdIsRecordedAtItsPositionThenPassedOn() {
		ListView parent = new ListView(app);
		parent.setId(R.id.taskIndexList);
		parent.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		// Measuring and laying out makes the ListView create its rows, so getChildAt(1) is the row
		// for "b".
		parent.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		parent.layout(0, 0, 200, 400);
		View item = parent.getChildAt(1);
		// With no id there is no entry name, so viewEntryName is "", and the scanner must find the
		// position itself: 1, giving "1,<parent id>".
		item.setId(View.NO_ID);
		final List<View> clicked = new ArrayList<View>();

		ListItemOnClickFactory.newInstanceClickScanner(clicked::add).onClick(item);

		MotionVO m = MotionCollector.getInstance().getMotions().get(0);
		assertEquals("1," + R.id.taskIndexList, m.getDetail());
		assertEquals("", m.getViewEntryName());
		assertSame(item, clicked.get(0));
	}

	@Test
	public void eachImageIsRecordedOnceWithOrWithoutAnId() {
		// Setting an image on a CerberusImageView without an id records one draw time whose
		// view_id is the empty string.
		CerberusImageView plain = new CerberusImageView(app);
		plain.setImageResource(R.drawable.index_check);
		assertNotNull(plain.getDrawable());
		assertEquals("", FrameDrawTimeDumpList.getInstance().get(0).get("view_id"));
		FrameDrawTimeDumpList.getInstance().clear();

		// Drawn a few times with layouts in between, as a screen is.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(screen);
		for (int id : new int[] { R.id.addtoday_iv, View.NO_ID }) {
			ImageView image = new ImageView(screen) {
				@Override
				public long getDrawingTime() {
					// Ties the drawing time to the looper clock, which idleFor advances by 100 ms
					// on each pass.
					return SystemClock.uptimeMillis();
				}
			};
			image.setId(id);
			root.addView(image, 50, 50);
		}
		screen.setContentView(root);
		// Both images are drawn on three layout passes, yet the list must hold one entry each in
		// child order: the entry name for the one with an id, "" for the one without.
		RuntimeMotionInjector.injectEvent(root, screen);
		for (int i = 0; i < 3; i++) {
			root.requestLayout();
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		List<Object> ids = new ArrayList<Object>();
		for (Map d : FrameDrawTimeDumpList.getInstance()) {
			ids.add(d.get("view_id"));
		}
		assertEquals("[addtoday_iv, ]", ids.toString());
	}

	@Test
	public void aTouchOnTheWindowIsRecordedAndPassedOn() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox box = (CheckBox) settings.findViewById(R.id.settingAlarmCb);
		boolean wasChecked = box.isChecked();
		int[] at = new int[2];
		box.getLocationInWindow(at);
		// The checkbox centre in window coordinates. Width and height are halved in integer
		// arithmetic before widening to float.
		float x = at[0] + box.getWidth() / 2, y = at[1] + box.getHeight() / 2;
		// Drops motions recorded while the screen was being set up.
		MotionCollector.getInstance().getMotions().clear();

		long now = SystemClock.uptimeMillis();
		View decor = settings.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Running the looper lets the click posted by ACTION_UP toggle the box.
		shadowOf(Looper.getMainLooper()).idle();

		// Coordinates are truncated to int. For example, x 120.0 and y 300.0 give "120,300".
		String where = (int) x + "," + (int) y;
		assertEquals("[TouchDown " + where + ", TouchUp " + where + "]", motionTypes().toString());
		assertEquals(!wasChecked, box.isChecked());
	}
}
