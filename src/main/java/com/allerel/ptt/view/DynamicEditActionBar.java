/*
 * Drives an editing action bar that has back, recovery and save buttons plus a title and subtitle.
 * These are styled once at construction from a ToolbarStyle and the orientation. Taps go to the
 * EditActionListener. setTitles keeps the title and subtitle fields in step with the views, and
 * setVisible does the same for visible. The constructor leaves the root view's visibility as it
 * was inflated.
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

public class DynamicEditActionBar {

    @BindView(R.id.dynamicAcbBackIcon)
    ImageButton dynamicAcbBackIcon;

    @BindView(R.id.dynamicAcbRecoveryIcon)
    ImageButton dynamicAcbRecoveryIcon;

    @BindView(R.id.dynamicAcbSaveIcon)
    ImageButton dynamicAcbSaveIcon;

    @BindView(R.id.dynamicAcbTitle)
    TextView dynamicAcbTitle;

    @BindView(R.id.dynamicAcbSubtitle)
    TextView dynamicAcbSubtitle;

    /**
     * Public and writable from outside, but assigning them directly does not touch the views; only
     * setTitles and setVisible update both.
     */
    public String title = "";
    public String subtitle = "";
    public boolean visible = false;
    View rootView;

    private Context context;
    private EditActionListener listener;

    public DynamicEditActionBar(View v, Context context, int orientation, ToolbarStyle style, EditActionListener listener) {
        // Has to precede everything else, because the lines below read the bound view fields.
        ButterKnife.bind(this, v);
        this.context = context;
        rootView = v;
        this.listener = listener;

        // A default style keeps the layout colours. Otherwise the background comes from the style,
        // and text and all three icons switch together to the black or white variant.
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
                dynamicAcbRecoveryIcon.setImageResource(R.drawable.ic_history_black_24dp);
                dynamicAcbSaveIcon.setImageResource(R.drawable.ic_send_black_24dp);
            } else {
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
                dynamicAcbRecoveryIcon.setImageResource(R.drawable.ic_history_white_24dp);
                dynamicAcbSaveIcon.setImageResource(R.drawable.ic_send_white_24dp);
            }
        }

        // Sizes come from getDimension as already-scaled pixels, so they are applied in
        // COMPLEX_UNIT_PX.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // Each button calls its own listener method; there is no null check, so the listener must
        // be set.
        dynamicAcbBackIcon.setOnClickListener(view -> listener.onBackClick());
        dynamicAcbRecoveryIcon.setOnClickListener(view -> listener.onRecoveryClick());
        dynamicAcbSaveIcon.setOnClickListener(view -> listener.onSaveClick());
    }

    /**
     * Null is treated as empty; for example setTitles("Draft", "") stores both values and sets the
     * subtitle view to GONE, so only the title is drawn.
     */
    public final void setTitles(String title, String subtitle) {
        if (title == null) title = "";
        if (subtitle == null) subtitle = "";
        if (subtitle.isEmpty()) {
            dynamicAcbSubtitle.setVisibility(View.GONE);
        } else {
            dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        }
        this.title = title;
        this.subtitle = subtitle;
        dynamicAcbTitle.setText(title);
        dynamicAcbSubtitle.setText(subtitle);
    }

    /**
     * Hiding sets alpha 0, x -30 pixels and GONE; showing always resets alpha to 1 and x to 0, so
     * the bar reappears in its normal place.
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

    public interface EditActionListener {
        void onBackClick();

        void onRecoveryClick();

        void onSaveClick();
    }
}
