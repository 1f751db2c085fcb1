/*
 * Routes touch events from a view to registered listeners, keyed by pointer id in a list grown on
 * demand. Each pointer's down is hit-tested against listener bounds; a listener that contains it
 * captures that pointer's moves and up, and onTouchEvent returns null for them. One uncaptured
 * down at a time is kept pending and returned to the caller, so its moves and up pass through. A
 * listener added later through addListener receives that pending down and captures the pointer. A
 * single shared instance comes from getInstance.
 */
package com.brivirex.touch;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class TouchRouter
{
	private boolean enabled;
	private final ArrayList<PointerState> pointers;
	private final HashSet<TouchListener> listeners;
	static TouchRouter instance = null;

	/**
	 * Set together when an uncaptured down is handed back; pendingEvent is the same object
	 * returned to the caller and later given to a newly added listener.
	 */
	private boolean eventPending;
	private MotionEvent pendingEvent;
	private PointerState pendingPointer;

	TouchRouter()
	{
		enabled = true;
		pointers = new ArrayList<PointerState>();
		listeners = new HashSet<TouchListener>();
		
		pointers.add(new PointerState(0));
		eventPending = false;
	}

	public static TouchRouter getInstance()
	{
		if (instance == null)
			instance = new TouchRouter();

		return instance;
	}
	
	/**
	 * Returns null when the pointer is already down, when a listener captures it, or when another
	 * uncaptured down is already pending; otherwise the new event becomes the pending one.
	 */
	private MotionEvent dispatchDown(PointerState pointer, long downTime, long eventTime, float x, float y, int metaState)
	{
		MotionEvent newEvent = null;
		
		if (!pointer.pressed)
		{
			pointer.pressed = true;
			newEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, metaState);
	    
			boolean captured = false;
			Iterator<TouchListener> iter = listeners.iterator();
			
			while (iter.hasNext())
			{
				TouchListener listener = iter.next();
				
				// Listeners are tried in HashSet order, so with overlapping bounds the winner is
				// not fixed; the hit test truncates coordinates to int.
				if (listener.getBounds().contains((int) x, (int) y))
				{
					pointer.listener = listener;
					listener.onEvent(pointer.pointerId, newEvent);
	
					newEvent.recycle();
					newEvent = null;
	
					captured = true;
					break;
				}
			}
			
			if (!captured)
			{
				if (!eventPending)
				{
					eventPending = true;
					pendingEvent = newEvent;
					pendingPointer = pointer;
				}
				else
					newEvent = null;
			}
		}
		
		return newEvent;
	}
	
	/**
	 * Mirrors dispatchDown. A captured pointer is released through its listener. An uncaptured one
	 * returns the event only if its down is the one pending, and that clears the pending state.
	 */
	private MotionEvent dispatchUp(PointerState pointer, long downTime, long eventTime, float x, float y, int metaState)
	{
		MotionEvent newEvent = null;
		
		if (pointer.pressed)
		{
			pointer.pressed = false;
			newEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, metaState);
	    
			if (pointer.listener != null)
			{
				pointer.listener.onEvent(pointer.pointerId, newEvent);
				pointer.listener = null;
				
				newEvent.recycle();
				newEvent = null;
			}
			else
			{
				if (eventPending && pointer == pendingPointer)
					eventPending = false;
				else
					newEvent = null;
			}
		}
		
		return newEvent;
	}
	
	public final MotionEvent onTouchEvent(MotionEvent event)
	{
		MotionEvent result = event;
		
		if (enabled)
		{
			int action = event.getAction();
			// Pointer ids index this list directly; ids at or beyond size are ignored by move and
			// up.
			int size = pointers.size();
	
			if (action == MotionEvent.ACTION_DOWN)
			{
				result = event;
				
				// If some pointers remain pressed they should get released.
				for (int i=size-1; i >= 0; --i)
				{
					PointerState p = pointers.get(i);
					
					// Index 0 is handled last and its result is returned; the others get an up at
					// the new down's position.
					if (i == 0)
						result = dispatchDown(p, event.getDownTime(), event.getEventTime(), event.getX(), event.getY(), event.getMetaState());
					else
						dispatchUp(p, event.getDownTime(), event.getEventTime(), event.getX(), event.getY(), event.getMetaState());
				}
			}

			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) 
			{
				int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;  
			  
				int pointerId = event.getPointerId(index);  

				// Fills the gap so the id can index the list: with size 1 and id 3, states 1, 2
				// and 3 are added.
				for (int i=size; i <= pointerId; ++i)
					pointers.add(new PointerState(i));
				
				PointerState pointer = pointers.get(pointerId);
				
				result = dispatchDown(pointer, event.getDownTime(), event.getEventTime(), event.getX(index), event.getY(index), event.getMetaState());
			} 
			
			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)
			{
				// Each pointer overwrites result, so the last pointer index in the event decides
				// what is returned; an exception for one pointer leaves result as it was.
				result = null;

				int count = event.getPointerCount();
				for (int index=0; index < count; ++index)
				{
					int pointerId = event.getPointerId(index);
					
					if (pointerId < size)
					{
						PointerState pointer = pointers.get(pointerId);
						
						try
						{
							long downTime = event.getDownTime();
							long eventTime = event.getEventTime();
							float x = event.getX(index);
							float y = event.getY(index);
							int metaState = event.getMetaState();

							if (pointer.pressed)
							{
								MotionEvent newEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x, y, metaState);

								if (pointer.listener != null)
								{
									pointer.listener.onEvent(pointer.pointerId, newEvent);
									newEvent.recycle();
									newEvent = null;
								}
								else
								{
									// Only with a pending event is the latest move passed on,
									// so as to keep track of the slider.
									if (!eventPending)
										newEvent = null;
								}

								result = newEvent;
							}
							else
								result = null;
						}
						catch (Exception exc) {}
					}
				}
			}
			
			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) 
			{
				int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;  
			  
				int pointerId = event.getPointerId(index);
				
				if (pointerId < size)
				{
					PointerState pointer = pointers.get(pointerId);
					
					result = dispatchUp(pointer, event.getDownTime(), event.getEventTime(), event.getX(index), event.getY(index), event.getMetaState());
				}
			} 

			// A cancelled gesture ends every pointer: captured ones are cancelled, not released,
			// and the cancel itself goes on to the caller.
			if (action == MotionEvent.ACTION_CANCEL)
			{
				for (int i = 0; i < size; ++i)
				{
					PointerState p = pointers.get(i);

					if (p.pressed && p.listener != null)
						p.listener.cancel();
					p.pressed = false;
					p.listener = null;
				}
				eventPending = false;
			}

			if (action == MotionEvent.ACTION_UP)
			{
				// Every listed pointer is released at the primary pointer's coordinates; result
				// comes from the last one.
				result = null;
				int count = event.getPointerCount();
				
				for (int index=0; index < count; ++index)
				{
					int pointerId = event.getPointerId(index);
					
					if (pointerId < size)
					{
						PointerState pointer = pointers.get(pointerId);

						try
						{
							result = dispatchUp(pointer, event.getDownTime(), event.getEventTime(), event.getX(), event.getY(), event.getMetaState());
						}
						catch (Exception exc) {}
					}
				}
			}
		}

		return result;
	}

	/**
	 * When disabled, onTouchEvent returns the event unchanged.
	 */
	public final void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	/**
	 * Adding also prunes: every other listener reporting inactive is removed and cancelled. If a
	 * down is pending, the new listener captures that pointer and gets the pending event. A
	 * listener already in the set is not added twice.
	 */
	public final boolean addListener(TouchListener listener)
	{
		listeners.add(listener);

		Iterator<TouchListener> iter = listeners.iterator();
		
		while (iter.hasNext())
		{
			TouchListener l = iter.next();
			
			if (listener != l)
			{
				if (!l.isActive())
				{
					iter.remove();
					l.cancel();
				}
			}
		}
		
		if (eventPending)
		{
			if (pendingEvent != null)
			{
				eventPending = false;
				
				pendingPointer.listener = listener;
				listener.onEvent(pendingPointer.pointerId, pendingEvent);
				pendingEvent = null;
			}
		}
		
		return true;
	}
	
	/**
	 * Each listener is removed and cancelled; pointer states keep any listener reference until
	 * their up or a cancel.
	 */
	public final void clearListeners()
	{
		Iterator<TouchListener> iter = listeners.iterator();
		
		while (iter.hasNext())
		{
			TouchListener l = iter.next();
			
			iter.remove();
			l.cancel();
		}
	}

	/**
	 * Pointers already captured by this listener keep sending to it until their up or a cancel;
	 * always returns true.
	 */
	public final boolean removeListener(TouchListener listener)
	{
		listeners.remove(listener);

		return true;
	}
}
