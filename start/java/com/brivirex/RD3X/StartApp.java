/*
 * For each form the form system property selects, sets Robolectric's device qualifiers, builds
 * RD4MainApp through setup() and visible(), and advances the main looper one second before
 * reporting. The report, the picture and the teardown all happen inside run, so one form's
 * activity is destroyed before the next form's qualifiers are set.
 */
package com.brivirex.RD3X;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts RD4MainApp in its host, Robolectric, as a launcher does: on a screen of the chosen form
 * (-Dform=tablet, landscape or portrait; all three when unset), past the splash until the engine
 * runs. Prints what the app shows and saves a picture of its window to target/start-FORM.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * Each row pairs the name that -Dform matches with the qualifier string Robolectric applies:
	 * width, height, size, orientation and density.
	 */
	static final String[][] FORMS = {
		{ "tablet", "w1280dp-h800dp-xlarge-land-mdpi" },
		{ "landscape", "w731dp-h411dp-normal-land-xhdpi" },
		{ "portrait", "w800dp-h1280dp-xlarge-port-mdpi" } };

	@Test
	public void start() throws Exception {
		String chosen = System.getProperty("form", "");
		for (String[] form : FORMS) {
			// An empty property runs every form; a name not in FORMS runs none, and the test still
			// passes.
			if (chosen.length() == 0 || chosen.equals(form[0]))
				run(form[0], form[1]);
		}
	}

	private static void run(String name, String qualifiers) throws Exception {
		// Set before buildActivity, so the activity is created with this form's configuration.
		RuntimeEnvironment.setQualifiers(qualifiers);
		ActivityController<RD4MainApp> controller = Robolectric.buildActivity(RD4MainApp.class).setup().visible();
		RD4MainApp app = controller.get();
		// Advances the paused main looper's clock one second, running the tasks posted for that
		// span, such as the wait before the splash gives way.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

		System.out.println("== " + name + " (" + qualifiers + "): " + (app.mainView == null ? "no main screen"
				: app.mainView.getClass().getSimpleName()) + ", screen " + app.currentScreen);
		// engine stays null when the app declines to start, as on a too small screen, so the
		// channel lines are left out.
		if (app.engine != null) {
			for (int channel = 0; channel < 4; channel++)
				System.out.println("channel " + (channel + 1) + ": instrument " + app.engine.getChannelInstrument(channel)
						+ ", " + app.engine.getChannelName(channel));
			System.out.println("tempo " + app.engine.getTempo() + ", "
					+ (app.engine.getControl(1, 0, 0) != 0 ? "playing" : "stopped"));
		}
		View window = app.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a zero width or height, which a decor view that was never
		// laid out would give; the 1-pixel floor keeps the save going.
		Bitmap picture = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory; the target folder must already exist, or
		// FileOutputStream throws.
		File file = new File("target/start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file);
		// Tears the activity down so that the next form starts with a fresh one.
		controller.pause().stop().destroy();
	}
}
