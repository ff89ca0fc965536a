/*
 * Controls a top bar with back and send buttons and a title, passing taps to a SendActionListener.
 * The constructor binds the views, applies the ToolbarStyle colours and icons unless the style is
 * default, sizes the text for the orientation and wires both buttons. After that, setTitle
 * replaces the text and setShown switches the bar without animation.
 */
package com.allerel.ptt.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ToolbarStyle;

public class DynamicSendActionBar {
    @BindView(R.id.dynamicAcbBackIcon)
    ImageButton dynamicAcbBackIcon;
    @BindView(R.id.dynamicAcbSendIcon)
    ImageButton dynamicAcbSendIcon;

    @BindView(R.id.dynamicAcbTitle)
    public TextView dynamicAcbTitle;
    @BindView(R.id.dynamicAcbSubtitle)
    public TextView dynamicAcbSubtitle;

    private Context context;

    //data fields
    public String title = "";
    public String subtitle = "";
    public boolean shown = false;

    View rootView;
    private SendActionListener listener;

    public interface SendActionListener {
        void onBackClick();
        void onSendClick();
    }

    public DynamicSendActionBar(View rootView, Context context, int orientation, ToolbarStyle style, SendActionListener listener) {
        // Must come before any use of the view fields, which the binding class fills.
        ButterKnife.bind(this, rootView);
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;

        // The default style keeps the layout's colours and icons. Otherwise isTopUseBlack selects
        // both the text colour and the black or white icon pair, keeping them consistent on the
        // style's background.
        if (!style.isTopUseDefault()) {
            int topBgColor = style.getTopBackgroundColor();
            this.rootView.setBackgroundColor(topBgColor);

            if (style.isTopUseBlack()) {
                int color = ContextCompat.getColor(context, R.color.action_bar_text_color_black);
                dynamicAcbTitle.setTextColor(color);
                dynamicAcbSubtitle.setTextColor(color);
            } else {
                int color = ContextCompat.getColor(context, R.color.action_bar_text_color_white);
                dynamicAcbTitle.setTextColor(color);
                dynamicAcbSubtitle.setTextColor(color);
            }

            if (style.isTopUseBlack()) {
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp);
                dynamicAcbSendIcon.setImageResource(R.drawable.ic_send_black_24dp);
            } else {
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
                dynamicAcbSendIcon.setImageResource(R.drawable.ic_send_white_24dp);
            }
        }

        // getDimension yields pixels, matched by COMPLEX_UNIT_PX; non-landscape orientations use
        // the portrait sizes.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // The listener is read at tap time and must be non-null then.
        dynamicAcbBackIcon.setOnClickListener(view -> this.listener.onBackClick());
        dynamicAcbSendIcon.setOnClickListener(view -> this.listener.onSendClick());
    }

    /**
     * Setting a title always hides the subtitle line and empties the subtitle field, so the two
     * fields match what is on screen.
     */
    public void setTitle(String title) {
        dynamicAcbSubtitle.setVisibility(View.GONE);
        this.title = title;
        this.subtitle = "";
        dynamicAcbTitle.setText(title);
    }

    /**
     * Immediate switch: alpha 1 at x 0 when shown; alpha 0, x -30 and GONE, taking no layout
     * space, when hidden.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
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
}
