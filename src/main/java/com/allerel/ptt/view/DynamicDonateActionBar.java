/*
 * Drives an action bar that has back, terms, gift-card and manual icon buttons plus a title and
 * subtitle. It styles them once from a ToolbarStyle and the orientation, and forwards each tap to
 * the matching DonateActionListener method. After construction the bar is hidden, and only
 * setVisible changes that.
 */
package com.allerel.ptt.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ToolbarStyle;

public class DynamicDonateActionBar {

    @BindView(R.id.dynamicAcbBackIcon)
    ImageButton dynamicAcbBackIcon;

    @BindView(R.id.dynamicAcbTermsIcon)
    ImageButton dynamicAcbTermsIcon;

    @BindView(R.id.dynamicAcbGiftCardIcon)
    ImageButton dynamicAcbGiftCardIcon;

    @BindView(R.id.dynamicAcbManualIcon)
    ImageButton dynamicAcbManualIcon;

    @BindView(R.id.dynamicAcbTitle)
    public TextView dynamicAcbTitle;

    @BindView(R.id.dynamicAcbSubtitle)
    public TextView dynamicAcbSubtitle;

    /**
     * Public but only given initial values here; nothing in this class copies them into the views,
     * so the title views keep their layout text unless a caller sets them directly.
     */
    public String title = "";
    public String subtitle = "";
    private boolean visible = false;
    View rootView;

    private Context context;
    private DonateActionListener listener;

    public DynamicDonateActionBar(View v, Context context, int orientation, ToolbarStyle style, DonateActionListener listener) {
        // Must come first; the styling and listener lines below all use the bound fields.
        ButterKnife.bind(this, v);
        this.context = context;
        rootView = v;
        this.listener = listener;

        // With a non-default style the background, the text colour and all four icons switch
        // together to the black or white variant chosen by isTopUseBlack, so dark icons always sit
        // with dark text.
        if (!style.isTopUseDefault()) {

            int color = style.getTopBackgroundColor();
            rootView.setBackgroundColor(color);

            if (style.isTopUseBlack()) {
                int color2 = androidx.core.content.ContextCompat.getColor(context, R.color.action_bar_text_color_black);
                dynamicAcbTitle.setTextColor(color2);
                dynamicAcbSubtitle.setTextColor(color2);
            } else {
                int color2 = androidx.core.content.ContextCompat.getColor(context, R.color.action_bar_text_color_white);
                dynamicAcbTitle.setTextColor(color2);
                dynamicAcbSubtitle.setTextColor(color2);
            }

            if (style.isTopUseBlack()) {
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp);
                dynamicAcbTermsIcon.setImageResource(R.drawable.ic_description_black_24dp);
                dynamicAcbGiftCardIcon.setImageResource(R.drawable.ic_card_giftcard_black_24dp);
                dynamicAcbManualIcon.setImageResource(R.drawable.ic_help_outline_black_24dp);
            } else {
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
                dynamicAcbTermsIcon.setImageResource(R.drawable.ic_description_white_24dp);
                dynamicAcbGiftCardIcon.setImageResource(R.drawable.ic_card_giftcard_white_24dp);
                dynamicAcbManualIcon.setImageResource(R.drawable.ic_help_outline_white_24dp);
            }
        }

        // getDimension returns density-scaled pixels, hence COMPLEX_UNIT_PX; another unit would
        // scale the size again.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // Each button maps to exactly one listener method, and the listener is used without a null
        // check.
        dynamicAcbBackIcon.setOnClickListener(view -> listener.onBackClick());
        dynamicAcbTermsIcon.setOnClickListener(view -> listener.onTermsClick());
        dynamicAcbGiftCardIcon.setOnClickListener(view -> listener.onGiftCardClick());
        dynamicAcbManualIcon.setOnClickListener(view -> listener.onManualClick());

        // Starts hidden, which matches the false initial value of visible.
        setVisible(false);
    }

    /**
     * Hiding also sets alpha 0 and x -30 pixels; showing restores alpha 1 and x 0, so a bar shown
     * again always returns to its normal place.
     */
    public final void setVisible(boolean v) {
        visible = v;
        if (v) {
            rootView.setAlpha(1.f);
            rootView.setX(0.f);
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setAlpha(0.f);
            rootView.setX(-30.f);
            rootView.setVisibility(View.GONE);
        }
    }

    public interface DonateActionListener {
        void onBackClick();

        void onTermsClick();

        void onGiftCardClick();

        void onManualClick();
    }
}
