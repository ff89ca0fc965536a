/*
 * Controls an action bar with a menu button, a more button, a title and a subtitle. The
 * constructor binds the views, applies colors and icons unless the style asks for defaults, sizes
 * the text by orientation and forwards clicks to the listener. The class keeps title, subtitle and
 * visibility in fields, so saveToBean can record the state into an ActionBarBean and bindBean can
 * restore it later. The constructor does not hide the bar; visibility stays as in the layout until
 * setShown or bindBean is called.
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

import com.google.android.material.appbar.AppBarLayout;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.bundle.ActionBarBean;

public class DynamicMoreActionBar {
    /**
     * This field is package-private so the generated binding class and other classes in the
     * package can reach it.
     */
    View rootView;
    @BindView(R.id.dynamicAcbMenuIcon) ImageButton dynamicAcbMenuIcon;
    @BindView(R.id.dynamicAcbMoreIcon) ImageButton dynamicAcbMoreIcon;
    @BindView(R.id.dynamicAcbTitle) TextView dynamicAcbTitle;
    @BindView(R.id.dynamicAcbSubtitle) TextView dynamicAcbSubtitle;
    /**
     * These fields mirror the text last set through this class; the setters turn null into "", so
     * the fields are never null.
     */
    private String title = "";
    private String subtitle = "";
    /**
     * Tracks the last setShown value so saveToBean can store it.
     */
    private boolean visible = false;

    private Context context;
    private MoreActionListener listener;

    public DynamicMoreActionBar(View rootView, Context context, int orientation, ToolbarStyle style, MoreActionListener listener) {
        ButterKnife.bind(this, rootView);
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        // Under a custom style, the background, the text color and the icon tint all follow the
        // same black/white flag.
        if (!style.isTopUseDefault()) {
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

            // The icons are switched to the black or white drawables so they match the text color
            // chosen above.
            if(style.isTopUseBlack()){
                dynamicAcbMenuIcon.setImageResource(R.drawable.ic_menu_black_24dp);
                dynamicAcbMoreIcon.setImageResource(R.drawable.ic_more_vert_black_24dp);
            }
            else{
                dynamicAcbMenuIcon.setImageResource(R.drawable.ic_menu_white_24dp);
                dynamicAcbMoreIcon.setImageResource(R.drawable.ic_more_vert_white_24dp);
            }
        }

        // Determine app orientation.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
            dynamicAcbSubtitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
            dynamicAcbSubtitle.setTextSize(COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_subtitle_portrait_size));
        }

        // Each button calls the listener at click time; a null listener throws only when that
        // button is pressed.
        dynamicAcbMenuIcon.setOnClickListener((View v) -> this.listener.onMenuClick());
        dynamicAcbMoreIcon.setOnClickListener((View v) -> this.listener.onMoreClick());
    }

    /**
     * Restores state stored by saveToBean: visibility first, then the text, which also hides the
     * subtitle view if the stored subtitle is empty or null.
     */
    public final void bindBean(ActionBarBean bean) {
        setShown(bean.visible);
        setTitleAndSubtitle(bean.title, bean.subtitle);
    }

    /**
     * Overwrites all three bean fields with the current state, e.g. after setTitleResId the bean
     * gets the resolved title string and an empty subtitle.
     */
    public final void saveToBean(ActionBarBean bean) {
        bean.title = title;
        bean.subtitle = subtitle;
        bean.visible = visible;
    }

    /**
     * Null becomes "", and an empty subtitle hides its view. For example, ("Board", null) stores
     * title "Board" and subtitle "", and the subtitle view becomes GONE.
     */
    private void setTitleAndSubtitle(String t, String s) {
        if (t == null) t = "";
        if (s == null) s = "";
        if (s.isEmpty()) dynamicAcbSubtitle.setVisibility(View.GONE);
        else dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        title = t;
        subtitle = s;
        dynamicAcbTitle.setText(t);
        dynamicAcbSubtitle.setText(s);
    }

    /**
     * The title is read back from the TextView, so the field holds the resolved string rather than
     * the id. The subtitle field is emptied and its view hidden, although the view keeps its old
     * text.
     */
    public final void setTitleResId(int resId) {
        dynamicAcbSubtitle.setVisibility(View.GONE);
        subtitle = "";
        dynamicAcbTitle.setText(resId);
        title = dynamicAcbTitle.getText().toString();
    }

    /**
     * Updates only the subtitle; an empty or null value hides the subtitle view and stores "".
     */
    public final void setSubtitle(String s) {
        if (s == null) s = "";
        if (s.isEmpty()) dynamicAcbSubtitle.setVisibility(View.GONE);
        else dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        subtitle = s;
        dynamicAcbSubtitle.setText(s);
    }

    /**
     * Hiding fades the root to alpha 0, shifts it 30 px left and removes it from layout with GONE.
     * Showing restores alpha 1 and X 0.
     */
    public final void setShown(boolean shown) {
        this.visible = shown;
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
     * The cast requires the root to sit directly in an AppBarLayout; otherwise it throws
     * ClassCastException. With the scroll flag, the bar scrolls away with the content.
     */
    public final void setScrollDisabled(boolean disabled) {
        AppBarLayout.LayoutParams params =
            (AppBarLayout.LayoutParams) rootView.getLayoutParams();
        if (disabled) {
            // No scroll flags: the bar stays in place.
            params.setScrollFlags(0);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        // The modified params are set back on the view so that the new scroll flags are applied in
        // the next layout pass.
        rootView.setLayoutParams(params);
    }

    /**
     * Receives menu and more clicks; each button maps to one method.
     */
    public interface MoreActionListener {
        void onMenuClick();

        void onMoreClick();
    }
}
