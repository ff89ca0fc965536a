/*
 * Shows a fading panel of one article's details: title, author and date when an article bean is
 * present, plus its id with the board name, a tappable link and a value text. The views come from
 * a ViewStub that the static inflate inflates once, and show or fadeIn do nothing until that has
 * run; restoreState calls inflate itself. bindData fills the views and keeps the data and board
 * name so saveState can copy them into an ArticleDataPanelBean. fadeIn and fadeOut animate alpha,
 * toggle visibility and update the shared shown flag.
 */
package com.allerel.ptt.view.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.ArticleDataBean;
import com.allerel.ptt.model.bundle.ArticleDataPanelBean;

public class ArticleDataPanel extends FadingPanel {

    @BindView(R.id.articleArticleDataTitle) TextView articleArticleDataTitle;
    @BindView(R.id.articleArticleDataUser) TextView articleArticleDataUser;
    @BindView(R.id.articleArticleDataDate) TextView articleArticleDataDate;
    @BindView(R.id.articleArticleDataID) TextView articleArticleDataID;
    @BindView(R.id.articleArticleDataLink) TextView articleArticleDataLink;
    @BindView(R.id.articleArticleDataValue) TextView articleArticleDataValue;

    private ArticleDataBean articleData;
    private String boardName;

    /**
     * The attached guard stops a second call from inflating the stub again, since a ViewStub
     * removes itself from its parent when inflated. The views start at alpha 0 and GONE, so the
     * first fadeIn animates up from transparent.
     */
    public static void inflate(ArticleDataPanel instance, Context context, ViewStub viewStub) {
        if (instance.attached) return;
        View inflated = viewStub.inflate();
        ButterKnife.bind(instance, inflated);
        instance.view = inflated;
        instance.context = context;
        inflated.setAlpha(0f);
        inflated.setVisibility(View.GONE);
        instance.attached = true;
    }

    /**
     * Returns true only when it starts a fade-out, so the caller can treat the event as handled.
     * An unattached or hidden panel returns false and is left unchanged.
     */
    public final boolean hideIfVisible() {
        if (!attached || !shown) return false;
        fadeOut();
        return true;
    }

    @Override
    final void prepare() {

    }

    /**
     * When the panel is hidden, only visible=false is written, and the bean's articleData and
     * title keep whatever they already held. The board name is stored in the bean's title field.
     */
    public final void saveState(@NonNull ArticleDataPanelBean dataPanelBean) {
        if (!attached || !shown) {
            dataPanelBean.visible = false;
            return;
        }
        dataPanelBean.visible = shown;
        dataPanelBean.articleData = articleData;
        dataPanelBean.title = boardName;
    }

    /**
     * Inflate has to come first because bindData writes into the bound views. If the panel is
     * already attached, that call does nothing. A bean saved while the panel was hidden restores
     * nothing.
     */
    public final void restoreState(@NonNull ArticleDataPanelBean dataPanelBean, Context context, ViewStub viewStub) {
        if (!dataPanelBean.visible) return;
        inflate(this, context, viewStub);
        shown = true;
        bindData(dataPanelBean.articleData, dataPanelBean.title);
        fadeIn();
    }

    /**
     * If inflate has not run yet, this only shows a short toast and leaves the panel untouched.
     */
    public final void show(@NonNull Context context, @NonNull ArticleDataBean articleData, @NonNull String boardName) {
        if (!attached) {
            android.widget.Toast.makeText(context, "對不起... 文章資訊好像還在整理...", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        bindData(articleData, boardName);
        fadeIn();
    }

    private void bindData(final ArticleDataBean articleData, final String boardName) {
        this.articleData = articleData;
        this.boardName = boardName;

        ArticleBean articleBean = articleData.getArticleBean();
        String id = articleData.getAid();
        String link = articleData.getLink();
        String value = articleData.getValue();
        // With no article bean, the title, author and date rows are hidden. Otherwise they are
        // made visible again, because an earlier call may have hidden them.
        if (articleBean == null) {
            articleArticleDataTitle.setVisibility(View.GONE);
            articleArticleDataUser.setVisibility(View.GONE);
            articleArticleDataDate.setVisibility(View.GONE);
        } else {
            articleArticleDataTitle.setVisibility(View.VISIBLE);
            articleArticleDataUser.setVisibility(View.VISIBLE);
            articleArticleDataDate.setVisibility(View.VISIBLE);
            articleArticleDataTitle.setText(articleBean.getTitle());
            articleArticleDataUser.setText(articleBean.getAuthor());
            articleArticleDataDate.setText(articleBean.getDate());
        }
        // The URLSpan covers the whole link, and setting LinkMovementMethod on the TextView makes
        // the span respond to taps. An empty link gives a zero-length span.
        SpannableString spannableString = new SpannableString(link);
        URLSpan urlSpan = new URLSpan(link);
        spannableString.setSpan(urlSpan, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For example, id "A1" on board "Test" is shown as "A1 (Test)".
        articleArticleDataID.setText(id + " (" + boardName + ")");
        articleArticleDataLink.setText(spannableString);
        articleArticleDataLink.setMovementMethod(LinkMovementMethod.getInstance());
        articleArticleDataValue.setText(value);
    }

    /**
     * Hides the panel without animation and leaves alpha as it was, so a later fadeIn animates
     * from that alpha up to 1.
     */
    public final void hideImmediately() {
        if (!attached) return;
        shown = false;
        view.setVisibility(View.GONE);
    }

    @Override
    public final void fadeIn() {
        if (!attached) return;
        // Any running animation is cancelled first, before animatorSet is replaced with the new
        // one.
        cancelAnimation();
        shown = true;

        // Given one value, the animator runs from the current alpha to 1. Visibility is set to
        // VISIBLE when the animation starts, because the view may still be GONE.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) { view.setVisibility(View.VISIBLE); }
            @Override
            public final void onAnimationCancel(Animator animation) {}
            @Override
            public final void onAnimationEnd(Animator animation) {}
            @Override
            public final void onAnimationRepeat(Animator animation) {}
        });
        animatorSet = new AnimatorSet();
        // Glider applies a quadratic ease-out curve over 300 ms, which matches the set's 300 ms
        // duration.
        animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 300, animator));
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public final void fadeOut() {
        if (!attached) return;
        cancelAnimation();
        shown = false;

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f);
        animator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel. This flag makes that end
            // callback skip setting GONE, so a cancelled fade-out leaves visibility as it is.
            boolean cancelled = false;
            @Override
            public final void onAnimationStart(Animator animation) { }
            @Override
            public final void onAnimationCancel(Animator animation) { cancelled = true; }
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                view.setVisibility(View.GONE);
            }
            @Override
            public final void onAnimationRepeat(Animator animation) {}
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 300, animator));
        animatorSet.setDuration(300);
        animatorSet.start();
    }
}
