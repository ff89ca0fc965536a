/*
 * Drives TextEditHandler's undo history from an EditText's TextWatcher: beforeTextChange is called
 * before each edit and record after it. The listener given to init copies undo and redo
 * availability into two fields that the assertions read. Here undo and redo return 1 and 2, the
 * lengths passed to record for "a" and "ab", and they return -1 when there is no step to move to.
 */
package com.allerel.ptt.model.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextEditHandlerTest {
    /**
     * Set only by the TextEditListener callbacks, so each one holds what the handler last
     * reported.
     */
    private boolean canUndo;
    private boolean canRedo;

    @Test
    public void undoRedoThroughTheEditorsWatcher() {
        EditText editor = new EditText(RuntimeEnvironment.getApplication());
        final TextEditHandler history = new TextEditHandler();
        history.init(new TextEditHandler.TextEditListener() {
            @Override
            public void onUndoStateChanged(boolean enabled) {
                canUndo = enabled;
            }

            @Override
            public void onRedoStateChanged(boolean enabled) {
                canRedo = enabled;
            }
        });
        // Wired as the editors wire it: prepare before each change, record after it.
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                history.beforeTextChange();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The second argument is the text's length: 1 after the first append, 2 after the
                // second.
                history.record(s, s.length());
            }
        });
        editor.append("a");
        editor.append("b");
        assertTrue(canUndo);
        assertFalse(canRedo);

        // One undo goes back a single record, from "ab" to "a", and returns 1, the length recorded
        // with "a".
        assertEquals(1f, history.undo(editor), 0f);
        assertEquals("a", editor.getText().toString());
        assertTrue(canRedo);
        assertEquals(2f, history.redo(editor), 0f);
        assertEquals("ab", editor.getText().toString());

        // A new edit after an undo drops the step redo would have restored.
        history.undo(editor);
        editor.append("c");
        assertEquals("ac", editor.getText().toString());
        assertFalse(canRedo);
        // -1 shows that no redo step is left.
        assertEquals(-1f, history.redo(editor), 0f);
        // Two undos walk back from "ac" to "a", then to the empty text as it was before the first
        // append.
        history.undo(editor);
        history.undo(editor);
        assertEquals("", editor.getText().toString());
        assertEquals(-1f, history.undo(editor), 0f);
    }
}
