/*
 * Controls a lazily inflated panel that shows five text fields of board policy, with a progress
 * bar and a status line, and slides and fades it in and out. inflatePanel must run first: it
 * inflates the ViewStub once, binds the views and sets attached. Most methods check attached and
 * return early until then, while restoreState inflates the panel itself. Two inherited flags carry
 * state between the methods: shown tracks visibility for the fade listeners and saveState, and
 * hidden holds the loading flag set by setLoading. saveState and restoreState move that state and
 * the five texts through a BoardPolicyPanelBean.
 */
package com.allerel.ptt.view.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.BoardPolicyPanelBean;

public class BoardPolicyPanel extends FadingPanel {

    /**
     * The progress bar and the status line are shown or hidden together, and only setLoading
     * changes them.
     */
    @BindView(R.id.boardPolicyPanelProgressBar)
    ProgressBar boardPolicyPanelProgressBar;
    @BindView(R.id.boardPolicyPanelStatus)
    TextView boardPolicyPanelStatus;
    /**
     * The five public text fields are the only content saveState copies; the spinner and status
     * line come back through the loading flag instead.
     */
    @BindView(R.id.boardPolicyPanelDesc)
    public TextView boardPolicyPanelDesc;
    @BindView(R.id.boardPolicyPanelModerators)
    public TextView boardPolicyPanelModerators;
    @BindView(R.id.boardPolicyPanelUsers)
    public TextView boardPolicyPanelUsers;
    @BindView(R.id.boardPolicyPanelLimitations)
    public TextView boardPolicyPanelLimitations;
    @BindView(R.id.boardPolicyPanelMisc)
    public TextView boardPolicyPanelMisc;

    /**
     * The attached guard matters because a ViewStub can be inflated only once: it removes itself
     * from its parent, so a second inflate throws.
     */
    public static void inflatePanel(BoardPolicyPanel instance, Context context, ViewStub policyView) {

        if (instance.attached) {
            return;
        }

// Inflate the panel

        View theView = policyView.inflate();

        // Binding has to follow inflation because the views exist only in the inflated layout; it
        // fills the @BindView fields through BoardPolicyPanel_ViewBinding.
        ButterKnife.bind(instance, theView);

// Keep the reference for future usage

        instance.view = theView;
        instance.context = context;

// Initial state for the fade-in animation

        theView.setAlpha(0f);
        // Alpha 0 and x 30 are the values fadeOut animates to, so the first fadeIn slides the
        // panel 30 pixels left to x 0 while it turns opaque, just like any later fadeIn.
        theView.setX(30);

        // The view stays GONE, taking no layout space, until the start listener in fadeIn makes it
        // visible.
        theView.setVisibility(View.GONE);

        // This is set last, so the guards in the other methods pass only once the views are bound.
        instance.attached = true;
    }

    @Override
    final void prepare() {
    }

    /**
     * Returns true only when the panel was shown and a fade-out was started, so a caller can treat
     * the request as handled; returns false when the panel was never inflated or is already
     * hidden.
     */
    public final boolean hideIfShown() {
        if (!attached) {
            return false;
        }

        if (shown) {
            fadeOut();
            return true;
        }

        return false;
    }

    public final void saveState(BoardPolicyPanelBean bean) {
        // A panel that is hidden or not inflated records only allowPosting as false; the other
        // bean fields keep whatever they held, and restoreState ignores them in that case.
        if (!attached || !shown) {
            bean.allowPosting = false;
            return;
        }

        // allowPosting stores the shown flag, which is always true past the guard, and allowPushes
        // stores the loading flag from hidden, so a panel saved mid-load comes back with its
        // spinner.
        bean.allowPosting = shown;
        bean.allowPushes = hidden;
        bean.policyTitle = boardPolicyPanelDesc.getText().toString();
        bean.policyRules = boardPolicyPanelModerators.getText().toString();
        bean.policyNotice = boardPolicyPanelUsers.getText().toString();
        bean.policyOwner = boardPolicyPanelLimitations.getText().toString();
        bean.policyUpdated = boardPolicyPanelMisc.getText().toString();
    }

    public final void restoreState(BoardPolicyPanelBean bean, Context context, ViewStub policyView) {
        // Nothing is restored when the panel was hidden at save time.
        if (!bean.allowPosting) {
            return;
        }

        // This inflates and binds only if needed, and it must come before the setters below, which
        // need bound views.
        inflatePanel(this, context, policyView);

        shown = true;
        setLoading(bean.allowPushes);
        boardPolicyPanelDesc.setText(bean.policyTitle);
        boardPolicyPanelModerators.setText(bean.policyRules);
        boardPolicyPanelUsers.setText(bean.policyNotice);
        boardPolicyPanelLimitations.setText(bean.policyOwner);
        boardPolicyPanelMisc.setText(bean.policyUpdated);

        // After a fresh inflate the view sits at alpha 0 and x 30, so this animates it into place.
        fadeIn();
    }


    /**
     * If the panel is not inflated, only a toast appears. Otherwise every text field gets a
     * placeholder, so text from an earlier display is not shown during loading.
     */
    public final void showLoading(Context context) {
        if (!attached) {
            Toast.makeText(context, "這次好像有點花時間... 再稍等一下", Toast.LENGTH_SHORT).show();
            return;
        }
        boardPolicyPanelDesc.setText("...");
        boardPolicyPanelModerators.setText("...");
        boardPolicyPanelUsers.setText("...");
        boardPolicyPanelLimitations.setText("...");
        boardPolicyPanelMisc.setText("...");
        setLoading(true);
        fadeIn();
    }

    /**
     * Hides the panel at once with no animation, unlike fadeOut, and clears the loading flag so
     * the spinner does not reappear on the next fadeIn.
     */
    public final void dismiss() {
        if (!attached) {
            return;
        }

        shown = false;
        setLoading(false);
        view.setVisibility(View.GONE);
    }

    /**
     * Only the description changes; the other four fields keep their text, for example the
     * placeholders from showLoading, and shown stays as it was.
     */
    public final void showError() {
        if (!attached) {
            return;
        }

        setLoading(false);
        boardPolicyPanelDesc.setText("失敗中的失敗");
    }

    /**
     * There is no attached check, so the views must already be bound; each call in this class
     * comes after such a check or after inflation. The flag is kept in the inherited hidden field,
     * which saveState reads.
     */
    public final void setLoading(boolean newValue) {
        hidden = newValue;

        if (newValue) {
            boardPolicyPanelProgressBar.setVisibility(View.VISIBLE);
            boardPolicyPanelStatus.setVisibility(View.VISIBLE);
        } else {
            boardPolicyPanelProgressBar.setVisibility(View.GONE);
            boardPolicyPanelStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public final void fadeIn() {
        if (!attached) return;
        cancelAnimation();
        // shown is set before animating, so a fade-out that is still running and ends later sees
        // shown as true and leaves the view visible.
        shown = true;
        // Given one value, each ObjectAnimator starts from the property's current value, so a fade
        // interrupted at, say, alpha 0.4 and x 18 continues from there rather than jumping.
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1);
        final ObjectAnimator positionAnimator = ObjectAnimator.ofFloat(view, "x", 0);
        // One listener on the alpha animator is enough because both animators start together; it
        // makes the GONE view visible as the fade begins.
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {

            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                Glider.glide(Skill.QuadEaseOut, 300, alphaAnimator),
                Glider.glide(Skill.QuadEaseOut, 300, positionAnimator));
        // AnimatorSet.setDuration overrides each child's duration, so this 300 ms sets the real
        // length of both animations.
        animatorSet.setDuration(300);
        animatorSet.start();
    }


    @Override
    public final void fadeOut() {
        if (!attached) return;
        cancelAnimation();
        // The loading flag is cleared first, so the spinner is gone and saveState during the fade
        // records a hidden panel.
        setLoading(false);
        shown = false;
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0);
        // The panel slides back to x 30, the starting point that fadeIn expects.
        final ObjectAnimator positionAnimator = ObjectAnimator.ofFloat(view, "x", 30);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // The view is hidden only if no fadeIn has run since this fade began, because
                // fadeIn sets shown back to true.
                if (!shown) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                Glider.glide(Skill.QuadEaseOut, 300, alphaAnimator),
                Glider.glide(Skill.QuadEaseOut, 300, positionAnimator));
        animatorSet.setDuration(300);
        animatorSet.start();
    }
}
