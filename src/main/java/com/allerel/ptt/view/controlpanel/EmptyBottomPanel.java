package com.allerel.ptt.view.controlpanel;

/**
 * A panel with no behaviour: every override is empty and isMenuOpen always returns false.
 */
public final class EmptyBottomPanel extends ArticlesFabPanel {
	public final boolean isMenuOpen() { return false; }

	public final void setInverseOperation(boolean enabled) {}

	final void initListeners() {}

	public final void setAlpha(float alpha) {}

}
