/*
 * Edits and draws a one-bar pattern of 32 steps across 13 pitch rows, where each step holds a note
 * value or -1 plus a tie flag. A step with a nonzero flag starts a note, and the following steps
 * with the same value and a zero flag extend it; selection, removal, dragging and drawing all walk
 * these runs. A press reaches onTouchEvent, which registers the view with TouchRouter, and onEvent
 * then uses touchMode to place, repitch, or resize a note from that press, its moves and its
 * release. Edits end in notifyChanged, which redraws and calls the change listener, while select
 * also reports the selected pitch to the keys listener.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.brivirex.touch.DrawableCache;
import com.brivirex.touch.TouchListener;
import com.brivirex.touch.TouchRouter;

public class PianoRoll extends View implements TouchListener {
	protected Rect visibleRect; 
	private Paint gridPaint;
	private Paint dashedPaint; 
	private Paint barPaint;
	private Paint markerPaint;
	private Paint noteFillPaint, selectedFillPaint;
	private Paint selectedRowPaint, whiteRowPaint;
	private Paint shadePaint, playheadPaint;
	private Path path;
	protected Bitmap startBitmap, endBitmap, handleBitmap;
	private Rect bounds;
	protected Rect startRect, endRect, handleRect;
	protected boolean touching = false;
	protected int rollWidth = 32, rollHeight = 32;
	private int[] screenOrigin = new int[2];
	private boolean quantize;
	/**
	 * Internal pitch per step, or -1 for empty; getNotes and setNotes shift by 24 to and from the
	 * caller's numbering.
	 */
	private byte[] notes = new byte[32];
	/**
	 * Nonzero marks the first step of a note and also sets its drawn alpha; zero continues an
	 * equal value on the step before.
	 */
	private byte[] tieFlags = new byte[32];
	/**
	 * Press-time copy with the selected note blanked; restore puts it back before each start or
	 * end drag rewrites the note.
	 */
	private byte[] savedNotes = new byte[32];
	private byte[] savedTies = new byte[32];
	/**
	 * Pitch of the bottom row; the rows show noteOffset to noteOffset + 12.
	 */
	private int noteOffset = 36;
	/**
	 * selectedStep is the first step of the selected note, -1 when none; prevSelectedStep keeps it
	 * from the last release so a repeat tap can deselect.
	 */
	private int selectedStep = -1, selectedNote = -1, prevSelectedStep = -1;
	private boolean dragged = false;
	private int lastTapStep = -1, lastTapNote = -1;
	private long lastTapTime;
	private int tapCount;
	private int playPosition = -1;
	private ResetListener changeListener;
	private ValueListener keysListener;
	/**
	 * 0 idle, 1 a new note being stretched, 2 start marker drag, 3 end marker drag, 4 press on the
	 * selected note to change its pitch.
	 */
	private int touchMode = 0;
	
	
	public PianoRoll(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		startRect = new Rect();
		endRect = new Rect();
		handleRect = new Rect();
		visibleRect = new Rect();
		
		gridPaint = new Paint();
		gridPaint.setColor(0xB00068FF);
		gridPaint.setStyle(Paint.Style.STROKE);
		dashedPaint = new Paint();
		dashedPaint.setColor(0xB00068FF);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setPathEffect(new DashPathEffect(new float[]{2,5},0));
		barPaint = new Paint();
		barPaint.setColor(0xFF0068FF);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(3);
		markerPaint = new Paint();
		markerPaint.setColor(0xFFFEC31B);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(3);
		noteFillPaint = new Paint();
		noteFillPaint.setColor(0xFF0068FF);
		noteFillPaint.setStyle(Paint.Style.FILL);
		selectedFillPaint = new Paint();
		selectedFillPaint.setColor(0xFFFEC31B);
		selectedFillPaint.setStyle(Paint.Style.FILL);
		selectedRowPaint = new Paint();
		selectedRowPaint.setColor(0xFF332706);
		selectedRowPaint.setStyle(Paint.Style.FILL);
		whiteRowPaint = new Paint();
		whiteRowPaint.setColor(0xFF000720);
		whiteRowPaint.setStyle(Paint.Style.FILL);
		shadePaint = new Paint();
		shadePaint.setColor(0xFF101010);
		shadePaint.setStyle(Paint.Style.FILL);
		playheadPaint = new Paint();
		playheadPaint.setColor(0x40FF0000);
		playheadPaint.setStyle(Paint.Style.FILL);
		
		path = new Path();
		
		// With all flags zero the 32 steps read as one run of pitch 42.
		for(int i = 0; i < 32; i++) notes[i] = 42;
	}

	/**
	 * Rounds to the nearest grid line, or with cell set truncates to the cell under x. Either way
	 * the result runs 0..32 and 32 appears at the right edge; -1 outside the view. With rollWidth
	 * 320, x 155 gives 16, or 15 for its cell. Quantize clears the low bit, keeping steps even.
	 */
	private int stepFromX(int x, boolean cell) {
		int step = -1;
		if(x >= 0 && x <= rollWidth) {
			step = cell ? (32 * x) / rollWidth : Math.round((32 * x) * (1f / rollWidth));
			if(quantize) step &= 0xfffe;
		}
		return step;
	}

	/**
	 * Writes noteValue over steps step to endStep - 1, giving the first step tieFlag and the rest
	 * zero; setNote(4, 6, 40, 127) sets steps 4 and 5 to 40 with flags 127 and 0. It also moves
	 * selectedStep to step.
	 */
	private void setNote(int step, int endStep, byte noteValue, byte tieFlag) {
		selectedStep = step;
		// An equal start and end still writes one step, which is how a tap without quantize places
		// a one-step note.
		if(step == endStep) {
			endStep++;
			// a following note continued the overwritten one: give it that note's starting flag
			if(notes[step] != noteValue && notes[step] > 0 && step + 1 < 32 && tieFlags[step + 1] == 0 && notes[step + 1] > 0) {
				byte prevValue = notes[step];
				int tieStep = step;
				// Walks back to where the overwritten note began, stopping at step 0, a nonzero
				// flag or a different value.
				while(tieStep > 0 && tieFlags[tieStep] == 0 && notes[tieStep] == prevValue) { 
					tieStep--;
				}
				tieFlags[step + 1] = tieFlags[tieStep];
			}
		}
		while(step < endStep) {
			notes[step] = noteValue;
			// Before this step is overwritten, a continuation after it inherits its flag, so the
			// flag moves forward and the first continuation past the rewritten range keeps a start
			// of its own.
			if(step + 1 < 32 && tieFlags[step + 1] == 0 && notes[step + 1] > 0) {
				tieFlags[step + 1] = tieFlags[step];
			}
			tieFlags[step] = step == selectedStep
				? tieFlag
				: 0;
			step++;
		}
		notifyChanged();
	}

	/**
	 * Returns true when the selection is unchanged or a note of noteValue sits at step. A hit
	 * moves back to the start of its run, so step 6 of a note on 4..7 stores 4. A miss still
	 * stores step and value, which setNote relies on when onEvent places a note there.
	 */
	private boolean select(int step, byte noteValue) {
		boolean selected = true; 
		if(selectedStep != step || selectedNote != noteValue) {
			if(noteValue >= 0) {
				if(notes[step] == noteValue) {
					while(step > 0 && notes[step] == noteValue && tieFlags[step] == 0) step--;
				}
				else selected = false; 
			} 
			selectedStep = step;
			selectedNote = noteValue;
			if(keysListener != null) keysListener.onValueChanged(noteValue);
			notifyChanged(); 
		}
		return selected;
	}

	/**
	 * The top row is noteOffset + 12: with rollHeight 130 and offset 36, y 0 gives 48, y 129 gives
	 * 36, and y 130 gives 35, one below the bottom row.
	 */
	private byte noteFromY(int y) {
		return y >= 0 && y <= rollHeight
			? (byte)(12 - y * 13 / rollHeight + noteOffset)
			: -1;
	}

	private void remove(int step) {
		byte currentNote = notes[step];
		// Zeroing the start flag first lets the loop's zero-flag test take in the first step too.
		tieFlags[step] = 0;
		while(step < 32 && currentNote == notes[step] && tieFlags[step] == 0) {
			notes[step] = -1;
			step++;
		}
		notifyChanged();
	}

	private void endTouch() {
		// Resetting the mode lets onDraw show the markers again.
		touchMode = 0;
		if(touching) {
			touching = false;
			TouchRouter.getInstance().removeListener(this);
			invalidate();
		}
	}

	private void notifyChanged() {
		invalidate();
		if(changeListener != null) changeListener.onReset();
	}

	private void restore() {
		System.arraycopy(savedNotes, 0, notes, 0, 32);
		System.arraycopy(savedTies, 0, tieFlags, 0, 32);
	}

	/***********************************
	 * Public methods
	 ***********************************/
	public final void setNoteValue(byte noteValue) { 
		// Repitches the selected run: its start, then the steps still holding the old selectedNote
		// with a zero flag. Needs selectedStep of 0 or more; the keys view also calls this.
		int startStep = selectedStep;
		notes[startStep] = noteValue; 
		startStep++;
		while(startStep < 32 && notes[startStep] == selectedNote && tieFlags[startStep] == 0) {
			notes[startStep] = noteValue;
			startStep++;
		}
		selectedNote = noteValue;
		notifyChanged();
	}

	public final void getNotes(byte[] draftNotes, byte[] draftTies) {
		for(int i = 0; i < 32; i++) {
			// Internal 36 is returned as 60; empty steps stay -1.
			draftNotes[i] = notes[i] == -1 ? (byte)-1 : (byte)(notes[i] + 24);
			draftTies[i] = tieFlags[i];
		}
	}

	public final boolean isQuantize() {
		return quantize;
	}

	@Override
	public final boolean onEvent(int pointer, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// This branch acts only after onTouchEvent has set touching and the screen origin.
			if(touching) {
				long eventTime = event.getEventTime();
				int x = (int)(event.getRawX() - screenOrigin[0]),
					y = (int)(event.getRawY() - screenOrigin[1]);
				// A press picks the cell under the finger; moves below go to grid lines.
				int evStep = stepFromX(x, true);
				byte evNote = noteFromY(y);
				// Mode 1 may be replaced below by a marker, the handle or a press on the selected
				// note.
				touchMode = (evStep >= 0 && evStep < 32) 
					? 1
					: 0;
				// a note is selected: keep a copy without it and check the overlay images
				if(selectedNote != -1) {
					System.arraycopy(notes, 0, savedNotes, 0, 32);
					System.arraycopy(tieFlags, 0, savedTies, 0, 32);
					if( selectedStep >= 0) {
						// Blanking the run in the copy means a later restore yields the pattern
						// without the selected note.
						byte currentNote = savedNotes[selectedStep];
						savedNotes[selectedStep] = -1;
						savedTies[selectedStep] = 0;
						int savePos = selectedStep + 1;
						while(savePos < 32 && savedNotes[savePos] == currentNote && savedTies[savePos] == 0) {
							savedNotes[savePos] = -1;
							savedTies[savePos] = 0;
							savePos++;
						}
					}
					
					// Hit areas are where onDraw last put the images; before setOverlayImages they
					// are empty and never match.
					if(startRect.contains(x, y)) touchMode = 2;
					else if(endRect.contains(x, y)) touchMode = 3;
					else if(handleRect.contains(x, y)) {
						remove(selectedStep);
						select(-1, (byte)-1);
						touchMode = 0;
					}
				}
				if(touchMode == 1) {
					dragged = false;
					// A hit on an existing note starts a pitch drag; an empty cell with a
					// selection kept from the last release only clears it; otherwise a new note is
					// placed, two steps long when quantizing.
					if(select(evStep, evNote)) touchMode = 4;
					else if(prevSelectedStep != -1) {
						select(-1, (byte)-1);
						prevSelectedStep = -1;
						touchMode = 0;
					}
					else setNote(evStep, quantize ? evStep + 2 : evStep, evNote, (byte)127);
					// Taps count toward a double tap only on the same cell and within 350 ms of
					// the last short release.
					if(evStep != lastTapStep || evNote != lastTapNote) {
						// reset if different step or note
						lastTapStep = evStep;
						lastTapNote = evNote;
						tapCount = 0;
					}
					else if(eventTime - lastTapTime > 350) tapCount = 0;
				}
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			int x = (int)(event.getRawX() - screenOrigin[0]),
				y = (int)(event.getRawY() - screenOrigin[1]);
			// Moves use grid lines, so evStep acts as an exclusive end.
			int evStep = stepFromX(x, false);
			if(touchMode == 1) {
				dragged = true;
				if(evStep >= 0) {
					if(quantize && evStep == selectedStep) evStep += 2;
					setNote(selectedStep, evStep, notes[selectedStep], tieFlags[selectedStep]);
				}
			}
			// case 4: touch event started with the selected note
			else if(touchMode == 4) {
				byte evNote = noteFromY(y);
				if(evNote != selectedNote) {
					dragged = true;
					// setNoteValue also updates selectedNote, so each new row is applied once.
					if(evNote >= 0) setNoteValue(evNote);
				}
			}
			// case 2: start
			else if(touchMode == 2) {
				dragged = true;
				if(evStep >= 0 && selectedStep >= 0) {
					byte value = notes[selectedStep];
					byte flag = tieFlags[selectedStep]; 
					int p = selectedStep + 1;
					while(p < 32 && notes[p] == value && tieFlags[p] == 0) p++;
					if(evStep < p) {
						restore();
						setNote(evStep, p, value, flag);
					}
				}
			}
			// case 3: end
			else if(touchMode == 3) {
				dragged = true;
				if(evStep >= 0 && selectedStep >= 0 && evStep > selectedStep) {
					byte currentFlag = tieFlags[selectedStep]; 
					byte value = notes[selectedStep];
					restore();
					setNote(selectedStep, evStep, value, currentFlag);
				}
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			// A release within 150 ms of its press is a tap, and the second counted tap removes
			// the selected note.
			if(event.getEventTime() - event.getDownTime() < 150) {
				lastTapTime = event.getEventTime();
				tapCount++;
				// clear
				if(tapCount == 2) {
					if(selectedStep >= 0) {
						remove(selectedStep);
						select(-1, (byte)-1);
					}
				}
			}
			else tapCount = 0;
			// A release without a drag, on the same selection as the previous release, deselects
			// it.
			if(!dragged && prevSelectedStep == selectedStep) select(-1, (byte)-1);
			prevSelectedStep = selectedStep;
			if(touching) endTouch();
		}
		return true;
	}

	public final boolean hasSelection() { return touching || selectedStep != -1; }

	@Override
	public final boolean isActive() { return true; }

	@Override
	public final Rect getBounds() { return bounds; }

	@Override
	public final void cancel() { endTouch(); }

	public final void clearSelection() {
		select(-1, (byte)-1);
	}


	/***********************************
	 * Overridden methods
	 ***********************************/
	@Override
	protected void onDraw(Canvas canvas) {
		// get canvas size
		getDrawingRect(visibleRect);
		rollWidth = visibleRect.width();
		rollHeight = visibleRect.height();
		// Cells are whole pixels: width 330 gives stepW 10, leaving 10 pixels unused; rollHeight
		// is cut to 13 whole rows.
		int stepW = rollWidth / 32,
			noteH = rollHeight / 13;
		rollHeight = noteH * 13;
		// note rows
		for(int i = 0; i < 13; i++) {
			int y = noteH * i, 
				n = (12 - i) + noteOffset;
			if(n == selectedNote) canvas.drawRect(0, y, rollWidth, y + noteH, selectedRowPaint);
			else {
				// These pitch classes are the ones PianoRollKeys draws as dark keys.
				switch(n % 12) {
				case 1:
				case 3:
				case 6:
				case 8:
				case 10: 
					break;
				default:
					canvas.drawRect(0, y, rollWidth, y + noteH, whiteRowPaint);
				}
			}
		}
		// grid lines
		int p = 1;
		// Odd-step lines go into one dashed path drawn after the loop, and are left out when
		// quantize keeps steps even.
		path.reset();
		for(int i = 0; i < 32; i++) {
			if(i % 2 == 0) canvas.drawLine(p, 0, p, rollHeight - 1, i % 8 == 0 ? barPaint : gridPaint);
			else if(!quantize) {
				path.moveTo(p, 0);
				path.lineTo(p, rollHeight - 1);
			}
			p += stepW;
		}
		canvas.drawPath(path, dashedPaint);
		// rows
		for(int i = 1; i < 13; i++) canvas.drawLine(0, noteH * i, rollWidth - 1, noteH * i, gridPaint);
		// play position
		if(playPosition != -1) {
			float playX = playPosition * stepW;
			canvas.drawRect(playX, 0, playX + stepW, rollHeight, playheadPaint);
		}
		// notes
		int i = 0;
		// selectedRun marks steps of the selected note, prevRun whether a step joins the one
		// before it.
		boolean selectedRun = false, prevRun = false, nextRun;
		byte tieAlpha = 0;
		while(i < 32) {
			if(notes[i] >= 0) {
				float x = i * stepW;
				int y = notes[i] - noteOffset;
				float top = 0;
				int height;
				if(y >= 0 && y < 13) {
					y = 12 - y;
					top = y * noteH;
					height = noteH;
				}
				else {
					// outside the visible rows: thin bar at the bottom or top edge
					height = noteH / 6 + 1;
					if(y < 0) top = rollHeight - height;
				}
				if(selectedRun) {
					selectedRun = selectedNote == notes[i] && tieFlags[i] == 0;
				}
				else selectedRun = selectedNote == notes[i] && selectedStep == i;
				Paint fill = (selectedRun ? selectedFillPaint : noteFillPaint);
				nextRun = i + 1 < 32 && notes[i + 1] == notes[i] && tieFlags[i + 1] == 0;
				// tieAlpha keeps the start flag through a note's continuations: flag 127 gives
				// alpha 255, and a zero flag after a different value gives 128.
				if((i > 0 && notes[i - 1] != notes[i]) || tieFlags[i] > 0) tieAlpha = tieFlags[i];
				fill.setAlpha(128 + tieAlpha);
				// A note's first step is inset 2 pixels and its last ends 7 short, so neighbouring
				// notes show a gap.
				canvas.drawRect(prevRun ? x : x + 2, top + 1, x + (nextRun ? stepW : stepW - 7), top + height - 1, fill);
				prevRun = nextRun;
			}
			i++;
		}
		// Markers stay hidden while placing or repitching; the rects are moved here, so onEvent
		// hit-tests the last drawn spots.
		if(selectedStep >= 0 && touchMode != 1 && touchMode != 4) {
			byte noteValue = notes[selectedStep];
			if(noteValue > 0) {
				p = selectedStep * stepW + 1;
				canvas.drawLine(p, 0, p, rollHeight - 1, markerPaint);
				if(startBitmap != null) {
					startRect.offsetTo(p, 0);
					canvas.drawBitmap(startBitmap, p, 0, null);
				}
				p += stepW;
				int q = selectedStep + 1;
				while(q < 32 && (notes[q] == noteValue && tieFlags[q] == 0)) {
					p += stepW;
					q++;
				}
				
				canvas.drawLine(p, 0, p, rollHeight - 1, markerPaint);
				if(endBitmap != null) {
					int aux = endRect.width();
					// The end image moves inside the end line if it would pass the right edge.
					p = p + aux > rollWidth ? p - aux : p;
					aux = rollHeight - endRect.height();
					endRect.offsetTo(p, aux);
					canvas.drawBitmap(endBitmap, p, aux, null);
				}
				if(handleBitmap != null) {
					p = rollWidth - handleBitmap.getWidth();
					int y = (rollHeight - handleBitmap.getHeight()) / 2;
					handleRect.offsetTo(p, y);
					canvas.drawBitmap(handleBitmap, p, y, null);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		super.onMeasure(wMeasureSpec, hMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first press registers, taking the screen origin and bounds from the last drawn
		// size.
		if(event.getAction() == MotionEvent.ACTION_DOWN && (!touching)) {
			if(!touching) {
				touching = true;
				screenOrigin[0] = getLeft();
				screenOrigin[1] = getTop();
				getLocationOnScreen(screenOrigin);
				bounds = new Rect(screenOrigin[0], screenOrigin[1], screenOrigin[0] + rollWidth, screenOrigin[1] + rollHeight);
				TouchRouter.getInstance().addListener(this);
			}
		}
		return true;
	}

	public void setChangeListener(ResetListener changeListener) {
		this.changeListener = changeListener;
	}
	public void setKeysListener(ValueListener keysListener) {
		this.keysListener = keysListener;
	}

	
	/***********************************
	 * Setters
	 ***********************************/
	public void setNoteOffset(int value) {
		if(noteOffset != value) {
			noteOffset = value;
			invalidate();
		}
	}

	public void setNotes(byte notes[], byte noteTies[]) {
		for(int i = 0; i < 32; i++) {
			// The incoming 60 is stored as 36, -1 kept; any selection is then cleared.
			this.notes[i] = notes[i] == -1 ? (byte)-1 : (byte)(notes[i] - 24);
			this.tieFlags[i] = noteTies[i];
		}
		select(-1, (byte)-1);
	}

	public void setOverlayImages(int startIconID, int endIconID, int handleIconID) {
		// starting image
		BitmapDrawable d = (BitmapDrawable)DrawableCache.loadDrawable(startIconID);
		startBitmap = d.getBitmap();
		// Each rect is the image's hit area, positioned later by onDraw.
		startRect.set(0, 0, startBitmap.getWidth(), startBitmap.getHeight());
		// ending pointer image
		d = (BitmapDrawable)DrawableCache.loadDrawable(endIconID);
		endBitmap = d.getBitmap();
		endRect.set(0, 0, endBitmap.getWidth(), endBitmap.getHeight());
		// handle image
		d = (BitmapDrawable)DrawableCache.loadDrawable(handleIconID);
		handleBitmap = d.getBitmap();
		handleRect.set(0, 0, handleBitmap.getWidth(), handleBitmap.getHeight());
	}

	public void setPlayPos(int value) {
		if(playPosition != value) {
			playPosition = value;
			invalidate();
		}
	}

	public void setQuantize(boolean value) {
		if(quantize != value) {
			quantize = value;
			invalidate();
		}
	}
}
