/*
 * Wraps an inflated top bar view that holds a title, an optional subtitle and three icon buttons
 * (menu, block and delete). The constructor binds the child views through ButterKnife. It then
 * applies the ToolbarStyle colors and icon set and the text sizes for the current orientation, and
 * routes each button click to one ActionListener method. After that, callers drive the bar through
 * setSubtitle, resetSubtitle and setShown, which keep the public subtitleText and shown fields in
 * step with the views.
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

public class DynamicWaterActionBar {

    @BindView(R.id.dynamicAcbMenuIcon)
    ImageButton dynamicAcbMenuIcon;
    @BindView(R.id.dynamicAcbBlockIcon)
    ImageButton dynamicAcbBlockIcon;
    @BindView(R.id.dynamicAcbDeleteIcon)
    ImageButton dynamicAcbDeleteIcon;
    @BindView(R.id.dynamicAcbTitle)
    public TextView dynamicAcbTitle;
    @BindView(R.id.dynamicAcbSubtitle)
    public TextView dynamicAcbSubtitle;

    public String defaultTitle = "";
    /**
     * Holds the subtitle last set by setSubtitle or resetSubtitle; after setSubtitle(null) it is
     * the empty string, not null.
     */
    public String subtitleText = "";
    /**
     * Mirrors the last value passed to setShown; it starts false whatever the root view's real
     * visibility is.
     */
    public boolean shown = false;

    View rootView;
    private Context context;
    private ActionListener listener;

    public DynamicWaterActionBar(View root, Context context, int orientation, ToolbarStyle style, ActionListener listener) {
        // Must run first because it fills the @BindView fields that every later line dereferences;
        // a missing view id fails here.
        ButterKnife.bind(this, root);
        this.context = context;
        rootView = root;
        this.listener = listener;

        // A default style leaves the layout's own colors and icons untouched; only a custom style
        // recolors the background and picks the black or white set of text colors and icons.
        if (!style.isTopUseDefault()) {
            int backColor;
            backColor = style.getTopBackgroundColor();
            rootView.setBackgroundColor(backColor);

            if (style.isTopUseBlack()) {
                //change the default bar to black board
                dynamicAcbTitle.setTextColor(
                        ContextCompat.getColor(context, R.color.action_bar_text_color_black));
                dynamicAcbSubtitle.setTextColor(
                        ContextCompat.getColor(context, R.color.action_bar_text_color_black));
            } else {
                //change top bar to white board
                dynamicAcbTitle.setTextColor(
                        ContextCompat.getColor(context, R.color.action_bar_text_color_white));
                dynamicAcbSubtitle.setTextColor(
                        ContextCompat.getColor(context, R.color.action_bar_text_color_white));
            }

            if (style.isTopUseBlack()) {
                //change the default bar to black board
                dynamicAcbMenuIcon.setImageResource(R.drawable.ic_menu_black_24dp);
                dynamicAcbDeleteIcon.setImageResource(R.drawable.ic_delete_black_24dp);
                dynamicAcbBlockIcon.setImageResource(R.drawable.ic_speaker_notes_off_black_24dp);
            } else {
                //change top bar to white board
                dynamicAcbMenuIcon.setImageResource(R.drawable.ic_menu_white_24dp);
                dynamicAcbDeleteIcon.setImageResource(R.drawable.ic_delete_white_24dp);
                dynamicAcbBlockIcon.setImageResource(R.drawable.ic_speaker_notes_off_white_24dp);
            }
        }

        // getDimension already returns density-scaled pixels, so the size is applied as
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // The lambdas read this.listener at click time, so the listener passed in must be non-null
        // by the time any button is tapped.
        dynamicAcbMenuIcon.setOnClickListener(view -> this.listener.onMenuClick());
        dynamicAcbBlockIcon.setOnClickListener(view -> this.listener.onBlockClick());
        dynamicAcbDeleteIcon.setOnClickListener(view -> this.listener.onDeleteClick());
    }

    public final void setSubtitle(String newSubtitle) {
        // Null is treated like empty: setSubtitle(null) hides the subtitle with GONE, so it takes
        // no layout space, and stores "" in subtitleText.
        if (newSubtitle == null) {
            newSubtitle = "";
        }
        if (newSubtitle.isEmpty()) {
            dynamicAcbSubtitle.setVisibility(View.GONE);
        } else {
            dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        }
        subtitleText = newSubtitle;
        dynamicAcbSubtitle.setText(newSubtitle);
    }

    public final void resetSubtitle() {
        dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        // The subtitle is always shown with the fixed string resource, and then the text is read
        // back from the view so that subtitleText holds the resolved string.
        dynamicAcbSubtitle.setText(R.string.text_sub_water_fragment);
        subtitleText = dynamicAcbSubtitle.getText().toString();
    }

    public final void setShown(boolean isShow) {
        shown = isShow;
        // The hidden state sets alpha 0, moves the bar 30 pixels left of x 0 and removes it from
        // layout with GONE; showing restores alpha 1 and x 0 before making it visible.
        if (isShow) {
            rootView.setAlpha(1f);
            rootView.setX(0f);
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setAlpha(0f);
            rootView.setX(-30f);
            rootView.setVisibility(View.GONE);
        }
    }

    public interface ActionListener {
        void onMenuClick();

        void onBlockClick();

        void onDeleteClick();
    }

}
