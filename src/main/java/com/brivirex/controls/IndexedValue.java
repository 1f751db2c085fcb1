/*
 * Mutable pairing of an index with a float value, constructed only within this package.
 */
package com.brivirex.controls;

public final class IndexedValue {
	public int index;
	public float value;
	
	/**
	 * Constructor
	 */
	protected IndexedValue(int index, float value) {
		this.index = index;
		this.value = value;
	}
}
