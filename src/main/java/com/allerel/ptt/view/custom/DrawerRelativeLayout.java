/*
 * RelativeLayout that decides from touch gestures whether to take a horizontal drag away from its
 * children, asking a DrawerCallback about the drawer's state. onInterceptTouchEvent follows the
 * first finger. A down within 70px of the left edge schedules a delayed cancel of the children's
 * touches and marks the gesture as opening or dragging. A move that is mostly horizontal, past
 * 30px in x and under 30px in y, claims the gesture. onTouchEvent then tracks velocity and
 * accumulated x movement for the tracked pointer. setCallback must be called before touches
 * arrive, since both handlers use the callback without a null check.
 */
package com.allerel.ptt.view.custom;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

@Deprecated
public class DrawerRelativeLayout extends RelativeLayout {


    /**
     * Supplies the drawer state that both touch handlers query on each event.
     */
    public interface DrawerCallback {
        boolean isOpen();

        boolean canDrag();

        boolean isLocked();

        boolean isOpenable();

        boolean canCloseDrag();

        boolean canStartDrag();

        boolean canOpenFromEdge();

        boolean isPartiallyOpen();
    }

    private DrawerCallback callback = null;

    /**
     * This is the pointer followed by onTouchEvent; it is -1 until recordTouchStart first runs.
     */
    private int trackingPointerId = -1;
    private PointF downPoint = new PointF();
    private VelocityTracker velocityTracker = null;
    private PointF velocity = new PointF();
    /**
     * Net x movement since the last recordTouchStart; for example, moves of +10, +15 and -5 give
     * 20.
     */
    private float totalDeltaX = 0;

    /**
     * This is the pointer followed during interception, kept apart from trackingPointerId.
     */
    private int interceptPointerId = -1;
    private PointF interceptDownPoint = new PointF();
    private boolean dragging = false;
    /**
     * opening is set for an edge down when the callback allows opening from the edge; dragging is
     * set when it does not allow that and the drawer is not locked.
     */
    private boolean opening = false;
    /**
     * Ensures the synthetic cancel goes to the children at most once per gesture; it is reset on
     * each down.
     */
    private boolean childrenCancelled = false;

    private boolean consumingTouch = false;

    /**
     * The delayed child cancel scheduled by an edge down; it is removed when a move decides the
     * gesture or on up or cancel.
     */
    Runnable pendingOpenRunnable = null;

    public DrawerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        if (!callback.isOpen() && !callback.canDrag()) return false;
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN: {
                int index = event.getActionIndex();
                float x = event.getX(index);
                float y = event.getY(index);
                interceptPointerId = event.getPointerId(index);
                interceptDownPoint.set(x, y);

                recordTouchStart(event);
                dragging = false;
                opening = false;
                childrenCancelled = false;

                // While open, every down is intercepted, so the whole gesture goes to onTouchEvent
                // and none of it reaches the children.
                if (callback.isOpen()) {
                    consumingTouch = true;
                    return true;
                }

                // The 70 is raw pixels, not dp; after 160 ms the children get a cancel event even
                // if the finger has not moved.
                if (x <= 70 && callback.canOpenFromEdge()) {
                    cancelPendingOpen();
                    pendingOpenRunnable = new Runnable() {
                        @Override
                        public void run() {
                            cancelChildTouches();
                        }
                    };
                    postDelayed(pendingOpenRunnable, 160);
                    opening = true;
                } else if (x <= 70 && !callback.isLocked() && !callback.canOpenFromEdge()) {
                    cancelPendingOpen();
                    pendingOpenRunnable = new Runnable() {
                        @Override
                        public void run() {
                            cancelChildTouches();
                        }
                    };
                    postDelayed(pendingOpenRunnable, 160);
                    dragging = true;
                }

                // Returning false leaves the down with the children, but later moves still pass
                // through here and can be claimed by the ACTION_MOVE branch.
                if (x > 70){
                    consumingTouch = false;
                    return false;
                }

                consumingTouch = false;
                break;
            }
            // A second finger makes this layout claim the rest of the gesture.
            case MotionEvent.ACTION_POINTER_DOWN: {
                consumingTouch = true;
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (consumingTouch) {
                    int index = event.getActionIndex();
                    int id = event.getPointerId(index);

                    if (id == interceptPointerId) {
                        // The tracked pointer moves to whichever of the first two indices did not
                        // lift; for example, if index 0 lifts, the pointer at index 1 takes over.
                        final int newIndex = index == 0 ? 1 : 0;
                        interceptDownPoint.set(event.getX(newIndex), event.getY(newIndex));
                        interceptPointerId = event.getPointerId(newIndex);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (consumingTouch) return true;
                if (dragging || opening || callback.canOpenFromEdge() || callback.isLocked()) {
                    final int pointerIndex = event.findPointerIndex(interceptPointerId);
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);

                    float dx = Math.abs(interceptDownPoint.x - x);
                    float dy = Math.abs(interceptDownPoint.y - y);

                    // With a 30px threshold, dx 40 and dy 10 claims the gesture, while dy 35
                    // abandons it. downPoint is reset here so the deltas in onTouchEvent start
                    // from the point where the gesture was taken.
                    if (dy < 30 && dx > 30) {
                        setInterceptDisallowed(this, true);
                        consumingTouch = true;

                        downPoint.set(x, y);
                        cancelPendingOpen();
                        cancelChildTouches();

                        return true;
                    } else if (dy > 30) {
                        cancelPendingOpen();

                        // Each vertical move clears only one flag, dragging before opening.
                        if (dragging) dragging = false;
                        else opening = false;
                    }
                }
                break;
            }
            // With no break, ACTION_UP falls through to the cancel handling.
            case MotionEvent.ACTION_UP: {
            }
            case MotionEvent.ACTION_CANCEL:{
                setInterceptDisallowed(this, false);
                cancelPendingOpen();
                consumingTouch = false;
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Returning false on the down means the rest of that gesture is not sent here.
        if (!callback.canDrag()) return false;
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN: {
                // Parents are asked not to intercept for the rest of the gesture; up and cancel
                // lift this request.
                setInterceptDisallowed(this, true);

                recordTouchStart(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The tracker is expected from recordTouchStart on the down. With units of 17,
                // velocity is in pixels per 17 ms, so 340 px/s reads as 5.78.
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(17);
                velocity.set(velocityTracker.getXVelocity(trackingPointerId),
                        velocityTracker.getYVelocity(trackingPointerId));
                final int pointerIndex = event.findPointerIndex(trackingPointerId);
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                // dx is measured from the previous move, because downPoint is overwritten each
                // time, which makes totalDeltaX the net displacement.
                float dx = x - downPoint.x;

                downPoint.set(x, y);
                totalDeltaX += dx;

                // Once opening is set it stays; otherwise the callback state chooses between
                // opening and dragging.
                if (!opening) {
                    if(callback.isPartiallyOpen() && callback.isOpenable() && callback.canOpenFromEdge()) {
                        if (!opening) opening = true;
                    } else if (!callback.isPartiallyOpen() && !dragging && callback.canCloseDrag() && callback.canStartDrag() && !dragging)
                        dragging = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (velocity.x > 20) {}
                else if (velocity.x < -20) {}
                // The tracker is released here, and the next down obtains a new one in
                // recordTouchStart.
                try {
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                } catch (IllegalStateException e) {
                }
                setInterceptDisallowed(this, false);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                int id = event.getPointerId(index);
                if (id == trackingPointerId) {
                    final int newIndex = index == 0 ? 1 : 0;
                    downPoint.set(event.getX(newIndex), event.getY(newIndex));
                    trackingPointerId = event.getPointerId(newIndex);
                }
                break;
            }

            // Actions not listed, such as ACTION_POINTER_DOWN, are reported as not handled.
            default:
                return false;

        }
        return true;
    }

    private static void setInterceptDisallowed(View v, boolean disallow) {
        ViewParent parent = v.getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(disallow);
    }

    /**
     * Sends a synthetic ACTION_CANCEL at (0,0) to each child so it drops its pressed state.
     * Requesting through each child, whose parent is this layout, clears any disallow-intercept
     * request a child made.
     */
    final void cancelChildTouches() {
        if (!childrenCancelled) {
            final long now = SystemClock.uptimeMillis();
            final MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL,
                    0, 0, 0);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).dispatchTouchEvent(cancel);
                setInterceptDisallowed(getChildAt(i), false);
            }
            cancel.recycle();
            childrenCancelled = true;
        }
    }

    private void cancelPendingOpen() { if (pendingOpenRunnable != null) removeCallbacks(pendingOpenRunnable); }

    /**
     * Reuses the existing tracker when there is one, and follows the pointer that caused this
     * event's action.
     */
    private void recordTouchStart(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        else velocityTracker.clear();
        velocityTracker.addMovement(ev);

        velocity.set(0, 0f);

        int index = ev.getActionIndex();
        float x = ev.getX(index);
        float y = ev.getY(index);
        trackingPointerId = ev.getPointerId(index);
        totalDeltaX = 0;

        downPoint.set(x, y);
    }

    public void setCallback(DrawerCallback callback) {
        this.callback = callback;
    }
}
