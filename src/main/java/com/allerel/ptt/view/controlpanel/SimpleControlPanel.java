/*
 * Base for simple control panels. It holds a SimpleCallback with the same six events as
 * PanelController's Callback and leaves initListeners and isMenuOpen to subclasses.
 */
package com.allerel.ptt.view.controlpanel;

/**
 * Controller for simple control panels
 */
public abstract class SimpleControlPanel extends BasePanel {

	public interface SimpleCallback {
		void onRefresh();
		void onPreferenceSet(String nicknameSelected);
		void onPreferenceCleared(String nicknameSelected);
		void onMenuToggled(boolean open);

		void onSearchBoard();
		void onFocusBoard();
	}
	SimpleCallback callback;

	abstract void initListeners();

	public abstract boolean isMenuOpen();
}
