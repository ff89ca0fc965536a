package com.allerel.ptt.view.custom;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A layout that supports left/right fling gesture
 */
public class FlingLayout extends FrameLayout {

    /**
     * Callbacks of FlingLayout
     */
    public interface FlingCallback {
        /**
         * Called when a touch begins to be tracked
         */
        void onPress();

        /**
         * Called when the finger is dragging horizontally on this view
         *
         * @param delta the distance in between each ACTION_MOVE event
         */
        void onDrag(float delta);

        /**
         * Called when the touch ends without a fling
         */
        void onDragCancel();

        /**
         * Called when this view is detected fling left/right
         *
         * @param direction 1 for left, 0 for right
         */
        void onFling(int direction);

        /**
         * Called when fling gesture has started
         */
        void onDragStart();

        /**
         * Called before starting the fling gesture.
         * If this returns false, fling gesture is disabled.
         *
         * @return true if fling gesture is allowed
         */
        boolean canDrag();
    }

    private boolean reversed;
    private int positiveFlingThreshold;
    private int negativeFlingThreshold;
    private int horizontalSlop;
    private int verticalSlop;

    private FlingCallback callback = null;
    private boolean interceptAll = false;

    /**
     * Drag/fling tracking
     */
    private int activePointerId = -1;
    private PointF lastTouch = new PointF();
    private VelocityTracker velocityTracker = null;
    private PointF velocity = new PointF();

    /**
     * Intercept detection
     */
    private int interceptPointerId = -1;
    private PointF downPoint = new PointF();
    private boolean intercepting = false;
    private boolean trackingVelocity = false;

    public FlingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true only to take the gesture away from children. A callback must be set before
     * touches arrive, because canDrag() is called whenever interceptAll is false. With
     * interceptAll set, canDrag() is not consulted here, but onTouchEvent still checks it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // inactive
        if (!interceptAll && !callback.canDrag()) return false;

        final int action = ev.getActionMasked();
        switch (action) {
            // Records where the gesture starts so later moves are measured from it. Velocity is
            // not tracked yet; onTouchEvent starts tracking on its first move.
            case MotionEvent.ACTION_DOWN: {
                final int index = ev.getActionIndex();
                final float x = ev.getX(index);
                final float y = ev.getY(index);
                interceptPointerId = ev.getPointerId(index);

                downPoint.set(x, y);

                beginTouch(ev, false);

                // do we need to intercept all touch events?
                if (interceptAll) {
                    intercepting = true;
                    return true;
                } else {
                    intercepting = false;
                    return false;
                }
            }
            case MotionEvent.ACTION_MOVE: {
                // if it's intercepting the action, don't intercept it again
                if (intercepting) return true;

                // no intercepting pointer yet, take the one of this event
                if (interceptPointerId == -1) {
                    interceptPointerId = ev.getPointerId(ev.getActionIndex());
                }

                // use the intercepting pointer to detect action, make sure it's valid
                final int pointerIndex = ev.findPointerIndex(interceptPointerId);
                if (pointerIndex < 0) return false;
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Distances are measured from the down point, not from the previous move, so slow
                // drift adds up until it crosses a slop.
                final float deltaX = Math.abs(downPoint.x - x);
                final float deltaY = Math.abs(downPoint.y - y);

                // The gesture is claimed only when it is mostly horizontal. Example with
                // horizontalSlop 20 and verticalSlop 10: a move of (25, 5) from the down point is
                // intercepted, but (25, 12) is not.
                if (deltaY < verticalSlop && deltaX > horizontalSlop) {
                    requestDisallowIntercept(this, true);

                    intercepting = true;

                    // update lastTouch
                    lastTouch.set(x, y);

                    // record the touch point and active pointer
                    beginTouch(ev, false);

                    callback.onDragStart();
                    return true;
                }
                break;
            }
            // A second finger always claims the gesture, whatever the slops.
            case MotionEvent.ACTION_POINTER_DOWN: {
                requestDisallowIntercept(this, true);

                intercepting = true;

                callback.onDragStart();
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (intercepting) {
                    final int index = ev.getActionIndex();
                    if (ev.getPointerId(index) == interceptPointerId) {
                        // ACTION_POINTER_UP implies at least two pointers, so index 0 or 1 is
                        // always another finger. Moving downPoint to that finger means the slop is
                        // measured from the remaining finger.
                        final int newIndex = (index == 0) ? 1 : 0;

                        downPoint.set(ev.getX(newIndex), ev.getY(newIndex));
                        interceptPointerId = ev.getPointerId(newIndex);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // release the drag action
                requestDisallowIntercept(this, false);

                intercepting = false;
                interceptPointerId = -1;
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // inactive
        if (!callback.canDrag()) return false;

        final int action = ev.getActionMasked();
        switch (action) {
            // Returning true on down is what makes the following events of this gesture come to
            // this view.
            case MotionEvent.ACTION_DOWN: {
                requestDisallowIntercept(this, true);

                beginTouch(ev, true);

                callback.onDragStart();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // A gesture taken over by interception reaches this method first with a move, so
                // velocity tracking starts here in that case.
                if (!trackingVelocity) {
                    startVelocityTracking(ev);
                }
                velocityTracker.addMovement(ev);
                // Units are pixels per 17 ms, the same unit as the fling thresholds. A value of 10
                // is about 588 px/s.
                velocityTracker.computeCurrentVelocity(17);

                // use velocity[x, y] helper instead of directly using VelocityTracker
                velocity.set(velocityTracker.getXVelocity(activePointerId),
                        velocityTracker.getYVelocity(activePointerId));

                // use the active pointer (controlling this drag action) to detect action, make sure it's valid
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) return false;
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Positive means the finger moved right since the last move.
                final float deltaX = x - lastTouch.x;
                lastTouch.set(x, y);

                callback.onDrag(deltaX);
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    // this active pointer, switch
                    final int newIndex = (index == 0) ? 1 : 0;

                    lastTouch.set(ev.getX(newIndex), ev.getY(newIndex));
                    activePointerId = ev.getPointerId(newIndex);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean result = false;
                // reversed only changes which test runs first. The result differs only when a
                // velocity passes both thresholds.
                if (reversed) {
                    // fling left
                    if (velocity.x < negativeFlingThreshold) {
                        callback.onFling(1);
                        result = true;
                    }
                    // fling right
                    else if (velocity.x > positiveFlingThreshold) {
                        callback.onFling(0);
                        result = true;
                    }
                } else {
                    // fling right
                    if (velocity.x > positiveFlingThreshold) {
                        callback.onFling(0);
                        result = true;
                    }
                    // fling left
                    else if (velocity.x < negativeFlingThreshold) {
                        callback.onFling(1);
                        result = true;
                    }
                }
                if (!result) {
                    callback.onDragCancel();
                }

                // The tracker is recycled at the end of every gesture; startVelocityTracking
                // obtains a new one next time.
                try {
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                } catch (IllegalStateException ignored) {
                }
                trackingVelocity = false;

                requestDisallowIntercept(this, false);
                // Cleared so the next intercepted gesture picks its pointer again.
                interceptPointerId = -1;
                return true;
            }
        }

        return false;
    }

    /**
     * Allow/disallow the parent views to intercept touch events from its child views (us)
     *
     * @param disallow true to stop the parent from intercepting
     */
    private static void requestDisallowIntercept(View view, boolean disallow) {
        final ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Calls onPress every time it runs, including the second call from an intercepted move.
     */
    private void beginTouch(MotionEvent ev, boolean trackVelocity) {
        if (trackVelocity) startVelocityTracking(ev);

        // immediately notify the callback
        callback.onPress();

        int index = ev.getActionIndex();
        final float x = ev.getX(index);
        final float y = ev.getY(index);

        // touch info
        activePointerId = ev.getPointerId(index);
        lastTouch.set(x, y);
    }

    /**
     * Reuses the tracker if one is still held and resets the stored velocity to zero.
     */
    private void startVelocityTracking(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
        velocity.set(0.0f, 0.0f);
        trackingVelocity = true;
    }

    /**
     * velocities are measured in pixels per 17 ms to determine fling gesture
     */
    public final void setThresholds(
            int positiveFlingThreshold,
            int negativeFlingThreshold,
            int horizontalSlop,
            int verticalSlop,
            boolean reversed) {
        this.positiveFlingThreshold = positiveFlingThreshold;
        this.negativeFlingThreshold = negativeFlingThreshold;
        this.horizontalSlop = horizontalSlop;
        this.verticalSlop = verticalSlop;
        this.reversed = reversed;
    }

    /**
     * When set, every gesture is claimed from its down event, before any slop check.
     */
    public void setInterceptAll(boolean value) {
        interceptAll = value;
    }

    public void setCallback(FlingCallback callback) {
        this.callback = callback;
    }
}
