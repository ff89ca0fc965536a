/*
 * Shows a vertical stack of CycleFloatingActionButton children anchored at a bottom corner. One
 * button plays the main role (its expanded flag is set) and one may play the sub role
 * (pendingToggle set); the plain buttons stay hidden until toggle() opens the menu. Opening or
 * closing scales the plain buttons in or out, animates the labels of main and sub, and fades a
 * full-size container that holds a clickable hint label. When the stack is taller than the menu,
 * onInterceptTouchEvent and onTouchEvent share the pointer, offsetY and velocity fields to drag
 * and fling the buttons, shrinking them as they cross the main button's top. A rearrangement
 * started from a button shrinks every button and chooses a new main or sub by secondaryMode;
 * selectMainAndSub then reorders the children, and the next onLayout completes the switch and
 * reports it to the PreferenceListener.
 */
package com.allerel.ptt.view.custom;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.ptt.R;
import com.allerel.ptt.model.exception.InvalidCycleFloatingActionButtonException;

import java.util.LinkedHashMap;
import java.util.Map;

public class CycleFloatingActionMenu extends ViewGroup {
    private int labelResId = 0;
    /**
     * Whether the menu is open. It is read from the styled attributes, flipped only by toggle(),
     * and forced false when a rearrangement finishes in onLayout; both touch handlers do nothing
     * while it is false.
     */
    private boolean expanded = false;
    /**
     * Read once in initAttributes; it chooses the side onLayout anchors the main button on and the
     * gravity value of the hint label.
     */
    private boolean alignRight = false;
    private float labelTextSize;
    private int labelTextColor;
    private int labelBackground;
    private int labelMargin;
    private FrameLayout container;
    /**
     * Child index of the current main as recorded by selectMainAndSub. collapseAndSelect clears
     * the expanded flag of this child when a new main is chosen; -1 means none.
     */
    int mainIndex = -1;
    /**
     * Child index chosen to become main during a rearrangement, or -1 when the rearrangement picks
     * a sub or clears the sub.
     */
    int newMainIndex = -1;
    /**
     * Child index of the current sub as recorded by selectMainAndSub. collapseAndSelect collapses
     * this child when a new sub is chosen; -1 means none.
     */
    int oldMainIndex = -1;
    /**
     * Child index chosen to become sub during a rearrangement, or -1.
     */
    int newSubIndex = -1;
    /**
     * Nickname of the main button. It stays empty until set from outside or until onViewAdded sees
     * a button whose expanded flag is already set; selectMainAndSub falls back to the last visible
     * button when it is not a known nickname.
     */
    String mainNickname = "";
    /**
     * Nickname of the sub button; empty means no sub. It is only used when it is a key of
     * nicknameIndexes.
     */
    String subNickname = "";
    /**
     * Flipped by a tap on the hint label. During a rearrangement it decides whether the chosen
     * button becomes the new sub (true) or the new main (false), and it picks the word formatted
     * into the hint text.
     */
    boolean secondaryMode = false;
    /**
     * Chooses between the two hint strings: cfab_manual_collapse when true and cfab_manual when
     * false. A long press on the hint flips it, and it is set back to true when the main label
     * finishes hiding or when a button finishes growing back after a rearrangement.
     */
    private boolean labelVisible = true;
    private TextView collapseLabel;
    /**
     * Y of the main button's top edge from the last onLayout; setChildrenTranslation scales
     * buttons by how far they reach past it.
     */
    private int collapseLine = 0;
    /**
     * Current scroll translation for every visible non-main button. Both the drag and the fling
     * keep it within 0..maxOffset.
     */
    float offsetY = 0.0f;
    /**
     * offsetY at the moment the current drag, or its current pointer, started, so that a drag adds
     * the finger's travel to where the stack already was.
     */
    private float dragStartY = 0.0f;
    /**
     * contentHeight minus mainHeight from the last measure; this is the largest allowed offsetY.
     */
    int maxOffset = 0;
    /**
     * Vertical gap between stacked buttons in pixels, converted with the display metrics.
     * onMeasure uses it in the height sum and onLayout uses it while stacking.
     */
    private float spacing;
    /**
     * Extra pixels added to contentHeight, so the scroll range reaches this far past the stacked
     * buttons.
     */
    private int bottomPadding;
    /**
     * Inset of the main button and of the stack from the side edge in onLayout.
     */
    private int horizontalOffset;
    /**
     * Inset of the main button and of the stack from the bottom edge in onLayout.
     */
    private int verticalOffset;
    /**
     * Sum of visible button heights plus spacing plus bottomPadding, computed in onMeasure.
     * Scrolling is on only when it exceeds mainHeight.
     */
    private int contentHeight = 0;
    /**
     * Measured height of child 0, which is also the menu's own measured height.
     */
    private int mainHeight = 0;
    private boolean scrollable;
    /**
     * Passed to every collapse and setExpanded call made on the buttons, and pushed to all
     * children by setInverseOperation.
     */
    boolean inverseOperation = false;
    /**
     * Alpha the main and sub buttons settle at while the menu is closed. The closing animations
     * end at this value and the opening ones end at 1.
     */
    private float mainAlpha = 1.0f;
    /**
     * Shared animators for the container fade, the fling and the main label. Each kind cancels its
     * own running instance before it starts a new one.
     */
    private AnimatorSet showAnimator = null;
    private AnimatorSet hideAnimator = null;
    private AnimatorSet flingAnimator = null;
    private AnimatorSet labelAnimator = null;
    /**
     * Per-nickname animators, so that a button's next show, hide, expand or collapse can cancel
     * whichever of its earlier animations is still running and restart from the current values.
     */
    private Map<String, AnimatorSet> showAnimators = new LinkedHashMap<>();
    private Map<String, AnimatorSet> hideAnimators = new LinkedHashMap<>();
    /**
     * Set when the main button's shrink ends in collapseAndSelect. The next onLayout then resets
     * every button, ends the rearrangement, reports the selection and clears the flag.
     */
    boolean pendingRelayout = false;
    /**
     * The first onMeasure applies mainNickname and subNickname to the children once; later passes
     * only measure.
     */
    private boolean firstMeasure = true;
    /**
     * Maps each nickname to the child index it had when the button was added. Only the keys are
     * read: they form the set of known nicknames and the order in which selectMainAndSub walks
     * them. The indexes are not updated when bringChildToFront reorders children.
     */
    private Map<String, Integer> nicknameIndexes = new LinkedHashMap<>();
    /**
     * Scratch map of visible buttons by nickname, filled and cleared within selectMainAndSub.
     */
    private Map<String, CycleFloatingActionButton> visibleButtons = new LinkedHashMap<>();
    /**
     * True from the start of a rearrangement until onLayout handles pendingRelayout. toggle() and
     * both touch handlers do nothing meanwhile.
     */
    public boolean rearranging = false;
    /**
     * Receives the new main and sub nicknames after a rearrangement. While it is null,
     * rearrangement requests are dropped.
     */
    PreferenceListener preferenceListener = null;
    /**
     * Pointer whose movement drives the drag in onTouchEvent; it moves to another pointer when it
     * lifts.
     */
    private int activePointerId = -1;
    private PointF downPoint = new PointF();
    /**
     * Set at gesture end so that the code after the switch in onTouchEvent makes the tap-or-fling
     * decision. It is cleared at the end of every event that reaches that code.
     */
    boolean clickPending = false;
    /**
     * Time of the last down that may still count as a tap. It becomes 0 once the finger moves more
     * than 10 px, so the 200 ms tap test then fails.
     */
    private long touchTime = 0;
    /**
     * Whether onInterceptTouchEvent has claimed the current gesture for scrolling.
     */
    private boolean dragStarted;
    private VelocityTracker velocityTracker = null;
    /**
     * Last computed velocity in pixels per 7 ms; its y part seeds the fling.
     */
    private PointF velocity = new PointF();
    /**
     * Pointer that onInterceptTouchEvent uses for its own 10 px slop test, kept apart from
     * activePointerId.
     */
    private int interceptPointerId = -1;
    private PointF interceptDown = new PointF();
    /**
     * Whether velocityTracker has been started for the current gesture. A gesture claimed by
     * onInterceptTouchEvent starts the tracker on its first move in onTouchEvent.
     */
    private boolean velocityStarted = false;
    /**
     * Told the state before and after each toggle, and told when a rearrangement's main shrink
     * finishes.
     */
    ToggleListener toggleListener = null;

    /**
     * Both constructors call initAttributes, which also adds the hint container as the first
     * child.
     */
    public CycleFloatingActionMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public CycleFloatingActionMenu(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet);
    }

    /**
     * Reads the styled attributes, converts fixed sizes to pixels and builds the hint container.
     * The container is a FrameLayout that starts invisible at alpha 0 and holds one TextView whose
     * gravity is chosen by alignRight. Because it is added here, before any inflated children, the
     * container starts as child 0, and onMeasure takes the menu size from child 0.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        // Attribute indexes into R.styleable.CycleFAB are given as plain numbers. The recycle in
        // finally runs even if one of the reads throws.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.CycleFAB, 0, 0);
        try {
            this.labelResId = styledAttributes.getResourceId(14, 0);
            this.expanded = styledAttributes.getBoolean(4, false);
            this.alignRight = styledAttributes.getBoolean(9, false);
            this.labelTextSize = (float) styledAttributes.getDimensionPixelSize(13, 12);
            this.labelTextColor = styledAttributes.getColor(12, 0);
            this.labelBackground = styledAttributes.getResourceId(11, 0);
        } finally {
            styledAttributes.recycle();
        }
        // Each fixed size is converted from unit 1 to pixels with the current display metrics.
        // spacing keeps its fraction; the other sizes are truncated to int.
        this.spacing = TypedValue.applyDimension(1, 10.0f, getResources().getDisplayMetrics());
        this.bottomPadding = (int) TypedValue.applyDimension(1, 42.0f, getResources().getDisplayMetrics());
        this.horizontalOffset = (int) TypedValue.applyDimension(1, 20.0f, getResources().getDisplayMetrics());
        this.verticalOffset = (int) TypedValue.applyDimension(1, 20.0f, getResources().getDisplayMetrics());
        this.labelMargin = (int) TypedValue.applyDimension(1, 10.0f, getResources().getDisplayMetrics());
        // Padding is zeroed because onLayout places children from the raw measured size and never
        // reads padding.
        setPadding(0, 0, 0, 0);
        final FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // The container starts transparent and invisible; startShowAnimation makes it visible only
        // when its delayed fade actually begins.
        frameLayout.setAlpha(0.0f);
        frameLayout.setVisibility(View.INVISIBLE);
        final TextView textView = new TextView(context);
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(this.labelMargin, this.labelMargin, this.labelMargin, this.labelMargin);
        if (this.alignRight) {
            layoutParams.gravity = 85;
        } else {
            layoutParams.gravity = 83;
        }
        textView.setPadding(this.labelMargin, this.labelMargin, this.labelMargin, this.labelMargin);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(this.labelTextColor);
        textView.setTextSize(0, this.labelTextSize);
        textView.setBackgroundResource(this.labelBackground);
        // The initial text uses the collapse-hint string, with the word chosen by secondaryMode,
        // which is still false here.
        textView.setText(getResources().getString(R.string.cfab_manual_collapse, secondaryMode ? "副按鈕" : "主按鈕"));
        // A tap flips secondaryMode and then rewrites the text from whichever string labelVisible
        // currently selects, so the word always matches the mode a rearrangement will use.
        textView.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                CycleFloatingActionMenu.this.secondaryMode = !CycleFloatingActionMenu.this.secondaryMode;
                if (CycleFloatingActionMenu.this.labelVisible) {
                    textView.setText(CycleFloatingActionMenu.this.getResources().getString(R.string.cfab_manual_collapse, new Object[]{CycleFloatingActionMenu.this.secondaryMode ? "副按鈕" : "主按鈕"}));
                } else {
                    textView.setText(CycleFloatingActionMenu.this.getResources().getString(R.string.cfab_manual, new Object[]{CycleFloatingActionMenu.this.secondaryMode ? "副按鈕" : "主按鈕"}));
                }
            }
        });
        // A long press flips labelVisible and rewrites the text the same way. Returning true
        // consumes the press, so no tap follows it.
        textView.setOnLongClickListener(new OnLongClickListener() {
            public final boolean onLongClick(View view) {
                CycleFloatingActionMenu.this.labelVisible = !CycleFloatingActionMenu.this.labelVisible;
                if (CycleFloatingActionMenu.this.labelVisible) {
                    textView.setText(CycleFloatingActionMenu.this.getResources().getString(R.string.cfab_manual_collapse, new Object[]{CycleFloatingActionMenu.this.secondaryMode ? "副按鈕" : "主按鈕"}));
                } else {
                    textView.setText(CycleFloatingActionMenu.this.getResources().getString(R.string.cfab_manual, new Object[]{CycleFloatingActionMenu.this.secondaryMode ? "副按鈕" : "主按鈕"}));
                }
                return true;
            }
        });
        frameLayout.addView(textView);
        this.collapseLabel = textView;
        this.container = frameLayout;
        addView(this.container);
    }

    /**
     * Asks the direct parent to stay out of the gesture (true) or to resume intercepting (false).
     * Nothing happens when the view has no parent.
     */
    private static void setParentDisallowIntercept(View view, boolean disallow) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Runs only while the menu is open and not rearranging. With scrollable content it follows its
     * own pointer and claims the gesture once the finger moves more than 10 px, so short taps
     * still reach the buttons. When the content fits, it never intercepts and only keeps the
     * parent from taking the gesture.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (!this.expanded || this.rearranging) {
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // The same test onTouchEvent uses to set scrollable: content taller than the menu.
        if (this.contentHeight > this.mainHeight) {
            switch (actionMasked) {
                // Records the pointer and start point for the slop test and keeps the parent out.
                // It also starts the touch with the tap clock running but without velocity
                // tracking, which onTouchEvent starts later.
                case 0: {
                    int actionIndex = motionEvent.getActionIndex();
                    float x = motionEvent.getX(actionIndex);
                    float y = motionEvent.getY(actionIndex);
                    this.interceptPointerId = motionEvent.getPointerId(actionIndex);
                    this.interceptDown.set(x, y);
                    setParentDisallowIntercept(this, true);
                    startTouch(motionEvent, false, true);
                    this.dragStarted = false;
                    break;
                }
                case 2: {
                    // Once the gesture is claimed, every further event is claimed too, so each of
                    // them goes to onTouchEvent.
                    if (this.dragStarted) {
                        return true;
                    }
                    // The pointer may be unset, for example after toggle() reset it in the middle
                    // of a gesture; the pointer at the action index is then adopted.
                    if (this.interceptPointerId == -1) {
                        this.interceptPointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
                    }
                    int pointerIndex = motionEvent.findPointerIndex(this.interceptPointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }
                    float x2 = motionEvent.getX(pointerIndex);
                    float y2 = motionEvent.getY(pointerIndex);
                    // A move of more than 10 px on either axis counts as a drag. The touch
                    // restarts from this point so the stack does not jump, the tap clock is
                    // zeroed, and the gesture is claimed. Example: down at (100,500) and a move to
                    // (103,512) give dy 12 > 10, so the gesture is claimed.
                    if (Math.abs(this.interceptDown.x - x2) > 10.0f || Math.abs(this.interceptDown.y - y2) > 10.0f) {
                        startTouch(motionEvent, false, false);
                        this.touchTime = 0;
                        this.dragStarted = true;
                        return true;
                    }
                    break;
                }
                // Case 5 claims the gesture at once, without any slop test.
                case 5:
                    this.dragStarted = true;
                    return true;
                // Only during a claimed drag, and only if the lifted pointer is the one the slop
                // test follows: interceptDown and interceptPointerId move to index 1 when index 0
                // lifted, and to index 0 otherwise.
                case 6:
                    if (this.dragStarted) {
                        int actionIndex2 = motionEvent.getActionIndex();
                        if (motionEvent.getPointerId(actionIndex2) == this.interceptPointerId) {
                            // follow the pointer that stays down
                            int remainingIndex = actionIndex2 == 0 ? 1 : 0;
                            this.interceptDown.set(motionEvent.getX(remainingIndex), motionEvent.getY(remainingIndex));
                            this.interceptPointerId = motionEvent.getPointerId(remainingIndex);
                        }
                    }
                    break;
                // End of the gesture: the parent may intercept again, and the claim and the
                // tracked pointer are reset.
                case 1:
                case 3:
                    setParentDisallowIntercept(this, false);
                    this.dragStarted = false;
                    this.interceptPointerId = -1;
                    break;
                default:
                    break;
            }
            return false;
        }
        // The content fits, so the parent is kept out between case 0 and case 1 and every event is
        // left to the children.
        switch (actionMasked) {
            case 0:
                setParentDisallowIntercept(this, true);
                break;
            case 1:
                setParentDisallowIntercept(this, false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Handles the drag, a tap on the menu itself and the fling, only while the menu is open and
     * not rearranging. Cases 0 and 2 return early. Cases 1 and 3 fall through to the tap-or-fling
     * decision below, and case 6 skips the switch and only hands the drag to another pointer.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!this.expanded || this.rearranging) {
            return false;
        }
        if (this.contentHeight <= this.mainHeight) {
            this.scrollable = false;
        } else {
            this.scrollable = true;
        }
        // Masking with 255 keeps the action code and drops the pointer-index bits.
        int actionMasked = motionEvent.getAction() & 255;
        if (actionMasked != 6) {
            switch (actionMasked) {
                case 0:
                    // Starts velocity tracking and the tap clock. Returning true keeps the rest of
                    // the gesture coming to this view.
                    setParentDisallowIntercept(this, true);
                    startTouch(motionEvent, true, true);
                    return true;
                case 1:
                case 3:
                    // The tracker is released before the decision below, which only needs the
                    // stored velocity. An IllegalStateException from the release is ignored so
                    // that the rest of the reset still runs.
                    try {
                        if (this.velocityTracker != null) {
                            this.velocityTracker.clear();
                            this.velocityTracker.recycle();
                            this.velocityTracker = null;
                        }
                    } catch (IllegalStateException unused) {
                    }
                    this.velocityStarted = false;
                    // Marks this event as the end of the gesture for the code after the switch.
                    this.clickPending = true;
                    this.interceptPointerId = -1;
                    setParentDisallowIntercept(this, false);
                    break;
                case 2:
                    // A gesture claimed by onInterceptTouchEvent arrives here without a tracker,
                    // so tracking starts on its first move.
                    if (!this.velocityStarted) {
                        startVelocityTracking(motionEvent);
                    }
                    this.velocityTracker.addMovement(motionEvent);
                    // With units of 7 the velocity is in pixels per 7 ms, which is the per-frame
                    // step the fling later adds to offsetY.
                    this.velocityTracker.computeCurrentVelocity(7);
                    this.velocity.set(this.velocityTracker.getXVelocity(this.activePointerId), this.velocityTracker.getYVelocity(this.activePointerId));
                    // If the active pointer is missing from this event, the move is not handled.
                    int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                    if (findPointerIndex < 0) {
                        return false;
                    }
                    float x = motionEvent.getX(findPointerIndex);
                    float y = motionEvent.getY(findPointerIndex);
                    float f = y - this.downPoint.y;
                    // A move of more than 10 px from downPoint on either axis cancels the tap.
                    if (Math.abs(this.downPoint.x - x) > 10.0f || Math.abs(this.downPoint.y - y) > 10.0f) {
                        this.touchTime = 0;
                    }
                    if (this.scrollable) {
                        // The new offset is the offset at drag start plus the finger's y travel,
                        // clamped to 0..maxOffset. Example: dragStartY 40 and a finger 120 px
                        // lower give 160, which maxOffset 150 clamps to 150.
                        this.offsetY = this.dragStartY + f;
                        if (this.offsetY < 0.0f) {
                            this.offsetY = 0.0f;
                        }
                        if (this.offsetY > ((float) this.maxOffset)) {
                            this.offsetY = (float) this.maxOffset;
                        }
                        // Passing false lets setChildrenTranslation rescale buttons as they cross
                        // collapseLine.
                        setChildrenTranslation(this.offsetY, false);
                    }
                    return true;
                default:
                    return true;
            }
        }
        // Reached with clickPending set only at gesture end (cases 1 and 3), because clickPending
        // is false for case 6.
        if (this.clickPending) {
            int actionIndex = motionEvent.getActionIndex();
            actionMasked = motionEvent.getPointerId(actionIndex);
            Object obj = null;
            // A tap is the active pointer lifting within 200 ms of touchTime; it toggles the menu
            // shut and skips the fling. After a drag, touchTime is 0, so the elapsed time is huge
            // and this test fails.
            if (this.activePointerId == actionMasked && System.currentTimeMillis() - this.touchTime < 200) {
                toggle();
                obj = 1;
            }
            // Otherwise a scrollable stack coasts: each frame adds to offsetY a value that falls
            // from the last y velocity to 0 over 700 ms with deceleration, clamped like the drag.
            // Example: velocity.y 30 adds about 30 px per frame at first and less later, so a
            // downward flick keeps pushing the stack down.
            if (obj == null && this.scrollable) {
                float f2 = this.velocity.y;
                cancelFlingAnimator();
                ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{f2, 0.0f});
                ofFloat.addUpdateListener(new AnimatorUpdateListener() {
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        CycleFloatingActionMenu.this.offsetY = CycleFloatingActionMenu.this.offsetY + floatValue;
                        if (CycleFloatingActionMenu.this.offsetY < 0.0f) {
                            CycleFloatingActionMenu.this.offsetY = 0.0f;
                        }
                        if (CycleFloatingActionMenu.this.offsetY > ((float) CycleFloatingActionMenu.this.maxOffset)) {
                            CycleFloatingActionMenu.this.offsetY = (float) CycleFloatingActionMenu.this.maxOffset;
                        }
                        CycleFloatingActionMenu.this.setChildrenTranslation(CycleFloatingActionMenu.this.offsetY, false);
                    }
                });
                // Kept in flingAnimator so that a new touch or a toggle can cancel it.
                this.flingAnimator = new AnimatorSet();
                this.flingAnimator.setInterpolator(new DecelerateInterpolator());
                this.flingAnimator.playTogether(new Animator[]{ofFloat});
                this.flingAnimator.setDuration(700);
                this.flingAnimator.start();
            }
        }
        // Case 6 path: if the lifting pointer drove the drag, another index takes over, and
        // downPoint and dragStartY restart from the current offset so the stack does not jump.
        // Example: if index 0 lifts, index 1 takes over; if any other index lifts, index 0 takes
        // over.
        if (!this.clickPending && this.scrollable) {
            actionMasked = motionEvent.getActionIndex();
            if (motionEvent.getPointerId(actionMasked) == this.activePointerId) {
                int i;
                if (actionMasked == 0) {
                    i = 1;
                } else {
                    i = 0;
                }
                this.downPoint.set(motionEvent.getX(i), motionEvent.getY(i));
                this.activePointerId = motionEvent.getPointerId(i);
                this.dragStartY = this.offsetY;
            }
        }
        // Cleared for the next gesture whichever path ran.
        this.clickPending = false;
        return true;
    }

    /**
     * Begins tracking a touch at the action index: z also restarts velocity tracking, and z2
     * starts the tap clock. Any running fling is cancelled first so the drag starts from where the
     * fling stopped, and dragStartY takes offsetY as the base for the drag delta.
     */
    private void startTouch(MotionEvent motionEvent, boolean z, boolean z2) {
        if (z) {
            startVelocityTracking(motionEvent);
        }
        cancelFlingAnimator();
        int actionIndex = motionEvent.getActionIndex();
        float x = motionEvent.getX(actionIndex);
        float y = motionEvent.getY(actionIndex);
        this.activePointerId = motionEvent.getPointerId(actionIndex);
        this.downPoint.set(x, y);
        this.dragStartY = this.offsetY;
        if (z2) {
            this.touchTime = System.currentTimeMillis();
        }
    }

    /**
     * Reuses the existing VelocityTracker, clearing its old samples, or obtains one. It then feeds
     * in this event and zeroes the stored velocity, so a gesture with no moves flings with no
     * speed.
     */
    private void startVelocityTracking(MotionEvent motionEvent) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        } else {
            this.velocityTracker.clear();
        }
        this.velocityTracker.addMovement(motionEvent);
        this.velocity.set(0.0f, 0.0f);
        this.velocityStarted = true;
    }

    /**
     * Only stores the nicknames, which the first onMeasure applies; later changes need
     * updateNicknames.
     */
    public final void setNicknames(String str, String str2) {
        this.mainNickname = str;
        this.subNickname = str2;
    }

    /**
     * Applies the nicknames at once: selectMainAndSub reassigns the roles and reorders children,
     * then resetButtonStates gives every visible button its closed look. The menu's expanded flag
     * is left as it is.
     */
    public final void updateNicknames(String str, String str2) {
        this.mainNickname = str;
        this.subNickname = str2;
        selectMainAndSub(this.mainNickname, this.subNickname);
        resetButtonStates();
    }

    /**
     * Stores the flag for later collapse and setExpanded calls and passes it to every button
     * child, GONE ones included.
     */
    public void setInverseOperation(boolean inverse) {
        this.inverseOperation = inverse;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CycleFloatingActionButton) {
                ((CycleFloatingActionButton) childAt).setInverseOperation(inverse);
            }
        }
    }

    /**
     * Stores the closed-state alpha for later animations and applies it now only to the main and
     * the sub; plain buttons keep their alpha.
     */
    public void setMainButtonAlpha(float alpha) {
        this.mainAlpha = alpha;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CycleFloatingActionButton) {
                CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) childAt;
                if (cycleFloatingActionButton.expanded) {
                    cycleFloatingActionButton.setButtonAlpha(alpha);
                } else if (cycleFloatingActionButton.pendingToggle) {
                    cycleFloatingActionButton.setButtonAlpha(alpha);
                }
            }
        }
    }

    /**
     * Wires each added button: it gets expandedChecker so it can read the menu's open state, its
     * nickname is recorded in nicknameIndexes, and its toggle trigger and rearrangement trigger
     * are routed into this menu. Other views are only added.
     */
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        if (view instanceof CycleFloatingActionButton) {
            CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) view;
            cycleFloatingActionButton.menuCallback = this.expandedChecker;
            // A duplicate nickname overwrites the earlier entry, so two buttons with the same
            // nickname leave one key.
            this.nicknameIndexes.put(cycleFloatingActionButton.getNickname(), Integer.valueOf(indexOfChild(view)));
            cycleFloatingActionButton.setOnToggleTriggerListener(new CycleFloatingActionButton.ToggleTriggerListener() {
                public final void onToggle() {
                    CycleFloatingActionMenu.this.toggle();
                }
            });
            // A rearrangement either clears the sub or promotes the tapped button. It shrinks all
            // visible buttons and leaves the actual role change to collapseAndSelect and onLayout.
            cycleFloatingActionButton.setOnRearrangementTriggerListener(new CycleFloatingActionButton.RearrangementTriggerListener() {
                public final void onRearrange(View view) {
                    CycleFloatingActionMenu cycleFloatingActionMenu = CycleFloatingActionMenu.this;
                    if (cycleFloatingActionMenu.preferenceListener != null) {
                        int i = 0;
                        CycleFloatingActionButton cycleFloatingActionButton;
                        if (view instanceof CycleFloatingActionButton) {
                            cycleFloatingActionButton = (CycleFloatingActionButton) view;
                            // Tapping the current sub turns it back into a plain button and
                            // reports an empty sub at once; i = 1 records that no new index is
                            // chosen.
                            if (cycleFloatingActionButton.pendingToggle) {
                                cycleFloatingActionButton.collapse(false, cycleFloatingActionMenu.inverseOperation);
                                cycleFloatingActionMenu.subNickname = "";
                                cycleFloatingActionMenu.preferenceListener.onSubSelected(cycleFloatingActionMenu.subNickname);
                                i = 1;
                            } else if (cycleFloatingActionButton.expanded) {
                                Toast.makeText(cycleFloatingActionMenu.getContext(), "這個按鈕已經是常駐主按鈕了", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        cycleFloatingActionMenu.rearranging = true;
                        int childCount = cycleFloatingActionMenu.getChildCount();
                        // secondaryMode decides the tapped button's new role: sub when true, main
                        // when false. The other target index is set to -1.
                        if (i == 0) {
                            if (cycleFloatingActionMenu.secondaryMode) {
                                cycleFloatingActionMenu.newMainIndex = -1;
                                cycleFloatingActionMenu.newSubIndex = cycleFloatingActionMenu.indexOfChild(view);
                            } else {
                                cycleFloatingActionMenu.newSubIndex = -1;
                                cycleFloatingActionMenu.newMainIndex = cycleFloatingActionMenu.indexOfChild(view);
                            }
                        } else {
                            // Clearing the sub also drops oldMainIndex, so collapseAndSelect does
                            // not collapse a sub that is already plain.
                            cycleFloatingActionMenu.newSubIndex = -1;
                            cycleFloatingActionMenu.oldMainIndex = -1;
                            cycleFloatingActionMenu.newMainIndex = -1;
                        }
                        // Every visible button shrinks to scale 0. Only the main gets true, so the
                        // end callback that applies the change runs once.
                        for (i = 0; i < childCount; i++) {
                            View childAt = cycleFloatingActionMenu.getChildAt(i);
                            if (childAt instanceof CycleFloatingActionButton) {
                                CycleFloatingActionButton cycleFloatingActionButton2 = (CycleFloatingActionButton) childAt;
                                if (cycleFloatingActionButton2.getVisibility() != View.GONE) {
                                    if (cycleFloatingActionButton2.expanded) {
                                        cycleFloatingActionMenu.collapseAndSelect(cycleFloatingActionButton2, true);
                                    } else {
                                        cycleFloatingActionMenu.collapseAndSelect(cycleFloatingActionButton2, false);
                                    }
                                }
                            }
                        }
                        // The hint container fades out alongside; expanded itself is set false
                        // later, in onLayout.
                        cycleFloatingActionMenu.startHideAnimation();
                    }
                }
            });
            // If no main nickname is set yet, the first added button whose expanded flag is
            // already set becomes main and the sub is cleared.
            if (this.mainNickname.isEmpty() && cycleFloatingActionButton.expanded) {
                this.mainNickname = cycleFloatingActionButton.getNickname();
                this.subNickname = "";
            }
        }
    }

    /**
     * Gives one button its open look (z true) or its closed look without animation. Open: the
     * button is shown at scale 1 with its label. Closed: main and sub keep a full-size button at
     * mainAlpha with the label hidden (only the main's translation is reset), and plain buttons go
     * to scale 0 and invisible.
     */
    private void applyButtonState(boolean z, CycleFloatingActionButton cycleFloatingActionButton) {
        if (z) {
            if (cycleFloatingActionButton.expanded) {
                cycleFloatingActionButton.setScale(1.0f);
                cycleFloatingActionButton.getButton().setVisibility(View.VISIBLE);
                cycleFloatingActionButton.getLabel().setVisibility(View.VISIBLE);
            } else if (cycleFloatingActionButton.pendingToggle) {
                cycleFloatingActionButton.setScale(1.0f);
                cycleFloatingActionButton.getButton().setVisibility(View.VISIBLE);
                cycleFloatingActionButton.getLabel().setVisibility(View.VISIBLE);
            } else {
                cycleFloatingActionButton.setScale(1.0f);
                // Visibility changes skip GONE buttons, so they stay out of onMeasure and
                // onLayout.
                if (cycleFloatingActionButton.getVisibility() != View.GONE) {
                    cycleFloatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (cycleFloatingActionButton.expanded) {
            cycleFloatingActionButton.setButtonScale(1.0f);
            cycleFloatingActionButton.setButtonAlpha(this.mainAlpha);
            cycleFloatingActionButton.setLabelScale(0.0f);
            cycleFloatingActionButton.getLabel().setVisibility(View.INVISIBLE);
            cycleFloatingActionButton.setTranslationY(0.0f);
        } else if (cycleFloatingActionButton.pendingToggle) {
            cycleFloatingActionButton.setButtonScale(1.0f);
            cycleFloatingActionButton.setButtonAlpha(this.mainAlpha);
            cycleFloatingActionButton.setLabelScale(0.0f);
            cycleFloatingActionButton.getLabel().setVisibility(View.INVISIBLE);
        } else {
            cycleFloatingActionButton.setScale(0.0f);
            if (cycleFloatingActionButton.getVisibility() != View.GONE) {
                cycleFloatingActionButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Gives every visible button its closed look, as after a role change. Main and sub are shown
     * at mainAlpha with hidden labels and no translation. Plain buttons are at scale 0 and
     * invisible but have their inner button and label visible at alpha 1, so showButton only has
     * to scale and reveal the outer view.
     */
    private void resetButtonStates() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CycleFloatingActionButton) {
                CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) childAt;
                if (cycleFloatingActionButton.getVisibility() != View.GONE) {
                    if (cycleFloatingActionButton.expanded) {
                        cycleFloatingActionButton.setButtonScale(1.0f);
                        cycleFloatingActionButton.setButtonAlpha(this.mainAlpha);
                        cycleFloatingActionButton.setLabelScale(0.0f);
                        cycleFloatingActionButton.getButton().setVisibility(View.VISIBLE);
                        cycleFloatingActionButton.getLabel().setVisibility(View.INVISIBLE);
                        cycleFloatingActionButton.setVisibility(View.VISIBLE);
                        cycleFloatingActionButton.setTranslationY(0.0f);
                    } else if (cycleFloatingActionButton.pendingToggle) {
                        cycleFloatingActionButton.setButtonScale(1.0f);
                        cycleFloatingActionButton.setButtonAlpha(this.mainAlpha);
                        cycleFloatingActionButton.setLabelScale(0.0f);
                        cycleFloatingActionButton.getButton().setVisibility(View.VISIBLE);
                        cycleFloatingActionButton.getLabel().setVisibility(View.INVISIBLE);
                        cycleFloatingActionButton.setVisibility(View.VISIBLE);
                        cycleFloatingActionButton.setTranslationY(0.0f);
                    } else {
                        cycleFloatingActionButton.setScale(0.0f);
                        cycleFloatingActionButton.setButtonAlpha(1.0f);
                        cycleFloatingActionButton.getButton().setVisibility(View.VISIBLE);
                        cycleFloatingActionButton.getLabel().setVisibility(View.VISIBLE);
                        cycleFloatingActionButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Forgets the recorded main or sub index when indexOfChild reports the removed button at that
     * index.
     */
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        if (view instanceof CycleFloatingActionButton) {
            CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) view;
            if (cycleFloatingActionButton.expanded) {
                if (this.mainIndex == indexOfChild(view)) {
                    this.mainIndex = -1;
                }
            } else if (cycleFloatingActionButton.pendingToggle && this.oldMainIndex == indexOfChild(view)) {
                this.oldMainIndex = -1;
            }
        }
    }

    /**
     * Closes the menu and returns true when it was open; returns false otherwise. While
     * rearranging, toggle() does nothing even though true is returned.
     */
    public final boolean collapseIfExpanded() {
        if (!this.expanded) {
            return false;
        }
        toggle();
        return true;
    }

    /**
     * Opens or closes the menu, and does nothing while rearranging. onBeforeToggle receives the
     * old state and onAfterToggle the new one; in between the container fades, each visible button
     * animates by its role, and opening resets the scroll.
     */
    public final void toggle() {
        if (this.rearranging) {
            return;
        }
        cancelFlingAnimator();
        if (this.toggleListener != null) {
            this.toggleListener.onBeforeToggle(this.expanded);
        }
        // XOR with true flips the flag.
        this.expanded = this.expanded ^ true;
        int childCount = getChildCount();
        if (this.expanded) {
            // Forgets any pointer from an earlier gesture so the next intercept adopts a fresh
            // one.
            this.interceptPointerId = -1;
            startShowAnimation();
        } else {
            startHideAnimation();
        }
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).getVisibility();
        }
        // Per role: the main animates only its label, the sub animates label, scale and alpha, and
        // plain buttons scale in or out. Each animation lasts 170 ms, while the container's
        // fade-in waits 170 ms before it starts.
        for (int i2 = 0; i2 < childCount; i2++) {
            View childAt = getChildAt(i2);
            if (childAt instanceof CycleFloatingActionButton) {
                CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) childAt;
                if (cycleFloatingActionButton.getVisibility() != View.GONE) {
                    String nickname;
                    if (cycleFloatingActionButton.expanded) {
                        if (this.expanded) {
                            showLabel(cycleFloatingActionButton);
                        } else {
                            hideLabel(cycleFloatingActionButton);
                        }
                    } else if (cycleFloatingActionButton.pendingToggle) {
                        if (this.expanded) {
                            nickname = cycleFloatingActionButton.getNickname();
                            expandButton(nickname, cycleFloatingActionButton);
                        } else {
                            nickname = cycleFloatingActionButton.getNickname();
                            collapseButton(nickname, cycleFloatingActionButton);
                        }
                    } else if (this.expanded) {
                        nickname = cycleFloatingActionButton.getNickname();
                        showButton(nickname, cycleFloatingActionButton);
                    } else {
                        nickname = cycleFloatingActionButton.getNickname();
                        hideButton(nickname, cycleFloatingActionButton);
                    }
                }
            }
        }
        // Opening starts from offset 0 and clears the translations. Passing true skips rescaling
        // so the scale-in animations started above are not overwritten.
        if (this.expanded) {
            this.offsetY = 0.0f;
            this.dragStartY = 0.0f;
            setChildrenTranslation(this.offsetY, true);
        }
        if (this.toggleListener != null) {
            this.toggleListener.onAfterToggle(this.expanded);
        }
    }

    /**
     * Closes the menu if it is open; unlike collapseIfExpanded it returns nothing.
     */
    public final void collapse() {
        if (!this.expanded) {
            return;
        }
        toggle();
    }

    /**
     * Applies translation f to each visible non-main button, walking children from last to first.
     * With z false it also sets the scale: 1 when f is 0, and otherwise a value from the button's
     * position against collapseLine.
     */
    private void setChildrenTranslation(float f, boolean z) {
        for (int childCount = getChildCount() - 1; childCount >= 0; childCount--) {
            View childAt = getChildAt(childCount);
            if (childAt instanceof CycleFloatingActionButton) {
                CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) childAt;
                if (cycleFloatingActionButton.getVisibility() != View.GONE && !cycleFloatingActionButton.expanded) {
                    if (!z) {
                        if (f == 0.0f) {
                            cycleFloatingActionButton.setScale(1.0f);
                        } else {
                            // buttons shrink while they are moved past the top line of the main button
                            float f2 = 0.0f;
                            int measuredHeight = childAt.getMeasuredHeight();
                            // getY includes the translation from the previous call, because the
                            // new translation is applied only after the scale.
                            float y = childAt.getY();
                            float f3 = (float) measuredHeight;
                            float f4 = y + f3;
                            // A top below collapseLine gives scale 0, a bottom above it gives 1,
                            // and a straddling button is scaled by the fraction still above the
                            // line. Example: height 100, collapseLine 500 and y 450 give bottom
                            // 550, overlap 0.5 and scale 0.5.
                            if (!(childAt.getY() > ((float) this.collapseLine))) {
                                if (f4 < ((float) this.collapseLine)) {
                                    f2 = 1.0f;
                                } else {
                                    float overlap = (f4 - ((float) this.collapseLine)) / f3;
                                    if (overlap > 1.0f) {
                                        f2 = 1.0f;
                                    } else if (!(overlap < 0.0f)) {
                                        f2 = 1.0f - overlap;
                                    }
                                }
                            }
                            cycleFloatingActionButton.setScale(f2);
                        }
                    }
                    childAt.setTranslationY(f);
                }
            }
        }
    }

    /**
     * Gives the main role to the button named str and the sub role to the one named str2, among
     * visible buttons only. It reorders children so plain buttons come first, then the sub, then
     * the main last. Because onLayout stacks upward in reverse child order, the sub ends up
     * directly above the main.
     */
    public final void selectMainAndSub(String str, String str2) {
        int i;
        boolean containsKey = this.nicknameIndexes.containsKey(str);
        boolean containsKey2 = this.nicknameIndexes.containsKey(str2);
        this.visibleButtons.clear();
        int childCount = getChildCount();
        int i2 = -1;
        for (i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CycleFloatingActionButton) {
                CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) childAt;
                if (cycleFloatingActionButton.getVisibility() != View.GONE) {
                    this.visibleButtons.put(cycleFloatingActionButton.getNickname(), cycleFloatingActionButton);
                    i2 = i;
                }
            }
        }
        // A main nickname that is not known falls back to the last visible button.
        if (!containsKey) {
            str = ((CycleFloatingActionButton) getChildAt(i2)).getNickname();
        }
        // Every other known, visible nickname is collapsed with false and moved to the end, in
        // nicknameIndexes order.
        for (String str3 : this.nicknameIndexes.keySet()) {
            if (!str.equals(str3) && !str2.equals(str3) && this.visibleButtons.containsKey(str3)) {
                CycleFloatingActionButton cycleFloatingActionButton2 = this.visibleButtons.get(str3);
                cycleFloatingActionButton2.collapse(false, this.inverseOperation);
                bringChildToFront(cycleFloatingActionButton2);
            }
        }
        CycleFloatingActionButton cycleFloatingActionButton3 = this.visibleButtons.get(str);
        CycleFloatingActionButton cycleFloatingActionButton4 = null;
        // The sub is looked up only when its nickname is known; an empty or unknown str2 leaves no
        // sub.
        if (containsKey2) {
            cycleFloatingActionButton4 = this.visibleButtons.get(str2);
        }
        if (cycleFloatingActionButton4 != null) {
            // Recorded right after the sub moves to the end; the main is moved to the end after
            // this.
            cycleFloatingActionButton4.collapse(true, this.inverseOperation);
            bringChildToFront(cycleFloatingActionButton4);
            this.oldMainIndex = indexOfChild(cycleFloatingActionButton4);
        }
        // The main is moved last, so mainIndex becomes the last child index.
        cycleFloatingActionButton3.setExpanded(true, this.inverseOperation);
        bringChildToFront(cycleFloatingActionButton3);
        this.mainIndex = indexOfChild(cycleFloatingActionButton3);
        this.visibleButtons.clear();
    }

    /**
     * Anchors the main button in a bottom corner, inset by horizontalOffset and verticalOffset,
     * and then places every other visible button above it with spacing between. Views that are not
     * buttons are laid out at 0,0 with their measured size. Throws
     * InvalidCycleFloatingActionButtonException when no visible button has its expanded flag set.
     * After a rearrangement it also finishes the role change.
     */
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        int childCount = getChildCount();
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int mainButtonIndex = -1;
        for (int i5 = 0; i5 < childCount; i5++) {
            View childAt = getChildAt(i5);
            if (childAt instanceof CycleFloatingActionButton) {
                CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) childAt;
                // The last visible button with its expanded flag set is the main; if there are
                // several, the later one wins.
                if (cycleFloatingActionButton.getVisibility() != View.GONE && cycleFloatingActionButton.expanded) {
                    mainButtonIndex = i5;
                }
            }
        }
        if (mainButtonIndex == -1) {
            throw new InvalidCycleFloatingActionButtonException("Main button not found");
        }
        View childAt2 = getChildAt(mainButtonIndex);
        int buttonCenter = ((CycleFloatingActionButton) childAt2).getButton().getMeasuredWidth() / 2;
        int measuredWidth2 = childAt2.getMeasuredWidth();
        int measuredHeight2 = childAt2.getMeasuredHeight();
        int top;
        // With alignRight the main's left edge is horizontalOffset from the left; otherwise its
        // right edge is horizontalOffset from the right. Its bottom sits verticalOffset above the
        // menu's bottom, and collapseLine is its top. Example: menu height 1000, main 100 tall and
        // verticalOffset 60 give bounds 840..940 and collapseLine 840.
        if (this.alignRight) {
            top = measuredHeight - measuredHeight2;
            this.collapseLine = top - this.verticalOffset;
            childAt2.layout(0 + this.horizontalOffset, top - this.verticalOffset, (measuredWidth2 + 0) + this.horizontalOffset, (measuredHeight2 + top) - this.verticalOffset);
        } else {
            int left = measuredWidth - measuredWidth2;
            top = measuredHeight - measuredHeight2;
            this.collapseLine = top - this.verticalOffset;
            childAt2.layout(left - this.horizontalOffset, top - this.verticalOffset, (measuredWidth2 + left) - this.horizontalOffset, (measuredHeight2 + top) - this.verticalOffset);
        }
        // the other buttons are stacked upwards from the main button, lined up with its button's centre
        for (int index = childCount - 1; index >= 0; index--) {
            if (index != mainButtonIndex) {
                View childAt3 = getChildAt(index);
                if (childAt3 instanceof CycleFloatingActionButton) {
                    CycleFloatingActionButton cycleFloatingActionButton2 = (CycleFloatingActionButton) childAt3;
                    if (cycleFloatingActionButton2.getVisibility() != View.GONE) {
                        int width = cycleFloatingActionButton2.getMeasuredWidth();
                        int height = cycleFloatingActionButton2.getMeasuredHeight();
                        if (this.alignRight) {
                            // offset is the main's inner-button half width minus this button's.
                            // top moves up by this button's height plus spacing before each
                            // placement. Example continued: an 80 px button with spacing 30 gets
                            // top 900 - 110 = 790 and is laid out at 730..810.
                            int offset = buttonCenter - cycleFloatingActionButton2.getButton().getMeasuredWidth() / 2;
                            top = (int) (((float) top) - (((float) height) + this.spacing));
                            cycleFloatingActionButton2.layout(offset + this.horizontalOffset, top - this.verticalOffset, (width + offset) + this.horizontalOffset, (height + top) - this.verticalOffset);
                        } else {
                            int offset = buttonCenter - cycleFloatingActionButton2.getButton().getMeasuredWidth() / 2;
                            top = (int) (((float) top) - (((float) height) + this.spacing));
                            // Mirrored case: the right edge sits offset plus horizontalOffset in
                            // from the menu's right edge.
                            int left = (measuredWidth - width) - offset;
                            cycleFloatingActionButton2.layout(left - this.horizontalOffset, top - this.verticalOffset, (width + left) - this.horizontalOffset, (height + top) - this.verticalOffset);
                        }
                    }
                } else {
                    childAt3.layout(0, 0, childAt3.getMeasuredWidth(), childAt3.getMeasuredHeight());
                }
            }
        }
        // Second half of a rearrangement. rearranging ends and the menu is marked closed. Main and
        // sub restart from scale 0 with hidden labels and grow back through animateMainButtonIn,
        // plain buttons are hidden at scale 0, and the listener receives the new main and sub
        // nicknames.
        if (this.pendingRelayout) {
            this.rearranging = false;
            int childCount2 = getChildCount();
            this.expanded = false;
            for (int i6 = 0; i6 < childCount2; i6++) {
                View childAt4 = getChildAt(i6);
                if (childAt4 instanceof CycleFloatingActionButton) {
                    CycleFloatingActionButton cycleFloatingActionButton3 = (CycleFloatingActionButton) childAt4;
                    if (cycleFloatingActionButton3.getVisibility() != View.GONE) {
                        if (cycleFloatingActionButton3.expanded) {
                            cycleFloatingActionButton3.setButtonAlpha(1.0f);
                            cycleFloatingActionButton3.setScale(0.0f);
                            cycleFloatingActionButton3.getLabel().setVisibility(View.INVISIBLE);
                            cycleFloatingActionButton3.setTranslationY(0.0f);
                            animateMainButtonIn(cycleFloatingActionButton3);
                            if (this.preferenceListener != null) {
                                this.preferenceListener.onMainSelected(cycleFloatingActionButton3.getNickname());
                            }
                        } else if (cycleFloatingActionButton3.pendingToggle) {
                            cycleFloatingActionButton3.setButtonAlpha(1.0f);
                            cycleFloatingActionButton3.setScale(0.0f);
                            cycleFloatingActionButton3.getLabel().setVisibility(View.INVISIBLE);
                            cycleFloatingActionButton3.setTranslationY(0.0f);
                            animateMainButtonIn(cycleFloatingActionButton3);
                            if (this.preferenceListener != null) {
                                this.preferenceListener.onSubSelected(cycleFloatingActionButton3.getNickname());
                            }
                        } else {
                            cycleFloatingActionButton3.setScale(0.0f);
                            cycleFloatingActionButton3.setButtonAlpha(1.0f);
                            cycleFloatingActionButton3.getLabel().setVisibility(View.VISIBLE);
                            cycleFloatingActionButton3.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
            // Cleared so that later layouts only place children.
            this.pendingRelayout = false;
        }
    }

    /**
     * On the first pass it assigns roles from the nicknames; every pass then measures children and
     * derives the scroll range. The menu takes the size of child 0, which is the hint container
     * added in initAttributes, because addView appends and the only reordering here,
     * bringChildToFront, moves buttons to the end.
     */
    protected void onMeasure(int i, int i2) {
        if (this.firstMeasure) {
            this.firstMeasure = false;
            String str = this.mainNickname;
            String str2 = this.subNickname;
            boolean containsKey = this.nicknameIndexes.containsKey(str);
            int childCount = getChildCount();
            int i3 = childCount - 1;
            for (int i4 = 0; i4 < childCount; i4++) {
                View childAt = getChildAt(i4);
                if (childAt instanceof CycleFloatingActionButton) {
                    CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) childAt;
                    // With an unknown main nickname, the last child becomes main with no sub and
                    // the loop stops there.
                    if (i4 == i3 && !containsKey) {
                        cycleFloatingActionButton.setExpanded(true, this.inverseOperation);
                        this.mainNickname = cycleFloatingActionButton.getNickname();
                        this.subNickname = "";
                        applyButtonState(this.expanded, cycleFloatingActionButton);
                        break;
                    }
                    String nickname = cycleFloatingActionButton.getNickname();
                    // With a known main nickname, the matching button is expanded, the matching
                    // sub is collapsed with true, and every other button is cleared of both roles.
                    // Each button then gets the look for the current expanded state.
                    if (nickname.equals(str)) {
                        cycleFloatingActionButton.setExpanded(true, this.inverseOperation);
                    } else {
                        if (nickname.equals(str2)) {
                            cycleFloatingActionButton.collapse(true, this.inverseOperation);
                        } else {
                            cycleFloatingActionButton.setExpanded(false, this.inverseOperation);
                            cycleFloatingActionButton.collapse(false, this.inverseOperation);
                        }
                    }
                    applyButtonState(this.expanded, cycleFloatingActionButton);
                }
            }
            // selectMainAndSub then settles the roles and child order from the possibly updated
            // nicknames.
            selectMainAndSub(this.mainNickname, this.subNickname);
        }
        measureChildren(i, i2);
        int childCount2 = getChildCount();
        int measuredHeight = 0;
        // Sums the heights of visible buttons, adding spacing after each one unless it is the last
        // child, where the loop stops. Example: three visible 100 px buttons, the last being the
        // last child, spacing 30 and bottomPadding 126 give 100+30+100+30+100+126 = 486.
        for (int i5 = 0; i5 < childCount2; i5++) {
            View childAt2 = getChildAt(i5);
            if (childAt2.getVisibility() != View.GONE && (childAt2 instanceof CycleFloatingActionButton)) {
                measuredHeight += ((CycleFloatingActionButton) childAt2).getMeasuredHeight();
                if (!(i5 == childCount2 - 1)) {
                    measuredHeight = (int) (((float) measuredHeight) + this.spacing);
                } else {
                    break;
                }
            }
        }
        this.contentHeight = measuredHeight + this.bottomPadding;
        View childAt3 = getChildAt(0);
        this.mainHeight = childAt3.getMeasuredHeight();
        // Example: contentHeight 486 and mainHeight 300 give 186. The value is zero or negative
        // when the content fits, and scrolling is then off.
        this.maxOffset = this.contentHeight - this.mainHeight;
        setMeasuredDimension(childAt3.getMeasuredWidth(), childAt3.getMeasuredHeight());
    }

    public void setPreference(PreferenceListener preferenceListener) {
        this.preferenceListener = preferenceListener;
    }

    public void setOnToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Stops a running fling. The fling has no end listener, so cancelling it simply leaves offsetY
     * where it is.
     */
    private void cancelFlingAnimator() {
        if (this.flingAnimator != null && this.flingAnimator.isStarted()) {
            this.flingAnimator.cancel();
        }
    }

    private void cancelShowAnimator() {
        if (this.showAnimator != null && this.showAnimator.isStarted()) {
            this.showAnimator.cancel();
        }
    }

    /**
     * Fades the container from its current alpha to 1 over 200 ms after a 170 ms delay, so the
     * buttons scale in first. The container becomes visible only when the fade starts, after the
     * delay.
     */
    private void startShowAnimation() {
        cancelShowAnimator();
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{this.container.getAlpha(), 1.0f});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                CycleFloatingActionMenu.this.container.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationCancel(Animator animator) {
            }

            public final void onAnimationStart(Animator animator) {
                CycleFloatingActionMenu.this.container.setVisibility(View.VISIBLE);
            }

            public final void onAnimationEnd(Animator animator) {
            }
        });
        this.showAnimator = new AnimatorSet();
        this.showAnimator.setInterpolator(new LinearInterpolator());
        this.showAnimator.playTogether(new Animator[]{ofFloat});
        this.showAnimator.setDuration(200);
        this.showAnimator.setStartDelay(170);
        this.showAnimator.start();
    }

    /**
     * Fades the container from its current alpha to 0 over 200 ms, so an interrupted fade-in
     * reverses without a jump. At the end it hides the container unless the fade was cancelled.
     */
    final void startHideAnimation() {
        cancelShowAnimator();
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{this.container.getAlpha(), 0.0f});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                CycleFloatingActionMenu.this.container.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            boolean cancelled = false;

            public final void onAnimationStart(Animator animator) {
            }

            // Cancelling an Animator also calls onAnimationEnd. The flag stops that end call from
            // hiding the container, and then it resets itself.
            public final void onAnimationCancel(Animator animator) {
                this.cancelled = true;
            }

            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationEnd(Animator animator) {
                if (this.cancelled) {
                    this.cancelled = false;
                } else {
                    CycleFloatingActionMenu.this.container.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.hideAnimator = new AnimatorSet();
        this.hideAnimator.setInterpolator(new LinearInterpolator());
        this.hideAnimator.playTogether(new Animator[]{ofFloat});
        this.hideAnimator.setDuration(200);
        this.hideAnimator.start();
    }

    /**
     * Cancels whichever of the nickname's show or hide animations is still running, so that the
     * new animation is the only one setting the values.
     */
    private void cancelButtonAnimators(String str) {
        AnimatorSet showSet = this.showAnimators.get(str);
        AnimatorSet hideSet = this.hideAnimators.get(str);
        if (showSet != null && showSet.isStarted()) {
            showSet.cancel();
        }
        if (hideSet != null && hideSet.isStarted()) {
            hideSet.cancel();
        }
    }

    /**
     * Scales a plain button from its current scale to 1 over 170 ms, making it visible when the
     * animation starts. The set is stored under the nickname so later animations can cancel it.
     */
    private void showButton(String str, final CycleFloatingActionButton cycleFloatingActionButton) {
        cancelButtonAnimators(str);
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getScale(), 1.0f});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationCancel(Animator animator) {
            }

            public final void onAnimationStart(Animator animator) {
                cycleFloatingActionButton.setVisibility(View.VISIBLE);
            }

            public final void onAnimationEnd(Animator animator) {
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(new Animator[]{ofFloat});
        animatorSet.setDuration(170);
        this.showAnimators.put(str, animatorSet);
        this.showAnimators.get(str).start();
    }

    /**
     * Scales the button to 0 and sets it INVISIBLE only if the animation was not cancelled, so a
     * showButton that interrupts it does not end with a hidden button.
     */
    private void hideButton(String str, final CycleFloatingActionButton cycleFloatingActionButton) {
        cancelButtonAnimators(str);
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getScale(), 0.0f});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            boolean cancelled = false;

            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationCancel(Animator animator) {
                this.cancelled = true;
            }

            public final void onAnimationStart(Animator animator) {
            }

            public final void onAnimationEnd(Animator animator) {
                if (this.cancelled) {
                    this.cancelled = false;
                } else {
                    cycleFloatingActionButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(new Animator[]{ofFloat});
        animatorSet.setDuration(170);
        this.hideAnimators.put(str, animatorSet);
        this.hideAnimators.get(str).start();
    }

    /**
     * Opens the sub: label scale, button scale and alpha all animate to 1 over 170 ms, and the
     * label is made visible at the start. The set is stored in showAnimators so that a later
     * collapse cancels it.
     */
    private void expandButton(String str, final CycleFloatingActionButton cycleFloatingActionButton) {
        cancelButtonAnimators(str);
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getLabelScale(), 1.0f});
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getButtonScale(), 1.0f});
        ValueAnimator ofFloat3 = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getButtonAlpha(), 1.0f});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setLabelScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat2.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setButtonScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat3.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setButtonAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationCancel(Animator animator) {
            }

            public final void onAnimationStart(Animator animator) {
                cycleFloatingActionButton.getLabel().setVisibility(View.VISIBLE);
            }

            public final void onAnimationEnd(Animator animator) {
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3});
        animatorSet.setDuration(170);
        this.showAnimators.put(str, animatorSet);
        this.showAnimators.get(str).start();
    }

    /**
     * Closes the sub: label scale goes to 0, button scale to 1 and alpha to mainAlpha over 170 ms.
     * The translation resets when it starts, and the label hides only if the set finishes
     * uncancelled.
     */
    private void collapseButton(String str, final CycleFloatingActionButton cycleFloatingActionButton) {
        cancelButtonAnimators(str);
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getLabelScale(), 0.0f});
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getButtonScale(), 1.0f});
        ValueAnimator ofFloat3 = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getButtonAlpha(), this.mainAlpha});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setLabelScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat2.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setButtonScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat3.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setButtonAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            boolean cancelled = false;

            public final void onAnimationStart(Animator animator) {
                cycleFloatingActionButton.setTranslationY(0.0f);
            }

            public final void onAnimationCancel(Animator animator) {
                this.cancelled = true;
            }

            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationEnd(Animator animator) {
                if (this.cancelled) {
                    this.cancelled = false;
                } else {
                    cycleFloatingActionButton.getLabel().setVisibility(View.INVISIBLE);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3});
        animatorSet.setDuration(170);
        this.hideAnimators.put(str, animatorSet);
        this.hideAnimators.get(str).start();
    }

    /**
     * A single animator is shared by showLabel and hideLabel, so each one cancels the other.
     */
    private void cancelLabelAnimator() {
        if (this.labelAnimator != null && this.labelAnimator.isStarted()) {
            this.labelAnimator.cancel();
        }
    }

    /**
     * Opens the main: label scale and button alpha animate to 1 over 170 ms, and the label is made
     * visible at the start.
     */
    private void showLabel(final CycleFloatingActionButton cycleFloatingActionButton) {
        cancelLabelAnimator();
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getLabelScale(), 1.0f});
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getButtonAlpha(), 1.0f});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setLabelScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat2.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setButtonAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationCancel(Animator animator) {
            }

            public final void onAnimationStart(Animator animator) {
                cycleFloatingActionButton.getLabel().setVisibility(View.VISIBLE);
            }

            public final void onAnimationEnd(Animator animator) {
            }
        });
        this.labelAnimator = new AnimatorSet();
        this.labelAnimator.setInterpolator(new LinearInterpolator());
        this.labelAnimator.playTogether(new Animator[]{ofFloat, ofFloat2});
        this.labelAnimator.setDuration(170);
        this.labelAnimator.start();
    }

    /**
     * Closes the main: label scale goes to 0 and alpha to mainAlpha. On an uncancelled finish the
     * label hides, and if the hint was switched to its cfab_manual text, labelVisible is restored
     * along with the collapse-hint text.
     */
    private void hideLabel(final CycleFloatingActionButton cycleFloatingActionButton) {
        cancelLabelAnimator();
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getLabelScale(), 0.0f});
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getButtonAlpha(), this.mainAlpha});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setLabelScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat2.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setButtonAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            boolean cancelled = false;

            public final void onAnimationStart(Animator animator) {
            }

            public final void onAnimationCancel(Animator animator) {
                this.cancelled = true;
            }

            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationEnd(Animator animator) {
                if (this.cancelled) {
                    this.cancelled = false;
                    return;
                }
                cycleFloatingActionButton.getLabel().setVisibility(View.INVISIBLE);
                if (!CycleFloatingActionMenu.this.labelVisible) {
                    CycleFloatingActionMenu.this.labelVisible = true;
                    CycleFloatingActionMenu.this.collapseLabel.setText(CycleFloatingActionMenu.this.getResources().getString(R.string.cfab_manual_collapse, new Object[]{CycleFloatingActionMenu.this.secondaryMode ? "副按鈕" : "主按鈕"}));
                }
            }
        });
        this.labelAnimator = new AnimatorSet();
        this.labelAnimator.setInterpolator(new LinearInterpolator());
        this.labelAnimator.playTogether(new Animator[]{ofFloat, ofFloat2});
        this.labelAnimator.setDuration(170);
        this.labelAnimator.start();
    }

    /**
     * Every button child is affected, GONE ones included. animate chooses the animated path over the
     * immediate one.
     */
    public final void hideAllButtons(boolean animate) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CycleFloatingActionButton) {
                CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) childAt;
                // The animated path goes through hideButton, so it cancels that nickname's running
                // animations. The immediate path sets scale and visibility directly on main and
                // sub as well.
                if (animate) {
                    hideButton(cycleFloatingActionButton.getNickname(), cycleFloatingActionButton);
                } else {
                    cycleFloatingActionButton.setScale(0.0f);
                    cycleFloatingActionButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Every button child, GONE ones included, ends at scale 1 and VISIBLE, so GONE buttons become
     * visible too. animate chooses showButton over setting the values directly.
     */
    public final void showAllButtons(boolean animate) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CycleFloatingActionButton) {
                CycleFloatingActionButton cycleFloatingActionButton = (CycleFloatingActionButton) childAt;
                if (animate) {
                    showButton(cycleFloatingActionButton.getNickname(), cycleFloatingActionButton);
                } else {
                    cycleFloatingActionButton.setScale(1.0f);
                    cycleFloatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets the scale on every button child directly, without cancelling any running animators.
     */
    public void setAllButtonScale(float scale) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CycleFloatingActionButton) {
                ((CycleFloatingActionButton) childAt).setScale(scale);
            }
        }
    }

    /**
     * Shrinks one button to scale 0 over 170 ms. With z true, the end of the shrink notifies
     * onCollapseFinished and then applies the chosen change: it promotes newMainIndex and clears
     * the old main's flag, or it makes newSubIndex the sub and collapses the old sub. It then sets
     * pendingRelayout and lets selectMainAndSub reorder the children.
     */
    final void collapseAndSelect(final CycleFloatingActionButton cycleFloatingActionButton, final boolean z) {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getScale(), 0.0f});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationCancel(Animator animator) {
            }

            public final void onAnimationStart(Animator animator) {
            }

            public final void onAnimationEnd(Animator animator) {
                if (z) {
                    if (CycleFloatingActionMenu.this.toggleListener != null) {
                        CycleFloatingActionMenu.this.toggleListener.onCollapseFinished();
                    }
                    if (CycleFloatingActionMenu.this.newMainIndex != -1) {
                        CycleFloatingActionButton selectedButton = (CycleFloatingActionButton) CycleFloatingActionMenu.this.getChildAt(CycleFloatingActionMenu.this.newMainIndex);
                        selectedButton.setExpanded(true, CycleFloatingActionMenu.this.inverseOperation);
                        CycleFloatingActionMenu.this.mainNickname = selectedButton.getNickname();
                        if (CycleFloatingActionMenu.this.mainIndex != -1) {
                            View previousButton = CycleFloatingActionMenu.this.getChildAt(CycleFloatingActionMenu.this.mainIndex);
                            if (previousButton != null && (previousButton instanceof CycleFloatingActionButton)) {
                                ((CycleFloatingActionButton) previousButton).setExpanded(false, CycleFloatingActionMenu.this.inverseOperation);
                            }
                        }
                    }
                    if (CycleFloatingActionMenu.this.newSubIndex != -1) {
                        CycleFloatingActionButton selectedButton = (CycleFloatingActionButton) CycleFloatingActionMenu.this.getChildAt(CycleFloatingActionMenu.this.newSubIndex);
                        selectedButton.collapse(true, CycleFloatingActionMenu.this.inverseOperation);
                        CycleFloatingActionMenu.this.subNickname = selectedButton.getNickname();
                        if (CycleFloatingActionMenu.this.oldMainIndex != -1) {
                            View previousButton = CycleFloatingActionMenu.this.getChildAt(CycleFloatingActionMenu.this.oldMainIndex);
                            if (previousButton != null && (previousButton instanceof CycleFloatingActionButton)) {
                                ((CycleFloatingActionButton) previousButton).collapse(false, CycleFloatingActionMenu.this.inverseOperation);
                            }
                        }
                    }
                    // Set before selectMainAndSub so that the next onLayout runs the finishing
                    // block.
                    CycleFloatingActionMenu.this.pendingRelayout = true;
                    CycleFloatingActionMenu.this.selectMainAndSub(CycleFloatingActionMenu.this.mainNickname, CycleFloatingActionMenu.this.subNickname);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(new Animator[]{ofFloat});
        animatorSet.setDuration(170);
        animatorSet.start();
    }

    /**
     * Grows a main or sub button back after a rearrangement: button scale to 1 and alpha to
     * mainAlpha over 170 ms with deceleration. At the end the hint text returns to
     * cfab_manual_collapse if it had been switched.
     */
    private void animateMainButtonIn(final CycleFloatingActionButton cycleFloatingActionButton) {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getButtonScale(), 1.0f});
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[]{cycleFloatingActionButton.getButtonAlpha(), this.mainAlpha});
        ofFloat.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setButtonScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat2.addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                cycleFloatingActionButton.setButtonAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        ofFloat.addListener(new AnimatorListener() {
            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationCancel(Animator animator) {
            }

            public final void onAnimationStart(Animator animator) {
            }

            public final void onAnimationEnd(Animator animator) {
                if (!CycleFloatingActionMenu.this.labelVisible) {
                    CycleFloatingActionMenu.this.labelVisible = true;
                    CycleFloatingActionMenu.this.collapseLabel.setText(CycleFloatingActionMenu.this.getResources().getString(R.string.cfab_manual_collapse, new Object[]{CycleFloatingActionMenu.this.secondaryMode ? "副按鈕" : "主按鈕"}));
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2});
        animatorSet.setDuration(170);
        animatorSet.start();
    }

    /**
     * Given to each added button as menuCallback so that the button can read whether the menu is
     * open.
     */
    private StateProvider expandedChecker = new StateProvider() {
        public final boolean isExpanded() {
            return CycleFloatingActionMenu.this.expanded;
        }
    };

    /**
     * Read-only access to the menu's open state.
     */
    public interface StateProvider {
        boolean isExpanded();
    }

    /**
     * Callbacks around toggle() and rearrangement. onBeforeToggle receives the state before the
     * flip and onAfterToggle the state after it.
     */
    public interface ToggleListener {
        void onCollapseFinished();

        void onBeforeToggle(boolean expanded);

        void onAfterToggle(boolean expanded);
    }

    /**
     * Receives the nicknames chosen by a rearrangement. onSubSelected also receives an empty
     * string when the sub is cleared.
     */
    public interface PreferenceListener {
        void onMainSelected(String nickname);

        void onSubSelected(String nickname);
    }
}
