package org.dalmeren.index;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.dalmeren.config.ServerInfo;
import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.profile.crash.CrashDump;
import org.dalmeren.profile.drawtime.FrameDrawTimeDumpList;
import org.dalmeren.profile.method.MethodTraceDumpList;
import org.dalmeren.scenario.MotionVO;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the Cerberus profiling of the app: records uncaught exceptions in CrashDump (the handler
 * that was there before still runs after), and sends what MotionCollector, MethodTraceDumpList,
 * FrameDrawTimeDumpList and CrashDump hold to the Cerberus server, on a background thread.
 *
 * The upload is one POST of a JSON object to SERVER + "/upload":
 * {"id", "package", "motions": [{time, class_name, motion_type, detail, view_entry_name}],
 *  "methods": [trace maps], "drawtimes": [draw-time maps], "crashes": [crash maps]}.
 * On a 2xx answer exactly the records sent are dropped (records added meanwhile stay); on any
 * other answer or a failed connection all records stay for the next start().
 *
 * The server is the manifest's application meta-data "cerberus.server", or ServerInfo.ServerUrl
 * when that is absent.
 */
public class CerberusAPI {
	public static final String SERVER_META_DATA = "cerberus.server";
	public static final String UPLOAD_PATH = "/upload";
	private static final String TAG = "cerberus";

	/** Records being sent now, so that a second start() does not send them again. */
	private static final Set<Object> inFlight = Collections.synchronizedSet(
			Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
	/** Draw-time records the server took, to be dropped on the main thread (their list's thread). */
	private static final Set<Object> takenDrawTimes = Collections.synchronizedSet(
			Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
	/**
	 * Appended to crash keys so two crashes in the same millisecond get distinct keys, e.g. ending
	 * "-4" and "-5".
	 */
	private static final AtomicLong crashSeq = new AtomicLong();

	private final Context context;
	private final String id;

	/**
	 * @param flag has no use; the two-argument form passes false.
	 */
	public CerberusAPI(Context context, String id, boolean flag){
		this.context = context;
		this.id = id;
	}

	public CerberusAPI(Context context, String id){
		this(context, id, false);
	}

	/**
	 * Each call uploads only records not already in an upload, so a call while one is running
	 * sends just the newer ones. Must run on the main thread, the only one that reads
	 * FrameDrawTimeDumpList.
	 */
	public void start(){
		installCrashHandler();
		// Drops draw times a finished upload queued for removal, in case its main-thread post has
		// not run yet.
		dropTakenDrawTimes();

		final List<MotionVO> motions = new ArrayList<MotionVO>();
		final List<Map> methods = new ArrayList<Map>();
		final List<Map> drawTimes = new ArrayList<Map>();
		final Map<Object, Object> crashes = new HashMap<Object, Object>();
		final List<Object> sent = new ArrayList<Object>();
		// FrameDrawTimeDumpList is a plain list filled on the main thread: it is read here, on the
		// caller's (main) thread, and only on it.
		List<Map> drawAll = new ArrayList<Map>(FrameDrawTimeDumpList.getInstance());
		// Records are chosen and marked in flight under one lock, so two start() calls never pick
		// the same record. The sets compare by identity: the records are maps compared by content,
		// and two equal ones are still two records. Lock order is inFlight, then each list, then
		// CrashDump.class.
		synchronized (inFlight) {
			pending(MotionCollector.getInstance().getMotions(), motions);
			pending(MethodTraceDumpList.getInstance(), methods);
			for (Map m : drawAll) {
				// Draw times the server already took but the main thread has not yet dropped are
				// skipped too.
				if (!inFlight.contains(m) && !takenDrawTimes.contains(m)) {
					drawTimes.add(m);
				}
			}
			synchronized (CrashDump.class) {
				for (Object e : CrashDump.getInstance().entrySet()) {
					Map.Entry entry = (Map.Entry) e;
					// Keys match by identity, which works because they are the very key objects
					// CrashDump holds.
					if (!inFlight.contains(entry.getKey())) {
						crashes.put(entry.getKey(), entry.getValue());
					}
				}
			}
			sent.addAll(motions);
			sent.addAll(methods);
			sent.addAll(drawTimes);
			sent.addAll(crashes.keySet());
			inFlight.addAll(sent);
		}
		// Nothing new: no thread and no request.
		if (sent.isEmpty()) {
			return;
		}

		final String body;
		final URL url;
		try {
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("package", context.getPackageName());
			JSONArray motionArray = new JSONArray();
			for (MotionVO m : motions) {
				JSONObject o = new JSONObject();
				o.put("time", m.getTime());
				o.put("class_name", m.getClassName());
				o.put("motion_type", m.getMotionType());
				o.put("detail", m.getDetail());
				o.put("view_entry_name", m.getViewEntryName());
				motionArray.put(o);
			}
			json.put("motions", motionArray);
			json.put("methods", mapArray(methods));
			json.put("drawtimes", mapArray(drawTimes));
			json.put("crashes", mapArray(crashes.values()));
			body = json.toString();
			url = new URL(serverAddress() + UPLOAD_PATH);
		} catch (Exception e) {
			Log.w(TAG, "upload not built: " + e);
			inFlight.removeAll(sent);
			return;
		}

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					if (post(url, body)) {
						// Only the records sent are removed; records added during the upload stay.
						removeSent(MotionCollector.getInstance().getMotions(), motions);
						removeSent(MethodTraceDumpList.getInstance(), methods);
						synchronized (CrashDump.class) {
							for (Object key : crashes.keySet()) {
								CrashDump.getInstance().remove(key);
							}
						}
						// The draw-time list is only touched on the main thread, so its records
						// are queued here and dropped there.
						takenDrawTimes.addAll(drawTimes);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								dropTakenDrawTimes();
							}
						});
						Log.d(TAG, "uploaded " + motions.size() + " motions, " + methods.size()
								+ " methods, " + drawTimes.size() + " drawtimes, " + crashes.size() + " crashes");
					}
				} catch (Throwable t) {
					Log.w(TAG, "upload failed, records kept: " + t);
				} finally {
					// Un-marked only after the removals above, so no start() in between can pick a
					// sent record again. On failure the records simply become pending again.
					inFlight.removeAll(sent);
				}
			}
		}, "cerberus-upload");
		// A daemon thread does not keep the process alive for an upload.
		thread.setDaemon(true);
		thread.start();
	}

	/** The manifest's "cerberus.server" meta-data, or ServerInfo.ServerUrl when it is absent. */
	private String serverAddress(){
		String address = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				address = metaData.getString(SERVER_META_DATA);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// falls back below
		}
		if (address == null || address.length() == 0) {
			address = ServerInfo.ServerUrl;
		}
		// Trailing slashes are stripped so the join with UPLOAD_PATH has one slash, e.g. "base/"
		// gives "base/upload", not "base//upload".
		while (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		return address;
	}

	private static boolean post(URL url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The fixed length counts bytes, not chars: a two-byte UTF-8 character adds 2.
			byte[] bytes = body.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int code = conn.getResponseCode();
			// The answer is read to the end and closed so the connection can be reused;
			// getErrorStream may return null, hence the check.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				byte[] buf = new byte[1024];
				while (in.read(buf) != -1) { }
				in.close();
			}
			// Any code outside 200..299, 3xx included, keeps the records.
			if (code < 200 || code > 299) {
				Log.w(TAG, "server answered " + code + ", records kept");
				return false;
			}
			return true;
		} finally {
			conn.disconnect();
		}
	}

	/** Adds to result the records of a synchronized list that are not being sent already. */
	private static <T> void pending(List<T> list, List<T> result){
		synchronized (list) {
			for (T item : list) {
				if (!inFlight.contains(item)) {
					result.add(item);
				}
			}
		}
	}

	/** Removes exactly the given records (by identity) from a list, holding its lock. */
	private static <T> void removeSent(List<T> list, Collection<?> sent){
		Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		gone.addAll(sent);
		synchronized (list) {
			// Rebuilt by identity instead of removeAll, which compares by equals and would also
			// drop equal records added meanwhile.
			List<T> kept = new ArrayList<T>();
			for (T item : list) {
				if (!gone.contains(item)) {
					kept.add(item);
				}
			}
			list.clear();
			list.addAll(kept);
		}
	}

	/** Drops the draw-time records the server took; runs on the main thread. */
	private static void dropTakenDrawTimes(){
		// The lock is held across the removal, so an upload finishing meanwhile adds its records
		// only after the clear below and none is cleared before it is removed.
		synchronized (takenDrawTimes) {
			if (takenDrawTimes.isEmpty()) {
				return;
			}
			removeSent(FrameDrawTimeDumpList.getInstance(), takenDrawTimes);
			takenDrawTimes.clear();
		}
	}

	private static JSONArray mapArray(Collection<?> maps){
		JSONArray array = new JSONArray();
		for (Object m : maps) {
			array.put(new JSONObject((Map) m));
		}
		return array;
	}

	private static void installCrashHandler(){
		// The instanceof check keeps repeated start() calls from wrapping the handler again.
		synchronized (CerberusAPI.class) {
			Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
			if (!(current instanceof CrashRecorder)) {
				Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(current));
			}
		}
	}

	/**
	 * Records an uncaught exception in CrashDump, then hands it to the handler that was there
	 * before.
	 */
	private static class CrashRecorder implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CrashRecorder(Thread.UncaughtExceptionHandler previous){
			this.previous = previous;
		}

		public void uncaughtException(Thread thread, Throwable e) {
			try {
				long now = System.currentTimeMillis();
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				Map<String, Object> crash = new HashMap<String, Object>();
				crash.put("timestamp", now);
				crash.put("thread", thread.getName());
				crash.put("exception", e.getClass().getName());
				// A missing message is stored as the text "null".
				crash.put("message", String.valueOf(e.getMessage()));
				crash.put("stack_trace", trace.toString());
				synchronized (CrashDump.class) {
					CrashDump.getInstance().put(now + "-" + crashSeq.incrementAndGet(), crash);
				}
			} catch (Throwable ignored) {
				// recording must never stop the previous handler
			}
			if (previous != null) {
				previous.uncaughtException(thread, e);
			} else {
				e.printStackTrace();
			}
		}
	}
}
