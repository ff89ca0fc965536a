package com.allerel.ptt.view.controlpanel;

/**
 * A FabPanel with no behaviour: all overrides do nothing and isMenuOpen always reports false.
 */
public final class EmptyFabPanel extends FabPanel {
	public final boolean isMenuOpen() { return false; }

	public final void setInverseOperation(boolean enabled) {}

	final void initListeners() {}

	public final void setAlpha(float alpha) {}

}
