package com.brivirex.RD3X;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts RD4MainApp as the start command does and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppTestBase.TABLET)
public abstract class AppTestBase {
	static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";
	static final String LANDSCAPE = "w731dp-h411dp-normal-land-xhdpi";
	static final String COMPACT = "w1024dp-h768dp-xlarge-land-mdpi";
	static final String PORTRAIT = "w800dp-h1280dp-xlarge-port-mdpi";

	ActivityController<RD4MainApp> controller;
	RD4MainApp app;

	RD4MainApp start(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		return start();
	}

	RD4MainApp start() {
		controller = Robolectric.buildActivity(RD4MainApp.class).setup().visible();
		app = controller.get();
		idle(600);
		return app;
	}

	/** Finds a view of a channel in its instrument view or its tab. */
	View in(int channel, int id) {
		View view = app.channelViews[channel].findViewById(id);
		return view != null ? view : app.channelViews[channel].getTabBase().findViewById(id);
	}

	static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void click(int id) {
		click(app.findViewById(id));
	}

	static void click(View view) {
		view.performClick();
		idle(100);
	}

	/** Touches a view down and up where it lies, as a finger does. */
	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		idle(100);
	}

	/** Sends a finger through the activity, as the screen does: down at a point of the view,
	 * moves by (dx, dy) in steps over half a second, then up unless held. */
	void drag(View view, float fx, float fy, float dx, float dy, boolean hold) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() * fy;
		long t = SystemClock.uptimeMillis();
		send(t, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 5; i++)
			send(t, t + 150 + i * 60, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5);
		if (!hold)
			send(t, t + 500, MotionEvent.ACTION_UP, x + dx, y + dy);
		idle(100);
	}

	void tap(View view, float fx, float fy) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() * fy;
		long t = SystemClock.uptimeMillis();
		send(t, t, MotionEvent.ACTION_DOWN, x, y);
		send(t, t + 50, MotionEvent.ACTION_UP, x, y);
		idle(100);
	}

	void send(long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		app.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Draws the window once, as the screen does; views measure their content as they draw. */
	void draw() {
		View window = app.getWindow().getDecorView();
		window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** Finds a view in the newest window (dialog or popup) that shows it. */
	static View shown(int id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View view = windows.getRootView(names[i]).findViewById(id);
			if (view != null && view.isShown())
				return view;
		}
		return null;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void press(int buttonId) {
		click(dialog().findViewById(buttonId));
	}

	@After
	public void finish() {
		if (controller != null && !app.isDestroyed())
			controller.pause().stop().destroy();
	}
}
