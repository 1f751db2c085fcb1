/*
 * Draws a strip of piano keys for the rows a PianoRoll shows and turns vertical drags into
 * scrolling those rows or repitching the roll's selected note. attach links the two: the roll
 * reports its selected pitch through onValueChanged, which shows or hides a grab image.
 * setNoteOffset forwards each offset to the roll so both show the same range. A press reaches
 * onTouchEvent, which registers with TouchRouter; onEvent chooses scroll or repitch at the press
 * and turns each rowHeight of movement into one step.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.brivirex.touch.DrawableCache;
import com.brivirex.touch.TouchListener;
import com.brivirex.touch.TouchRouter;

public class PianoRollKeys extends View implements TouchListener, ValueListener {
	/**
	 * attach raises visibleKeys to 13, one key per roll row; updateSizes derives rowHeight and
	 * keysWidth from keys.
	 */
	private int visibleKeys = 12, keysWidth, rowHeight;
	private PianoRoll roll;
	private int noteOffset = 36;
	private Bitmap keyImage;
	protected boolean touching = false;
	private Rect bounds, imageSrcRect = new Rect();
	private int[] screenOrigin = new int[2];
	private Paint outlinePaint, whiteKeyPaint, blackKeyPaint; 
	private Paint labelPaint, bottomPaint;
	/**
	 * dragAccumulator holds upward movement not yet turned into steps.
	 */
	private float dragAccumulator, dragLastY;
	/**
	 * pressedNote mirrors the roll's selected pitch, -1 for none; dragMode 0 scrolls, 1 repitches.
	 */
	private int pressedNote = -1, dragMode = 0;
	private Rect keys = new Rect();
	private Rect rowRect = new Rect();
	
	
	public PianoRollKeys(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		whiteKeyPaint = new Paint();
		whiteKeyPaint.setColor(0xFFF0F0F0);
		whiteKeyPaint.setStyle(Paint.Style.FILL);
		outlinePaint = new Paint();
		outlinePaint.setColor(0xFF000000);
		outlinePaint.setStyle(Paint.Style.STROKE);
		blackKeyPaint = new Paint();
		blackKeyPaint.setColor(0xFF202020);
		blackKeyPaint.setStyle(Paint.Style.FILL);
		labelPaint = new Paint();
		labelPaint.setStyle(Paint.Style.STROKE);
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(0xFF303030);
		labelPaint.setTextSize(26);
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		bottomPaint = new Paint();
		bottomPaint.setColor(0xFF000000);
		bottomPaint.setStyle(Paint.Style.FILL);
	}

	private void endTouch() {
		if(touching) {
			touching = false;
			TouchRouter.getInstance().removeListener(this);
			invalidate();
		}
	}

	private void updateSizes() {
		// Height 500 over 13 keys gives rows of 38, leaving 6 pixels for onDraw's bottom fill;
		// onLayout recomputes once keys is filled in.
		rowHeight = keys.height() / visibleKeys;
		keysWidth = keys.width();
	}

	
	/***********************************
	 * Interface methods
	 ***********************************/
	@Override
	public final void onValueChanged(int value) {
		// A value of -1 hides the grab image.
		if(pressedNote != value) {
			pressedNote = value;
			invalidate();
		}
	}
	
	
	/***********************************
	 * Public methods
	 ***********************************/
	public final void attach(PianoRoll roll, int keyImageId) {
		this.roll = roll;
		this.roll.setKeysListener(this);
		visibleKeys = 13; 
		updateSizes();
		BitmapDrawable d = (BitmapDrawable)DrawableCache.loadDrawable(keyImageId);
		keyImage = d.getBitmap();
		imageSrcRect.set(0, 0, keyImage.getWidth(), keyImage.getHeight());
	}

	public final boolean isTouching() { return touching; }

	@Override
	public final boolean onEvent(int pointer, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			float y = event.getRawY() - screenOrigin[1],
				  x = event.getRawX() - screenOrigin[0];
			dragMode = 0;
			// The grab image's rect is where the last onDraw placed it.
			if(pressedNote != -1 && imageSrcRect.contains((int)x, (int)y)) dragMode = 1;
			dragLastY = y;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			float y = event.getRawY() - screenOrigin[1];  
			// Moving up makes the sum positive.
			dragAccumulator += dragLastY - y;
			dragLastY = y;
			// One step per move event, remainder kept: with rowHeight 40, a 95-pixel move steps
			// once and carries 55.
			if(dragAccumulator > rowHeight) {
				dragAccumulator -= rowHeight;
				if(dragMode == 0) {
					if(noteOffset > 0) setNoteOffset(noteOffset - 1);
				}
				else {
					// Raising stops at 72 and scrolls so the pitch stays on the top row: going
					// from 48 to 49 with offset 36 moves the offset to 37.
					if(pressedNote >= 0 && pressedNote < 72) {
						pressedNote++;
						roll.setNoteValue((byte)pressedNote);
						if(noteOffset + 12 < pressedNote) setNoteOffset(pressedNote - 12);
					}
				}
			}
			else if(dragAccumulator < -rowHeight) {
				dragAccumulator += rowHeight;
				if(dragMode == 0) { 
					if(noteOffset < 72) setNoteOffset(noteOffset + 1);
				}
				else {
					// Lowering stops at 0 and scrolls so the pitch stays on the bottom row.
					if(pressedNote > 0) {
						pressedNote--;
						roll.setNoteValue((byte)pressedNote);
						if(noteOffset > pressedNote) setNoteOffset(pressedNote);
					}
				}
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP && touching) {
			endTouch();
		}
		return true;
	}

	@Override
	public final boolean isActive() { return true; }

	@Override
	public final Rect getBounds() { return bounds; }

	@Override
	public final void cancel() { endTouch(); }
	
	
	/***********************************
	 * Overridden methods
	 ***********************************/
	@Override
	protected void onDraw(Canvas canvas) {
		// keys
		rowRect.top = 0;
		rowRect.bottom = rowRect.top + rowHeight;
		rowRect.left = 0;
		rowRect.right = keysWidth;
		// draw keys
		int c = (noteOffset + (visibleKeys - 1));
		for(int i = 0; i < visibleKeys; i++) {
			boolean blackKey = false;
			switch(c % 12) {
			case 1:
			case 3:
			case 6:
			case 8:
			case 10: 
				blackKey = true; 
			}
			if(blackKey) canvas.drawRect(rowRect, blackKeyPaint);
			else {
				canvas.drawRect(rowRect, whiteKeyPaint);
				canvas.drawRect(rowRect, outlinePaint);
			}
			// draw C note labels
			if(c % 12 == 0) canvas.drawText("C-" + String.valueOf(c / 12), rowRect.right - 5, rowRect.bottom - 5, labelPaint);
			rowRect.top = rowRect.bottom;
			rowRect.bottom += rowHeight;
			c--;
		}
		// Fills the pixels left below the last whole row.
		rowRect.bottom = keys.bottom;
		canvas.drawRect(rowRect, bottomPaint);
		if(pressedNote != -1) {
			// The image sits at the right edge, centred, and its rect becomes the hit area for
			// onEvent.
			int aux = keys.right - imageSrcRect.width(),
				y = (keys.height() - imageSrcRect.height()) / 2;
			imageSrcRect.offsetTo(aux, y);
			canvas.drawBitmap(keyImage, aux, y, null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		getDrawingRect(keys);
		updateSizes();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first press registers; it also clears the step remainder for the new gesture.
		if(event.getAction() == MotionEvent.ACTION_DOWN && (!touching)) {
			if(!touching) {
				touching = true;
				screenOrigin[0] = getLeft();
				screenOrigin[1] = getTop();
				getLocationOnScreen(screenOrigin);
				bounds = new Rect(screenOrigin[0], screenOrigin[1], screenOrigin[0] + keys.width(), screenOrigin[1] + keys.height());
				dragAccumulator = 0;
				TouchRouter.getInstance().addListener(this);
			}
		}
		return true;
	}

	
	/***********************************
	 * Setters
	 ***********************************/
	public void setNoteOffset(int value) {
		// The roll is updated first and does its own change check, so both views keep the same
		// offset.
		if(roll != null) roll.setNoteOffset(value);
		if(noteOffset != value) {
			noteOffset = value;
			invalidate();
		}
	}
}
