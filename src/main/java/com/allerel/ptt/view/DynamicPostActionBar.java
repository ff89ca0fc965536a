/*
 * Controls an action bar for composing a post, with back, coin-send and send buttons plus a title
 * and subtitle. The constructor binds the views, applies style colors and matching icons unless
 * the style asks for defaults, sizes the text by orientation and forwards each button to its own
 * listener method. setTitleAndSubtitle and setShown then update the views and record the state in
 * public fields that other code can read.
 */
package com.allerel.ptt.view;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ToolbarStyle;

public class DynamicPostActionBar {
    View rootView;
    @BindView(R.id.dynamicAcbBackIcon) ImageButton dynamicAcbBackIcon;
    @BindView(R.id.dynamicAcbCoinSendIcon) ImageButton dynamicAcbCoinSendIcon;
    @BindView(R.id.dynamicAcbSendIcon) ImageButton dynamicAcbSendIcon;
    @BindView(R.id.dynamicAcbTitle) TextView dynamicAcbTitle;
    @BindView(R.id.dynamicAcbSubtitle) TextView dynamicAcbSubtitle;

    /**
     * Updated only by setTitleAndSubtitle, so these fields hold what is currently displayed and
     * are never null after that call.
     */
    public String titleText = "";
    public String subtitleText = "";
    /**
     * Mirrors the last setShown argument; it stays false until setShown is called, even if the
     * layout shows the bar.
     */
    public boolean visible = false;
    private Context context;
    private PostActionListener listener;

    public DynamicPostActionBar(View rootView, Context context, int orientation, ToolbarStyle style, PostActionListener listener) {
        ButterKnife.bind(this, rootView);
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        // With a custom style, the background takes the style's color, and both the text and all
        // three icons switch together to black or white.
        if(!style.isTopUseDefault()){
            int colorCode = style.getTopBackgroundColor();
            rootView.setBackgroundColor(colorCode);
            if(style.isTopUseBlack()){
                int colorId = ContextCompat.getColor(context, R.color.action_bar_text_color_black);
                dynamicAcbTitle.setTextColor(colorId);
                dynamicAcbSubtitle.setTextColor(colorId);
            }
            else{
                int colorId = ContextCompat.getColor(context, R.color.action_bar_text_color_white);
                dynamicAcbTitle.setTextColor(colorId);
                dynamicAcbSubtitle.setTextColor(colorId);
            }

            // Each icon is swapped for its black or white drawable so it matches the text color
            // chosen above.
            if(style.isTopUseBlack()){
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp);
                dynamicAcbCoinSendIcon.setImageResource(R.drawable.ic_attach_money_black_24dp);
                dynamicAcbSendIcon.setImageResource(R.drawable.ic_send_black_24dp);
            }
            else{
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
                dynamicAcbCoinSendIcon.setImageResource(R.drawable.ic_attach_money_white_24dp);
                dynamicAcbSendIcon.setImageResource(R.drawable.ic_send_white_24dp);
            }
        }

        // Determine app orientation.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The dimension comes back in pixels, hence the PX unit; any orientation other than
            // landscape uses the portrait sizes.
            dynamicAcbTitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // Each lambda reads the listener when clicked, so a null listener fails only when a button
        // is pressed.
        dynamicAcbBackIcon.setOnClickListener((View v) -> this.listener.onBackClick());
        dynamicAcbCoinSendIcon.setOnClickListener((View v) -> this.listener.onCoinSendClick());
        dynamicAcbSendIcon.setOnClickListener((View v) -> this.listener.onSendClick());
    }

    /**
     * Null inputs become "", and an empty subtitle hides its view. For example, ("Reply", "")
     * shows only the title and stores subtitleText as "".
     */
    public final void setTitleAndSubtitle(String t, String s) {
        if (t == null) t = "";
        if (s == null) s = "";
        if (s.isEmpty()) dynamicAcbSubtitle.setVisibility(View.GONE);
        else dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        titleText = t;
        subtitleText = s;
        dynamicAcbTitle.setText(t);
        dynamicAcbSubtitle.setText(s);
    }

    /**
     * Hiding sets alpha 0, X −30 and GONE; showing resets alpha to 1 and X to 0 before making the
     * bar visible, so it never reappears faded or offset.
     */
    public final void setShown(boolean shown) {
        visible = shown;
        if (shown) {
            rootView.setAlpha(1.0f);
            rootView.setX(0);
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setAlpha(0.0f);
            rootView.setX(-30);
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives clicks from the three buttons, one method per button.
     */
    public interface PostActionListener {
        void onBackClick();

        void onCoinSendClick();

        void onSendClick();
    }
}
