/*
 * Lets the user preview and edit the background color and icon shade of the top action bar and the
 * bottom toolbar, then saves the result when back is pressed. onCreate loads a working
 * ToolbarStyle, from saved state or from appHandler, and keeps an untouched clone of it. It then
 * wires the switches, one shared color picker panel and long-press resets. Every handler changes
 * that same toolbarStyle and repaints the preview through applyBarColor and applyIconTint.
 * isColorPickerShown and isEditingTopBar tell the OK and back handlers which bar is being edited
 * and whether back should only close the panel. shouldInterceptBack adjusts the default flags,
 * writes the style to the user preference service and passes the pre-edit clone to the restart
 * checker.
 */
package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.android.material.appbar.AppBarLayout;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.view.DynamicActionBar;
import com.rarepebble.colorpicker.ColorPickerView;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import com.allerel.ptt.model.logging.Logger;

public class ToolbarColorSettingsActivity extends BaseThemeActivity {
    /**
     * Bundle keys for state kept across recreation. defaultToolbarStyle has no key because
     * onCreate rebuilds it from the theme every time.
     */
    private static final String SAVED_TOOLBAR_STYLE = "SAVED_TOOLBAR_STYLE";
    private static final String SAVED_OLD_TOOLBAR_STYLE = "SAVED_OLD_TOOLBAR_STYLE";
    private static final String SAVED_TOP_BAR_ORINGINAL_COLOR = "SAVED_TOP_BAR_ORINGINAL_COLOR";
    private static final String SAVED_BOTTOM_BAR_ORINGINAL_COLOR = "SAVED_BOTTOM_BAR_ORINGINAL_COLOR";

    @BindView(R.id.appBar) AppBarLayout appBar;
    @BindView(R.id.actionBarHolder) FrameLayout actionBarHolder;
    @BindView(R.id.topToolbarColorPicker) TextView topToolbarColorPicker;
    @BindView(R.id.topToolbarIconSwitcher) Switch topToolbarIconSwitcher;
    @BindView(R.id.syncToolbarColor) Switch syncToolbarColor;
    @BindView(R.id.bottomToolbarColorPicker) TextView bottomToolbarColorPicker;
    @BindView(R.id.bottomToolbarIconSwitcher) Switch bottomToolbarIconSwitcher;
    @BindView(R.id.toolBarHolder) LinearLayout toolBarHolder;
    @BindView(R.id.colorPickerPanel) RelativeLayout colorPickerPanel;
    @BindView(R.id.colorPicker) ColorPickerView colorPicker;
    @BindView(R.id.colorPickerCloseButton) TextView colorPickerCloseButton;
    @BindView(R.id.colorPickerOKButton) TextView colorPickerOKButton;
    @BindView(R.id.searchBoardButton) ImageButton searchBoardButton;
    @BindView(R.id.refreshButton) ImageButton refreshButton;
    @BindView(R.id.newMailButton) ImageButton newMailButton;

    /**
     * Set to true as soon as a picker button is clicked, before the open animation runs. A back
     * press during that animation therefore closes the panel instead of saving.
     */
    private boolean isColorPickerShown = false;
    /**
     * Tells the shared OK button which bar to write to. The two picker buttons set it before the
     * panel opens.
     */
    private boolean isEditingTopBar = false;
    /**
     * Color the picker shows as its original. It starts as the loaded color and then becomes the
     * color each OK replaced, so the picker compares against the previous choice rather than the
     * pre-edit one.
     */
    private int originalTopColor = 0;
    private int originalBottomColor = 0;

    /**
     * Working copy that every handler changes and that the back handler saves. It is restored from
     * the bundle, so edits survive recreation.
     */
    private ToolbarStyle toolbarStyle = null;
    /**
     * Clone of the style as loaded before any edit. It is only read when saving, where a fresh
     * clone of it goes to the restart checker.
     */
    private ToolbarStyle oldToolbarStyle = null;
    /**
     * Theme defaults, used to reset a bar's color and to check whether an icon shade still matches
     * the default.
     */
    private ToolbarStyle defaultToolbarStyle = null;

    private DynamicActionBar dynamicActionBar;

    /**
     * Shared by the three switches and dispatched on view id. While sync is on, the two icon
     * switches mirror each other. This does not loop, because setChecked only notifies when the
     * state really changes, so the mirrored call back into the first switch does nothing. Turning
     * sync off changes nothing.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        switch (buttonView.getId()) {
            case R.id.topToolbarIconSwitcher:
                toolbarStyle.setTopUseBlack(isChecked);
                if (syncToolbarColor.isChecked()) {
                    bottomToolbarIconSwitcher.setChecked(isChecked);
                }

                // Only the top switch also recolors the action bar's title text, besides its
                // icons.
                dynamicActionBar.applyTextColor(this, isChecked);
                applyIconTint(true, isChecked);
                break;

            case R.id.bottomToolbarIconSwitcher:
                toolbarStyle.setBottomUseBlack(isChecked);
                if (syncToolbarColor.isChecked()) {
                    topToolbarIconSwitcher.setChecked(isChecked);
                }

                applyIconTint(false, isChecked);
                break;

            case R.id.syncToolbarColor:
                // When sync is turned on, the bottom bar follows the top. If the top uses
                // defaults, the bottom is reset to the theme default and given the theme's icon
                // shade, which is dark only for the white theme. Otherwise the top's color and
                // shade are copied down.
                if (isChecked) {
                    if (toolbarStyle.isTopUseDefault()) {
                        toolbarStyle.setBottomUseDefault(true);
                        applyBarColor(false, defaultToolbarStyle.getBottomBackgroundColor());
                        switch (themeSetting.getValue()) {
                            case "white":
                                applyBarColor(false, toolbarStyle.getBottomBackgroundColor());
                                bottomToolbarIconSwitcher.setChecked(true);
                                break;

                            case "pureBlack":
                                bottomToolbarIconSwitcher.setChecked(false);
                                break;

                            default:
                                bottomToolbarIconSwitcher.setChecked(false);
                                break;
                        }
                    } else {
                        toolbarStyle.setBottomUseDefault(false);
                        // Setting the bottom switch here runs the bottom case of this listener,
                        // which stores the shade in toolbarStyle.
                        bottomToolbarIconSwitcher.setChecked(topToolbarIconSwitcher.isChecked());
                        toolbarStyle.setBottomBackgroundColor(toolbarStyle.getTopBackgroundColor());
                        applyBarColor(false, toolbarStyle.getTopBackgroundColor());
                    }
                }
                break;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_color_settings);

        ButterKnife.bind(this);

        // Saved state is restored first, and a fresh load happens only when no style was saved, so
        // in-progress edits survive rotation. The clone and the original colors come from the same
        // load, so they stay consistent.
        if (savedInstanceState != null) {
            toolbarStyle = savedInstanceState.getParcelable(SAVED_TOOLBAR_STYLE);
            oldToolbarStyle = savedInstanceState.getParcelable(SAVED_OLD_TOOLBAR_STYLE);
            originalTopColor = savedInstanceState.getInt(SAVED_TOP_BAR_ORINGINAL_COLOR);
            originalBottomColor = savedInstanceState.getInt(SAVED_BOTTOM_BAR_ORINGINAL_COLOR);
        }

        if (toolbarStyle == null) {
            toolbarStyle = appHandler.getToolbarStyle(this);
            oldToolbarStyle = toolbarStyle.clone();
            originalTopColor = toolbarStyle.getTopBackgroundColor();
            originalBottomColor = toolbarStyle.getBottomBackgroundColor();
        }

        // Rebuilt on every create from the current theme setting.
        defaultToolbarStyle = ToolbarStyle.defaultBuild(themeSetting, this);

        // The preview action bar renders from toolbarStyle directly. Its callback does nothing
        // here.
        dynamicActionBar =
                new DynamicActionBar(
                        actionBarHolder,
                        this,
                        getResources().getConfiguration().orientation,
                        toolbarStyle,
                        () -> {
                            // Do nothing
                        });
        dynamicActionBar.setTitles("工具列樣式", "長按設定顏色按鈕恢復預設值");
        dynamicActionBar.setVisible(true);

        // Only the bottom bar is painted here, because the action bar already received
        // toolbarStyle when it was built.
        applyBarColor(false, toolbarStyle.getBottomBackgroundColor());
        applyIconTint(false, toolbarStyle.isBottomUseBlack());

        colorPicker.showAlpha(false);

        colorPickerCloseButton.setOnClickListener(v -> hideColorPicker());

        // Writes the picked color to the bar being edited, clears that bar's default flag and
        // remembers the replaced color as the picker's next original. Example: editing the top bar
        // with sync on and picking red sets both bars to red. Both previews are then painted with
        // the top color, which is now red.
        colorPickerOKButton.setOnClickListener(v -> {
            if (isEditingTopBar) {
                toolbarStyle.setTopUseDefault(false);
                originalTopColor = toolbarStyle.getTopBackgroundColor();
                toolbarStyle.setTopBackgroundColor(colorPicker.getColor());
            } else {
                toolbarStyle.setBottomUseDefault(false);
                originalBottomColor = toolbarStyle.getBottomBackgroundColor();
                toolbarStyle.setBottomBackgroundColor(colorPicker.getColor());
            }

            if (syncToolbarColor.isChecked()) {
                if (isEditingTopBar) {
                    toolbarStyle.setBottomUseDefault(false);
                    originalBottomColor = toolbarStyle.getBottomBackgroundColor();
                    toolbarStyle.setBottomBackgroundColor(colorPicker.getColor());
                    applyBarColor(true, toolbarStyle.getTopBackgroundColor());
                    applyBarColor(false, toolbarStyle.getTopBackgroundColor());
                } else {
                    toolbarStyle.setTopUseDefault(false);
                    originalTopColor = toolbarStyle.getTopBackgroundColor();
                    toolbarStyle.setTopBackgroundColor(colorPicker.getColor());
                    applyBarColor(true, toolbarStyle.getBottomBackgroundColor());
                    applyBarColor(false, toolbarStyle.getBottomBackgroundColor());
                }
            } else {
                if (isEditingTopBar) {
                    applyBarColor(true, toolbarStyle.getTopBackgroundColor());
                } else {
                    applyBarColor(false, toolbarStyle.getBottomBackgroundColor());
                }
            }
            hideColorPicker();
        });

        // Initial states are set before the listeners are attached, so loading does not trigger
        // the sync logic or a repaint.
        topToolbarIconSwitcher.setChecked(toolbarStyle.isTopUseBlack());
        bottomToolbarIconSwitcher.setChecked(toolbarStyle.isBottomUseBlack());

        topToolbarIconSwitcher.setOnCheckedChangeListener(checkedChangeListener);
        syncToolbarColor.setOnCheckedChangeListener(checkedChangeListener);
        bottomToolbarIconSwitcher.setOnCheckedChangeListener(checkedChangeListener);

        // Opens the picker for the top bar, with the current color preselected and the last
        // replaced color shown as original.
        topToolbarColorPicker.setOnClickListener(v -> {
            isEditingTopBar = true;
            colorPicker.setOriginalColor(originalTopColor);
            colorPicker.setCurrentColor(toolbarStyle.getTopBackgroundColor());
            isColorPickerShown = true;
            // Posted to the panel so the animation starts after the click handling returns. Alpha
            // fades to 1 and x slides to 0 together over 300 ms with quad ease-out, and the panel
            // becomes visible when the fade starts.
            colorPickerPanel.post(() -> {
                ObjectAnimator fade = ObjectAnimator.ofFloat(colorPickerPanel, "alpha", 1f);
                ObjectAnimator slide = ObjectAnimator.ofFloat(colorPickerPanel, "x", 0f);

                fade.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        colorPickerPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                AnimatorSet animation = new AnimatorSet();
                animation.playTogether(
                        Glider.glide(Skill.QuadEaseOut, 300, fade),
                        Glider.glide(Skill.QuadEaseOut, 300, slide));
                animation.setDuration(300);
                animation.start();
            });
        });

        // Same as the top picker, but for the bottom bar and its remembered color.
        bottomToolbarColorPicker.setOnClickListener(v -> {
            isEditingTopBar = false;
            colorPicker.setOriginalColor(originalBottomColor);
            colorPicker.setCurrentColor(toolbarStyle.getBottomBackgroundColor());
            isColorPickerShown = true;
            colorPickerPanel.post(() -> {
                ObjectAnimator fade = ObjectAnimator.ofFloat(colorPickerPanel, "alpha", 1f);
                ObjectAnimator slide = ObjectAnimator.ofFloat(colorPickerPanel, "x", 0f);
                fade.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        colorPickerPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                AnimatorSet animation = new AnimatorSet();
                animation.playTogether(
                        Glider.glide(Skill.QuadEaseOut, 300, fade),
                        Glider.glide(Skill.QuadEaseOut, 300, slide));
                animation.setDuration(300);
                animation.start();
            });
        });

        // Resets the top bar to theme defaults. It marks the bar default, sets the action bar
        // background drawable for the theme and sets the icon switch to the theme shade. Through
        // the listener, that switch change also updates the text and icons and, under sync, the
        // bottom switch. Returning true consumes the long press, so no click follows.
        topToolbarColorPicker.setOnLongClickListener(view -> {
            toolbarStyle.setTopUseDefault(true);

            switch (themeSetting.getValue()) {
                case "white":
                    dynamicActionBar.rootView.setBackgroundResource(R.drawable.dynamic_action_bar_background_white);
                    break;

                case "pureBlack":
                    dynamicActionBar.rootView.setBackgroundResource(R.drawable.dynamic_action_bar_background_pureblack);
                    break;

                default:
                    dynamicActionBar.rootView
                            .setBackgroundResource(R.drawable.dynamic_action_bar_background);
                    break;
            }

            switch (themeSetting.getValue()) {
                case "white":
                    topToolbarIconSwitcher.setChecked(true);
                    break;

                case "pureBlack":
                    topToolbarIconSwitcher.setChecked(false);
                    break;

                default:
                    topToolbarIconSwitcher.setChecked(false);
                    break;
            }

            return true;
        });

        // Resets the bottom bar: paints the theme default color and sets the theme's icon shade,
        // which is dark only for the white theme.
        bottomToolbarColorPicker.setOnLongClickListener(view -> {
            toolbarStyle.setBottomUseDefault(true);
            applyBarColor(false, defaultToolbarStyle.getBottomBackgroundColor());
            switch (themeSetting.getValue()) {
                case "white":
                    applyBarColor(false, toolbarStyle.getBottomBackgroundColor());
                    bottomToolbarIconSwitcher.setChecked(true);
                    break;

                case "pureBlack":
                    bottomToolbarIconSwitcher.setChecked(false);
                    break;

                default:
                    bottomToolbarIconSwitcher.setChecked(false);
                    break;
            }

            return true;
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // Saves the working style, the pre-edit clone and both remembered colors under the keys
        // onCreate reads back.
        savedState.putParcelable(SAVED_TOOLBAR_STYLE, toolbarStyle);
        savedState.putParcelable(SAVED_OLD_TOOLBAR_STYLE, oldToolbarStyle);
        savedState.putInt(SAVED_TOP_BAR_ORINGINAL_COLOR, originalTopColor);
        savedState.putInt(SAVED_BOTTOM_BAR_ORINGINAL_COLOR, originalBottomColor);
        super.onSaveInstanceState(savedState);
    }

    @Override
    public final boolean shouldInterceptBack() {
        // A back press while the picker is open only closes it and returns true. Otherwise the
        // style is saved and false is returned, even when saving fails.
        if (isColorPickerShown) {
            hideColorPicker();
        } else {
            try {
                // A bar keeps its default flag only if its icon shade still matches
                // defaultToolbarStyle. Example: a default top bar whose icon switch was flipped
                // away from the default shade is saved with the flag cleared, so its current color
                // and shade are kept as a custom style.
                if (toolbarStyle.isTopUseDefault() && toolbarStyle.isTopUseBlack() == defaultToolbarStyle.isTopUseBlack()) {
                    toolbarStyle.topUseDefault(themeSetting, this);
                } else {
                    toolbarStyle.setTopUseDefault(false);
                }

                if (toolbarStyle.isBottomUseDefault() && toolbarStyle.isBottomUseBlack() == defaultToolbarStyle.isBottomUseBlack()) {
                    toolbarStyle.bottomUseDefault(themeSetting, this);
                } else {
                    toolbarStyle.setBottomUseDefault(false);
                }

                // Saves the adjusted style for the current theme. SQL and encoding failures are
                // logged and shown as a throttled toast keyed by this handler's name.
                databaseHelper
                        .getUserPreferenceService()
                        .setToolbarStyle(themeSetting, toolbarStyle);

                // The restart checker gets a fresh clone of the style as it was before editing,
                // not the saved one.
                PttSettings.getInstance().secondaryRestartChecker.toolbarStyle = oldToolbarStyle.clone();
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to save toolbarStyle.");
                ToastThrottle.showThrottledToast(
                        getApplicationContext(),
                        "ToolbarColorSettingsActivity.handleBackPressed.failed",
                        "失敗～");
            }

            return false;
        }
        return true;
    }

    /**
     * true targets the preview action bar, false targets the bottom toolbar holder.
     */
    private void applyBarColor(boolean isActionBar, int color) {
        if (isActionBar) {
            dynamicActionBar.setBackground(color);
        } else {
            toolBarHolder.setBackgroundColor(color);
        }
    }

    /**
     * For the bottom bar, each of the three buttons gets the black or white version of its icon.
     * isDark selects black.
     */
    private void applyIconTint(boolean isActionBar, boolean isDark) {
        if (isActionBar) {
            dynamicActionBar.setMenuIconDark(isDark);
        } else {
            if (isDark) {
                searchBoardButton.setImageResource(R.drawable.ic_search_black_24dp);
                refreshButton.setImageResource(R.drawable.ic_refresh_black_24dp);
                newMailButton.setImageResource(R.drawable.ic_mail_black_24dp);
            } else {
                searchBoardButton.setImageResource(R.drawable.ic_search_white_24dp);
                refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
                newMailButton.setImageResource(R.drawable.ic_mail_white_24dp);
            }
        }
    }

    /**
     * Clears the flag at once, then fades alpha to 0 and slides x to 30 over 300 ms. The panel is
     * set to GONE only when the fade ends, so it stays visible while the animation runs.
     */
    private void hideColorPicker() {
        isColorPickerShown = false;
        colorPickerPanel.post(() -> {
            ObjectAnimator fade = ObjectAnimator.ofFloat(
                    colorPickerPanel, "alpha", 0f);
            ObjectAnimator slide = ObjectAnimator.ofFloat(colorPickerPanel, "x", 30f);
            fade.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    colorPickerPanel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            AnimatorSet animation = new AnimatorSet();
            animation.playTogether(
                    Glider.glide(Skill.QuadEaseOut, 300, fade),
                    Glider.glide(Skill.QuadEaseOut, 300, slide));
            animation.setDuration(300);
            animation.start();
        });
    }
}
