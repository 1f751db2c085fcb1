/*
 * Runnable whose run method requests a new layout pass on the ScrollViewX it was given.
 */
package com.brivirex.controls;

final class LayoutRunnable implements Runnable {
	
	final ScrollViewX scrollView;
	
	/**
	 * Constructor
	 */
	LayoutRunnable(ScrollViewX scrollView) {
		this.scrollView = scrollView;
	}
	
    @Override
    public final void run() {
        scrollView.requestLayout();
    }
}
