/*
 * Drives a hideable bar that shows a station title, an optional subtitle and an optional info
 * line, and passes taps on its menu holder to a ReconnectActionListener. The constructor binds the
 * views, sizes the text for the orientation and starts the bar hidden through setShown(false).
 * setTexts and setShown change the views and the mirrored fields together, and show and hide
 * animate the same alpha and x values. saveToBean and applyBean copy that state out to an
 * ActionBarBean and back, so the bar can be rebuilt with the same content.
 */
package com.allerel.ptt.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.ActionBarBean;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.PttSettings;

public class DynamicReconnectingActionBar {
    @BindView(R.id.dynamicAcbMenuButtonHolder)
    FrameLayout dynamicAcbMenuButtonHolder;
    @BindView(R.id.dynamicAcbTitle)
    TextView dynamicAcbTitle;
    @BindView(R.id.dynamicAcbSubtitle)
    TextView dynamicAcbSubtitle;
    @BindView(R.id.dynamicAcbInfo)
    TextView dynamicAcbInfo;

    private Context context;

    //data fields
    private String stationName = "";
    private String subtitle = "";
    private String infoText = "";
    /**
     * Holds the intended state and is set before any animation starts; the end callback in hide
     * reads it, so a show issued during a fade-out keeps the bar visible.
     */
    public boolean visible = false;

    View rootView;
    private ReconnectActionListener listener;

    public interface ReconnectActionListener {
        void onMenuClick();
    }

    public DynamicReconnectingActionBar(View rootView, Context context, int orientation, ReconnectActionListener listener) {
        // ButterKnife.bind must run first: the four view fields stay null until the matching
        // _ViewBinding class fills them, and every later line uses them.
        ButterKnife.bind(this, rootView);
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;

        // getDimension returns pixels, which is why the size is set with COMPLEX_UNIT_PX; any
        // orientation other than landscape, including undefined, takes the portrait sizes.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // The lambda reads this.listener at tap time, so the listener must be non-null before the
        // holder is tapped.
        dynamicAcbMenuButtonHolder.setOnClickListener(view -> this.listener.onMenuClick());

        // Starting hidden puts the root at alpha 0 and x = -30, the values that show() animates
        // from.
        setShown(false);
    }

    /**
     * Visibility is applied before the texts. With a bean written by saveToBean, the title gets
     * the current tag prefix again, because only the bare station name was stored.
     */
    public void applyBean(ActionBarBean bean) {
        setShown(bean.visible);
        setTexts(bean.title, bean.subtitle, bean.url);
    }

    /**
     * Null arguments become empty strings, and an empty subtitle or info hides that line with GONE
     * so it takes no space. Example: ("A", null, "") shows only the title, built from the fixed
     * prefix, PttSettings' currentTag, a space and "A"; with currentTag 3 it reads prefix + "3 A".
     * The info line shows ThemeResources.getAddressName of the text, while the field keeps the raw
     * text.
     */
    public void setTexts(String stationName, String subtitle, String infoText) {
        if (stationName == null) {
            stationName = "";
        }
        if (subtitle == null) {
            subtitle = "";
        }
        if (infoText == null) {
            infoText = "";
        }
        if (subtitle.isEmpty()) {
            dynamicAcbSubtitle.setVisibility(View.GONE);
        } else {
            dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        }
        if (infoText.isEmpty()) {
            dynamicAcbInfo.setVisibility(View.GONE);
        } else {
            dynamicAcbInfo.setVisibility(View.VISIBLE);
        }

        this.stationName = stationName;
        this.subtitle = subtitle;
        this.infoText = infoText;

        dynamicAcbTitle.setText("站台" + PttSettings.getInstance().currentTag + " " + stationName);
        dynamicAcbSubtitle.setText(subtitle);
        dynamicAcbInfo.setText(ThemeResources.getAddressName(infoText));
    }

    /**
     * Jumps straight to the end state with no animation and is also used by the constructor; GONE
     * removes the bar from layout, not just from view.
     */
    public void setShown(boolean shown) {
        visible = shown;
        if (shown) {
            rootView.setAlpha(1);
            rootView.setX(0f);
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setAlpha(0);
            rootView.setX(-30f);
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * visible is set at once, before the animation runs. From the hidden state (alpha 0, x -30)
     * the bar fades in and slides 30 px right to x = 0. The listener on the alpha animator makes
     * the root VISIBLE when that animator starts, since a GONE view would not be drawn.
     */
    public void show() {
        visible = true;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 1f);
        ObjectAnimator x = ObjectAnimator.ofFloat(rootView, "x", 0f);

        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Both animators start together with quad ease-out easing.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                Glider.glide(Skill.QuadEaseOut, 200, alpha),
                Glider.glide(Skill.QuadEaseOut, 300, x)
        );
        set.setDuration(300);
        set.start();
    }

    /**
     * Reverse of show: fades to alpha 0 and slides from x = 0 to x = -30, with visible cleared
     * before the animation starts.
     */
    public void hide() {
        visible = false;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 0f);
        ObjectAnimator x = ObjectAnimator.ofFloat(rootView, "x", -30f);

        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The root is set to GONE only if no show() came in meanwhile. show sets visible
                // to true at once, so a hide whose fade ends after a fresh show leaves the bar
                // visible.
                if (!visible) {
                    rootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                Glider.glide(Skill.QuadEaseOut, 200, alpha),
                Glider.glide(Skill.QuadEaseOut, 300, x)
        );
        set.setDuration(300);
        set.start();
    }

    /**
     * Writes the raw fields, not the on-screen text, so the bean can be fed back to applyBean; url
     * carries the info text.
     */
    public void saveToBean(ActionBarBean bean) {
        bean.title = stationName;
        bean.subtitle = subtitle;
        bean.url = infoText;
        bean.visible = visible;
    }
}
