/*
 * Controls a top bar with menu, detail and group buttons plus a title and subtitle, passing taps
 * to a RecordActionListener. The constructor binds the views, then applies a ToolbarStyle unless
 * the style asks for the default look, sizes the text for the orientation and wires the three
 * buttons. Afterwards callers choose which of the detail and group buttons shows, show or hide the
 * bar at once, and set whether the bar scrolls away inside its AppBarLayout.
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

import com.google.android.material.appbar.AppBarLayout;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ToolbarStyle;

public class DynamicRecordActionBar {
    @BindView(R.id.dynamicAcbMenuIcon)
    ImageButton dynamicAcbMenuIcon;
    @BindView(R.id.dynamicAcbDetailIcon)
    ImageButton dynamicAcbDetailIcon;
    @BindView(R.id.dynamicAcbGroupIcon)
    ImageButton dynamicAcbGroupIcon;

    @BindView(R.id.dynamicAcbTitle)
    public TextView dynamicAcbTitle;
    @BindView(R.id.dynamicAcbSubtitle)
    public TextView dynamicAcbSubtitle;

    private Context context;

    //data fields
    public String title = "";
    public String subtitle = "";
    /**
     * Holds the last value passed to setShown.
     */
    public boolean shown = false;

    View rootView;
    private RecordActionListener listener;

    public interface RecordActionListener {
        void onMenuClick();
        void onDetailClick();
        void onGroupClick();
    }

    public DynamicRecordActionBar(View rootView, Context context, int orientation, ToolbarStyle style, RecordActionListener listener) {
        // Binding must come first, since every view field used below is null until then.
        ButterKnife.bind(this, rootView);
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;

        // With the default style nothing here runs, and the layout's own colours and icons stay.
        // Otherwise the root takes the style's background colour, and the single isTopUseBlack
        // flag picks both the text colour resource and the black or white icon set, so text and
        // icons always match.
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
                dynamicAcbMenuIcon.setImageResource(R.drawable.ic_menu_black_24dp);
                dynamicAcbDetailIcon.setImageResource(R.drawable.ic_list_black_24dp);
                dynamicAcbGroupIcon.setImageResource(R.drawable.ic_view_list_black_24dp);
            } else {
                dynamicAcbMenuIcon.setImageResource(R.drawable.ic_menu_white_24dp);
                dynamicAcbDetailIcon.setImageResource(R.drawable.ic_list_white_24dp);
                dynamicAcbGroupIcon.setImageResource(R.drawable.ic_view_list_white_24dp);
            }
        }

        // getDimension gives pixel sizes, hence COMPLEX_UNIT_PX; anything but landscape uses the
        // portrait sizes.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // Each lambda reads this.listener at tap time, so it must be non-null by the first tap.
        dynamicAcbMenuIcon.setOnClickListener(view -> this.listener.onMenuClick());
        dynamicAcbDetailIcon.setOnClickListener(view -> this.listener.onDetailClick());
        dynamicAcbGroupIcon.setOnClickListener(view -> this.listener.onGroupClick());
    }

    /**
     * Exactly one of the detail and group buttons is visible. INVISIBLE, not GONE, keeps the
     * hidden button's space, so the title does not shift when the mode changes.
     */
    public void setGroupMode(boolean onlyGroup) {
        if (onlyGroup) {
            dynamicAcbDetailIcon.setVisibility(View.INVISIBLE);
            dynamicAcbGroupIcon.setVisibility(View.VISIBLE);
        } else {
            dynamicAcbDetailIcon.setVisibility(View.VISIBLE);
            dynamicAcbGroupIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the final state with no animation: alpha 1 and x 0 when shown; alpha 0, x -30 and GONE
     * when hidden.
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

    // true clears the scroll flags, false lets the bar scroll away
    public void setScrollable(boolean scrollable) {
        // The cast needs the root's parent to be an AppBarLayout; layout params from any other
        // parent throw ClassCastException.
        AppBarLayout.LayoutParams bar = (AppBarLayout.LayoutParams) rootView.getLayoutParams();
        if (scrollable) {
            bar.setScrollFlags(0);
        } else {
            bar.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        // Setting the params back makes the view request a layout, so the new flags take effect.
        rootView.setLayoutParams(bar);
    }
}
