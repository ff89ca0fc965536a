/*
 * A RecyclerView that shares vertical gestures with its parent and, when checkGif is on, starts
 * and stops playback in item holders as the scroll state changes. Both touch overrides record the
 * Y of each down; while a drag has moved 30 px or less from it, the parent is again allowed to
 * intercept, so an enclosing view can still take the gesture. On idle, the first fully visible
 * LifecycleCallback holder gets onPrepare and its position is kept in gifPosition; a later drag
 * calls stopGif, which gives that holder onFinish. Every idle state also triggers a fetch on the
 * native and banner ad helpers.
 */
package com.allerel.ptt.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.handler.MoPubBannerAdHelper;
import com.allerel.ptt.model.handler.MoPubNativeAds;

public class FlingRecyclerView extends RecyclerView {
    /**
     * Y of the last ACTION_DOWN, set by both touch overrides and compared against the 30 px drag
     * threshold in onTouchEvent.
     */
    private float touchDownY = 0.0F;
    /**
     * Becomes true once a drag passes 30 px vertically and stays true until the next down, which
     * stops the parent from being released again mid-drag.
     */
    private boolean verticalDragged = false;
    /**
     * Lets stopGif act once; it is set back to true on idle and on settling, so each new drag can
     * stop playback again.
     */
    boolean gifStopAllowed = true;
    /**
     * Adapter position of the holder last given onPrepare, or -1 when none is playing.
     */
    private int gifPosition = -1;
    /**
     * When false, scroll state changes only refresh ads on idle and no holder callbacks are made.
     */
    private boolean checkGif = false;

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Read before super runs, because RecyclerView moves a settling list into dragging on a
        // down and asks the parent not to intercept.
        boolean isFling = getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
        boolean result = super.onInterceptTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = e.getY(e.getActionIndex());
                verticalDragged = false;
                if (isFling) {
                    // Undoes the disallow that super just requested, so a touch that stops a fling
                    // can still be claimed by the parent.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // The fling is stopped and the down is not intercepted when the list is at
                    // either end; for example, at the top canScrollVertically(-1) is false, so the
                    // child under the finger gets the touch.
                    if (!(canScrollVertically(-1) && canScrollVertically(1))) {
                        stopScroll();
                        return false;
                    }
                }
                break;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Captured before super handles the event, so a move that starts the drag inside super is
        // not counted yet.
        boolean isDrag = getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
        boolean result = super.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // For ACTION_MOVE the action index is 0, so the first pointer's Y is used; with a
                // down at y 100, a move to 120 (20 px) releases the parent again, while a move to
                // 135 (35 px) marks the drag as vertical.
                if (!verticalDragged && isDrag) {
                    float y = e.getY(e.getActionIndex());
                    if (Math.abs(touchDownY - y) > 30) {
                        verticalDragged = true;
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownY = e.getY(e.getActionIndex());
                verticalDragged = false;
        }
        return result;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (checkGif) {
            switch (state) {
                // Idle: visible holders are reset before ads are fetched.
                case RecyclerView.SCROLL_STATE_IDLE: // 0
                    gifStopAllowed = true;
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager lineManager = (LinearLayoutManager) getLayoutManager();
                        int firstVisibleItem = lineManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = lineManager.findLastVisibleItemPosition();
                        int firstCompletelyVisibleItem = lineManager.findFirstCompletelyVisibleItemPosition();
                        int lastCompletelyVisibleItem = lineManager.findLastCompletelyVisibleItemPosition();
                        boolean onPrepare = false;
                        // Only the first fully visible LifecycleCallback holder is prepared and
                        // every other bound one in the visible range is finished; with items 3 to
                        // 6 visible and 4 to 5 fully visible, 4 is prepared and 3, 5 and 6 are
                        // finished. Holders that are not bound return null and are skipped.
                        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                            ViewHolder viewHolderForAdapterPosition = findViewHolderForAdapterPosition(i);
                            if (viewHolderForAdapterPosition == null) {
                                continue;
                            }
                            if (!onPrepare && i >= firstCompletelyVisibleItem && i <= lastCompletelyVisibleItem) {
                                if (viewHolderForAdapterPosition instanceof LifecycleCallback) {
                                    ((LifecycleCallback) viewHolderForAdapterPosition).onPrepare();
                                    gifPosition = i;
                                    onPrepare = true;
                                }
                            } else if (viewHolderForAdapterPosition instanceof LifecycleCallback) {
                                ((LifecycleCallback) viewHolderForAdapterPosition).onFinish();
                            }
                        }
                    }
                    // Runs on every idle state while checkGif is on; the else branch below does
                    // the same when it is off.
                    MoPubNativeAds.getInstance().fetchAds(false);
                    MoPubBannerAdHelper.getInstance().fetchAds(false);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING: // 1
                    stopGif();
                    return;
                // A fling re-enables stopGif, so a drag that interrupts the fling stops playback
                // again.
                case RecyclerView.SCROLL_STATE_SETTLING: // 2
                    gifStopAllowed = true;
                    return;
            }
        } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
            MoPubNativeAds.getInstance().fetchAds(false);
            MoPubBannerAdHelper.getInstance().fetchAds(false);
        }
    }

    public void setCheckGif(boolean check) {
        checkGif = check;
    }

    /**
     * Clears the guard before any other check, so even when no position is recorded or the holder
     * is not bound, repeated calls do nothing until idle or settling resets it. gifPosition is
     * cleared only after onFinish is delivered.
     */
    public final void stopGif() {
        if (!gifStopAllowed) {
            return;
        }
        gifStopAllowed = false;
        if (gifPosition == -1) {
            return;
        }
        ViewHolder viewHolderForAdapterPosition = findViewHolderForAdapterPosition(gifPosition);
        if (viewHolderForAdapterPosition == null) {
            return;
        }
        if (viewHolderForAdapterPosition instanceof LifecycleCallback) {
            ((LifecycleCallback) viewHolderForAdapterPosition).onFinish();
            gifPosition = -1;
        }
    }
}
