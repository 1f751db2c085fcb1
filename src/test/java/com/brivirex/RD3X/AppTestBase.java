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
