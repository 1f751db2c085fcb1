/*
 * Draws a button from one of three state drawables, using the selected variant when the view is
 * selected, with an optional bitmap centered on top. setStateDrawable fills a state's slot,
 * onLayout stretches every filled slot to the view's drawing rectangle, and setState picks the
 * slot that onDraw paints. A state of -1, the initial value, leaves the button blank.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brivirex.touch.DrawableCache;

public class BeatButton extends TouchButton
{
    private Drawable[] normalDrawables;
    private Drawable[] selectedDrawables;
    private Rect drawingRect;
    /**
     * Either -1 for nothing drawn or an index from 0 to 2 into both drawable arrays, so a drawable
     * must have been set for that index.
     */
    private int state;
    private Bitmap icon;
    private boolean iconVisible;

    public BeatButton(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.normalDrawables = new Drawable[3];
        this.selectedDrawables = new Drawable[3];
        this.state = -1;
        this.drawingRect = new Rect();
    }

    public final int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative state also skips the icon, so an icon alone is never shown.
        if (this.state >= 0) {
            if (this.isSelected()) {
                this.selectedDrawables[state].draw(canvas);
            }
            else {
                this.normalDrawables[state].draw(canvas);
            }
            if (this.icon != null && this.iconVisible) {
                // Centers the icon in the view, for example a 100 px wide view and a 40 px icon
                // give x = (100 - 40) * 0.5 = 30.
                float x = (this.getWidth() - this.icon.getWidth()) * 0.5f;
                float y = (this.getHeight() - this.icon.getHeight()) * 0.5f;
                canvas.drawBitmap(this.icon, x, y, null);
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.getDrawingRect(this.drawingRect);
        // Bounds are applied here, so a drawable set after the last layout is drawn at full view
        // size only after the next layout.
        for (int i = 0; i < 3; ++i) {
            if (this.normalDrawables[i] != null) {
                this.normalDrawables[i].setBounds(this.drawingRect);
            }
            if (this.selectedDrawables[i] != null) {
                this.selectedDrawables[i].setBounds(this.drawingRect);
            }
        }
    }

    public void setIcon(final int id) {
        // The loaded resource must be a BitmapDrawable, since the cast fails otherwise and onDraw
        // draws its bitmap directly.
        this.icon = ((BitmapDrawable) DrawableCache.loadDrawable(id)).getBitmap();
    }

    public void setState(final int state) {
        // Redraws only on a real change, so repeating the same state costs nothing.
        if (this.state != state) {
            this.state = state;
            this.invalidate();
        }
    }

    public void setStateDrawable(final int state, final int normalId, final int selectedId) {
        this.normalDrawables[state] = DrawableCache.loadDrawable(normalId);
        this.selectedDrawables[state] = DrawableCache.loadDrawable(selectedId);
    }
}
