/*
 * Lets the user edit the colors and icon tints of the top action bar and the bottom toolbar on a
 * live preview, and saves the edited style when the fragment pauses. onCreateView loads the
 * working ToolbarStyle, either restored from the bundle or read from settings. It keeps an
 * unedited clone and both original colors, then wires the switches, the color-picker clicks and
 * the long-press resets. A picker opened through ManualActivity reports back to colorPickListener,
 * and pickingTopColor tells it which bar the result is for. Each edit changes the shared
 * toolbarStyle in place and repaints the preview through updateToolbarBackground and
 * updateIconTint, and onPause settles the use-default flags and saves the style.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.RestartPropertyChecker;
import com.allerel.ptt.view.DynamicManualActionBar;
import com.allerel.ptt.view.panel.TextColorPickerPanel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;

import com.allerel.ptt.model.logging.Logger;

public class ManualToolbarColorFragment extends BaseFragment {

	/**
	 * Bundle keys for state kept across recreation; SAVED_THEME lets onCreateView drop a restored
	 * style that belongs to a different theme.
	 */
	private static final String SAVED_TOOLBAR_STYLE = "SAVED_TOOLBAR_STYLE";

	private static final String SAVED_OLD_TOOLBAR_STYLE = "SAVED_OLD_TOOLBAR_STYLE";

	private static final String SAVED_TOP_BAR_ORINGINAL_COLOR = "SAVED_TOP_BAR_ORINGINAL_COLOR";

	private static final String SAVED_BOTTOM_BAR_ORINGINAL_COLOR = "SAVED_BOTTOM_BAR_ORINGINAL_COLOR";

	private static final String SAVED_THEME = "SAVED_THEME";

	@BindView(R.id.hintHolder)
	FrameLayout hintHolder;

	@BindView(R.id.appBar)
	AppBarLayout appBar;

	@BindView(R.id.actionBarHolder)
	FrameLayout actionBarHolder;

	@BindView(R.id.topToolbarColorPicker)
	TextView topToolbarColorPicker;

	@BindView(R.id.topToolbarIconSwitcher)
	Switch topToolbarIconSwitcher;

	@BindView(R.id.syncToolbarColor)
	Switch syncToolbarColor;

	@BindView(R.id.bottomToolbarColorPicker)
	TextView bottomToolbarColorPicker;

	@BindView(R.id.bottomToolbarIconSwitcher)
	Switch bottomToolbarIconSwitcher;

	@BindView(R.id.toolBarHolder)
	LinearLayout toolBarHolder;

	@BindView(R.id.searchBoardButton)
	ImageButton searchBoardButton;

	@BindView(R.id.refreshButton)
	ImageButton refreshButton;

	@BindView(R.id.newMailButton)
	ImageButton newMailButton;

	View rootView;

	private DynamicManualActionBar dynamicActionBar;

	/**
	 * Set by the two picker click handlers before the picker opens, and read later by
	 * colorPickListener to send the picked color to the top or the bottom bar.
	 */
	boolean pickingTopColor = false;

	/**
	 * Color a bar had before its latest pick, passed to the picker as its original color; zero
	 * only until onCreateView fills it.
	 */
	int originalTopColor = 0;

	int originalBottomColor = 0;

	/**
	 * Clone of the style as loaded, before any edit; onPause hands a copy of it to the restart
	 * checker.
	 */
	private ToolbarStyle oldToolbarStyle = null;

	/**
	 * Working style that every handler changes in place and that onPause saves.
	 */
	ToolbarStyle toolbarStyle = null;

	/**
	 * Style for the current theme, used by the long-press resets and by onPause to test whether a
	 * bar still matches the default.
	 */
	private ToolbarStyle defaultToolbarStyle = null;

	public static ManualToolbarColorFragment newInstance() {
		return new ManualToolbarColorFragment();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initialize(getActivity());

		rootView = inflater.inflate(R.layout.fragment_manual_toolbar_color, container, false);
		ButterKnife.bind(this, rootView);
		// Must be read before the restore block, which compares it with the saved theme.
		themeSettings = PttSettings.getInstance().getThemeSettings();

		if (savedInstanceState != null) {
			toolbarStyle = savedInstanceState.getParcelable(SAVED_TOOLBAR_STYLE);
			oldToolbarStyle = savedInstanceState.getParcelable(SAVED_OLD_TOOLBAR_STYLE);
			originalTopColor = savedInstanceState.getInt(SAVED_TOP_BAR_ORINGINAL_COLOR);
			originalBottomColor = savedInstanceState.getInt(SAVED_BOTTOM_BAR_ORINGINAL_COLOR);
			String oldTheme = savedInstanceState.getString(SAVED_THEME);
			// A style saved under another theme is dropped, so the null check below reloads it
			// from settings and overwrites the restored old style and original colors.
			if (oldTheme != null && !themeSettings.getValue().equals(oldTheme)) {
				toolbarStyle = null;
			}

			// The hint panel stays hidden whenever state is being restored.
			hintHolder.setVisibility(View.GONE);
		}

		// With saving off, the framework does not restore the checked state itself, so
		// toolbarStyle alone decides it. The listeners are attached only after the initial
		// setChecked calls below, so those calls do not reach checkedChangeListener.
		topToolbarIconSwitcher.setSaveEnabled(false);
		syncToolbarColor.setSaveEnabled(false);
		bottomToolbarIconSwitcher.setSaveEnabled(false);

		// Fresh start, or the theme changed: load the style and snapshot the unedited copy and
		// both original colors.
		if (toolbarStyle == null) {
			toolbarStyle = settings.getToolbarStyle(getActivity());
			oldToolbarStyle = toolbarStyle.clone();
			originalTopColor = toolbarStyle.getTopBackgroundColor();
			originalBottomColor = toolbarStyle.getBottomBackgroundColor();
		}

		defaultToolbarStyle = ToolbarStyle.defaultBuild(themeSettings, getActivity());
		// The action bar preview is built from the working style inside actionBarHolder; only the
		// bottom toolbar is painted separately below.
		dynamicActionBar = new DynamicManualActionBar(actionBarHolder, getActivity(), getResources().getConfiguration().orientation, toolbarStyle, () -> {
			// Do nothing
		});

		String title = "\u5de5\u5177\u5217\u6a23\u5f0f";
		String subtitle = "\u9577\u6309\u8a2d\u5b9a\u984f\u8272\u6309\u9215\u6062\u5fa9\u9810\u8a2d\u503c";
		// With the current literal the subtitle is not empty, so the visible branch is taken.
		if (subtitle.isEmpty()) {
			dynamicActionBar.dynamicAcbSubtitle.setVisibility(View.GONE);
		} else {
			dynamicActionBar.dynamicAcbSubtitle.setVisibility(View.VISIBLE);
		}
		dynamicActionBar.titleText = title;
		dynamicActionBar.subtitleText = subtitle;
		dynamicActionBar.dynamicAcbTitle.setText(title);
		dynamicActionBar.dynamicAcbSubtitle.setText(subtitle);

		dynamicActionBar.setShown(true);
		updateToolbarBackground(false, toolbarStyle.getBottomBackgroundColor());
		updateIconTint(false, toolbarStyle.isBottomUseBlack());
		topToolbarIconSwitcher.setChecked(toolbarStyle.isTopUseBlack());
		bottomToolbarIconSwitcher.setChecked(toolbarStyle.isBottomUseBlack());

		topToolbarIconSwitcher.setOnCheckedChangeListener(checkedChangeListener);
		syncToolbarColor.setOnCheckedChangeListener(checkedChangeListener);
		bottomToolbarIconSwitcher.setOnCheckedChangeListener(checkedChangeListener);

		topToolbarColorPicker.setOnClickListener(view -> {
			pickingTopColor = true;
			((ManualActivity) getActivity()).applyTextColor(originalTopColor, toolbarStyle.getTopBackgroundColor(), colorPickListener);
		});

		bottomToolbarColorPicker.setOnClickListener(view -> {
			pickingTopColor = false;
			((ManualActivity) getActivity()).applyTextColor(originalBottomColor, toolbarStyle.getBottomBackgroundColor(), colorPickListener);
		});

		// Long press resets the top bar: it flags the default, swaps in the theme's background
		// drawable and sets the icon switch to the theme's value. Through checkedChangeListener,
		// that switch change updates toolbarStyle and the action bar text color, and it also
		// updates the bottom switch while sync is on.
		topToolbarColorPicker.setOnLongClickListener(view -> {
			toolbarStyle.setTopUseDefault(true);

			// Theme values other than white and pureBlack all use the generic drawable.
			switch (themeSettings.getValue()) {
				case "white":
					dynamicActionBar.rootView.setBackgroundResource(R.drawable.dynamic_action_bar_background_white);
					break;
				case "pureBlack":
					dynamicActionBar.rootView.setBackgroundResource(R.drawable.dynamic_action_bar_background_pureblack);
					break;
				default:
					dynamicActionBar.rootView.setBackgroundResource(R.drawable.dynamic_action_bar_background);
			}

			switch (themeSettings.getValue()) {
				case "white":
					topToolbarIconSwitcher.setChecked(true);
					break;
				case "pureBlack":
					topToolbarIconSwitcher.setChecked(false);
					break;
				default:
					topToolbarIconSwitcher.setChecked(false);
			}

			return true;
		});

		// Bottom reset paints the default bottom color; in the white theme the holder is then
		// repainted with toolbarStyle's bottom color, so that value is what stays on screen.
		bottomToolbarColorPicker.setOnLongClickListener(view -> {
			toolbarStyle.setBottomUseDefault(true);
			updateToolbarBackground(false, defaultToolbarStyle.getBottomBackgroundColor());

			switch (themeSettings.getValue()) {
				case "white":
					updateToolbarBackground(false, toolbarStyle.getBottomBackgroundColor());
					bottomToolbarIconSwitcher.setChecked(true);
					break;
				case "pureBlack":
					bottomToolbarIconSwitcher.setChecked(false);
					break;
				default:
					bottomToolbarIconSwitcher.setChecked(false);
			}

			return true;
		});

		super.setupHint(hintHolder, null, savedInstanceState);
		return rootView;
	}

	/**
	 * Shared by the three switches and dispatched on view id. With sync on, setting one icon
	 * switch sets the other, which re-enters this listener once. It stops there because setChecked
	 * with an unchanged value does not notify.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
		switch (buttonView.getId()) {
			case R.id.topToolbarIconSwitcher:
				toolbarStyle.setTopUseBlack(isChecked);

				if (syncToolbarColor.isChecked()) {
					bottomToolbarIconSwitcher.setChecked(isChecked);
				}

				// The top switch changes the action bar text color and help icon; the bottom
				// switch only retints the toolbar buttons.
				dynamicActionBar.applyTextColor(getActivity(), isChecked);
				updateIconTint(true, isChecked);
				break;
			// Turning sync off changes nothing; turning it on copies the top bar's state onto the
			// bottom bar.
			case R.id.syncToolbarColor:
				if (isChecked) {
					// When the top bar is on its default, the bottom bar gets the same reset as
					// its long press, and the color copy is skipped.
					if (toolbarStyle.isTopUseDefault()) {
						toolbarStyle.setBottomUseDefault(true);
						updateToolbarBackground(false, defaultToolbarStyle.getBottomBackgroundColor());

						switch (themeSettings.getValue()) {
							case "white":
								updateToolbarBackground(false, toolbarStyle.getBottomBackgroundColor());
								bottomToolbarIconSwitcher.setChecked(true);
								break;
							case "pureBlack":
								bottomToolbarIconSwitcher.setChecked(false);
								break;
							default:
								bottomToolbarIconSwitcher.setChecked(false);
						}

						break;
					}

					toolbarStyle.setBottomUseDefault(false);
					bottomToolbarIconSwitcher.setChecked(topToolbarIconSwitcher.isChecked());

					// Example: with a top color of 0xFF3366CC, the bottom color becomes 0xFF3366CC
					// and the holder is repainted with it.
					toolbarStyle.setBottomBackgroundColor(toolbarStyle.getTopBackgroundColor());
					updateToolbarBackground(false, toolbarStyle.getTopBackgroundColor());
				}
				break;
			case R.id.bottomToolbarIconSwitcher:
				toolbarStyle.setBottomUseBlack(isChecked);

				if (syncToolbarColor.isChecked()) {
					topToolbarIconSwitcher.setChecked(isChecked);
				}

				updateIconTint(false, isChecked);
				break;
		}
	};

	/**
	 * Saves the working and old styles, the original colors and the theme they belong to, so
	 * onCreateView can restore them or drop them.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(SAVED_TOOLBAR_STYLE, toolbarStyle);
		outState.putParcelable(SAVED_OLD_TOOLBAR_STYLE, oldToolbarStyle);
		outState.putInt(SAVED_TOP_BAR_ORINGINAL_COLOR, originalTopColor);
		outState.putInt(SAVED_BOTTOM_BAR_ORINGINAL_COLOR, originalBottomColor);
		outState.putString(SAVED_THEME, themeSettings.getValue());
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onPause() {
		super.onPause();

		// A bar keeps its default flag only if its icon choice still equals the theme default, and
		// then topUseDefault or bottomUseDefault fills it from the theme. If the user changed the
		// icon switch after a long press, the flag is cleared and the bar is saved as custom.
		try {
			if (toolbarStyle.isTopUseDefault() && toolbarStyle.isTopUseBlack() == defaultToolbarStyle.isTopUseBlack()) {
				toolbarStyle.topUseDefault(themeSettings, getActivity());
			} else {
				toolbarStyle.setTopUseDefault(false);
			}

			if (toolbarStyle.isBottomUseDefault() && toolbarStyle.isBottomUseBlack() == defaultToolbarStyle.isBottomUseBlack()) {
				toolbarStyle.bottomUseDefault(themeSettings, getActivity());
			} else {
				toolbarStyle.setBottomUseDefault(false);
			}

			// Only SQLException and UnsupportedEncodingException are caught; they are logged and
			// the pause goes on.
			serviceLocator.getUserPreferenceService().setToolbarStyle(themeSettings, toolbarStyle);
			PttSettings.getInstance().secondaryRestartChecker.toolbarStyle = oldToolbarStyle.clone();
		} catch (SQLException | UnsupportedEncodingException e) {
			Logger.error(e, "Failed to save toolbarStyle.");
		}

		// This runs even when saving throws. The restart checker always receives a copy of the
		// style from before editing, with restartRequired reset.
		RestartPropertyChecker restartChecker = PttSettings.getInstance().secondaryRestartChecker;
		restartChecker.toolbarStyle = oldToolbarStyle.clone();
		restartChecker.restartRequired = false;
	}

	/**
	 * Receives the picked color and holds the fragment only weakly, so a result that arrives after
	 * the fragment is gone is ignored. The color goes to the bar chosen by pickingTopColor, and to
	 * both bars while sync is on.
	 */
	private TextColorPickerPanel.ColorPickedCallback colorPickListener = new TextColorPickerPanel.ColorPickedCallback() {

		private WeakReference<ManualToolbarColorFragment> fragmentReference = new WeakReference<>(ManualToolbarColorFragment.this);

		@Override
		public void onColorPicked(int color) {
			ManualToolbarColorFragment fragment = fragmentReference.get();
			if (fragment == null) {
				return;
			}

			if (pickingTopColor) {
				toolbarStyle.setTopUseDefault(false);
				// The replaced color becomes the original, so the next picker for this bar opens
				// with it as its original value.
				originalTopColor = toolbarStyle.getTopBackgroundColor();
				toolbarStyle.setTopBackgroundColor(color);
			} else {
				toolbarStyle.setBottomUseDefault(false);
				originalBottomColor = toolbarStyle.getBottomBackgroundColor();
				toolbarStyle.setBottomBackgroundColor(color);
			}

			// Example: picking 0xFF112233 for the top bar with sync on sets both bars to
			// 0xFF112233 and repaints the action bar and the holder.
			if (syncToolbarColor.isChecked()) {
				if (pickingTopColor) {
					toolbarStyle.setBottomUseDefault(false);
					originalBottomColor = toolbarStyle.getBottomBackgroundColor();
					toolbarStyle.setBottomBackgroundColor(color);

					updateToolbarBackground(true, toolbarStyle.getTopBackgroundColor());
					updateToolbarBackground(false, toolbarStyle.getTopBackgroundColor());

					return;
				} else {
					toolbarStyle.setTopUseDefault(false);
					originalTopColor = toolbarStyle.getTopBackgroundColor();
					toolbarStyle.setTopBackgroundColor(color);

					updateToolbarBackground(true, toolbarStyle.getBottomBackgroundColor());
				}
			} else if (pickingTopColor) {
				updateToolbarBackground(true, toolbarStyle.getTopBackgroundColor());

				return;
			}

			updateToolbarBackground(false, toolbarStyle.getBottomBackgroundColor());
		}
	};

	/**
	 * true paints the action bar preview, false paints the bottom toolbar holder; each call paints
	 * one target.
	 */
	final void updateToolbarBackground(boolean updateActionBar, int backgroundColor) {
		if (updateActionBar) {
			dynamicActionBar.applyBackgroundColor(backgroundColor);
		} else {
			toolBarHolder.setBackgroundColor(backgroundColor);
		}
	}

	/**
	 * true retints the action bar's help icon only; false swaps the three toolbar buttons between
	 * black and white icon drawables.
	 */
	private void updateIconTint(boolean updateActionBar, boolean isTextColorDark) {
		if (updateActionBar) {
			dynamicActionBar.applyHelpIconColor(isTextColorDark);

			return;
		}

		if (isTextColorDark) {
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
