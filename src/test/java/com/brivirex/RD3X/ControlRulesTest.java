/*
 * Drives the app's buttons, knobs, sliders, tap-tempo pad, song length display, amount dialogs and
 * dialog buttons with synthetic touch and key events, then checks the engine values or view states
 * that result. taps aims at one view's centre. fingers sends whole multi-pointer events through
 * the activity, so the routing of touches between views is exercised too. Every test calls start()
 * first and reads its results back from app.engine or from the views.
 */
package com.brivirex.RD3X;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

/** The rules of the controls that the jobs rest on, met where the app hosts them. */
public class ControlRulesTest extends AppTestBase {
	/**
	 * Sends one tap per entry of times at the view's centre in screen coordinates. Each time is a
	 * millisecond offset from now for the press, and the release comes 50 ms after it. For
	 * example, taps(v, 0, 300) presses at +0 and +300 ms, so the two presses are 300 ms apart,
	 * which the double-press tests rely on.
	 */
	void taps(View view, long... times) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long start = SystemClock.uptimeMillis();
		for (long time : times) {
			send(start + time, start + time, MotionEvent.ACTION_DOWN, x, y);
			send(start + time, start + time + 50, MotionEvent.ACTION_UP, x, y);
		}
		idle(100);
	}

	/** Sends one event of fingers 0, 1, ... at the given (x, y) points through the activity. */
	void fingers(int action, float[]... at) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[at.length];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[at.length];
		for (int i = 0; i < at.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = at[i][0];
			points[i].y = at[i][1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time equals event time, and each pointer id is its array index, so finger i keeps
		// id i across the events of one gesture.
		MotionEvent event = MotionEvent.obtain(now, now, action, at.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
		app.dispatchTouchEvent(event);
		event.recycle();
		idle(100);
	}

	@Test
	public void aButtonTapSurvivesASecondFingerAndACancelledGesture() {
		start();
		View play = app.findViewById(ResourceIds.PlayPause);
		int[] at = new int[2];
		play.getLocationOnScreen(at);
		float[] button = { at[0] + play.getWidth() / 2f, at[1] + play.getHeight() / 2f }, elsewhere = { 1, 1 };
		// The state is read before the taps, so the asserts check for a toggle rather than a fixed
		// state.
		boolean playing = app.engine.getControl(1, 0, 0) != 0;
		// A second finger lifted first leaves the button pressed; the button's own finger clicks it.
		fingers(MotionEvent.ACTION_DOWN, button);
		// Pointer index 1 is packed into the action bits to mark the second finger as the one
		// going down; the event still lists both fingers.
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, button, elsewhere);
		fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, button, elsewhere);
		assertTrue(play.isPressed());
		fingers(MotionEvent.ACTION_UP, button);
		assertEquals(!playing, app.engine.getControl(1, 0, 0) != 0);
		// After a cancelled gesture the next tap reaches the button.
		fingers(MotionEvent.ACTION_DOWN, button);
		// The cancel ends the first gesture without a click, so the state stays at !playing until
		// the next full tap toggles it back.
		fingers(MotionEvent.ACTION_CANCEL, button);
		fingers(MotionEvent.ACTION_DOWN, button);
		fingers(MotionEvent.ACTION_UP, button);
		assertEquals(playing, app.engine.getControl(1, 0, 0) != 0);
	}

	@Test
	public void aKnobDoubleTapReturnsToTheCentreAndADragIsClamped() {
		start();
		app.showScreen(4);
		idle(100);
		draw();
		View knob = app.channelViews[2].findViewById(ResourceIds.KnobResonance);
		drag(knob, 0.5f, 0.5f, 0, -2000, false);
		// The 2000-pixel upward drag would overshoot the knob's range, so the value stops at its
		// top of 1.
		assertEquals(1f, app.engine.getControl(103, 2, 0), 0);
		taps(knob, 1000, 1200);
		assertEquals(0.5f, app.engine.getControl(103, 2, 0), 0);
	}

	@Test
	public void aSliderDoublePressReturnsToTheCentre() {
		start();
		View slider = app.mixer.findViewById(ResourceIds.MixerChan1).findViewById(ResourceIds.LevelSlider);
		// The slider starts at 0.75, so reading 0.5 afterwards shows it moved to the centre.
		assertEquals(0.75f, app.engine.getControl(10, 1, 0), 0);
		taps(slider, 0, 300);
		assertEquals(0.5f, app.engine.getControl(10, 1, 0), 0);
	}

	@Test
	public void tapTempoTakesTheRateOfTheTaps() {
		start();
		click(ResourceIds.EditTempo);
		View tap = dialog().findViewById(ResourceIds.TapButton);
		long start = SystemClock.uptimeMillis() + 2000;
		for (int i = 0; i < 4; i++) {
			// All four presses share one down time and are 500 ms apart in event time. A beat of
			// 500 ms gives 60000 / 500 = 120 beats a minute.
			MotionEvent down = MotionEvent.obtain(start, start + 500 * i, MotionEvent.ACTION_DOWN, 5, 5, 0);
			tap.dispatchTouchEvent(down);
			down.recycle();
		}
		press(ResourceIds.PositiveButton);
		assertEquals(120f, app.engine.getTempo(), 0.01);
	}

	@Test
	public void theSongLengthDisplayFollowsADragWithinItsRange() {
		start();
		app.showScreen(1);
		idle(100);
		draw();
		drag(app.sequencer.findViewById(ResourceIds.SongLength), 0.5f, 0.5f, 0, -2000, false);
		// An upward drag of 2000 pixels passes the top of the range, which holds at 99.
		assertEquals(99, app.engine.getSongLength());
	}

	@Test
	public void amountDialogsStayInTheirRange() {
		start();
		app.showScreen(2);
		app.engine.setSynthStep(0, 0, 0, 0, 100, (byte) 100);
		click(app.channelViews[0].getTabBase().findViewById(ResourceIds.MenuButton));
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(ResourceIds.pattern_transpose, 0);
		idle(100);
		// From note 100, fifteen increments would reach 115, yet the expected note is 112, so the
		// dialog's amount stops at 12.
		for (int i = 0; i < 15; i++)
			press(ResourceIds.Inc);
		press(ResourceIds.PositiveButton);
		byte[] notes = new byte[32];
		app.engine.getSynthPattern(0, 0, 0, notes, new byte[32]);
		assertEquals(112, notes[0]);
	}

	@Test
	public void dialogButtonsShowOnlyWhenSetAndOneWithoutListenerCloses() {
		start();
		// The back key opens a dialog with a positive button but no neutral one. Pressing negative
		// must close it and leave the activity running.
		app.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(dialog().findViewById(ResourceIds.PositiveButton).isShown());
		assertFalse(dialog().findViewById(ResourceIds.NeutralButton).isShown());
		press(ResourceIds.NegativeButton);
		assertFalse(dialog().isShowing());
		assertFalse(app.isFinishing());
	}
}
