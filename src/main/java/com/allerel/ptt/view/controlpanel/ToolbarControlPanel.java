package com.allerel.ptt.view.controlpanel;

/**
 * Controller for toolbars
 */
public abstract class ToolbarControlPanel extends BasePanel {

	/**
	 * FabCallback's methods plus reply, uncheck all, move, delete and mark.
	 */
	public interface ToolbarCallback {
		void onRefresh();
		void onPreferenceSet(String nicknameSelected);
		void onPreferenceCleared(String nicknameSelected);
		void onMenuToggled(boolean open);

		void onSearchBoard();
		void onFocusBoard();
		void onNewMail();
		void onReply();
		void onUncheckAll();
		void onMove();
		void onDelete();
		void onMark();
	}

	ToolbarCallback callback;

	abstract void initListeners();
	public abstract void setExpanded(boolean uneditable, boolean isBlackStyle);
	//return whether the dismissal is successful.
	public abstract boolean closeIfOpen();
	public abstract void dismiss();
}
