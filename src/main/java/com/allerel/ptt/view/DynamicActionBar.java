/*
 * Wraps an inflated action-bar view, binding its menu button, title and subtitle through
 * ButterKnife and styling them once at construction from a ToolbarStyle and the screen
 * orientation. Callers then drive it through setTitles, setTitleRes, setVisible and setScrollable.
 * The title, subtitle and visible fields mirror what is shown, so copyStateTo and applyBean can
 * save and restore the bar through an ActionBarBean. Menu taps are forwarded to the
 * ActionListener, and the bar starts hidden.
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

import com.google.android.material.appbar.AppBarLayout;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.bundle.ActionBarBean;

public class DynamicActionBar {

    /**
     * Filled by DynamicActionBar_ViewBinding when the constructor calls ButterKnife.bind; the view
     * passed in must contain each of these ids.
     */
    @BindView(R.id.dynamicAcbMenuIcon)
    ImageButton dynamicAcbMenuIcon;

    @BindView(R.id.dynamicAcbTitle)
    TextView dynamicAcbTitle;

    @BindView(R.id.dynamicAcbSubtitle)
    public TextView dynamicAcbSubtitle;

    /**
     * Cached copies of what the bar shows, read by copyStateTo instead of the views; setTitles and
     * setTitleRes never store null here.
     */
    private String title = "";
    public String subtitle = "";
    private boolean visible = false;
    public View rootView;

    private Context context;
    private ActionListener listener;

    public DynamicActionBar(View v, Context context, int orientation, ToolbarStyle style, ActionListener listener) {
        // Must run first: every later line reads the bound view fields, which stay null until this
        // call fills them.
        ButterKnife.bind(this, v);
        this.context = context;
        rootView = v;
        this.listener = listener;

        // A default style keeps the layout's own colours; otherwise the background comes from the
        // style, and text and menu icon switch together to the black or white variant.
        if (!style.isTopUseDefault()) {
            setBackground(style.getTopBackgroundColor());
            applyTextColor(context, style.isTopUseBlack());
            setMenuIconDark(style.isTopUseBlack());
        }

        // getDimension already returns pixels scaled for the screen density, so the sizes are
        // applied as COMPLEX_UNIT_PX to avoid scaling them a second time.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // The listener is called without a null check, so it must be non-null by the time the menu
        // icon is tapped.
        dynamicAcbMenuIcon.setOnClickListener((view) -> listener.onMenuClick());

        setVisible(false);
    }

    /**
     * Restores state saved by copyStateTo; null titles in the bean become empty strings through
     * setTitles.
     */
    public final void applyBean(ActionBarBean bean) {
        setVisible(bean.visible);
        setTitles(bean.title, bean.subtitle);
    }

    public final void setTitles(String title, String subtitle) {
        // Null counts as empty, so setTitles("Board", null) stores "" as the subtitle and sets the
        // subtitle view to GONE, leaving only the title on screen.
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

    public final void setTitleRes(int id) {
        dynamicAcbSubtitle.setVisibility(View.GONE);
        this.subtitle = "";
        dynamicAcbTitle.setText(id);
        // Reads the resolved text back from the view so that title holds the string rather than
        // the resource id, which is what copyStateTo needs.
        this.title = dynamicAcbTitle.getText().toString();
    }

    public final void setBackground(int color) {
        rootView.setBackgroundColor(color);
    }

    public final void applyTextColor(Context context, boolean useBlack) {
        if (useBlack) {
            int color = androidx.core.content.ContextCompat.getColor(context, R.color.action_bar_text_color_black);
            dynamicAcbTitle.setTextColor(color);
            dynamicAcbSubtitle.setTextColor(color);
        } else {
            int color = androidx.core.content.ContextCompat.getColor(context, R.color.action_bar_text_color_white);
            dynamicAcbTitle.setTextColor(color);
            dynamicAcbSubtitle.setTextColor(color);
        }
    }

    public final void setMenuIconDark(boolean dark) {
        if (dark) {
            dynamicAcbMenuIcon.setImageResource(R.drawable.ic_menu_black_24dp);
        } else {
            dynamicAcbMenuIcon.setImageResource(R.drawable.ic_menu_white_24dp);
        }
    }

    /**
     * Hiding also drops alpha to 0 and shifts the view 30 pixels left. Showing always restores
     * alpha 1 and x 0, so a bar that is shown again starts from its normal position and full
     * opacity.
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

    /**
     * The root view's layout params must be AppBarLayout.LayoutParams or the cast throws. Flags 0
     * keep the bar fixed, while 1 is SCROLL_FLAG_SCROLL, which lets it scroll off with the
     * content. The params are set again so the view picks up the change.
     */
    public final void setScrollable(boolean pinned) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) rootView.getLayoutParams();
        if (pinned) {
            params.setScrollFlags(0);
        } else {
            params.setScrollFlags(1);
        }
        rootView.setLayoutParams(params);
    }

    public final void copyStateTo(ActionBarBean bean) {
        bean.title = title;
        bean.subtitle = subtitle;
        bean.visible = visible;
    }

    public interface ActionListener {

        void onMenuClick();
    }
}
