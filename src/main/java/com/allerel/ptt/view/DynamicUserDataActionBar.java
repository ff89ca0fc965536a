/*
 * Runs a top bar with a back button, a title and a follow label, passing taps on the back button
 * and on the label to a UserDataActionListener. The constructor binds the views, applies the
 * ToolbarStyle colours and back icon unless the style is default, and sizes only the title by
 * orientation. Callers then show or hide the follow label and switch its text between the followed
 * and not-followed wording.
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

public class DynamicUserDataActionBar {
    @BindView(R.id.dynamicAcbBackIcon)
    ImageButton dynamicAcbBackIcon;

    @BindView(R.id.dynamicAcbTitle)
    TextView dynamicAcbTitle;

    @BindView(R.id.followingPttUser)
    TextView followingPttUser;

    //data fields
    private boolean shown = false;

    View rootView;
    private Context context;
    private UserDataActionListener listener;

    public interface UserDataActionListener {
        void onBackClick();
        void onFollowClick();
    }

    public DynamicUserDataActionBar(View rootView, Context context, int orientation, ToolbarStyle style, UserDataActionListener listener) {
        // Binding first fills the three view fields that the rest of the constructor uses.
        ButterKnife.bind(this, rootView);
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;

        // Outside the default style, the root takes the style's background, and isTopUseBlack
        // picks the black or white text colour for both title and label and the matching back
        // icon.
        if (!style.isTopUseDefault()) {
            int topBgColor = style.getTopBackgroundColor();
            this.rootView.setBackgroundColor(topBgColor);

            if (style.isTopUseBlack()) {
                int color = ContextCompat.getColor(context, R.color.action_bar_text_color_black);
                dynamicAcbTitle.setTextColor(color);
                followingPttUser.setTextColor(color);
            } else {
                int color = ContextCompat.getColor(context, R.color.action_bar_text_color_white);
                dynamicAcbTitle.setTextColor(color);
                followingPttUser.setTextColor(color);
            }

            if (style.isTopUseBlack()) {
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp);
            } else {
                dynamicAcbBackIcon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
            }
        }

        // Only the title is resized; the follow label keeps its layout size. Pixel units match
        // what getDimension returns.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_landscape_size));
        } else {
            dynamicAcbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_title_portrait_size));
        }

        dynamicAcbBackIcon.setOnClickListener(view -> this.listener.onBackClick());
        // Taps on the label itself trigger onFollowClick; the listener is read at tap time.
        followingPttUser.setOnClickListener(view -> this.listener.onFollowClick());
    }

    public void showFollowing() {
        followingPttUser.setVisibility(View.VISIBLE);
    }

    /**
     * GONE frees the label's space in the layout, unlike INVISIBLE.
     */
    public void hideFollowing() {
        followingPttUser.setVisibility(View.GONE);
    }

    /**
     * Only the text changes. No following state is stored, so callers must pass the current value
     * each time.
     */
    public void setFollowing(boolean value) {
        if (value) {
            followingPttUser.setText("已追隨");
        } else {
            followingPttUser.setText("追隨");
        }
    }
}
