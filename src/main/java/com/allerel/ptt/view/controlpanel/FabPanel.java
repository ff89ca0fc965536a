/*
 * Base for floating-action-button panels. A subclass holds a FabCallback, forwards refresh,
 * preference, menu-toggle, search, focus and new-mail events to it, and reports its menu state
 * through isMenuOpen.
 */
package com.allerel.ptt.view.controlpanel;

/**
 * Controller for FABs
 */
public abstract class FabPanel extends BasePanel {

	public interface FabCallback {
		void onRefresh();
		void onPreferenceSet(String nicknameSelected);
		void onPreferenceCleared(String nicknameSelected);
		void onMenuToggled(boolean open);

		void onSearchBoard();
		void onFocusBoard();
		void onNewMail();
	}

	FabCallback callback;

	abstract void initListeners();
	public abstract boolean isMenuOpen();


}
