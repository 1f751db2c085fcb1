/*
 * Callback receiving an IndexedValue when the value at an index changes.
 */
package com.brivirex.controls;

public interface IndexedValueListener {
    public void onIndexedValueChanged(IndexedValue indexedValue);
}
