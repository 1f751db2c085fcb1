package com.brivirex.controls;

/**
 * Callback invoked when the selected key changes; the listener reads the note back from Keys.
 */
public interface NoteListener {
    public void onNoteChanged();
}
