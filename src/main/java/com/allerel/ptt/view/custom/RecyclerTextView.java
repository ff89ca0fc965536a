/*
 * A TextView that remembers its last valid selection and reapplies it when the selection is
 * reported as cleared (either end -1). New text drops the remembered range to 0..0.
 */
package com.allerel.ptt.view.custom;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RecyclerTextView extends TextView {

    private int selectionStart = 0, selectionEnd = 0;

    public RecyclerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The saved range belonged to the old text, so it is reset rather than reused.
        if (selectionStart != 0) {
            selectionStart = 0;
        }
        if (selectionEnd != 0) {
            selectionEnd = 0;
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (selStart != -1 && selEnd != -1) {
            selectionStart = selStart;
            selectionEnd = selEnd;
            super.onSelectionChanged(selStart, selEnd);
        } else {
            // On this restore path super is not called. If the saved range runs past the current
            // text, e.g. end 12 on 8 characters, the cursor goes to 0 instead.
            CharSequence text = getText();
            if (text instanceof Spannable) {
                if (text.length() < selectionStart || text.length() < selectionEnd) {
                    Selection.setSelection((Spannable) text, 0, 0);
                } else {
                    Selection.setSelection((Spannable) text, selectionStart, selectionEnd);
                }
            }
        }
    }
}
