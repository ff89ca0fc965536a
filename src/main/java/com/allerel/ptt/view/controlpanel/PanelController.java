/*
 * Base for panel controllers that hold a Callback with refresh, preference, menu-toggle, search
 * and focus events, wired up in initListeners.
 */
package com.allerel.ptt.view.controlpanel;

public abstract class PanelController extends BasePanel {


	public interface Callback {
		void onRefresh();
		void onPreferenceSet(String nicknameSelected);
		void onPreferenceCleared(String nicknameSelected);
		void onMenuToggled(boolean open);

		void onSearchBoard();
		void onFocusBoard();
	}

	Callback callback;

	abstract void initListeners();

	public abstract boolean isMenuOpen();

}
