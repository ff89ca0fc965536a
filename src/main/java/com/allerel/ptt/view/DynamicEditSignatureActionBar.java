/*
 * Drives a signature-editing action bar that has back, manual and save icon buttons plus a title
 * and subtitle, styled once from a ToolbarStyle and the orientation. Each tap is forwarded to the
 * matching SignatureActionListener method. Only setVisible changes the bar after construction, and
 * it keeps the visible field in step with the root view.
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

public class DynamicEditSignatureActionBar {

    @BindView(R.id.dynamicAcbBackIcon)
    ImageButton dynamicAcbBackIcon;

    @BindView(R.id.dynamicAcbManualIcon)
    ImageButton dynamicAcbManualIcon;

    @BindView(R.id.dynamicAcbSaveIcon)
    ImageButton dynamicAcbSaveIcon;

    @BindView(R.id.dynamicAcbTitle)
    public TextView dynamicAcbTitle;

    @BindView(R.id.dynamicAcbSubtitle)
    public TextView dynamicAcbSubtitle;

    /**
     * Public fields that only hold initial values; this class never writes them to the title
     * views.
     */
    public String title = "";
    public String subtitle = "";
    public boolean visible = false;
    View rootView;

    private Context context;
    private SignatureActionListener listener;

    public DynamicEditSignatureActionBar(View v, Context context, int orientation, ToolbarStyle style, SignatureActionListener listener) {
        // Runs before anything that reads the bound fields, which stay null until the bind
        // completes.
        ButterKnife.bind(this, v);
        this.context = context;
        rootView = v;
        this.listener = listener;

        // A non-default style swaps the background, then sets text and all three icons to the
        // black or white variant together, so icons and text always share one tone.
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
                dynamicAcbManualIcon.setImageResource(R.drawable.ic_info_outline_black_24dp);
                dynamicAcbSaveIcon.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
                dynamicAcbManualIcon.setImageResource(R.drawable.ic_info_outline_white_24dp);
                dynamicAcbSaveIcon.setImageResource(R.drawable.ic_check_white_24dp);
            }
        }

        // getDimension yields pixels already scaled for the screen density, so COMPLEX_UNIT_PX
        // keeps them from being scaled twice.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // The listener is used without a null check, so it must be supplied.
        dynamicAcbBackIcon.setOnClickListener(view -> listener.onBackClick());
        dynamicAcbManualIcon.setOnClickListener(view -> listener.onManualClick());
        dynamicAcbSaveIcon.setOnClickListener(view -> listener.onSaveClick());
    }

    /**
     * Hiding also sets alpha 0 and x -30 pixels; showing restores alpha 1 and x 0, so the bar
     * always comes back at its normal position.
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

    public interface SignatureActionListener {
        void onBackClick();

        void onManualClick();

        void onSaveClick();
    }
}
