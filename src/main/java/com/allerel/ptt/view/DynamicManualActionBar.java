/*
 * Controls an inflated action bar that has a help button, a title and a subtitle. The constructor
 * binds the views first, then applies colors from the ToolbarStyle unless the style asks for
 * defaults, sizes the text for the orientation, routes help clicks to the listener and hides the
 * bar. Callers then use setShown to show or hide the whole bar; the color helpers can be called
 * again later to restyle it.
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

public class DynamicManualActionBar {
    /**
     * This field is package-private so that the generated binding class in the same package can
     * assign it.
     */
    @BindView(R.id.dynamicAcbHelpIcon) ImageButton dynamicAcbHelpIcon;
    @BindView(R.id.dynamicAcbTitle) public TextView dynamicAcbTitle;
    @BindView(R.id.dynamicAcbSubtitle) public TextView dynamicAcbSubtitle;
    public View rootView;

    public String subtitleText = "";
    public String titleText = "";
    /**
     * Records the last value passed to setShown; the constructor sets it to false.
     */
    private boolean visible = false;

    private Context context;
    private ManualActionListener listener;

    public DynamicManualActionBar(View rootView, Context context, int orientation, ToolbarStyle style, ManualActionListener listener) {
        // Binding must come first, because every following step dereferences the bound views and
        // would throw a NullPointerException on null fields.
        ButterKnife.bind(this, rootView);
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        // When the style uses defaults, the colors and icons declared in the layout are left
        // unchanged.
        if (!style.isTopUseDefault()) {
            applyBackgroundColor(style.getTopBackgroundColor());
            applyTextColor(context, style.isTopUseBlack());
            applyHelpIconColor(style.isTopUseBlack());
        }

        // Determine app orientation.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // getDimension returns a size already converted to pixels, so the unit is given as PX
            // to avoid scaling it a second time.
            dynamicAcbTitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // The lambda reads the listener each time a click happens, so a null listener fails only
        // when the button is tapped.
        dynamicAcbHelpIcon.setOnClickListener((View v) -> this.listener.onHelpClick());

        // Start hidden.
        setShown(false);
    }

    public final void applyBackgroundColor(int colorCode){
        rootView.setBackgroundColor(colorCode);
    }

    /**
     * The same resolved color goes to both text views, e.g. shouldUseBlack true gives title and
     * subtitle the black action-bar text color.
     */
    public final void applyTextColor(Context context, boolean shouldUseBlack){
        if(shouldUseBlack){
            int colorId = ContextCompat.getColor(context, R.color.action_bar_text_color_black);
            dynamicAcbTitle.setTextColor(colorId);
            dynamicAcbSubtitle.setTextColor(colorId);
        }
        else{
            int colorId = ContextCompat.getColor(context, R.color.action_bar_text_color_white);
            dynamicAcbTitle.setTextColor(colorId);
            dynamicAcbSubtitle.setTextColor(colorId);
        }
    }

    /**
     * The help icon follows the same black/white choice as the text, so it stays readable on the
     * custom background.
     */
    public final void applyHelpIconColor(boolean shouldUseBlack){
        if(shouldUseBlack){
            dynamicAcbHelpIcon.setImageResource(R.drawable.ic_help_outline_black_24dp);
        }
        else{
            dynamicAcbHelpIcon.setImageResource(R.drawable.ic_help_outline_white_24dp);
        }
    }

    /**
     * Hiding sets alpha to 0, moves the root 30 px left and marks it GONE so it takes no layout
     * space. Showing resets alpha to 1 and X to 0, so a bar hidden earlier comes back fully opaque
     * at its normal position.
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
     * Receives help-button clicks; the bar keeps no other callbacks.
     */
    public interface ManualActionListener {
        void onHelpClick();
    }
}
