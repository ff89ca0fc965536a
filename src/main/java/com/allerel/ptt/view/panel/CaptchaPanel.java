/*
 * Drives a panel that renders a captcha screen from ANSI text rows, takes a six-character answer,
 * and passes the answer or a skip to a CaptchaCallback. inflatePanel inflates the ViewStub once,
 * binds the views, stores the callback and wires the buttons in prepare; setContent then renders a
 * new captcha and fades the panel in. After a valid submit the panel enters loading, with input
 * and buttons disabled, until setContent, dismiss, fadeOut or setLoading(false) clears it. The
 * inherited flag shown tracks visibility and hidden holds the loading flag. saveState and
 * restoreState carry these flags, the typed text, the status and the raw rows through a
 * CaptchaPanelBean so the screen can be rebuilt.
 */
package com.allerel.ptt.view.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bundle.CaptchaPanelBean;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.parser.AnsiScreen;

public class CaptchaPanel extends FadingPanel {
    @BindView(R.id.captchaProgressBar)
    ProgressBar captchaProgressBar;
    @BindView(R.id.captchaStatus)
    TextView captchaStatus;
    @BindView(R.id.captchaContent)
    TextView captchaContent;
    @BindView(R.id.captchaInput)
    EditText captchaInput;
    @BindView(R.id.captchaSendButton)
    LinearLayout captchaSendButton;
    @BindView(R.id.captchaSkipButton)
    LinearLayout captchaSkipButton;

    private CaptchaCallback listener;
    /**
     * The last rendered rows and fonts are kept so that saveState can store them and restoreState
     * can render them again.
     */
    private String[][] contentText;
    private AnsiFont[][] contentFonts;
    /**
     * This public flag is passed unchanged to onSubmit; it is set from the isSolved argument of
     * setContent or from the saved bean.
     */
    public boolean saveCaptcha;

    public static void inflatePanel(CaptchaPanel instance, Context context, ViewStub captchaView, CaptchaCallback listener) {

        if (instance.attached) {
            return;
        }

// Inflate the panel

        View theView = captchaView.inflate();

        ButterKnife.bind(instance, theView);

// Keep the reference for future usage

        instance.view = theView;
        instance.context = context;
        instance.listener = listener;
        // prepare runs after binding because it adds listeners to the bound views. Unlike the
        // board policy panel, this panel has no slide offset, only a fade.
        instance.prepare();

// Initial state for the fade-in animation

        theView.setAlpha(0f);

        theView.setVisibility(View.GONE);

        instance.attached = true;
    }

    @Override
    public final void prepare() {
        // The input does not keep its text through the view's own saved state; saveState and
        // restoreState carry it in captchaHint instead.
        captchaInput.setSaveEnabled(false);
        captchaSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // hidden is the loading flag, so while a submit is pending a tap only shows a
                // toast, and only when ToastThrottle.tryAcquire grants the key.
                if (hidden) {
                    // processing
                    if (ToastThrottle.tryAcquire("MainActivity.captcha.processing")) {
                        Toast.makeText(context, "處理中 請稍候", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // The answer is trimmed and must be exactly six characters: " ab12cd " trims to
                // six and is sent, while "ab12c" is refused with a toast.
                final String hint = captchaInput.getText().toString().trim();
                if (hint.length() != 6) {
                    if (ToastThrottle.tryAcquire("MainActivity.captcha.lengthChecker")) {
                        Toast.makeText(context, "驗證碼必須為六個字", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                captchaStatus.setText("驗證中...");
                // The callback gets the answer before the panel enters loading. Loading then
                // disables the input and both buttons until something calls setLoading(false), as
                // setContent, dismiss and fadeOut do.
                listener.onSubmit(hint, saveCaptcha);
                setLoading(true);
            }
        });
        captchaSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Skipping only notifies the callback; the panel itself stays as it is.
                listener.onSkip();
            }
        });
    }

    /**
     * Never hides the panel: while it is shown this returns true, reporting the request as
     * handled, and it may show a throttled toast.
     */
    public final boolean hideIfShown() {
        if (!attached) {
            return false;
        }

        if (shown) {
            if (ToastThrottle.tryAcquire("MainActivity.onOptionsItemSelected.captchaMode")) {
                Toast.makeText(context, "尚未通過驗證碼 無法退出", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return false;
    }

    public final void saveState(CaptchaPanelBean bean) {
        // A panel that is hidden or not inflated records only showInput as false, and restoreState
        // then skips every other field.
        if (!attached || !shown) {
            bean.showInput = false;
            return;
        }

        // showImage holds the loading flag, and the row arrays are stored by reference, not
        // copied.
        bean.showInput = shown;
        bean.showImage = hidden;
        bean.captchaText = captchaStatus.getText().toString();
        bean.captchaHint = captchaInput.getText().toString();
        bean.captchaRows = contentText;
        bean.captchaAnsiRows = contentFonts;
        bean.isSolved = saveCaptcha;
    }

    public final void restoreState(CaptchaPanelBean bean, Context context, ViewStub captchaView, AnsiColorSetBean set, int textSize, float width, float largeWidth, Typeface typeface, CaptchaCallback listener) {
        if (!bean.showInput) {
            return;
        }

        // This inflates, binds and wires the listener if needed; the setters and the rendering
        // below need the bound views.
        inflatePanel(this, context, captchaView, listener);

        shown = true;
        contentText = bean.captchaRows;
        contentFonts = bean.captchaAnsiRows;
        saveCaptcha = bean.isSolved;
        captchaInput.setText(bean.captchaHint);
        captchaStatus.setText(bean.captchaText);
        // Rendering needs the colour set, size and typeface again, and the caller has to supply
        // them because the panel does not keep them.
        renderContent(contentText, contentFonts, set, textSize, width, largeWidth, typeface);
        // Restores the disabled controls when the state was saved in the middle of a submit.
        setLoading(bean.showImage);

        fadeIn();
    }

    public final void setContent(Context context, String[][] text, AnsiFont[][] fonts, AnsiColorSetBean set, int textSize, float width, float largeWidth, boolean isSolved, Typeface typeface) {
        // If the panel is not inflated, a throttled toast is the only effect and the content is
        // not kept.
        if (!attached) {
            if (ToastThrottle.tryAcquire("CaptchaPanel.initialized.wait")) {
                Toast.makeText(context, "驗證碼啟動失敗 請打開帳號列表手動重新連線", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        contentText = text;
        contentFonts = fonts;
        saveCaptcha = isSolved;
        // Each new captcha clears the previous answer.
        captchaInput.setText("");
        renderContent(text, fonts, set, textSize, width, largeWidth, typeface);
        fadeIn();
        // Ends any loading left over from the last submit, so the controls are enabled again for
        // the new captcha.
        setLoading(false);
    }

    private void renderContent(String[][] text, AnsiFont[][] fonts, AnsiColorSetBean set, int textSize, float width, float largeWidth, Typeface typeface) {
        // Builds the coloured text from the rows and fonts, passing the fixed arguments 3, 21 and
        // false to AnsiScreen.toSpannableRange.
        final SpannableString spannable = AnsiScreen.toSpannableRange(set, text, fonts, 3, 21, false);
        // A textSize of 2 selects largeWidth as the text size, and any other value, such as 0 or
        // 1, selects width; TextView.setTextSize treats the float as sp.
        if (textSize == 2) {
            captchaContent.setTextSize(largeWidth);
        } else {
            captchaContent.setTextSize(width);
        }

        captchaContent.setTypeface(typeface);
        captchaContent.setText(spannable);
    }


    /**
     * Only ends loading and re-enables the controls; unlike fadeOut, it neither hides the panel
     * nor changes shown.
     */
    public final void dismiss() {
        if (!attached) {
            return;
        }

        setLoading(false);
    }

    public final void showWaiting() {
        if (!attached) {
            return;
        }
        // The status line is visible only while loading, so this text appears only then, and the
        // next submit overwrites it.
        captchaStatus.setText("等待中...");
    }

    public final void setLoading(boolean newValue) {
        // The flag is stored in the inherited hidden field, which the send button and saveState
        // read. There is no attached check, and each call in this class comes after such a check
        // or after binding.
        hidden = newValue;

        if (newValue) {
            captchaProgressBar.setVisibility(View.VISIBLE);
            captchaStatus.setVisibility(View.VISIBLE);
            // The input and both buttons are disabled together, so nothing new can be sent while a
            // submit is pending.
            captchaInput.setEnabled(false);
            captchaSendButton.setEnabled(false);
            captchaSkipButton.setEnabled(false);
        } else {
            captchaProgressBar.setVisibility(View.GONE);
            captchaStatus.setVisibility(View.GONE);
            captchaInput.setEnabled(true);
            captchaSendButton.setEnabled(true);
            captchaSkipButton.setEnabled(true);
        }
    }

    @Override
    public final void fadeIn() {
        if (!attached) return;
        cancelAnimation();
        // shown is set before animating, so the end listener of a fadeOut that is still running
        // keeps the view visible.
        shown = true;
        // Only alpha is animated, starting from its current value.
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1);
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
                Glider.glide(Skill.QuadEaseOut, 300, alphaAnimator));
        animatorSet.setDuration(300);
        animatorSet.start();
    }


    @Override
    public final void fadeOut() {
        if (!attached) {
            return;
        }
        cancelAnimation();
        // shown is cleared and loading is ended before the fade, so saveState during the fade
        // records a hidden panel.
        shown = false;
        setLoading(false);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // The view is hidden only if no fadeIn has set shown again since this fade began.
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
                Glider.glide(Skill.QuadEaseOut, 300, alphaAnimator));
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * The owner of the panel implements this interface. onSubmit receives the trimmed
     * six-character answer and the saveCaptcha flag.
     */
    public interface CaptchaCallback {
        void onSubmit(String hint, boolean saveCaptcha);
        void onSkip();
    }
}
