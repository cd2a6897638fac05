/*
 * Runs the app from its launcher entry to the task list and reports what each screen shows.
 * start() finds the launcher activity through the package manager, builds it, moves the main
 * looper's clock past the splash delay and builds the activity the splash started. It passes each
 * activity to show(). show() flushes main-looper work, uses find() to get the first ListView under
 * the decor view and prints its attached rows through texts(), then draws the decor view into a
 * bitmap and writes it as a PNG named after the activity class.
 */
package com.draradex.proto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric, as a user would: the launcher activity that the
 * manifest names, then, after the splash's 3 s, the task list. Prints each screen and the list's
 * rows and saves a picture of each screen under target/screens/. Not part of the test run:
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Limited to the app's own package so that only its launcher entry matches; get(0) throws
		// if none is declared.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> first = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

		Activity splash = Robolectric.buildActivity(first, main).setup().get();
		show(splash);
		// Moving the clock 3 s runs the splash's delayed work, and the intent it starts is
		// recorded on the shadow.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash finished: " + splash.isFinishing());
		// Robolectric does not launch the next screen itself, so it is built here from the
		// recorded intent; this throws if the splash started nothing.
		Activity list = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		show(list);

		// CerberusAPI.start() uploads on its own thread: let it send what was shown.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("cerberus-upload")) {
				// Waits at most 5 s for each thread with that name, and returns at once for one
				// that has already ended.
				thread.join(5000);
			}
		}
	}

	private static void show(Activity activity) throws Exception {
		// Runs queued layout and posted work first, so the views have sizes and the list has rows
		// before they are read.
		ShadowLooper.idleMainLooper();
		System.out.println("screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		ListView listView = find(root, ListView.class);
		if (listView != null) {
			System.out.println("rows: " + listView.getCount());
			// Prints only the rows laid out as children; getCount above also counts adapter items
			// that are not laid out.
			for (int i = 0; i < listView.getChildCount(); i++) {
				System.out.println("  row " + i + ": " + texts(listView.getChildAt(i)).trim());
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getPath());
	}

	/**
	 * Depth-first: a view is tested before its children, so the first match in child order is
	 * returned, or null if there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A TextView is not descended into. A row holding "Math" and "10" gives "Math | 10 | ", which
	 * the caller trims to "Math | 10 |".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " | ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
