/*
 * Static cache of Drawables by resource id; init must run before loadDrawable, which loads each id
 * from the Resources once and returns the same instance afterwards.
 */
package com.brivirex.touch;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class DrawableCache
{
	protected static Resources resources;
	protected static HashMap<Integer, Drawable> cache;

	public static Drawable loadDrawable(int id)
	{
		Integer key = new Integer(id);
		Drawable ret;
		
		if (cache.containsKey(key))
			ret = cache.get(key);
		else
		{
			ret = resources.getDrawable(id);
			cache.put(key, ret);
		}
		
		return ret;
	}
	
	/**
	 * Drops cached entries but keeps the Resources.
	 */
	public static void reset()
	{
		cache = new HashMap<Integer, Drawable>();
	}
	
	public static void init(Resources r)
	{
		resources = r;
		cache = new HashMap<Integer, Drawable>();
	}
}
