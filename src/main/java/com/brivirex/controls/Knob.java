/*
 * Shows a knob by cutting one frame out of a vertical strip of 128 frames, choosing the frame from
 * a position between 0 and 1. A touch opens a SliderOverlay over the parent frame or the window,
 * and the overlay reports back through onIndexedValueChanged to set, nudge or close. Each position
 * change can be passed on to a ControlListener. setKnobImage must run before any touch or overlay
 * callback, since it loads the strip and creates the overlay. The screen height is shared by all
 * knobs and read once.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivirex.touch.DrawableCache;

public class Knob extends View implements View.OnClickListener, IndexedValueListener
{
    /**
     * Shared by every Knob and set by the first setKnobImage call to the bottom of the visible
     * display frame, then used as the overlay height when no parent frame is given.
     */
    private static int screenHeight = 0;

    private Bitmap knobBitmap;
    private View parentFrame = null;
    private boolean fixedSize = false;

    private Rect drawingRect = new Rect();
    private Rect sourceRect = new Rect();
    private Paint paint;

    private int frameIndex;
    private int frameHeight;
    private int frameWidth;

    private float position = 0.5F;
    /**
     * True while the overlay is open, so further presses neither reopen it nor stack a second one.
     */
    private boolean touched = false;

    private SliderOverlay sliderOverlay;

    private ControlListener positionListener;

    public Knob(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Smooths the frame when it is scaled into the view.
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Matches the initial position of 0.5, since Math.round(0.5 * 127) = 64.
        this.frameIndex = 64;
        if (Build.VERSION.SDK_INT >= 11) {
            // Software rendering. setLayerType exists only from API 11.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public final void onIndexedValueChanged(final IndexedValue indexedValue) {
        // Index 3 carries an absolute position.
        if (indexedValue.index == 3) {
            this.setPosition(indexedValue.value);
        }
        else if (indexedValue.index == 2) {
            // Index 2 carries a change added to the current position and clamped, for example 0.9
            // + 0.2 = 1.1 becomes 1.0.
            float position = this.position + indexedValue.value;
            if (position < 0.0f) {
                position = 0.0f;
            }
            if (position > 1.0f) {
                position = 1.0f;
            }
            this.setPosition(position);
        }
        else if (indexedValue.index == 1) {
            // Index 1 means the overlay closed, so the next press may open it again.
            this.sliderOverlay.hide();
            this.touched = false;
        }
    }

    public final void setPositionListener(final ControlListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    public void onClick(final View view) {
        if (this.touched) {
            // Flips the flag from true to false, letting a later press reopen the overlay.
            this.touched = !this.touched;
            this.sliderOverlay.hide();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        this.getDrawingRect(this.drawingRect);
        if (this.knobBitmap != null) {
            this.sourceRect.left = 0;
            this.sourceRect.right = this.frameWidth;
            // Picks the current frame's rows, for example frame 64 of 50 px frames spans rows 3200
            // to 3250.
            this.sourceRect.top = this.frameHeight * this.frameIndex;
            this.sourceRect.bottom = this.sourceRect.top + this.frameHeight;
            canvas.drawBitmap(this.knobBitmap, this.sourceRect, this.drawingRect, this.paint);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A fixed-size knob measures exactly one frame and ignores the parent's constraints.
        if (this.fixedSize && this.knobBitmap != null) {
            this.setMeasuredDimension(this.frameWidth, this.frameHeight);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int top = 0;
        // touched blocks reopening until the overlay is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !this.touched) {
            this.touched = true;
            final int[] array = new int[2];
            this.getLocationInWindow(array);
            int left = array[0];
            // With no parent frame the overlay starts at the top of the window and spans the
            // shared screen height.
            int height = Knob.screenHeight;
            if (this.parentFrame != null) {
                this.parentFrame.getLocationInWindow(array);
                top = array[1];
                height = this.parentFrame.getHeight();
            }
            // The width comes from drawingRect, which onDraw fills, so it is the width from the
            // last draw.
            this.sliderOverlay.show(this.getRootView(), left, top, this.drawingRect.width(), height);
        }
        return true;
    }

    public void setKnobImage(final int id) {
        this.knobBitmap = ((BitmapDrawable) DrawableCache.loadDrawable(id)).getBitmap();
        // The image holds 128 frames stacked vertically.
        this.frameHeight = this.knobBitmap.getHeight() / 128;
        // For example a 6400 px tall strip gives 6400 / 128 = 50 px per frame.
        this.frameWidth = this.knobBitmap.getWidth();
        if (Knob.screenHeight == 0) {
            final Rect outRect = new Rect();
            this.getWindowVisibleDisplayFrame(outRect);
            Knob.screenHeight = outRect.bottom;
        }
        this.setOnClickListener(this);
        (this.sliderOverlay = new SliderOverlay(this.getContext(), null)).setSliderListener(this);
    }

    public void setParentFrame(final View parentFrame) {
        this.parentFrame = parentFrame;
    }

    public void setPosition(final float position) {
        this.setPosition(position, true);
    }

    /**
     * The listener is notified whenever notify is true, even if the position did not change.
     */
    public void setPosition(final float position, final boolean notify) {
        if (this.position != position) {
            this.position = position;
            // Maps 0 to 1 onto frames 0 to 127, for example 0.25 gives round(31.75) = 32, and
            // redraws only when the frame differs.
            final int frame = Math.round(this.position * 127.0f);
            if (this.frameIndex != frame) {
                this.frameIndex = frame;
                this.invalidate();
            }
        }
        if (notify && this.positionListener != null) {
            this.positionListener.onKnobChanged(this, this.position);
        }
    }
}
