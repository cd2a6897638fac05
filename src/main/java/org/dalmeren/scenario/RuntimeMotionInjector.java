package org.dalmeren.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.dalmeren.event.collection.MotionCollector;
import org.dalmeren.profile.drawtime.FrameDrawTimeDump;

/**
 * Hooks a screen at runtime: measures the image draw times under the top view and records each
 * touch (down and up) that the activity's window receives.
 */
public class RuntimeMotionInjector {

	/**
	 * Call from onCreate with the top view and the activity.
	 */
	public static void injectEvent(View root, Activity activity){
		new FrameDrawTimeDump().frameDrawTime(root);

		Window window = activity.getWindow();
		Window.Callback callback = window.getCallback();
		// Skips a window with no callback, and one already wrapped by a TouchRecorder. Calling
		// this twice on an activity therefore does not record each touch twice.
		if (callback == null || (Proxy.isProxyClass(callback.getClass())
				&& Proxy.getInvocationHandler(callback) instanceof TouchRecorder)) {
			return;
		}
		// The proxy implements only Window.Callback, so every callback method passes through
		// invoke to the original.
		window.setCallback((Window.Callback) Proxy.newProxyInstance(
				Window.Callback.class.getClassLoader(),
				new Class<?>[] { Window.Callback.class },
				new TouchRecorder(callback, activity.getClass().getName())));
	}

	/**
	 * Passes every call on to the window's own callback, recording touches first.
	 */
	private static class TouchRecorder implements InvocationHandler {
		private final Window.Callback target;
		private final String className;

		TouchRecorder(Window.Callback target, String className){
			this.target = target;
			this.className = className;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// The touch is recorded before forwarding, so it is kept even when the original
			// callback throws.
			if ("dispatchTouchEvent".equals(method.getName()) && args != null && args.length == 1
					&& args[0] instanceof MotionEvent) {
				record((MotionEvent) args[0]);
			}
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				// Rethrows the callback's own exception, not the reflection wrapper, so callers
				// see what they would without the proxy.
				throw e.getCause();
			}
		}

		private void record(MotionEvent event){
			String type;
			// The masked action drops the pointer index. A second finger's ACTION_POINTER_DOWN is
			// a different value and is not recorded.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: type = "TouchDown"; break;
			case MotionEvent.ACTION_UP: type = "TouchUp"; break;
			default: return;
			}
			// x and y are truncated to whole pixels. The entry name is empty because a window
			// touch names no view.
			MotionCollector.getInstance().putMotion(new MotionVO(System.currentTimeMillis(), className,
					type, (int) event.getX() + "," + (int) event.getY(), ""));
		}
	}
}
