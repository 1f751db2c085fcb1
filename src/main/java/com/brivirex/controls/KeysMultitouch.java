package com.brivirex.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.Stack;

import com.brivirex.touch.TouchListener;
import com.brivirex.touch.TouchRouter;

/**
 * A piano keyboard view. The first ACTION_DOWN registers it with TouchRouter, and later pointer
 * events then arrive through onEvent until the last pointer lifts.
 */
public class KeysMultitouch extends View implements TouchListener {

    private StateListener listener;

	/**
	 * The drawables used for drawing the white keys.
	 */
	private Drawable[] whiteKeyDrawables = new Drawable[2];

	/**
	 * The drawables used for drawing the black keys.
	 */
	private Drawable[] blackKeyDrawables = new Drawable[2];

	private Rect screenBounds;

	private int keyWidth;
	private int keyHeight;

	private int blackKeyWidth;
	private int blackKeyHeight;

    /**
     * The number of white keys.
     */
    private int whiteKeyCount = 7;

	/**
	 * The number of black keys.
	 */
	private int blackKeyCount = 6;

	/**
	 * Mode 0 latches one note, and pressing it again releases it. Mode 1 sounds one note at a
	 * time. Mode 2 keeps several notes sounding, because only mode 2 stops setNote from clearing
	 * the others.
	 */
	private int playMode = 1;

	protected boolean touching = false;

	/**
	 * The location (left, top) of the keys on screen.
	 */
	private int[] location = new int[2];

	private boolean laidOut;

	private boolean loaded;

	/**
	 * The current octave offset that transposes all notes by this many octaves.
	 */
	private int octaveOffset = 0;

	/**
	 * A stack of pointers, keeping track of touches in the view.
	 */
	private Stack<Integer> pressedPointers = new Stack<Integer>();
	/**
	 * A map that maps pointer ids to their respective note.
	 */
	private SparseIntArray pointerNotes = new SparseIntArray();

	/**
	 * A collection of all the currently active notes.
	 */
	private Stack<Integer> activeNotes = new Stack<Integer>();

    /**
     * The drawing bounds of this view.
     */
    private Rect viewRect = new Rect();

	/**
	 * The reusable key bounds rectangle.
	 */
    private Rect keyRect = new Rect();

	public KeysMultitouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the corresponding note for the given white key index. For our keyboard
	 * layout, this would be C, D, E, F, G, A, B.
	 *
	 * @param index The index of the key (where 0 is leftmost).
	 * @return The note number relative to the keyboard's first key.
	 */
	private static int whiteKeyNote(int index) {
		// This skips the missing semitones at E-F and B-C in every octave. For example, index 3
		// (F) gives 6 - 1 = 5, index 7 (next C) gives 14 - 2 = 12 and index 10 (next F) 20 - 3 = 17.
		int note = index * 2;
		if (index % 7 > 2) note--;
		note -= (index / 7) * 2;
		return note;
	}

	/**
	 * Sets the bounds rectangle for a black key at a specified index.
	 *
	 * @param blackKeyIndex The index of the black key.
	 * @param bounds The rectangle that will be modified to contain the black key's bounds.
	 */
	private void setBlackKeyBounds(int blackKeyIndex, Rect bounds) {

		// idx is the white key the black key straddles from the left. It skips the gaps after E
		// and after B in every octave. For example, index 2 (F#) gives idx 4 and index 7 (next
		// F#) idx 11. The +2 matches the 2 px left margin used in onDraw.
		int idx = blackKeyIndex + 1;
		if (blackKeyIndex % 5 > 1) idx++;
		idx += (blackKeyIndex / 5) * 2;

		bounds.left = idx * keyWidth + 2 - blackKeyWidth / 2;
		bounds.right = bounds.left + blackKeyWidth;
		bounds.top = 0;
		bounds.bottom = blackKeyHeight;

	}

	/**
	 * Returns the corresponding note for the given black key index. For our keyboard
	 * layout, this would be C#, D#, F#, G#, A#, and then C# of the next octave.
	 *
	 * @param index The index of the key (where 0 is leftmost).
	 * @return The note number relative to the keyboard's first key.
	 */
	private static int blackKeyNote(int index) {
		// For example, index 2 (F#) gives 5 + 1 = 6, index 5 gives 11 + 2 = 13, which is C# one
		// octave up, and index 7 gives 15 + 1 + 2 = 18, the F# above it.
		int note = 1 + index * 2;
		if (index % 5 > 1) note++;
		note += (index / 5) * 2;
		return note;
	}

	/**
	 * Unregisters from the router, so no pointer events arrive until the next ACTION_DOWN.
	 * Sounding notes are left as they are.
	 */
	private void stopTouch()
	{
		if (!touching)
			return;

		touching = false;

		if (!pressedPointers.isEmpty()) pressedPointers.clear();

		TouchRouter.getInstance().removeListener(this);

		invalidate();

	}

	private void updateKeySize() {

		// Both the layout and the drawables are needed. Whichever of them arrives second computes
		// the sizes.
		if (!laidOut || !loaded) return;

		// This uses integer division, so leftover pixels stay unused at the right. For example,
		// 704 px over 7 keys gives 100 px keys.
		keyWidth = viewRect.width() / whiteKeyCount;
		keyHeight = viewRect.height();

        // Black keys keep the drawables' size ratio. For example, intrinsic widths of 36 and 60
        // with 100 px white keys give 60 px black keys.
        blackKeyWidth = keyWidth * blackKeyDrawables[0].getIntrinsicWidth() / whiteKeyDrawables[0].getIntrinsicWidth();
        blackKeyHeight = keyHeight * blackKeyDrawables[0].getIntrinsicHeight() / whiteKeyDrawables[0].getIntrinsicHeight();

	}

	public final int getOctaveOffset() {
		return octaveOffset;
	}

	public final void setKeyboard(final int noteCount, final int mode, final int whiteKeyUp, 
            final int whiteKeyDown, final int blackKeyUp, final int blackKeyDown) {

		playMode = mode;
		// Five black keys per full octave, plus those within the remaining notes.
		blackKeyCount = (noteCount / 12) * 5;
		// Black keys among the leftover notes, minus one once past E. For example, 25 notes give
		// 10 + 0 black and 15 white keys, and 8 notes give 4 - 1 = 3 black keys.
		int fragment = (noteCount % 12) / 2;
		if (fragment > 2) fragment--;
		blackKeyCount += fragment;
		whiteKeyCount = noteCount - blackKeyCount;

		Resources res = getContext().getResources();

        whiteKeyDrawables[0] = res.getDrawable(whiteKeyUp);
        whiteKeyDrawables[1] = res.getDrawable(whiteKeyDown);
        blackKeyDrawables[0] = res.getDrawable(blackKeyUp);
        blackKeyDrawables[1] = res.getDrawable(blackKeyDown);

		loaded = true;
		updateKeySize();

	}

    public final void setListener(StateListener _listener)
    {
        listener = _listener;
    }

    /**
     * When reportRelease is true, every popped note is reported to the listener, if one is set.
     */
    public final void releaseNotes(final boolean reportRelease) {
		while (!activeNotes.empty()) {
			Integer note = activeNotes.pop();
            if (reportRelease && listener != null) {
                listener.onStateChanged(note, false);
            }
		}
	    invalidate();
	}

	@Override
	public final boolean onEvent(final int pointer, MotionEvent event) {

		int action;
		if (((action = event.getAction()) == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE)
				|| (action == MotionEvent.ACTION_UP)) {

            // Raw coordinates are made relative to the screen position captured at touch start,
            // since the router can deliver pointers from anywhere.
            int x = (int) (event.getRawX() - location[0]);
            int y = (int) (event.getRawY() - location[1]);

            Rect rect = new Rect();
            int blackKeyIndex = -1;

            // Black keys are tested first because they overlap the white keys. If two match, the
            // last one wins.
            for (int i = 0; i < blackKeyCount; i++) {
                setBlackKeyBounds(i, rect);
                if (rect.contains(x, y)) blackKeyIndex = i;
            }

            // Outside the white keys, e.g. a finger slid past either edge, there is no note (-1).
            int note;
            if (blackKeyIndex != -1) {
                note = blackKeyNote(blackKeyIndex);
            } else if (x >= 0 && x / keyWidth < whiteKeyCount) {
                note = whiteKeyNote(x / keyWidth);
            } else {
                note = -1;
            }

            // Transposes by whole octaves. The active notes and onDraw use the same transposed
            // values.
            if (note != -1) note += (octaveOffset * 12);

            switch (action) {

                case MotionEvent.ACTION_DOWN:
                    if (note != -1) {
                        if (playMode == 0) {
                            if (activeNotes.empty()) {
                                setNote(note, true, true);
                            } else {
                                int lastNote = activeNotes.peek();
                                releaseNotes(true);
                                if (lastNote != note) setNote(note, true, true);
                            }
                        } else {
                            pressedPointers.push(pointer);
                            pointerNotes.put(pointer, note);
                            setNote(note, true, true);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Mode 0 never pushes pointers, so its touch simply ends. Otherwise only
                    // pointers tracked since the touch began are handled.
                    if (playMode == 0) stopTouch();
                    if (!pressedPointers.empty() && touching) {
                        int pressedNote = pointerNotes.get(pointer, -1);
                        if (pressedNote != -1) setNote(pressedNote, false, true);
                        pressedPointers.remove(Integer.valueOf(pointer));
                        if (pressedPointers.empty()) {
                            stopTouch();
                        } else if (playMode == 1) {
                            // In mode 1, the note of the most recent still-held finger sounds
                            // again.
                            setNote(pointerNotes.get(pressedPointers.peek()), true, true);
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!pressedPointers.empty()) {
                        // Sliding a finger releases its old note and sounds the new one, but only
                        // when the key actually changes.
                        int lastNote = pointerNotes.get(pointer, -1);
                        if (lastNote != note) {
                            if (lastNote != -1) setNote(lastNote, false, true);
                            pointerNotes.put(pointer, note);
                            if (note != -1) setNote(note, true, true);
                        }
                    }
                    break;

            }

		}

		return true;

	}

	public final boolean isTouching() {
		return touching;
	}

	@Override
	public final boolean isActive()	{
		return true;
	}

	@Override
	public final Rect getBounds() {
		return screenBounds;
	}

	@Override
	public final void cancel() {
		// Mode 0 keeps its latched note sounding when the touch is cancelled.
		if (playMode != 0) releaseNotes(true);
		stopTouch();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getDrawingRect(keyRect);

		// Sanity check.
		if (!loaded) return;

		int offset = octaveOffset * 12;

        // The 2 px left margin must match the +2 in setBlackKeyBounds.
        keyRect.left = 2;
        keyRect.right = keyRect.left + keyWidth;
		keyRect.bottom = keyHeight;

		for (int i = 0; i < whiteKeyCount; i++) {
			int up = whiteKeyNote(i) + offset;
			// The int is boxed, so contains compares it to the stored Integers with equals.
			int index = (activeNotes.contains(up)) ? 1 : 0;
			whiteKeyDrawables[index].setBounds(keyRect);
			whiteKeyDrawables[index].draw(canvas);
            keyRect.left = keyRect.right;
            keyRect.right += keyWidth;
        }

		// Black keys are drawn after the white ones so they sit on top.
		for (int i = 0; i < blackKeyCount; i++) {
			int up = blackKeyNote(i) + offset;
			int index = (activeNotes.contains(up)) ? 1 : 0;
			setBlackKeyBounds(i, keyRect);
			blackKeyDrawables[index].setBounds(keyRect);
			blackKeyDrawables[index].draw(canvas);
		}

	}

	/**
	 * -1 is ignored. A note that is already active is not pushed again. Outside mode 2, activating
	 * a note drops the others without telling the listener.
	 */
	public void setNote(int note, boolean active, boolean notify) {

		if (note != -1) {

			Integer note_ = note;

            if (active) {

                if (!activeNotes.contains(note_)) {

                    if (playMode != 2) {
                        activeNotes.clear();
                    }

                    activeNotes.push(note);

                    if (notify && listener != null) {
                        listener.onStateChanged(note, true);
                    }

                }

            } else {

                if (activeNotes.contains(note_)) {
                    activeNotes.remove(note_);
                    if (notify && listener != null) {
                        listener.onStateChanged(note, false);
                    }
                }

            }

            invalidate();

        }

	}

	/**
	 * This takes effect for later touches and redraws only. Held notes keep their old values.
	 */
	public void setOctaveOffset(int offset) {
		octaveOffset = offset;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		getDrawingRect(viewRect);
		laidOut = true;
		updateKeySize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first ACTION_DOWN starts a touch. Later pointers come through the router.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !touching) {
			if (!touching) {
				touching = true;
				location[0] = getLeft();
				location[1] = getTop();
				// The screen position overwrites location, and onEvent uses it to convert raw
				// coordinates.
				getLocationOnScreen(location);
				// These bounds are what getBounds reports to the router.
				screenBounds = new Rect(location[0], location[1], location[0] + viewRect.width(), location[1] + viewRect.height());
				TouchRouter.getInstance().addListener(this);
			}
		}
		return true;
	}

}
