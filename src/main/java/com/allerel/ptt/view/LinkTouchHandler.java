/*
 * A LinkMovementMethod that fires a ClickableSpan only when a touch falls on one; otherwise it
 * hands the event to default text scrolling and reports it as unhandled. It passes the hit result
 * to LinkTextView through setLinkHit, and that view returns the result from its own onTouchEvent.
 */
package com.allerel.ptt.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class LinkTouchHandler extends LinkMovementMethod {

    private static LinkTouchHandler sharedInstance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static LinkTouchHandler getSharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new LinkTouchHandler();
        return sharedInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to text layout coordinates: for example, a touch at x=50 in
            // a view with 16 px of total left padding and scrollX 0 gives x=34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // An empty range at the character offset returns the spans that cover that offset.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (widget instanceof LinkTextView) {
                    ((LinkTextView) widget).setLinkHit(true);
                }

                // DOWN only records the hit; the span's onClick runs on UP, and only the first
                // span found at the offset is clicked.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }

                return true;
            } else {
                if (widget instanceof LinkTextView) {
                    ((LinkTextView) widget).setLinkHit(false);
                }

                // Clears any selection and lets Touch handle scrolling, but returns false whatever
                // Touch returns, so the touch counts as unhandled.
                Selection.removeSelection(buffer);

                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        // Any other action, such as MOVE, goes straight to Touch, and its result is returned.
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
