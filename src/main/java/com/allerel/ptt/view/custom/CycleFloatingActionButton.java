/*
 * Custom ViewGroup that builds itself from XML attributes into exactly two tagged children: a
 * label TextView, and a FrameLayout wrapping an ImageButton, placed side by side with the label on
 * the left or right. Taps and long presses on either child go to one of three listeners. Which one
 * is chosen depends on the expanded and pendingToggle flags, on whether the menu behind
 * menuCallback reports itself expanded, and on inverseOperation. setExpanded and collapse switch
 * the button between a 40dp and a 56dp square and change the gap between the children, and the
 * scale and alpha setters act on the children so the caller can animate them.
 */
package com.allerel.ptt.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allerel.ptt.R;
import com.allerel.ptt.model.exception.InvalidCycleFloatingActionButtonException;

public class CycleFloatingActionButton extends ViewGroup {

    /**
     * Called for the primary action, for example a tap while collapsed, or a tap on either child
     * while the menu reports itself expanded.
     */
    public interface FeatureTriggerListener {
        void onTrigger();
    }

    public interface ToggleTriggerListener {
        void onToggle();
    }

    /**
     * Receives this whole CycleFloatingActionButton, not the child that was pressed.
     */
    public interface RearrangementTriggerListener {
        void onRearrange(View triggerView);
    }

    private FrameLayout buttonLayout;
    private ImageButton iconButton;
    private TextView label;

    private String labelText;
    private float labelTextSize;
    private int labelTextColor;
    private int labelBackgroundId;
    private int backgroundId = 0;
    private int iconId;
    private int collapsedSize;
    private int expandedSize;

    private int labelPaddingLeft;
    private int labelPaddingRight;
    private int labelPaddingTop;
    private int labelPaddingBottom;

    private int expandedSpacing;
    private int collapsedSpacing;
    private boolean labelOnRight = false;
    /**
     * Starts from attribute index 10; it sets the button size, the gap between children, the scale
     * pivots and the click routing.
     */
    boolean expanded = false;
    /**
     * Set by collapse on a button that is already collapsed; while true, clicks are routed as if
     * the button were expanded, until setExpanded clears it.
     */
    boolean pendingToggle = false;
    /**
     * When the button is expanded but the menu is not, this swaps the two gestures: a tap triggers
     * the feature and a long press toggles.
     */
    private boolean inverseOperation = false;
    private FeatureTriggerListener featureTriggerListener = null;
    private ToggleTriggerListener toggleTriggerListener = null;
    private RearrangementTriggerListener rearrangementTriggerListener = null;
    /**
     * When non-null and isExpanded() is true, this overrides the other flags: taps trigger the
     * feature and long presses ask for rearrangement.
     */
    CycleFloatingActionMenu.StateProvider menuCallback = null;

    private String nickname;

    public CycleFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CycleFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * The attributes must be read before the children are built, because buildButton sizes the
     * button from expanded and the dp sizes computed here.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // The numeric indices refer to positions in R.styleable.CycleFAB and must stay in step
        // with that array's order.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CycleFAB, 0, 0);

        try {
            iconId = attributes.getResourceId(2, 0);
            backgroundId = attributes.getResourceId(0, 0);
            labelOnRight = attributes.getBoolean(9, false);
            expanded = attributes.getBoolean(10, false);
            labelText = attributes.getString(6);
            // getDimensionPixelSize already yields pixels, so buildLabel applies this with
            // COMPLEX_UNIT_PX to avoid scaling it a second time; it is 0 when the attribute is
            // absent.
            labelTextSize = attributes.getDimensionPixelSize(8, 0);
            labelTextColor = attributes.getColor(7, 0);
            labelBackgroundId = attributes.getResourceId(5, 0);
            nickname = attributes.getString(15);
        } finally {
            attributes.recycle();
        }

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The dp sizes depend on density; at density 2.0, 40dp becomes 80px and 56dp becomes
        // 112px, and the int cast truncates any fraction.
        collapsedSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
        expandedSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, metrics);

        labelPaddingLeft = labelPaddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        labelPaddingTop = labelPaddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);

        expandedSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        // The collapsed gap is 8dp wider than the expanded one; at density 2.0 that gives 20px
        // expanded and 20 + 16 = 36px collapsed, each part truncated separately.
        collapsedSpacing = expandedSpacing + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);

        // Starting from no children means the two build calls leave exactly two, the count that
        // onMeasure and onLayout insist on; the label is added first, but layout finds each child
        // by tag, not by index.
        removeAllViews();
        setPadding(0, 0, 0, 0);
        buildLabel(context);
        buildButton(context);

    }

    /**
     * The ImageButton is wrapped in a FrameLayout so that scale, alpha and pivots apply to the
     * wrapper, while the click handlers sit on the inner button.
     */
    private void buildButton(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The "button" tag is how onMeasure and onLayout recognise this child.
        layout.setTag("button");

        ImageButton button = new ImageButton(context);
        // The initial size follows expanded; setExpanded later edits these same layout params in
        // place.
        FrameLayout.LayoutParams params = (expanded)
                ? new FrameLayout.LayoutParams(expandedSize, expandedSize)
                : new FrameLayout.LayoutParams(collapsedSize, collapsedSize);

        if (backgroundId != 0) {
            button.setBackgroundResource(backgroundId);
        }

        button.setImageResource(iconId);
        button.setLayoutParams(params);

        // both button and button layout will have tag set as 'button'
        button.setTag("button");

        // Tap routing: when collapsed and not pending, the feature fires. Otherwise, a menu that
        // reports itself expanded or an inverseOperation of true fires the feature, and anything
        // else toggles. For example, expanded with the menu not expanded and inverseOperation
        // false calls onToggle.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (expanded || pendingToggle) {
                    if (menuCallback != null && menuCallback.isExpanded()) {
                        if (featureTriggerListener != null) {
                            featureTriggerListener.onTrigger();
                        }
                    } else if (inverseOperation) {
                        if (featureTriggerListener != null) {
                            featureTriggerListener.onTrigger();
                        }
                    } else if (toggleTriggerListener != null) {
                        toggleTriggerListener.onToggle();
                    }
                } else {
                    if (featureTriggerListener != null) {
                        featureTriggerListener.onTrigger();
                    }
                }
            }
        });
        // Long-press routing mirrors the tap routing with the roles shifted: menu expanded gives
        // rearrange, inverse gives toggle, other expanded states give feature, and collapsed gives
        // rearrange. Returning false when the chosen listener is null reports the press as not
        // consumed.
        button.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                if (expanded || pendingToggle) {
                    if (menuCallback != null && menuCallback.isExpanded()) {
                        if (rearrangementTriggerListener != null) {
                            rearrangementTriggerListener.onRearrange(CycleFloatingActionButton.this);
                        } else return false;
                    } else if (inverseOperation) {
                        if (toggleTriggerListener != null) {
                            toggleTriggerListener.onToggle();
                        } else return false;
                    } else if (featureTriggerListener != null) {
                        featureTriggerListener.onTrigger();
                    } else return false;
                } else {
                    if (rearrangementTriggerListener != null) {
                        rearrangementTriggerListener.onRearrange(CycleFloatingActionButton.this);
                    } else return false;
                }
                return true;
            }
        });
        layout.addView(button);
        iconButton = button;
        buttonLayout = layout;
        addView(buttonLayout);
    }

    /**
     * The label carries the same click and long-click routing as the button, so pressing either
     * child behaves the same way.
     */
    private void buildLabel(Context context) {
        TextView labelView = new TextView(context);
        labelView.setTag("label");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (labelBackgroundId != 0) {
            labelView.setBackgroundResource(labelBackgroundId);
        }
        labelView.setPadding(labelPaddingLeft, labelPaddingTop, labelPaddingRight, labelPaddingBottom);
        labelView.setLayoutParams(params);
        // A color of 0 from a missing attribute gives fully transparent text.
        labelView.setTextColor(labelTextColor);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        labelView.setText(labelText);
        labelView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (expanded || pendingToggle) {
                    if (menuCallback != null && menuCallback.isExpanded()) {
                        if (featureTriggerListener != null) {
                            featureTriggerListener.onTrigger();
                        }
                    } else if (inverseOperation) {
                        if (featureTriggerListener != null) {
                            featureTriggerListener.onTrigger();
                        }
                    } else if (toggleTriggerListener != null) {
                        toggleTriggerListener.onToggle();
                    }
                } else {
                    if (featureTriggerListener != null) {
                        featureTriggerListener.onTrigger();
                    }
                }
            }
        });
        labelView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                if (expanded || pendingToggle) {
                    if (menuCallback != null && menuCallback.isExpanded()) {
                        if (rearrangementTriggerListener != null) {
                            rearrangementTriggerListener.onRearrange(CycleFloatingActionButton.this);
                        } else return false;
                    } else if (inverseOperation) {
                        if (toggleTriggerListener != null) {
                            toggleTriggerListener.onToggle();
                        } else return false;
                    } else if (featureTriggerListener != null) {
                        featureTriggerListener.onTrigger();
                    } else return false;
                } else {
                    if (rearrangementTriggerListener != null) {
                        rearrangementTriggerListener.onRearrange(CycleFloatingActionButton.this);
                    } else return false;
                }
                return true;
            }
        });
        label = labelView;
        addView(label);
    }

    /**
     * This scales both children together; getScale reads only the wrapper's X scale, so it can
     * disagree with the label after setLabelScale.
     */
    public void setScale(float scale) {
        buttonLayout.setScaleX(scale);
        buttonLayout.setScaleY(scale);

        label.setScaleX(scale);
        label.setScaleY(scale);
    }

    public float getScale() {
        return buttonLayout.getScaleX();
    }

    public void setLabelScale(float scale) {
        label.setScaleX(scale);
        label.setScaleY(scale);
    }

    public float getLabelScale() {
        return label.getScaleX();
    }

    public void setButtonScale(float scale) {
        buttonLayout.setScaleX(scale);
        buttonLayout.setScaleY(scale);
    }

    public float getButtonScale() {
        return buttonLayout.getScaleX();
    }

    /**
     * Only the button wrapper fades; the label keeps its own alpha.
     */
    public void setButtonAlpha(float alpha) {
        buttonLayout.setAlpha(alpha);
    }

    public float getButtonAlpha() {
        return buttonLayout.getAlpha();
    }

    /**
     * The first pass collects each child's measured size by tag, and the second places them,
     * because each child's position depends on the other's width and on the taller height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // The message is built as "Should be 2 but N".
        if (count != 2)
            throw new InvalidCycleFloatingActionButtonException("Invalid children count. Should be " + 2 + " but " + count);

        // find the origin point of the view
        int childTop = 0;
        int childLeft = 0;
        int childRight = 0;
        int childBottom = 0;

        int labelWidth = 0, labelHeight = 0, buttonWidth = 0, buttonHeight = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // if the child is gone or not having a tag, then bypass it
            if (child.getVisibility() == GONE || child.getTag() == null) continue;
            switch (child.getTag().toString()) {
                case "label":
                    labelWidth = child.getMeasuredWidth();
                    labelHeight = child.getMeasuredHeight();
                    break;
                case "button":
                    buttonWidth = child.getMeasuredWidth();
                    buttonHeight = child.getMeasuredHeight();
            }
        }
        // The shorter child is centred vertically against the taller; for example, a 40px label
        // next to a 112px button gets a top of 56 - 20 = 36.
        int align = Math.max(labelHeight, buttonHeight);

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // if the child is gone or not having a tag, then bypass it
            if (child.getVisibility() == GONE || child.getTag() == null) continue;
            switch (child.getTag().toString()) {
                case "label":
                    if (labelOnRight) {
                        childLeft = buttonWidth + (expanded ? expandedSpacing : collapsedSpacing);
                        childRight = childLeft + labelWidth;
                        // The label's pivot is the edge that faces the button, whichever side the
                        // label is on, and its bottom, so scaling grows out from the button side.
                        child.setPivotX(0);
                    } else {
                        childLeft = 0;
                        childRight = labelWidth;
                        child.setPivotX(child.getMeasuredWidth());
                    }
                    childTop = align > labelHeight ? align / 2 - labelHeight / 2 : 0;
                    childBottom = childTop + labelHeight;
                    child.setPivotY(child.getMeasuredHeight());
                    break;
                case "button":
                    if (labelOnRight) {
                        childLeft = 0;
                        childRight = buttonWidth;
                    } else {
                        // For example, with a 100px label, a 36px collapsed gap and an 80px
                        // button, the button spans 136 to 216.
                        childLeft = labelWidth + (expanded ? expandedSpacing : collapsedSpacing);
                        childRight = childLeft + buttonWidth;
                    }

                    childTop = align > buttonHeight ? align / 2 - buttonHeight / 2 : 0;
                    childBottom = childTop + buttonHeight;
                    // When expanded, the button scales about its centre; when collapsed, it scales
                    // about its bottom centre.
                    if (expanded) {
                        child.setPivotX(child.getMeasuredWidth() / 2);
                        child.setPivotY(child.getMeasuredHeight() / 2);
                    } else {
                        child.setPivotX(child.getMeasuredWidth() / 2);
                        child.setPivotY(child.getMeasuredHeight());
                    }
                    break;
            }
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    /**
     * Width is the current gap plus both children's widths, and height is the taller child; for
     * example, 100 + 36 + 80 = 216 by max(40, 80) = 80.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        if (count != 2)
            throw new InvalidCycleFloatingActionButtonException("Invalid children count. Should be " + 2 + " but " + count);

        // The FrameLayout wrapper measures to the fixed width and height set on the ImageButton's
        // params.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = expanded ? expandedSpacing : collapsedSpacing;
        int height = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE || child.getTag() == null) continue;
            switch (child.getTag().toString()) {
                case "label":
                    width += child.getMeasuredWidth();
                    height = Math.max(height, child.getMeasuredHeight());
                    break;
                case "button":
                    width += child.getMeasuredWidth();
                    height = Math.max(height, child.getMeasuredHeight());
                    break;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setOnFeatureTriggerListener(FeatureTriggerListener listener) {
        this.featureTriggerListener = listener;
    }

    public void setOnToggleTriggerListener(ToggleTriggerListener listener) {
        this.toggleTriggerListener = listener;
    }

    public void setOnRearrangementTriggerListener(RearrangementTriggerListener listener) {
        this.rearrangementTriggerListener = listener;
    }

    /**
     * The listener goes to the button wrapper, not this ViewGroup; the inner ImageButton keeps the
     * listeners set in buildButton.
     */
    @Deprecated
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        buttonLayout.setOnClickListener(l);
    }

    @Deprecated
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        buttonLayout.setOnLongClickListener(l);
    }

    public FrameLayout getButton() {
        return buttonLayout;
    }

    /**
     * This is the size the current state asks for, taken from expanded rather than from
     * measurement.
     */
    public float getButtonSize() {
        return expanded ? expandedSize : collapsedSize;
    }

    /**
     * Only the reference used by the scale, alpha and getter methods changes; the child already
     * added to this ViewGroup stays in place.
     */
    public void setButton(FrameLayout buttonLayout) {
        this.buttonLayout = buttonLayout;
    }

    public TextView getLabel() {
        return label;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    /**
     * Unlike setLabelText, this also updates the text that is shown.
     */
    public void setLabel(String newLabel) {
        this.labelText = newLabel;
        label.setText(this.labelText);
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * This only stores the id; setButtonImage changes the image that is shown.
     */
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    /**
     * The ImageButton is resized only on a real state change, and requestLayout lets onMeasure and
     * onLayout recompute the gap and pivots. pendingToggle is always cleared and inverseOperation
     * always overwritten.
     */
    public final void setExpanded(boolean expand, boolean inverseOperation) {
        if (this.expanded != expand) {
            if (expand) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconButton.getLayoutParams();
                params.width = params.height = expandedSize;
                iconButton.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconButton.getLayoutParams();
                params.width = params.height = collapsedSize;
                iconButton.setLayoutParams(params);
            }
            requestLayout();
        }
        this.expanded = expand;
        this.pendingToggle = false;
        this.inverseOperation = inverseOperation;
    }

    /**
     * On an expanded button this does a full collapse, and the ifError argument is not used. On an
     * already collapsed one, ifError goes into pendingToggle; for example, collapse(true, false)
     * makes the next tap call onToggle while the menu is not expanded.
     */
    public final void collapse(boolean ifError, boolean inverseOperation) {
        if (this.expanded) {
            setExpanded(false, inverseOperation);
        } else {
            this.expanded = false;
            this.pendingToggle = ifError;
            this.inverseOperation = inverseOperation;
        }
    }

    public void setButtonImage(int imageResId) {
        iconButton.setImageResource(imageResId);
    }

    public void setInverseOperation(boolean inverseOperation) {
        this.inverseOperation = inverseOperation;
    }

    public String getLabelText() {
        return labelText;
    }

    /**
     * This and the label size, color and background setters below only store their value;
     * buildLabel has already applied the originals to the TextView.
     */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public float getLabelTextSize() {
        return labelTextSize;
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public int getLabelTextColor() {
        return labelTextColor;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public int getLabelBackgroundId() {
        return labelBackgroundId;
    }

    public void setLabelBackgroundId(int labelBackgroundId) {
        this.labelBackgroundId = labelBackgroundId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
