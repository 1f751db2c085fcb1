/*
 * A one-octave piano keyboard view with seven white and five black keys, where at most one key is
 * selected as a semitone from 0 to 11, or -1 for none. Each key bitmap holds two stacked states:
 * the top half is the normal key and the bottom half is the selected key. Touch input picks a
 * semitone and reports it through the listener. Drawing, measuring and hit-testing all take key
 * sizes from the bitmaps, so setKeyImage must be called before the view is touched.
 */
package com.brivirex.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Keys extends View {
	private int			note = -1;
	private NoteListener listener;
	private Bitmap		whiteKeyImage, blackKeyImage;
	private Rect		destRect = new Rect(), srcRect = new Rect();
	
	// Maps a white key index (0..6) to its semitone within the octave.
	private static int whiteKeyNote(int key) {
		// For example, key 3 gives 5 (F) and key 6 gives 11 (B); keys above 2 skip the missing
		// black key between E and F.
		return key > 2 ? 2 * key - 1 : 2 * key;
	}
	
	private void blackKeyBounds(int key, Rect bounds) {
		// The offset is the white-key boundary the black key sits on: key 0 gives 1 and key 2
		// gives 4, skipping the E–F boundary. With 2 px of left margin, the black key is centred
		// on that boundary and uses only the upper half-height of its bitmap.
		int offset = key > 1 ? key + 2 : key + 1;
		bounds.left = offset * whiteKeyImage.getWidth() + 2 - blackKeyImage.getWidth() / 2;
		bounds.right = bounds.left + blackKeyImage.getWidth();
		bounds.top = 0;
		bounds.bottom = blackKeyImage.getHeight() / 2;
	}
	
	// Maps a black key index (0..4) to its semitone within the octave.
	private static int blackKeyNote(int key) {
		// For example, key 2 gives 6 (F#).
		return key > 1 ? 2 * key + 2 : 2 * key + 1;
	}

	public final int getNote() {
		return note;
	}

	public final void setListener(NoteListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// destRect keeps its top from the drawing rect, and each white key's height is half the
		// bitmap.
		getDrawingRect(destRect);
		if (whiteKeyImage != null) {
		    srcRect.left = 0;
		    srcRect.right = whiteKeyImage.getWidth();
		    destRect.left = 2;
	        destRect.right = destRect.left + whiteKeyImage.getWidth();
		    destRect.bottom = whiteKeyImage.getHeight() / 2;
		    for (int i = 0; i < 7; ++i) {
		        int note = whiteKeyNote(i);
		        if (note == this.note) {
		            srcRect.top = whiteKeyImage.getHeight() / 2;
                    srcRect.bottom = whiteKeyImage.getHeight();
		            canvas.drawBitmap(whiteKeyImage, srcRect, destRect, null);
		        }
		        else {
	                srcRect.top = 0;
	                srcRect.bottom = whiteKeyImage.getHeight() / 2;
		            canvas.drawBitmap(whiteKeyImage, srcRect, destRect, null);
		        }
		        destRect.left = destRect.right;
	            destRect.right += whiteKeyImage.getWidth();
		    }
		    // Black keys are drawn after the white keys so that they cover them.
		    srcRect.right = blackKeyImage.getWidth();
		    for (int i = 0; i < 5; ++i) {
		        int note = blackKeyNote(i);
		        if (note == this.note) {
		            srcRect.top = blackKeyImage.getHeight() / 2;
		            srcRect.bottom = blackKeyImage.getHeight();
		            blackKeyBounds(i, destRect);
		            canvas.drawBitmap(blackKeyImage, srcRect, destRect, null);
		        }
		        else {
                    srcRect.top = 0;
                    srcRect.bottom = blackKeyImage.getHeight() / 2;
		            blackKeyBounds(i, destRect);
		            canvas.drawBitmap(blackKeyImage, srcRect, destRect, null);
		        }
	        }
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (whiteKeyImage != null) {
			// The width is seven white keys plus a 2 px margin on each side, and the height is one
			// bitmap state plus 3 px. Both measure specs are ignored.
			setMeasuredDimension(whiteKeyImage.getWidth() * 7 + 4,
					whiteKeyImage.getHeight() / 2 + 3);
		} else
			setMeasuredDimension(100, 100);
	}

	public Keys(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int blackKey = -1;
			
			Rect	bounds = new Rect();
			// Black keys are tested first because they overlap the tops of the white keys.
			for( int i = 0; i < 5; ++i ) {
				blackKeyBounds(i, bounds);
				if( bounds.contains(x, y) )
					blackKey = i;
			}
			
			int touchedNote;
			if(blackKey != -1)
				touchedNote = blackKeyNote(blackKey);
			else
				// Keys are drawn from x 2, and the last pixels on the right still belong to key 6.
				touchedNote = whiteKeyNote(Math.min(6, (x - 2) / whiteKeyImage.getWidth()));
			// Touching the selected key again deselects it.
			setNote(note == touchedNote ? -1 : touchedNote, true);
		}
		// Every event is consumed, including the moves and releases that follow a down.
		return true;
	}

	public void setKeyImage(int whiteKeyImage, int blackKeyImage) {
		Resources		resources = getContext().getResources();
		this.whiteKeyImage	= ((BitmapDrawable)resources.getDrawable(whiteKeyImage)).getBitmap();
		this.blackKeyImage	= ((BitmapDrawable)resources.getDrawable(blackKeyImage)).getBitmap();
	}

	public void setNote (int note) {
		setNote(note, false);
	}

	public void setNote(int note, boolean notify) {
		// Setting the same note again does nothing, so there is no redraw and no callback. Only
		// touches pass notify as true.
		if (this.note != note) {
			this.note = note;
			if(notify && listener != null)
				listener.onNoteChanged();
			invalidate();
		}
	}
}
