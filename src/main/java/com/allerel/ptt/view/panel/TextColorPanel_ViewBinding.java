/*
 * Looks up the text colour panel's 26 views in a source view by resource id, assigns them to the
 * panel's package-visible fields, and nulls those fields on unbind. Each lookup uses ButterKnife's
 * required-view helper, which throws if the id is absent or the view is not the FrameLayout or
 * TextView asked for. As a result, a layout missing any cell fails at bind time rather than later
 * inside the panel. The target is kept from construction until unbind, which may run once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class TextColorPanel_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null afterwards marks the binding as released.
     */
    private TextColorPanel target;

    @UiThread
    public TextColorPanel_ViewBinding(TextColorPanel target, View source) {
        // Stored before the lookups so that unbind can reach the same target and fields later.
        this.target = target;

        // The eight normal foreground cells; the panel maps category codes 0 to 7 onto these and
        // onto the matching background cells.
        target.ansiColorForegroundBlack = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundBlack, "field 'ansiColorForegroundBlack'", FrameLayout.class);
        target.ansiColorForegroundGreen = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundGreen, "field 'ansiColorForegroundGreen'", FrameLayout.class);
        target.ansiColorForegroundBlue = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundBlue, "field 'ansiColorForegroundBlue'", FrameLayout.class);
        target.ansiColorForegroundCyan = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundCyan, "field 'ansiColorForegroundCyan'", FrameLayout.class);
        target.ansiColorForegroundRed = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundRed, "field 'ansiColorForegroundRed'", FrameLayout.class);
        target.ansiColorForegroundYellow = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundYellow, "field 'ansiColorForegroundYellow'", FrameLayout.class);
        target.ansiColorForegroundMagenta = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundMagenta, "field 'ansiColorForegroundMagenta'", FrameLayout.class);
        target.ansiColorForegroundWhite = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundWhite, "field 'ansiColorForegroundWhite'", FrameLayout.class);
        // The eight bold foreground cells, which the panel uses for codes 10 to 17; there are no
        // bold background cells.
        target.ansiColorForegroundBlackBold = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundBlackBold, "field 'ansiColorForegroundBlackBold'", FrameLayout.class);
        target.ansiColorForegroundGreenBold = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundGreenBold, "field 'ansiColorForegroundGreenBold'", FrameLayout.class);
        target.ansiColorForegroundBlueBold = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundBlueBold, "field 'ansiColorForegroundBlueBold'", FrameLayout.class);
        target.ansiColorForegroundCyanBold = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundCyanBold, "field 'ansiColorForegroundCyanBold'", FrameLayout.class);
        target.ansiColorForegroundRedBold = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundRedBold, "field 'ansiColorForegroundRedBold'", FrameLayout.class);
        target.ansiColorForegroundYellowBold = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundYellowBold, "field 'ansiColorForegroundYellowBold'", FrameLayout.class);
        target.ansiColorForegroundMagentaBold = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundMagentaBold, "field 'ansiColorForegroundMagentaBold'", FrameLayout.class);
        target.ansiColorForegroundWhiteBold = Utils.findRequiredViewAsType(source, R.id.ansiColorForegroundWhiteBold, "field 'ansiColorForegroundWhiteBold'", FrameLayout.class);
        // The eight background cells, which exist only for the normal colours.
        target.ansiColorBackgroundBlack = Utils.findRequiredViewAsType(source, R.id.ansiColorBackgroundBlack, "field 'ansiColorBackgroundBlack'", FrameLayout.class);
        target.ansiColorBackgroundGreen = Utils.findRequiredViewAsType(source, R.id.ansiColorBackgroundGreen, "field 'ansiColorBackgroundGreen'", FrameLayout.class);
        target.ansiColorBackgroundBlue = Utils.findRequiredViewAsType(source, R.id.ansiColorBackgroundBlue, "field 'ansiColorBackgroundBlue'", FrameLayout.class);
        target.ansiColorBackgroundCyan = Utils.findRequiredViewAsType(source, R.id.ansiColorBackgroundCyan, "field 'ansiColorBackgroundCyan'", FrameLayout.class);
        target.ansiColorBackgroundRed = Utils.findRequiredViewAsType(source, R.id.ansiColorBackgroundRed, "field 'ansiColorBackgroundRed'", FrameLayout.class);
        target.ansiColorBackgroundYellow = Utils.findRequiredViewAsType(source, R.id.ansiColorBackgroundYellow, "field 'ansiColorBackgroundYellow'", FrameLayout.class);
        target.ansiColorBackgroundMagenta = Utils.findRequiredViewAsType(source, R.id.ansiColorBackgroundMagenta, "field 'ansiColorBackgroundMagenta'", FrameLayout.class);
        target.ansiColorBackgroundWhite = Utils.findRequiredViewAsType(source, R.id.ansiColorBackgroundWhite, "field 'ansiColorBackgroundWhite'", FrameLayout.class);
        // The two action buttons. The quoted strings in these calls only name the field in the
        // error thrown when a view is missing.
        target.textColorDefaultButton = Utils.findRequiredViewAsType(source, R.id.textColorDefaultButton, "field 'textColorDefaultButton'", TextView.class);
        target.textColorOKButton = Utils.findRequiredViewAsType(source, R.id.textColorOKButton, "field 'textColorOKButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local and clears the field before dropping the views, so the
        // binding counts as released from this point on.
        TextColorPanel target = this.target;
        // A second unbind throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all 26 fields so the panel no longer holds the inflated views; any use of a cell
        // or button after this point meets null.
        target.ansiColorForegroundBlack = null;
        target.ansiColorForegroundGreen = null;
        target.ansiColorForegroundBlue = null;
        target.ansiColorForegroundCyan = null;
        target.ansiColorForegroundRed = null;
        target.ansiColorForegroundYellow = null;
        target.ansiColorForegroundMagenta = null;
        target.ansiColorForegroundWhite = null;
        target.ansiColorForegroundBlackBold = null;
        target.ansiColorForegroundGreenBold = null;
        target.ansiColorForegroundBlueBold = null;
        target.ansiColorForegroundCyanBold = null;
        target.ansiColorForegroundRedBold = null;
        target.ansiColorForegroundYellowBold = null;
        target.ansiColorForegroundMagentaBold = null;
        target.ansiColorForegroundWhiteBold = null;
        target.ansiColorBackgroundBlack = null;
        target.ansiColorBackgroundGreen = null;
        target.ansiColorBackgroundBlue = null;
        target.ansiColorBackgroundCyan = null;
        target.ansiColorBackgroundRed = null;
        target.ansiColorBackgroundYellow = null;
        target.ansiColorBackgroundMagenta = null;
        target.ansiColorBackgroundWhite = null;
        target.textColorDefaultButton = null;
        target.textColorOKButton = null;
    }
}
