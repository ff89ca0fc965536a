/*
 * Shows a settings page where a switch chooses between a floating cycle menu and a bottom toolbar,
 * animates between the two, and saves the choice. onCreateView inflates and binds the views, reads
 * the theme and the stored toolbar flag, and sets the starting state. It then picks icon colours
 * for the toolbar and wires both the switch and its holder to one change listener. The flags
 * needsScaleReset and needsToolbarOffset mark one-time preparation that a direction still needs
 * after the starting state, and each is cleared once used. onPause copies the switch state into a
 * shared restart checker.
 */
package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.RestartPropertyChecker;
import com.allerel.ptt.view.custom.CycleFloatingActionMenu;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import com.allerel.ptt.model.logging.Logger;

public class ManualToolbarTypeFragment extends BaseFragment {

    /**
     * Takes no arguments; the fragment reads all of its state from the preference service in
     * onCreateView.
     */
    public static ManualToolbarTypeFragment newInstance() {
        return new ManualToolbarTypeFragment();
    }

    @BindView(R.id.hintButton)
    ImageView hintButton;

    @BindView(R.id.hintHolder)
    FrameLayout hintHolder;

    @BindView(R.id.menuCFAB)
    CycleFloatingActionMenu menuCFAB;

    // bottom toolbar
    @BindView(R.id.toolBarHolder)
    LinearLayout toolBarHolder;
    @BindView(R.id.toolbar)
    FrameLayout toolbar;
    @BindView(R.id.searchBoardButton)
    ImageButton searchBoardButton;
    @BindView(R.id.refreshButton)
    ImageButton refreshButton;
    @BindView(R.id.newMailButton)
    ImageButton newMailButton;

    @BindView(R.id.switchHolder)
    RelativeLayout switchHolder;
    @BindView(R.id.switchButton)
    Switch switchButton;

    View rootView;

    /**
     * Stays true only when the page starts with the toolbar in use; the first switch-off then sets
     * the menu button scale to 0 before the animated show.
     */
    boolean needsScaleReset = true;
    /**
     * Stays true only when the page starts menu-only, with the toolbar INVISIBLE at its laid-out
     * position; the first switch-on moves it one height down and makes it visible so the slide can
     * start from below.
     */
    boolean needsToolbarOffset = true;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Runs first, ahead of every serviceLocator call in this method.
        initialize(getActivity());
        rootView = inflater.inflate(
                R.layout.fragment_manual_toolbar_type, container, false);
        // Fills every @BindView field; each view access below depends on this call.
        ButterKnife.bind(this, rootView);
        // On failure, themeSettings keeps its previous value and is still passed to
        // ToolbarStyle.defaultBuild below.
        try {
            themeSettings = serviceLocator.getUserPreferenceService().getTheme();
        } catch (final SQLException e) {
            Logger.error(e, "Failed to get theme settings.");
        }

        // menu button init
        menuCFAB.setNicknames("buttonOne", "buttonTwo");
        menuCFAB.rearranging = true;

        // check whether the bottom toolbar is in use
        boolean useToolbar = false;
        try {
            useToolbar = serviceLocator.getUserPreferenceService()
                    .isToolBarUsed();
        } catch (final SQLException e) {
            Logger.error(e, "Failed to get theme settings.");
        }

        // Each starting state clears the one flag it makes unneeded: a visible toolbar needs no
        // offset, and a shown menu needs no scale reset.
        if (useToolbar) {
            menuCFAB.hideAllButtons(false);
            toolbar.setVisibility(View.VISIBLE);
            needsToolbarOffset = false;
        } else {
            needsScaleReset = false;
            menuCFAB.showAllButtons(false);
            toolbar.setVisibility(View.INVISIBLE);
        }

        // Runs before the listener is attached, so restoring the stored state starts no animation
        // and writes nothing back.
        switchButton.setChecked(useToolbar);

        // set toolbar color
        ToolbarStyle toolbarStyle = ToolbarStyle.defaultBuild(themeSettings, getActivity());
        toolBarHolder.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());
        // Chooses black or white icon variants to suit the bottom background colour from the same
        // style.
        if (toolbarStyle.isBottomUseBlack()) {
            searchBoardButton.setImageResource(R.drawable.ic_search_black_24dp);
            refreshButton.setImageResource(R.drawable.ic_refresh_black_24dp);
            newMailButton.setImageResource(R.drawable.ic_mail_black_24dp);
        } else {
            searchBoardButton.setImageResource(R.drawable.ic_search_white_24dp);
            refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
            newMailButton.setImageResource(R.drawable.ic_mail_white_24dp);
        }

        // A tap anywhere in the holder flips the switch, which then runs the same change listener
        // as a direct toggle.
        switchHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton.setChecked(!switchButton.isChecked());
            }
        });

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked means the menu is shown and the toolbar slides away; checked means the
                // reverse.
                if(!isChecked) {
                    if (needsScaleReset) {
                        menuCFAB.setAllButtonScale(0);
                        needsScaleReset = false;
                    }

                    menuCFAB.showAllButtons(true);
                    // Posting to the toolbar defers the work to the view's message queue, so
                    // getHeight is read after any pending layout has run.
                    toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            // Moves translationY to the toolbar's own height; for a 56 px toolbar
                            // it ends 56 px below its resting place, just past its bottom edge.
                            ObjectAnimator showAnim = ObjectAnimator.ofFloat(toolbar, "translationY", toolbar.getHeight());
                            showAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });


                            // Glider wraps the animator with a quad ease-out curve over 300 ms,
                            // and the set's duration matches that value.
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(
                                    Glider.glide(Skill.QuadEaseOut, 300, showAnim)
                            );
                            set.setDuration(300);
                            set.start();
                        }
                    });
                } else {
                    menuCFAB.hideAllButtons(true);

                    // reset Y
                    if (needsToolbarOffset) {
                        toolbar.setTranslationY(toolbar.getHeight());
                        toolbar.setVisibility(View.VISIBLE);
                        needsToolbarOffset = false;
                    }

                    toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            // Animates translationY back to 0, the toolbar's laid-out position.
                            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(toolbar, "translationY", 0);
                            hideAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });


                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(
                                    Glider.glide(Skill.QuadEaseOut, 300, hideAnim)
                            );
                            set.setDuration(300);
                            set.start();
                        }
                    });
                }

                // Saves on every change in either direction, after the animations are posted; a
                // failure is only logged, so the screen and the stored value can differ.
                try {
                    serviceLocator.getUserPreferenceService().setToolBarUsed(isChecked);
                } catch (final SQLException | UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to setUseToolbar.");
                }
            }
        });

        // The saved state is passed on so that setupHint in BaseFragment can use it.
        super.setupHint(hintHolder, hintButton, savedInstanceState);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // record the chosen toolbar mode for the restart check
        RestartPropertyChecker checker = PttSettings.getInstance().secondaryRestartChecker;
        // Both checker fields are overwritten on every pause: one takes the current switch state
        // and restartRequired is set to false.
        checker.darkModeChanged = switchButton.isChecked();
        checker.restartRequired = false;
    }
}
